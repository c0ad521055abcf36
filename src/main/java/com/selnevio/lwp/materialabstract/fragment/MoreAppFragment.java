package com.selnevio.lwp.materialabstract.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.selnevio.lwp.materialabstract.R;

/**
 * Points to the maker's other apps in the store.
 */
public class MoreAppFragment extends BaseFragment {
    public static final String TAG = "MoreAppFragment";

    private static final String STORE_URL = "market://search?q=pub:Selnevio";

    public static MoreAppFragment getInstance() {
        MoreAppFragment fragment = new MoreAppFragment();
        return fragment;
    }

    public MoreAppFragment() {
        super(TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View store = view.findViewById(R.id.moreApp_store);
        store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL));
                startActivity(intent);
            }
        });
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
