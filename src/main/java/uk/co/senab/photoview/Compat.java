package uk.co.senab.photoview;

import android.view.MotionEvent;

public class Compat {

	// The pointer index that a pointer down or up action carries.
	public static int getPointerIndex(int action) {
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
