package uk.co.senab.photoview;

import android.view.MotionEvent;

public class a_2 {

	// The pointer index that a pointer down or up action carries.
	public static int a(int action) {
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
