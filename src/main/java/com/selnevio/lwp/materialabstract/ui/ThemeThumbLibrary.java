/*
 * Holds process-wide static caches of theme thumbnail bitmaps, per-theme edge shadows, two list
 * masks and material textures, all decoded from drawable resources with BitmapFactory. loadAll
 * decodes the theme, shadow and mask images in one pass and must run before get, getShadow,
 * getMask or getMaskPressed, which only read the arrays and return null for anything not loaded.
 * Materials are instead decoded one at a time on first request by getMaterial. freeAll recycles
 * and clears the theme, shadow and material slots, after which loadAll decodes them again and
 * getMaterial reloads on demand.
 */
package com.selnevio.lwp.materialabstract.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.Utils;

public class ThemeThumbLibrary {
	
	/** il numero di temi ( _ vuol dire che PNG si chiamano "theme*_*" ) */
	public static final int NUM_THEME = 14;
	
	/** il numero di colori di sfondo per ogni tema ( _ vuol dire che PNG si chiamano "theme*_*" ) */
	public static final int NUM_COLOR = 10;

	/** le immagini di ogni elemento di ogni tema  */
	private static Bitmap[][] theme = new Bitmap[NUM_THEME][NUM_COLOR];
	
	/** le immagini dell'ombra sui bordi (per ogni tema)  */
	private static Bitmap[] theme_shadow = new Bitmap[NUM_THEME];
	
	/** la mask usata per la lista dei temi */
	private static Bitmap mask, mask_pressed;

	/**
	 * Resource ids of the full-size material textures, indexed by the material id that getMaterial
	 * takes: index 0 is material_01 and index 37, the last of the 38 entries, is material_38. Its
	 * length also sizes the materials cache and bounds getMaterial.
	 */
	public static int[] materialId = new int[] {
		R.drawable.material_01, R.drawable.material_02, R.drawable.material_03, R.drawable.material_04,
		R.drawable.material_05, R.drawable.material_06, R.drawable.material_07, R.drawable.material_08,
		R.drawable.material_09, R.drawable.material_10, R.drawable.material_11, R.drawable.material_12,
		R.drawable.material_13, R.drawable.material_14, R.drawable.material_15, R.drawable.material_16,
		R.drawable.material_17, R.drawable.material_18, R.drawable.material_19, R.drawable.material_20,
		R.drawable.material_21, R.drawable.material_22, R.drawable.material_23, R.drawable.material_24,
		R.drawable.material_25, R.drawable.material_26, R.drawable.material_27, R.drawable.material_28,
		R.drawable.material_29, R.drawable.material_30, R.drawable.material_31, R.drawable.material_32,
		R.drawable.material_33, R.drawable.material_34, R.drawable.material_35, R.drawable.material_36,
		R.drawable.material_37, R.drawable.material_38
	};
	
	/**
	 * Resource ids of the small material images, in the same order as materialId, so index i here
	 * and in materialId name the same material number (i + 1).
	 */
	public static int[] materialSmallId = new int[] {
		R.drawable.material_small_01, R.drawable.material_small_02, R.drawable.material_small_03, R.drawable.material_small_04,
		R.drawable.material_small_05, R.drawable.material_small_06, R.drawable.material_small_07, R.drawable.material_small_08,
		R.drawable.material_small_09, R.drawable.material_small_10, R.drawable.material_small_11, R.drawable.material_small_12,
		R.drawable.material_small_13, R.drawable.material_small_14, R.drawable.material_small_15, R.drawable.material_small_16,
		R.drawable.material_small_17, R.drawable.material_small_18, R.drawable.material_small_19, R.drawable.material_small_20,
		R.drawable.material_small_21, R.drawable.material_small_22, R.drawable.material_small_23, R.drawable.material_small_24,
		R.drawable.material_small_25, R.drawable.material_small_26, R.drawable.material_small_27, R.drawable.material_small_28,
		R.drawable.material_small_29, R.drawable.material_small_30, R.drawable.material_small_31, R.drawable.material_small_32,
		R.drawable.material_small_33, R.drawable.material_small_34, R.drawable.material_small_35, R.drawable.material_small_36,
		R.drawable.material_small_37, R.drawable.material_small_38
	};

	/**
	 * Lazy cache parallel to materialId: slot i stays null until getMaterial decodes
	 * materialId[i], and freeAll returns it to null.
	 */
	private static Bitmap[] materials = new Bitmap[materialId.length];

