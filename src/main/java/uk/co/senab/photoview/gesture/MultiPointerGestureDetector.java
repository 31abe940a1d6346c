/*
 * Extends the single-pointer detector so it follows one active pointer through multi-touch. Before
 * passing each event to the parent, it updates the active pointer id on down, up, cancel and
 * pointer-up. It then converts that id into the index that getX/getY use.
 */
package uk.co.senab.photoview.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import uk.co.senab.photoview.Compat;

@TargetApi(5)
public class MultiPointerGestureDetector extends CupcakeGestureDetector {

	/**
	 * Ids stay stable across events while indices can shift, so the id is stored and the index is
	 * recomputed for each event.
	 */
	private int activePointerId = INVALID_POINTER_ID;
	private int activePointerIndex = 0;
	private static final int INVALID_POINTER_ID = -1;

	public MultiPointerGestureDetector(Context context) {
		super(context);
	}

	@Override
	float getX(MotionEvent e) {
		// If reading at the stored index throws, falls back to the event's first pointer.
		try {
			return e.getX(activePointerIndex);
		} catch (Exception p) {
			return e.getX();
		}
	}

	@Override
	float getY(MotionEvent e) {
		try {
			return e.getY(activePointerIndex);
		} catch (Exception p) {
			return e.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = ev.getPointerId(0);

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			activePointerId = INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = Compat.getPointerIndex(ev.getAction());
			final int pointerId = ev.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				// This was our active pointer going up. Choose a new active
				// pointer and adjust accordingly.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = ev.getPointerId(newPointerIndex);
				lastX = ev.getX(newPointerIndex);
				lastY = ev.getY(newPointerIndex);

			}
			break;
		}
		// Must run before super.onTouchEvent, which reads coordinates through getX/getY.
		activePointerIndex = ev.findPointerIndex(
				activePointerId != INVALID_POINTER_ID ? activePointerId : 0);

		return super.onTouchEvent(ev);

	}
}
