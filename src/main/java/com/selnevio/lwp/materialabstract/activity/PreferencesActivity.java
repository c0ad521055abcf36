/*
 * Main settings screen, combining a navigation drawer, a splash view with a spinner, and Google
 * Play in-app billing for a single "premium" product. onCreate sets up the drawer and menu, tints
 * the spinner and starts the billing helper. Once setup succeeds, the inventory query stores
 * through setIsPremium whether "premium" was bought. closeLoader then puts the current-theme
 * editor (premium) or the default theme list into the container, fades out the splash and runs the
 * rate prompt. Purchases start from the buy dialog, and their results come back through
 * onActivityResult and mPurchaseFinishedListener.
 */
package com.selnevio.lwp.materialabstract.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import com.selnevio.lwp.iab.IabHelper;
import com.selnevio.lwp.iab.IabResult;
import com.selnevio.lwp.iab.Inventory;
import com.selnevio.lwp.iab.Purchase;
import com.selnevio.lwp.iab.SkuDetails;
import com.selnevio.lwp.materialabstract.Constants;
import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.Utils;
import com.selnevio.lwp.materialabstract.component.MenuDrawer;
import com.selnevio.lwp.materialabstract.dialog.BuyDialog;
import com.selnevio.lwp.materialabstract.dialog.MessageDialog;
import com.selnevio.lwp.materialabstract.fragment.DefaultThemeFragment;
import com.selnevio.lwp.materialabstract.fragment.ThemeEditorFragment;
import com.selnevio.lwp.materialabstract.ui.ThemeThumbLibrary;

public class PreferencesActivity extends BaseActivity {
    /**
     * Preference key that onDrawerOpened sets to true; while it is false, onCreate opens the
     * drawer on every start.
     */
    private static final String DRAWER_HAS_CLOSED = "drawerhasclosed";
    /**
     * Cleared when an inventory query fails and set again when one succeeds. While it is false,
     * the buy dialog shows an error instead of starting a purchase.
     */
    protected boolean paymentEnabled = true;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private View splashScreen;
    private MenuDrawer menuDrawer;
    /**
     * Billing helper, set to null in onDestroy. Each billing callback checks for null, so results
     * that arrive after destruction are dropped.
     */
    private IabHelper iabHelper;
    /**
     * Listener for the result of the inventory query. On failure, payments are
     * disabled and an error is shown; otherwise the premium state is read from
     * the user's purchases. In both cases the UI is refreshed and the loader closed.
     * */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Utils.d("[IAB] Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) {
                return;
            }

