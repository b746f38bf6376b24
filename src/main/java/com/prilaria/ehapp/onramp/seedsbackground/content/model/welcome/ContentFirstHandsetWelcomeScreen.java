/*
 * Fills the content list handed to fillContent with six drop images for the first handset screen.
 * All six share one size: the width is a fifth of the shorter display side, and the height keeps
 * the yellow drop's proportions, which are read through the inherited getImageSize. Each entry
 * then gets two offsets, computed as fractions of displayH and displayW.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.model.welcome;

import android.content.Context;

import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ContentObject;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ScrollableContentProvider;

import java.util.List;

public class ContentFirstHandsetWelcomeScreen extends ScrollableContentProvider {

    public ContentFirstHandsetWelcomeScreen(Context context) {
        super(context);
    }

    @Override
    protected void fillContent(List<ContentObject> content, int displayH, int displayW) {
        int[] imageSize = getImageSize(R.drawable.drop_up_yellow);
        int imageW = imageSize[0];
        int imageH = imageSize[1];

        // Using the shorter side gives the same size in either orientation, so a 1080x1920 display
        // gives w = 216.
        int w = Math.min(displayW, displayH) / 5;
        int h = w * imageH / imageW;
        // The int casts truncate toward zero. 1920 * -0.107894737 is about -207.16, which gives
        // -207, and 1080 * 0.759375 is 820.125, which gives 820.
        content.add(new ContentObject(w, h, (int) (displayH *-0.107894737), (int) (displayW * 0.759375), R.drawable.drop_down_green));
        content.add(new ContentObject(w, h, (int) (displayH *-0.012280702), (int) (displayW *-0.050625), R.drawable.drop_up_blue));
        content.add(new ContentObject(w, h, (int) (displayH * 0.701754386), (int) (displayW * 0.903750), R.drawable.drop_up_orange));
        content.add(new ContentObject(w, h, (int) (displayH * 3.626315789), (int) (displayW *-0.165625), R.drawable.drop_down_yellow));
        content.add(new ContentObject(w, h, (int) (displayH * 5.868421053), (int) (displayW * 0.915625), R.drawable.drop_down_orange));
        content.add(new ContentObject(w, h, (int) (displayH * 8.500000000), (int) (displayW *-0.115625), R.drawable.drop_up_green));
    }
}
