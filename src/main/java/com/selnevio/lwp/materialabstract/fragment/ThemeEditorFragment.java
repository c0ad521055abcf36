/*
 * Edits the six colours and six materials of a theme palette. A ColorPicker, with saturation and
 * value bars, writes into whichever of six colour buttons is selected, and each paired material
 * button opens a dialog to pick a material. getInstance resolves the palette and packs its colours
 * and flags into the arguments; onCreate reads the flags back, and onViewCreated wires the views
 * and loads the working palette that the listeners, updateUI and save all share. The old* fields
 * snapshot the palette as loaded or last saved, and colorsHasChanged compares the buttons with
 * that snapshot for checkSave and save. save copies the buttons into the palette, then adds or
 * updates it through Library or writes palette and theme ids to sharedPreferences; onPause calls
 * it when autoSave is set.
 */
package com.selnevio.lwp.materialabstract.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.selnevio.lwp.colorpicker.ColorPicker;
import com.selnevio.lwp.colorpicker.SaturationBar;
import com.selnevio.lwp.colorpicker.ValueBar;
import com.selnevio.lwp.materialabstract.Preferences;
import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.Utils;
import com.selnevio.lwp.materialabstract.dialog.ChooseColorsDialog;
import com.selnevio.lwp.materialabstract.dialog.ChooseFavouriteDialog;
import com.selnevio.lwp.materialabstract.dialog.ChooseMaterialDialog;
import com.selnevio.lwp.materialabstract.dialog.ChooseThemeDialog;
import com.selnevio.lwp.materialabstract.dialog.ConfirmDialog;
import com.selnevio.lwp.materialabstract.library.Library;
import com.selnevio.lwp.materialabstract.library.entity.Palette;
import com.selnevio.lwp.materialabstract.ui.ColorButtonSelector;

public class ThemeEditorFragment extends BaseFragment {

    public static final String TAG = "CurrentThemeFragment";

    /**
     * Keys shared by two Bundles: the arguments built in getInstance and the state written in
     * onSaveInstanceState. onCreate reads the six id and flag keys from whichever Bundle applies.
     */
    private static final String BUNDLE_THEME_ID = "THEME_ID";
    private static final String BUNDLE_PALETTE_ID = "PALETTE_ID";
    private static final String BUNDLE_EDIT_CURRENT = "EDIT_CURRENT";
    private static final String BUNDLE_AUTOSAVE = "AUTOSAVE";
    private static final String BUNDLE_SAVE_ACTION = "SAVE_ACTION";
    private static final String BUNDLE_IS_FAVOURITE = "IS_FAVOURITE";
    /**
     * COLOR1..COLOR6 carry the six button colours. In the arguments they are palette slots 0..5
     * from getInstance; in saved state they are the buttons' current colours. onViewCreated also
     * reads them from the arguments to seed a new palette when paletteId is not positive.
     */
    private static final String BUNDLE_COLOR1 = "COLOR1";
    private static final String BUNDLE_COLOR2 = "COLOR2";
    private static final String BUNDLE_COLOR3 = "COLOR3";
    private static final String BUNDLE_COLOR4 = "COLOR4";
    private static final String BUNDLE_COLOR5 = "COLOR5";
    private static final String BUNDLE_COLOR6 = "COLOR6";
    /**
     * MATERIAL1..MATERIAL6 hold the six material buttons across recreation, in the same way.
     */
    private static final String BUNDLE_MATERIAL1 = "MATERIAL1";
    private static final String BUNDLE_MATERIAL2 = "MATERIAL2";
    private static final String BUNDLE_MATERIAL3 = "MATERIAL3";
    private static final String BUNDLE_MATERIAL4 = "MATERIAL4";
    private static final String BUNDLE_MATERIAL5 = "MATERIAL5";
    private static final String BUNDLE_MATERIAL6 = "MATERIAL6";

    /**
     * The bars are linked to the picker in onViewCreated. The picker's colour-changed listener is
     * how a drag in the picker reaches the selected colour button and the palette.
     */
    private ColorPicker picker;
    private SaturationBar saturationBar;
    private ValueBar valueBar;

    /**
     * chooseTheme shows the current theme's icon through updateChooseThemeButton and opens
     * ChooseThemeDialog; chooseColors opens ChooseColorsDialog to load a stored palette.
     */
    private ImageButton chooseTheme;
    private ImageButton chooseColors;

    /**
     * The colour buttons hold the working colours; save and colorsHasChanged read the buttons, not
     * the palette, as the current state.
     */
    private ColorButtonSelector colorButton1;
    private ColorButtonSelector colorButton2;
    private ColorButtonSelector colorButton3;
    private ColorButtonSelector colorButton4;
    private ColorButtonSelector colorButton5;
    private ColorButtonSelector colorButton6;

    /**
     * Material button n is paired with colour button n: its dialog opens with that button's
     * colour, and its choice goes to palette material slot n-1.
     */
    private ColorButtonSelector materialButton1;
    private ColorButtonSelector materialButton2;
    private ColorButtonSelector materialButton3;
    private ColorButtonSelector materialButton4;
    private ColorButtonSelector materialButton5;
    private ColorButtonSelector materialButton6;

    /**
     * The pair the picker currently edits, set together by each colour button's click listener and
     * reset to the first pair by updateUI. The picker listener writes into colorButtonSelected, so
     * it must be non-null before the picker reports a change.
     */
    private ColorButtonSelector colorButtonSelected;
    private ColorButtonSelector materialButtonSelected;

