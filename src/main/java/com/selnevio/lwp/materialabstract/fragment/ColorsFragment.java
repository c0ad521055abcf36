/*
 * Lists all saved palettes in a grid drawn with one theme and lets the user add, edit or delete
 * them. The theme id comes from the arguments, or from saved state after recreation, and is
 * written back in onSaveInstanceState. updateUI reloads every palette from Library and sets a
 * fresh ColorsAdapter. The menu's new item and each cell's edit button open EditorThemeActivity,
 * and onActivityResult reloads the list when the editor returns. Deleting goes through a
 * ConfirmDialog and keeps the active palette id in the "colors" preference pointing at an existing
 * palette.
 */
package com.selnevio.lwp.materialabstract.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.Utils;
import com.selnevio.lwp.materialabstract.activity.EditorThemeActivity;
import com.selnevio.lwp.materialabstract.dialog.ConfirmDialog;
import com.selnevio.lwp.materialabstract.library.Library;
import com.selnevio.lwp.materialabstract.library.entity.Palette;
import com.selnevio.lwp.materialabstract.ui.ThemeThumbView;

import java.util.List;

/**
 * Colors Fragment
 */
public class ColorsFragment extends BaseFragment {
    public static final String TAG = "ColorsFragment";
    /**
     * The same key is used in the arguments and in saved state, so onCreate can read the theme id
     * from either.
     */
    private static final String BUNDLE_THEME_ID = "THEME_ID";
    private GridView colorList;
    private List<Palette> paletteList;
    private ColorsAdapter colorsAdapter;
    /**
     * Every thumbnail is drawn with this theme. It is also sent to the editor for new palettes and
     * used for the default palette that is added when the last palette is deleted.
     */
    private int themeId;
    /**
     * These request codes let onActivityResult tell an edit apart from a new palette.
     */
    public static final int CODE_EDIT_COLOR = 10004;
    public static final int CODE_NEW_COLOR = 10005;

    public static ColorsFragment getInstance(int themeId) {
        ColorsFragment fragment = new ColorsFragment();
        Bundle extras = new Bundle();
        extras.putInt(BUNDLE_THEME_ID, themeId);
        fragment.setArguments(extras);

        return fragment;
    }

    public ColorsFragment() {
        super(TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so a restored fragment keeps the id
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            themeId = savedInstanceState.getInt(BUNDLE_THEME_ID);
        } else {
            themeId = getArguments().getInt(BUNDLE_THEME_ID);
        }

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_THEME_ID, themeId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        colorList = (GridView) view.findViewById(R.id.chooseColorsListView);

        updateUI();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only the items from R.menu.colors in the menu.
        menu.clear();
        inflater.inflate(R.menu.colors, menu);
        Utils.d("MENU - creato menu del fragment");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_colors_new:
                Intent editorIntent = new Intent(getActivity(), EditorThemeActivity.class);
                editorIntent.putExtra("EXTRA_THEME_ID", themeId);
                // The new-palette request sends color id 0 and EXTRA_SAVE_ACTION true. The edit
                // path instead sends the palette's own id and no save flag.
                editorIntent.putExtra("EXTRA_COLOR_ID", 0);
                editorIntent.putExtra("EXTRA_SAVE_ACTION", true);
                startActivityForResult(editorIntent, CODE_NEW_COLOR);
                break;
        }

        // Every item, including the one handled above, still goes on to the base handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cases reload the palettes whatever resultCode is. A new palette rebuilds the
        // adapter, while an edit keeps the adapter and refreshes it.
        switch (requestCode) {
            case CODE_NEW_COLOR:
                updateUI();
                break;
            case CODE_EDIT_COLOR:
                // The existing adapter reads paletteList on every call, so swapping the list and
                // notifying is enough.
                Library library = new Library(getActivity());
                paletteList = library.getAllPalette();
                colorsAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.choose_colors_fragment;
    }

