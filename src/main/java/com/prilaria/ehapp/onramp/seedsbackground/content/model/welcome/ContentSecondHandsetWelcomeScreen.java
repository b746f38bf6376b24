/*
 * Fills the content list with twelve drop images for the second handset screen. All twelve share
 * one size: a seventh of the shorter display side wide, with the height scaled by the yellow
 * drop's height-to-width ratio from the inherited getImageSize. Each entry pairs an offset based
 * on displayH with one based on displayW. The list is ordered by rising height factor and ends at
 * about 7.3 display heights.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.model.welcome;

import android.content.Context;

import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ContentObject;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ScrollableContentProvider;

import java.util.List;

public class ContentSecondHandsetWelcomeScreen extends ScrollableContentProvider {

    public ContentSecondHandsetWelcomeScreen(Context context) {
        super(context);
    }

    @Override
    protected void fillContent(List<ContentObject> content, int displayH, int displayW) {
        int[] imageSize = getImageSize(R.drawable.drop_up_yellow);
        int imageW = imageSize[0];
        int imageH = imageSize[1];

        // Dividing by 7 gives smaller drops than the divisors of 5 and 6 used for the first
        // screens; 1080 / 7 truncates to 154.
        int w = Math.min(displayW, displayH) / 7;
        // Every entry reuses this w and h, whatever drawable it names, so all drops take the
        // yellow drop's proportions.
        int h = w * imageH / imageW;
        content.add(new ContentObject(w, h, (int) (displayH *-0.064912281), (int) (displayW * 0.062500), R.drawable.drop_down_yellow));
        content.add(new ContentObject(w, h, (int) (displayH * 0.694736842), (int) (displayW * 0.006250), R.drawable.drop_up_red));
        content.add(new ContentObject(w, h, (int) (displayH * 1.012280702), (int) (displayW * 0.703125), R.drawable.drop_down_orange));
        content.add(new ContentObject(w, h, (int) (displayH * 1.403508772), (int) (displayW * 0.921875), R.drawable.drop_down_blue));
        content.add(new ContentObject(w, h, (int) (displayH * 1.631578947), (int) (displayW *-0.100000), R.drawable.drop_up_yellow));
        content.add(new ContentObject(w, h, (int) (displayH * 2.264912281), (int) (displayW * 0.893750), R.drawable.drop_up_orange));
        content.add(new ContentObject(w, h, (int) (displayH * 3.140350877), (int) (displayW * 0.937500), R.drawable.drop_up_blue));
        content.add(new ContentObject(w, h, (int) (displayH * 3.843859649), (int) (displayW * 0.953125), R.drawable.drop_down_yellow));
        content.add(new ContentObject(w, h, (int) (displayH * 4.385964912), (int) (displayW *-0.059375), R.drawable.drop_up_blue));
        content.add(new ContentObject(w, h, (int) (displayH * 4.701754386), (int) (displayW *-0.106250), R.drawable.drop_up_orange));
        content.add(new ContentObject(w, h, (int) (displayH * 5.964912281), (int) (displayW * 0.843750), R.drawable.drop_down_blue));
        // For displayH = 1920 the last height offset is (int) (1920 * 7.315789474) = 14046.
        content.add(new ContentObject(w, h, (int) (displayH * 7.315789474), (int) (displayW * 0.765625), R.drawable.drop_up_blue));
    }
}
