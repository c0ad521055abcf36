/*
 * Creates and migrates the SQLite database that holds colour palettes and favourites, and seeds it
 * with built-in palettes. Android calls onCreate when the file is missing and onUpgrade when the
 * stored version is lower than DATABASE_VERSION. onCreate builds the version-1 tables, inserts 44
 * ten-colour palettes, then runs upgradeV2 and upgradeV3, so a new install ends with the same
 * schema and rows as a migrated one. upgradeV2 adds the material, favourite and theme columns,
 * whose SQL lives in PaletteEntity and FavouriteEntity. upgradeV3 appends four palettes that pair
 * each colour with a material, and each addPalette overload writes one row per call.
 */
package com.selnevio.lwp.materialabstract.library.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnevio.lwp.materialabstract.Utils;

public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Schema version passed to SQLiteOpenHelper. It must equal the highest case handled in
	 * onUpgrade, so raising it means adding a new upgradeVn step both to that switch and to the
	 * end of onCreate.
	 */
	public static final int DATABASE_VERSION = 3;
	public static final String DATABASE_NAME = "material.db";
	
	/**
	 * Equals the number of addPalette calls in insertDefaultData (44), so a fresh database holds
	 * _id 1 to 44 from that list before upgradeV3 appends its four rows.
	 */
	public static final int NUM_DEFAULT_PALETTE_V1 = 44;
	
	private Context context;

	public DBHelper(Context context) {
		// The file name and version given here decide whether the framework calls onCreate or
		// onUpgrade the first time the database is opened. The null factory selects SQLite's
		// default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables are created in their version-1 layout, without material, favourite or theme_id
		// columns, which only upgradeV2 adds.
		db.execSQL(PaletteEntity.SQL_CREATE_TABLE);
		db.execSQL(FavouriteEntity.SQL_CREATE_TABLE);
		// Seeding runs before upgradeV2, so these 44 rows take the new columns' defaults when the
		// ALTER statements add them: -1 in each material column, and 0 in favourite and theme_id.
		insertDefaultData(db);
		
		Utils.d("[DB] onCreate");
		// Reusing the upgrade steps keeps new and migrated databases identical. The order is
		// required, because upgradeV3 writes material columns that exist only after upgradeV2.
		upgradeV2(db);
		upgradeV3(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Utils.d("[DB] onUpgrade - oldVersion: " + oldVersion + ", newVersion: " + newVersion);
		
		// Each step between the stored and the target version runs once, in ascending order. From
		// 1 to 3 the loop visits 2 and then 3, running upgradeV2 and then upgradeV3; from 2 to 3
		// it runs only upgradeV3. Versions with no case are skipped.
		for (int version = oldVersion + 1; version <= newVersion; version++) {
			switch (version) {
				case 2:
					upgradeV2(db);
					break;
					
				case 3:
					upgradeV3(db);
					break;
			}
		}
	}
	
	/**
	 * Aggiunge le colonne dei materiali sia nella tabella delle palette sia nella tabella dei preferiti,
	 * e le colonne favourite e theme_id nella tabella delle palette.
	 */
	private void upgradeV2(SQLiteDatabase db) {
		Utils.d("[DB] - avanzamento di versione alla 2");
		
		// SQLite's ALTER TABLE ADD takes one column per statement, so there is one execSQL call
		// per column. None of these statements checks for an existing column, so running this
		// method twice on one database makes execSQL throw on the first duplicate.
		db.execSQL(PaletteEntity.SQL_V2_C1);
		db.execSQL(PaletteEntity.SQL_V2_C2);
		db.execSQL(PaletteEntity.SQL_V2_C3);
		db.execSQL(PaletteEntity.SQL_V2_C4);
		db.execSQL(PaletteEntity.SQL_V2_C5);
		db.execSQL(PaletteEntity.SQL_V2_C6);
		db.execSQL(PaletteEntity.SQL_V2_C7);
		db.execSQL(PaletteEntity.SQL_V2_C8);
		db.execSQL(PaletteEntity.SQL_V2_C9);
		db.execSQL(PaletteEntity.SQL_V2_C10);
		db.execSQL(PaletteEntity.SQL_V2_C11);
		db.execSQL(PaletteEntity.SQL_V2_C12);
		
		// The favourite table gets only the ten material columns; its theme column already exists
		// from its create statement, under the name themeId.
		db.execSQL(FavouriteEntity.SQL_V2_C1);
		db.execSQL(FavouriteEntity.SQL_V2_C2);
		db.execSQL(FavouriteEntity.SQL_V2_C3);
		db.execSQL(FavouriteEntity.SQL_V2_C4);
		db.execSQL(FavouriteEntity.SQL_V2_C5);
		db.execSQL(FavouriteEntity.SQL_V2_C6);
		db.execSQL(FavouriteEntity.SQL_V2_C7);
		db.execSQL(FavouriteEntity.SQL_V2_C8);
		db.execSQL(FavouriteEntity.SQL_V2_C9);
		db.execSQL(FavouriteEntity.SQL_V2_C10);
	}
	
	/**
	 * Appends four palettes through the colour/material overload, which needs the material columns
	 * from upgradeV2. In each call, positions 6 to 9 repeat the pairs at positions 0 to 3.
	 * Favourite and theme_id are not set, so they keep their default of 0.
	 */
	private void upgradeV3(SQLiteDatabase db) {
		Utils.d("[DB] - avanzamento di versione alla 3");
		
		// Arguments alternate colour and material for positions 0 to 9: here position 0 gets
		// colour -1647686 with material 13, and position 1 gets colour -1 with material 28.
		addPalette(db,
				   -1647686, 13, -1, 28, -5832628, 28, -5070725, 13, -8294048, 13,
				   -11651538, 13, -1647686, 13, -1, 28, -5832628, 28, -5070725, 13);
		
		addPalette(db,
			   -1432, 28, -6881197, 25, -2874751, 12, -53348, 12, -16640, 28,
			   -4295, 28, -1432, 28, -6881197, 25, -2874751, 12, -53348, 12);
		
		addPalette(db,
			   -16765475, 22, -16743695, 34, -7745281, 21, -13697055, 34, -16738170, 34,
			   -4295, 34, -16765475, 22, -16743695, 34, -7745281, 21, -13697055, 34);

        addPalette(db,
			   -2293644, 33, -1704192, 35, -1, 33, -16718847, 33, -16738254, 33,
			   -15868672, 33, -2293644, 33, -1704192, 35, -1, 33, -16718847, 33);
	}
	
	/**
	 * Inserts the 44 built-in palettes, ten colours each, through the colour-only overload. It
	 * takes the open database from its caller and never checks for existing rows, so a second call
	 * on the same table adds 44 more.
	 */
	public void insertDefaultData(SQLiteDatabase db) {
		addPalette(db, -6543440, -1982745, -9823334, -1408772, -2080517, -2817799, -5635841, -1982745, -9823334, -4560696);
		addPalette(db, -1762269, -410181, -3927023, -34409, -44681, -53905, -2097102, -616056, -2287331, -1552832);
		addPalette(db, -1499549, -476208, -5434281, -32597, -49023, -720809, -3862174, -1023342, -2614432, -1294214);
		addPalette(db, -10011977, -3029783, -12245088, -5011201, -8630785, -10149889, -10354454, -6982195, -10603087, -10603087);
		addPalette(db, -12627531, -3814679, -14142061, -7561473, -11309570, -6313766, -6313766, -6313766, -12627531, -12756226);
		addPalette(db, -16537100, -4987396, -16615491, -8333057, -12532481, -16739862, -8268550, -16540699, -14043402, -1968642);
		addPalette(db, -16738680, -5054501, -16750244, -5767189, -16728155, -8336444, -16746133, -14244198, -16742021, -10158118);
		addPalette(db, -14312668, -6035036, -16421120, -6097011, -15546624, -9251470, -16085240, -3082034, -13914325, -10817192);
		addPalette(db, -5317, -1596, -415707, -115, -5632, -10752, -3722, -278483, -4520, -141259);
		addPalette(db, -26624, -8014, -1683200, -21696, -28416, -37632, -18611, -291840, -22746, -3104);
		addPalette(db, -8825528, -2634552, -12703965, -4412764, -11652050, -6190977, -10665929, -7508381, -9614271, -8825528);
		addPalette(db, -6381922, -657931, -14606047, -12434878, -9079435, -10395295, -2039584, -9079435, -4342339, -6381922);
		addPalette(db, -10453621, -3155748, -14273992, -13154481, -5194043, -12232092, -7297874, -11243910, -8875876, -10453621);
		// From this row to the end of the list, each palette's positions 5 to 9 repeat its
		// positions 0 to 4.
		addPalette(db, -12703966, -8467771, -15624054, -8759478, -398535, -12703966, -8467771, -15624054, -8759478, -398535);
		addPalette(db, -960211, -204671, -485344, -8759478, -12703966, -960211, -204671, -485344, -8759478, -12703966);
		addPalette(db, -15568838, -5516154, -398535, -10718794, -13219941, -15568838, -5516154, -398535, -10718794, -13219941);
		addPalette(db, -1499549, -5552196, -12627531, -49023, -15064194, -1499549, -5552196, -12627531, -49023, -15064194);
		addPalette(db, -12926, -7857326, -2548638, -5365927, -819936, -12926, -7857326, -2548638, -5365927, -819936);
		addPalette(db, -15296344, -398535, -15834779, -14697260, -7810079, -15296344, -398535, -15834779, -14697260, -7810079);
		addPalette(db, -4346972, -1, -11651538, -14697260, -15891055, -4346972, -1, -11651538, -14697260, -15891055);
		addPalette(db, -5202486, -12703966, -8889177, -10598757, -8759478, -5202486, -12703966, -8889177, -10598757, -8759478);
		addPalette(db, -485344, -12703966, -3286472, -8759478, -204671, -485344, -12703966, -3286472, -8759478, -204671);
		addPalette(db, -1709155, -7857326, -3286472, -3727515, -8292048, -1709155, -7857326, -3286472, -3727515, -8292048);
		addPalette(db, -15624054, -8467771, -272330, -485344, -10073442, -15624054, -8467771, -272330, -485344, -10073442);
		addPalette(db, -2548638, -204671, -15627652, -15834779, -14894686, -2548638, -204671, -15627652, -15834779, -14894686);
		addPalette(db, -986169, -14273735, -5128507, -12166043, -2891685, -986169, -14273735, -5128507, -12166043, -2891685);
		addPalette(db, -3286472, -1709155, -13219941, -13880711, -11179855, -3286472, -1709155, -13219941, -13880711, -11179855);
		addPalette(db, -12703966, -398535, -7508381, -410070, -8759478, -12703966, -398535, -7508381, -410070, -8759478);
		addPalette(db, -9950865, -1851173, -889759, -1487552, -6665828, -9950865, -1851173, -889759, -1487552, -6665828);
		addPalette(db, -14697260, -13530, -823480, -960211, -4244953, -14697260, -13530, -823480, -960211, -4244953);
		addPalette(db, -986895, -1162367, -4342339, -3924387, -2548638, -986895, -1162367, -4342339, -3924387, -2548638);
		addPalette(db, -1487552, -1, -272330, -6532704, -9883504, -1487552, -1, -272330, -6532704, -9883504);
		addPalette(db, -346515, -13753047, -4429717, -8891541, -889755, -346515, -13753047, -4429717, -8891541, -889755);
		addPalette(db, -819936, -12926, -14894686, -8759478, -12703966, -819936, -12926, -14894686, -8759478, -12703966);
		addPalette(db, -1, -16732690, -2302756, -5592406, -3618616, -1, -16732690, -2302756, -5592406, -3618616);
		addPalette(db, -5194043, -3155748, -7297874, -1249295, -1249295, -5194043, -3155748, -7297874, -1249295, -1249295);
		addPalette(db, -1682395, -12703966, -485344, -9613757, -12926, -1682395, -12703966, -485344, -9613757, -12926);
		addPalette(db, -11651538, -1, -8759478, -12166043, -14273735, -11651538, -1, -8759478, -12166043, -14273735);
		addPalette(db, -886890, -7857326, -1565083, -272637, -263993, -886890, -7857326, -1565083, -272637, -263993);
		addPalette(db, -11179855, -16316151, -10073442, -16091204, -14697260, -11179855, -16316151, -10073442, -16091204, -14697260);
		addPalette(db, -15624054, -398535, -547036, -1565083, -7857326, -15624054, -398535, -547036, -1565083, -7857326);
		addPalette(db, -14145496, -16119286, -14145496, -1376117, -16777216, -14145496, -16119286, -14145496, -1376117, -16777216);
		addPalette(db, -15461356, -16777216, -15790321, -13816531, -13487566, -15461356, -16777216, -15790321, -13816531, -13487566);
		addPalette(db, -16777216, -10167017, -14606047, -10855846, -12434878, -16777216, -10167017, -14606047, -10855846, -12434878);
	}
	
	/**
	 * Aggiunge un elemento alla tabella delle palette.
	 */
	public void addPalette(SQLiteDatabase db, int c0, int c1, int c2, int c3, int c4, int c5, int c6, int c7, int c8, int c9) {
		// Only the ten colour columns are written. Any material, favourite or theme_id columns
		// present take their defaults, so after upgradeV2 every material stays -1.
		ContentValues values = new ContentValues();
		values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR0, c0);
		values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR1, c1);
		values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR2, c2);
		values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR3, c3);
		values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR4, c4);
		values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR5, c5);
		values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR6, c6);
		values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR7, c7);
		values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR8, c8);
		values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR9, c9);
		db.insert(PaletteEntity.PaletteEntry.TABLE_NAME, null, values);
	}

    /**
     * Aggiunge un elemento alla tabella delle palette, con una coppia colore/materiale per ogni posizione.
     */
    public void addPalette(SQLiteDatabase db, int c0, int m0, int c1, int m1, int c2, int m2, int c3, int m3, int c4, int m4,
                           int c5, int m5, int c6, int m6, int c7, int m7, int c8, int m8, int c9, int m9) {
        // Works only after upgradeV2 has added the material columns; before that the insert names
        // columns the table lacks. Favourite and theme_id are still left at their default of 0.
        ContentValues values = new ContentValues();
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR0, c0);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR1, c1);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR2, c2);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR3, c3);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR4, c4);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR5, c5);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR6, c6);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR7, c7);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR8, c8);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_COLOR9, c9);
        // Materials use the same index order as colours, so material N belongs with colour N.
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_MATERIAL0, m0);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_MATERIAL1, m1);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_MATERIAL2, m2);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_MATERIAL3, m3);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_MATERIAL4, m4);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_MATERIAL5, m5);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_MATERIAL6, m6);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_MATERIAL7, m7);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_MATERIAL8, m8);
        values.put(PaletteEntity.PaletteEntry.COLUMN_NAME_MATERIAL9, m9);
        db.insert(PaletteEntity.PaletteEntry.TABLE_NAME, null, values);
    }
}
