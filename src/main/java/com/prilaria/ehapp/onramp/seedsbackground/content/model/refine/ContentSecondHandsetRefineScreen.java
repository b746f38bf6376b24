/*
 * Builds a twelve-drop background layout: the fillContent override appends ContentObject entries
 * to the list passed in. Each entry takes the same size: a seventh of the shorter display side
 * wide, with height following the measured drop_down_green proportions. Each entry also gets two
 * offsets computed as constant factors of display height and width. The height factors rise
 * steadily from -0.105 to 7.316 in the order entries are added.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.model.refine;

import android.content.Context;

import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ContentObject;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ScrollableContentProvider;

import java.util.List;

public class ContentSecondHandsetRefineScreen extends ScrollableContentProvider {

    public ContentSecondHandsetRefineScreen(Context context) {
        super(context);
    }

    @Override
    protected void fillContent(List<ContentObject> content, int displayH, int displayW) {
        // Element 0 of the returned array is read as width and element 1 as height. This one
        // measurement sizes all twelve entries, whatever colour they draw.
        int[] contentImageSize = getImageSize(R.drawable.drop_down_green);
        int imgW = contentImageSize[0];
        int imgH = contentImageSize[1];

        // Width is a fraction of the shorter display side; height keeps the image's aspect ratio
        int fixedSideWidth = Math.min(displayW, displayH) / 7;
        // Because the width is divided by 7 before scaling, truncation happens twice: for a
        // 1080-pixel short side, 1080 / 7 = 154 (not 154.3), and a 100×120 image then gives 154 *
        // 120 / 100 = 184. A zero measured width makes this division throw.
        int fixedSideHeight = fixedSideWidth * imgH / imgW;

        // At displayH 1920 and displayW 1080, this entry gets -0.105263158 * 1920 = -202.1, cast
        // toward zero to -202, and 0.25 * 1080 = 270.
        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * -0.105263158),
                (int) (displayW * 0.25),
                R.drawable.drop_down_yellow
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 0.694736842),
                (int) (displayW * 0.078125),
                R.drawable.drop_up_red
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 1.012280702),
                (int) (displayW * 0.703125),
                R.drawable.drop_down_orange
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 1.403508772),
                (int) (displayW * 0.921875),
                R.drawable.drop_down_blue
        ));

        // Width factors can be negative, as -0.1 here, giving -108 at displayW 1080. The (int)
        // cast rounds such values toward zero rather than down.
        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 1.631578947),
                (int) (displayW * -0.1),
                R.drawable.drop_up_yellow
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 2.264912281),
                (int) (displayW * 0.89375),
                R.drawable.drop_up_orange
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 3.140350877),
                (int) (displayW * 0.9375),
                R.drawable.drop_up_blue
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 3.843859649),
                (int) (displayW * 0.953125),
                R.drawable.drop_down_yellow
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 4.385964912),
                (int) (displayW * -0.059375),
                R.drawable.drop_up_blue
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 4.701754386),
                (int) (displayW * -0.10625),
                R.drawable.drop_up_orange
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 5.964912281),
                (int) (displayW * 0.84375),
                R.drawable.drop_down_blue
        ));

        content.add(new ContentObject(
                fixedSideWidth, fixedSideHeight,
                (int) (displayH * 7.315789474),
                (int) (displayW * 0.765625),
                R.drawable.drop_up_blue
        ));

    }

}
