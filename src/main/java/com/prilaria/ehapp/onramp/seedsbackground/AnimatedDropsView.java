/*
 * A FrameLayout that inflates three AnimatedDropsLayer views and links them to a scrollable
 * content view for a parallax effect. setContent fills each layer from one provider and registers
 * a scroll listener on the content view. After that, every content scroll moves each layer to the
 * content's y offset times that layer's multiplier, so the first layer moves fastest. The same
 * multipliers also set each layer's initial image offset.
 */
package com.prilaria.ehapp.onramp.seedsbackground;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ScrollableContentProvider;
import com.prilaria.ehapp.onramp.seedsbackground.content.view.ScrollListener;
import com.prilaria.ehapp.onramp.seedsbackground.content.view.ScrollableView;

public class AnimatedDropsView extends FrameLayout {

    /**
     * For example, a content scrollY of 100 moves the layers to 270, 200 and 130.
     */
    private static final float FIRST_LAYER_MULTIPLIER = 2.7f;

    private static final float SECOND_LAYER_MULTIPLIER = 2f;

    private static final float THIRD_LAYER_MULTIPLIER = 1.3f;

    private AnimatedDropsLayer firstScrollLayer;

    private AnimatedDropsLayer secondScrollLayer;

    private AnimatedDropsLayer thirdScrollLayer;

    /**
     * Only the new vertical offset is passed on, so horizontal scrolling has no effect on the
     * layers.
     */
    private final ScrollListener contentScrollListener = new ScrollListener() {

        @Override
        public void onScrollChanged(int x, int y, int oldX, int oldY) {
            onContentScrolled(y);
        }
    };

    public AnimatedDropsView(Context context) {
        super(context);
        init();
    }

    public AnimatedDropsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedDropsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children to this view. The three ids
        // below must be AnimatedDropsLayer views, or the casts throw ClassCastException.
        inflate(getContext(), R.layout.view_animated_drops, this);

        firstScrollLayer = (AnimatedDropsLayer) findViewById(R.id.first_layer);
        secondScrollLayer = (AnimatedDropsLayer) findViewById(R.id.second_layer);
        thirdScrollLayer = (AnimatedDropsLayer) findViewById(R.id.third_layer);
    }

    /**
     * Setter for the view content.
     * 
     * @param contentView {@link View} with main content.
     * @param layers Array of {@link ScrollableContentProvider} objects with layer's contents.
     */
    public void setContent(ScrollableView contentView, ScrollableContentProvider[] layers) {
        // Fewer than three providers are rejected, and entries after index 2 are ignored.
        if (layers == null || layers.length < 3) {
            throw new IllegalArgumentException("Incorrect layers object");
        }

        firstScrollLayer.setScrollableContent(layers[0], FIRST_LAYER_MULTIPLIER);
        secondScrollLayer.setScrollableContent(layers[1], SECOND_LAYER_MULTIPLIER);
        thirdScrollLayer.setScrollableContent(layers[2], THIRD_LAYER_MULTIPLIER);

        // A null contentView is allowed; the layers are then filled but never scrolled.
        if (contentView != null) {
            contentView.setScrollListener(contentScrollListener);
        }
    }

    private void onContentScrolled(int scrollY) {
        // The scaled offset is truncated to an int, and the layer clamps it to its holder's
        // height.
        firstScrollLayer.scrollTo(0, (int) (scrollY * FIRST_LAYER_MULTIPLIER));
        secondScrollLayer.scrollTo(0, (int) (scrollY * SECOND_LAYER_MULTIPLIER));
        thirdScrollLayer.scrollTo(0, (int) (scrollY * THIRD_LAYER_MULTIPLIER));
    }
}
