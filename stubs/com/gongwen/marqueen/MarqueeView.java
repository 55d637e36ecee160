// Stand-in for com.gongwen.marqueen.MarqueeView (marqueen library, not on Maven Central): a
// ViewFlipper that shows the views of its MarqueeFactory one after another, sliding up.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class MarqueeView extends ViewFlipper {

    private MarqueeFactory factory;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These override any flipInterval or in/out animation set in layout XML, which the
        // library's view honours.
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setMarqueeFactory(MarqueeFactory factory) {
        this.factory = factory;
        factory.attachedToMarqueeView(this);
        refresh();
    }

    void refresh() {
        removeAllViews();
        for (Object view : factory.getMarqueeViews()) {
            View item = (View) view;
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            addView(item);
        }
    }
}
