/*
 * A plain mutable holder: each field has one getter and one setter, plus two bulk setters for the
 * colours and materials, and no value is checked or copied. Callers that must leave a palette
 * unchanged work on a copy, as ColorPicker.setTheme builds one through setColor and setMaterials
 * from these getters. The slots are separate fields rather than an array, so code that picks a
 * slot by number, like ColorPicker.setPreviewColor, switches over the ten setters.
 */
package com.selnevio.lwp.materialabstract.library.entity;

/**
 * A palette: ten colours and ten materials, one per slot of a theme. A material of -1 means the
 * slot has none and is drawn in its plain colour. The id is the database row, 0 until stored.
 */
public class Palette {

    private long id;
    /**
     * Colours start at 0 until set; they hold colour ints like those the picker's getColor
     * returns.
     */
    private int color0;
    private int color1;
    private int color2;
    private int color3;
    private int color4;
    private int color5;
    private int color6;
    private int color7;
    private int color8;
    private int color9;

    /**
     * Each material starts at -1, so a palette made with new has no material in any slot until one
     * is set.
     */
    private int material0 = -1;
    private int material1 = -1;
    private int material2 = -1;
    private int material3 = -1;
    private int material4 = -1;
    private int material5 = -1;
    private int material6 = -1;
    private int material7 = -1;
    private int material8 = -1;
    private int material9 = -1;

    private boolean favourite;
    /**
     * The theme this palette is stored for, 0 until set; ColorPicker.setTheme takes its theme id
     * as a separate argument instead of reading this.
     */
    private int themeId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getColor0() {
        return color0;
    }

    /**
     * Called by ColorPicker on each draw to put the picker's colour into slot 0 of its preview
     * copy, as the other nine setters do for their slots.
     */
    public void setColor0(int color0) {
        this.color0 = color0;
    }

    public int getColor1() {
        return color1;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public int getColor2() {
        return color2;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public int getColor3() {
        return color3;
    }

    public void setColor3(int color3) {
        this.color3 = color3;
    }

    public int getColor4() {
        return color4;
    }

    public void setColor4(int color4) {
        this.color4 = color4;
    }

    public int getColor5() {
        return color5;
    }

    public void setColor5(int color5) {
        this.color5 = color5;
    }

    public int getColor6() {
        return color6;
    }

    public void setColor6(int color6) {
        this.color6 = color6;
    }

    public int getColor7() {
        return color7;
    }

    public void setColor7(int color7) {
        this.color7 = color7;
    }

    public int getColor8() {
        return color8;
    }

    public void setColor8(int color8) {
        this.color8 = color8;
    }

    public int getColor9() {
        return color9;
    }

    public void setColor9(int color9) {
        this.color9 = color9;
    }

    /**
     * ColorPicker.setTheme reads all ten materials through these getters, in slot order, when
     * copying a palette.
     */
    public int getMaterial0() {
        return material0;
    }

    public void setMaterial0(int material0) {
        this.material0 = material0;
    }

    public int getMaterial1() {
        return material1;
    }

    public void setMaterial1(int material1) {
        this.material1 = material1;
    }

    public int getMaterial2() {
        return material2;
    }

    public void setMaterial2(int material2) {
        this.material2 = material2;
    }

    public int getMaterial3() {
        return material3;
    }

    public void setMaterial3(int material3) {
        this.material3 = material3;
    }

    public int getMaterial4() {
        return material4;
    }

    public void setMaterial4(int material4) {
        this.material4 = material4;
    }

    public int getMaterial5() {
        return material5;
    }

    public void setMaterial5(int material5) {
        this.material5 = material5;
    }

    public int getMaterial6() {
        return material6;
    }

    public void setMaterial6(int material6) {
        this.material6 = material6;
    }

    public int getMaterial7() {
        return material7;
    }

    public void setMaterial7(int material7) {
        this.material7 = material7;
    }

    public int getMaterial8() {
        return material8;
    }

    public void setMaterial8(int material8) {
        this.material8 = material8;
    }

    public int getMaterial9() {
        return material9;
    }

    public void setMaterial9(int material9) {
        this.material9 = material9;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    /**
     * Sets all ten colours, slot 0 first.
     */
    public void setColor(int c0, int c1, int c2, int c3, int c4, int c5, int c6, int c7, int c8, int c9) {
        // Arguments go to color0..color9 in order; all are int, so a swapped pair is not caught by
        // the compiler.
        this.color0 = c0;
        this.color1 = c1;
        this.color2 = c2;
        this.color3 = c3;
        this.color4 = c4;
        this.color5 = c5;
        this.color6 = c6;
        this.color7 = c7;
        this.color8 = c8;
        this.color9 = c9;
    }

    /**
     * Sets all ten materials, slot 0 first.
     */
    public void setMaterials(int m0, int m1, int m2, int m3, int m4, int m5, int m6, int m7, int m8, int m9) {
        // Passing -1 for a slot leaves it with no material; every slot is overwritten, so a
        // material not meant to change must be passed back in.
        this.material0 = m0;
        this.material1 = m1;
        this.material2 = m2;
        this.material3 = m3;
        this.material4 = m4;
        this.material5 = m5;
        this.material6 = m6;
        this.material7 = m7;
        this.material8 = m8;
        this.material9 = m9;
    }
}
