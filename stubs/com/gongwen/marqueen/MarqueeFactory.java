// Stand-in for com.gongwen.marqueen.MarqueeFactory (marqueen library, not on Maven Central): turns
// each data item into the view shown by a MarqueeView and refreshes the view it is attached to.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {

    private final List<T> mViews = new ArrayList<>();
    private MarqueeView mMarqueeView;

    /**
     * The context is ignored in this stub; the library keeps it for subclasses.
     */
    public MarqueeFactory(Context context) {
    }

    protected abstract T generateMarqueeItemView(E data);

    public void setData(List<E> datas) {
        mViews.clear();
        if (datas != null) {
            for (E data : datas) {
                mViews.add(generateMarqueeItemView(data));
            }
        }
        if (mMarqueeView != null) {
            mMarqueeView.refresh();
        }
    }

    public List<T> getMarqueeViews() {
        return mViews;
    }

    void attachedToMarqueeView(MarqueeView marqueeView) {
        mMarqueeView = marqueeView;
    }
}