    /**
     * Current theme and palette ids, changed by the theme, colours and favourite dialogs and by
     * save. A paletteId of zero or less marks a palette not yet stored, which selects other
     * branches in onViewCreated and save.
     */
    private int themeId;
    private int paletteId;
    /**
     * Flags fixed at creation. editCurrent selects the current-theme menu and the preference
     * writes in save. autoSave makes onPause call save. saveAction selects the save menu.
     * isFavourite marks a new palette as favourite and, with editCurrent, decides whether
     * chooseTheme is shown.
     */
    private boolean editCurrent;
    private boolean autoSave;
    private boolean saveAction;
    private boolean isFavourite;

    /**
     * Snapshot of the six colours as last loaded or saved; colorsHasChanged compares the buttons
     * against it. It is refreshed in onViewCreated, in the colours and favourite dialog callbacks,
     * and at the end of save.
     */
    private int oldColor1;
    private int oldColor2;
    private int oldColor3;
    private int oldColor4;
    private int oldColor5;
    private int oldColor6;

    /**
     * The matching snapshot for the six materials, kept in step with the colour snapshot at every
     * refresh.
     */
    private int oldMaterial1;
    private int oldMaterial2;
    private int oldMaterial3;
    private int oldMaterial4;
    private int oldMaterial5;
    private int oldMaterial6;

    /**
     * Not stored in the Bundle, so a fragment rebuilt by the system through the no-arg constructor
     * has no listener until setActionListener hands it one. Callers null-check it.
     */
    private OnThemeEditorActionListener actionListener;

    /**
     * The menu passed to onCreateOptionsMenu, kept so updateFavouriteIcons can change the icon of
     * item 0 later. It is null until the menu is created, which updateFavouriteIcons checks.
     */
    private Menu menu;

    /**
     * Working palette shared by the listeners, updateUI and save. The colours and favourite
     * dialogs replace it with another object, while colour drags and material choices change it in
     * place.
     */
    private Palette palette;

    /**
     * The factories getInstance and getInstanceCurrentTheme fill the arguments that onCreate and
     * onViewCreated depend on; the constructor itself only hands TAG to BaseFragment.
     */
    public ThemeEditorFragment() {
        super(TAG);
    }

    /**
     * Resolves the palette once, only to copy its first six colours into the arguments. The
     * listener goes straight onto the instance.
     */
    public static ThemeEditorFragment getInstance(Preferences sharedPreferences, int themeId, int paletteId, boolean editCurrent, boolean autoSave, boolean saveAction, boolean isFavourite, OnThemeEditorActionListener actionListener) {
        ThemeEditorFragment f = new ThemeEditorFragment();
        Bundle bundle = new Bundle();

        Library library = new Library(sharedPreferences.getContext());
        Palette palette = library.getPalette(paletteId);

        // A null result, for example for an id Library does not hold, falls back to the theme's
        // default palette for the colours.
        if(palette == null) {
            // default palette
            palette = library.getDefaultPalette(themeId);
        }

        // The id as requested, not the fallback palette's id, so onViewCreated repeats the same
        // lookup and fallback.
        bundle.putInt(BUNDLE_PALETTE_ID, paletteId);

        // Only colours 0..5 travel. Wherever this class writes a palette, slots 6..9 are rebuilt
        // from buttons 1..4.
        bundle.putInt(BUNDLE_COLOR1, palette.getColor0());
        bundle.putInt(BUNDLE_COLOR2, palette.getColor1());
        bundle.putInt(BUNDLE_COLOR3, palette.getColor2());
        bundle.putInt(BUNDLE_COLOR4, palette.getColor3());
        bundle.putInt(BUNDLE_COLOR5, palette.getColor4());
        bundle.putInt(BUNDLE_COLOR6, palette.getColor5());

        bundle.putInt(BUNDLE_THEME_ID, themeId);
        bundle.putBoolean(BUNDLE_EDIT_CURRENT, editCurrent);
        bundle.putBoolean(BUNDLE_AUTOSAVE, autoSave);
        bundle.putBoolean(BUNDLE_SAVE_ACTION, saveAction);
        bundle.putBoolean(BUNDLE_IS_FAVOURITE, isFavourite);

        f.actionListener = actionListener;

        f.setArguments(bundle);

        return f;
    }

