/*
 * Fills the edit-feed background's third layer with ten drops, the smallest of the three layers at
 * one tenth of the display's shorter side. Sizes come from one reference image. Positions are
 * fixed fractions of display height and width, added in increasing top order.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.model.edit;

import android.content.Context;

import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ContentObject;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ScrollableContentProvider;

import java.util.List;

public class ContentThirdHandsetEditScreen extends ScrollableContentProvider {

	public ContentThirdHandsetEditScreen(Context ctx) {
		super(ctx);
	}

	@Override
	protected void fillContent(List<ContentObject> content, int displayH, int displayW) {

	    int[] size = getImageSize(R.drawable.drop_down_yellow);

	    int imageW = size[0];
	    int imageH = size[1];
	    
		// For a 1080x1920 display, w = 108; with a 100x150 reference image, h = 108*150/100 = 162.
		int w = Math.min(displayW, displayH) / 10;
		int h = w * imageH / imageW;
		
		// Top (int)(1920*-0.029824561) = -57 puts this first drop slightly above the screen; its
		// left offset is (int)(1080*0.671875) = 725.
		content.add(new ContentObject(w, h, (int) (displayH*(-0.029824561)), (int) (displayW*0.671875000), R.drawable.drop_up_yellow));
		content.add(new ContentObject(w, h, (int) (displayH*0.542105263), (int) (displayW*0.793750000), R.drawable.drop_up_yellow));
		content.add(new ContentObject(w, h, (int) (displayH*0.900000000), (int) (displayW*(-0.037500)), R.drawable.drop_up_green));
		content.add(new ContentObject(w, h, (int) (displayH*1.185964912), (int) (displayW*0.921875000), R.drawable.drop_down_green));
		content.add(new ContentObject(w, h, (int) (displayH*1.578947368), (int) (displayW*(-0.037500)), R.drawable.drop_down_red));
		content.add(new ContentObject(w, h, (int) (displayH*2.207017544), (int) (displayW*(-0.025000)), R.drawable.drop_up_green));
		content.add(new ContentObject(w, h, (int) (displayH*2.315789474), (int) (displayW*0.918750000), R.drawable.drop_up_green));
		content.add(new ContentObject(w, h, (int) (displayH*3.508771930), (int) (displayW*0.915000000), R.drawable.drop_up_green));
		content.add(new ContentObject(w, h, (int) (displayH*3.684210526), (int) (displayW*(-0.012500)), R.drawable.drop_up_yellow));
		// The last top, (int)(1920*3.849122807) = 7390, so this layer ends shallower than the
		// first two, whose last tops use fractions 8.5 and 7.315789474.
		content.add(new ContentObject(w, h, (int) (displayH*3.849122807), (int) (displayW*0.937500000), R.drawable.drop_up_yellow));
	}

}
