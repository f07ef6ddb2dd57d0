/*
 * Stand-in for the 91 launcher (Panda Home) widget SDK: the base view of a launcher widget. It is a
 * plain LinearLayout; applying a launcher theme does nothing here, since no launcher sends one.
 */
package com.nd.android.pandahome.widget.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WidgetCommonBackground extends LinearLayout {

	public WidgetCommonBackground(Context context) {
		super(context);
	}

	public WidgetCommonBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void applyTheme(Intent theme) {
	}
}
