/*
 * Checks a free user's flows on PreferencesActivity. Picking a theme in the default-theme dialog
 * stores its id and redraws the current thumb. Buying premium ends in the buy error, and
 * IS_PREMIUM stays false. Message and option dialogs keep their texts when the activity is
 * recreated. A failed inventory query turns payments off. Drawer entries switch the screen, the
 * selector and the title. The rate dialog appears on the eleventh start. Dialog fragments are
 * looked up by tag, and a null from Screens.shown counts as the dialog being gone. The two billing
 * listeners on the activity are called directly with IabResult values.
 */
package com.selnevio.lwp.materialabstract.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevio.lwp.iab.IabResult;
import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.Screens;
import com.selnevio.lwp.materialabstract.fragment.AboutFragment;
import com.selnevio.lwp.materialabstract.fragment.DefaultThemeFragment;
import com.selnevio.lwp.materialabstract.fragment.MoreAppFragment;
import com.selnevio.lwp.materialabstract.fragment.SettingsFragment;
import com.selnevio.lwp.materialabstract.library.Library;
import com.selnevio.lwp.materialabstract.ui.ThemeThumbView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A free user's flows from the settings start: choose a theme, buy premium, the drawer, the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class FreeUserFlowsTest {

    @Test
    public void chooseThemeStoresItAndRedrawsTheThumb() {
        PreferencesActivity activity = Screens.start();
        // The change-theme action opens the same dialog. It is dismissed here so that the thumb
        // click below is checked on its own.
        Screens.click(activity, R.id.changeThemeAction);
        ((DialogFragment) Screens.shown(activity, "DefaultThemeDialog")).dismiss();
        Screens.click(activity, R.id.currentThemeThumb);
        DialogFragment dialog = Screens.shown(activity, "DefaultThemeDialog");
        GridView grid = (GridView) dialog.getView().findViewById(R.id.defaultThemeListView);
        // Ten themes. The last cell, built through the adapter with no convertView, must also hold
        // a ThemeThumbView.
        assertEquals(10, grid.getAdapter().getCount());
        assertTrue(grid.getAdapter().getView(9, null, grid).findViewById(R.id.themeImage) instanceof ThemeThumbView);

        // Clicking the thumb of the child at grid position 3 must close the dialog and store theme
        // id "3".
        Screens.click(grid.getChildAt(3).findViewById(R.id.themeImage));

        assertNull(Screens.shown(activity, "DefaultThemeDialog"));
        assertEquals("3", Screens.preferences().getString("themeid", null));
        // The expected thumb is built separately from theme 3 and its default palette. Both thumbs
        // are drawn on window-sized bitmaps and compared pixel by pixel.
        ThemeThumbView expected = new ThemeThumbView(activity, null);
        expected.setThemeId(3);
        expected.setPalette(new Library(activity).getDefaultPalette(3));
        assertTrue(picture(activity, expected).sameAs(picture(activity, activity.findViewById(R.id.currentThemeThumb))));
    }

    @Test
    public void buyPremiumEndsInTheBuyErrorAndTheUserStaysFree() {
        PreferencesActivity activity = Screens.start();
        Screens.click(activity, R.id.menuDrawer_full_version_button);
        // Cancel closes the buy dialog without showing any message dialog.
        Screens.click(((DialogFragment) Screens.shown(activity, "BuyDialog")).getView().findViewById(R.id.dialog_buy_cancel));
        assertNull(Screens.shown(activity, "BuyDialog"));
        assertNull(Screens.shown(activity, "MessageDialog"));

        Screens.click(activity, R.id.buyPremiumVersion);
        // Confirm from the second entry point must close the buy dialog and show the message
        // dialog titled buy_error. The user must stay free both in the activity and in the stored
        // flag.
        Screens.click(((DialogFragment) Screens.shown(activity, "BuyDialog")).getView().findViewById(R.id.dialog_buy_confirm));
        assertNull(Screens.shown(activity, "BuyDialog"));
        DialogFragment error = Screens.shown(activity, "MessageDialog");
        assertEquals(activity.getString(R.string.buy_error), ((TextView) error.getView().findViewById(R.id.message_dialog_title)).getText().toString());
        assertFalse(activity.isPremium());
        assertFalse(Screens.preferences().getBoolean("IS_PREMIUM", false));

        Screens.click(activity, R.id.menuDrawer_settings_button);
        // On a free user, the double-tap type setting must open the buy dialog instead of its
        // options.
        Screens.click(activity, R.id.layoutDoubleTapType);
        assertNotNull(Screens.shown(activity, "BuyDialog"));
    }

    @Test
    public void messageAndOptionDialogsKeepTheirTextsWhenTheScreenIsRecreated() {
        // Built with a controller instead of Screens.start, so that the same activity can be
        // recreated.
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        Screens.frames(controller.get());
        Screens.click(controller.get(), R.id.menuDrawer_full_version_button);
        Screens.click(((DialogFragment) Screens.shown(controller.get(), "BuyDialog")).getView().findViewById(R.id.dialog_buy_confirm));
        // The recreated activity must show the message dialog again, holding the buy_error_desc
        // text.
        PreferencesActivity activity = controller.recreate().get();
        Screens.settle();
        DialogFragment error = Screens.shown(activity, "MessageDialog");
        assertEquals(activity.getString(R.string.buy_error_desc), ((TextView) error.getView().findViewById(R.id.message_dialog_text)).getText().toString());
        error.dismiss();

        Screens.click(activity, R.id.menuDrawer_settings_button);
        Screens.click(activity, R.id.layoutPerformance);
        // After recreation, the performance option dialog must come back with one row per
        // performance_label entry and with its title.
        activity = controller.recreate().get();
        Screens.settle();
        DialogFragment options = Screens.shown(activity, "OptionDialog");
        ListView list = (ListView) options.getView().findViewById(R.id.optionListView);
        assertEquals(activity.getResources().getStringArray(R.array.performance_label).length, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.settings_performance), ((TextView) options.getView().findViewById(R.id.optionDialogTitle)).getText().toString());
    }

    @Test
    public void failedInventoryTurnsPaymentsOffAndCancelledPurchaseIsNotAnError() {
        PreferencesActivity activity = Screens.start();
        // A purchase result with code -1005 and the text "User cancelled." must not lead to a
        // message dialog.
        activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(-1005, "User cancelled."), null);
        Screens.settle();
        assertNull(Screens.shown(activity, "MessageDialog"));

        // An inventory result with code 6 must show a plain AlertDialog titled buy_error and clear
        // paymentEnabled.
        activity.mGotInventoryListener.onQueryInventoryFinished(new IabResult(6, "Error refreshing inventory."), null);
        Screens.settle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.buy_error), shadowOf(alert).getTitle().toString());
        assertFalse(activity.paymentEnabled);
        Screens.click(activity, R.id.buyPremiumVersion);
        // With payments off, confirming a purchase must still end in the message dialog.
        Screens.click(((DialogFragment) Screens.shown(activity, "BuyDialog")).getView().findViewById(R.id.dialog_buy_confirm));
        assertNotNull(Screens.shown(activity, "MessageDialog"));
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndClose() {
        PreferencesActivity activity = Screens.start();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        // The four arrays are parallel: entry i's button, selector, fragment class and action-bar
        // title belong together.
        int[] buttons = {R.id.menuDrawer_settings_button, R.id.menuDrawer_about_button, R.id.menuDrawer_moreApp_button, R.id.menuDrawer_currentTheme_button};
        int[] selectors = {R.id.menuDrawer_settings_selector, R.id.menuDrawer_about_selector, R.id.menuDrawer_moreApp_selector, R.id.menuDrawer_currentTheme_selector};
        Class<?>[] screens = {SettingsFragment.class, AboutFragment.class, MoreAppFragment.class, DefaultThemeFragment.class};
        int[] titles = {R.string.title_settings, R.string.title_about, R.string.title_more_app, R.string.menuDrawer_chooseTheme};
        for (int i = 0; i < buttons.length; i++) {
            // The drawer is reopened for every entry, and it must be open before the click.
            activity.openDrawerMenu();
            Screens.frames(activity);
            assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
            Screens.click(activity, buttons[i]);
            assertTrue(screens[i].isInstance(Screens.current(activity)));
            // Only the clicked entry's selector may be visible.
            for (int selector : selectors) {
                assertEquals(selector == selectors[i], activity.findViewById(selector).getVisibility() == View.VISIBLE);
            }
            assertEquals(activity.getString(titles[i]), activity.getSupportActionBar().getTitle().toString());
            // After the click and further frames, the drawer must have closed.
            Screens.frames(activity);
            assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        }
        Object shown = Screens.current(activity);
        // Clicking the entry of the screen already shown must keep the same fragment instance.
        Screens.click(activity, R.id.menuDrawer_currentTheme_button);
        assertSame(shown, Screens.current(activity));
        // For a free user the colors entry is hidden and the full-version entry is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.menuDrawer_colors_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menuDrawer_full_version_button).getVisibility());
    }

    @Test
    public void drawerOfAPremiumUserShowsColorsNotFullVersion() {
        Screens.makePremium();
        PreferencesActivity activity = Screens.start();
        // For a premium user the visibility of the two entries is reversed, and the current-theme
        // entry reads as edit instead of choose.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menuDrawer_colors_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.menuDrawer_full_version_button).getVisibility());
        assertEquals(activity.getString(R.string.menuDrawer_edit_current_theme), ((TextView) activity.findViewById(R.id.menuDrawer_currentTheme)).getText().toString());
    }

    @Test
    public void eleventhStartAsksToRate() {
        // A stored count of 10 makes this start the eleventh, which must show the rate dialog.
        Screens.preferences().edit().putInt("PREF_NUM_SHOW_PREFERENCES", 10).commit();
        PreferencesActivity activity = Screens.start();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.settings_rate_app_title), shadowOf(rate).getTitle().toString());
        // The neutral button closes the dialog and leaves rateApp true, so the next start asks
        // again.
        Screens.click(rate.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertFalse(rate.isShowing());
        assertTrue(Screens.preferences().getBoolean("rateApp", true));

        activity = Screens.start();
        rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // The positive button must start an ACTION_VIEW intent to this package's store page and
        // set rateApp to false.
        Screens.click(rate.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.selnevio.lwp.materialabstract", store.getDataString());
        assertFalse(Screens.preferences().getBoolean("rateApp", true));

        // With rateApp restored to true, the negative button must also set it to false.
        Screens.preferences().edit().putBoolean("rateApp", true).commit();
        Screens.start();
        rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        Screens.click(rate.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(Screens.preferences().getBoolean("rateApp", true));
    }

    @Test
    public void rateCounterCountsTenStartsOnlyWhileRatingIsWanted() {
        // Starting from 9, a start raises the count to 10 without asking; the dialog comes at the
        // following start.
        Screens.preferences().edit().putInt("PREF_NUM_SHOW_PREFERENCES", 9).commit();
        Screens.start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(10, Screens.preferences().getInt("PREF_NUM_SHOW_PREFERENCES", 0));

        // With rateApp false, the count must stay at 3 and no dialog may appear.
        Screens.preferences().edit().putBoolean("rateApp", false).putInt("PREF_NUM_SHOW_PREFERENCES", 3).commit();
        Screens.start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, Screens.preferences().getInt("PREF_NUM_SHOW_PREFERENCES", 0));
    }

    /** Window-sized, as Screens.frames draws: ThemeThumb keeps the size of the first canvas it draws on. */
    private static Bitmap picture(PreferencesActivity activity, View view) {
        View window = activity.getWindow().getDecorView();
        // The canvas is the size of the decor view, not of the drawn view, so both thumbs draw on
        // canvases of equal size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
