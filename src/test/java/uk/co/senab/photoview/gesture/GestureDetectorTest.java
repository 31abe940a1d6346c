/*
 * Drives MultiPointerGestureDetector with built MotionEvents under Robolectric and checks the
 * exact sequence of drag and fling callbacks it makes, which one shared listener records as
 * strings.
 */
package uk.co.senab.photoview.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorTest {

  final List<String> calls = new ArrayList<>();

  /**
   * Each callback becomes one string in calls, so a test can compare the whole sequence at once; a
   * fling records its position but only the sign of vx.
   */
  final OnGestureListener listener = new OnGestureListener() {
    @Override public void onDrag(float dx, float dy) { calls.add("drag " + dx + "," + dy); }
    @Override public void onFling(float x, float y, float vx, float vy) {
      calls.add("fling " + x + "," + y + (vx < 0 ? " left" : " right"));
    }
  };

  /**
   * Takes x,y pairs, one per pointer, with the pointer id packed into the thousands of x: 1200
   * gives id 1 at x 200, and 10 gives id 0 at x 10.
   */
  static MotionEvent event(long time, int action, float... xys) {
    int n = xys.length / 2;
    PointerProperties[] props = new PointerProperties[n];
    PointerCoords[] coords = new PointerCoords[n];
    for (int i = 0; i < n; i++) {
      props[i] = new PointerProperties();
      props[i].id = (int) xys[2 * i] / 1000;
      coords[i] = new PointerCoords();
      coords[i].x = xys[2 * i] % 1000;
      coords[i].y = xys[2 * i + 1];
    }
    return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void dragPastSlopThenFlingInvertsVelocity() {
    GestureDetector detector = new MultiPointerGestureDetector(RuntimeEnvironment.getApplication());
    detector.setOnGestureListener(listener);
    detector.onTouchEvent(event(0, MotionEvent.ACTION_DOWN, 10, 10));
    detector.onTouchEvent(event(10, MotionEvent.ACTION_MOVE, 12, 10)); // within the touch slop
    assertTrue(calls.isEmpty());
    // The 30-pixel step from the down point passes the slop, so dragging starts and this move
    // reports the drag of 30.
    detector.onTouchEvent(event(20, MotionEvent.ACTION_MOVE, 40, 10));
    assertTrue(detector.isDragging());
    detector.onTouchEvent(event(30, MotionEvent.ACTION_MOVE, 70, 10));
    detector.onTouchEvent(event(40, MotionEvent.ACTION_UP, 100, 10));
    // The up at x 100 gives no third drag, only the fling, whose vx is negative ("left") although
    // the finger moved right.
    assertEquals(List.of("drag 30.0,0.0", "drag 30.0,0.0", "fling 100.0,10.0 left"), calls);
  }

  @Test
  public void dragFollowsTheRemainingPointerWhenTheActiveOneLifts() {
    GestureDetector detector = new MultiPointerGestureDetector(RuntimeEnvironment.getApplication());
    detector.setOnGestureListener(listener);
    detector.onTouchEvent(event(0, MotionEvent.ACTION_DOWN, 10, 10));
    detector.onTouchEvent(event(10, MotionEvent.ACTION_MOVE, 50, 10));
    // Pointer index 1 goes down as id 1 at (200, 200); it reports no drag.
    detector.onTouchEvent(event(20, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
        50, 10, 1200, 200));
    // With no index bits, this lifts pointer index 0, the dragging one.
    detector.onTouchEvent(event(30, MotionEvent.ACTION_POINTER_UP, 50, 10, 1200, 200));
    detector.onTouchEvent(event(40, MotionEvent.ACTION_MOVE, 1230, 220));
    // The first drag runs from 10 to 50, so it is 40. The second comes from pointer 1 moving from
    // (200, 200) to (230, 220), giving 30,20. That shows the detector took pointer 1's last
    // position as its new base.
    assertEquals(List.of("drag 40.0,0.0", "drag 30.0,20.0"), calls);
  }
}
