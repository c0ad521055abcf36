/*
 * Shows a grid of the default theme palettes and reports which one the user taps. The constructor
 * fills a list with NUM_THEME palettes from Library.getDefaultPalette, indexed 0 to NUM_THEME-1.
 * onCreateView puts a ThemeAdapter over that list into the grid. Each cell shows the palette at
 * its position and uses that position as its theme id. A tap passes the position to the listener
 * given to getInstance and then dismisses the dialog.
 */
package com.selnevio.lwp.materialabstract.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.library.Library;
import com.selnevio.lwp.materialabstract.library.entity.Palette;
import com.selnevio.lwp.materialabstract.ui.ThemeThumbView;

import java.util.ArrayList;
import java.util.List;

public class DefaultThemeDialog extends DialogFragment {
    public static final String TAG = "DefaultThemeDialog";
    /**
     * Sets both how many default palettes the constructor loads and how many cells the adapter
     * reports.
     */
    public static final int NUM_THEME = 10;
    private GridView gridView;
    private DefaultDialogThemeListener listener;
    private List<Palette> palettes;

    public static DefaultThemeDialog getInstance(DefaultDialogThemeListener listener) {
        DefaultThemeDialog dialog = new DefaultThemeDialog();
        // The listener is held only in this field. When it is null, a tap just dismisses the
        // dialog.
        dialog.listener = listener;

        return dialog;
    }

    public DefaultThemeDialog() {
        Library library = new Library(getActivity());
        palettes = new ArrayList<>();
        // Position i in the list holds the default palette for index i, and getView relies on this
        // when it pairs a cell's position with its palette.
        for (int i = 0; i < NUM_THEME; i++) {
            palettes.add(library.getDefaultPalette(i));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.default_theme_dialog, container);

        // Remove title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        gridView = (GridView) view.findViewById(R.id.defaultThemeListView);
        gridView.setAdapter(new ThemeAdapter());

        return view;
    }

    public interface DefaultDialogThemeListener {
        public void onThemeSelected(int themeId);
    }


    private class ThemeViewHolder {
        ThemeThumbView image;
    }

    /**
     * Theme Adapter
     */
    private class ThemeAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public ThemeAdapter() {
            layoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // This is a fixed count rather than palettes.size(), so the list must hold NUM_THEME
            // entries.
            return NUM_THEME;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified by position alone; getView reads the palette itself from the
            // list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ThemeViewHolder holder;
            // A recycled cell already carries its ThemeViewHolder in its tag, so the child view is
            // looked up only when a new cell is inflated.
            if (v == null) {
                v = layoutInflater.inflate(R.layout.default_theme_item, parent, false);
                holder = new ThemeViewHolder();
                holder.image = (ThemeThumbView) v.findViewById(R.id.themeImage);
                v.setTag(holder);
            } else {
                holder = (ThemeViewHolder) v.getTag();
            }

            // The position doubles as the theme id, so cell 3 shows palette 3 drawn as theme 3,
            // and a tap on it reports 3.
            holder.image.setThemeId(position);
            holder.image.setPalette(palettes.get(position));

            // A new click listener is set on every bind, so a recycled cell reports its current
            // position and not the one it was first built for.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onThemeSelected(position);
                    }

                    dismiss();
                }
            });

            return v;
        }
    }
}
