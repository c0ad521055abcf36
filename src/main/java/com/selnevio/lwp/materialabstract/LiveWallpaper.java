/*
 * Runs an OpenGL live wallpaper whose Engine reads stored preferences and passes them to native
 * rendering code through setpreferences and setcolor. Each Engine builds the Preferences wrapper
 * and registers itself as the change listener, so a changed key makes it run loadPreferences
 * again. Sensor tilt values and touch gestures go to the renderer and the gesture detector. The
 * doubleTap hook picks a random palette, theme or both and writes them back to preferences, which
 * then trigger the reload. Sensor listening stops on pause and starts again on resume.
 */
package com.selnevio.lwp.materialabstract;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.selnevio.lwp.lib.GLGestureDetector;
import com.selnevio.lwp.lib.GLGestureListener;
import com.selnevio.lwp.lib.GLLiveWallpaper;
import com.selnevio.lwp.lib.GLRenderer;
import com.selnevio.lwp.materialabstract.library.Library;
import com.selnevio.lwp.materialabstract.library.entity.Palette;
import com.selnevio.lwp.materialabstract.ui.ThemeThumbLibrary;
import com.selnevio.sensor.SensorParallax;

import java.util.Random;

public class LiveWallpaper extends GLLiveWallpaper
{
    public static String TAG = Constants.LOG_TAG;
    /**
     * Action codes, stored as numeric strings under "doubleTapType" and "shakeType" and compared
     * in updateThemeAndColor.
     */
    public final static int NO_ACTION = 0;
    public final static int CHANGE_COLOR = 1;
    public final static int CHANGE_THEME = 2;
    public final static int CHANGE_THEME_COLOR = 3;
    /**
     * Shared by the outer service; each new Engine replaces it with its own wrapper.
     */
    private Preferences sharedPreferences;

    private static final boolean DEBUG = false;
    private static final boolean useMultisampling = false;
    /**
     * Screen size classes; the Engine constructor sets screen_class from the device configuration.
     */
    public final static int SCREEN_CLASS_SMALL = 0;
    public final static int SCREEN_CLASS_NORMAL = 1;
    public final static int SCREEN_CLASS_LARGE = 2;

    private int screen_class = SCREEN_CLASS_NORMAL;
    private int doubleTapType = NO_ACTION;
    private int shakeType = NO_ACTION;
    
    /**
     * Booleans are passed as 1 or 0, and the other arguments are the parsed preference integers.
     */
    public static native void setpreferences(int scene, int pan, int fps, int accelerometer, int smoothScrollType, int smoothAccelerometerType, int showShadow, int invertAccelerometers);
    /**
     * Called once per palette slot, with index 0 through 9.
     */
    public static native void setcolor(int index, int color, int material);
    
