/*
 * Immutable record of one background image's placement: width and height in pixels, top and left
 * offsets, and the drawable resource to draw. Offsets can be negative or larger than the display,
 * so an image may sit partly or fully off screen.
 */
package com.prilaria.ehapp.onramp.seedsbackground.content.model;

public class ContentObject {

	private final int width;
	private final int height;
	private final int marginTop;
	private final int marginLeft;
	private final int imageResId;

	public ContentObject(int width, int height, int marginTop, int marginLeft, int imageResId) {
		super();
		this.width = width;
		this.height = height;
		this.marginTop = marginTop;
		this.marginLeft = marginLeft;
		this.imageResId = imageResId;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	public int getImageResId() {
		return imageResId;
	}

	public int getMarginTop() {
		return marginTop;
	}

}
