/*
 * Stores and reads colour palettes in an SQLite table named palette through a DBHelper, and also
 * builds fixed palettes in code. Every database method opens the database from the shared helper
 * and runs one insert, update, delete or query. It maps between Palette getters and setters and
 * the columns (ten colours, ten materials, favourite and theme_id), then closes the helper before
 * returning, so callers need no open or close step of their own. Reads return new Palette objects,
 * and writes find their row by the palette's id. getDefaultPalette and getStartPalette build
 * palettes without the database, while paletteHasChanged reads every row and compares its colours
 * with 44 expected sets in _id order.
 */
package com.selnevio.lwp.materialabstract.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnevio.lwp.materialabstract.Utils;
import com.selnevio.lwp.materialabstract.library.db.DBHelper;
import com.selnevio.lwp.materialabstract.library.entity.Palette;

import java.util.ArrayList;
import java.util.List;

/**
 * Library for Palettes. Manages database and everything else related to Palettes.
 */
public class Library {

    /**
     * The single helper that every method opens and then closes; it is set once in a constructor,
     * and no method keeps a database handle after it returns.
     */
    private DBHelper dbHelper;

    /**
     * Builds its own DBHelper from the context and hands it to the two-argument constructor, so
     * both paths end with the same field set.
     */
    public Library(Context context) {
        this(context, new DBHelper(context));
    }

