package com.ralsavan.charter;

/**
 * Listener for the onAnimFinish event.
 */
public interface CharterAnimListener {
	/**
	 * Method to notify that the animation is finished.
	 */
	void onAnimFinish();
}
