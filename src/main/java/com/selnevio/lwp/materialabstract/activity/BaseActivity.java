/*
 * Shared base for the app's screens. onCreate creates the Preferences store, inflates the subclass
 * layout, installs the toolbar as action bar when the layout has one, reads the stored premium
 * flag and looks up the optional banner. Subclasses place BaseFragment screens into
 * fragment_container with addFragment or replaceFragment; each call sets the toolbar title from
 * the fragment and hides the banner. The isPremium field, saved under IS_PREMIUM, decides whether
 * showADV hides the banner or loads an ad. The lifecycle overrides pass pause, resume and destroy
 * on to the banner.
 */
package com.selnevio.lwp.materialabstract.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnevio.lwp.materialabstract.Constants;
import com.selnevio.lwp.materialabstract.Preferences;
import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.dialog.MessageDialog;
import com.selnevio.lwp.materialabstract.fragment.BaseFragment;

public abstract class BaseActivity extends ActionBarActivity {
    /**
     * Cached premium flag. onCreate fills it from preferences, and setIsPremium only ever switches
     * it from false to true.
     */
    protected boolean isPremium = false;
    protected Toolbar toolbar;
    protected Preferences preferences;
    /**
     * Banner view. It is null when the layout has no adView, so every ad method and lifecycle
     * override checks for null.
     */
    protected AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first so it is ready for the IS_PREMIUM read below and for subclasses once
        // super.onCreate returns.
        preferences = new Preferences(this);
        // The layout may omit the toolbar and adView; both are looked up and null-checked.
        setContentView(getLayoutResource());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitle(R.string.app_name);
        }
        // The stored flag is only the starting value; PreferencesActivity later updates it from
        // billing results through setIsPremium.
        isPremium = preferences.getBoolean("IS_PREMIUM", false);
        adView = (AdView) findViewById(R.id.adView);
    }

    protected abstract int getLayoutResource();

    public void addFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added under the fragment's own tag so isFragmentVisible can find it later; it stacks on
        // top of whatever is already in the container.
        transaction.add(R.id.fragment_container, fragment, fragment.getTagName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        if (toolbar != null) {
            toolbar.setTitle(fragment.getTitleId());
        }
        // commitAllowingStateLoss lets the call run even after the state has been saved, but that
        // change is lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
        closeADV();
    }

    public void replaceFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Removes every fragment in fragment_container first. With addToBackStack false, back will
        // not bring the old fragment back.
        transaction.replace(R.id.fragment_container, fragment, fragment.getTagName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        if (toolbar != null) {
            toolbar.setTitle(fragment.getTitleId());
        }
        // Unlike addFragment this uses commit, which throws IllegalStateException if called after
        // onSaveInstanceState.
        transaction.commit();
        // The banner is hidden on each fragment change; a screen that wants it must call showADV
        // again, as EditorThemeActivity does in onResume.
        closeADV();
    }

    public boolean isFragmentVisible(String tagName) {
        // Returns false both when no fragment has this tag and when it exists but is not visible.
        // The cast assumes the tagged fragment is a BaseFragment.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tagName);
        return (fragment != null && fragment.isVisible());
    }

    /**
     * Get a Preferences object
     *
     * @return A Preferences object
     */
    public Preferences getPreferences() {
        // Creates the store lazily when this is called before onCreate has set it.
        if (preferences == null) {
            preferences = new Preferences(this);
        }
        return preferences;
    }

    /**
     * Return if the user as buyed premium options
     *
     * @return true if the user has buyed premium, otherwise false
     */
    public boolean isPremium() {
        return isPremium;
    }

    /**
     * Set if the user has not bought premium options
     *
     * @param isPremium true to set the user premium, otherwise false
     */
    protected void setIsPremium(boolean isPremium) {
        // Once the flag is true, later calls write nothing, even with false. Example: stored
        // false, a call with true saves true, and a following call with false is ignored.
        if (!this.isPremium) {
            this.isPremium = isPremium;
            preferences.putBoolean("IS_PREMIUM", isPremium);
        }
    }

    /**
     * Dialog for asking for rating the app
     */
    protected void rateAppDialog() {
        boolean rateApp = preferences.getBoolean("rateApp", true);
        if (rateApp) {
            // Each call counts up once before the dialog ever appears. If NUM_MAX_SHOW_PREFERENCES
            // were 3, calls 1 to 3 store 1, 2 and 3, and call 4 finds 3 < 3 false and shows the
            // dialog. The counter is never reset, so every later call shows the dialog again until
            // rateApp is cleared.
            int num_show_preferences = preferences.getInt("PREF_NUM_SHOW_PREFERENCES", 0);
            if (num_show_preferences < Constants.NUM_MAX_SHOW_PREFERENCES) {
                num_show_preferences++;
                preferences.putInt("PREF_NUM_SHOW_PREFERENCES", num_show_preferences);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getText(R.string.settings_rate_app_title));
                builder.setMessage(getResources().getText(R.string.settings_rate_app_desc));
                // The dialog is built before its buttons so that each listener can capture the
                // final alert and dismiss it.
                final AlertDialog alert = builder.create();
                alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getText(R.string.settings_rate_app_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Clearing rateApp stops all future prompts; the user is then sent to the
                        // store page at RATE_URL.
                        preferences.putBoolean("rateApp", false);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(Constants.RATE_URL));
                        startActivity(intent);
                        alert.dismiss();
                    }
                });
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getText(R.string.settings_rate_app_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        preferences.putBoolean("rateApp", false);
                        alert.dismiss();
                    }
                });
                alert.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getText(R.string.settings_rate_app_not_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Not now leaves rateApp true, so the dialog returns on the next call.
                        alert.dismiss();
                    }
                });
                alert.show();
            }
        }
    }