    /**
     * Lets a caller supply the helper, so every later database call in this class goes through
     * that instance.
     */
    public Library(Context context, DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Add a palette to the database. The ID returned from the database will be set to the input
     * palette and returned.
     *
     * @param palette the palette to add
     * @return the palette with ID set from the database
     */
    public Palette addPalette(Palette palette) {
        // Get the data repository in write mode
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // Each colour and material value goes to its own column, color0 to color9 and material0 to
        // material9; these names must match the ones read back by getColumnIndex in the query
        // methods, or the reads would not find them.
        values.put("color0", palette.getColor0());
        values.put("color1", palette.getColor1());
        values.put("color2", palette.getColor2());
        values.put("color3", palette.getColor3());
        values.put("color4", palette.getColor4());
        values.put("color5", palette.getColor5());
        values.put("color6", palette.getColor6());
        values.put("color7", palette.getColor7());
        values.put("color8", palette.getColor8());
        values.put("color9", palette.getColor9());
        values.put("material0", palette.getMaterial0());
        values.put("material1", palette.getMaterial1());
        values.put("material2", palette.getMaterial2());
        values.put("material3", palette.getMaterial3());
        values.put("material4", palette.getMaterial4());
        values.put("material5", palette.getMaterial5());
        values.put("material6", palette.getMaterial6());
        values.put("material7", palette.getMaterial7());
        values.put("material8", palette.getMaterial8());
        values.put("material9", palette.getMaterial9());
        // The boolean is stored as the integer 1 or 0, because the readers treat only 1 as
        // favourite and getAllPalette(boolean) filters on exactly these two strings.
        if (palette.isFavourite()) values.put("favourite", 1);
        else values.put("favourite", 0);
        // theme_id is written exactly as the palette holds it, with no range check here.
        values.put("theme_id", palette.getThemeId());

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert("palette", null, values);

        // The new row id is written into the caller's own object, so the returned palette is the
        // same instance that was passed in; when SQLiteDatabase.insert fails it returns -1, and
        // that value becomes the id.
        palette.setId(newRowId);

        // After closing, the next call on this Library opens the database again through the
        // helper.
        dbHelper.close();
        return palette;
    }

    /**
     * Update a palette.
     *
     * @param palette the palette with data that should be updated.
     * @return true if the update was successful, false otherwise.
     */
    public boolean updatePalette(Palette palette) {
        // Stays false unless the update reports exactly one changed row.
        boolean success = false;

        // Get the data repository
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // The same twenty colour and material columns as addPalette, so an update overwrites every
        // stored field except _id.
        values.put("color0", palette.getColor0());
        values.put("color1", palette.getColor1());
        values.put("color2", palette.getColor2());
        values.put("color3", palette.getColor3());
        values.put("color4", palette.getColor4());
        values.put("color5", palette.getColor5());
        values.put("color6", palette.getColor6());
        values.put("color7", palette.getColor7());
        values.put("color8", palette.getColor8());
        values.put("color9", palette.getColor9());
        values.put("material0", palette.getMaterial0());
        values.put("material1", palette.getMaterial1());
        values.put("material2", palette.getMaterial2());
        values.put("material3", palette.getMaterial3());
        values.put("material4", palette.getMaterial4());
        values.put("material5", palette.getMaterial5());
        values.put("material6", palette.getMaterial6());
        values.put("material7", palette.getMaterial7());
        values.put("material8", palette.getMaterial8());
        values.put("material9", palette.getMaterial9());
        // Same 1 or 0 encoding as addPalette, keeping the value within the two strings the
        // favourite filter matches.
        if (palette.isFavourite()) values.put("favourite", 1);
        else values.put("favourite", 0);
        values.put("theme_id", palette.getThemeId());

        // Which row to update, based on the ID
        String selection = "_id = ?";
        // The row is chosen by the palette's current id, so a palette that was never added, or
        // whose row was deleted, matches nothing.
        String[] selectionArgs = {String.valueOf(palette.getId())};

        // Returns the number of rows whose _id matched; with one row per id this is 1 on success
        // and 0 when the id is absent.
        int count = db.update(
                "palette",
                values,
                selection,
                selectionArgs);

        // For example, a palette whose id was set to -1 by a failed insert matches no row, count
        // is 0 and false is returned.
        if (count == 1) success = true;

        dbHelper.close();
        return success;
    }

    /**
     * Mark a palette as favourite.
     *
     * @param palette the palette to mark as favourite
     * @param themeId the theme to store with the palette
     * @return true if successful, false otherwise
     */
    public boolean addFavourite(Palette palette, int themeId) {
        // Becomes true only when the update touches exactly one row.
        boolean success = false;

        // Get the data repository
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // Only favourite and theme_id are placed in the values, so the colour and material columns
        // keep what is stored.
        values.put("favourite", 1);
        // The in-memory palette is changed before the update runs, so it shows favourite true and
        // the new theme even when no row matches and false is returned.
        palette.setFavourite(true);
        values.put("theme_id", themeId);
        palette.setThemeId(themeId);
        // Putting the same key again replaces the earlier entry, and since the palette now holds
        // themeId the stored value is still themeId.
        values.put("theme_id", palette.getThemeId());

        // Which row to update, based on the ID
        String selection = "_id = ?";
        // Matches by the palette's id, so the palette must already have been added or read from
        // the table.
        String[] selectionArgs = {String.valueOf(palette.getId())};

        int count = db.update(
                "palette",
                values,
                selection,
                selectionArgs);

        // Zero matched rows, for an unknown id, leaves the result false.
        if (count == 1) success = true;

        dbHelper.close();
        return success;
    }

    /**
     * Remove a palette from the favourites.
     *
     * @param palette the palette to remove
     * @return true if successful, false otherwise
     */
    public boolean removeFavourite(Palette palette) {
        // Set to true below only for a single affected row.
        boolean success = false;

        // Get the data repository
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // New value for one column
        ContentValues values = new ContentValues();
        // The favourite column is set to 0, which puts the row into getAllPalette(false) results.
        values.put("favourite", 0);
        // The object is marked as not favourite before the database is touched, so it stays
        // changed even when the update fails to match.
        palette.setFavourite(false);
        // theme_id is written back from the palette object, so the stored theme becomes whatever
        // this instance currently holds.
        values.put("theme_id", palette.getThemeId());

        // Which row to update, based on the ID
        String selection = "_id = ?";
        // The id is turned into a string for the placeholder, as all the id-based queries here do.
        String[] selectionArgs = {String.valueOf(palette.getId())};

        int count = db.update(
                "palette",
                values,
                selection,
                selectionArgs);

        // Only a single updated row counts as success.
        if (count == 1) success = true;

        dbHelper.close();
        return success;

    }

    /**
     * Remove a palette from the library.
     *
     * @param palette the palette to remove
     * @return true if successful, false otherwise
     */
    public boolean removePalette(Palette palette) {
        // Only the id is used, so the palette's colours or flags play no part in which row is
        // deleted.
        return removePalette(palette.getId());
    }

    /**
     * Deletes the row whose _id equals paletteId and reports true only when exactly one row went
     * away; an id not in the table gives false.
     */
    public boolean removePalette(long paletteId) {
        boolean success = false;

        // Get the data repository in write mode
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Define 'where' part of query.
        String selection = "_id = ?";

        // Specify arguments in placeholder order.
        String[] selectionArgs = {String.valueOf(paletteId)};

        // Issue SQL statement.
        int affected = db.delete("palette", selection, selectionArgs);
        // delete returns the number of removed rows, so an unknown id gives 0 here and the method
        // returns false.
        if (affected == 1) success = true;

        dbHelper.close();
        return success;
    }

    /**
     * Counts every row in the table, favourites and non-favourites alike, without building any
     * Palette objects.
     */
    public int getNumPalette() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("select count(*) from palette", null);
        // A count(*) query always yields one row, even on an empty table where the value read is
        // 0, so reading column 0 after moving to the first row has a row to read.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        // The cursor is closed before the helper so the count is already copied into a local
        // value.
        cursor.close();

        dbHelper.close();
        return count;
    }

