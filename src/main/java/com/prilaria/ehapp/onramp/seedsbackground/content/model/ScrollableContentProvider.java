package com.prilaria.ehapp.onramp.seedsbackground.content.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class gives possibility to use in ForEach iterator to get the content objects. Subclasses fill the content list
 * once, when the provider is created.
 */
public abstract class ScrollableContentProvider implements Iterator<ContentObject>, Iterable<ContentObject>{

	/**
	 * This cursor is shared because iterator() returns this and nothing resets it. A provider can
	 * be walked only once, and a second for-each yields nothing.
	 */
	private int current = 0;
	private List<ContentObject> content = new ArrayList<>();
	
	protected final Context context;

	public ScrollableContentProvider(Context ctx) {
		this.context = ctx;
		
		 int displayW = context.getResources().getDisplayMetrics().widthPixels;
	     int displayH = context.getResources().getDisplayMetrics().heightPixels;
		
		// This runs inside the constructor, before subclass field initializers, so fillContent may
		// use only its arguments and context, which is set above.
		fillContent(content, displayH, displayW);
	}

	@Override
	public Iterator<ContentObject> iterator() {
		return this;
	}

	@Override
	public boolean hasNext() {
		return current < content.size();
	}

	@Override
	public ContentObject next() {
		return content.get(current++);
	}

	/**
	 * Must be filled by subclasses.
	 * 
	 * @param content - content list to be filled
	 * @param displayH - display height
	 * @param displayW - display width
	 */
	protected abstract void fillContent(List<ContentObject> content, int displayH, int displayW);

	@Override
	public void remove() {
		throw new UnsupportedOperationException("Not implemented");
	}
	
	/**
	 * Decodes the whole bitmap at the display density and returns {width, height}. Throws
	 * NullPointerException if the resource cannot be decoded.
	 */
	protected int[] getImageSize(int imageResId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		Bitmap image = BitmapFactory.decodeResource(context.getResources(), imageResId, options);
		int imageW = image.getWidth();
        int imageH = image.getHeight();
        
        return new int[] {imageW, imageH};
	}

}
