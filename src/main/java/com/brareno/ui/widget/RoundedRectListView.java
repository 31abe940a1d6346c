/*
 * A ListView drawn as a rounded card, with a light background, a press-state selector and no
 * fading edge. The corner radius is read once from a dimension resource into a static field shared
 * by all instances. The same radius shapes the background drawable and a clip path that is rebuilt
 * on each size change and applied around child drawing. Clicks at positions past a PPListAdapter's
 * item count are swallowed.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.R;

import java.lang.reflect.Method;

public class RoundedRectListView extends ListView {

	private Path mClip;

	/**
	 * -1 marks "not loaded yet". The first constructor call replaces it with the resource value,
	 * and every later instance reuses that value, even one created from another context.
	 */
	private static float RADIUS = -1f;

	public RoundedRectListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The check runs before init() because init builds the background with RADIUS.
		if (RADIUS < 0f) {
			RADIUS = context.getResources().getDimensionPixelOffset(R.dimen.pp_listview_radius);
		}
		
		init();
	}

	private void init() {
		int bgColor = 0xFFF2F2F2;

		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(RADIUS);
		gd.setColor(bgColor);
		setBackgroundDrawable(gd);

		setCacheColorHint(0);
		setVerticalFadingEdgeEnabled(false);

		StateListDrawable sl = new StateListDrawable();
		int pressColor = 0xFFE6E6E6;
		sl.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
				pressColor, pressColor }));

		sl.addState(StateSet.WILD_CARD, new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { bgColor, bgColor }));

		this.setSelector(sl);

		/*
		 * hide the list view's overscroll footer
		 */

		if (Build.VERSION.SDK_INT >= 9) {

			// The reflective call passes a null drawable. A missing method or any other Throwable
			// is silently ignored.
			try {
				Method setOverscrollFooter = getClass().getMethod("setOverscrollFooter", Drawable.class);
				if (setOverscrollFooter != null)
					setOverscrollFooter.invoke(this, new Object[] { null });
			} catch (Throwable e) {
			}

		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		try {
			// If clipping fails, the failure is logged and the rows draw without rounded corners
			// rather than not at all.
			canvas.clipPath(mClip);
		} catch (Throwable e) {
			PPLog.d("pplus_temp", "clipPath failed:" + e.toString());
		}
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mClip = new Path();
		RectF r = new RectF(0, 0, w, h);
		// Example: with a 10px radius and a 300x200 view, the path is a 300x200 rectangle with
		// 10px round corners, matching the background.
		mClip.addRoundRect(r, RADIUS, RADIUS, Path.Direction.CW);
	}

	/**
	 * Make all empty list item unclickable
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof PPListAdapter) {
			// Positions at or beyond getItemCount() return true without reaching super, so those
			// rows never trigger the item click listener.
			if (position >= ((PPListAdapter) adapter).getItemCount()) {
				return true;
			}
		}

		return super.performItemClick(view, position, id);
	}
}
