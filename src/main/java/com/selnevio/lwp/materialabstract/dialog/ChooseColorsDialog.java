/*
 * Shows every palette from the library in a grid, each drawn as a thumbnail of the theme passed to
 * getInstance, and reports the tapped palette's id to the listener before closing. The palette
 * list is loaded in onCreateView and the adapter reads it from the dialog's field, so the adapter
 * works only after that load.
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

import java.util.List;

public class ChooseColorsDialog extends DialogFragment {

    public static final String TAG ="ChooseColorsDialog";

    private ChooseColorsDialogListener listener;
    private List<Palette> paletteList;
    private int themeId;

    /**
     * themeId decides which theme every thumbnail draws; only the palette differs from cell to
     * cell.
     */
    public static ChooseColorsDialog getInstance(ChooseColorsDialogListener listener, int themeId) {
        ChooseColorsDialog chooseColorsDialog = new ChooseColorsDialog();
        chooseColorsDialog.listener = listener;
        chooseColorsDialog.themeId = themeId;
        return chooseColorsDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_colors_dialog, container);
        Library library = new Library(getActivity());
        // Loaded each time the view is created, so palettes added since the last opening appear.
        paletteList = library.getAllPalette();

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        GridView colorsList = (GridView) view.findViewById(R.id.chooseColorsGrid);
        colorsList.setAdapter(new ColorsAdapter());
        return view;
    }

    private class ColorsAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public ColorsAdapter() {
            layoutInflater = LayoutInflater.from(getActivity());
        }

        public int getCount() {
            return paletteList.size();
        }

        public Palette getItem(int position) {
            return paletteList.get(position);
        }

        /**
         * Returns the palette's stored id, not the grid position; this is the value onChooseColor
         * receives.
         */
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        public View getView(final int position, View view, ViewGroup parent) {
            ColorHolder holder;
            // A recycled cell keeps its holder in its tag, so the thumbnail lookup runs only when
            // a new cell is inflated.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.color_dialog_item, parent, false);
                holder = new ColorHolder();
                holder.image = (ThemeThumbView)view.findViewById(R.id.image);
                view.setTag(holder);
            } else {
                holder = (ColorHolder) view.getTag();
            }

            // resetMaterial clears the material left on the view by the cell's earlier use before
            // the new palette and theme are set; invalidate then forces a redraw with them.
            holder.image.resetMaterial();
            holder.image.setPalette(getItem(position));
            holder.image.setThemeId(themeId);
            holder.image.invalidate();

            // A fresh listener is set on every bind so that a recycled cell reports its current
            // position, not the one it was first inflated for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The long id from getItemId is narrowed to int for the listener.
                        listener.onChooseColor((int)getItemId(position));
                    }
                    dismiss();

                }
            });

            return view;
        }

    }

    private static class ColorHolder {
        ThemeThumbView image;
    }

    public interface ChooseColorsDialogListener {
        void onChooseColor(int id);
    }

}
