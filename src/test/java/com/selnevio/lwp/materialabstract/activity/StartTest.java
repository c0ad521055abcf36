/*
 * Checks the settings activity's first start. It must land on DefaultThemeFragment with the left
 * drawer open and the splash screen gone. A fresh start must be free both in the activity and in
 * the stored IS_PREMIUM flag, whose getBoolean default of false applies when the key is absent.
 */
package com.selnevio.lwp.materialabstract.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.Screens;
import com.selnevio.lwp.materialabstract.fragment.DefaultThemeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings app's start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartEndsOnDefaultThemeWithDrawerOpen() {
        PreferencesActivity activity = Screens.start();

        assertTrue(Screens.current(activity) instanceof DefaultThemeFragment);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.LEFT));
        // The splash view stays in the layout, but GONE means it no longer takes space or shows.
        assertEquals(View.GONE, activity.findViewById(R.id.splashScreen).getVisibility());
        assertFalse(activity.isPremium());
        assertFalse(Screens.preferences().getBoolean("IS_PREMIUM", false));
    }
}
