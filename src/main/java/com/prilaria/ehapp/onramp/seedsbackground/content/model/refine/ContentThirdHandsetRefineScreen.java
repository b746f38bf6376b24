/*
 * Builds a ten-drop background layout by appending ContentObject entries to the list handed to the
 * fillContent override. All entries share one size, a tenth of the shorter display side wide, with
 * height following the measured drop_up_yellow proportions. Each entry places itself through
 * constant factors of display height and width, so the pattern scales with the screen. Entries are
 * added in ascending order of height factor, from -0.030 to 3.849.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.model.refine;

import android.content.Context;

import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ContentObject;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ScrollableContentProvider;

import java.util.List;

public class ContentThirdHandsetRefineScreen extends ScrollableContentProvider {

    public ContentThirdHandsetRefineScreen(Context context) {
        super(context);
    }

    @Override
    protected void fillContent(List<ContentObject> content, int displayH, int displayW) {
        // The size is measured from drop_up_yellow, reading element 0 as width and element 1 as
        // height. That size is then applied to the green and red entries too.
        int[] contentImageSize = getImageSize(R.drawable.drop_up_yellow);
        int imgW = contentImageSize[0];
        int imgH = contentImageSize[1];

        // Width is a fraction of the shorter display side; height keeps the image's aspect ratio
        int fixedSideWidth = Math.min(displayW, displayH) / 10;
        // On a 1080×1920 display, 1080 / 10 = 108, and a 100×120 image gives 108 * 120 / 100 = 129
        // after truncating 129.6. A zero measured width would throw ArithmeticException.
        int fixedSideHeight = fixedSideWidth * imgH / imgW;

        // Here -0.029824561 * 1920 = -57.26, cast toward zero to -57, and 0.671875 * 1080 = 725.6,
        // cast to 725.
        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * -0.029824561),
                (int) (displayW * 0.671875),
                R.drawable.drop_up_yellow
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 0.542105263),
                (int) (displayW * 0.79375),
                R.drawable.drop_up_yellow
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 0.9),
                (int) (displayW * -0.0375),
                R.drawable.drop_up_green
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 1.185964912),
                (int) (displayW * 0.921875),
                R.drawable.drop_down_green
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 1.578947368),
                (int) (displayW * -0.0375),
                R.drawable.drop_down_red
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 2.207017544),
                (int) (displayW * -0.025),
                R.drawable.drop_up_green
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 2.315789474),
                (int) (displayW * 0.91875),
                R.drawable.drop_up_green
        ));

        // Width factors fall both below zero and above 0.9. The 0.915 here gives 988 at displayW
        // 1080.
        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 3.50877193),
                (int) (displayW * 0.915),
                R.drawable.drop_up_green
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 3.684210526),
                (int) (displayW * -0.0125),
                R.drawable.drop_up_yellow
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 3.849122807),
                (int) (displayW * 0.9375),
                R.drawable.drop_up_yellow
        ));

    }

}
