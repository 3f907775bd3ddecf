/*
 * Base for filter panels: the constructor inflates a subclass-supplied layout into the panel
 * itself, and closing hands the panel to a registered listener that decides how to hide it.
 * Subclasses supply the layout id and the data to save, while show and saveDataReset are empty
 * hooks they may override.
 */
package com.fensator.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class FiltrateView extends FrameLayout {

    public DataSelectListener dataSelectListener;

    public FiltrateView(Context context) {
        this(context, null);
    }

    public FiltrateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The abstract getFilterLayout runs during the superclass constructor, so a subclass must
        // return its layout id without relying on its own fields, which are not yet initialized at
        // that point.
        LayoutInflater.from(context).inflate(getFilterLayout(), this, true);
        setClickable(true);
    }

    public abstract int getFilterLayout();

    public abstract Object getSaveData();

    public void show() {
    }

    public void saveDataReset() {
    }

    /**
     * 回调并关闭筛选
     */
    public void dismiss(boolean isAnimation) {
        dismiss(isAnimation, true);
    }

    /**
     * Does nothing when no listener is set; note that the listener receives the callback flag
     * before the animation flag, the reverse of this method's parameter order.
     */
    public void dismiss(boolean isAnimation, boolean isCallBack) {
        if (dataSelectListener != null) {
            dataSelectListener.dismiss(this, isCallBack, isAnimation);
        }
    }

    public void setDataSelectListener(DataSelectListener dataSelectListener) {
        this.dataSelectListener = dataSelectListener;
    }

    public interface DataSelectListener {
        void dismiss(FiltrateView currentView, boolean isCallBack, boolean isAnimation);
    }
}
