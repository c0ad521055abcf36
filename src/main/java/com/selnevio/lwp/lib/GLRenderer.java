package com.selnevio.lwp.lib;

import android.opengl.GLSurfaceView;

import com.selnevio.lwp.materialabstract.Utils;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/*
 * IN  === ROLE OF THIS CLASS ===
 * The GLRenderer forwards the surface and lifecycle events to the methods
 * loaded from our native library, which render the graphic elements
 *    
 *    === *IN*PUT* ===
 *    
 * packageResourcePath, the path to the package file which contains the assets.
 * It is passed to the native backend
 * 
 *    === *OUT*PUT* ===
 *    
 * This class does not return anything
 */

public class GLRenderer implements GLSurfaceView.Renderer {
		
	// ====== ATTRIBUTES ======
	
	// When resuming the wallpaper, a flag to avoid reinit graphic things
	private boolean resumeEvent = false;

    public static final int
            SCROLL_TYPE_DEFAULT=0,
            SCROLL_TYPE_AUTOPAN=1,
            SCROLL_TYPE_MANUAL=2,
            SCROLL_TYPE_FIXED_LEFT=3,
            SCROLL_TYPE_FIXED_CENTER=4,
            SCROLL_TYPE_FIXED_RIGHT=5;

    
    /**
     * Static, so the setting is shared by every renderer and kept when onCreateRenderer builds a
     * new one.
     */
    private static boolean manualScrolling=false;

    //
    // Memorize surface size
    //
    private int width,
                height;
    
    //
    // Asset zip resource path
    //
    private String packageResourcePath;
    
    //
    // Used to store all the pointer and components to be used in
    // the native code
    //
    public ByteBuffer handle = null;

    // ====== CONSTRUCTOR ======
	public GLRenderer(String packageResourcePath) {
		this.packageResourcePath = packageResourcePath;
		Utils.d("glwallpaper - GLRenderer()");
	}
	
	// ====== METHODS IMPLEMENTATION ======

	@Override
	public void onDrawFrame(GL10 gl) {
		// handle comes from init and is passed back unchanged to every native call that takes one.
		gameloop(handle);
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Utils.d("glwallpaper - GLRenderer.onSurfaceChanged (" + width
				+ ", " + height + ")");
		
		// Native start runs before the size is stored, so getWidth and getHeight report the
		// previous size until it returns.
		start(handle, width, height);
		
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Must run with the GL context current. Each surface creation replaces the handle.
		handle = init(packageResourcePath);
		Utils.d("glwallpaper - GLRenderer.onSurfaceCreated");
	}
	
	// Called when the wallpaper is no longer visible.
	public void onPause() {
		Utils.d("glwallpaper - GLRenderer.onPause");
		pause(handle);
	}
	
	// Resume the the rendering.
	public void onResume() {
		Utils.d("glwallpaper - GLRenderer.onResume");
		resume(handle);
	}
	
	// Called by the GLLiveWallpaper when the engine is destroyed.
	public void onDestroy() {
		// Only logs. Native memory is freed by destroy(handle) when the surface is destroyed.
		Utils.d("glwallpaper - GLRenderer.onDestroy");
	}

	public boolean isManualScrolling() {
		return manualScrolling;
	}

	public void setManualScrolling(boolean manualScrolling) {
		GLRenderer.manualScrolling = manualScrolling;
	}

	// ====== NATIVE METHODS ======

	// Called whenever the surface size changes.
	public native void start(ByteBuffer handle, int width, int height);
	
	// Init OpenGL.
	public native ByteBuffer init(String packageResourcePath);
	
	// Called by onDrawFrame for every frame
	public native void gameloop(ByteBuffer handle);

	// Set orientation from click positions.
	public native void setOrientation(float x, float y);

	// Set the horizontal scrolling offset
	public native void setOffset(float offset);

	/**
	 * resetPosition, the pan calls and setOffset take no handle.
	 */
	public native void resetPosition();

	// Manual panning
	public native void panRight();

	public native void panLeft();

	// Pause the wallpaper or another native/Java activities
	public native void pause(ByteBuffer handle);
	
	// Resume the wallpaper or another native/Java activities
	public native void resume(ByteBuffer handle);
	
	// Clean up and free memory
	public native void destroy(ByteBuffer handle);
	
	/**
	 * Zero until the first onSurfaceChanged.
	 */
	public int getWidth() {
		return width;
	}
	
	public native void doubleTap(float x, float y);

	public int getHeight() {
		return height;
	}

	
}
