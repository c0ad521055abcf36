/*
 * Holds the SQL text and column names for the palette table, which DBHelper runs on creation and
 * migration and also uses as ContentValues keys when inserting rows. The table starts with an _id
 * and ten colour columns. Twelve version-2 statements then add ten material columns, a favourite
 * column and a theme_id column. PaletteEntry names every column, so the inserts in DBHelper and
 * the SQL here refer to the same names.
 */
package com.selnevio.lwp.materialabstract.library.db;

import android.provider.BaseColumns;

public class PaletteEntity {

    /**
     * Version-1 layout only. Columns from the SQL_V2 statements must stay out of it, because
     * upgradeV2 also runs on a fresh database and would fail on duplicate columns.
     */
    public static final String SQL_CREATE_TABLE =
			"CREATE TABLE " + PaletteEntry.TABLE_NAME + " (" +
		    PaletteEntry._ID + " INTEGER PRIMARY KEY," +
		    PaletteEntry.COLUMN_NAME_COLOR0 + " INTEGER, " +
		    PaletteEntry.COLUMN_NAME_COLOR1 + " INTEGER, " +
		    PaletteEntry.COLUMN_NAME_COLOR2 + " INTEGER, " +
		    PaletteEntry.COLUMN_NAME_COLOR3 + " INTEGER, " +
		    PaletteEntry.COLUMN_NAME_COLOR4 + " INTEGER, " +
		    PaletteEntry.COLUMN_NAME_COLOR5 + " INTEGER, " +
		    PaletteEntry.COLUMN_NAME_COLOR6 + " INTEGER, " +
		    PaletteEntry.COLUMN_NAME_COLOR7 + " INTEGER, " +
		    PaletteEntry.COLUMN_NAME_COLOR8 + " INTEGER, " +
		    PaletteEntry.COLUMN_NAME_COLOR9 + " INTEGER );";
    
    /**
     * Material columns default to -1. The 44 rows seeded before upgradeV2, and any row later
     * inserted through the colour-only addPalette, read -1 in every material position.
     */
    public static final String SQL_V2_C1 = "ALTER TABLE " + PaletteEntry.TABLE_NAME + " ADD " +
    		PaletteEntry.COLUMN_NAME_MATERIAL0 + " INTEGER DEFAULT(-1); ";
    public static final String SQL_V2_C2 = "ALTER TABLE " + PaletteEntry.TABLE_NAME + " ADD " +
    		PaletteEntry.COLUMN_NAME_MATERIAL1 + " INTEGER DEFAULT(-1); ";
    public static final String SQL_V2_C3 = "ALTER TABLE " + PaletteEntry.TABLE_NAME + " ADD " +
    		PaletteEntry.COLUMN_NAME_MATERIAL2 + " INTEGER DEFAULT(-1); ";
    public static final String SQL_V2_C4 = "ALTER TABLE " + PaletteEntry.TABLE_NAME + " ADD " +
    		PaletteEntry.COLUMN_NAME_MATERIAL3 + " INTEGER DEFAULT(-1); ";
    public static final String SQL_V2_C5 = "ALTER TABLE " + PaletteEntry.TABLE_NAME + " ADD " +
    		PaletteEntry.COLUMN_NAME_MATERIAL4 + " INTEGER DEFAULT(-1); ";
    public static final String SQL_V2_C6 = "ALTER TABLE " + PaletteEntry.TABLE_NAME + " ADD " +
    		PaletteEntry.COLUMN_NAME_MATERIAL5 + " INTEGER DEFAULT(-1); ";
    public static final String SQL_V2_C7 = "ALTER TABLE " + PaletteEntry.TABLE_NAME + " ADD " +
    		PaletteEntry.COLUMN_NAME_MATERIAL6 + " INTEGER DEFAULT(-1); ";
    public static final String SQL_V2_C8 = "ALTER TABLE " + PaletteEntry.TABLE_NAME + " ADD " +
    		PaletteEntry.COLUMN_NAME_MATERIAL7 + " INTEGER DEFAULT(-1); ";
    public static final String SQL_V2_C9 = "ALTER TABLE " + PaletteEntry.TABLE_NAME + " ADD " +
    		PaletteEntry.COLUMN_NAME_MATERIAL8 + " INTEGER DEFAULT(-1); ";
    public static final String SQL_V2_C10 = "ALTER TABLE " + PaletteEntry.TABLE_NAME + " ADD " +
    		PaletteEntry.COLUMN_NAME_MATERIAL9 + " INTEGER DEFAULT(-1); ";
    /**
     * Favourite and theme_id default to 0 rather than -1. Neither addPalette overload sets them,
     * so every palette DBHelper inserts starts with 0 in both.
     */
    public static final String SQL_V2_C11 = "ALTER TABLE " + PaletteEntry.TABLE_NAME + " ADD " +
    		PaletteEntry.COLUMN_NAME_FAVOURITE + " INTEGER DEFAULT(0); ";
    public static final String SQL_V2_C12 = "ALTER TABLE " + PaletteEntry.TABLE_NAME + " ADD " +
    		PaletteEntry.COLUMN_NAME_THEME_ID + " INTEGER DEFAULT(0); ";
	
    /**
     * IF EXISTS lets the drop run without error when the table is absent.
     */
    public static final String SQL_DROP_TABLE =
			"DROP TABLE IF EXISTS " + PaletteEntry.TABLE_NAME;
	
	/**
	 * BaseColumns supplies _ID ("_id"), the primary key name used in SQL_CREATE_TABLE. The
	 * abstract class only groups name constants.
	 */
	public static abstract class PaletteEntry implements BaseColumns {
	    public static final String TABLE_NAME = "palette";
        /**
         * COLOR0 to COLOR9 and MATERIAL0 to MATERIAL9 pair by index: each position in a palette
         * stores one colour and one material.
         */
        public static final String COLUMN_NAME_COLOR0 = "color0";
        public static final String COLUMN_NAME_COLOR1 = "color1";
        public static final String COLUMN_NAME_COLOR2 = "color2";
        public static final String COLUMN_NAME_COLOR3 = "color3";
        public static final String COLUMN_NAME_COLOR4 = "color4";
        public static final String COLUMN_NAME_COLOR5 = "color5";
        public static final String COLUMN_NAME_COLOR6 = "color6";
        public static final String COLUMN_NAME_COLOR7 = "color7";
        public static final String COLUMN_NAME_COLOR8 = "color8";
        public static final String COLUMN_NAME_COLOR9 = "color9";
        public static final String COLUMN_NAME_MATERIAL0 = "material0";
        public static final String COLUMN_NAME_MATERIAL1 = "material1";
        public static final String COLUMN_NAME_MATERIAL2 = "material2";
        public static final String COLUMN_NAME_MATERIAL3 = "material3";
        public static final String COLUMN_NAME_MATERIAL4 = "material4";
        public static final String COLUMN_NAME_MATERIAL5 = "material5";
        public static final String COLUMN_NAME_MATERIAL6 = "material6";
        public static final String COLUMN_NAME_MATERIAL7 = "material7";
        public static final String COLUMN_NAME_MATERIAL8 = "material8";
        public static final String COLUMN_NAME_MATERIAL9 = "material9";
        public static final String COLUMN_NAME_FAVOURITE = "favourite";
        public static final String COLUMN_NAME_THEME_ID = "theme_id";
    }
}
