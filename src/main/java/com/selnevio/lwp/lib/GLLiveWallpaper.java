package com.selnevio.lwp.lib;

import android.opengl.EGL14;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.selnevio.lwp.materialabstract.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/*
 * IN  === ROLE OF THIS CLASS ===
 * The class that extends it has to override the onCreateEngine() implementing a class
 * which extends GLEngine. The EGLConfig is set in GPU by this class.
 * 
 *    === *IN*PUT* ===
 * 
 * Implicit EGLConfig
 * 
 *    === *OUT*PUT* ===
 * 
 * It sets the EGLConfig in the gpu
 */

public abstract class GLLiveWallpaper extends WallpaperService {

	// ====== ATTRIBUTES ======
	
	// for gles 2.0 init
	private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	
	// shared library for OpenGL stuff
	static {	
        // Runs when this class is first loaded, so the native methods of GLRenderer are bound
        // before any engine can call them.
        System.loadLibrary("lcmlwp");   
	}
	
	// Renderer created by onCreateRenderer()
	protected GLRenderer renderer = null;
	
	public long lastTick=0;

	public GLLiveWallpaper() {
		super();

		Utils.d("glwallpaper - GLLiveWallpaper()");

    }

    @Override
	public void onCreate() {

		Utils.d("glwallpaper - GLLiveWallpaper.onCreate");

		super.onCreate();
	}

	@Override
	public void onDestroy() {

		Utils.d("glwallpaper - GLLiveWallpaper.onDestroy");

		super.onDestroy();
	}

	// GLRenderer method -- Override to add your custom renderer.
	public GLRenderer onCreateRenderer() {

		Utils.d("glwallpaper - GLLiveWallpaper.onCreateRenderer");

		renderer = new GLRenderer(getPackageResourcePath());
		return renderer;
	}

	// your wallpaper must override this method to return your GLEngine class instead of WallpaperService.engine
	public abstract Engine onCreateEngine();
	
	/*
	 *  This abstract class is an implementation of the openGL ES part of MaterialLib, 
	 *  it sets all the graphic parameters, it loads the EGL10 library and makes it run alongside the WallpaperService
	 *  extending Service. It also immediately create a runnable that runs continuously to draw the wallpaper
	 */
	public abstract class GLEngine extends WallpaperService.Engine {
		
		// ====== ATTRIBUTES ======
		
		/* Call renderer onDrawFrame
		 * and reschedule itself, sleeping to limit the CPU usage according to the 
		 * selected FPS amount
		 */
		private Runnable drawCommand;

		// all the EGL related attributes below
		public GLRenderer renderer;
		private EGL10 egl;
		private EGLDisplay glDisplay;
		private EGLSurface glSurface;
		private EGLContext glContext;
		private GL10 gl;
		private long startTime;
		private long endTime;

		// Defines FPS and timing delta
		//No-needed definitions if you don't need to limit CPU cycles
		//to keep a low power consumption
		private float fps=0; // zero means no frame limit; set it using setFPS(float fps)
		private int deltaTime=0; // time to sleep between one frame e the next.
		private int samples=4;
		//Thread Pools
		private ExecutorService executor;

		// ====== CONSTRUCTOR ======
		public GLEngine() {
			super();

		}

		/**
		 * Read only when the surface-created task picks a config, so it takes effect only if set
		 * before the surface is created.
		 */
		public void setSamples(int samples) {
			this.samples = samples;
		}
		
		@Override
		public void onCreate(final SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);

			// All EGL and renderer work goes through this queue. The EGL context is made current
			// on this one thread, and FIFO order makes surface creation run before surface
			// changes, drawing and teardown.
			executor = Executors.newSingleThreadExecutor(); // Single to force FIFO execution

