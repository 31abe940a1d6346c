package uk.co.senab.photoview.gesture;

import android.view.MotionEvent;

/**
 * A gesture detector: reads touch events and reports drags and flings to its listener.
 */
public interface GestureDetector {

	// Whether a scale is in progress
	boolean isScaling();

	// Whether a drag is in progress
	boolean isDragging();

	void setOnGestureListener(OnGestureListener listener);

	boolean onTouchEvent(MotionEvent ev);
}
