/*
 * Fills the tablet edit-feed first layer with six drops, using the same resource, divisor and
 * fractions as the handset first layer, so only the display size passed in differs. The list is
 * built from the base constructor, before this class's constructor body runs.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.model.edit;

import android.content.Context;

import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ContentObject;
import com.prilaria.ehapp.onramp.seedsbackground.content.model.ScrollableContentProvider;

import java.util.List;

public class ContentFirstTabletEditScreen extends ScrollableContentProvider {

	public ContentFirstTabletEditScreen(Context ctx) {
		super(ctx);
	}

	@Override
	protected void fillContent(List<ContentObject> content, int displayH, int displayW) {
		
	    int[] size = getImageSize(R.drawable.drop_down_green);
	    
	    int imageW = size[0];
	    int imageH = size[1];
	    
		// For a 1600x2560 tablet, w = 1600/5 = 320, and all six drops share this w and h.
		int w = Math.min(displayW, displayH) / 5;
		int h = w * imageH / imageW;
		
		// Top (int)(2560*-0.107894737) = -276 starts this drop above the screen; its left offset
		// is (int)(1600*0.759375) = 1215.
		content.add(new ContentObject(w, h, (int) (displayH * (-0.107894737)), (int) (displayW * 0.759375), R.drawable.drop_down_green));
		content.add(new ContentObject(w, h, (int) (displayH * (-0.012280702)), (int) (displayW * (-0.050625)), R.drawable.drop_up_blue));
		// Left (int)(1600*0.90375) = 1446 plus w 320 reaches 1766, so this drop overhangs the
		// right edge of a 1600-wide display.
		content.add(new ContentObject(w, h, (int) (displayH * 0.701754386), (int) (displayW * 0.903750000), R.drawable.drop_up_orange));
		content.add(new ContentObject(w, h, (int) (displayH * 3.626315789), (int) (displayW * (-0.165625)), R.drawable.drop_down_yellow));
		content.add(new ContentObject(w, h, (int) (displayH * 5.868421053), (int) (displayW * 0.915625), R.drawable.drop_down_orange));
		content.add(new ContentObject(w, h, (int) (displayH * 8.500000000), (int) (displayW * (-0.115625)), R.drawable.drop_up_green));
			
	}

}