    /**
     * Get all Palettes from the library.
     *
     * @return a list containing all palettes
     */
    public List<Palette> getAllPalette() {
        // Stays empty when the table has no rows.
        List<Palette> result = new ArrayList<>();

        // Get the data repository in read mode
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                "_id",
                "color0",
                "color1",
                "color2",
                "color3",
                "color4",
                "color5",
                "color6",
                "color7",
                "color8",
                "color9",
                "material0",
                "material1",
                "material2",
                "material3",
                "material4",
                "material5",
                "material6",
                "material7",
                "material8",
                "material9",
                "favourite",
                "theme_id"
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder = "_id ASC";

        // No selection is passed, so every row comes back in ascending _id order;
        // paletteHasChanged relies on this order to line rows up with its expected sets.
        Cursor c = db.query(
                "palette",  // The table to query
                projection,                               // The array of columns to return (pass null to get all)
                null,                                // The columns for the WHERE clause
                null,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder                                 // The sort order
        );

        // Each row becomes a fresh Palette; getColumnIndex finds columns by name, so the
        // projection above must include every column read in this loop.
        while (c.moveToNext()) {

            Palette p = new Palette();
            // The id is read as a long, matching the long that insert returns and the long that
            // getPalette and removePalette accept.
            p.setId(c.getLong(c.getColumnIndex("_id")));
            p.setColor0(c.getInt(c.getColumnIndex("color0")));
            p.setColor1(c.getInt(c.getColumnIndex("color1")));
            p.setColor2(c.getInt(c.getColumnIndex("color2")));
            p.setColor3(c.getInt(c.getColumnIndex("color3")));
            p.setColor4(c.getInt(c.getColumnIndex("color4")));
            p.setColor5(c.getInt(c.getColumnIndex("color5")));
            p.setColor6(c.getInt(c.getColumnIndex("color6")));
            p.setColor7(c.getInt(c.getColumnIndex("color7")));
            p.setColor8(c.getInt(c.getColumnIndex("color8")));
            p.setColor9(c.getInt(c.getColumnIndex("color9")));
            p.setMaterial0(c.getInt(c.getColumnIndex("material0")));
            p.setMaterial1(c.getInt(c.getColumnIndex("material1")));
            p.setMaterial2(c.getInt(c.getColumnIndex("material2")));
            p.setMaterial3(c.getInt(c.getColumnIndex("material3")));
            p.setMaterial4(c.getInt(c.getColumnIndex("material4")));
            p.setMaterial5(c.getInt(c.getColumnIndex("material5")));
            p.setMaterial6(c.getInt(c.getColumnIndex("material6")));
            p.setMaterial7(c.getInt(c.getColumnIndex("material7")));
            p.setMaterial8(c.getInt(c.getColumnIndex("material8")));
            p.setMaterial9(c.getInt(c.getColumnIndex("material9")));
            // Only exactly 1 counts as favourite; 0 and any other stored integer give false.
            int favouriteValue = c.getInt(c.getColumnIndex("favourite"));
            if (favouriteValue == 1) {
                p.setFavourite(true);
            } else {
                p.setFavourite(false);
            }
            p.setThemeId(c.getInt(c.getColumnIndex("theme_id")));

            // Rows are appended in cursor order, so list position follows ascending _id.
            result.add(p);
        }

        // The cursor is closed before the helper so no open cursor outlives the database
        // connection.
        c.close();
        dbHelper.close();
        return result;
    }

