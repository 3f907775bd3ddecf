// Stand-in for me.yokeyword.indexablerv.IndexableHeaderAdapter of IndexableRecyclerView (not served by Maven Central).
// Java, as the library is: subclasses declare the parameters nullable or not.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Rows listed above the lettered groups of an {@link IndexableLayout}: one row per item of datas, reached through
 * the index entry index; with a non-null indexTitle a title row (made by the layout's IndexableAdapter) comes first.
 */
public abstract class IndexableHeaderAdapter<T> {
    private final String index;
    private final String indexTitle;
    private final List<T> datas;

    public IndexableHeaderAdapter(String index, String indexTitle, List<T> datas) {
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas;
    }

    /** The view type of this header's rows: rows of one header with one type share view holders. */
    public abstract int getItemViewType();

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    String getIndex() {
        return index;
    }

    String getIndexTitle() {
        return indexTitle;
    }

    List<T> getDatas() {
        return datas;
    }
}
