/*
 * Turns a stream of MotionEvents into drag and fling calls on the listener. ACTION_DOWN records
 * the start point and obtains a VelocityTracker. ACTION_MOVE reports drag deltas once movement
 * from the last recorded point reaches the touch slop. ACTION_UP reports a fling when the tracked
 * speed reaches the minimum fling velocity, and UP or CANCEL recycles the tracker. Coordinates are
 * read through getX/getY so a subclass can choose which pointer to follow. The listener must be
 * set before a drag starts.
 */
package uk.co.senab.photoview.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import uk.co.senab.photoview.log.LogManager;

public class CupcakeGestureDetector implements GestureDetector {

	private static final String TAG = "CupcakeGestureDetector";

	/**
	 * Last point reported to the listener. Until dragging starts it stays at the down point, so
	 * the slop test measures total movement from there.
	 */
	float lastX;
	float lastY;

	/**
	 * Taken from ViewConfiguration, scaled for screen density, and compared against velocities in
	 * pixels per second.
	 */
	final float minimumFlingVelocity;
	final float touchSlop;
	private VelocityTracker velocityTracker;
	private boolean dragging;

	protected OnGestureListener listener;

	public CupcakeGestureDetector(Context context) {
		final ViewConfiguration configuration = ViewConfiguration
				.get(context);
		minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
	}

	/**
	 * Package-private hook the multi-pointer subclass overrides to read its active pointer.
	 */
	float getX(MotionEvent e) {
		return e.getX();
	}

	float getY(MotionEvent e) {
		return e.getY();
	}

	// Whether a drag is in progress
	@Override
	public boolean isDragging() {
		return dragging;
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			velocityTracker = VelocityTracker.obtain();
			if (null != velocityTracker) {
				velocityTracker.addMovement(ev);
			} else {
				LogManager.getLogger().i(TAG, "Velocity tracker is null");
			}

			lastX = getX(ev);
			lastY = getY(ev);
			dragging = false;
			break;

		case MotionEvent.ACTION_MOVE: {
			final float x = getX(ev);
			final float y = getY(ev);
			final float dx = x - lastX;
			final float dy = y - lastY;

			// Example: with touchSlop 8, a move of dx 6 and dy 6 gives a length of about 8.49,
			// which starts the drag.
			if (!dragging) {
				// Use Pythagoras to see if drag length is larger than
				// touch slop
				dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
			}

			if (dragging) {
				listener.onDrag(dx, dy);

				// The last point is updated only while dragging, so each onDrag gets the delta
				// since the previous reported move.
				lastX = x;
				lastY = y;

				if (velocityTracker != null) {
					velocityTracker.addMovement(ev);
				}
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			// Recycle Velocity Tracker
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (dragging) {
				if (velocityTracker != null) {
					lastX = getX(ev);
					lastY = getY(ev);

					// Compute velocity within the last 1000ms
					velocityTracker.addMovement(ev);
					// Units of 1000 give pixels per second, matching minimumFlingVelocity.
					velocityTracker.computeCurrentVelocity(1000);

					final float vX = velocityTracker.getXVelocity();
					final float vY = velocityTracker.getYVelocity();

					// If the velocity is at least minVelocity, call
					// listener
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
						// Example: vX -1500, vY 200 and a minimum of 50 pass the check, and the
						// listener receives 1500 and -200 with the release point.
						listener.onFling(lastX, lastY, -vX,
								-vY);
					}
				}
			}

			// Recycle Velocity Tracker
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		}

		// Every event is reported as consumed.
		return true;
	}

	// Whether a scale is in progress
	@Override
	public boolean isScaling() {
		// This detector never reports scaling.
		return false;
	}
}
