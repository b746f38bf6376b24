/*
 * A ScrollView that wraps one tall FrameLayout and fills it with one ImageView per ContentObject
 * from a provider. It consumes no touches, so it moves only when AnimatedDropsView calls scrollTo
 * on it. setScrollableContent must be called after construction to populate it.
 */
package com.prilaria.ehapp.onramp.seedsbackground;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.prilaria.ehapp.onramp.seedsbackground.content.model.ContentObject;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ScrollableContentProvider;

public class AnimatedDropsLayer extends ScrollView {

    /**
     * ScrollView clamps scrollTo to its child's height, so this limits how far the layer can move.
     * For example, a 1920 px display gives a holder at least 38400 px tall.
     */
    private static final int MIN_HEIGHT_MULTIPLIER = 20;

    private FrameLayout contentHolder;

    private ScrollableContentProvider content;

    public AnimatedDropsLayer(Context context) {
        super(context);
        init();
    }

    public AnimatedDropsLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedDropsLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        contentHolder = new FrameLayout(getContext());

        int displayHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        contentHolder.setMinimumHeight(displayHeight * MIN_HEIGHT_MULTIPLIER);

        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentHolder, lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // touch event should be passed to underlying content ScrollView
        return false;
    }

    /**
     * Views are appended to the holder and existing children are not removed.
     */
    void setScrollableContent(ScrollableContentProvider content, float scrollSpeed) {
        this.content = content;

        updateLayerContent(scrollSpeed);
    }

    private void updateLayerContent(float scrollSpeed) {
        FrameLayout.LayoutParams lp;
        int displayHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        for (ContentObject object : content) {
            lp = new FrameLayout.LayoutParams(object.getWidth(), object.getHeight());
            // The top margin is shifted down by display height times scrollSpeed. For example,
            // 1920 px × 2.7 = 5184, so a marginTop of 100 becomes 5284 after int truncation.
            int marginY = (int) (object.getMarginTop() + displayHeight * scrollSpeed);
            lp.setMargins(object.getMarginLeft(), marginY, 0, 0);
            // NO_GRAVITY makes the margins position each image from the holder's top-left corner.
            lp.gravity = Gravity.NO_GRAVITY;
            ImageView view = new ImageView(getContext());
            view.setLayoutParams(lp);
            view.setImageResource(object.getImageResId());

            contentHolder.addView(view);
        }
    }
}
