package com.selnevio.lwp.materialabstract.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnevio.lwp.materialabstract.Preferences;
import com.selnevio.lwp.materialabstract.activity.BaseActivity;

/**
 * Base of the app's screens. Each one names its layout, its toolbar title and its tag, and gets
 * the host activity and its preferences once attached. Subclasses pass their tag from their public
 * no-arg constructor, which the system also uses when it recreates them.
 */
public abstract class BaseFragment extends Fragment {

    private String tagName;

    /**
     * Both are set in onAttach; the host is always a BaseActivity.
     */
    protected Preferences sharedPreferences;
    protected BaseActivity baseActivity;

    public BaseFragment(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity = (BaseActivity) context;
        sharedPreferences = baseActivity.getPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Shows the banner unless the user is premium.
     */
    public void showADV() {
        baseActivity.showADV();
    }

    public abstract int getLayoutId();

    public abstract int getTitleId();

    /**
     * Redraws the screen from the current data, for example after a purchase.
     */
    public abstract void updateUI();
}
