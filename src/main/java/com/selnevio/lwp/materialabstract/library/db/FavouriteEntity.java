/*
 * Holds the SQL text and column names for the favourite table, which DBHelper runs when it creates
 * or migrates the database. SQL_CREATE_TABLE gives the version-1 layout, each SQL_V2_C1 to
 * SQL_V2_C10 statement adds one material column at version 2, and FavouriteEntry supplies the
 * table and column names that all of them are built from.
 */
package com.selnevio.lwp.materialabstract.library.db;

import android.provider.BaseColumns;

public class FavouriteEntity {

    /**
     * Version-1 layout: _id, paletteId, themeId and texture0 to texture9, all INTEGER; SQLite
     * fills _id when an insert omits it. Material columns must not be added here, because
     * upgradeV2 also runs on new databases and would then fail on duplicate column names.
     */
    public static final String SQL_CREATE_TABLE =
			"CREATE TABLE " + FavouriteEntry.TABLE_NAME + " (" +
		    FavouriteEntry._ID + " INTEGER PRIMARY KEY," +
		    FavouriteEntry.COLUMN_NAME_PALETTE_ID + " INTEGER, " +
		    FavouriteEntry.COLUMN_NAME_THEME_ID + " INTEGER, " +
		    FavouriteEntry.COLUMN_NAME_TEXTURE_0 + " INTEGER, " +
		    FavouriteEntry.COLUMN_NAME_TEXTURE_1 + " INTEGER, " +
		    FavouriteEntry.COLUMN_NAME_TEXTURE_2 + " INTEGER, " +
		    FavouriteEntry.COLUMN_NAME_TEXTURE_3 + " INTEGER, " +
		    FavouriteEntry.COLUMN_NAME_TEXTURE_4 + " INTEGER, " +
		    FavouriteEntry.COLUMN_NAME_TEXTURE_5 + " INTEGER, " +
		    FavouriteEntry.COLUMN_NAME_TEXTURE_6 + " INTEGER, " +
		    FavouriteEntry.COLUMN_NAME_TEXTURE_7 + " INTEGER, " +
		    FavouriteEntry.COLUMN_NAME_TEXTURE_8 + " INTEGER, " +
		    FavouriteEntry.COLUMN_NAME_TEXTURE_9 + " INTEGER );";
	
	/**
	 * Each statement adds exactly one column, because SQLite's ALTER TABLE ADD accepts one at a
	 * time. Rows already in the table, and later inserts that omit the column, read -1.
	 */
	public static final String SQL_V2_C1 = "ALTER TABLE " + FavouriteEntry.TABLE_NAME + " ADD " +
		FavouriteEntry.COLUMN_NAME_MATERIAL0 + " INTEGER DEFAULT(-1);";
	public static final String SQL_V2_C2 = "ALTER TABLE " + FavouriteEntry.TABLE_NAME + " ADD " +
		FavouriteEntry.COLUMN_NAME_MATERIAL1 + " INTEGER DEFAULT(-1);";
	public static final String SQL_V2_C3 = "ALTER TABLE " + FavouriteEntry.TABLE_NAME + " ADD " +
		FavouriteEntry.COLUMN_NAME_MATERIAL2 + " INTEGER DEFAULT(-1);";
	public static final String SQL_V2_C4 = "ALTER TABLE " + FavouriteEntry.TABLE_NAME + " ADD " +
		FavouriteEntry.COLUMN_NAME_MATERIAL3 + " INTEGER DEFAULT(-1);";
	public static final String SQL_V2_C5 = "ALTER TABLE " + FavouriteEntry.TABLE_NAME + " ADD " +
		FavouriteEntry.COLUMN_NAME_MATERIAL4 + " INTEGER DEFAULT(-1);";
	public static final String SQL_V2_C6 = "ALTER TABLE " + FavouriteEntry.TABLE_NAME + " ADD " +
		FavouriteEntry.COLUMN_NAME_MATERIAL5 + " INTEGER DEFAULT(-1);";
	public static final String SQL_V2_C7 = "ALTER TABLE " + FavouriteEntry.TABLE_NAME + " ADD " +
		FavouriteEntry.COLUMN_NAME_MATERIAL6 + " INTEGER DEFAULT(-1);";
	public static final String SQL_V2_C8 = "ALTER TABLE " + FavouriteEntry.TABLE_NAME + " ADD " +
		FavouriteEntry.COLUMN_NAME_MATERIAL7 + " INTEGER DEFAULT(-1);";
	public static final String SQL_V2_C9 = "ALTER TABLE " + FavouriteEntry.TABLE_NAME + " ADD " +
		FavouriteEntry.COLUMN_NAME_MATERIAL8 + " INTEGER DEFAULT(-1);";
	public static final String SQL_V2_C10 = "ALTER TABLE " + FavouriteEntry.TABLE_NAME + " ADD " +
		FavouriteEntry.COLUMN_NAME_MATERIAL9 + " INTEGER DEFAULT(-1);";
	
	/**
	 * IF EXISTS lets this statement succeed even when the table has never been created.
	 */
	public static final String SQL_DROP_TABLE =
			"DROP TABLE IF EXISTS " + FavouriteEntry.TABLE_NAME;
	
	/**
	 * Implementing BaseColumns brings in the _ID constant ("_id") used as the primary key name.
	 * The abstract class only holds name constants.
	 */
	public static abstract class FavouriteEntry implements BaseColumns {
	    public static final String TABLE_NAME = "favourite";
        public static final String COLUMN_NAME_PALETTE_ID = "paletteId";
        /**
         * Spelled themeId here but theme_id in the palette table, so the two tables' theme columns
         * cannot share one name constant.
         */
        public static final String COLUMN_NAME_THEME_ID = "themeId";
        public static final String COLUMN_NAME_TEXTURE_0 = "texture0";
        public static final String COLUMN_NAME_TEXTURE_1 = "texture1";
        public static final String COLUMN_NAME_TEXTURE_2 = "texture2";
        public static final String COLUMN_NAME_TEXTURE_3 = "texture3";
        public static final String COLUMN_NAME_TEXTURE_4 = "texture4";
        public static final String COLUMN_NAME_TEXTURE_5 = "texture5";
        public static final String COLUMN_NAME_TEXTURE_6 = "texture6";
        public static final String COLUMN_NAME_TEXTURE_7 = "texture7";
        public static final String COLUMN_NAME_TEXTURE_8 = "texture8";
        public static final String COLUMN_NAME_TEXTURE_9 = "texture9";
        /**
         * These material names are the same strings as the palette table's material columns.
         */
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
    }
}