    public void setActionListener(OnThemeEditorActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Opens the editor on the theme and palette recorded in sharedPreferences under "themeid" and
     * "colors", defaulting to 0 and 1. editCurrent and autoSave are on, saveAction and isFavourite
     * are off, and there is no listener, so leaving the screen saves through onPause.
     * Integer.parseInt throws NumberFormatException if a stored value is not a decimal integer.
     */
    public static ThemeEditorFragment getInstanceCurrentTheme(Preferences sharedPreferences) {
        int themeId = Integer.parseInt(sharedPreferences.getString("themeid", String.valueOf(0)));
        int paletteId = Integer.parseInt(sharedPreferences.getString("colors", String.valueOf(1)));

        return getInstance(sharedPreferences, themeId, paletteId, true, true, false, false, null);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation, saved state wins over the arguments, because the dialogs and save may
        // have changed themeId and paletteId since getInstance ran.
        if(savedInstanceState != null) {
            this.themeId = savedInstanceState.getInt(BUNDLE_THEME_ID);
            this.paletteId = savedInstanceState.getInt(BUNDLE_PALETTE_ID);
            this.editCurrent = savedInstanceState.getBoolean(BUNDLE_EDIT_CURRENT);
            this.autoSave = savedInstanceState.getBoolean(BUNDLE_AUTOSAVE);
            this.saveAction = savedInstanceState.getBoolean(BUNDLE_SAVE_ACTION);
            this.isFavourite = savedInstanceState.getBoolean(BUNDLE_IS_FAVOURITE);
        } else {
            // On first creation the arguments are required; a fragment built without getInstance
            // has none, and getArguments() returns null here.
            this.themeId = getArguments().getInt(BUNDLE_THEME_ID);
            this.paletteId = getArguments().getInt(BUNDLE_PALETTE_ID);
            this.editCurrent = getArguments().getBoolean(BUNDLE_EDIT_CURRENT);
            this.autoSave = getArguments().getBoolean(BUNDLE_AUTOSAVE);
            this.saveAction = getArguments().getBoolean(BUNDLE_SAVE_ACTION);
            this.isFavourite = getArguments().getBoolean(BUNDLE_IS_FAVOURITE);
        }

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        Utils.d("[EDITOR] onCreate");


    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        // Writes the six keys that onCreate reads back, and the buttons for onViewCreated.
        out.putInt(BUNDLE_THEME_ID, this.themeId);
        out.putInt(BUNDLE_PALETTE_ID, this.paletteId);
        out.putBoolean(BUNDLE_EDIT_CURRENT, this.editCurrent);
        out.putBoolean(BUNDLE_AUTOSAVE, this.autoSave);
        out.putBoolean(BUNDLE_SAVE_ACTION, this.saveAction);
        out.putBoolean(BUNDLE_IS_FAVOURITE, this.isFavourite);
        // The button values are written because onViewCreated reloads the palette from Library or
        // the arguments, which would drop unsaved edits.
        out.putInt(BUNDLE_COLOR1, colorButton1.getColor());
        out.putInt(BUNDLE_COLOR2, colorButton2.getColor());
        out.putInt(BUNDLE_COLOR3, colorButton3.getColor());
        out.putInt(BUNDLE_COLOR4, colorButton4.getColor());
        out.putInt(BUNDLE_COLOR5, colorButton5.getColor());
        out.putInt(BUNDLE_COLOR6, colorButton6.getColor());
        out.putInt(BUNDLE_MATERIAL1, materialButton1.getMaterial());
        out.putInt(BUNDLE_MATERIAL2, materialButton2.getMaterial());
        out.putInt(BUNDLE_MATERIAL3, materialButton3.getMaterial());
        out.putInt(BUNDLE_MATERIAL4, materialButton4.getMaterial());
        out.putInt(BUNDLE_MATERIAL5, materialButton5.getMaterial());
        out.putInt(BUNDLE_MATERIAL6, materialButton6.getMaterial());
        super.onSaveInstanceState(out);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        colorButton1 = (ColorButtonSelector)view.findViewById(R.id.colorButton1);
        colorButton2 = (ColorButtonSelector)view.findViewById(R.id.colorButton2);
        colorButton3 = (ColorButtonSelector)view.findViewById(R.id.colorButton3);
        colorButton4 = (ColorButtonSelector)view.findViewById(R.id.colorButton4);
        colorButton5 = (ColorButtonSelector)view.findViewById(R.id.colorButton5);
        colorButton6 = (ColorButtonSelector)view.findViewById(R.id.colorButton6);
        // After recreation the buttons take back the unsaved colours; on first creation they take
        // palette slots 0..5 from getInstance.
        if(savedInstanceState != null) {
            colorButton1.setColor(savedInstanceState.getInt(BUNDLE_COLOR1));
            colorButton2.setColor(savedInstanceState.getInt(BUNDLE_COLOR2));
            colorButton3.setColor(savedInstanceState.getInt(BUNDLE_COLOR3));
            colorButton4.setColor(savedInstanceState.getInt(BUNDLE_COLOR4));
            colorButton5.setColor(savedInstanceState.getInt(BUNDLE_COLOR5));
            colorButton6.setColor(savedInstanceState.getInt(BUNDLE_COLOR6));
        } else {
            colorButton1.setColor(getArguments().getInt(BUNDLE_COLOR1));
            colorButton2.setColor(getArguments().getInt(BUNDLE_COLOR2));
            colorButton3.setColor(getArguments().getInt(BUNDLE_COLOR3));
            colorButton4.setColor(getArguments().getInt(BUNDLE_COLOR4));
            colorButton5.setColor(getArguments().getInt(BUNDLE_COLOR5));
            colorButton6.setColor(getArguments().getInt(BUNDLE_COLOR6));
        }

        materialButton1 = (ColorButtonSelector)view.findViewById(R.id.materialButton1);
        materialButton2 = (ColorButtonSelector)view.findViewById(R.id.materialButton2);
        materialButton3 = (ColorButtonSelector)view.findViewById(R.id.materialButton3);
        materialButton4 = (ColorButtonSelector)view.findViewById(R.id.materialButton4);
        materialButton5 = (ColorButtonSelector)view.findViewById(R.id.materialButton5);
        materialButton6 = (ColorButtonSelector)view.findViewById(R.id.materialButton6);

        // Marks the six selectors before any material value is set on them below.
        materialButton1.setIsMaterial(true);
        materialButton2.setIsMaterial(true);
        materialButton3.setIsMaterial(true);
        materialButton4.setIsMaterial(true);
        materialButton5.setIsMaterial(true);
        materialButton6.setIsMaterial(true);

        // A positive id means a stored palette, loaded from Library; one that is no longer there
        // gives the theme's default palette, as in getInstance. Otherwise a new, unsaved palette
        // is built from the colours the buttons were opened with, and save() will add it.
        if(paletteId > 0) {
            Library library = new Library(getActivity());
            palette = library.getPalette(paletteId);
            if(palette == null) palette = library.getDefaultPalette(themeId);
        } else {
            // Slots 6..9 repeat colours 1..4, the same mirroring that save and the picker listener
            // use.
            palette = new Palette();
            palette.setColor0(getArguments().getInt(BUNDLE_COLOR1));
            palette.setColor1(getArguments().getInt(BUNDLE_COLOR2));
            palette.setColor2(getArguments().getInt(BUNDLE_COLOR3));
            palette.setColor3(getArguments().getInt(BUNDLE_COLOR4));
            palette.setColor4(getArguments().getInt(BUNDLE_COLOR5));
            palette.setColor5(getArguments().getInt(BUNDLE_COLOR6));
            palette.setColor6(getArguments().getInt(BUNDLE_COLOR1));
            palette.setColor7(getArguments().getInt(BUNDLE_COLOR2));
            palette.setColor8(getArguments().getInt(BUNDLE_COLOR3));
            palette.setColor9(getArguments().getInt(BUNDLE_COLOR4));

            // Only a new palette takes isFavourite from the arguments; a stored palette keeps its
            // own flag.
            palette.setFavourite(isFavourite);
        }

        // Materials come from the palette here because the arguments carry only colours; after
        // recreation the saved materials overwrite them below.
        materialButton1.setMaterial(palette.getMaterial0());
        materialButton2.setMaterial(palette.getMaterial1());
        materialButton3.setMaterial(palette.getMaterial2());
        materialButton4.setMaterial(palette.getMaterial3());
        materialButton5.setMaterial(palette.getMaterial4());
        materialButton6.setMaterial(palette.getMaterial5());

        // Taken from the loaded palette, which the buttons open with, so opening the editor alone
        // never counts as a change.
        oldColor1 = palette.getColor0();
        oldColor2 = palette.getColor1();
        oldColor3 = palette.getColor2();
        oldColor4 = palette.getColor3();
        oldColor5 = palette.getColor4();
        oldColor6 = palette.getColor5();

        oldMaterial1 = palette.getMaterial0();
        oldMaterial2 = palette.getMaterial1();
        oldMaterial3 = palette.getMaterial2();
        oldMaterial4 = palette.getMaterial3();
        oldMaterial5 = palette.getMaterial4();
        oldMaterial6 = palette.getMaterial5();

        // After recreation the material buttons take the unsaved edits back and the palette follows
        // them (the colours follow through the picker's listener, below), while the snapshot stays
        // that of the loaded palette, so the edits still count.
        if(savedInstanceState != null) {
            materialButton1.setMaterial(savedInstanceState.getInt(BUNDLE_MATERIAL1));
            materialButton2.setMaterial(savedInstanceState.getInt(BUNDLE_MATERIAL2));
            materialButton3.setMaterial(savedInstanceState.getInt(BUNDLE_MATERIAL3));
            materialButton4.setMaterial(savedInstanceState.getInt(BUNDLE_MATERIAL4));
            materialButton5.setMaterial(savedInstanceState.getInt(BUNDLE_MATERIAL5));
            materialButton6.setMaterial(savedInstanceState.getInt(BUNDLE_MATERIAL6));
            palette.setMaterials(materialButton1.getMaterial(), materialButton2.getMaterial(),
                    materialButton3.getMaterial(), materialButton4.getMaterial(), materialButton5.getMaterial(),
                    materialButton6.getMaterial(), materialButton1.getMaterial(), materialButton2.getMaterial(),
                    materialButton3.getMaterial(), materialButton4.getMaterial());
        }

        picker = (ColorPicker) view.findViewById(R.id.picker);
        saturationBar = (SaturationBar) view.findViewById(R.id.saturationbar);
        valueBar = (ValueBar) view.findViewById(R.id.valuebar);
        // The buttons carry the colours across recreation. The picker and bars restoring their own
        // colour would hand it to the first button, selected anew above.
        picker.setSaveEnabled(false);
        saturationBar.setSaveEnabled(false);
        valueBar.setSaveEnabled(false);

        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);

        // Hands the current theme and palette to the picker; updateUI repeats this call whenever
        // either changes.
        picker.setTheme(themeId, palette);

        picker.setShowOldCenterColor(false);
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Writes the new colour into whichever button is selected, so the palette slot
                // that changes depends on the last click or on updateUI.
                colorButtonSelected.setColor(color);
                // The palette follows the buttons, slots 6..9 mirroring 0..3 as in save(), so
                // updateUI after a material or theme choice keeps the edit.
                palette.setColor(colorButton1.getColor(), colorButton2.getColor(), colorButton3.getColor(),
                        colorButton4.getColor(), colorButton5.getColor(), colorButton6.getColor(),
                        colorButton1.getColor(), colorButton2.getColor(), colorButton3.getColor(),
                        colorButton4.getColor());
            }
        });

        // Each of the six click listeners first clears the highlight on all colour buttons, so
        // only one stays highlighted. It then makes its button and the paired material button the
        // selected pair and loads the button's colour and index (0..5) into the picker. Example:
        // tapping colorButton3 sets index 2 and the picker to that button's colour.
        colorButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectAllColorButton();

                colorButtonSelected = colorButton1;
                materialButtonSelected = materialButton1;
                colorButton1.setSelected(true);

                picker.setColor(colorButton1.getColor());
                picker.setColorIndex(0);
            }
        });
        colorButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectAllColorButton();

                colorButtonSelected = colorButton2;
                materialButtonSelected = materialButton2;
                colorButton2.setSelected(true);

                picker.setColor(colorButton2.getColor());
                picker.setColorIndex(1);
            }
        });
        colorButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectAllColorButton();

                colorButtonSelected = colorButton3;
                materialButtonSelected = materialButton3;
                colorButton3.setSelected(true);

                picker.setColor(colorButton3.getColor());
                picker.setColorIndex(2);
            }
        });
        colorButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectAllColorButton();

                colorButtonSelected = colorButton4;
                materialButtonSelected = materialButton4;
                colorButton4.setSelected(true);

                picker.setColor(colorButton4.getColor());
                picker.setColorIndex(3);
            }
        });
        colorButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectAllColorButton();

                colorButtonSelected = colorButton5;
                materialButtonSelected = materialButton5;
                colorButton5.setSelected(true);

                picker.setColor(colorButton5.getColor());
                picker.setColorIndex(4);
            }
        });
        colorButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectAllColorButton();

                colorButtonSelected = colorButton6;
                materialButtonSelected = materialButton6;
                colorButton6.setSelected(true);

                picker.setColor(colorButton6.getColor());
                picker.setColorIndex(5);
            }
        });

        // Starts with the first pair selected, as updateUI does. The selection is assigned before
        // picker.setColor so that any callback from the picker has a button to write into.
        colorButtonSelected = colorButton1;
        materialButtonSelected = materialButton1;

        colorButtonSelected.setSelected(true);

        picker.setColor(colorButtonSelected.getColor());

        // Each material button opens ChooseMaterialDialog with its paired colour. The choice goes
        // into both the button and the matching palette slot before updateUI runs, because
        // updateUI reloads every button from the palette and would otherwise restore the old
        // material. updateUI also moves the selection back to the first pair.
        materialButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseMaterialDialog dialog = ChooseMaterialDialog.getInstance(new ChooseMaterialDialog.ChooseMaterialDialogListener() {
                    @Override
                    public void onChooseMaterial(int materialId) {
                        materialButton1.setMaterial(materialId);
                        palette.setMaterial0(materialId);
                        updateUI();
                    }
                }, colorButton1.getColor());
                dialog.show(getFragmentManager(), "ChooseMaterialDialog");
            }
        });
        materialButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseMaterialDialog dialog = ChooseMaterialDialog.getInstance(new ChooseMaterialDialog.ChooseMaterialDialogListener() {
                    @Override
                    public void onChooseMaterial(int materialId) {
                        materialButton2.setMaterial(materialId);
                        palette.setMaterial1(materialId);
                        updateUI();
                    }
                }, colorButton2.getColor());
                dialog.show(getFragmentManager(), "ChooseMaterialDialog");
            }
        });
        materialButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseMaterialDialog dialog = ChooseMaterialDialog.getInstance(new ChooseMaterialDialog.ChooseMaterialDialogListener() {
                    @Override
                    public void onChooseMaterial(int materialId) {
                        materialButton3.setMaterial(materialId);
                        palette.setMaterial2(materialId);
                        updateUI();
                    }
                }, colorButton3.getColor());
                dialog.show(getFragmentManager(), "ChooseMaterialDialog");
            }
        });
        materialButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseMaterialDialog dialog = ChooseMaterialDialog.getInstance(new ChooseMaterialDialog.ChooseMaterialDialogListener() {
                    @Override
                    public void onChooseMaterial(int materialId) {
                        materialButton4.setMaterial(materialId);
                        palette.setMaterial3(materialId);
                        updateUI();
                    }
                }, colorButton4.getColor());
                dialog.show(getFragmentManager(), "ChooseMaterialDialog");
            }
        });
        materialButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseMaterialDialog dialog = ChooseMaterialDialog.getInstance(new ChooseMaterialDialog.ChooseMaterialDialogListener() {
                    @Override
                    public void onChooseMaterial(int materialId) {
                        materialButton5.setMaterial(materialId);
                        palette.setMaterial4(materialId);
                        updateUI();
                    }
                }, colorButton5.getColor());
                dialog.show(getFragmentManager(), "ChooseMaterialDialog");
            }
        });
        materialButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseMaterialDialog dialog = ChooseMaterialDialog.getInstance(new ChooseMaterialDialog.ChooseMaterialDialogListener() {
                    @Override
                    public void onChooseMaterial(int materialId) {
                        materialButton6.setMaterial(materialId);
                        palette.setMaterial5(materialId);
                        updateUI();
                    }
                }, colorButton6.getColor());
                dialog.show(getFragmentManager(), "ChooseMaterialDialog");
            }
        });

        chooseTheme = (ImageButton)view.findViewById(R.id.changeThemeButton);
        // The theme can be changed only when editing the current theme or a favourite; otherwise
        // the button is GONE and takes no layout space.
        if(!editCurrent && !isFavourite) chooseTheme.setVisibility(View.GONE);
        chooseTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Premium status is read on every click from "IS_PREMIUM", defaulting to false,
                // and passed to the dialog together with the palette.
                final boolean isPremium = sharedPreferences.getBoolean("IS_PREMIUM", false);
                ChooseThemeDialog dialog = ChooseThemeDialog.getInstance(new ChooseThemeDialog.ChooseThemeDialogListener() {
                    @Override
                    public void onChooseScene(int themeId) {

                        // Only themeId changes; updateUI then redraws the picker and the theme
                        // icon. colorsHasChanged does not compare the theme, so a theme change
                        // alone does not make checkSave ask. save still writes the theme: to
                        // "themeid" when paletteId is positive, and into the new palette
                        // otherwise.
                        ThemeEditorFragment.this.themeId = themeId;
                        updateUI();
                    }
                }, palette, isPremium);
                dialog.show(getFragmentManager(), "ChooseThemeDialog");
            }
        });
        chooseColors = (ImageButton)view.findViewById(R.id.chooseColorsButton);
        chooseColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseColorsDialog dialog = ChooseColorsDialog.getInstance(new ChooseColorsDialog.ChooseColorsDialogListener() {
                    @Override
                    public void onChooseColor(int colorId) {

                        // Picking a stored palette writes "colors" at once, before any save, and
                        // then loads that palette.
                        paletteId = colorId;
                        sharedPreferences.putString("colors", ""+paletteId);

                        Library library = new Library(getActivity());
                        palette = library.getPalette(paletteId);
                        updateUI();

                        // The snapshot is taken after updateUI, so the buttons already show the
                        // new palette and a fresh pick counts as unchanged. The colours come from
                        // the buttons, which updateUI just set to slots 0..5, and the materials
                        // from the palette.
                        oldColor1 = colorButton1.getColor();
                        oldColor2 = colorButton2.getColor();
                        oldColor3 = colorButton3.getColor();
                        oldColor4 = colorButton4.getColor();
                        oldColor5 = colorButton5.getColor();
                        oldColor6 = colorButton6.getColor();

                        oldMaterial1 = palette.getMaterial0();
                        oldMaterial2 = palette.getMaterial1();
                        oldMaterial3 = palette.getMaterial2();
                        oldMaterial4 = palette.getMaterial3();
                        oldMaterial5 = palette.getMaterial4();
                        oldMaterial6 = palette.getMaterial5();

                    }
                }, themeId);
                dialog.show(getFragmentManager(), "ChooseColorsDialog");
            }
        });
        // Sets the icon for the initial themeId; chooseTheme has to be found above before this
        // call.
        updateChooseThemeButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        // With autoSave set, leaving the screen stores the edits without asking;
        // getInstanceCurrentTheme turns this on.
        if(autoSave) save();
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        Utils.d("[EDITOR] onOption");

        // saveAction takes precedence over editCurrent. With neither set, the menu is not cleared
        // and keeps what the superclass built.
        if(saveAction) {

            menu.clear();
            inflater.inflate(R.menu.theme_editor, menu);
            Utils.d("MENU - creato menu del fragment - save");

        } else if(editCurrent) {
            menu.clear();
            inflater.inflate(R.menu.theme_editor_current, menu);
            Utils.d("MENU - creato menu del fragment - current theme");
        }

        // updateFavouriteIcons treats item 0 as the favourite item, and it is called only when
        // editCurrent is set.
        this.menu = menu;
        if(editCurrent) updateFavouriteIcons();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // The fragment does not save here; it only tells the listener, which may be null after
            // recreation.
            case R.id.menu_themeEditor_save:
                if(actionListener != null) {
                    actionListener.onSave();
                }
                break;
            case R.id.menu_themeEditor_favourite:
                changeFavouriteStatus();
                break;
            case R.id.menu_themeEditor_chooseFavourite:
                chooseFavourite();
                break;
        }
        // The return value is always the superclass's, whether or not the item was handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the favourite through Library, passing themeId when adding. The icon is then
     * refreshed from palette.isFavourite() as the flag stands after the call.
     */
    private void changeFavouriteStatus() {
        Library library = new Library(getActivity());
        if(palette.isFavourite()) {
            library.removeFavourite(palette);
        } else {
            library.addFavourite(palette, themeId);
        }
        updateFavouriteIcons();
    }

    private void setFavouriteState(boolean isFavourite) {
        palette.setFavourite(isFavourite);
        updateFavouriteIcons();
    }

    /**
     * The chosen favourite replaces the theme, palette id and palette object together. The
     * snapshot is taken from it before updateUI, so the fresh choice counts as unchanged.
     */
    private void chooseFavourite() {
        ChooseFavouriteDialog dialog = ChooseFavouriteDialog.getInstance(new ChooseFavouriteDialog.ChooseFavouriteDialogListener() {
            @Override
            public void onChooseFavourite(Palette p) {
                themeId = p.getThemeId();
                paletteId = (int)p.getId();
                palette = p;

                oldColor1 = palette.getColor0();
                oldColor2 = palette.getColor1();
                oldColor3 = palette.getColor2();
                oldColor4 = palette.getColor3();
                oldColor5 = palette.getColor4();
                oldColor6 = palette.getColor5();

                oldMaterial1 = palette.getMaterial0();
                oldMaterial2 = palette.getMaterial1();
                oldMaterial3 = palette.getMaterial2();
                oldMaterial4 = palette.getMaterial3();
                oldMaterial5 = palette.getMaterial4();
                oldMaterial6 = palette.getMaterial5();

                updateUI();
            }
        });
        dialog.show(getFragmentManager(), "ChooseFavouriteDialog");
    }

    /**
     * Acts only once the menu exists with at least one item. Item 0 gets the filled icon for a
     * favourite palette and the outline icon otherwise. From Lollipop on, the two-argument
     * getDrawable is used with a null theme; older versions use the single-argument form.
     */
    private void updateFavouriteIcons() {
        if(menu != null && menu.size() > 0 && menu.getItem(0) != null) {
            if(palette.isFavourite()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favorite, null));
                } else {
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favorite));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favorite_outline, null));
                } else {
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_favorite_outline));
                }
            }
        }
    }

    @Override
    public void updateUI() {
        colorButton1.setColor(palette.getColor0());
        colorButton2.setColor(palette.getColor1());
        colorButton3.setColor(palette.getColor2());
        colorButton4.setColor(palette.getColor3());
        colorButton5.setColor(palette.getColor4());
        colorButton6.setColor(palette.getColor5());

        materialButton1.setMaterial(palette.getMaterial0());
        materialButton2.setMaterial(palette.getMaterial1());
        materialButton3.setMaterial(palette.getMaterial2());
        materialButton4.setMaterial(palette.getMaterial3());
        materialButton5.setMaterial(palette.getMaterial4());
        materialButton6.setMaterial(palette.getMaterial5());

        picker.setTheme(themeId, palette);

        colorButtonSelected.setSelected(false);
        colorButtonSelected = colorButton1;
        materialButtonSelected = materialButton1;
        colorButtonSelected.setSelected(true);
        picker.setColor(colorButtonSelected.getColor());

        // Redraws the picker after the theme, palette and colour have changed.
        picker.invalidate();

        updateChooseThemeButton();

        if(editCurrent) updateFavouriteIcons();
    }

    /**
     * Maps themeId 0..9 to the ten theme icons in order; for example 4 shows ic_action_theme5_big.
     * Any other id, negative or 10 and above, shows the first icon.
     */
    private void updateChooseThemeButton() {
        switch (themeId) {
            case 0:
                chooseTheme.setImageResource(R.drawable.ic_action_theme1_big);
                break;
            case 1:
                chooseTheme.setImageResource(R.drawable.ic_action_theme2_big);
                break;
            case 2:
                chooseTheme.setImageResource(R.drawable.ic_action_theme3_big);
                break;
            case 3:
                chooseTheme.setImageResource(R.drawable.ic_action_theme4_big);
                break;
            case 4:
                chooseTheme.setImageResource(R.drawable.ic_action_theme5_big);
                break;
            case 5:
                chooseTheme.setImageResource(R.drawable.ic_action_theme6_big);
                break;
            case 6:
                chooseTheme.setImageResource(R.drawable.ic_action_theme7_big);
                break;
            case 7:
                chooseTheme.setImageResource(R.drawable.ic_action_theme8_big);
                break;
            case 8:
                chooseTheme.setImageResource(R.drawable.ic_action_theme9_big);
                break;
            case 9:
                chooseTheme.setImageResource(R.drawable.ic_action_theme10_big);
                break;
            default:
                chooseTheme.setImageResource(R.drawable.ic_action_theme1_big);
                break;
        }
    }

    /**
     * Clears only the colour buttons' highlight; the material buttons' selected state is
     * untouched.
     */
    private void unSelectAllColorButton() {
        colorButton1.setSelected(false);
        colorButton2.setSelected(false);
        colorButton3.setSelected(false);
        colorButton4.setSelected(false);
        colorButton5.setSelected(false);
        colorButton6.setSelected(false);
    }

    /**
     * The stored values are the buttons, not the palette's current fields. Palette slots 6..9
     * mirror buttons 1..4 for both colours and materials, matching what onViewCreated and the
     * picker listener build.
     */
    public void save() {

        Library library = new Library(getActivity());

        this.palette.setColor0(colorButton1.getColor());
        this.palette.setColor1(colorButton2.getColor());
        this.palette.setColor2(colorButton3.getColor());
        this.palette.setColor3(colorButton4.getColor());
        this.palette.setColor4(colorButton5.getColor());
        this.palette.setColor5(colorButton6.getColor());
        this.palette.setColor6(colorButton1.getColor());
        this.palette.setColor7(colorButton2.getColor());
        this.palette.setColor8(colorButton3.getColor());
        this.palette.setColor9(colorButton4.getColor());

        this.palette.setMaterial0(materialButton1.getMaterial());
        this.palette.setMaterial1(materialButton2.getMaterial());
        this.palette.setMaterial2(materialButton3.getMaterial());
        this.palette.setMaterial3(materialButton4.getMaterial());
        this.palette.setMaterial4(materialButton5.getMaterial());
        this.palette.setMaterial5(materialButton6.getMaterial());
        this.palette.setMaterial6(materialButton1.getMaterial());
        this.palette.setMaterial7(materialButton2.getMaterial());
        this.palette.setMaterial8(materialButton3.getMaterial());
        this.palette.setMaterial9(materialButton4.getMaterial());

        // Three cases. A stored palette edited as the current theme may be added or left as it is,
        // with both preferences written. A stored palette edited otherwise is updated in place. An
        // unsaved palette is added.
        if(paletteId > 0) {
            if (editCurrent) {
                // A changed current palette goes to addPalette rather than updatePalette, so the
                // loaded entry is not overwritten. palette.getId() is read after the add for the
                // "colors" key.
                if (colorsHasChanged()) {
                    library.addPalette(palette);
                    sharedPreferences.putString("colors", "" + palette.getId());
                    sharedPreferences.putString("themeid", "" + themeId);
                } else {
                    sharedPreferences.putString("themeid", "" + themeId);
                    sharedPreferences.putString("colors", "" + palette.getId());
                }
            } else {
                // Outside the current-theme editor a stored palette is overwritten in place, and
                // "colors" is left alone.
                library.updatePalette(palette);
                sharedPreferences.putString("themeid", "" + themeId);
            }
        } else {
            // Unsaved palette: added to the library with the editor's theme. No preference is
            // written.
            this.palette.setThemeId(themeId);
            library.addPalette(palette);
        }

        // What was just stored is the new starting point: paletteId and the snapshot follow the
        // palette, so a later save without new edits adds no copy of it.
        paletteId = (int) palette.getId();
        oldColor1 = palette.getColor0();
        oldColor2 = palette.getColor1();
        oldColor3 = palette.getColor2();
        oldColor4 = palette.getColor3();
        oldColor5 = palette.getColor4();
        oldColor6 = palette.getColor5();

        oldMaterial1 = palette.getMaterial0();
        oldMaterial2 = palette.getMaterial1();
        oldMaterial3 = palette.getMaterial2();
        oldMaterial4 = palette.getMaterial3();
        oldMaterial5 = palette.getMaterial4();
        oldMaterial6 = palette.getMaterial5();
    }

    /**
     * Compares only slots 0..5 of colours and materials, since 6..9 mirror them; the theme is not
     * compared. Example: six equal colours plus a different material on button 3 gives true.
     */
    private boolean colorsHasChanged() {
        return oldColor1 != colorButton1.getColor()
                || oldColor2 != colorButton2.getColor()
                || oldColor3 != colorButton3.getColor()
                || oldColor4 != colorButton4.getColor()
                || oldColor5 != colorButton5.getColor()
                || oldColor6 != colorButton6.getColor()
                || oldMaterial1 != materialButton1.getMaterial()
                || oldMaterial2 != materialButton2.getMaterial()
                || oldMaterial3 != materialButton3.getMaterial()
                || oldMaterial4 != materialButton4.getMaterial()
                || oldMaterial5 != materialButton5.getMaterial()
                || oldMaterial6 != materialButton6.getMaterial();
    }

    @Override
    public int getTitleId() {
        return R.string.title_currentTheme;
    }

    /**
     * Every branch applies the same rule. If colorsHasChanged, it asks through saveDialog;
     * otherwise it closes at once through listener.onClose, which is skipped when listener is
     * null. Example: an editor opened and left untouched closes without a prompt.
     */
    public void checkSave(final OnCurrentThemeFragmentListener listener) {
        if(paletteId > 0) {
            if (editCurrent) {
                if (colorsHasChanged()) {
                    saveDialog(listener);
                } else {
                    if(listener != null) listener.onClose();
                }
            } else {
                if (colorsHasChanged()) {
                    saveDialog(listener);
                } else {
                    if(listener != null) listener.onClose();
                }
            }
        } else {
            if(colorsHasChanged()) {
                saveDialog(listener);
            } else {
                if(listener != null) listener.onClose();
            }
        }
    }

    private void saveDialog(final OnCurrentThemeFragmentListener listener) {
        ConfirmDialog dialog = ConfirmDialog.getInstance(R.string.saveDialog_title, R.string.saveDialog_message);
        // Save calls listener.onClose first and only then runs save() on this fragment.
        dialog.setConfirmButton(R.string.saveDialog_save, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClickListener() {
                if(listener != null) listener.onClose();
                ThemeEditorFragment.this.save();
            }
        });
        // Don't save closes without storing anything here. With autoSave set, a later onPause
        // still calls save().
        dialog.setCancelButton(R.string.saveDialog_dontsave, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClickListener() {
                if(listener != null) listener.onClose();
            }
        });
        // Cancel neither saves nor calls listener.onClose, so the edits stay in the buttons.
        dialog.setNeutralButton(R.string.saveDialog_cancel, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClickListener() {
                // DONOTHING
            }
        });
        dialog.show(getFragmentManager(), "ConfirmDialog");
    }

    /**
     * Called by checkSave and saveDialog when the editor may close: after a save choice, after a
     * don't-save choice, or when nothing changed.
     */
    public interface OnCurrentThemeFragmentListener {
        void onClose();
    }

    /**
     * Called from the save menu item; the fragment leaves what saving means to the implementer.
     */
    public interface OnThemeEditorActionListener {
        void onSave();
    }
}
