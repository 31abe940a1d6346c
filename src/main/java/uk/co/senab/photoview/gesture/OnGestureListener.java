package uk.co.senab.photoview.gesture;

/**
 * Receives the drags and flings a detector finds.
 */
public interface OnGestureListener {

	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);
}