//      ---------- Google ADMOB methods ------------------------------------------------------------

    public void showADV() {
        // Premium users never get an ad request; the banner is only hidden.
        if (isPremium) {
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        } else {
            showAdMob();
        }
    }

    public void closeADV() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    private void showAdMob() {
        adView = (AdView) findViewById(R.id.adView);
        if (adView != null) {
            // Requests from the emulator and the listed devices are served as test ads.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("70378C2EA0968DD5F858009F0BD4451D")
                    .addTestDevice("5A3418073986060CED61A770AF9AA48B")
                    .addTestDevice("969AAC83DE6757168116564561FBA022")
                    .addTestDevice("28CE816D975AD7A01CC4F5AA631B41BF")
                    .build();
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        }
    }

    /**
     * Show a simple message. User can select "ok".
     */
    protected void showMessage(int titleId, int descriptionId, MessageDialog.MessageDialogListener listener) {
        FragmentManager fm = getSupportFragmentManager();
        // The message dialog is shown through the support fragment manager under the MessageDialog
        // tag.
        MessageDialog.getInstance(titleId, descriptionId, listener).show(fm, "MessageDialog");
    }

    /**
     * Show a simple message with fatal error. User can select "ok".
     */
    protected void showError() {
        FragmentManager fm = getSupportFragmentManager();
        // Confirming the error refreshes the current fragment so it shows the premium state now
        // held.
        MessageDialog.getInstance(R.string.buy_error, R.string.buy_error_desc, new MessageDialog.MessageDialogListener() {
            @Override
            public void onConfirm() {
                updateFragmentUI();
            }
        }).show(fm, "MessageDialog");
    }

    /**
     * Update ui of current fragment
     */
    protected void updateFragmentUI() {
        // Lookup by container id finds the fragment currently in fragment_container. When there is
        // none the result is null, and the instanceof check skips it.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof BaseFragment) {
            fragment.updateUI();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, resumed after super.onResume and destroyed
        // before super.onDestroy.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
