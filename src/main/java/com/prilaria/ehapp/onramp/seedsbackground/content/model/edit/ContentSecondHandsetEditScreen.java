/*
 * Fills the edit-feed background's second layer with twelve drops, each one seventh of the
 * display's shorter side wide, which is smaller than the first layer's drops. Positions are fixed
 * fractions of display height and width, listed by increasing top offset, and the list is built
 * once from the base constructor.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.model.edit;

import android.content.Context;

import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ContentObject;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ScrollableContentProvider;

import java.util.List;

public class ContentSecondHandsetEditScreen  extends ScrollableContentProvider {

	public ContentSecondHandsetEditScreen(Context ctx) {
		super(ctx);
	}

	@Override
	protected void fillContent(List<ContentObject> content, int displayH, int displayW) {
		
	    // Only this image's proportions set the height; every drop, whatever its colour, gets the
	    // same w and h.
	    int[] size = getImageSize(R.drawable.drop_down_yellow);

	    int imageW = size[0];
	    int imageH = size[1];

		// For a 1080x1920 display, w = 1080/7 = 154, because integer division drops the remainder
		// of 2.
		int w = Math.min(displayW, displayH) / 7;
		int h = w * imageH / imageW;
		
		// Top (int)(1920*-0.064912281) = -124 starts this drop above the screen; its left offset
		// is (int)(1080*0.0625) = 67.
		content.add(new ContentObject(w, h, (int) (displayH * (-0.064912281)), (int) (displayW * 0.062500000), R.drawable.drop_down_yellow));
		content.add(new ContentObject(w, h, (int) (displayH * 0.694736842), (int) (displayW * 0.006250000), R.drawable.drop_up_red));
		content.add(new ContentObject(w, h, (int) (displayH * 1.012280702), (int) (displayW * 0.703125000), R.drawable.drop_down_orange));
		content.add(new ContentObject(w, h, (int) (displayH * 1.403508772), (int) (displayW * 0.921875000), R.drawable.drop_down_blue));
		content.add(new ContentObject(w, h, (int) (displayH * 1.631578947), (int) (displayW * (-0.100000)), R.drawable.drop_up_yellow));
		content.add(new ContentObject(w, h, (int) (displayH * 2.264912281), (int) (displayW * 0.893750000), R.drawable.drop_up_orange));
		content.add(new ContentObject(w, h, (int) (displayH * 3.140350877), (int) (displayW * 0.937500000), R.drawable.drop_up_blue));
		content.add(new ContentObject(w, h, (int) (displayH * 3.843859649), (int) (displayW * 0.953125000), R.drawable.drop_down_yellow));
		content.add(new ContentObject(w, h, (int) (displayH * 4.385964912), (int) (displayW * (-0.059375)), R.drawable.drop_up_blue));
		content.add(new ContentObject(w, h, (int) (displayH * 4.701754386), (int) (displayW * (-0.106250)), R.drawable.drop_up_orange));
		content.add(new ContentObject(w, h, (int) (displayH * 5.964912281), (int) (displayW * 0.843750000), R.drawable.drop_down_blue));
		// The last top, (int)(1920*7.315789474) = 14046, is the deepest in this layer.
		content.add(new ContentObject(w, h, (int) (displayH * 7.315789474), (int) (displayW * 0.765625000), R.drawable.drop_up_blue));
			
	}

}
