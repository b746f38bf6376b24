/*
 * Compound button for layouts. Only the XML constructor exists, so it cannot be built in code from
 * a Context alone.
 */
package com.prilaria.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Two-state switch inflated from layouts. It takes the check box style, so it shows its state and
 * toggles on a tap.
 */
public class SwitchView extends CompoundButton {

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.checkboxStyle);
	}
}
