package uk.co.senab.photoview.gesture;

/**
 * Receives the drags and flings a detector finds.
 */
public interface e {

	void a(float dx, float dy);

	void a(float startX, float startY, float velocityX, float velocityY);
}
