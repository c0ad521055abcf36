package com.selnevio.lwp.materialabstract;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.selnevio.lwp.host.ShadowWallpaperEngine;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system's wallpaper host for LiveWallpaper: creates the service and an engine, hands
 * it its surface holder, reports surface, visibility, touches, offsets and tilt, and destroys it.
 * It keeps the renderer stand-in's lines ("lcmlwp: ...") that reach System.out.
 */
public class WallpaperHost {
    public static final int WIDTH = 1080;
    public static final int HEIGHT = 1920;

    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    public final LiveWallpaper service;
    public final WallpaperService.Engine engine;
    private final SurfaceHolder holder;
    private long clock = SystemClock.uptimeMillis();

    public WallpaperHost() {
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (captured) {
                    captured.write(b);
                }
            }
        }, true));
        SensorManager sensorManager = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        service = Robolectric.setupService(LiveWallpaper.class);
        engine = service.onCreateEngine();
        holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
    }

    /** Surface created and sized; waits until the renderer was started. */
    public void createSurface() {
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, WIDTH, HEIGHT);
        await("lcmlwp: start");
    }

    public void setVisible(boolean visible) {
        ((ShadowWallpaperEngine) Shadow.extract(engine)).setVisible(visible);
        engine.onVisibilityChanged(visible);
        idle();
    }

    public void doubleTap() {
        touch(MotionEvent.ACTION_DOWN, 300, 600, 0);
        touch(MotionEvent.ACTION_UP, 300, 600, 50);
        touch(MotionEvent.ACTION_DOWN, 300, 600, 150);
        touch(MotionEvent.ACTION_UP, 300, 600, 200);
        clock += 1000;
        idle();
    }

    /** A quick horizontal swipe; a positive dx flings to the right. */
    public void fling(int dx) {
        touch(MotionEvent.ACTION_DOWN, 540, 900, 0);
        touch(MotionEvent.ACTION_MOVE, 540 + dx / 2, 900, 10);
        touch(MotionEvent.ACTION_MOVE, 540 + dx, 900, 20);
        touch(MotionEvent.ACTION_UP, 540 + dx, 900, 30);
        clock += 1000;
        idle();
    }

    public void offset(float xOffset) {
        engine.onOffsetsChanged(xOffset, 0f, 0.25f, 0f, 0, 0);
    }

    /** An accelerometer reading as the sensor service delivers it. */
    public void tilt(float x, float y) {
        SensorManager sensorManager = (SensorManager) service.getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, 9.8f}).build());
    }

    public void destroy() {
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        await("lcmlwp: destroy");
        service.onDestroy();
    }

    private void touch(int action, float x, float y, long at) {
        MotionEvent event = MotionEvent.obtain(clock, clock + at, action, x, y, 0);
        engine.onTouchEvent(event);
        event.recycle();
    }

    /** Runs what the host's main thread has queued (preference listeners, gesture timers). */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The renderer stand-in's lines so far. */
    public List<String> lines() {
        List<String> result = new ArrayList<>();
        String text;
        synchronized (captured) {
            text = captured.toString();
        }
        for (String line : text.split("\n")) {
            if (line.startsWith("lcmlwp: ")) result.add(line.trim());
        }
        return result;
    }

    /** The last line starting with the prefix, waiting up to five seconds for one. */
    public String await(String prefix) {
        return awaitNth(prefix, 1);
    }

    /** Waits until at least n lines start with the prefix and returns the last of them. */
    public String awaitNth(String prefix, int n) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            List<String> found = new ArrayList<>();
            for (String line : lines()) {
                if (line.startsWith(prefix)) found.add(line);
            }
            if (found.size() >= n) return found.get(found.size() - 1);
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + n + " line(s) '" + prefix + "' in " + lines());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public int count(String prefix) {
        int n = 0;
        for (String line : lines()) {
            if (line.startsWith(prefix)) n++;
        }
        return n;
    }
}
