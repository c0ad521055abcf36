/*
 * Renders a theme preview onto a canvas supplied by the caller. draw fills a background from
 * palette colour 0, using material slot 0's texture when one is set. It then stacks the theme's
 * layer bitmaps from ThemeThumbLibrary, each tinted by a palette colour, in a per-theme order,
 * adds most themes' shadow, and finishes with a mask. setPalette must run before draw, because
 * draw reads the palette without a null check; setPalette also loads textures into slots 0 to 5.
 * The destination rect comes from canvas size times scale on the first draw and is kept unless
 * invalidateRect is set.
 */
package com.selnevio.lwp.materialabstract.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.selnevio.lwp.materialabstract.Utils;
import com.selnevio.lwp.materialabstract.library.entity.Palette;

public class ThemeThumb {

	private Paint paint;
	private Context context;

	private int themeId = 0;
	private Palette palette;
	private float scale = 1;

	private Rect dstRect;
	private boolean invalidateRect = false;
	private Rect maskSrcRect;
	private Rect dstRectMaterial;

	/**
	 * Texture slots indexed by palette colour number; a null slot means the layer is drawn as a
	 * plain tinted bitmap.
	 */
	private Bitmap material[] = new Bitmap[10];

	// Constructors
	public ThemeThumb(Context context) {
		this.context = context;
		init();
	}

