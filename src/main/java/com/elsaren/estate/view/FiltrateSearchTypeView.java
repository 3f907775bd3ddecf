/*
 * Single-choice filter popup that shows strings in a vertical RecyclerView and reports the chosen
 * one. Only the two-argument constructor creates the inner adapter. After the one-argument
 * constructor, setFiltrateDatas does nothing and getSaveData returns null. setFiltrateDatas
 * preselects the first string and refills the list. Tapping a row selects it, redraws all rows and
 * dismisses the popup, and getSaveData then returns that choice.
 */
package com.elsaren.estate.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.library.adapter.RecyclerHolder;
import com.base.library.config.divider.DefaultItemDecoration;
import com.fensator.app.view.FiltrateView;
import com.elsaren.estate.R;
import com.elsaren.estate.adapter.EstateFilterAdapter;

import java.util.List;

public class FiltrateSearchTypeView extends FiltrateView {
    @Override
    public int getFilterLayout() {
        return R.layout.pop_estate_filtrate_search_type;
    }

    private SearchTypeAdapter adapter;


    public FiltrateSearchTypeView(Context context) {
        super(context);
    }

    public FiltrateSearchTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DefaultItemDecoration(context));
        adapter = new SearchTypeAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public void setFiltrateDatas(List<String> datas) {
        if (null == adapter) {
            return;
        }
        if (datas != null && datas.size() > 0) {
            // With data such as ["A","B"], "A" starts selected. An empty or null list keeps the
            // previous selection.
            adapter.setSelectData(datas.get(0));
        }
        adapter.resetNotify(datas);
    }

    @Override
    public String getSaveData() {

        if (null == adapter) {
            return null;
        }

        return adapter.getSelectData();
    }

    private class SearchTypeAdapter extends EstateFilterAdapter<String> {
        public SearchTypeAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerHolder(LayoutInflater.from(FiltrateSearchTypeView.this.getContext()).inflate(R.layout.item_estate_filtrate_search_type, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerHolder holder, final String bean) {
            // Selection is matched with equals, so duplicate strings are all drawn as selected.
            holder.itemView.setSelected(bean.equals(getSelectData()));
            holder.setText(R.id.tvText, bean);

            // The check icon follows the selected state set just above.
            holder.setVisibility(R.id.ivIcon, holder.itemView.isSelected() ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectData(bean);
                    notifyDataSetChanged();
                    // itemView still holds its state from the last bind, because
                    // notifyDataSetChanged rebinds later. The argument is therefore true only when
                    // the tapped row was not already the selection.
                    FiltrateSearchTypeView.this.dismiss(!holder.itemView.isSelected());
                }
            });
        }
    }
}
