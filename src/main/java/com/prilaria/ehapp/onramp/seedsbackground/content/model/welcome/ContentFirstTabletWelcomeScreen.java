/*
 * Fills the content list with seven drop images for the first tablet screen, using the handset
 * scheme with a divisor of six. Every entry shares one width and height, and its two offsets are
 * fractions of displayH and displayW. The height factors run from about -0.09 to 4.73, so the
 * offsets reach several display heights.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.model.welcome;

import android.content.Context;

import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ContentObject;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ScrollableContentProvider;

import java.util.List;

public class ContentFirstTabletWelcomeScreen extends ScrollableContentProvider {

    public ContentFirstTabletWelcomeScreen(Context context) {
        super(context);
    }

    @Override
    protected void fillContent(List<ContentObject> content, int displayH, int displayW) {
        int[] imageSize = getImageSize(R.drawable.drop_up_yellow);
        int imageW = imageSize[0];
        int imageH = imageSize[1];

        // A sixth of the shorter side, so a 1536x2048 display gives w = 256.
        int w = Math.min(displayW, displayH) / 6;
        // Multiplying before dividing keeps precision in integer math. For an image 100 wide and
        // 150 tall with w = 256, h = 384. A zero imageW would throw ArithmeticException.
        int h = w * imageH / imageW;
        content.add(new ContentObject(w, h, (int) (displayH *-0.087890625), (int) (displayW * 0.911458333), R.drawable.drop_down_green));
        content.add(new ContentObject(w, h, (int) (displayH * 0.097656250), (int) (displayW *-0.045572917), R.drawable.drop_up_blue));
        content.add(new ContentObject(w, h, (int) (displayH * 0.322265625), (int) (displayW * 0.846354167), R.drawable.drop_up_orange));
        content.add(new ContentObject(w, h, (int) (displayH * 2.018554688), (int) (displayW *-0.069010417), R.drawable.drop_down_yellow));
        // Width factors below zero give negative offsets, and factors above 0.9 give offsets close
        // to displayW, so these entries sit at or past the width's bounds.
        content.add(new ContentObject(w, h, (int) (displayH * 3.071289063), (int) (displayW * 0.924479167), R.drawable.drop_down_red));
        content.add(new ContentObject(w, h, (int) (displayH * 3.564453125), (int) (displayW * 0.859375000), R.drawable.drop_up_yellow));
        content.add(new ContentObject(w, h, (int) (displayH * 4.731445313), (int) (displayW *-0.048177083), R.drawable.drop_up_green));
    }
}
