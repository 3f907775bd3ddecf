// Stands in for com.bigkoo.convenientbanner.listener.OnPageChangeListener (ConvenientBanner 2.1.x, not served by
// Maven Central). Written in Java as the library is: its callers override onScrolled/onScrollStateChanged with both
// RecyclerView and RecyclerView? parameters, which only a Java (platform type) declaration accepts.
package com.bigkoo.convenientbanner.listener;

import android.support.v7.widget.RecyclerView;

public interface OnPageChangeListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    /** index: the selected page's index in the data list */
    void onPageSelected(int index);
}