	public ThemeThumb(Context context, int themeId) {
		this.context = context;
		this.themeId = themeId;
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	public void setThemeId(int themeId) {
		Utils.d("@@ setThemeId: " + themeId);
		this.themeId = themeId;
	}

	public int getThemeId() {
		return themeId;
	}

	public Palette getPalette() {
		return palette;
	}

	/**
	 * A material value of -1 leaves that slot unchanged, so textures from an earlier palette
	 * remain unless resetMaterial is called first.
	 */
	public void setPalette(Palette palette) {

		this.palette = palette;

		if (palette.getMaterial0() != -1)
			setMaterial(0, palette.getMaterial0());
		if (palette.getMaterial1() != -1)
			setMaterial(1, palette.getMaterial1());
		if (palette.getMaterial2() != -1)
			setMaterial(2, palette.getMaterial2());
		if (palette.getMaterial3() != -1)
			setMaterial(3, palette.getMaterial3());
		if (palette.getMaterial4() != -1)
			setMaterial(4, palette.getMaterial4());
		if (palette.getMaterial5() != -1)
			setMaterial(5, palette.getMaterial5());
	}

	/**
	 * The scale takes effect only when dstRect is next rebuilt, which happens on first draw or
	 * when invalidateRect is set.
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public void draw(Canvas canvas) {
		draw(canvas, false);
	}

	public void draw(Canvas canvas, boolean pressed) {

		// The rect is centred and scaled; e.g. a 200x100 canvas with scale 0.9 gives w 180, h 90,
		// left 10, top 5, so Rect(10, 5, 190, 95).
		if (dstRect == null) {
			int w = (int) (canvas.getWidth() * scale);
			int h = (int) (canvas.getHeight() * scale);
			int left = (int) ((canvas.getWidth() - w) / 2f);
			int top = (int) ((canvas.getHeight() - h) / 2f);
			dstRect = new Rect(left, top, left + w, top + h);
		}

		// Each case draws layer parts 0, 1, 2 and so on in sequence. Each part is paired with a
		// palette colour and the material slot of the same number, and the order of that pairing
		// defines the theme. Case 5 draws no shadow, and an unknown id draws only the background.
		switch (themeId) {
			case 0 :
				drawBackgroundRect(canvas, palette.getColor0());
				drawLayer(canvas, 0, palette.getColor1(), 1);
				drawLayer(canvas, 1, palette.getColor2(), 2);
				drawLayer(canvas, 2, palette.getColor3(), 3);
				drawLayer(canvas, 3, palette.getColor4(), 4);
				Bitmap shadow = ThemeThumbLibrary.getShadow(themeId);
				if (shadow != null) {
					canvas.drawBitmap(shadow, null, dstRect, null);
				}
				break;
			case 1 :
				drawBackgroundRect(canvas, palette.getColor0());
				drawLayer(canvas, 0, palette.getColor1(), 1);
				drawLayer(canvas, 1, palette.getColor2(), 2);
				drawLayer(canvas, 2, palette.getColor3(), 3);
				drawLayer(canvas, 3, palette.getColor4(), 4);
				shadow = ThemeThumbLibrary.getShadow(themeId);
				if (shadow != null) {
					canvas.drawBitmap(shadow, null, dstRect, null);
				}
				break;
			case 2 :
				drawBackgroundRect(canvas, palette.getColor0());
				drawLayer(canvas, 0, palette.getColor1(), 1);
				drawLayer(canvas, 1, palette.getColor5(), 5);
				drawLayer(canvas, 2, palette.getColor2(), 2);
				drawLayer(canvas, 3, palette.getColor6(), 6);
				drawLayer(canvas, 4, palette.getColor3(), 3);
				drawLayer(canvas, 5, palette.getColor4(), 4);
				drawLayer(canvas, 6, palette.getColor8(), 8);
				shadow = ThemeThumbLibrary.getShadow(themeId);
				if (shadow != null) {
					canvas.drawBitmap(shadow, null, dstRect, null);
				}
				break;
			case 3 :
				drawBackgroundRect(canvas, palette.getColor0());
				drawLayer(canvas, 0, palette.getColor1(), 1);
				drawLayer(canvas, 1, palette.getColor2(), 2);
				drawLayer(canvas, 2, palette.getColor3(), 3);
				drawLayer(canvas, 3, palette.getColor4(), 4);
				shadow = ThemeThumbLibrary.getShadow(themeId);
				if (shadow != null) {
					canvas.drawBitmap(shadow, null, dstRect, null);
				}
				break;
			case 4 :
				drawBackgroundRect(canvas, palette.getColor0());
				drawLayer(canvas, 0, palette.getColor4(), 4);
				drawLayer(canvas, 1, palette.getColor1(), 1);
				drawLayer(canvas, 2, palette.getColor3(), 3);
				drawLayer(canvas, 3, palette.getColor1(), 1);
				drawLayer(canvas, 4, palette.getColor2(), 2);
				drawLayer(canvas, 5, palette.getColor3(), 3);
				shadow = ThemeThumbLibrary.getShadow(themeId);
				if (shadow != null) {
					canvas.drawBitmap(shadow, null, dstRect, null);
				}
				break;
			case 5 :
				drawBackgroundRect(canvas, palette.getColor0());
				drawLayer(canvas, 0, palette.getColor2(), 2);
				drawLayer(canvas, 1, palette.getColor1(), 1);
				drawLayer(canvas, 2, palette.getColor3(), 3);
				drawLayer(canvas, 3, palette.getColor4(), 4);
				drawLayer(canvas, 4, palette.getColor5(), 5);
				break;
			case 6 :
				drawBackgroundRect(canvas, palette.getColor0());
				drawLayer(canvas, 0, palette.getColor1(), 1);
				drawLayer(canvas, 1, palette.getColor2(), 2);
				drawLayer(canvas, 2, palette.getColor3(), 3);
				drawLayer(canvas, 3, palette.getColor4(), 4);
				shadow = ThemeThumbLibrary.getShadow(themeId);
				if (shadow != null) {
					canvas.drawBitmap(shadow, null, dstRect, null);
				}
				break;
			case 7 :
				drawBackgroundRect(canvas, palette.getColor0());
				drawLayer(canvas, 0, palette.getColor1(), 1);
				drawLayer(canvas, 1, palette.getColor2(), 2);
				drawLayer(canvas, 2, palette.getColor3(), 3);
				drawLayer(canvas, 3, palette.getColor4(), 4);
				shadow = ThemeThumbLibrary.getShadow(themeId);
				if (shadow != null) {
					canvas.drawBitmap(shadow, null, dstRect, null);
				}
				break;
			case 8 :
				drawBackgroundRect(canvas, palette.getColor0());
				drawLayer(canvas, 0, palette.getColor1(), 1);
				drawLayer(canvas, 1, palette.getColor2(), 2);
				drawLayer(canvas, 2, palette.getColor3(), 3);
				drawLayer(canvas, 3, palette.getColor4(), 4);
				drawLayer(canvas, 4, palette.getColor5(), 5);
				shadow = ThemeThumbLibrary.getShadow(themeId);
				if (shadow != null) {
					canvas.drawBitmap(shadow, null, dstRect, null);
				}
				break;
			case 9 :
				drawBackgroundRect(canvas, palette.getColor0());
				drawLayer(canvas, 0, palette.getColor1(), 1);
				drawLayer(canvas, 1, palette.getColor2(), 2);
				drawLayer(canvas, 2, palette.getColor3(), 3);
				drawLayer(canvas, 3, palette.getColor4(), 4);
				drawLayer(canvas, 4, palette.getColor5(), 5);
				shadow = ThemeThumbLibrary.getShadow(themeId);
				if (shadow != null) {
					canvas.drawBitmap(shadow, null, dstRect, null);
				}
				break;
			case 10 :
				drawBackgroundRect(canvas, palette.getColor0());
				drawLayer(canvas, 0, palette.getColor2(), 2);
				drawLayer(canvas, 1, palette.getColor3(), 3);
				drawLayer(canvas, 2, palette.getColor5(), 5);
				drawLayer(canvas, 3, palette.getColor1(), 1);
				drawLayer(canvas, 4, palette.getColor4(), 4);
				shadow = ThemeThumbLibrary.getShadow(themeId);
				if (shadow != null) {
					canvas.drawBitmap(shadow, null, dstRect, null);
				}
				break;
			case 11 :
				drawBackgroundRect(canvas, palette.getColor0());
				drawLayer(canvas, 0, palette.getColor4(), 4);
				drawLayer(canvas, 1, palette.getColor1(), 1);
				drawLayer(canvas, 2, palette.getColor5(), 5);
				drawLayer(canvas, 3, palette.getColor2(), 2);
				drawLayer(canvas, 4, palette.getColor4(), 4);
				drawLayer(canvas, 5, palette.getColor3(), 3);
				shadow = ThemeThumbLibrary.getShadow(themeId);
				if (shadow != null) {
					canvas.drawBitmap(shadow, null, dstRect, null);
				}
				break;
			case 12 :
				drawBackgroundRect(canvas, palette.getColor0());
				drawLayer(canvas, 0, palette.getColor1(), 1);
				drawLayer(canvas, 1, palette.getColor2(), 2);
				drawLayer(canvas, 2, palette.getColor3(), 3);
				drawLayer(canvas, 3, palette.getColor3(), 3);
				drawLayer(canvas, 4, palette.getColor4(), 4);
				drawLayer(canvas, 5, palette.getColor4(), 4);
				shadow = ThemeThumbLibrary.getShadow(themeId);
				if (shadow != null) {
					canvas.drawBitmap(shadow, null, dstRect, null);
				}
				break;
			case 13 :
				drawBackgroundRect(canvas, palette.getColor0());
				drawLayer(canvas, 0, palette.getColor2(), 2);
				drawLayer(canvas, 1, palette.getColor1(), 1);
				drawLayer(canvas, 2, palette.getColor3(), 3);
				drawLayer(canvas, 3, palette.getColor4(), 4);
				shadow = ThemeThumbLibrary.getShadow(themeId);
				if (shadow != null) {
					canvas.drawBitmap(shadow, null, dstRect, null);
				}
				break;
			default :
				drawBackgroundRect(canvas, palette.getColor0());
				break;
		}

		Bitmap mask;
		// The pressed flag only selects the mask overlay; the layers are the same either way.
		if (pressed) {
			mask = ThemeThumbLibrary.getMaskPressed();
		} else {
			mask = ThemeThumbLibrary.getMask();
		}
		if (mask != null) {
			// Cached from the first mask drawn and reused for the other one.
			if (maskSrcRect == null) {
				maskSrcRect = new Rect(0, 0, mask.getWidth(), mask.getHeight());
			}
			canvas.drawBitmap(mask, maskSrcRect, dstRect, null);
		}

		// With invalidateRect set, the rect is rebuilt on the next draw, picking up a new canvas
		// size or scale.
		if (invalidateRect) {
			dstRect = null;
		}

	}

	/**
	 * Clears every texture slot, so a following setPalette starts with no leftover textures.
	 */
	public void resetMaterial() {
		for (int i = 0; i < this.material.length; i++) {
			this.material[i] = null;
		}
	}

	/**
	 * Fills one texture slot from the library, using the stored context.
	 */
	private void setMaterial(int slot, int materialId) {
		this.material[slot] = ThemeThumbLibrary.getMaterial(context, materialId);
		Utils.d("[COLOR] Impostato per il colore: " + slot + " il materiale di id: "
				+ materialId);
	}

	/**
	 * part selects the layer bitmap; materialSlot selects the texture slot. A missing layer bitmap
	 * draws nothing.
	 */
	private void drawLayer(Canvas canvas, int part, int color, int materialSlot) {
		// The filter goes on the shared paint before either branch, so textured and plain layers
		// are both tinted by the colour.
		ColorFilter filter = new LightingColorFilter(color, 1);
		paint.setColorFilter(filter);

		Bitmap bitmap = ThemeThumbLibrary.get(themeId, part);
	
		if (bitmap != null) {
			// A textured layer is built offscreen. The texture is scaled to the layer's size, then
			// the layer is drawn with DST_IN, which keeps texture pixels only where the layer has
			// alpha. The result is a texture cut to the layer's shape, which is then tinted and
			// scaled into dstRect.
			if (material[materialSlot] != null) {
				
				// Sized from the first textured layer and reused for later layers, even ones of a
				// different size.
				if (dstRectMaterial == null) {
					dstRectMaterial = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				}
			
				// A new ARGB bitmap is allocated for each textured layer on every draw.
				Bitmap image = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas tempCanvas = new Canvas(image);
				
				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG );
				p.setXfermode(new PorterDuffXfermode( PorterDuff.Mode.DST_IN ));

				tempCanvas.drawBitmap(material[materialSlot], null, dstRectMaterial, null);
				tempCanvas.drawBitmap(bitmap, 0, 0, p);
			
				p.setXfermode( null ); 
				
				canvas.drawBitmap(image, null, dstRect, paint);				
			} else
				canvas.drawBitmap(bitmap, null, dstRect, paint);
		}
	}

	private void drawBackgroundRect(Canvas canvas, int color) {

		// When slot 0 has a texture, it fills the whole rect, tinted by the background colour.
		if (material[0] != null) {
			ColorFilter filter = new LightingColorFilter(color, 1);
			paint.setColorFilter(filter);
			
			canvas.drawBitmap(material[0], null, dstRect, paint);
		
		} else {
			// The paint still carries the last layer's filter from earlier draws, so it is cleared
			// before the flat fill.
			paint.setColorFilter(null);
			paint.setColor(color);
			canvas.drawRect(dstRect, paint);
		}
	}

	public boolean isInvalidateRect() {
		return invalidateRect;
	}

	/**
	 * When true, each draw recomputes dstRect from the current canvas and scale instead of keeping
	 * the first one.
	 */
	public void setInvalidateRect(boolean invalidateRect) {
		this.invalidateRect = invalidateRect;
	}
}
