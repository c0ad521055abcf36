/*
 * Wires the buttons of the activity's left drawer to fragment switches. Each listener checks
 * whether its fragment is already visible. If it is not, the listener hides every selector marker,
 * shows its own and asks the activity to replace the fragment. Every tap, whether or not it
 * switched anything, schedules the drawer to close after a delay through a handler. Premium status
 * decides which buttons show and which fragment the current-theme button opens, so
 * updateMenuDrawer has to be called again whenever that status changes. Views are looked up once,
 * in the constructor, so the activity's layout must already hold them.
 */
package com.selnevio.lwp.materialabstract.component;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.activity.PreferencesActivity;
import com.selnevio.lwp.materialabstract.fragment.AboutFragment;
import com.selnevio.lwp.materialabstract.fragment.ColorsFragment;
import com.selnevio.lwp.materialabstract.fragment.DefaultThemeFragment;
import com.selnevio.lwp.materialabstract.fragment.FavouritesFragment;
import com.selnevio.lwp.materialabstract.fragment.MoreAppFragment;
import com.selnevio.lwp.materialabstract.fragment.SettingsFragment;
import com.selnevio.lwp.materialabstract.fragment.ThemeEditorFragment;

/** The class allow to manage interactions with the left menu */
public class MenuDrawer {

    /**
     * Delay in milliseconds given to postDelayed in closeDrawerMenu; each button tap closes the
     * drawer this long after the click.
     */
    private static final long DRAWERMENU_CLOSE_DELAY = 300;

    private PreferencesActivity preferencesActivity;

    /**
     * Created in initView without arguments, so it posts to the Looper of the thread that builds
     * this object, and the delayed close runs on that thread.
     */
    private Handler handler;

    // Buttons
    private View buttonCurrentTheme;

    private View buttonSettings;
    private View buttonColors;
    private View buttonFavourites;
    private View buttonAbout;
    private View buttonMoreApp;
    private View buttonFullVersion;

    //selector
    private View selectorCurrentTheme;
    private View selectorSettings;
    private View selectorColors;
    private View selectorFavourites;
    private View selectorAbout;
    private View selectorMoreApp;

    /**
     * Order matters: initView fills the button and selector fields before initAction attaches
     * listeners to them, otherwise setOnClickListener would be called on null.
     */
    public MenuDrawer(PreferencesActivity settingsActivity) {
        preferencesActivity = settingsActivity;
        initView();
        initAction();
    }

    /** Initialize the view */
    private void initView() {
        // Each findViewById resolves against the activity's current content view, so these fields
        // stay null if the drawer layout has not been set yet.
        buttonCurrentTheme = preferencesActivity.findViewById(R.id.menuDrawer_currentTheme_button);

        buttonSettings = preferencesActivity.findViewById(R.id.menuDrawer_settings_button);
        buttonColors = preferencesActivity.findViewById(R.id.menuDrawer_colors_button);
        buttonFavourites = preferencesActivity.findViewById(R.id.menuDrawer_favourites_button);
        buttonFullVersion = preferencesActivity.findViewById(R.id.menuDrawer_full_version_button);
        buttonAbout= preferencesActivity.findViewById(R.id.menuDrawer_about_button);
        buttonMoreApp= preferencesActivity.findViewById(R.id.menuDrawer_moreApp_button);

        selectorCurrentTheme = preferencesActivity.findViewById(R.id.menuDrawer_currentTheme_selector);
        selectorSettings= preferencesActivity.findViewById(R.id.menuDrawer_settings_selector);
        selectorColors= preferencesActivity.findViewById(R.id.menuDrawer_colors_selector);
        selectorFavourites= preferencesActivity.findViewById(R.id.menuDrawer_favourites_selector);
        selectorAbout= preferencesActivity.findViewById(R.id.menuDrawer_about_selector);
        selectorMoreApp= preferencesActivity.findViewById(R.id.menuDrawer_moreApp_selector);

        // updateMenuDrawer reads buttonFullVersion, buttonColors and buttonFavourites, so it can
        // run only after they are assigned above.
        handler = new Handler();
        updateMenuDrawer();

    }