			// Each run draws one frame and queues itself again. The loop stops once the wallpaper
			// is hidden, the context is lost or the executor is shut down.
			drawCommand = new Runnable() {

				public void run() {
					if(fps!=0) {
						if (isVisible() && egl.eglGetError()!= EGL11.EGL_CONTEXT_LOST) {
							startTime=System.currentTimeMillis();

							renderer.onDrawFrame(gl);
							egl.eglSwapBuffers(glDisplay, glSurface);

							endTime=System.currentTimeMillis();
							// Retries every 500 ms while the queue rejects the task. It gives up
							// only after shutdown, which is how onDestroy ends the loop.
							while (true) {
								try {
									executor.execute(drawCommand);
									break;
								} catch (RejectedExecutionException e) {
									if (executor.isShutdown()) {
										break;
									}
									Utils.d("command execute failure: "+e.getLocalizedMessage());
									try {
										TimeUnit.MILLISECONDS.sleep(500);
									} catch (InterruptedException ex) {}
									System.gc();
								}
							}

							// Limit frame time
							long sleepTime = deltaTime - (endTime - startTime);
							// Example: fps 30 gives deltaTime 33, so a 10 ms frame sleeps 23 ms.
							// The next frame is already queued, so the sleep delays it and every
							// later task.
							if (sleepTime > 0) {
								try {
									Thread.sleep(sleepTime);
								} catch (InterruptedException e) {
									// we've been interrupted, no more drawing
								}
							}
						}
					} else {
						// egl is null until the surface-created task runs, so drawing requested
						// earlier is skipped. eglGetError also clears the error it reports.
						if (egl!=null && isVisible() && egl.eglGetError()!= EGL11.EGL_CONTEXT_LOST) {
							renderer.onDrawFrame(gl);
							egl.eglSwapBuffers(glDisplay, glSurface);
							try {
								// After shutdown the rejection is swallowed, which ends the loop.
								executor.execute(drawCommand);
							} catch (Exception e) {

							}
						}
					}
				}
			};
		}
		
		public void onPause() {
			if (renderer != null) {
				renderer.onPause();
			}
		}

		public void onResume() {
			if (renderer != null) {
				renderer.onResume();
			}
		}

		@Override
		public void onDestroy() {
			
			Runnable destroy = new Runnable() {
				
				@Override
				public void run() {
					Utils.d("glwallpaper - GLEngine.onDestroy");
					
					if (renderer != null) {
						renderer.onDestroy();
					}
				}
			};
			
			// Queued before shutdown, so it runs after every pending task. Shutdown then rejects
			// new tasks, which stops the draw loop.
			executor.execute(destroy);
			executor.shutdown();
			super.onDestroy();
		}
		
		// log every pending EGL error
		private void checkEglError(String prompt, EGL10 egl) {
			int error;
			// eglGetError returns and clears one error per call, so this runs until no errors are
			// left.
			while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
				Utils.e(String.format("%s: EGL error: 0x%x", prompt, error));
			}
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			
			// restart the draw loop whenever the wallpaper becomes visible again
			Utils.d("glwallpaper - GLEngine.onVisibilityChange " + visible);
			
