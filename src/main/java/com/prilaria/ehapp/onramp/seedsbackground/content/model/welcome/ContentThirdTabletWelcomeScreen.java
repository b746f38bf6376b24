/*
 * Fills the content list with nine drop images for the third tablet screen, measuring the
 * reference drop with its own private getImageSize instead of the inherited one. That helper
 * decodes the yellow drop at the device's density through the inherited context. fillContent
 * derives one shared size from the result: a fourteenth of the shorter display side wide, with the
 * height in the drop's proportions. Each entry then pairs fractions of displayH and displayW,
 * listed in rising height order up to about 2.05.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.model.welcome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ContentObject;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ScrollableContentProvider;

import java.util.List;

public class ContentThirdTabletWelcomeScreen extends ScrollableContentProvider {
    public ContentThirdTabletWelcomeScreen(Context context) {
        super(context);
    }

    @Override
    protected void fillContent(List<ContentObject> content, int displayH, int displayW) {
        // The call with no argument resolves to the private helper below, which measures
        // drop_up_yellow every time.
        int[] imageSize = getImageSize();
        int imageW = imageSize[0];
        int imageH = imageSize[1];

        // Fourteen is the largest divisor among these screens. For a 1536-wide tablet, 1536 / 14
        // truncates to 109.
        int w = Math.min(displayW, displayH) / 14;
        int h = w * imageH / imageW;
        content.add(new ContentObject(w, h, (int) (displayH *-0.016601563), (int) (displayW * 0.846354167), R.drawable.drop_up_yellow));
        content.add(new ContentObject(w, h, (int) (displayH * 0.234375000), (int) (displayW * 0.859375000), R.drawable.drop_up_yellow));
        content.add(new ContentObject(w, h, (int) (displayH * 0.566406250), (int) (displayW * 0.007812500), R.drawable.drop_up_green));
        content.add(new ContentObject(w, h, (int) (displayH * 0.660156250), (int) (displayW * 0.960937500), R.drawable.drop_down_green));
        content.add(new ContentObject(w, h, (int) (displayH * 0.878906250), (int) (displayW *-0.015625000), R.drawable.drop_down_red));
        content.add(new ContentObject(w, h, (int) (displayH * 1.142578125), (int) (displayW * 0.872395833), R.drawable.drop_up_green));
        content.add(new ContentObject(w, h, (int) (displayH * 1.228515625), (int) (displayW *-0.010416667), R.drawable.drop_up_green));
        content.add(new ContentObject(w, h, (int) (displayH * 1.953125000), (int) (displayW * 0.963541667), R.drawable.drop_up_green));
        content.add(new ContentObject(w, h, (int) (displayH * 2.050781250), (int) (displayW * 0.007812500), R.drawable.drop_up_yellow));
    }

    // Decodes the reference drop at the screen density to get its size in pixels.
    private int[] getImageSize() {
        // Only inTargetDensity is set. decodeResource supplies the source density from the
        // resource, and with inScaled left at its default the returned bitmap is scaled to
        // densityDpi.
        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        bitmapFactoryOptions.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        // inJustDecodeBounds stays false, so this returns a full Bitmap, and its getWidth and
        // getHeight report the size after scaling.
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_up_yellow, bitmapFactoryOptions);
        int imageW = image.getWidth();
        int imageH = image.getHeight();
        return new int[]{imageW, imageH};
    }
}
