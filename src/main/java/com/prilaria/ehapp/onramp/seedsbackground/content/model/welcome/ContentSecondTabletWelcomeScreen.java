/*
 * Fills the content list with thirteen drop images for the second tablet screen. The shared size
 * is an eighth of the shorter display side, with the height following the yellow drop's
 * proportions as read by the inherited getImageSize. Offsets are fractions of displayH and
 * displayW, listed by increasing height factor from about -0.04 to 2.95. This packs the drops into
 * fewer display heights than the handset version's 7.3.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.model.welcome;

import android.content.Context;

import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ContentObject;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ScrollableContentProvider;

import java.util.List;

public class ContentSecondTabletWelcomeScreen extends ScrollableContentProvider {
    public ContentSecondTabletWelcomeScreen(Context context) {
        super(context);
    }

    @Override
    protected void fillContent(List<ContentObject> content, int displayH, int displayW) {
        int[] imageSize = getImageSize(R.drawable.drop_up_yellow);
        int imageW = imageSize[0];
        int imageH = imageSize[1];

        // For a 1536x2048 display, w is 1536 / 8 = 192.
        int w = Math.min(displayW, displayH) / 8;
        int h = w * imageH / imageW;
        // Products truncate toward zero. 2048 * -0.036132813 is about -74.0, giving -74, and 1536
        // * 0.026041667 is about 40.0, giving 40.
        content.add(new ContentObject(w, h, (int) (displayH * -0.036132813), (int) (displayW * 0.026041667), R.drawable.drop_down_yellow));
        content.add(new ContentObject(w, h, (int) (displayH * 0.386718750), (int) (displayW * 0.032552083), R.drawable.drop_up_red));
        content.add(new ContentObject(w, h, (int) (displayH * 0.703125000), (int) (displayW * 0.104166667), R.drawable.drop_down_orange));
        content.add(new ContentObject(w, h, (int) (displayH * 0.781250000), (int) (displayW * 0.917968750), R.drawable.drop_down_blue));
        content.add(new ContentObject(w, h, (int) (displayH * 0.908203125), (int) (displayW *-0.041666667), R.drawable.drop_up_yellow));
        content.add(new ContentObject(w, h, (int) (displayH * 1.163085938), (int) (displayW * 0.911458333), R.drawable.drop_up_orange));
        content.add(new ContentObject(w, h, (int) (displayH * 1.367187500), (int) (displayW * 0.026041667), R.drawable.drop_up_blue));
        content.add(new ContentObject(w, h, (int) (displayH * 1.748046875), (int) (displayW * 0.944010417), R.drawable.drop_up_blue));
        content.add(new ContentObject(w, h, (int) (displayH * 2.001953125), (int) (displayW *-0.052083333), R.drawable.drop_up_red));
        content.add(new ContentObject(w, h, (int) (displayH * 2.139648438), (int) (displayW * 0.898437500), R.drawable.drop_down_yellow));
        content.add(new ContentObject(w, h, (int) (displayH * 2.441406250), (int) (displayW *-0.024739583), R.drawable.drop_up_blue));
        // The height factors 2.910156250 and 2.949218750 differ by only 80 pixels on a 2048-high
        // display (5960 against 6040). Their width factors are very different: one is negative and
        // the other is about three quarters.
        content.add(new ContentObject(w, h, (int) (displayH * 2.910156250), (int) (displayW *-0.044270833), R.drawable.drop_up_green));
        content.add(new ContentObject(w, h, (int) (displayH * 2.949218750), (int) (displayW * 0.755208333), R.drawable.drop_up_blue));
    }
}