    @Override
    public void updateUI() {
        // A new adapter is created each time. The edit and delete paths notify whichever adapter
        // was set last through colorsAdapter.
        Library library = new Library(getActivity());
        paletteList = library.getAllPalette();
        colorsAdapter = new ColorsAdapter();
        colorList.setAdapter(colorsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // showADV comes from BaseFragment and runs on every resume.
        showADV();
    }

    @Override
    public int getTitleId() {
        return R.string.title_colors;
    }

    /**
     * Contextual Action bar callback
     */
    public class ActionBarCallback implements ActionMode.Callback {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            item.getItemId();
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Inflates the colors menu for a contextual action mode. onActionItemClicked returns
            // false, so clicks there are not consumed.
            actionMode.getMenuInflater().inflate(R.menu.colors, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }
    }

    /**
     * Color Item View
     */
    private class ColorsHolder {
        ThemeThumbView image;
        View editButton;
        View deleteButton;
    }

    /**
     * Grid Color Adapter
     */
    private class ColorsAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public ColorsAdapter() {
            layoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // Reads the current paletteList field, so replacing that field and calling
            // notifyDataSetChanged updates the grid.
            return paletteList.size();
        }

        @Override
        public Palette getItem(int position) {
            return paletteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the palettes' own ids, not positions; the edit and delete buttons pass
            // them to the editor and to Library.
            return paletteList.get(position).getId();
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            final ColorsHolder holder;
            if (v == null) {
                v = layoutInflater.inflate(R.layout.color_item, parent, false);
                holder = new ColorsHolder();
                holder.image = (ThemeThumbView) v.findViewById(R.id.image);
                holder.editButton = v.findViewById(R.id.editButton);
                holder.deleteButton = v.findViewById(R.id.deleteButton);
                v.setTag(holder);
            } else {
                holder = (ColorsHolder) v.getTag();
            }

            // resetMaterial runs before the new palette and theme id are applied, and invalidate
            // then asks for a redraw with them.
            holder.image.resetMaterial();
            holder.image.setPalette(getItem(position));
            holder.image.setThemeId(themeId);
            holder.image.invalidate();

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The edit path takes the theme id from the "themeid" preference, which is
                    // stored as a string, parsed here and defaults to 0. It does not use this
                    // fragment's themeId field.
                    int themeId = Integer.parseInt(sharedPreferences.getString("themeid", String.valueOf(0)));
                    int paletteId = (int) getItemId(position);
                    Intent editorIntent = new Intent(getActivity(), EditorThemeActivity.class);
                    editorIntent.putExtra("EXTRA_THEME_ID", themeId);
                    editorIntent.putExtra("EXTRA_COLOR_ID", paletteId);
                    startActivityForResult(editorIntent, CODE_EDIT_COLOR);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfirmDialog dialog = ConfirmDialog.getInstance(R.string.remove_palette_title, R.string.remove_palette_msg);
                    dialog.setConfirmButton(R.string.ok, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onClickListener() {
                            Library library = new Library(getActivity());
                            // The active palette id is read as a string preference with a default
                            // of 1 and compared with the removed id. For example, if "colors"
                            // holds "5" and palette 5 is removed, the fallback below runs.
                            int currentPaletteId = Integer.parseInt(sharedPreferences.getString("colors", String.valueOf(1)));
                            long paletteId = getItemId(position);
                            library.removePalette(paletteId);
                            paletteList = library.getAllPalette();

                            // The removed palette was the active one: fall back to another
                            if (currentPaletteId == paletteId) {
                                Palette p;
                                // If no palette is left, the default palette for this fragment's
                                // theme is added and the list is reloaded, so the preference
                                // points at a stored palette. Otherwise the first remaining
                                // palette becomes active.
                                if (paletteList.size() == 0) {
                                    p = library.getDefaultPalette(themeId);
                                    library.addPalette(p);
                                    paletteList = library.getAllPalette();
                                } else {
                                    p = paletteList.get(0);
                                }
                                // Written as a string so that it matches how it is parsed above.
                                sharedPreferences.putString("colors", "" + p.getId());
                            }

                            // paletteList was replaced before this call, so the grid redraws
                            // without the removed cell.
                            colorsAdapter.notifyDataSetChanged();
                        }
                    });

                    // The cancel listener does nothing, but ConfirmDialog shows the cancel button
                    // only when a non-null listener is set.
                    dialog.setCancelButton(R.string.cancel, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onClickListener() {
                        }
                    });


                    dialog.show(getFragmentManager(), ConfirmDialog.TAG);
                }
            });

            return v;
        }

    }
}
