// Stand-in for me.yokeyword.indexablerv.IndexableAdapter of IndexableRecyclerView (not served by Maven Central).
// Java, as the library is: subclasses override setDatas with List / MutableList, nullable or not.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Gives an {@link IndexableLayout} its entities and the views of its title rows and entity rows. */
public abstract class IndexableAdapter<T extends IndexableEntity> {
    private List<T> items;
    private final List<Runnable> observers = new ArrayList<>();

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** The entities to list (null for none); the list groups and sorts them itself and leaves this list as it is. */
    public void setDatas(List<T> datas) {
        items = datas;
        notifyDataSetChanged();
    }

    /** The entities last given to setDatas, in their given order. */
    public List<T> getItems() {
        return items;
    }

    /** Rebuilds the list (groups, titles and header rows) and binds every row again. */
    public void notifyDataSetChanged() {
        for (Runnable observer : new ArrayList<>(observers)) observer.run();
    }

    void registerObserver(Runnable observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    void unregisterObserver(Runnable observer) {
        observers.remove(observer);
    }
}
