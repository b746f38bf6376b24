/*
 * Builds a six-drop background layout: the fillContent override appends ContentObject entries to
 * the list it is given. All six share one size, taken from the shorter display side and one
 * drawable's proportions. Each entry's two offsets are fixed multiples of display height and
 * width, so the pattern scales with the screen.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.model.refine;

import android.content.Context;

import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ContentObject;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ScrollableContentProvider;

import java.util.List;

public class ContentFirstHandsetRefineScreen extends ScrollableContentProvider {

    public ContentFirstHandsetRefineScreen(Context context) {
        super(context);
    }

    @Override
    protected void fillContent(List<ContentObject> content, int displayH, int displayW) {
        int[] contentImageSize = getImageSize(R.drawable.drop_down_green);
        int imgW = contentImageSize[0];
        int imgH = contentImageSize[1];

        // Width is a fraction of the shorter display side; height keeps the image's aspect ratio
        int fixedSideWidth = Math.min(displayW, displayH) / 5;
        // Multiplying before dividing keeps integer precision: on a 1080×1920 display the width is
        // 1080 / 5 = 216, and a 100×120 image gives 216 * 120 / 100 = 259. A measured width of
        // zero would throw ArithmeticException.
        int fixedSideHeight = fixedSideWidth * imgH / imgW;

        // The (int) cast truncates toward zero, so at displayH 1920 the factor -0.105263158 gives
        // -202. These height factors run up to 8.5, far past one display height.
        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * -0.105263158),
                (int) (displayW * -0.071875),
                R.drawable.drop_up_green
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * -0.105263158),
                (int) (displayW * 0.921875),
                R.drawable.drop_down_green
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 0.701754386),
                (int) (displayW * 0.84375),
                R.drawable.drop_up_orange
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 3.626315789),
                (int) (displayW * -0.165625),
                R.drawable.drop_down_yellow
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 5.868421053),
                (int) (displayW * 0.915625),
                R.drawable.drop_down_red
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 8.5),
                (int) (displayW * -0.115625),
                R.drawable.drop_up_green
        ));

    }

}
