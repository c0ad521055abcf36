/*
 * Shows the about screen inside the BaseFragment frame, where getLayoutId supplies the layout and
 * getTitleId the title. Once the view exists, onViewCreated points the rate widget at
 * Constants.RATE_URL. It also sets the support mail subject to "Support " followed by the app
 * name. updateUI does nothing, because the screen holds no changing data.
 */
package com.selnevio.lwp.materialabstract.fragment;

import android.os.Bundle;
import android.view.View;

import com.selnevio.lcmworld.RateApp;
import com.selnevio.lcmworld.SupportMail;
import com.selnevio.lwp.materialabstract.Constants;
import com.selnevio.lwp.materialabstract.R;

public class AboutFragment extends BaseFragment {
    public static final String TAG = "AboutFragment";

    public static AboutFragment getInstance() {
        return new AboutFragment();
    }

    public AboutFragment() {
        // The TAG is handed to BaseFragment.
        super(TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both widgets are looked up in the view inflated from about_fragment, so that layout must
        // contain the rateApp and supportMail ids.
        RateApp rateApp = (RateApp) view.findViewById(R.id.rateApp);
        rateApp.setStoreUrl(Constants.RATE_URL);

        SupportMail supportMail = (SupportMail) view.findViewById(R.id.supportMail);
        supportMail.setSupportSubject("Support " + getResources().getString(R.string.app_name));
    }

    @Override
    public int getLayoutId() {
        return R.layout.about_fragment;
    }

    @Override
    public void updateUI() {
    }

    @Override
    public int getTitleId() {
        return R.string.title_about;
    }
}
