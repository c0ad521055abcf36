/*
 * Checks favourites for a premium user, using the helpers statically imported from
 * PremiumEditingTest. The Favourites screen starts empty, adds a favourite through
 * EditorThemeActivity, edits it and removes it again. The current-theme editor's toolbar toggles
 * the current palette's favourite flag and loads a favourite chosen from a dialog. Changes made in
 * a started editor reach the settings screen only once result has delivered RESULT_OK for the
 * activity that screen last started.
 */
package com.selnevio.lwp.materialabstract.fragment;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.Screens;
import com.selnevio.lwp.materialabstract.activity.EditorThemeActivity;
import com.selnevio.lwp.materialabstract.activity.PreferencesActivity;
import com.selnevio.lwp.materialabstract.library.Library;
import com.selnevio.lwp.materialabstract.library.entity.Palette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.selnevio.lwp.materialabstract.fragment.PremiumEditingTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites, from the drawer's Favourites screen and from the current-theme editor. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void favouritesScreenAddsEditsAndRemovesFavourites() {
        Screens.makePremium();
        PreferencesActivity activity = Screens.start();
        Library library = new Library(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menuDrawer_favourites_button).getVisibility());
        Screens.click(activity, R.id.menuDrawer_favourites_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menuDrawer_favourites_selector).getVisibility());
        GridView grid = (GridView) activity.findViewById(R.id.favouriteGridView);
        View empty = activity.findViewById(R.id.favouriteEmptyLayout);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The add-first action starts the editor. Theme 7 is picked among 14 scenes before saving.
        Screens.click(activity, R.id.favouriteAddFirstAction);
        EditorThemeActivity editor = editor(activity);
        Screens.click(editor, R.id.changeThemeButton);
        pick(editor, "ChooseThemeDialog", R.id.chooseSceneGrid, 14, 7);
        tap(editor, R.id.menu_themeEditor_save);
        assertTrue(editor.isFinishing());
        result(activity);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        // The first favourite must carry the theme chosen in the editor.
        Palette favourite = library.getAllPalette(true).get(0);
        assertEquals(7, favourite.getThemeId());
        tap(activity, R.id.menu_favourite_new);
        // The new-favourite menu action must start an editor flagged with EXTRA_IS_FAVOURITE.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra(EditorThemeActivity.EXTRA_IS_FAVOURITE, false));

        Screens.click(grid.getChildAt(0).findViewById(R.id.editButton));
        editor = editor(activity);
        // A drag on the picker changes the first colour, and saving must write it to the same
        // palette id.
        drag(editor.findViewById(R.id.picker), 0.9f, 0.5f, 0.5f, 0.9f);
        tap(editor, R.id.menu_themeEditor_save);
        assertEquals(button(editor, R.id.colorButton1).getColor(), library.getPalette(favourite.getId()).getColor0());
        result(activity);

        // Removing a favourite clears its flag but keeps the palette, together with its theme 7.
        Screens.click(grid.getChildAt(0).findViewById(R.id.deleteButton));
        click(activity, R.id.dialog_ok_confirm);
        assertEquals(View.VISIBLE, empty.getVisibility());
        Palette removed = library.getPalette(favourite.getId());
        assertFalse(removed.isFavourite());
        assertEquals(7, removed.getThemeId());
    }

    @Test
    public void editorTogglesTheCurrentPaletteAndLoadsAChosenFavourite() {
        Screens.makePremium();
        Screens.preferences().edit().putString("themeid", "9").commit();
        Library library = new Library(RuntimeEnvironment.getApplication());
        // Palettes 1 and 2 become favourites, with 0 and 4 as the second argument. Later, choosing
        // palette 2 stores themeid 4.
        library.addFavourite(library.getPalette(1), 0);
        library.addFavourite(library.getPalette(2), 4);
        PreferencesActivity activity = Screens.start();
        // The toggle below acts on palette 1, so palette 1 is the current palette at this start,
        // and the filled icon shows it as a favourite.
        assertEquals(R.drawable.ic_favorite, icon(activity));

        tap(activity, R.id.menu_themeEditor_favourite);
        assertFalse(library.getPalette(1).isFavourite());
        assertEquals(R.drawable.ic_favorite_outline, icon(activity));
        // Adding the favourite again records the stored theme 9 in place of the 0 it was added
        // with.
        tap(activity, R.id.menu_themeEditor_favourite);
        assertTrue(library.getPalette(1).isFavourite());
        assertEquals(9, library.getPalette(1).getThemeId());
        assertEquals(R.drawable.ic_favorite, icon(activity));

        tap(activity, R.id.menu_themeEditor_chooseFavourite);
        // The favourite dialog must list two cells, and position 1 must load palette 2 into the
        // editor.
        pick(activity, "ChooseFavouriteDialog", R.id.chooseSceneGrid, 2, 1);
        assertEquals(library.getPalette(2).getColor0(), button(activity, R.id.colorButton1).getColor());
        // Leaving for About commits the choice, so colors becomes "2" and themeid becomes "4".
        Screens.click(activity, R.id.menuDrawer_about_button);
        assertEquals("2", pref("colors"));
        assertEquals("4", pref("themeid"));
    }

    private static int icon(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Returns the drawable resource the favourite menu item's icon was created from, so the
        // filled and outline states can be compared by id.
        return shadowOf(toolbar.getMenu().findItem(R.id.menu_themeEditor_favourite).getIcon()).getCreatedFromResId();
    }
}
