package uk.co.senab.photoview.gesture;

import android.view.MotionEvent;

/**
 * A gesture detector: reads touch events and reports drags and flings to its listener.
 */
public interface d {

	// Whether a scale is in progress
	boolean a();

	// Whether a drag is in progress
	boolean b();

	void a(e listener);

	boolean c(MotionEvent ev);
}
