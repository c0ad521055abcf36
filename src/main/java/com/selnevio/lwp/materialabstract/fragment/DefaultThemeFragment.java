/*
 * Shows the chosen built-in theme as a thumbnail and lets the user pick another through
 * DefaultThemeDialog, with a separate button that opens the activity's buy dialog. The theme id
 * comes from the "themeid" string preference in onViewCreated and is kept in currentThemeId.
 * onThemeSelected writes the id back to that preference. Both methods then call updateUI, which
 * renders the id and its palette into the thumbnail.
 */
package com.selnevio.lwp.materialabstract.fragment;

import android.os.Bundle;
import android.view.View;

import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.activity.PreferencesActivity;
import com.selnevio.lwp.materialabstract.dialog.DefaultThemeDialog;
import com.selnevio.lwp.materialabstract.library.Library;
import com.selnevio.lwp.materialabstract.library.entity.Palette;
import com.selnevio.lwp.materialabstract.ui.ThemeThumbView;

public class DefaultThemeFragment extends BaseFragment implements DefaultThemeDialog.DefaultDialogThemeListener {

    public static final String TAG = "FavouriteFragment";

    /**
     * Last selected built-in theme id; it starts from the stored preference and changes only in
     * onThemeSelected.
     */
    private int currentThemeId;
    private ThemeThumbView currentThemeThumb;

    public DefaultThemeFragment() {
        super(DefaultThemeFragment.TAG);
    }

    public static DefaultThemeFragment newInstance() {
        return new DefaultThemeFragment();
    }
    @Override
    public int getLayoutId() {
        return R.layout.default_theme_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        // The id is kept as a string, so a missing key parses the default "0" to theme 0, while a
        // non-numeric stored value would make parseInt throw NumberFormatException.
        currentThemeId = Integer.parseInt(sharedPreferences.getString("themeid", String.valueOf(0)));
        currentThemeThumb = (ThemeThumbView) view.findViewById(R.id.currentThemeThumb);
        // Tapping the thumbnail and the change-theme action open the same dialog, each handing
        // this fragment over as its DefaultDialogThemeListener.
        currentThemeThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultThemeDialog dialog = DefaultThemeDialog.getInstance(DefaultThemeFragment.this);
                dialog.show(getFragmentManager(), "DefaultThemeDialog");
            }
        });

        View buyButton = view.findViewById(R.id.buyPremiumVersion);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PreferencesActivity)baseActivity).showBuyDialog();
            }
        });

        View changeThemeAction = view.findViewById(R.id.changeThemeAction);
        changeThemeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultThemeDialog dialog = DefaultThemeDialog.getInstance(DefaultThemeFragment.this);
                dialog.show(getFragmentManager(), "DefaultThemeDialog");
            }
        });
        // Must run after the thumbnail lookup above, because updateUI dereferences
        // currentThemeThumb.
        updateUI();
    }

    @Override
    public void updateUI() {
        // A fresh Library is built on every refresh, and the palette it returns for the current id
        // goes into the thumbnail along with the id.
        Library library = new Library(getActivity());
        Palette palette = library.getDefaultPalette(currentThemeId);
        currentThemeThumb.setThemeId(currentThemeId);
        currentThemeThumb.setPalette(palette);
    }

    @Override
    public void onResume() {
        super.onResume();
        showADV();
    }


    @Override
    public int getTitleId() {
        return R.string.menuDrawer_chooseTheme;
    }

    @Override
    public void onThemeSelected(int idTheme) {
        // Stores the new id as a string under the same key onViewCreated reads, then redraws the
        // thumbnail.
        currentThemeId = idTheme;
        sharedPreferences.putString("themeid", String.valueOf(currentThemeId));
        updateUI();
    }

}