    /**
     * Get all Palettes from the library.
     *
     * @param favourite whether to get favourites
     * @return a list containing all palettes
     */
    public List<Palette> getAllPalette(boolean favourite) {
        // Stays empty when no row carries the requested flag.
        List<Palette> result = new ArrayList<>();

        // Get the data repository in read mode
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                "_id",
                "color0",
                "color1",
                "color2",
                "color3",
                "color4",
                "color5",
                "color6",
                "color7",
                "color8",
                "color9",
                "material0",
                "material1",
                "material2",
                "material3",
                "material4",
                "material5",
                "material6",
                "material7",
                "material8",
                "material9",
                "favourite",
                "theme_id"
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder = "_id ASC";
        // The flag becomes the string 1 or 0 for the placeholder, so a row whose favourite column
        // holds any other value is returned by neither call, although getAllPalette() treats such
        // a row as not favourite.
        String selection = "favourite=?";
        String[] selectionArgs = new String[1];
        if (favourite) selectionArgs[0] = "1";
        else selectionArgs[0] = "0";

        // Same projection and ascending _id order as getAllPalette(), but filtered by the
        // favourite column.
        Cursor c = db.query(
                "palette",  // The table to query
                projection,                               // The array of columns to return (pass null to get all)
                selection,                                // The columns for the WHERE clause
                selectionArgs,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder                                 // The sort order
        );

        // Maps each filtered row with the same column-by-name reads as the unfiltered version.
        while (c.moveToNext()) {

            Palette p = new Palette();
            p.setId(c.getLong(c.getColumnIndex("_id")));
            p.setColor0(c.getInt(c.getColumnIndex("color0")));
            p.setColor1(c.getInt(c.getColumnIndex("color1")));
            p.setColor2(c.getInt(c.getColumnIndex("color2")));
            p.setColor3(c.getInt(c.getColumnIndex("color3")));
            p.setColor4(c.getInt(c.getColumnIndex("color4")));
            p.setColor5(c.getInt(c.getColumnIndex("color5")));
            p.setColor6(c.getInt(c.getColumnIndex("color6")));
            p.setColor7(c.getInt(c.getColumnIndex("color7")));
            p.setColor8(c.getInt(c.getColumnIndex("color8")));
            p.setColor9(c.getInt(c.getColumnIndex("color9")));
            p.setMaterial0(c.getInt(c.getColumnIndex("material0")));
            p.setMaterial1(c.getInt(c.getColumnIndex("material1")));
            p.setMaterial2(c.getInt(c.getColumnIndex("material2")));
            p.setMaterial3(c.getInt(c.getColumnIndex("material3")));
            p.setMaterial4(c.getInt(c.getColumnIndex("material4")));
            p.setMaterial5(c.getInt(c.getColumnIndex("material5")));
            p.setMaterial6(c.getInt(c.getColumnIndex("material6")));
            p.setMaterial7(c.getInt(c.getColumnIndex("material7")));
            p.setMaterial8(c.getInt(c.getColumnIndex("material8")));
            p.setMaterial9(c.getInt(c.getColumnIndex("material9")));
            // Re-derives the flag from the column even though the filter already fixed it to the
            // requested value.
            if (c.getInt(c.getColumnIndex("favourite")) == 1) p.setFavourite(true);
            else p.setFavourite(false);
            p.setThemeId(c.getInt(c.getColumnIndex("theme_id")));

            result.add(p);
        }

        // Closing order matches the other readers: cursor first, then helper.
        c.close();
        dbHelper.close();
        return result;
    }

    /**
     * Get the palette with the given ID.
     *
     * @param paletteId the ID
     * @return the palette in the Library, or null if not found
     */
    public Palette getPalette(long paletteId) {
        // Stays null when no row has the given id.
        Palette result = null;

        // Get the data repository in read mode
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                "_id",
                "color0",
                "color1",
                "color2",
                "color3",
                "color4",
                "color5",
                "color6",
                "color7",
                "color8",
                "color9",
                "material0",
                "material1",
                "material2",
                "material3",
                "material4",
                "material5",
                "material6",
                "material7",
                "material8",
                "material9",
                "favourite",
                "theme_id"
        };

        // Which row to read, based on the ID
        String selection = "_id = ?";
        // The long id is turned into its decimal string for the placeholder.
        String[] selectionArgs = {String.valueOf(paletteId)};

        // No sort order is given; only the first matching row, if any, is read below.
        Cursor c = db.query(
                "palette",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        // When the id is absent the cursor is empty, this branch is skipped and null is returned.
        if (c.moveToNext()) {

            result = new Palette();
            result.setId(c.getLong(c.getColumnIndex("_id")));
            result.setColor0(c.getInt(c.getColumnIndex("color0")));
            result.setColor1(c.getInt(c.getColumnIndex("color1")));
            result.setColor2(c.getInt(c.getColumnIndex("color2")));
            result.setColor3(c.getInt(c.getColumnIndex("color3")));
            result.setColor4(c.getInt(c.getColumnIndex("color4")));
            result.setColor5(c.getInt(c.getColumnIndex("color5")));
            result.setColor6(c.getInt(c.getColumnIndex("color6")));
            result.setColor7(c.getInt(c.getColumnIndex("color7")));
            result.setColor8(c.getInt(c.getColumnIndex("color8")));
            result.setColor9(c.getInt(c.getColumnIndex("color9")));
            result.setMaterial0(c.getInt(c.getColumnIndex("material0")));
            result.setMaterial1(c.getInt(c.getColumnIndex("material1")));
            result.setMaterial2(c.getInt(c.getColumnIndex("material2")));
            result.setMaterial3(c.getInt(c.getColumnIndex("material3")));
            result.setMaterial4(c.getInt(c.getColumnIndex("material4")));
            result.setMaterial5(c.getInt(c.getColumnIndex("material5")));
            result.setMaterial6(c.getInt(c.getColumnIndex("material6")));
            result.setMaterial7(c.getInt(c.getColumnIndex("material7")));
            result.setMaterial8(c.getInt(c.getColumnIndex("material8")));
            result.setMaterial9(c.getInt(c.getColumnIndex("material9")));
            int favouriteValue = c.getInt(c.getColumnIndex("favourite"));
            if (favouriteValue == 1) {
                result.setFavourite(true);
            } else {
                result.setFavourite(false);
            }
            result.setThemeId(c.getInt(c.getColumnIndex("theme_id")));
        }

        // The cursor and helper are closed on both the found and not-found paths before returning.
        c.close();
        dbHelper.close();
        return result;
    }

