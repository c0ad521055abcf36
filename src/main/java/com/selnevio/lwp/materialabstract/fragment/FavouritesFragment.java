/*
 * Lists saved favourite palettes in a grid, each with edit and delete buttons, and switches to an
 * empty layout when there are none. updateUI reloads the list from Library, installs a new
 * FavouriteAdapter and toggles between grid and empty layout. It runs on view creation, on every
 * return from EditorThemeActivity under CODE_EDIT_FAVOURITE, and after a confirmed delete. New
 * favourites start from either the options menu item or the empty layout's action, both through
 * addNewFavourite, while editing starts from a row's edit button.
 */
package com.selnevio.lwp.materialabstract.fragment;

import android.content.Intent;
import android.os.Bundle;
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

public class FavouritesFragment extends BaseFragment {

    /**
     * Request code shared by the add and edit launches, so onActivityResult refreshes the list
     * after either one.
     */
    protected static final int CODE_EDIT_FAVOURITE = 3655;
    public static final String TAG = "FavouritesFragment";

    /**
     * Backing list for FavouriteAdapter; it is replaced on every updateUI, and the adapter reads
     * this field on each call instead of holding its own copy.
     */
    private List<Palette> favourites;
    private FavouriteAdapter favouritesAdapter;
    private GridView favouritesGridView;

    private View addFirstFavouriteView;
    private View emptyLayout;

    public FavouritesFragment() {
        super(FavouritesFragment.TAG);
    }

    public static FavouritesFragment getInstance() {
        return new FavouritesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        favouritesGridView = (GridView) view.findViewById(R.id.favouriteGridView);
        addFirstFavouriteView = view.findViewById(R.id.favouriteAddFirstAction);
        emptyLayout = view.findViewById(R.id.favouriteEmptyLayout);
        updateUI();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        Utils.d("[FAVOURITE] onCreateOptionMenu");
        // Clearing first drops any items already in the menu, so only the favourites menu is shown
        // once it is inflated.
        menu.clear();
        inflater.inflate(R.menu.favourites, menu);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_favourite_new:
                addNewFavourite();
                break;

            default:
                break;

        }

        // The super result is returned even when the new-favourite item was handled above.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public int getLayoutId() {
        return R.layout.favourites_fragment;
    }

    @Override
    public void updateUI() {
        Library library = new Library(getActivity());
        // Passing true to getAllPalette fetches the favourites; the size of the returned list
        // decides below which layout is visible.
        favourites = library.getAllPalette(true);



        // A new adapter is made on every refresh, so the grid always binds to the list just
        // loaded.
        favouritesAdapter = new FavouriteAdapter();
        favouritesGridView.setAdapter(favouritesAdapter);

        addFirstFavouriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewFavourite();
            }
        });

        // For example, a size of 0 hides the grid and shows emptyLayout, whose add action was
        // wired just above.
        if(favourites.size() > 0) {
            favouritesGridView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            favouritesGridView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes for this request code whatever resultCode is, so even a cancelled edit reloads
        // the list.
        switch (requestCode) {
            case CODE_EDIT_FAVOURITE: {
                    updateUI();
                break;
            }
        }

    }

    @Override
    public int getTitleId() {
        return R.string.title_favourites;
    }

    /**
     * ===== PRIVATE ===============================
     */
    private void addNewFavourite() {
        // Opens the editor for a new favourite with theme and colour ids 0, the save action on and
        // the favourite flag set; the edit button's intent leaves that flag out.
        Intent intent = new Intent(getActivity(), EditorThemeActivity.class);
        intent.putExtra("EXTRA_THEME_ID", 0);
        intent.putExtra("EXTRA_COLOR_ID", 0);
        intent.putExtra("EXTRA_SAVE_ACTION", true);
        intent.putExtra("EXTRA_IS_FAVOURITE", true);
        startActivityForResult(intent, CODE_EDIT_FAVOURITE);
    }

    /**
     * Classes
     **/
    private class FavouriteItemViewHolder {

        /**
         * Caches a row's child views; it is stored as the row's tag, so recycled rows skip the
         * findViewById lookups.
         */
        ThemeThumbView image;
        View editButton;
        View deleteButton;
    }

    /**
     * Grid adapter over the outer favourites list; positions index straight into it, and item ids
     * are the palettes' own ids.
     */
    private class FavouriteAdapter extends BaseAdapter {

        private LayoutInflater inflater  ;

        public FavouriteAdapter() {
            this.inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return favourites.size();
        }

        @Override
        public Palette getItem(int position) {
            return favourites.get(position);
        }

        @Override
        public long getItemId(int position) {
            return favourites.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;

            // Only a brand-new row is inflated and given a holder; a recycled convertView already
            // carries one in its tag.
            if (v == null) {
                v = inflater.inflate(R.layout.favourite_item, parent, false);

                FavouriteItemViewHolder holder = new FavouriteItemViewHolder();
                holder.image = (ThemeThumbView) v.findViewById(R.id.image);
                holder.editButton = v.findViewById(R.id.editButton);
                holder.deleteButton = v.findViewById(R.id.deleteButton);

                v.setTag(holder);
            }

            FavouriteItemViewHolder holder = (FavouriteItemViewHolder) v.getTag();

            final Palette favourite = getItem(position);

            // Reset runs before the new palette and theme id are applied, since a recycled row
            // still holds the values of the item it showed before; invalidate then asks for a
            // redraw.
            holder.image.resetMaterial();
            holder.image.setPalette(favourite);
            holder.image.setThemeId(favourite.getThemeId());
            holder.image.invalidate();

            // Listeners are reassigned on every bind, so a recycled row acts on its current
            // position rather than the one it was first built for.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the palette at click time and opens the editor with its theme id and
                    // its id as the colour id, under the same request code so the grid refreshes
                    // on return.
                    Palette palette =  getItem(position);
                    Intent intent = new Intent(getActivity(), EditorThemeActivity.class);
                    intent.putExtra("EXTRA_THEME_ID", palette.getThemeId());
                    intent.putExtra("EXTRA_COLOR_ID", (int) palette.getId());
                    intent.putExtra("EXTRA_SAVE_ACTION", true);
                    startActivityForResult(intent, CODE_EDIT_FAVOURITE);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A favourite is removed only after confirmation; the cancel listener is
                    // empty, so cancelling removes nothing.
                    ConfirmDialog dialog = ConfirmDialog.getInstance(R.string.favourite_remove_title, R.string.favourite_remove_msg);
                    dialog.setConfirmButton(R.string.ok, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onClickListener() {
                            Library library = new Library(getActivity());
                            // Removes the palette captured when the row was bound, then rebuilds
                            // the list and adapter so the grid or empty layout matches the new
                            // contents.
                            library.removeFavourite(favourite);
                            updateUI();
                        }
                    });
                    dialog.setCancelButton(R.string.cancel, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onClickListener() {
                        }
                    });
                    dialog.show(getFragmentManager(), "ConfirmDialog");
                }
            });

            return v;
        }
    }
}
