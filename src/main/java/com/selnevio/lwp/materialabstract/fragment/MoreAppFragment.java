/*
 * A fragment whose layout holds a RateApp; once the view exists it gives that view the store
 * search address, and it keeps no state to refresh.
 */
package com.selnevio.lwp.materialabstract.fragment;

import android.os.Bundle;
import android.view.View;

import com.selnevio.lcmworld.RateApp;
import com.selnevio.lwp.materialabstract.R;

/**
 * Points to the maker's other apps in the store.
 */
public class MoreAppFragment extends BaseFragment {
    public static final String TAG = "MoreAppFragment";

    /**
     * A market: URI; RateApp parses it and opens it with ACTION_VIEW on each click.
     */
    private static final String STORE_URL = "market://search?q=pub:Selnevio";

    public static MoreAppFragment getInstance() {
        return new MoreAppFragment();
    }

    public MoreAppFragment() {
        super(TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast needs moreApp_store in the layout to be a RateApp.
        RateApp store = (RateApp) view.findViewById(R.id.moreApp_store);
        store.setStoreUrl(STORE_URL);
    }

    @Override
    public int getLayoutId() {
        return R.layout.more_app_fragment;
    }

    @Override
    public void updateUI() {
    }

    @Override
    public int getTitleId() {
        return R.string.title_more_app;
    }
}