	/**
	 * Carica in memoria tutti i temi, se non sono gia' stati caricati.
	 */
	public static void loadAll(Context context) {
		Utils.d("@@ ThemeThumbLibrary - loadAll");
		// Only the first slot is checked. It is the first one set in this block, so a non-null
		// value means the block has already run. Calling loadAll twice in a row therefore decodes
		// nothing the second time, while freeAll clearing this slot makes the next call reload
		// everything.
		if (theme[0][0] == null) {
			// Each row is one theme and each column one of its colour variants, counted from 0
			// while the resource names count from 1, so theme[2][6] holds theme3_7. Rows are
			// filled only up to each theme's own count, from four to seven, so the remaining
			// NUM_COLOR columns stay null and get returns null for them.
			theme[0][0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme1_1);
			theme[0][1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme1_2);
			theme[0][2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme1_3);
			theme[0][3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme1_4);

			theme[1][0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme2_1);
			theme[1][1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme2_2);
			theme[1][2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme2_3);
			theme[1][3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme2_4);

			theme[2][0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme3_1);
			theme[2][1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme3_2);
			theme[2][2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme3_3);
			theme[2][3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme3_4);
			theme[2][4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme3_5);
			theme[2][5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme3_6);
			theme[2][6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme3_7);

			theme[3][0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme4_1);
			theme[3][1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme4_2);
			theme[3][2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme4_3);
			theme[3][3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme4_4);

			theme[4][0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme5_1);
			theme[4][1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme5_2);
			theme[4][2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme5_3);
			theme[4][3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme5_4);
			theme[4][4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme5_5);
			theme[4][5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme5_6);

			theme[5][0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme6_1);
			theme[5][1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme6_2);
			theme[5][2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme6_3);
			theme[5][3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme6_4);
			theme[5][4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme6_5);

			theme[6][0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme7_1);
			theme[6][1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme7_2);
			theme[6][2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme7_3);
			theme[6][3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme7_4);

			theme[7][0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme8_1);
			theme[7][1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme8_2);
			theme[7][2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme8_3);
			theme[7][3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme8_4);

			theme[8][0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme9_1);
			theme[8][1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme9_2);
			theme[8][2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme9_3);
			theme[8][3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme9_4);
			theme[8][4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme9_5);

			theme[9][0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme10_1);
			theme[9][1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme10_2);
			theme[9][2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme10_3);
			theme[9][3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme10_4);
			theme[9][4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme10_5);

			theme[10][0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme11_1);
			theme[10][1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme11_2);
			theme[10][2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme11_3);
			theme[10][3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme11_4);
			theme[10][4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme11_5);

			theme[11][0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme12_1);
			theme[11][1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme12_2);
			theme[11][2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme12_3);
			theme[11][3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme12_4);
			theme[11][4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme12_5);
			theme[11][5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme12_6);
			
			theme[12][0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme13_1);
			theme[12][1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme13_2);
			theme[12][2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme13_3);
			theme[12][3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme13_4);
			theme[12][4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme13_5);
			theme[12][5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme13_6);

			theme[13][0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme14_1);
			theme[13][1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme14_2);
			theme[13][2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme14_3);
			theme[13][3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme14_4);

			// One shadow per theme, indexed like the rows of theme, so getShadow(themeId) pairs
			// with get(themeId, ...).
			theme_shadow[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme1_shadow);
			theme_shadow[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme2_shadow);
			theme_shadow[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme3_shadow);
			theme_shadow[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme4_shadow);
			theme_shadow[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme5_shadow);
			theme_shadow[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme6_shadow);
			theme_shadow[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme7_shadow);
			theme_shadow[7] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme8_shadow);
			theme_shadow[8] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme9_shadow);
			theme_shadow[9] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme10_shadow);
			theme_shadow[10] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme11_shadow);
			theme_shadow[11] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme12_shadow);
			theme_shadow[12] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme13_shadow);
			theme_shadow[13] = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme14_shadow);

			// Shared by all themes and handed out as they are by getMask and getMaskPressed.
			mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask);
			mask_pressed = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_pressed);
		}
	}

	/**
	 * Recycles every cached theme, shadow and material bitmap and nulls its slot, so a later
	 * loadAll or getMaterial decodes fresh copies; any Bitmap a caller still holds from get,
	 * getShadow or getMaterial is recycled too and must not be drawn afterwards.
	 */
	public static void freeAll() {
		Utils.d("@@ ThemeThumbLibrary - freeAll");
		// Walks all NUM_THEME by NUM_COLOR slots and skips the nulls, since every row is only
		// partly filled; the shadow of theme i is released in the same pass.
		for(int i=0; i<NUM_THEME; i++) {
			for(int j=0; j<NUM_COLOR; j++) {
				if (theme[i][j] != null) {
					theme[i][j].recycle();
					theme[i][j] = null;
				}
			}
			if (theme_shadow[i] != null) {
				theme_shadow[i].recycle();
				theme_shadow[i] = null;
			}
		}
		// Materials are loaded one by one, so any subset may be present; only the non-null slots
		// are recycled.
		for(int i=0; i<materialId.length; i++) {
			if (materials[i] != null) {
				materials[i].recycle();
				materials[i] = null;
			}
		}
	}
	
	/**
	 * Returns the texture for material index id (0-based into materialId), decoding it on first
	 * request and returning the cached Bitmap afterwards.
	 */
	public static Bitmap getMaterial(Context context, int id) {
		// Only the upper bound is checked: an id of 38 or more gives null, while a negative id
		// throws ArrayIndexOutOfBoundsException on materials.
		if (id < materialId.length) {
			// Example: the first getMaterial(ctx, 3) decodes material_04 into materials[3]; the
			// next call returns that same instance without decoding.
			if (materials[id] == null) {
				materials[id] = BitmapFactory.decodeResource(context.getResources(), materialId[id]);
				Utils.d("[THUMB] Caricata la thumb del materiale: " + id);
			}
			return materials[id];
		}
		else
			return null;
	}

	/**
	 * Pure lookup with no loading: returns null before loadAll or after freeAll, and throws for a
	 * themeId outside 0 to NUM_THEME - 1.
	 */
	public static Bitmap getShadow(int themeId) {
		return theme_shadow[themeId];
	}

	/**
	 * themeId selects the row and thumbId the colour column; with the counts filled by loadAll,
	 * get(0, 4) is null even after loading, and indexes beyond 13 or 9 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Bitmap get(int themeId, int thumbId) {
		return theme[themeId][thumbId];
	}

	/**
	 * Both masks are set only by loadAll, so they are null until it has run.
	 */
	public static Bitmap getMask() {
		return mask;
	}

	public static Bitmap getMaskPressed() {
		return mask_pressed;
	}

}
