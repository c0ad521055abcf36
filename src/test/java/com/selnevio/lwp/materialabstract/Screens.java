package com.selnevio.lwp.materialabstract;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.selnevio.lwp.materialabstract.activity.PreferencesActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Starts the settings app as a phone would and drives it as a person would. */
public class Screens {

    /** Premium comes only from here: test code writing the flag that a purchase would write. */
    public static void makePremium() {
        preferences().edit().putBoolean("IS_PREMIUM", true).commit();
    }

    public static android.content.SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /** Opens PreferencesActivity and lets billing answer, the loader close and the splash fade. */
    public static PreferencesActivity start() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        frames(activity);
        return activity;
    }

    /**
     * Draws the window at 60 frames a second for one second, as the display would: the drawer's
     * slide advances only while it is drawn.
     */
    public static void frames(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
        settle();
    }

    /** Runs the main thread's queue, and what it schedules within the next second. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    public static void click(FragmentActivity activity, int id) {
        click(activity.findViewById(id));
    }

    public static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentActivity activity, String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