			if (visible) {
				lastTick=System.currentTimeMillis();
				// Restarts drawing, because the loop ended when the wallpaper was hidden.
				executor.execute(drawCommand);
				onResume();
			} else {
				onPause();
			}
		}

		// This method is called when the surface is changed and then it sets width and height of the view in the renderer
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
			super.onSurfaceChanged(holder, format, width, height);
			Runnable surfaceChanged = new Runnable() {
				
				@Override
				public void run() {
					Utils.d("glwallpaper - GLEngine.onSurfaceChanged ");

					renderer.onSurfaceChanged(gl, width, height);
				}
			};

			executor.execute(surfaceChanged);
		}

		// This method is called when the surface is created, therefore this is the method you use as onCreate 
		@Override
		public void onSurfaceCreated(final SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			
			Runnable surfaceCreated = new Runnable() {

				@Override
				public void run() {
					Utils.d("glwallpaper - GLEngine.onSurfaceCreated");

					egl = (EGL10) EGLContext.getEGL();
					glDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

					int[] version = new int[2];
					egl.eglInitialize(glDisplay, version);

					final EGLConfigHelper eglConfigHelper = new EGLConfigHelper(4,4,4,0,0,0,EGL14.EGL_OPENGL_ES2_BIT);
					// Only this first attempt uses samples. The fallback configs below do not pass
					// it.
					EGLConfig eglConfig = eglConfigHelper.getDefaultEGLConfig(egl, glDisplay, samples);


					checkEglError("Before eglCreateContext", egl);
					// 0x3098 with value 2 requests an OpenGL ES 2.0 context, and EGL_NONE ends the
					// list.
					int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2,EGL10.EGL_NONE};
					glContext = egl.eglCreateContext(glDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
					checkEglError("After eglCreateContext", egl);
					glSurface = createWindowSurface(egl, glDisplay, eglConfig, holder);
					// fall back to RGB565, then RGB555 configs
					if (glSurface==null || glSurface==EGL10.EGL_NO_SURFACE) {
						eglConfig = eglConfigHelper.getEGLConfigProximity(egl, glDisplay, 5,6,5,0,16,0);
						egl.eglDestroyContext(glDisplay, glContext);
						glContext = egl.eglCreateContext(glDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
						glSurface = createWindowSurface(egl, glDisplay, eglConfig, holder);
						if (glSurface==null || glSurface==EGL10.EGL_NO_SURFACE) {
						    eglConfig = eglConfigHelper.getEGLConfigProximity(egl, glDisplay, 5,5,5,0,16,0);
						    egl.eglDestroyContext(glDisplay, glContext);
						    glContext = egl.eglCreateContext(glDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
						    glSurface = createWindowSurface(egl, glDisplay, eglConfig, holder);
						    if (glSurface==null || glSurface==EGL10.EGL_NO_SURFACE) {
						        // Thrown on the executor thread once all three configs fail to
						        // give a window surface.
						        throw new RuntimeException("Unsupported device - 001");
                            }
						}
					}

					// Binds the context to the executor thread, so every later GL call must run
					// there.
					if(!egl.eglMakeCurrent(glDisplay, glSurface, glSurface, glContext)) {
						throw new RuntimeException("eglMakeCurrent failed");
					}
					gl = (GL10) glContext.getGL();

					Utils.d("Vendor: " + gl.glGetString(GL10.GL_VENDOR) + ", renderer: " + gl.glGetString(GL10.GL_RENDERER)
							+ ", version: " + gl.glGetString(GL10.GL_VERSION) + ", ext: " + gl.glGetString(GL10.GL_EXTENSIONS));

					// Created only after the context is current, because native init issues GL
					// calls. onCreateRenderer also stores the renderer in the service field.
					renderer = onCreateRenderer();
					renderer.onSurfaceCreated(gl, eglConfig);

					// Custom method implemented in your class which extended GLEngine
					// You can safely override it to NULL implementation
					loadPreferences();
				}
			};

			executor.execute(surfaceCreated);
		}

		// This method is called when the surface is destroyed and destroy/invalidate every OpenGL context and component
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			
			Runnable surfaceDestroy = new Runnable() {
				
				@Override
				public void run() {
					Utils.d("glwallpaper - GLEngine.onSurfaceDestroyed");
					
					// Native cleanup runs first, while the context is still current.
					renderer.destroy(renderer.handle);

					try {
                        // Unbinds before destroying the surface and context, then terminates the
                        // display.
                        egl.eglMakeCurrent(glDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                                EGL10.EGL_NO_CONTEXT);
                        egl.eglDestroySurface(glDisplay, glSurface);
                        egl.eglDestroyContext(glDisplay, glContext);
                        egl.eglTerminate(glDisplay);
                    } catch (Exception ex) {
						Log.d("LCM","BECCATAAAA");
                    }
				}
			};
			
			executor.execute(surfaceDestroy);
			
			super.onSurfaceDestroyed(holder);
		}
		
		// Called when the home screen offset changes; forwards the x offset to the renderer
		@Override
		public void onOffsetsChanged(float xOffset, final float yOffset,float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			
			Runnable offsetsChanged = new Runnable() {

				@Override
				public void run() {
					// Only the horizontal offset reaches the renderer.
					renderer.setOffset(xOffset);
				}
			};
			
			executor.execute(offsetsChanged);
		}
		
		// Create EGL Surface, retrying until one is returned
		private EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
			Utils.d("glwallpaper - GLEngine.onCreateWindowSurface");

			EGLSurface eglSurface = null;
			while (eglSurface == null) {
				try {
					eglSurface = egl.eglCreateWindowSurface(display, config, nativeWindow , null);
				} catch (Throwable e) {
					throw new RuntimeException("createWindowSurface failed " + e.getMessage());
				} finally {
					if (eglSurface == null) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							throw new RuntimeException("createWindowSurface failed " + e.getMessage());
						}
					}
				}
			}
			return eglSurface;
		}
		
		public void setFPS(float fps) {
			this.fps=fps;
			// Example: 60 fps gives 16 ms after truncation. With 0 the division gives Infinity,
			// which casts to Integer.MAX_VALUE, but fps 0 takes the unlimited branch, which never
			// reads deltaTime.
			deltaTime = (int) (1000 / fps);
		}
		
		// ====== ABSTRACT METHODS TO BE IMPLEMENTED ======
		// Called once the renderer has been created on the surface
		protected abstract void loadPreferences();
		protected abstract void doubleTap();
	}

}
