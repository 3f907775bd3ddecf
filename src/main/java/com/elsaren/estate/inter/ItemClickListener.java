/*
 * Callback for a click on an adapter item, passing the adapter and the item's position.
 */
package com.elsaren.estate.inter;

import com.base.library.adapter.BaseRecyclerAdapter;

public interface ItemClickListener {
    void itemClick(BaseRecyclerAdapter adapter, int position);
}
