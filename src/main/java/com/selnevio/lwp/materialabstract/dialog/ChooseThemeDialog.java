/*
 * Shows one thumbnail per theme in a grid and reports the tapped cell's position as the theme id
 * before closing. In premium mode every theme is drawn with the single palette given to
 * getInstance. Otherwise each theme is drawn with the library's default palette for that position.
 * The grid position is the theme id throughout.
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
import com.selnevio.lwp.materialabstract.ui.ThemeThumbLibrary;
import com.selnevio.lwp.materialabstract.ui.ThemeThumbView;

public class ChooseThemeDialog extends DialogFragment {

    public static final String TAG ="ChooseThemeDialog";

    private ChooseThemeDialogListener listener;
    private Palette palette;
    private boolean isPremium;

    /**
     * palette is read only when isPremium is true, so it is never used for non-premium callers.
     */
    public static ChooseThemeDialog getInstance(ChooseThemeDialogListener listener, Palette palette, boolean isPremium) {
        ChooseThemeDialog chooseThemeDialog = new ChooseThemeDialog();
        chooseThemeDialog.listener = listener;
        chooseThemeDialog.palette= palette;
        chooseThemeDialog.isPremium = isPremium;
        return chooseThemeDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_scene_dialog, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        GridView sceneList = (GridView) view.findViewById(R.id.chooseSceneGrid);
        sceneList.setAdapter(new ThemeAdapter());
        return view;
    }

    private class ThemeAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public ThemeAdapter() {
            layoutInflater = LayoutInflater.from(getActivity());
        }

        public int getCount() {
            // One cell per theme, so the theme ids used here run from 0 to NUM_THEME - 1.
            return ThemeThumbLibrary.NUM_THEME;
        }

        /**
         * Position and id are the same: the cell index is the theme id.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {
            SceneHolder holder;
            // A recycled cell keeps its holder in its tag, so the thumbnail lookup runs only for
            // new cells.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.theme_item, parent, false);
                holder = new SceneHolder();
                holder.image = (ThemeThumbView)view.findViewById(R.id.themeImage);
                view.setTag(holder);
            } else {
                holder = (SceneHolder) view.getTag();
            }

            if (isPremium){
                holder.image.setPalette(palette);
            } else {
                // A Library is created for each bound cell to fetch the default palette for the
                // theme at this position.
                Library library = new Library(getActivity());
                holder.image.setPalette(library.getDefaultPalette(position));
            }
            // The position is the theme id, matching the default palette chosen above for the same
            // position.
            holder.image.setThemeId(position);
            holder.image.invalidate();

            // The listener is set on every bind so a recycled cell reports the position it now
            // shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // sceneId is the grid position, from 0 to NUM_THEME - 1.
                        listener.onChooseScene(position);
                    }
                    dismiss();
                }
            });

            return view;
        }

    }

    private static class SceneHolder {
        ThemeThumbView image;
    }

    public interface ChooseThemeDialogListener {
        void onChooseScene(int sceneId);
    }

}
