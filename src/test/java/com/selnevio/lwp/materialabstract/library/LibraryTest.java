/*
 * Tests the palette library against Robolectric's SQLite, each test expecting a freshly created
 * database of 48 palettes: 44 seeded ones with no materials, followed by 4 matching later default
 * scenes. The str helper flattens a palette to colours, materials, favourite flag and theme
 * without its id, so rows can be compared by content. The upgrade test builds version 1 and 2
 * database files by hand, lets DBHelper open and upgrade them, and compares a full dump with the
 * one a fresh install produces. The other tests cover add, update and remove, favourite filtering,
 * random picks that skip the current palette, restore and change detection, and the default
 * palette chosen for each scene.
 */
package com.selnevio.lwp.materialabstract.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnevio.lwp.materialabstract.library.db.DBHelper;
import com.selnevio.lwp.materialabstract.library.db.FavouriteEntity;
import com.selnevio.lwp.materialabstract.library.db.PaletteEntity;
import com.selnevio.lwp.materialabstract.library.entity.Palette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The palette library on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Both fields are rebuilt for every test, and each test expects the database to start in its
     * fresh state.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Library lib = new Library(ctx);

    @Test
    public void freshDatabaseHolds44SeededAnd4MaterialPalettes() {
        List<Palette> all = lib.getAllPalette();
        // getAllPalette and getNumPalette must agree on the count.
        assertEquals(48, all.size());
        assertEquals(48, lib.getNumPalette());
        for (int i = 0; i < 48; i++) {
            // The 44 seeded rows carry no materials (all -1), are not favourites and use theme 0.
            if (i < 44) assertTrue(str(all.get(i)).endsWith("|-1,-1,-1,-1,-1,-1,-1,-1,-1,-1|false|0"));
            else assertEquals(str(lib.getDefaultPalette(i - 34)), str(all.get(i)));
        }
    }

    @Test
    public void version1And2DatabasesUpgradeToTheFreshOne() {
        // The fresh dump is taken first, when DBHelper creates the file at its current version,
        // which must be 3.
        String fresh = dump();
        assertTrue(fresh.startsWith("v3"));
        String[] v2 = {PaletteEntity.SQL_V2_C1, PaletteEntity.SQL_V2_C2, PaletteEntity.SQL_V2_C3,
                PaletteEntity.SQL_V2_C4, PaletteEntity.SQL_V2_C5, PaletteEntity.SQL_V2_C6,
                PaletteEntity.SQL_V2_C7, PaletteEntity.SQL_V2_C8, PaletteEntity.SQL_V2_C9,
                PaletteEntity.SQL_V2_C10, PaletteEntity.SQL_V2_C11, PaletteEntity.SQL_V2_C12,
                FavouriteEntity.SQL_V2_C1, FavouriteEntity.SQL_V2_C2, FavouriteEntity.SQL_V2_C3,
                FavouriteEntity.SQL_V2_C4, FavouriteEntity.SQL_V2_C5, FavouriteEntity.SQL_V2_C6,
                FavouriteEntity.SQL_V2_C7, FavouriteEntity.SQL_V2_C8, FavouriteEntity.SQL_V2_C9,
                FavouriteEntity.SQL_V2_C10};
        for (int version = 1; version <= 2; version++) {
            // The existing file is dropped so each pass starts from an empty database built by
            // hand rather than by DBHelper.
            ctx.deleteDatabase(DBHelper.DATABASE_NAME);
            SQLiteDatabase db = ctx.openOrCreateDatabase(DBHelper.DATABASE_NAME, 0, null);
            db.execSQL(PaletteEntity.SQL_CREATE_TABLE);
            db.execSQL(FavouriteEntity.SQL_CREATE_TABLE);
            // Default rows go in through DBHelper's own insert, so old files hold the same seed
            // data as a fresh one.
            new DBHelper(ctx).insertDefaultData(db);
            // The version 2 file also gets the SQL_V2 statements of both entities on top of the
            // base tables.
            if (version == 2) for (String sql : v2) db.execSQL(sql);
            // Setting the version by hand is what makes DBHelper run its upgrade path when dump
            // opens the file.
            db.setVersion(version);
            db.close();
            assertEquals("from version " + version, fresh, dump());
        }
    }

    @Test
    public void addGetUpdateAndRemovePalette() {
        Palette p = new Palette();
        p.setColor(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        p.setMaterials(11, 12, 13, 14, 15, 16, 17, 18, 19, 20);
        p.setFavourite(true);
        p.setThemeId(5);
        long id = lib.addPalette(p).getId();
        // The new row takes id 49, right after the 48 rows of a fresh database.
        assertEquals(49, id);
        assertEquals(str(p), str(lib.getPalette(id)));

        p.setColor(21, 22, 23, 24, 25, 26, 27, 28, 29, 30);
        p.setMaterials(31, 32, 33, 34, 35, 36, 37, 38, 39, 40);
        p.setFavourite(false);
        p.setThemeId(6);
        // The update is checked by reading row 49 back, so the second set of colours, materials,
        // flag and theme must land on that row.
        assertTrue(lib.updatePalette(p));
        assertEquals(str(p), str(lib.getPalette(id)));
        Palette unknown = new Palette();
        unknown.setId(999);
        // Updating an id with no row returns false rather than inserting one.
        assertFalse(lib.updatePalette(unknown));

        assertTrue(lib.removePalette(p));
        assertNull(lib.getPalette(id));
        // Removing an already removed id returns false; removing seeded row 1 by id still works,
        // leaving 48 + 1 - 1 - 1 = 47.
        assertFalse(lib.removePalette(id));
        assertTrue(lib.removePalette(1L));
        assertEquals(47, lib.getNumPalette());
    }

    @Test
    public void favouritesMoveBetweenTheFilteredLists() {
        assertEquals(0, lib.getAllPalette(true).size());
        // The false filter lists non-favourites, not every palette, since marking one favourite
        // below drops it to 47.
        assertEquals(48, lib.getAllPalette(false).size());
        Palette p = lib.getPalette(3);
        String colours = str(p).split("\\|")[0];

        // addFavourite sets both the flag and the theme while keeping the palette's colours.
        assertTrue(lib.addFavourite(p, 7));
        Palette stored = lib.getPalette(3);
        assertTrue(stored.isFavourite());
        assertEquals(7, stored.getThemeId());
        assertTrue(str(stored).startsWith(colours + "|"));
        List<Palette> favourites = lib.getAllPalette(true);
        assertEquals(1, favourites.size());
        assertEquals(3, favourites.get(0).getId());
        assertEquals(47, lib.getAllPalette(false).size());

        assertTrue(lib.removeFavourite(p));
        stored = lib.getPalette(3);
        assertFalse(stored.isFavourite());
        // removeFavourite clears only the flag; the theme set by addFavourite stays at 7.
        assertEquals(7, stored.getThemeId());
        assertEquals(0, lib.getAllPalette(true).size());
        assertEquals(48, lib.getAllPalette(false).size());

        Palette unknown = new Palette();
        unknown.setId(999);
        // Both calls return false for an id with no row.
        assertFalse(lib.addFavourite(unknown, 1));
        assertFalse(lib.removeFavourite(unknown));
    }

    @Test
    public void randomPaletteIsNeverTheCurrentOne() {
        assertTrue(lib.clearAllPalette());
        assertEquals(0, lib.getNumPalette());
        long a = lib.addPalette(new Palette()).getId();
        long b = lib.addPalette(new Palette()).getId();
        // With only a and b stored and a excluded, every one of the 20 draws must return b.
        for (int i = 0; i < 20; i++) assertEquals(b, lib.getRandomPalette((int) a).getId());
        lib.removePalette(b);
        // Once the excluded palette is the only one left, no palette is returned.
        assertNull(lib.getRandomPalette((int) a));
    }

    @Test
    public void clearRestoreAndPaletteHasChanged() {
        // A fresh database counts as changed because it differs from the 44 seeded palettes.
        assertTrue(lib.paletteHasChanged()); // 48 rows, not the 44 seeded ones
        // Restoring brings back exactly the 44 seeded rows, and only then does the check report no
        // change.
        assertTrue(lib.restoreOriginalPalette());
        assertEquals(44, lib.getNumPalette());
        assertFalse(lib.paletteHasChanged());

        Palette p = lib.getAllPalette().get(43);
        // Raising a single colour of the last seeded row is enough to be seen as a change.
        p.setColor9(p.getColor9() + 1);
        lib.updatePalette(p);
        assertTrue(lib.paletteHasChanged());

        lib.clearAllPalette();
        // An empty library also counts as changed.
        assertTrue(lib.paletteHasChanged());
        assertEquals(0, lib.getAllPalette().size());
    }

    @Test
    public void eachSceneHasItsOwnLibraryPaletteAndOthersTheStartPalette() {
        List<String> rows = new ArrayList<>();
        for (Palette p : lib.getAllPalette()) rows.add(str(p));
        String start = str(lib.getStartPalette());
        // The start palette is the first row of the library.
        assertEquals(rows.get(0), start);
        // Seeding the set with the start palette makes add fail for any scene that falls back to
        // it, so scenes 0 to 13 must each give a distinct library palette other than the start.
        Set<String> seen = new HashSet<>(Arrays.asList(start));
        for (int scene = 0; scene <= 13; scene++) {
            String s = str(lib.getDefaultPalette(scene));
            assertTrue("scene " + scene, rows.contains(s) && seen.add(s));
        }
        // Scene numbers outside 0 to 13, such as 14 or -1, fall back to the start palette.
        assertEquals(start, str(lib.getDefaultPalette(14)));
        assertEquals(start, str(lib.getDefaultPalette(-1)));
        assertNotEquals(start, str(lib.getDefaultPalette(13)));
    }

    /** Version, columns and rows of both tables, as a fresh DBHelper opens them. */
    private String dump() {
        // A new DBHelper opens the file, so a hand-built old version is upgraded before anything
        // is read.
        DBHelper helper = new DBHelper(ctx);
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder sb = new StringBuilder("v" + db.getVersion());
        for (String table : new String[]{"palette", "favourite"}) {
            // Rows are ordered by _id so two dumps compare position by position.
            Cursor c = db.query(table, null, null, null, null, null, "_id");
            sb.append('\n').append(Arrays.toString(c.getColumnNames()));
            while (c.moveToNext()) {
                sb.append('\n');
                // Each value, including nulls, is written followed by a comma, so column values
                // show up in the text and differ when any column differs.
                for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getString(i)).append(',');
            }
            c.close();
        }
        // The helper is closed so no connection is left open when the version loop deletes and
        // rebuilds the file.
        helper.close();
        return sb.toString();
    }

    /** Colours | materials | favourite | theme, without the id. */
    private static String str(Palette p) {
        // Leaving out the id lets a palette read back from the database equal the one written; a
        // seeded row ends with "|-1,-1,-1,-1,-1,-1,-1,-1,-1,-1|false|0".
        return p.getColor0() + "," + p.getColor1() + "," + p.getColor2() + "," + p.getColor3() + ","
                + p.getColor4() + "," + p.getColor5() + "," + p.getColor6() + "," + p.getColor7() + ","
                + p.getColor8() + "," + p.getColor9() + "|" + p.getMaterial0() + "," + p.getMaterial1() + ","
                + p.getMaterial2() + "," + p.getMaterial3() + "," + p.getMaterial4() + "," + p.getMaterial5() + ","
                + p.getMaterial6() + "," + p.getMaterial7() + "," + p.getMaterial8() + "," + p.getMaterial9()
                + "|" + p.isFavourite() + "|" + p.getThemeId();
    }
}
