/*
 * Checks a premium user's editing: the current-theme editor inside PreferencesActivity, the Colors
 * screen, and EditorThemeActivity, started either on its own or from the settings screen. Native
 * graphics mode makes drawn bitmaps hold real pixels, so pictures can be compared. The
 * package-level static helpers at the end are also used by FavouritesTest. drag and tap settle
 * after acting. pick checks the grid's cell count before it taps. editor builds the
 * EditorThemeActivity from the intent the screen last started for a result, and leaves that intent
 * for result to consume later.
 */
package com.selnevio.lwp.materialabstract.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selnevio.lwp.colorpicker.ColorPicker;
import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.Screens;
import com.selnevio.lwp.materialabstract.activity.EditorThemeActivity;
import com.selnevio.lwp.materialabstract.activity.PreferencesActivity;
import com.selnevio.lwp.materialabstract.library.Library;
import com.selnevio.lwp.materialabstract.library.entity.Palette;
import com.selnevio.lwp.materialabstract.ui.ColorButtonSelector;
import com.selnevio.lwp.materialabstract.ui.ThemeThumb;
import com.selnevio.lwp.materialabstract.ui.ThemeThumbLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A premium user's editing: the current-theme editor, Colors, EditorThemeActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PremiumEditingTest {

    @Test
    public void currentThemeEditorLoadsPicksRecoloursAndAutosavesOnLeaving() {
        Screens.makePremium();
        PreferencesActivity activity = Screens.start();
        Library library = new Library(activity);
        // The palette count before any edit. Choosing a palette must not add one, but editing a
        // colour must add exactly one.
        int stored = library.getNumPalette();
        Screens.click(activity, R.id.chooseColorsButton);
        // Cell 4 of the grid must be the fifth palette in getAllPalette order.
        pick(activity, "ChooseColorsDialog", R.id.chooseColorsGrid, stored, 4);
        Palette chosen = library.getAllPalette().get(4);
        assertEquals(chosen.getColor0(), button(activity, R.id.colorButton1).getColor());
        // Leaving for settings autosaves: colors holds the chosen id, no palette is added, and the
        // theme stays "0".
        Screens.click(activity, R.id.menuDrawer_settings_button);
        assertEquals(stored, library.getNumPalette());
        assertEquals("" + chosen.getId(), pref("colors"));
        assertEquals("0", pref("themeid"));

        Screens.click(activity, R.id.menuDrawer_currentTheme_button);
        Screens.click(activity, R.id.materialButton3);
        // The material shows as the cell position minus one: cell 5 gives 4 here, and cell 9 gives
        // 8 in later tests.
        pick(activity, "ChooseMaterialDialog", R.id.chooseMaterialGrid, 39, 5);
        assertEquals(4, button(activity, R.id.materialButton3).getMaterial());
        Screens.click(activity, R.id.changeThemeButton);
        pick(activity, "ChooseThemeDialog", R.id.chooseSceneGrid, 14, 12);
        ColorPicker picker = (ColorPicker) activity.findViewById(R.id.picker);
        ColorButtonSelector colour2 = button(activity, R.id.colorButton2);
        // Selecting colour button 2 loads its colour, which is palette slot color1, into the
        // picker.
        Screens.click(colour2);
        assertTrue(colour2.isSelected());
        assertEquals(chosen.getColor1(), picker.getColor());
        // The picker's centre third is captured before the drag and must differ afterwards, so the
        // picker redraws with the new colour.
        Bitmap preview = centre(picker);
        drag(picker, 0.9f, 0.5f, 0.5f, 0.9f);
        assertNotEquals(chosen.getColor1(), colour2.getColor());
        assertFalse(preview.sameAs(centre(picker)));
        int dragged = colour2.getColor();
        // The saturation and value bars must each change the colour again, and in the end the
        // button must match the picker.
        drag(activity.findViewById(R.id.saturationbar), 0.3f, 0.5f, 0.3f, 0.5f);
        drag(activity.findViewById(R.id.valuebar), 0.6f, 0.5f, 0.6f, 0.5f);
        assertNotEquals(dragged, colour2.getColor());
        assertEquals(picker.getColor(), colour2.getColor());
        Screens.click(activity, R.id.menuDrawer_settings_button);

        // Button n maps to palette slot n-1. The saved palette therefore holds colour button 2 in
        // color1 and material button 3 in material2, next to theme 12.
        Palette saved = library.getPalette(Long.parseLong(pref("colors")));
        assertEquals(stored + 1, library.getNumPalette());
        assertEquals(colour2.getColor(), saved.getColor1());
        assertEquals(4, saved.getMaterial2());
        assertEquals("12", pref("themeid"));
    }

    @Test
    public void colourEditSurvivesAMaterialChoiceAndIsAutosaved() {
        Screens.makePremium();
        PreferencesActivity activity = Screens.start();
        Screens.click(activity, R.id.menuDrawer_currentTheme_button);
        ColorButtonSelector colour2 = button(activity, R.id.colorButton2);
        int original = colour2.getColor();
        Screens.click(colour2);
        drag(activity.findViewById(R.id.picker), 0.9f, 0.5f, 0.5f, 0.9f);
        int edited = colour2.getColor();
        assertNotEquals(original, edited);
        // Choosing a material for another slot must not reset the unsaved colour edit.
        Screens.click(activity, R.id.materialButton5);
        pick(activity, "ChooseMaterialDialog", R.id.chooseMaterialGrid, 39, 5);
        assertEquals(edited, colour2.getColor());
        Screens.click(activity, R.id.menuDrawer_settings_button);
        // The autosave on leaving must keep that edit.
        assertEquals(edited, new Library(activity).getPalette(Long.parseLong(pref("colors"))).getColor1());
    }

    @Test
    public void colorsAddsEditsAndDeletesPalettes() {
        Screens.makePremium();
        Screens.preferences().edit().putString("themeid", "3").commit();
        PreferencesActivity activity = Screens.start();
        Library library = new Library(activity);
        List<Palette> palettes = library.getAllPalette();
        // The library is cut down to its first palette, so the grid counts that follow are known.
        library.clearAllPalette();
        library.addPalette(palettes.get(0));
        Screens.click(activity, R.id.menuDrawer_colors_button);
        GridView grid = (GridView) activity.findViewById(R.id.chooseColorsListView);
        assertEquals(1, grid.getAdapter().getCount());

        // The new action opens the editor. Saving appends a second palette that holds the editor's
        // first colour.
        tap(activity, R.id.menu_colors_new);
        EditorThemeActivity editor = editor(activity);
        drag(editor.findViewById(R.id.picker), 0.9f, 0.5f, 0.5f, 0.1f);
        tap(editor, R.id.menu_themeEditor_save);
        assertTrue(editor.isFinishing());
        Palette added = library.getAllPalette().get(1);
        assertEquals(button(editor, R.id.colorButton1).getColor(), added.getColor0());
        result(activity);
        assertEquals(2, grid.getAdapter().getCount());

        Screens.click(grid.getChildAt(1).findViewById(R.id.editButton));
        editor = editor(activity);
        assertEquals(added.getColor0(), button(editor, R.id.colorButton1).getColor());
        Screens.click(editor, R.id.materialButton2);
        pick(editor, "ChooseMaterialDialog", R.id.chooseMaterialGrid, 39, 9);
        // Back with changes asks first. OK saves in place, so material slot 1 (button 2) becomes 8
        // and no palette is added.
        editor.onBackPressed();
        click(editor, R.id.dialog_ok_confirm);
        assertTrue(editor.isFinishing());
        assertEquals(8, library.getPalette(added.getId()).getMaterial1());
        assertEquals(2, library.getNumPalette());
        result(activity);

        // When the palette stored in colors is deleted, colors must move to the remaining palette.
        Screens.preferences().edit().putString("colors", "" + added.getId()).commit();
        Screens.click(grid.getChildAt(1).findViewById(R.id.deleteButton));
        click(activity, R.id.dialog_ok_confirm);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("" + palettes.get(0).getId(), pref("colors"));
        // Deleting the last palette must add a fallback palette with the default colours of stored
        // theme 3, and store its id.
        Screens.click(grid.getChildAt(0).findViewById(R.id.deleteButton));
        click(activity, R.id.dialog_ok_confirm);
        Palette fallback = library.getAllPalette().get(0);
        assertEquals(library.getDefaultPalette(3).getColor0(), fallback.getColor0());
        assertEquals("" + fallback.getId(), pref("colors"));
    }

    @Test
    public void leavingTheEditorAsksOnlyWhenChanged() {
        Screens.makePremium();
        Intent intent = new Intent().putExtra(EditorThemeActivity.EXTRA_COLOR_ID, 5);
        EditorThemeActivity editor = Robolectric.buildActivity(EditorThemeActivity.class, intent).setup().get();
        // Home with no change must finish without asking.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(editor.isFinishing());

        editor = Robolectric.buildActivity(EditorThemeActivity.class, intent).setup().get();
        // After a drag, back shows ConfirmDialog. Neutral keeps the editor open. Cancel, reached
        // from home, leaves without saving, so palette 5 keeps its old first colour.
        drag(editor.findViewById(R.id.picker), 0.9f, 0.5f, 0.1f, 0.5f);
        editor.onBackPressed();
        click(editor, R.id.dialog_neutral_confirm);
        assertFalse(editor.isFinishing());
        shadowOf(editor).clickMenuItem(android.R.id.home);
        click(editor, R.id.dialog_cancel_confirm);
        assertTrue(editor.isFinishing());
        assertNotEquals(button(editor, R.id.colorButton1).getColor(), new Library(editor).getPalette(5).getColor0());
    }

    @Test
    public void editsAndTheSaveDialogSurviveRecreatingTheEditor() {
        Screens.makePremium();
        // EXTRA_SAVE_ACTION is set here, and the toolbar save item used below must exist.
        Intent intent = new Intent().putExtra(EditorThemeActivity.EXTRA_COLOR_ID, 5).putExtra(EditorThemeActivity.EXTRA_SAVE_ACTION, true);
        ActivityController<EditorThemeActivity> controller = Robolectric.buildActivity(EditorThemeActivity.class, intent).setup();
        EditorThemeActivity editor = controller.get();
        int first = button(editor, R.id.colorButton1).getColor();
        Screens.click(editor, R.id.colorButton2);
        drag(editor.findViewById(R.id.picker), 0.9f, 0.5f, 0.1f, 0.5f);
        int edited = button(editor, R.id.colorButton2).getColor();
        // Back with unsaved edits shows ConfirmDialog. After recreation it must come back with its
        // saveDialog title, and both colours must be as they were.
        editor.onBackPressed();
        Screens.settle();

        editor = controller.recreate().get();
        Screens.settle();
        DialogFragment dialog = Screens.shown(editor, "ConfirmDialog");
        assertEquals(editor.getString(R.string.saveDialog_title), ((TextView) dialog.getView().findViewById(R.id.message_dialog_title)).getText().toString());
        dialog.dismiss();
        assertEquals(first, button(editor, R.id.colorButton1).getColor());
        assertEquals(edited, button(editor, R.id.colorButton2).getColor());
        editor.onBackPressed();
        // Neutral keeps editing, and a material choice on button 2 must keep the colour edit.
        click(editor, R.id.dialog_neutral_confirm);
        Screens.click(editor, R.id.materialButton2);
        pick(editor, "ChooseMaterialDialog", R.id.chooseMaterialGrid, 39, 9);
        assertEquals(edited, button(editor, R.id.colorButton2).getColor());

        // A second recreation must keep material 8 on button 2, and choosing for button 3 must
        // leave it alone.
        editor = controller.recreate().get();
        Screens.settle();
        assertEquals(8, button(editor, R.id.materialButton2).getMaterial());
        Screens.click(editor, R.id.materialButton3);
        pick(editor, "ChooseMaterialDialog", R.id.chooseMaterialGrid, 39, 5);
        assertEquals(8, button(editor, R.id.materialButton2).getMaterial());
        // Saving writes to palette 5 itself, holding both the colour and the material edits.
        tap(editor, R.id.menu_themeEditor_save);
        assertTrue(editor.isFinishing());
        Palette saved = new Library(editor).getPalette(5);
        assertEquals(edited, saved.getColor1());
        assertEquals(8, saved.getMaterial1());
    }

    @Test
    public void currentThemeEditorOpensAMissingPaletteAndAutosavesAnEditOnce() {
        Screens.makePremium();
        // Id 999 is not a stored palette, so the editor must open scene 2's default palette.
        Screens.preferences().edit().putString("colors", "999").putString("themeid", "2").commit();
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        PreferencesActivity activity = controller.get();
        Screens.frames(activity);
        Screens.click(activity, R.id.menuDrawer_currentTheme_button);
        Library library = new Library(activity);
        assertEquals(library.getDefaultPalette(2).getColor1(), button(activity, R.id.colorButton2).getColor());
        int stored = library.getNumPalette();
        drag(activity.findViewById(R.id.picker), 0.9f, 0.5f, 0.5f, 0.9f);
        // Two pause and resume rounds must grow the palette count by only one, and colors must
        // point at the saved edit.
        controller.pause().resume().pause().resume();
        assertEquals(stored + 1, library.getNumPalette());
        assertEquals(button(activity, R.id.colorButton1).getColor(), library.getPalette(Long.parseLong(pref("colors"))).getColor0());
    }

    @Test
    public void themeNineDrawsItsLastLayerWithTheSixthMaterial() {
        // The thumbnails of theme 9 with and without material5 set to 4 must differ, so the last
        // layer is drawn with the sixth material slot.
        ThemeThumbLibrary.loadAll(RuntimeEnvironment.getApplication());
        Palette plain = new Library(RuntimeEnvironment.getApplication()).getDefaultPalette(9);
        Palette textured = new Library(RuntimeEnvironment.getApplication()).getDefaultPalette(9);
        textured.setMaterial5(4);
        assertFalse(thumb(plain).sameAs(thumb(textured)));
    }

    private static Bitmap thumb(Palette palette) {
        ThemeThumb thumb = new ThemeThumb(RuntimeEnvironment.getApplication(), 9);
        thumb.setPalette(palette);
        // A fixed 300 by 300 canvas keeps both pictures the same size for sameAs.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        thumb.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Slides a finger across the view, from and to points given as fractions of its size. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Points are fractions of the view's laid-out size, so a 600-pixel-wide view gets x 540
        // for 0.9. A view of zero size gets every event at 0, 0.
        int w = view.getWidth();
        int h = view.getHeight();
        // Events go straight to the view: down at 0 ms, a single move at 10 ms, and up at 20 ms,
        // with move and up at the same point.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w * fromX, h * fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, w * toX, h * toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, w * toX, h * toY, 0));
        Screens.settle();
    }

    /** Taps a cell of the dialog's grid, after counting its cells. */
    static void pick(FragmentActivity activity, String tag, int gridId, int cells, int position) {
        GridView grid = (GridView) ((DialogFragment) Screens.shown(activity, tag)).getView().findViewById(gridId);
        assertEquals(cells, grid.getAdapter().getCount());
        // Clicks a fresh view from the adapter, with no convertView, instead of an on-screen
        // child, so positions that are not laid out can still be tapped.
        Screens.click(grid.getAdapter().getView(position, null, grid));
    }

    /** Taps a button of the ConfirmDialog. */
    static void click(FragmentActivity activity, int id) {
        // Settles first, so a ConfirmDialog opened by the previous action can be found by its tag.
        Screens.settle();
        Screens.click(((DialogFragment) Screens.shown(activity, "ConfirmDialog")).getView().findViewById(id));
    }

    /** Taps an item of the toolbar's menu, which must be there. */
    static void tap(Activity activity, int id) {
        // Fails with a plain assertion if the menu item is missing, before the click is sent.
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id));
        shadowOf(activity).clickMenuItem(id);
        Screens.settle();
    }

    static String pref(String key) {
        return Screens.preferences().getString(key, null);
    }

    static void result(Activity activity) {
        // Delivers RESULT_OK with no data for the activity started last, as if the editor had
        // returned. getNextStartedActivity also removes that intent from the queue.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        Screens.settle();
    }

    static ColorButtonSelector button(Activity activity, int id) {
        return (ColorButtonSelector) activity.findViewById(id);
    }

    /** Opens the EditorThemeActivity that the settings screen started. */
    static EditorThemeActivity editor(Activity activity) {
        // Peeks without consuming, so a later result call can still take the same started intent.
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EditorThemeActivity.class, started).setup().get();
    }

    private static Bitmap centre(View picker) {
        Bitmap bitmap = Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(bitmap));
        // Keeps the middle third in both directions: a 900 by 900 picker gives the square from 300
        // to 600.
        return Bitmap.createBitmap(bitmap, picker.getWidth() / 3, picker.getHeight() / 3, picker.getWidth() / 3, picker.getHeight() / 3);
    }
}
