/*
 * Drives the wallpaper's settings, about and more apps screens through Robolectric the way a user
 * does. Each test starts PreferencesActivity through Screens, clicks a drawer button, then clicks
 * rows, dialog items and toggles and checks the shared preferences and views that result. The
 * choose helper opens a row's OptionDialog, checks its labels against a string array and taps one
 * item, so a picked index can be tied to both the stored value and the row's description. Values
 * are written to preferences before open where a test needs a starting state, since the screen is
 * expected to show what is already stored. The about and more apps tests check the intents their
 * clicks start instead.
 */
package com.selnevio.lwp.materialabstract.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.Screens;
import com.selnevio.lwp.materialabstract.activity.PreferencesActivity;
import com.selnevio.lwp.materialabstract.dialog.OptionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, about and more apps, reached through the drawer as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Every test enters its screen this way, so the fragment under test is always the one the
     * drawer button swaps in, not one created directly.
     */
    private static PreferencesActivity open(int drawerButton) {
        PreferencesActivity activity = Screens.start();
        Screens.click(activity, drawerButton);
        return activity;
    }

    /**
     * Reads the description text under a settings row, which the tests compare with the label of
     * the stored choice.
     */
    private static String desc(PreferencesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a settings row, checks that its OptionDialog lists the labels, picks one. */
    private static String choose(PreferencesActivity activity, int row, int labels, int item) {
        Screens.click(activity, row);
        // The dialog is looked up by its fragment tag, so a row that opens a different dialog
        // makes this lookup come back empty.
        OptionDialog dialog = Screens.shown(activity, "OptionDialog");
        ListView list = (ListView) dialog.getView().findViewById(R.id.optionListView);
        String[] expected = activity.getResources().getStringArray(labels);
        // The labels are read back from the list adapter rather than the layout, so rows not yet
        // laid out still count.
        String[] shown = new String[list.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = list.getAdapter().getItem(i).toString();
        }
        // Comparing whole arrays catches a dialog with missing, extra or reordered labels, not
        // just a wrong selected one.
        assertArrayEquals(expected, shown);
        // A view built by the adapter for the wanted position is clicked, which runs the same item
        // click path a tap on the list would.
        Screens.click(list.getAdapter().getView(item, null, list));
        // Picking an item must also dismiss the dialog; otherwise the next choose call would find
        // the old dialog still shown.
        assertNull(Screens.shown(activity, "OptionDialog"));
        // The label is returned so the caller can check it against the row's description after the
        // pick.
        return expected[item];
    }

    @Test
    public void settingsShowStoredValuesAndWriteWhatTheWallpaperReads() {
        // Seeding panType "3" and showShadow false before opening checks that the screen reads
        // stored values rather than defaults.
        Screens.preferences().edit().putString("panType", "3").putBoolean("showShadow", false).commit();
        PreferencesActivity activity = open(R.id.menuDrawer_settings_button);
        assertTrue(Screens.current(activity) instanceof SettingsFragment);
        assertNotNull(Screens.shown(activity, SettingsFragment.TAG));
        // Stored value "3" is expected to read as "Fixed left" once the screen is shown.
        assertEquals("Fixed left", desc(activity, R.id.textPanTypeDesc));
        assertFalse(((CompoundButton) activity.findViewById(R.id.toggleButtonShowShadow)).isChecked());

        // Each row holds the clickable layout, its label array, its description view and the item
        // index to pick.
        int[][] rows = {
                {R.id.layoutPanType, R.array.pantype_label, R.id.textPanTypeDesc, 2},
                {R.id.layoutSmoothScrollType, R.array.smooth_scroll_type, R.id.textSmoothScrollDesc, 2},
                {R.id.layoutSmoothAccelerometerType, R.array.smooth_accelerometer_type, R.id.textSmoothAccelerometerDesc, 1},
                {R.id.layoutPerformance, R.array.performance_label, R.id.textPerformanceDesc, 2},
        };
        // Keys line up with rows by position: row i writes keys[i].
        String[] keys = {"panType", "smoothScrollType", "smoothAccelerometerType", "performance"};
        for (int i = 0; i < rows.length; i++) {
            String label = choose(activity, rows[i][0], rows[i][1], rows[i][3]);
            // The picked index is stored as its decimal string, so choosing item 2 must leave "2"
            // under the row's key.
            assertEquals(String.valueOf(rows[i][3]), Screens.preferences().getString(keys[i], null));
            assertEquals(label, desc(activity, rows[i][2]));
        }

        // Enable accelerometer starts on, so one click turns it off; invert starts off and shadow
        // was seeded off, so one click turns each on.
        Screens.click(activity, R.id.toggleButtonEnableAccelerometer);
        Screens.click(activity, R.id.toggleButtonInvertAccelerometer);
        Screens.click(activity, R.id.toggleButtonShowShadow);
        assertFalse(Screens.preferences().getBoolean("accelerometer", true));
        assertTrue(Screens.preferences().getBoolean("invert_accelerometer", false));
        assertTrue(Screens.preferences().getBoolean("showShadow", false));
    }

    @Test
    public void doubleTapRowIsForPremiumUsersOnly() {
        PreferencesActivity activity = open(R.id.menuDrawer_settings_button);
        // Without premium the row shows the premium pack notice instead of a stored choice.
        assertEquals(activity.getString(R.string.available_premium_pack), desc(activity, R.id.textDoubleTapDesc));
        Screens.click(activity, R.id.layoutDoubleTapType);
        // The click must offer the BuyDialog and open no OptionDialog, and nothing may be written
        // under doubleTapType.
        assertNotNull(Screens.shown(activity, "BuyDialog"));
        assertNull(Screens.shown(activity, "OptionDialog"));
        assertNull(Screens.preferences().getString("doubleTapType", null));
        // The first activity is finished before premium is granted so the second open builds the
        // screen afresh with the new state.
        activity.finish();

        Screens.makePremium();
        Screens.preferences().edit().putString("doubleTapType", "2").commit();
        activity = open(R.id.menuDrawer_settings_button);
        // With premium, the stored "2" is shown as "Change theme".
        assertEquals("Change theme", desc(activity, R.id.textDoubleTapDesc));
        String label = choose(activity, R.id.layoutDoubleTapType, R.array.doubletap_type, 3);
        assertEquals("3", Screens.preferences().getString("doubleTapType", null));
        assertEquals(label, desc(activity, R.id.textDoubleTapDesc));
    }

    @Test
    public void qualityStoresFourForTheFirstLabelAndZeroForTheOther() {
        // QUALITY is an int preference, unlike the string rows above; 0 should read as "Normal".
        Screens.preferences().edit().putInt("QUALITY", 0).commit();
        PreferencesActivity activity = open(R.id.menuDrawer_settings_button);
        assertEquals("Normal", desc(activity, R.id.textQualityDesc));

        choose(activity, R.id.layoutQuality, R.array.quality_label, 0);
        // The first label maps to 4, not to its index 0, so this row does not follow the
        // index-as-value rule of the other rows.
        assertEquals(4, Screens.preferences().getInt("QUALITY", -1));
        assertEquals("High (antialiasing)", desc(activity, R.id.textQualityDesc));
        // Changing quality shows the same restart notice toast as the launcher icon switch.
        assertEquals(activity.getString(R.string.showiconlauncher_reboot), ShadowToast.getTextOfLatestToast());

        // The second label maps back to 0.
        choose(activity, R.id.layoutQuality, R.array.quality_label, 1);
        assertEquals(0, Screens.preferences().getInt("QUALITY", -1));
    }

    @Test
    public void launcherIconSwitchDisablesAndEnablesOpenActivity() {
        // The check goes through the real PackageManager, so the switch must change the
        // component's enabled state, not only a preference.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName launcher = new ComponentName("com.selnevio.lwp.materialabstract",
                "com.selnevio.lwp.materialabstract.OpenActivity");
        // Before any click, a MAIN/LAUNCHER query limited to the package must resolve to
        // OpenActivity.
        assertEquals(launcher.getClassName(), pm.resolveActivity(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(launcher.getPackageName()), 0).activityInfo.name);
        PreferencesActivity activity = open(R.id.menuDrawer_settings_button);

        // One click hides the icon: the component is disabled, showIconLauncher becomes false and
        // the restart toast appears.
        Screens.click(activity, R.id.toggleButtonShowIconLauncher);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(launcher));
        assertFalse(Screens.preferences().getBoolean("showIconLauncher", true));
        assertEquals(activity.getString(R.string.showiconlauncher_reboot), ShadowToast.getTextOfLatestToast());

        // A second click restores both the component state and the preference.
        Screens.click(activity, R.id.toggleButtonShowIconLauncher);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(launcher));
        assertTrue(Screens.preferences().getBoolean("showIconLauncher", false));
    }

    @Test
    public void aboutRatesTheAppAndMailsSupport() {
        PreferencesActivity activity = open(R.id.menuDrawer_about_button);
        assertTrue(Screens.current(activity) instanceof AboutFragment);
        assertNotNull(Screens.shown(activity, AboutFragment.TAG));

        Screens.click(activity, R.id.rateApp);
        // getNextStartedActivity takes the oldest started intent off the queue, so each check
        // reads the intent started by the click just before it.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.selnevio.lwp.materialabstract", rate.getDataString());

        // The support mail must use SENDTO with a mailto address and a subject of "Support "
        // followed by the app name.
        Screens.click(activity, R.id.supportMail);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.support_mail), mail.getDataString());
        assertEquals("Support " + activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void moreAppsOpensTheMakersStorePage() {
        PreferencesActivity activity = open(R.id.menuDrawer_moreApp_button);
        assertTrue(Screens.current(activity) instanceof MoreAppFragment);
        assertNotNull(Screens.shown(activity, "MoreAppFragment"));
        // The toolbar title must switch to the more apps title along with the fragment.
        assertEquals(activity.getString(R.string.title_more_app), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        // The store button opens a market search for the publisher rather than the details page of
        // one app.
        Screens.click(activity, R.id.moreApp_store);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:Selnevio", store.getDataString());
    }
}
