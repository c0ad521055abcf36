package com.selnevio.lwp.lib;

import android.content.Context;
import android.view.GestureDetector;

/**
 * Gesture detector of the wallpaper engine. A listener that also implements
 * GestureDetector.OnDoubleTapListener, as GLGestureListener does through SimpleOnGestureListener,
 * is registered for double taps by GestureDetector itself, so onDoubleTap is called.
 */
public class GLGestureDetector extends GestureDetector {

	public GLGestureDetector(Context context, GestureDetector.OnGestureListener listener) {
		super(context, listener);
	}
}
