/*
 * Base activity with a helper that sets a view's top padding to the system status bar height, so
 * the view's content is laid out below the status bar.
 */
package com.galdavik.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

public class NimBaseUI extends AppCompatActivity {

    public void initStatusBarHeight(ViewGroup view) {
        // If the dimension is not found, the lookup throws and the padding is left unchanged.
        try {
            int resourceId = view.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = view.getContext().getResources().getDimensionPixelSize(resourceId);
            view.setPadding(view.getPaddingStart(), height, view.getPaddingEnd(), view.getPaddingBottom());
        } catch (Exception ignore) {
        }
    }
}
