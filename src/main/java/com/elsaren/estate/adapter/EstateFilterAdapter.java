/*
 * Base for filter-list adapters that keeps selection state beside the rows: one selected item for
 * single choice and a list for multiple choice. reset clears both. setSelectDatas copies the given
 * items into the adapter's own list, while getSelectDatas hands back that internal list itself.
 */
package com.elsaren.estate.adapter;

import android.content.Context;

import com.base.library.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class EstateFilterAdapter<T> extends BaseRecyclerAdapter<T> {

    public EstateFilterAdapter(Context mContext) {
        super(mContext, null, null);
    }

    /**
     * 选择的Bean
     */
    private T selectBean;
    /***
     * 选择的Beans
     */
    private List<T> selectBeans = new ArrayList<>();

    /**
     * 重置
     */
    public void reset() {
        selectBean = null;
        selectBeans.clear();
    }

    public void setSelectData(T selectBean) {
        this.selectBean = selectBean;
    }

    public T getSelectData() {
        return selectBean;
    }

    public List<T> getSelectDatas() {
        return selectBeans;
    }

    public void setSelectDatas(List<T> selectBeans) {
        // Clearing first makes the new items replace the old selection rather than append to it. A
        // null argument leaves the selection empty.
        this.selectBeans.clear();
        if (null != selectBeans) {
            this.selectBeans.addAll(selectBeans);
        }
    }

    public interface ItemClick {
        void itemClick(EstateFilterAdapter adapter);
    }
}