    /**
     * Get a random palette from the Library excluding the current palette.
     *
     * @return A random palette
     */
    public Palette getRandomPalette(int currentPaletteId) {
        // Stays null when no other palette exists.
        Palette result = null;

        // Get the data repository in read mode
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                "_id",
                "color0",
                "color1",
                "color2",
                "color3",
                "color4",
                "color5",
                "color6",
                "color7",
                "color8",
                "color9",
                "material0",
                "material1",
                "material2",
                "material3",
                "material4",
                "material5",
                "material6",
                "material7",
                "material8",
                "material9",
                "favourite",
                "theme_id"
        };

        // Exclude the current palette
        String selection = "_id != ?";
        // The int id is turned into a string for the != placeholder, so every row except that one
        // is a candidate.
        String[] selectionArgs = {String.valueOf(currentPaletteId)};
        // SQLiteDatabase.query appends this text after ORDER BY, so the LIMIT 1 rides in the same
        // clause and SQLite returns one row picked by RANDOM() from the remaining rows.
        String orderBy = "RANDOM() LIMIT 1";

        Cursor c = db.query(
                "palette",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                orderBy
        );

        // With no candidates, for example an empty table or a table holding only the current
        // palette, the cursor is empty and null is returned.
        if (c.moveToNext()) {

            result = new Palette();
            result.setId(c.getLong(c.getColumnIndex("_id")));
            result.setColor0(c.getInt(c.getColumnIndex("color0")));
            result.setColor1(c.getInt(c.getColumnIndex("color1")));
            result.setColor2(c.getInt(c.getColumnIndex("color2")));
            result.setColor3(c.getInt(c.getColumnIndex("color3")));
            result.setColor4(c.getInt(c.getColumnIndex("color4")));
            result.setColor5(c.getInt(c.getColumnIndex("color5")));
            result.setColor6(c.getInt(c.getColumnIndex("color6")));
            result.setColor7(c.getInt(c.getColumnIndex("color7")));
            result.setColor8(c.getInt(c.getColumnIndex("color8")));
            result.setColor9(c.getInt(c.getColumnIndex("color9")));
            result.setMaterial0(c.getInt(c.getColumnIndex("material0")));
            result.setMaterial1(c.getInt(c.getColumnIndex("material1")));
            result.setMaterial2(c.getInt(c.getColumnIndex("material2")));
            result.setMaterial3(c.getInt(c.getColumnIndex("material3")));
            result.setMaterial4(c.getInt(c.getColumnIndex("material4")));
            result.setMaterial5(c.getInt(c.getColumnIndex("material5")));
            result.setMaterial6(c.getInt(c.getColumnIndex("material6")));
            result.setMaterial7(c.getInt(c.getColumnIndex("material7")));
            result.setMaterial8(c.getInt(c.getColumnIndex("material8")));
            result.setMaterial9(c.getInt(c.getColumnIndex("material9")));
            int favouriteValue = c.getInt(c.getColumnIndex("favourite"));
            if (favouriteValue == 1) {
                result.setFavourite(true);
            } else {
                result.setFavourite(false);
            }
            result.setThemeId(c.getInt(c.getColumnIndex("theme_id")));
        }

