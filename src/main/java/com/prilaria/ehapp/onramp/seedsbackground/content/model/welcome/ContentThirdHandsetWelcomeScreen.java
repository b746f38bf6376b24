/*
 * Fills the content list with ten drop images for the third handset screen. The shared size is a
 * tenth of the shorter display side, the smallest of the handset screens, with the height scaled
 * by the yellow drop's proportions from the inherited getImageSize. Each entry's two offsets are
 * fractions of displayH and displayW, listed in rising height order up to about 3.85 display
 * heights.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.model.welcome;

import android.content.Context;

import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ContentObject;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ScrollableContentProvider;

import java.util.List;

public class ContentThirdHandsetWelcomeScreen extends ScrollableContentProvider {
    public ContentThirdHandsetWelcomeScreen(Context context) {
        super(context);
    }

    @Override
    protected void fillContent(List<ContentObject> content, int displayH, int displayW) {
        int[] imageSize = getImageSize(R.drawable.drop_up_yellow);
        int imageW = imageSize[0];
        int imageH = imageSize[1];

        // With 1080 as the shorter side, w = 108. A side under 10 pixels would make w zero, and h
        // zero as well.
        int w = Math.min(displayW, displayH) / 10;
        int h = w * imageH / imageW;
        content.add(new ContentObject(w, h, (int) (displayH *-0.029824561), (int) (displayW * 0.671875), R.drawable.drop_up_yellow));
        content.add(new ContentObject(w, h, (int) (displayH * 0.542105263), (int) (displayW * 0.793750), R.drawable.drop_up_yellow));
        // A factor of exactly 0.9 on displayH = 1920 gives 1728. The factor -0.0375 on displayW =
        // 1080 gives -40.5, which truncates to -40.
        content.add(new ContentObject(w, h, (int) (displayH * 0.900000000), (int) (displayW *-0.037500), R.drawable.drop_up_green));
        content.add(new ContentObject(w, h, (int) (displayH * 1.185964912), (int) (displayW * 0.921875), R.drawable.drop_down_green));
        content.add(new ContentObject(w, h, (int) (displayH * 1.578947368), (int) (displayW *-0.037500), R.drawable.drop_down_red));
        content.add(new ContentObject(w, h, (int) (displayH * 2.207017544), (int) (displayW *-0.025000), R.drawable.drop_up_green));
        content.add(new ContentObject(w, h, (int) (displayH * 2.315789474), (int) (displayW * 0.918750), R.drawable.drop_up_green));
        content.add(new ContentObject(w, h, (int) (displayH * 3.508771930), (int) (displayW * 0.915000), R.drawable.drop_up_green));
        content.add(new ContentObject(w, h, (int) (displayH * 3.684210526), (int) (displayW *-0.012500), R.drawable.drop_up_yellow));
        content.add(new ContentObject(w, h, (int) (displayH * 3.849122807), (int) (displayW * 0.937500), R.drawable.drop_up_yellow));
    }
}