	public LiveWallpaper() {
		super();
		Utils.d("glwallpaper - create LiveWallpaper");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();		
		Utils.d("glwallpaper - onCreate LiveWallpaper");
	}
	
	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new Engine();
	}
	
	class Engine extends GLLiveWallpaper.GLEngine 
	implements SharedPreferences.OnSharedPreferenceChangeListener, SensorParallax.SensorParallaxListener {
		
		SensorParallax sensor;
		GestureDetector gestureDetector;
		
		public Engine() {
			super();						
			// The wrapper must exist and the listener must be registered before QUALITY is read;
			// the sample count defaults to 4.
			sharedPreferences = new Preferences(LiveWallpaper.this);
			sharedPreferences.registerOnSharedPreferenceChangeListener(this);
			setSamples(sharedPreferences.getInt("QUALITY", 4));			
			sensor = new SensorParallax(LiveWallpaper.this, this);
			gestureDetector = new GLGestureDetector(getApplicationContext(), new GLGestureListener(this));

            // Only the size bits of screenLayout are compared, so any size other than large,
            // normal or small (for example extra-large) falls to the last branch and is treated as
            // NORMAL.
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                Utils.d("screen class: LARGE");
                screen_class = SCREEN_CLASS_LARGE;
            } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                Utils.d("screen class: NORMAL");
                screen_class = SCREEN_CLASS_NORMAL;
            } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                Utils.d("screen class: SMALLS");
                screen_class = SCREEN_CLASS_SMALL;
            } else {
                Utils.d("screen class: UNDEFINED -> NORMAL");
                screen_class = SCREEN_CLASS_NORMAL;
            }

		}
		
		@Override
		public void onPause() {
			super.onPause();
			Utils.d("onPause - unregister sensor listener");
			// Stops sensor callbacks while the wallpaper is paused; onResume starts them again.
			sensor.stop();
		}
		
		@Override
		public void onResume() {
			super.onResume();
			Utils.d("onResume - register sensor listener");
			// The renderer can still be null here, so the sensor starts without the landscape
			// flag; otherwise a 1920x1080 surface gives landscape true.
			if (renderer != null) {
				renderer.resetPosition();
                sensor.setLandscape(renderer.getWidth() > renderer.getHeight());
            }
			sensor.start();
		}
		
		@Override		 
		public void onDestroy() {
			super.onDestroy();
		}
		
		@Override 
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// The engine handles the event first, then the gesture detector sees the same event.
			gestureDetector.onTouchEvent(event);
		}
		
		@Override
		public void onChangeListener(float x, float y) {
			// Tilt values that arrive before a renderer exists are dropped.
			if(renderer != null) renderer.setOrientation(x, y);
		}
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Any key change reloads every setting, including keys written by updateThemeAndColor.
			loadPreferences();			
		}
		
		@Override
		protected void doubleTap() {
			updateThemeAndColor(doubleTapType);
		}
		
		/**
		 * NO_ACTION or any unknown code writes nothing. A new theme is a random index in [0,
		 * NUM_THEME); if it equals the old one it moves up by one and wraps, so with NUM_THEME 5,
		 * old 4 and a draw of 4 it becomes 5 and then 0. If no palette is returned, id 0 is
		 * stored.
		 */
		private void updateThemeAndColor(int action) {
			Library library = new Library(getApplicationContext());
			if (action == CHANGE_COLOR) {
				// Stored values are numeric strings; a non-numeric value makes parseInt throw
				// NumberFormatException.
				int old_palette = Integer.parseInt(sharedPreferences.getString("colors", String.valueOf(0)));
				long paletteId = 0;
				Palette palette = library.getRandomPalette(old_palette);
				if (palette != null) paletteId = palette.getId();
				sharedPreferences.putString("colors", "" + paletteId);
			} else if (action == CHANGE_THEME ) {
				Random rand = new Random();
				int old_theme = Integer.parseInt(sharedPreferences.getString("themeid", String.valueOf(0)));
				int theme = rand.nextInt(ThemeThumbLibrary.NUM_THEME);
				if (theme == old_theme) if (++theme == ThemeThumbLibrary.NUM_THEME) theme = 0; 
				sharedPreferences.putString("themeid", "" + theme);
			} else if (action == CHANGE_THEME_COLOR) {
				int old_palette = Integer.parseInt(sharedPreferences.getString("colors", String.valueOf(0)));
				long paletteId = 0;
				Palette palette = library.getRandomPalette(old_palette);
				if (palette != null) paletteId = palette.getId();

				Random rand = new Random();
				int old_theme = Integer.parseInt(sharedPreferences.getString("themeid", String.valueOf(0)));
				int theme = rand.nextInt(ThemeThumbLibrary.NUM_THEME);
				// Same theme choice as above; both keys are written only after both values are
				// chosen.
				if (theme == old_theme) if (++theme == ThemeThumbLibrary.NUM_THEME) theme = 0; 

				sharedPreferences.putString("colors", "" + paletteId);
				sharedPreferences.putString("themeid", "" + theme);

			}			
		}
		
		
		@Override
		protected void loadPreferences() {
			Utils.d("@@@ loadPreferences");
			
			Library library = new Library(getApplicationContext());
			
			// The palette defaults to 1 here, while updateThemeAndColor falls back to 0 when it
			// reads the same key.
			int sceneid = Integer.parseInt(sharedPreferences.getString("themeid", String.valueOf(0)));
			int paletteId = Integer.parseInt(sharedPreferences.getString("colors", String.valueOf(1)));
			 
			doubleTapType = Integer.parseInt(sharedPreferences.getString("doubleTapType", String.valueOf(CHANGE_COLOR)));
			shakeType = Integer.parseInt(sharedPreferences.getString("shakeType", String.valueOf(CHANGE_THEME)));
			
			
			boolean accelerometerEnabled = sharedPreferences.getBoolean("accelerometer", true);
			// The native side takes ints, so each boolean setting becomes 1 or 0.
			int enableAccelerometer = ( accelerometerEnabled ) ? 1 : 0;
			int smoothScrollType = Integer.parseInt(sharedPreferences.getString("smoothScrollType", String.valueOf(1)));
			int smoothAccelerometerType = Integer.parseInt(sharedPreferences.getString("smoothAccelerometerType", String.valueOf(1)));
			boolean shadowEnabled = sharedPreferences.getBoolean("showShadow", true);
			int showShadow = ( shadowEnabled ) ? 1 : 0;
			boolean invertEnabled = sharedPreferences.getBoolean("invert_accelerometer", true);
			int invertAccelerometer = ( invertEnabled ) ? 1 : 0;
			
			
			// The performance level maps to a frame rate: 0 gives 0, 1 gives 45, 2 gives 35, and
			// any other value also leaves 0.
			int performance = Integer.parseInt(sharedPreferences.getString("performance", String.valueOf(0)));
			int fps = 0;
			if (performance == 0) fps = 0;
			if (performance == 1) fps = 45;
			if (performance == 2) fps = 35;
			setFPS(fps);
			Utils.d("fps: " + fps);
			
			// Without premium, the palette chosen by the user is ignored and the default palette
			// of the current scene is used.
			boolean isPremium = sharedPreferences.getBoolean("IS_PREMIUM", false);
			
			Palette palette = library.getPalette(paletteId);
			if (!isPremium) {
				palette = library.getDefaultPalette(sceneid);			
			}
			
			// Manual scrolling is on only when panType equals SCROLL_TYPE_MANUAL; if there is no
			// renderer yet, this step is skipped.
			int panType = Integer.parseInt(sharedPreferences.getString("panType", String.valueOf(GLRenderer.SCROLL_TYPE_DEFAULT)));
			if(renderer != null) renderer.setManualScrolling(panType == GLRenderer.SCROLL_TYPE_MANUAL);

            /*
            -------------------------------------
            SET PREFERENCES IN NATIVE CODE
            -------------------------------------
             */

			setpreferences(sceneid, panType, performance, enableAccelerometer, smoothScrollType, smoothAccelerometerType, showShadow, invertAccelerometer);
			
			// fall back to the start palette when none was found
			if (palette == null) palette = library.getStartPalette();
			// Each of the ten palette slots passes its color and material to native code in index
			// order.
			setcolor(0, palette.getColor0(), palette.getMaterial0());
			setcolor(1, palette.getColor1(), palette.getMaterial1());
			setcolor(2, palette.getColor2(), palette.getMaterial2());
			setcolor(3, palette.getColor3(), palette.getMaterial3());
			setcolor(4, palette.getColor4(), palette.getMaterial4());
			setcolor(5, palette.getColor5(), palette.getMaterial5());
			setcolor(6, palette.getColor6(), palette.getMaterial6());
			setcolor(7, palette.getColor7(), palette.getMaterial7());
			setcolor(8, palette.getColor8(), palette.getMaterial8());
			setcolor(9, palette.getColor9(), palette.getMaterial9());
			
			// Logs each slot's color in hex next to its material.
			Utils.d("@PALETTE 0 COLOR: " + Utils.hex(palette.getColor0()) + " - MATERIAL: " + palette.getMaterial0());
			Utils.d("@PALETTE 1 COLOR: " + Utils.hex(palette.getColor1()) + " - MATERIAL: " + palette.getMaterial1());
			Utils.d("@PALETTE 2 COLOR: " + Utils.hex(palette.getColor2()) + " - MATERIAL: " + palette.getMaterial2());
			Utils.d("@PALETTE 3 COLOR: " + Utils.hex(palette.getColor3()) + " - MATERIAL: " + palette.getMaterial3());
			Utils.d("@PALETTE 4 COLOR: " + Utils.hex(palette.getColor4()) + " - MATERIAL: " + palette.getMaterial4());
			Utils.d("@PALETTE 5 COLOR: " + Utils.hex(palette.getColor5()) + " - MATERIAL: " + palette.getMaterial5());
			Utils.d("@PALETTE 6 COLOR: " + Utils.hex(palette.getColor6()) + " - MATERIAL: " + palette.getMaterial6());
			Utils.d("@PALETTE 7 COLOR: " + Utils.hex(palette.getColor7()) + " - MATERIAL: " + palette.getMaterial7());
			Utils.d("@PALETTE 8 COLOR: " + Utils.hex(palette.getColor8()) + " - MATERIAL: " + palette.getMaterial8());
			Utils.d("@PALETTE 9 COLOR: " + Utils.hex(palette.getColor9()) + " - MATERIAL: " + palette.getMaterial9());
		}

	}
}
