/*
 * Builds a settings screen of option rows that open an OptionDialog and switches, each bound to
 * one preference key. Every option row follows one pattern: load its label array, show the stored
 * choice in its description text, and on selection write the chosen index back and update the
 * text. Initial values are read through baseActivity.getPreferences(), except quality, which is
 * read through sharedPreferences; every write goes through sharedPreferences. Double-tap is open
 * only to premium users, quality maps the dialog index onto two stored numbers, and the
 * launcher-icon switch also enables or disables the OpenActivity component.
 */
package com.selnevio.lwp.materialabstract.fragment;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.activity.PreferencesActivity;
import com.selnevio.lwp.materialabstract.dialog.OptionDialog;

public class SettingsFragment extends BaseFragment {

    public static final String TAG = "SettingsFragment";

    private TextView panTypeDesc;
    private TextView performanceDesc;
    private TextView qualityDesc;
    private TextView doubleTapDesc;
    private TextView smoothScrollDesc;
    private TextView smoothAccelerometerDesc;
    private View panTypeLayout;
    private View performanceLayout;
    private View qualityLayout;
    private View doubleTapLayout;
    private View smoothScrollLayout;
    private View smoothAccelerometerLayout;

    /**
     * Label arrays loaded from resources in onViewCreated; stored preference values are indexes
     * into them, so each stored value must stay below its array's length or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private CharSequence[] panTypeItems;
    private CharSequence[] performanceItems;
    private CharSequence[] qualityItems;
    private CharSequence[] doubleTapItems;
    private CharSequence[] smoothScrollItems;
    private CharSequence[] smoothAccelerometerItems;

    private SwitchCompat enableAccelerometerButton;
    private SwitchCompat invertAccelerometerButton;
    private SwitchCompat showShadowButton;
    private SwitchCompat showIconLauncherToggleButton;

    public SettingsFragment() {
        super(SettingsFragment.TAG);
    }

    public static SettingsFragment getInstance() {
        return new SettingsFragment();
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

        // Loaded before the premium check because both the description and the dialog index into
        // this array.
        doubleTapItems = baseActivity.getResources().getStringArray(R.array.doubletap_type);

        doubleTapLayout = view.findViewById(R.id.layoutDoubleTapType);
        doubleTapDesc = (TextView) view.findViewById(R.id.textDoubleTapDesc);

        // Premium users see the stored choice, which defaults to index 1 when the key is missing;
        // everyone else sees the premium notice instead.
        if (baseActivity.isPremium()) {
            doubleTapDesc.setText(doubleTapItems[Integer.parseInt(baseActivity.getPreferences().getString("doubleTapType", "1"))]);
        } else {
            doubleTapDesc.setText(R.string.available_premium_pack);
        }
        doubleTapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The premium check is made again on each tap, so a non-premium user gets the buy
                // dialog instead of the options.
                if (baseActivity.isPremium()) {
                    // The dialog receives the labels and a title, and the callback's item is the
                    // chosen index, stored as a string so it parses back the same way as the read
                    // above.
                    OptionDialog optionDialog = OptionDialog.getInstance(doubleTapItems, baseActivity.getResources().getText(R.string.settings_doubletap_type).toString(), new OptionDialog.OptionItemSelectedListener() {
                        @Override
                        public void onItemOptionSelected(int item) {
                            sharedPreferences.putString("doubleTapType", String.valueOf(item));
                            doubleTapDesc.setText(doubleTapItems[item]);
                        }
                    });
                    optionDialog.show(getFragmentManager(), "OptionDialog");
                } else {
                    ((PreferencesActivity) baseActivity).showBuyDialog();
                }
            }
        });



        enableAccelerometerButton = (SwitchCompat) view.findViewById(R.id.toggleButtonEnableAccelerometer);
        // The switch is set from the stored value before its listener is attached, so this initial
        // setChecked does not write the preference back.
        enableAccelerometerButton.setChecked(baseActivity.getPreferences().getBoolean("accelerometer", true));
        enableAccelerometerButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.putBoolean("accelerometer", isChecked);
            }
        });

        // Invert defaults to off when the key is absent, while the enable switch above defaults to
        // on; it is also set before its listener for the same reason.
        invertAccelerometerButton = (SwitchCompat) view.findViewById(R.id.toggleButtonInvertAccelerometer);
        invertAccelerometerButton.setChecked(baseActivity.getPreferences().getBoolean("invert_accelerometer", false));
        invertAccelerometerButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.putBoolean("invert_accelerometer", isChecked);
            }
        });

        smoothScrollItems = baseActivity.getResources().getStringArray(R.array.smooth_scroll_type);

        smoothScrollLayout = view.findViewById(R.id.layoutSmoothScrollType);
        smoothScrollDesc = (TextView) view.findViewById(R.id.textSmoothScrollDesc);
        // A missing key defaults to "0", the first label; for example, a stored "2" shows
        // smoothScrollItems[2].
        smoothScrollDesc.setText(smoothScrollItems[Integer.parseInt(baseActivity.getPreferences().getString("smoothScrollType", "0"))]);
        smoothScrollLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lists the same array the description uses, so the chosen index maps
                // straight to both the stored value and the new label.
                OptionDialog optionDialog = OptionDialog.getInstance(smoothScrollItems, baseActivity.getResources().getText(R.string.settings_smooth_scroll_type).toString(), new OptionDialog.OptionItemSelectedListener() {
                    @Override
                    public void onItemOptionSelected(int item) {
                        sharedPreferences.putString("smoothScrollType", String.valueOf(item));
                        smoothScrollDesc.setText(smoothScrollItems[item]);
                    }
                });
                optionDialog.show(getFragmentManager(), "OptionDialog");
            }
        });

        smoothAccelerometerItems = baseActivity.getResources().getStringArray(R.array.smooth_accelerometer_type);

        smoothAccelerometerLayout = view.findViewById(R.id.layoutSmoothAccelerometerType);
        smoothAccelerometerDesc = (TextView) view.findViewById(R.id.textSmoothAccelerometerDesc);
        // Same pattern as the smooth scroll row, keyed by smoothAccelerometerType with default
        // index 0.
        smoothAccelerometerDesc.setText(smoothAccelerometerItems[Integer.parseInt(baseActivity.getPreferences().getString("smoothAccelerometerType", "0"))]);
        smoothAccelerometerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionDialog optionDialog = OptionDialog.getInstance(smoothAccelerometerItems, baseActivity.getResources().getText(R.string.settings_smooth_accelerometer_type).toString(), new OptionDialog.OptionItemSelectedListener() {
                    @Override
                    public void onItemOptionSelected(int item) {
                        sharedPreferences.putString("smoothAccelerometerType", String.valueOf(item));
                        smoothAccelerometerDesc.setText(smoothAccelerometerItems[item]);
                    }
                });
                optionDialog.show(getFragmentManager(), "OptionDialog");
            }
        });

        showShadowButton = (SwitchCompat) view.findViewById(R.id.toggleButtonShowShadow);
        // Shadow defaults to on when the key is absent, and each toggle writes showShadow at once.
        showShadowButton.setChecked(baseActivity.getPreferences().getBoolean("showShadow", true));
        showShadowButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.putBoolean("showShadow", isChecked);
            }
        });

        panTypeItems = baseActivity.getResources().getStringArray(R.array.pantype_label);

        panTypeLayout = view.findViewById(R.id.layoutPanType);
        panTypeDesc = (TextView) view.findViewById(R.id.textPanTypeDesc);
        // Pan type defaults to index 0, and the dialog below writes the chosen index under
        // panType.
        panTypeDesc.setText(panTypeItems[Integer.parseInt(baseActivity.getPreferences().getString("panType", "0"))]);
        panTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionDialog optionDialog = OptionDialog.getInstance(panTypeItems, baseActivity.getResources().getText(R.string.settings_pantype).toString(), new OptionDialog.OptionItemSelectedListener() {
                    @Override
                    public void onItemOptionSelected(int item) {
                        sharedPreferences.putString("panType", String.valueOf(item));
                        panTypeDesc.setText(panTypeItems[item]);
                    }
                });
                optionDialog.show(getFragmentManager(), "OptionDialog");
            }
        });


        performanceItems = baseActivity.getResources().getStringArray(R.array.performance_label);

        performanceLayout = view.findViewById(R.id.layoutPerformance);
        performanceDesc = (TextView) view.findViewById(R.id.textPerformanceDesc);
        // Performance uses the same index-as-string storage, with default index 0.
        performanceDesc.setText(performanceItems[Integer.parseInt(baseActivity.getPreferences().getString("performance", "0"))]);
        performanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionDialog optionDialog = OptionDialog.getInstance(performanceItems, baseActivity.getResources().getText(R.string.settings_performance).toString(), new OptionDialog.OptionItemSelectedListener() {
                    @Override
                    public void onItemOptionSelected(int item) {
                        sharedPreferences.putString("performance", String.valueOf(item));
                        performanceDesc.setText(performanceItems[item]);
                    }
                });
                optionDialog.show(getFragmentManager(), "OptionDialog");
            }
        });


        qualityItems = baseActivity.getResources().getStringArray(R.array.quality_label);

        qualityLayout = view.findViewById(R.id.layoutQuality);
        qualityDesc = (TextView) view.findViewById(R.id.textQualityDesc);
        // Quality is stored as an int rather than an index string: 4 shows label 0 and any other
        // value, 0 included, shows label 1, while a missing key counts as 4.
        int qualityValue = sharedPreferences.getInt("QUALITY", 4);
        if (qualityValue == 4)
            qualityDesc.setText(qualityItems[0]);
        else
            qualityDesc.setText(qualityItems[1]);

        qualityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionDialog optionDialog = OptionDialog.getInstance(qualityItems, baseActivity.getResources().getText(R.string.settings_quality).toString(), new OptionDialog.OptionItemSelectedListener() {
                    @Override
                    public void onItemOptionSelected(int item) {
                        // Maps the dialog index back to the stored number: item 0 stores 4 and any
                        // other item stores 0, so after choosing label 1 the check above shows
                        // label 1 again.
                        if (item == 0) {
                            sharedPreferences.putInt("QUALITY", 4);

                        } else {
                            sharedPreferences.putInt("QUALITY", 0);
                        }
                        qualityDesc.setText(qualityItems[item]);
                        // Unlike the other option rows, a quality change also shows the
                        // showiconlauncher_reboot toast.
                        Toast toast = Toast.makeText(getActivity(), R.string.showiconlauncher_reboot, Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
                optionDialog.show(getFragmentManager(), "OptionDialog");
            }
        });

        showIconLauncherToggleButton = (SwitchCompat) view.findViewById(R.id.toggleButtonShowIconLauncher);
        // The switch starts checked when the key is absent; it is set before its listener, as with
        // the other switches.
        showIconLauncherToggleButton.setChecked(baseActivity.getPreferences().getBoolean("showIconLauncher", true));
        showIconLauncherToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.putBoolean("showIconLauncher", isChecked);
                showIconLauncherToggleButton.setChecked(isChecked);

                if (isChecked) {
                    // Both branches target the same OpenActivity component in this package;
                    // checked enables it and unchecked disables it.
                    ComponentName componentToDisable = new ComponentName("com.selnevio.lwp.materialabstract",
                            "com.selnevio.lwp.materialabstract.OpenActivity");

                    // DONT_KILL_APP asks the package manager to change the component state without
                    // stopping the app; the toast then shows the showiconlauncher_reboot message.
                    getActivity().getPackageManager().setComponentEnabledSetting(componentToDisable,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    Toast toast = Toast.makeText(getActivity(), R.string.showiconlauncher_reboot, Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    ComponentName componentToDisable = new ComponentName("com.selnevio.lwp.materialabstract",
                            "com.selnevio.lwp.materialabstract.OpenActivity");

                    getActivity().getPackageManager().setComponentEnabledSetting(componentToDisable,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    Toast toast = Toast.makeText(getActivity(), R.string.showiconlauncher_reboot, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        showADV();
    }


    @Override
    public int getLayoutId() {
        return R.layout.settings_fragment;
    }

    @Override
    public void updateUI() {

    }

    @Override
    public int getTitleId() {
        return R.string.title_settings;
    }



}
