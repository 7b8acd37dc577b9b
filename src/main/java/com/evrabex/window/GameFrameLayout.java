/*
 * Frame layout that, whenever a child asks to be scrolled into view, sets the shared
 * EditTextChangeCheck.changed flag and logs before letting FrameLayout handle the request.
 */
package com.evrabex.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evrabex.adapter.Debug;
import com.evrabex.tool.EditTextChangeCheck;

public class GameFrameLayout extends FrameLayout {

	public GameFrameLayout(Context context) {
		super(context);
	}

	public GameFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GameFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle,
			boolean immediate) {

		// Set before the superclass call, so the flag is raised even when no scrolling happens.
		EditTextChangeCheck.changed = true;
		Debug.i("MyFrameLayout  requestChildRectangle");
		return super.requestChildRectangleOnScreen(child, rectangle, immediate);
	}

}
