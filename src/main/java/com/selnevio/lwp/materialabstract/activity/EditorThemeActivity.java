/*
 * Hosts a single ThemeEditorFragment for one theme and palette, with the up arrow shown. The theme
 * id, palette id, save-action flag and favourite flag come from the launching intent on first
 * start and from the saved state after recreation; onSaveInstanceState writes them back under the
 * same keys. The editor's save action saves and closes the screen. Back and up ask the fragment
 * through checkSave, and the screen closes only when the fragment calls onClose.
 */
package com.selnevio.lwp.materialabstract.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.fragment.ThemeEditorFragment;

public class EditorThemeActivity extends BaseActivity {
    /**
     * These keys are used both for the launching intent's extras and for the saved-instance
     * bundle.
     */
    public static final String EXTRA_THEME_ID = "EXTRA_THEME_ID";
    public static final String EXTRA_COLOR_ID = "EXTRA_COLOR_ID";
    public static final String EXTRA_SAVE_ACTION = "EXTRA_SAVE_ACTION";
    public static final String EXTRA_IS_FAVOURITE = "EXTRA_IS_FAVOURITE";

    private ThemeEditorFragment fragment;
    private int themeId;
    private int paletteId;
    private boolean saveAction;
    private boolean isFavourite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs the layout to have a toolbar, because BaseActivity sets the action bar only
        // when it finds one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState != null) {
            themeId = savedInstanceState.getInt(EXTRA_THEME_ID);
            paletteId = savedInstanceState.getInt(EXTRA_COLOR_ID);
            saveAction = savedInstanceState.getBoolean(EXTRA_SAVE_ACTION);
            isFavourite = savedInstanceState.getBoolean(EXTRA_IS_FAVOURITE);
        } else {
            themeId = getIntent().getIntExtra(EXTRA_THEME_ID, 0);
            // Defaults when an extra is missing are theme 0, palette 1 and no save action;
            // isFavourite falls back to its field value, false.
            paletteId = getIntent().getIntExtra(EXTRA_COLOR_ID, 1);
            saveAction = getIntent().getBooleanExtra(EXTRA_SAVE_ACTION, false);
            isFavourite = getIntent().getBooleanExtra(EXTRA_IS_FAVOURITE, isFavourite);
        }
        ThemeEditorFragment.OnThemeEditorActionListener actionListener = new ThemeEditorFragment.OnThemeEditorActionListener() {
            @Override
            public void onSave() {
                // The edit is stored through the fragment before the activity finishes.
                fragment.save();
                finish();
            }
        };
        // After recreation the system has restored the editor with its unsaved edits: it is kept
        // and given the listener again.
        fragment = (ThemeEditorFragment) getSupportFragmentManager().findFragmentByTag(ThemeEditorFragment.TAG);
        if (fragment == null) {
            fragment = ThemeEditorFragment.getInstance(preferences, themeId, paletteId, false, false, saveAction, isFavourite, actionListener);
        } else {
            fragment.setActionListener(actionListener);
        }
        // The editor is not put on the back stack, so it is the only screen in the container and
        // back is handled by onBackPressed.
        replaceFragment(fragment, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_THEME_ID, themeId);
        outState.putInt(EXTRA_COLOR_ID, paletteId);
        outState.putBoolean(EXTRA_SAVE_ACTION, saveAction);
        outState.putBoolean(EXTRA_IS_FAVOURITE, isFavourite);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_editor_theme;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called. Back closes the activity only through the
        // fragment's onClose callback, and does nothing when the editor is not visible.
        if (fragment != null && fragment.isVisible()) {
            fragment.checkSave(new ThemeEditorFragment.OnCurrentThemeFragmentListener() {
                @Override
                public void onClose() {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like back and is reported as handled even when the editor is not
                // visible.
                if (fragment != null && fragment.isVisible()) {
                    fragment.checkSave(new ThemeEditorFragment.OnCurrentThemeFragmentListener() {
                        @Override
                        public void onClose() {
                            finish();
                        }
                    });
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An ad is requested on each resume, after replaceFragment in onCreate has hidden the
        // banner.
        showADV();
    }
}
