/*
 * An ImageView whose measured height follows its measured width in a ratio read from XML. Every
 * constructor calls init, which reads xRelativeSize and yRelativeSize from the ScalableImageView
 * styleable and sets bounds adjustment and center-crop scaling. onMeasure lets the superclass
 * measure first, then replaces the height using that ratio.
 */
package com.prilaria.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.prilaria.ehapp.R;

public class ScalableImageView extends ImageView {

	/**
	 * Width-to-height ratio is xRelativeSize:yRelativeSize; the defaults give a square.
	 */
	private int xRelativeSize = 1;
	private int yRelativeSize = 1;
	
    public ScalableImageView(Context context) {
        super(context);
        init(null, 0);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ScalableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height multiplies before dividing, so integer truncation happens only once. For
        // example, width 300 with x=4 and y=3 gives 300*3/4 = 225.
        setMeasuredDimension(width, yRelativeSize * width / xRelativeSize);
    }

    private void init(AttributeSet attrs, int defStyle) {
    	//reading the relative size attributes from the inflated XML
    	final TypedArray attributes = getContext().obtainStyledAttributes(attrs, 
    			R.styleable.ScalableImageView, defStyle, 0);
    	// Both default to 1, giving a square.
    	xRelativeSize = attributes.getInt(R.styleable.ScalableImageView_xRelativeSize, 1);
    	yRelativeSize = attributes.getInt(R.styleable.ScalableImageView_yRelativeSize, 1);
    	// The TypedArray must be recycled once both values are read, so it is released after the
    	// last getInt.
    	attributes.recycle();
    	
    	setAdjustViewBounds(true);
    	// Center crop fills the computed box and cuts off any overflow, since the box ratio can
    	// differ from the image's.
    	setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