            // errore in query inventory
            if (result.isFailure()) {
                Utils.e("[IAB] Failed to query inventory: " + result);
                paymentEnabled = false;
                showErrorIAB();
            } else {
                Utils.d("[IAB] Query inventory was successful.");
                SkuDetails premiumDetails = inventory.getSkuDetails("premium");
                if (premiumDetails != null) {
                    Utils.d("[IAB] Premium found: " + premiumDetails.getTitle() + ", price: " + premiumDetails.getPrice());
                } else {
                    Utils.d("[IAB] Premium inventory not found");
                }
                // Does the user has the premium upgrades?
                Purchase premiumPurchase = inventory.getPurchase("premium");
                // The user counts as premium only if a "premium" purchase exists and passes
                // verifyDeveloperPayload. A false result cannot clear an earlier true, because
                // setIsPremium only upgrades.
                setIsPremium((premiumPurchase != null) && verifyDeveloperPayload(premiumPurchase));
                Utils.d("[IAB] User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM") + " premiumPurchase: " + premiumPurchase);
                paymentEnabled = true;
            }

            // These run on both success and failure, so the fragment swap and splash fade follow
            // every completed query.
            updateFragmentUI();
            menuDrawer.updateMenuDrawer();
            closeLoader();
        }
    };
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Utils.d("[IAB] Purchase finished: " + result + ", purchase: " + purchase);

            // If we were disposed of in the meantime, quit.
            if (iabHelper == null) {
                return;
            }

            if (result.isFailure()) {
                // response -1005 is not shown to the user as an error
                if (result.getResponse() != -1005) {
                    showError();
                }
                Utils.e("[IAB] Error purchasing: " + result);
                return;
            } else if (!verifyDeveloperPayload(purchase)) {
                Utils.e("[IAB] Error purchasing: " + result);
                showError();
                return;
            }

            Utils.d("[IAB] Purchase successful.");

            // Only the "premium" sku changes state; any other sku just refreshes the UI below.
            if (purchase.getSku().equals("premium")) {
                Utils.d("[IAB] Purchase is premium upgrade. Congratulating user.");
                // bought the premium upgrade!
                setIsPremium(true);
                // The UI is refreshed right away below and again when the user confirms this
                // message.
                showMessage(R.string.buy_completed_title, R.string.buy_completed_message, new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onConfirm() {
                        updateFragmentUI();
                        menuDrawer.updateMenuDrawer();
                    }
                });
            }

            updateFragmentUI();
            menuDrawer.updateMenuDrawer();
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        // super.onCreate has already inflated activity_settings, so the drawer, splash and spinner
        // views can be looked up.
        super.onCreate(icicle);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        initDrawer();
        // The menu drawer is created before billing starts, because the billing callbacks call
        // updateMenuDrawer.
        menuDrawer = new MenuDrawer(this);
        splashScreen = findViewById(R.id.splashScreen);
        initLoader();
        initIAB();
        boolean drawerHasClosed = preferences.getBoolean(DRAWER_HAS_CLOSED, false);
        if (!drawerHasClosed) {
            openDrawerMenu();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_settings;
    }

    private void initDrawer() {
        if (drawerLayout != null) {
            // Links the drawer to the toolbar's navigation button. The toggle exists only when the
            // layout has a drawer, which is why later uses check drawerLayout first.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // Opening the drawer once, by swipe or by button, stops onCreate from opening
                    // it on later starts.
                    preferences.putBoolean(DRAWER_HAS_CLOSED, true);
                }
            };
            drawerLayout.setDrawerListener(drawerToggle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme thumbnails are loaded on every resume and freed in onDestroy.
        ThemeThumbLibrary.loadAll(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerLayout != null) {
            // Matches the toggle icon to the drawer's state after the activity has restored it.
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerLayout != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Close menu drawer
     */
    public void closeDrawerMenu() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Open menu drawer
     */
    public void openDrawerMenu() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Return the In-App Billing helper
     *
     * @return the IabHelper, or null once the activity has been destroyed
     */
    public IabHelper getIABHelper() {
        return iabHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Results are offered to the helper only while it exists; after onDestroy nothing is
        // passed on.
        if (iabHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the helper; the call to super above has passed it on
            } else {
                Utils.d("onActivityResult handled by IABUtil.");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeThumbLibrary.freeAll();
        Utils.d("Destroying helper.");
        if (iabHelper != null) {
            // Disposed and set to null so that pending billing callbacks see null and return
            // early.
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    public void showBuyDialog() {
        FragmentManager fm = getSupportFragmentManager();
        BuyDialog.getInstance(new BuyDialog.BuyDialogListener() {
            @Override
            public void onBuy() {
                // If the last inventory query failed, no purchase starts and the generic buy error
                // is shown instead.
                if (paymentEnabled) {
                    purchasePremiumAccount();
                } else {
                    showError();
                }
            }
        }).show(fm, "BuyDialog");
    }

    public void purchasePremiumAccount() {
        Utils.d("[IAB] purchase Premium Account");
        String payload = "";
        // Request code 10001 marks this purchase flow; its outcome arrives in
        // mPurchaseFinishedListener.
        iabHelper.launchPurchaseFlow(this, "premium", 10001, mPurchaseFinishedListener, payload);
    }

    /**
     * Checks if the developer payload is correct; every purchase is accepted.
     * @param p the purchase to check
     * @return always true
     */
    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * Initialize protected IAB
     */
    private void initIAB() {
        Utils.d("[IAB] Creating IAB helper.");
        iabHelper = new IabHelper(this, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmXhjTVM463lhIVWdM+8QKQWn/viqjY2ZmZW1POtyVAL07TkVaoTk5zKdX+L1s4OaTxkaKtxQpYgIJlr14iF0W1Ii8quWwG26oUTknjjfmg9wEhtOpOALXHydWRRbMI+RUhWAuglmCNx4U63AwCXcFaBRyl43DNGqtdIO2hPly+DhZNguHskseac8zl20H9aoVbMEKwfQukh9KfcfkFxHPtu7n0T5J3+4ST1XLtRxRACMCOCNl6lwiq91JP9rJVwGk/AGbkyJW0MowdW1FdyaAmmhfWrBaOqy2hcN30n21tL1HoDPrESanFuduljR4n8LH3dzq0UPITZo5+iVe9cJ0QIDAQAB");
        // enable debug logging (for a production application, you should set this to false).
        iabHelper.enableDebugLogging(false);
        Utils.d("[IAB] Starting setup.");
        // Setup runs asynchronously. Only a successful setup leads to the inventory query, and
        // only that query's listener calls closeLoader.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Utils.d("[IAB] Setup finished.");
                if (!result.isSuccess()) {
                    Utils.e("[IAB] Problem setting up in-app billing: " + result);
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) {
                    return;
                }
                // IAB is fully set up. Now, let's get an inventory of stuff we own

                Utils.d("[IAB] Setup successful. Querying inventory.");
                iabHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    /**
     * Initialize the loader
     */
    private void initLoader() {
        Utils.d("OPEN LOADER");
        ProgressBar spinner = (ProgressBar) findViewById(R.id.loadingFragment_spinner);
        // loadingFragment_spinner must be in the layout, because the result is used without a null
        // check.
        spinner.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorHighLight), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Close the loader
     */
    private void closeLoader() {
        Utils.d("CLOSE LOADER");

        // The first screen depends on the premium flag the inventory result has just set: premium
        // users start in the current-theme editor, others in the default theme list.
        if (isPremium()) {
            ThemeEditorFragment f = ThemeEditorFragment.getInstanceCurrentTheme(preferences);
            replaceFragment(f, false);
        } else {
            DefaultThemeFragment f = DefaultThemeFragment.newInstance();
            replaceFragment(f, false);
        }

        // Fades the splash alpha to 0 over SPLASHSCREEN_FADEOUT. Only when the animation ends is
        // the splash set to GONE and removed from layout.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(splashScreen, View.ALPHA, 0f);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                splashScreen.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeOut.setDuration(Constants.SPLASHSCREEN_FADEOUT);
        fadeOut.start();
        // Each completed inventory query counts as one call toward the rate prompt.
        rateAppDialog();
    }

    /**
     * Show an error when the in-app billing inventory can't be queried
     */
    private void showErrorIAB() {
        // Shown when the inventory query fails; OK refreshes the current fragment and the drawer
        // menu.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.buy_error));
        alertDialog.setMessage(getResources().getString(R.string.buy_error_desc));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                updateFragmentUI();
                menuDrawer.updateMenuDrawer();
            }
        });
        alertDialog.show();
    }
}