        // Both the cursor and the helper are closed whether or not a row was found.
        c.close();
        dbHelper.close();
        return result;
    }

    /**
     * Get the default palette for a scene.
     *
     * @param sceneId the scene
     * @return the default palette
     */
    public Palette getDefaultPalette(int sceneId) {
        // Built in code and never read from or written to the database, so no id is set on it
        // here.
        Palette result = new Palette();
        // Scene ids 0 to 13 have fixed colour sets; 10 to 13 also set ten material values, while 0
        // to 9 leave materials as a new Palette holds them.
        switch (sceneId) {
            case 0:
                // Scenes 0, 1, 3, 4 and 6 to 9 pass the same five colours twice; scene 0's ten
                // values equal the set paletteHasChanged expects at list index 18.
                result.setColor(
                        -15296344, -398535, -15834779, -14697260, -7810079,
                        -15296344, -398535, -15834779, -14697260, -7810079);
                break;
            case 1:
                // These ten values equal the set expected at list index 23 in paletteHasChanged.
                result.setColor(
                        -15624054, -8467771, -272330, -485344, -10073442,
                        -15624054, -8467771, -272330, -485344, -10073442);
                break;
            case 2:
                // Scene 2 uses ten different values, the same ten paletteHasChanged expects at
                // list index 8.
                result.setColor(
                        -5317, -1596, -415707, -115, -5632,
                        -10752, -3722, -278483, -4520, -141259);
                break;
            case 3:
                // Equal to the set expected at list index 19.
                result.setColor(
                        -4346972, -1, -11651538, -14697260, -15891055,
                        -4346972, -1, -11651538, -14697260, -15891055);
                break;
            case 4:
                // Equal to the set expected at list index 16.
                result.setColor(
                        -1499549, -5552196, -12627531, -49023, -15064194,
                        -1499549, -5552196, -12627531, -49023, -15064194);
                break;
            case 5:
                // Scene 5 also uses ten values without repetition, matching the set expected at
                // list index 6.
                result.setColor(
                        -16738680, -5054501, -16750244, -5767189, -16728155,
                        -8336444, -16746133, -14244198, -16742021, -10158118);
                break;
            case 6:
                // Equal to the set expected at list index 24.
                result.setColor(
                        -2548638, -204671, -15627652, -15834779, -14894686,
                        -2548638, -204671, -15627652, -15834779, -14894686);
                break;
            case 7:
                // Equal to the set expected at list index 14.
                result.setColor(
                        -960211, -204671, -485344, -8759478, -12703966,
                        -960211, -204671, -485344, -8759478, -12703966);
                break;
            case 8:
                // Equal to the set expected at list index 30.
                result.setColor(
                        -986895, -1162367, -4342339, -3924387, -2548638,
                        -986895, -1162367, -4342339, -3924387, -2548638);
                break;
            case 9:
                // Equal to the set expected at list index 28.
                result.setColor(
                        -9950865, -1851173, -889759, -1487552, -6665828,
                        -9950865, -1851173, -889759, -1487552, -6665828);
                break;
            case 10:
                // Scenes 10 to 13 follow one shape: after six colours, the last four repeat the
                // first four, so slots 6 to 9 equal slots 0 to 3.
                result.setColor(
                        -1647686, -1, -5832628, -5070725, -8294048,
                        -11651538, -1647686, -1, -5832628, -5070725);
                // Setting materials happens in a second call after the colours; scenes 10 to 13
                // are the only cases that make it.
                result.setMaterials(13, 28, 28, 13, 13, 13, 13, 28, 28, 13);
                break;
            case 11:
                result.setColor(
                        -1432, -6881197, -2874751, -53348, -16640,
                        -4295, -1432, -6881197, -2874751, -53348);
                result.setMaterials(28, 25, 12, 12, 28, 28, 28, 25, 12, 12);
                break;
            case 12:
                result.setColor(
                        -16765475, -16743695, -7745281, -13697055, -16738170,
                        -4295, -16765475, -16743695, -7745281, -13697055);
                result.setMaterials(22, 34, 21, 34, 34, 34, 22, 34, 21, 34);
                break;
            case 13:
                result.setColor(
                        -2293644, -1704192, -1, -16718847, -16738254,
                        -15868672, -2293644, -1704192, -1, -16718847);
                result.setMaterials(33, 35, 33, 33, 33, 33, 33, 35, 33, 33);
                break;
            default:
                // Any other id, including negatives and values above 13, gets the start palette,
                // so this method never returns null.
                result = getStartPalette();
                break;
        }
        return result;
    }

    /**
     * Deletes every row with raw SQL and returns true without checking how many rows were removed.
     */
    public boolean clearAllPalette() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.execSQL("delete from palette");
        dbHelper.close();
        return true;
    }

    /**
     * Empties the table, then lets the helper insert its default rows into the database opened
     * here.
     */
    public boolean restoreOriginalPalette() {
        // clearAllPalette closes the helper itself, so the database is opened again on the next
        // line before the default rows go in.
        clearAllPalette();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        dbHelper.insertDefaultData(db);
        dbHelper.close();
        return true;
    }

    /**
     * Get the starting palette.
     *
     * @return the starting palette
     */
    public Palette getStartPalette() {
        // Built in code with colours only; these ten values match the set paletteHasChanged
        // expects at list index 0, so changing one without the other makes that check report a
        // change.
        Palette result = new Palette();
        result.setColor(
                -6543440, -1982745, -9823334, -1408772, -2080517,
                -2817799, -5635841, -1982745, -9823334, -4560696);
        return result;
    }

    /**
     * Returns true as soon as the row count differs from 44 or any palette's ten colours differ
     * from the expected set at the same position; only colours are compared, so changes to
     * favourite, theme_id or materials leave the result false.
     */
    public boolean paletteHasChanged() {
        List<Palette> palettes = getAllPalette();
        // Example: after one palette is added there are 45 rows, so the method returns true here
        // without comparing any colours.
        int NUM_PALETTE = 44;
        if (palettes.size() != NUM_PALETTE) {
            // Passes a message with both sizes to Utils.d before returning.
            Utils.d("[PREMIUM] FOUND PREMIUM! Palette size: " + palettes.size() + ", NUM_PALETTE: " + NUM_PALETTE);
            return true;
        }
        // Index 0 is the row with the lowest _id because getAllPalette sorts ascending; deleting a
        // row and adding it again moves it to the end, so the sets no longer line up.
        if (!checkColorPalette(palettes.get(0),
                -6543440, -1982745, -9823334, -1408772, -2080517,
                -2817799, -5635841, -1982745, -9823334, -4560696
        )) return true;

        // Each block below checks one position; the first mismatch returns true and later
        // positions are not read.
        if (!checkColorPalette(palettes.get(1),
                -1762269, -410181, -3927023, -34409, -44681,
                -53905, -2097102, -616056, -2287331, -1552832
        )) return true;

        if (!checkColorPalette(palettes.get(2),
                -1499549, -476208, -5434281, -32597, -49023,
                -720809, -3862174, -1023342, -2614432, -1294214
        )) return true;

        if (!checkColorPalette(palettes.get(3),
                -10011977, -3029783, -12245088, -5011201, -8630785,
                -10149889, -10354454, -6982195, -10603087, -10603087
        )) return true;

        if (!checkColorPalette(palettes.get(4),
                -12627531, -3814679, -14142061, -7561473, -11309570,
                -6313766, -6313766, -6313766, -12627531, -12756226
        )) return true;

        if (!checkColorPalette(palettes.get(5),
                -16537100, -4987396, -16615491, -8333057, -12532481,
                -16739862, -8268550, -16540699, -14043402, -1968642
        )) return true;

        // Expects the same ten colours as getDefaultPalette scene 5, so editing only one of the
        // two breaks this match.
        if (!checkColorPalette(palettes.get(6),
                -16738680, -5054501, -16750244, -5767189, -16728155,
                -8336444, -16746133, -14244198, -16742021, -10158118
        )) return true;

        if (!checkColorPalette(palettes.get(7),
                -14312668, -6035036, -16421120, -6097011, -15546624,
                -9251470, -16085240, -3082034, -13914325, -10817192
        )) return true;

        // Shares its values with getDefaultPalette scene 2.
        if (!checkColorPalette(palettes.get(8),
                -5317, -1596, -415707, -115, -5632,
                -10752, -3722, -278483, -4520, -141259
        )) return true;

        if (!checkColorPalette(palettes.get(9),
                -26624, -8014, -1683200, -21696, -28416,
                -37632, -18611, -291840, -22746, -3104
        )) return true;

        if (!checkColorPalette(palettes.get(10),
                -8825528, -2634552, -12703965, -4412764, -11652050,
                -6190977, -10665929, -7508381, -9614271, -8825528
        )) return true;

        if (!checkColorPalette(palettes.get(11),
                -6381922, -657931, -14606047, -12434878, -9079435,
                -10395295, -2039584, -9079435, -4342339, -6381922
        )) return true;

        if (!checkColorPalette(palettes.get(12),
                -10453621, -3155748, -14273992, -13154481, -5194043,
                -12232092, -7297874, -11243910, -8875876, -10453621
        )) return true;

        if (!checkColorPalette(palettes.get(13),
                -12703966, -8467771, -15624054, -8759478, -398535,
                -12703966, -8467771, -15624054, -8759478, -398535
        )) return true;

        if (!checkColorPalette(palettes.get(14),
                -960211, -204671, -485344, -8759478, -12703966,
                -960211, -204671, -485344, -8759478, -12703966
        )) return true;

        if (!checkColorPalette(palettes.get(15),
                -15568838, -5516154, -398535, -10718794, -13219941,
                -15568838, -5516154, -398535, -10718794, -13219941
        )) return true;

        if (!checkColorPalette(palettes.get(16),
                -1499549, -5552196, -12627531, -49023, -15064194,
                -1499549, -5552196, -12627531, -49023, -15064194
        )) return true;

        if (!checkColorPalette(palettes.get(17),
                -12926, -7857326, -2548638, -5365927, -819936,
                -12926, -7857326, -2548638, -5365927, -819936
        )) return true;

        // Shares its values with getDefaultPalette scene 0.
        if (!checkColorPalette(palettes.get(18),
                -15296344, -398535, -15834779, -14697260, -7810079,
                -15296344, -398535, -15834779, -14697260, -7810079
        )) return true;

        if (!checkColorPalette(palettes.get(19),
                -4346972, -1, -11651538, -14697260, -15891055,
                -4346972, -1, -11651538, -14697260, -15891055
        )) return true;

        if (!checkColorPalette(palettes.get(20),
                -5202486, -12703966, -8889177, -10598757, -8759478,
                -5202486, -12703966, -8889177, -10598757, -8759478
        )) return true;

        if (!checkColorPalette(palettes.get(21),
                -485344, -12703966, -3286472, -8759478, -204671,
                -485344, -12703966, -3286472, -8759478, -204671
        )) return true;

        if (!checkColorPalette(palettes.get(22),
                -1709155, -7857326, -3286472, -3727515, -8292048,
                -1709155, -7857326, -3286472, -3727515, -8292048
        )) return true;

        if (!checkColorPalette(palettes.get(23),
                -15624054, -8467771, -272330, -485344, -10073442,
                -15624054, -8467771, -272330, -485344, -10073442
        )) return true;

        if (!checkColorPalette(palettes.get(24),
                -2548638, -204671, -15627652, -15834779, -14894686,
                -2548638, -204671, -15627652, -15834779, -14894686
        )) return true;

        if (!checkColorPalette(palettes.get(25),
                -986169, -14273735, -5128507, -12166043, -2891685,
                -986169, -14273735, -5128507, -12166043, -2891685
        )) return true;

        if (!checkColorPalette(palettes.get(26),
                -3286472, -1709155, -13219941, -13880711, -11179855,
                -3286472, -1709155, -13219941, -13880711, -11179855
        )) return true;

        if (!checkColorPalette(palettes.get(27),
                -12703966, -398535, -7508381, -410070, -8759478,
                -12703966, -398535, -7508381, -410070, -8759478
        )) return true;

        if (!checkColorPalette(palettes.get(28),
                -9950865, -1851173, -889759, -1487552, -6665828,
                -9950865, -1851173, -889759, -1487552, -6665828
        )) return true;

        if (!checkColorPalette(palettes.get(29),
                -14697260, -13530, -823480, -960211, -4244953,
                -14697260, -13530, -823480, -960211, -4244953
        )) return true;

        if (!checkColorPalette(palettes.get(30),
                -986895, -1162367, -4342339, -3924387, -2548638,
                -986895, -1162367, -4342339, -3924387, -2548638
        )) return true;

        if (!checkColorPalette(palettes.get(31),
                -1487552, -1, -272330, -6532704, -9883504,
                -1487552, -1, -272330, -6532704, -9883504
        )) return true;

        if (!checkColorPalette(palettes.get(32),
                -346515, -13753047, -4429717, -8891541, -889755,
                -346515, -13753047, -4429717, -8891541, -889755
        )) return true;

        if (!checkColorPalette(palettes.get(33),
                -819936, -12926, -14894686, -8759478, -12703966,
                -819936, -12926, -14894686, -8759478, -12703966
        )) return true;

        if (!checkColorPalette(palettes.get(34),
                -1, -16732690, -2302756, -5592406, -3618616,
                -1, -16732690, -2302756, -5592406, -3618616
        )) return true;

        if (!checkColorPalette(palettes.get(35),
                -5194043, -3155748, -7297874, -1249295, -1249295,
                -5194043, -3155748, -7297874, -1249295, -1249295
        )) return true;

        if (!checkColorPalette(palettes.get(36),
                -1682395, -12703966, -485344, -9613757, -12926,
                -1682395, -12703966, -485344, -9613757, -12926
        )) return true;

        if (!checkColorPalette(palettes.get(37),
                -11651538, -1, -8759478, -12166043, -14273735,
                -11651538, -1, -8759478, -12166043, -14273735
        )) return true;

        if (!checkColorPalette(palettes.get(38),
                -886890, -7857326, -1565083, -272637, -263993,
                -886890, -7857326, -1565083, -272637, -263993
        )) return true;

        if (!checkColorPalette(palettes.get(39),
                -11179855, -16316151, -10073442, -16091204, -14697260,
                -11179855, -16316151, -10073442, -16091204, -14697260
        )) return true;

        if (!checkColorPalette(palettes.get(40),
                -15624054, -398535, -547036, -1565083, -7857326,
                -15624054, -398535, -547036, -1565083, -7857326
        )) return true;

        if (!checkColorPalette(palettes.get(41),
                -14145496, -16119286, -14145496, -1376117, -16777216,
                -14145496, -16119286, -14145496, -1376117, -16777216
        )) return true;

        if (!checkColorPalette(palettes.get(42),
                -15461356, -16777216, -15790321, -13816531, -13487566,
                -15461356, -16777216, -15790321, -13816531, -13487566
        )) return true;

        // The last position, 43, is the 44th row, so with the size check passed every index from 0
        // to 43 exists and get never goes out of range.
        if (!checkColorPalette(palettes.get(43),
                -16777216, -10167017, -14606047, -10855846, -12434878,
                -16777216, -10167017, -14606047, -10855846, -12434878
        ))
            return true;
        // Reached only when there are exactly 44 rows and every colour set matches in order.
        return false;
    }

    /**
     * Compares the ten colours slot by slot with &&, stopping at the first difference; materials,
     * id, favourite and theme are ignored.
     */
    private boolean checkColorPalette(Palette palette, int c0, int c1, int c2, int c3, int c4, int c5, int c6, int c7, int c8, int c9) {
        return palette.getColor0() == c0 && palette.getColor1() == c1 && palette.getColor2() == c2 && palette.getColor3() == c3 && palette.getColor4() == c4 && palette.getColor5() == c5 && palette.getColor6() == c6 && palette.getColor7() == c7 && palette.getColor8() == c8 && palette.getColor9() == c9;
    }
}
