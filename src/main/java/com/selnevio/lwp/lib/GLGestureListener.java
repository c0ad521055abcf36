/*
 * Turns gestures on the wallpaper into engine actions: a double tap goes to the engine's
 * doubleTap, and a horizontal fling pans the renderer only while manual scrolling is on.
 */
package com.selnevio.lwp.lib;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GLGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	private GLLiveWallpaper.GLEngine glEngine;
	
	public GLGestureListener(GLLiveWallpaper.GLEngine glEngine) {
		this.glEngine=glEngine;
	}
	
	// event when double tap occurs
	public boolean onDoubleTap(MotionEvent e) {
		glEngine.doubleTap();
		Log.d("LCM","doppio su java");
		return true;
	}
	
	// event when fling occurs
	public boolean onFling(MotionEvent start, MotionEvent finish, float velocityX, float velocityY) {
		// The renderer is only assigned once surface setup runs on the engine's executor, so
		// flings before that are ignored.
		if(glEngine != null && glEngine.renderer != null) {
			if(glEngine.renderer.isManualScrolling()) {
				// A rightward fling (positive velocityX) pans right; a velocity of exactly zero
				// falls through to panLeft.
				if (velocityX > 0) {
					Log.d("LCM", "Velocit\u00e0: "+velocityX);
					glEngine.renderer.panRight();
				} else {
					Log.d("LCM", "Velocit\u00e0: "+velocityX);
					glEngine.renderer.panLeft();
				}
			}
		}
		return true;
	}
}
