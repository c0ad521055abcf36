/*
 * Fills a grid with the palettes the library returns for getAllPalette(true). Each thumbnail is
 * drawn with that palette's own theme id. Tapping a cell passes the whole Palette object to the
 * listener and then closes the dialog. The list is loaded in onCreateView and read by the adapter
 * through the dialog's field.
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

public class ChooseFavouriteDialog extends DialogFragment {

    public static final String TAG ="ChooseFavouriteDialog";

    private ChooseFavouriteDialogListener listener;
    private List<Palette> favourites;

    public static ChooseFavouriteDialog getInstance(ChooseFavouriteDialogListener listener) {
        ChooseFavouriteDialog chooseFavouriteDialog = new ChooseFavouriteDialog();
        chooseFavouriteDialog.listener = listener;
        return chooseFavouriteDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_favourite_dialog, container);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Library library = new Library(getActivity());
        // Reloaded on every view creation; an empty list gives an empty grid, since getCount
        // returns the list size.
        favourites= library.getAllPalette(true);

        GridView favouritesList = (GridView) view.findViewById(R.id.chooseSceneGrid);
        favouritesList.setAdapter(new FavouriteAdapter());

        return view;
    }

    private class FavouriteAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public FavouriteAdapter() {
            layoutInflater = LayoutInflater.from(getActivity());
        }

        public int getCount() {
            return favourites.size();
        }

        public Palette getItem(int position) {
            return favourites.get(position);
        }

        /**
         * The palette's stored id rather than the grid position.
         */
        public long getItemId(int position) {
            return favourites.get(position).getId();
        }

        public View getView(final int position, View view, ViewGroup parent) {

            FavouriteHolder holder;
            // A recycled cell keeps its holder in its tag, so the thumbnail lookup runs only for
            // newly inflated cells.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.theme_item, parent, false);
                holder = new FavouriteHolder();

                holder.image = (ThemeThumbView)view.findViewById(R.id.themeImage);
                view.setTag(holder);
            } else {
                holder = (FavouriteHolder) view.getTag();
            }

            // Each cell draws its palette with that palette's own theme, so entries from different
            // themes show different layouts in the same grid.
            holder.image.setPalette(getItem(position));
            holder.image.setThemeId(favourites.get(position).getThemeId());
            holder.image.invalidate();

            // The listener is set again on every bind so a recycled cell reports the position it
            // now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The whole Palette is handed over, not just its id, so the receiver also
                        // gets its theme id.
                        listener.onChooseFavourite(getItem(position));
                    }
                    dismiss();

                }
            });

            return view;
        }

    }

    private static class FavouriteHolder {
        ThemeThumbView image;
    }

    public interface ChooseFavouriteDialogListener {
        void onChooseFavourite(Palette favourite);
    }

}