    /** Set the listeners on the buttons */
    private void initAction() {
        buttonCurrentTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Premium users open the editor on the current theme and others get the default
                // theme picker; both branches light the same selector marker.
                if (preferencesActivity.isPremium()) {
                    // Skipping when the tagged fragment is already shown avoids rebuilding the
                    // same screen; the drawer still closes below either way.
                    if (!preferencesActivity.isFragmentVisible("CurrentThemeFragment")) {
                        // Hiding all markers first leaves exactly one selector visible after the
                        // switch.
                        deselectAllSelector();
                        selectorCurrentTheme.setVisibility(View.VISIBLE);
                        ThemeEditorFragment fragment = ThemeEditorFragment.getInstanceCurrentTheme(preferencesActivity.getPreferences());
                        preferencesActivity.replaceFragment(fragment, false);
                    }
                } else {
                    if (!preferencesActivity.isFragmentVisible("FavouriteFragment")) {
                        deselectAllSelector();
                        selectorCurrentTheme.setVisibility(View.VISIBLE);
                        DefaultThemeFragment fragment = DefaultThemeFragment.newInstance();
                        preferencesActivity.replaceFragment(fragment, false);
                    }
                }
                closeDrawerMenu();
            }
        });

        // Settings, Colors, Favourites, About and More apps follow the same steps: tag check,
        // clear markers, show their own marker, replace the fragment with false as the second
        // argument.
        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!preferencesActivity.isFragmentVisible("SettingsFragment")) {
                    deselectAllSelector();
                    selectorSettings.setVisibility(View.VISIBLE);
                    SettingsFragment fragment = SettingsFragment.getInstance();
                    preferencesActivity.replaceFragment(fragment, false);
                }
                closeDrawerMenu();
            }
        });

        buttonColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!preferencesActivity.isFragmentVisible("ColorsFragment")) {
                    deselectAllSelector();
                    selectorColors.setVisibility(View.VISIBLE);
                    // The theme id is stored as a string preference; when it is absent, "0" is
                    // parsed to 0, and a non-numeric stored value makes Integer.parseInt throw
                    // NumberFormatException.
                    int id = Integer.parseInt(preferencesActivity.getPreferences().getString("themeid", String.valueOf(0)));
                    ColorsFragment fragment = ColorsFragment.getInstance(id);
                    preferencesActivity.replaceFragment(fragment, false);
                }
                closeDrawerMenu();
            }
        });

        buttonFavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the fragment's own TAG constant instead of a literal, so this check follows
                // that constant if it changes.
                if (!preferencesActivity.isFragmentVisible(FavouritesFragment.TAG)) {
                    deselectAllSelector();
                    selectorFavourites.setVisibility(View.VISIBLE);
                    FavouritesFragment fragment = FavouritesFragment.getInstance();
                    preferencesActivity.replaceFragment(fragment, false);
                }
                closeDrawerMenu();
            }
        });

        buttonFullVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button opens the buy dialog instead of switching fragments, so the selector
                // markers are left as they were.
                if (!preferencesActivity.isFragmentVisible("FullVersionFragment")) {
                    preferencesActivity.showBuyDialog();

                }
                closeDrawerMenu();
            }
        });

        buttonAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!preferencesActivity.isFragmentVisible("AboutFragment")) {
                    deselectAllSelector();
                    selectorAbout.setVisibility(View.VISIBLE);
                    AboutFragment fragment = AboutFragment.getInstance();
                    preferencesActivity.replaceFragment(fragment, false);
                }
                closeDrawerMenu();
            }
        });

        buttonMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!preferencesActivity.isFragmentVisible("MoreAppFragment")) {
                    deselectAllSelector();
                    selectorMoreApp.setVisibility(View.VISIBLE);
                    MoreAppFragment fragment = MoreAppFragment.getInstance();
                    preferencesActivity.replaceFragment(fragment, false);
                }
                closeDrawerMenu();
            }
        });
    }

    /**
     * Call again whenever premium status changes. Premium shows Colors and Favourites and hides
     * Full version; non-premium does the reverse. The Colors fragment can therefore only be
     * reached when premium.
     */
    public void updateMenuDrawer(){
        // The label is looked up on every call rather than kept in a field; its text switches
        // between editing the current theme and choosing one.
        TextView currentTheme = (TextView) preferencesActivity.findViewById(R.id.menuDrawer_currentTheme);
        if (preferencesActivity.isPremium()){
            currentTheme.setText(R.string.menuDrawer_edit_current_theme);
            buttonFullVersion.setVisibility(View.GONE);
            buttonColors.setVisibility(View.VISIBLE);
            buttonFavourites.setVisibility(View.VISIBLE);
        } else {
            currentTheme.setText(R.string.menuDrawer_chooseTheme);
            buttonFullVersion.setVisibility(View.VISIBLE);
            buttonColors.setVisibility(View.GONE);
            buttonFavourites.setVisibility(View.GONE);
        }
    }

    private void closeDrawerMenu(){
        // The close is posted instead of called directly, so it happens 300 ms after the tap; two
        // taps within that window post two closes.
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                preferencesActivity.closeDrawerMenu();
            }
        }, DRAWERMENU_CLOSE_DELAY);
    }

    /**
     * INVISIBLE keeps each marker's space in the layout, unlike GONE, so the rows do not shift
     * when the selection moves.
     */
    private void deselectAllSelector(){
        selectorCurrentTheme.setVisibility(View.INVISIBLE);
        selectorSettings.setVisibility(View.INVISIBLE);
        selectorColors.setVisibility(View.INVISIBLE);
        selectorFavourites.setVisibility(View.INVISIBLE);
        selectorAbout.setVisibility(View.INVISIBLE);
        selectorMoreApp.setVisibility(View.INVISIBLE);
    }

}
