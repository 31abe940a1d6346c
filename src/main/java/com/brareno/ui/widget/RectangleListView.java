/*
 * A ListView with a flat colored background, a press-state selector and no fading edge. Its
 * drawing is clipped to a rounded rectangle rebuilt whenever the size changes, and with RADIUS at
 * 0 that rectangle has square corners. Clicks at positions past a PPListAdapter's item count are
 * swallowed.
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

import java.lang.reflect.Method;

public class RectangleListView extends ListView {

	private Path mClip;

	/**
	 * Zero radius, so both the background and the clip path have square corners.
	 */
	private static float RADIUS = 0;

	public RectangleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		int bgColor = 0xFFD8DBE1;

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

			// The method is looked up by reflection and called with null. Any Throwable, such as a
			// missing method, is ignored, and the list then keeps its default footer.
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
			// A clip failure is only logged, and children are then drawn unclipped instead of
			// aborting the draw.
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
		// The clip path is rebuilt on every size change, so it always matches the current bounds.
		mClip.addRoundRect(r, RADIUS, RADIUS, Path.Direction.CW);
	}

	/**
	 * Make all empty list item unclickable
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof PPListAdapter) {
			// A position at or past getItemCount() is reported as handled without calling super,
			// so no item click listener fires for those rows.
			if (position >= ((PPListAdapter) adapter).getItemCount()) {
				return true;
			}
		}

		return super.performItemClick(view, position, id);
	}
}
