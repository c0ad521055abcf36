/*
 * Draws a round colour swatch for a picker. On the first onDraw with a zero width it computes its
 * geometry and paints, then draws each frame from those cached values. A selected swatch gets a
 * translucent halo. The swatch itself is either a flat colour disc or a texture bitmap tinted by
 * the colour. setSelected, setColor and setMaterial call invalidate, but setIsMaterial does not,
 * so a redraw has to come from another call. The texture is decoded on first draw and recycled
 * when the material id changes.
 */
package com.selnevio.lwp.materialabstract.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.selnevio.lwp.materialabstract.Utils;

public class ColorButtonSelector extends View {

	/* Circle attributes */
	private static final int SELECTED_COLOR = 0x50000000;
	private Paint paint;
	private Paint paintBorder;
	private int width = 0;
	private int height = 0;
	private int cx;
	private int cy;
	/**
	 * Outer radius, half of the shorter side; the halo uses it.
	 */
	private int radius1;
	/**
	 * Inner radius is 80% of the outer one, so the halo shows as a ring around the disc; e.g. a
	 * 100x60 canvas gives radius1 30 and radius2 24.
	 */
	private int radius2;

	private Rect dstRect;

	private boolean selected = false;
	/**
	 * A swatch whose color was never set draws white.
	 */
	private int color = Color.WHITE;
	
	private boolean isMaterial = false;
	public static final int EMPTY_TEXTURE = -1;
	private int materialId = EMPTY_TEXTURE; 
	private Bitmap material = null;
	
	
	/**
	 * Constructores
	 */
	public ColorButtonSelector(Context context) {
		super(context);
	}

	public ColorButtonSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorButtonSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Geometry is computed once, while width is still 0, so a later size change keeps the
		// first sizes.
		if (this.width == 0) {
			this.width = canvas.getWidth();
			this.height = canvas.getHeight();
			this.cx = width / 2;
			this.cy = height / 2;
			this.radius1 = Math.min(width / 2, height / 2);
			this.radius2 = (int) (radius1 * 0.8);

			this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
			
			this.paintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
			paintBorder.setStyle(Paint.Style.STROKE);
			paintBorder.setColor(Color.BLACK);

			// The texture target is a centred square with side min(width, height); for 100x60, d
			// is 60, left 20, top 0, right 80 and bottom 60.
			int d = Math.min(width, height);
			this.dstRect = new Rect();
			dstRect.left = (int) ((width - d) / 2f);
			dstRect.top = (int) ((height - d) / 2f);
			dstRect.right = dstRect.left + d;
			dstRect.bottom = dstRect.top + d;
		}

		if (selected) {
			paint.setColor(SELECTED_COLOR);
			canvas.drawCircle(cx, cy, radius1, paint);
		}
		if (isMaterial) {
			
			// With no texture chosen, a white disc with a black outline is drawn.
			if(materialId == EMPTY_TEXTURE) {
				
				paint.setColorFilter(null);
				paint.setColor(Color.WHITE);
				canvas.drawCircle(cx, cy, radius2, paint);
				canvas.drawCircle(cx, cy, radius2, paintBorder);
				
				Utils.d("[MATERIAL] material empty " + materialId);
				
			} else {
			
				//l'immagine del bottone verr caricata solo la prima volta poi conservo la texture del materiale
				if(material == null)
					material = loadMaterialButton(materialId);
		
				Utils.d("[MATERIAL] material " + materialId);
		
				// The lighting filter multiplies the texture's RGB by the swatch colour, tinting
				// it.
				ColorFilter filter = new LightingColorFilter(color, 1);
				paint.setColorFilter(filter);
				
				if(material != null)
					canvas.drawBitmap(material , null, dstRect, paint);
				
				canvas.drawCircle(cx, cy, radius1, paintBorder);
			
			}
		} else {
			// The paint is shared with the texture branch, so a filter left from that branch is
			// cleared here.
			paint.setColorFilter(null);
			paint.setColor(color);
			canvas.drawCircle(cx, cy, radius2, paint);
			
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);
			// Only near-white colours get an outline: 245 in every channel gets one, and 240 in
			// any channel does not.
			if (r > 240 && g > 240 && b > 240) {
				canvas.drawCircle(cx, cy, radius2, paintBorder);
			}
		}

	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		invalidate();
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}
	
	public int getColor() {
		return this.color;
	}

	/**
	 * No invalidate here; the change shows only on the next redraw.
	 */
	public void setIsMaterial(boolean isMaterial) {
		this.isMaterial = isMaterial;
	}
	
	public boolean isMaterial() {
		return this.isMaterial;
	}
	
	/**
	 * Recycling and nulling the cached bitmap makes the next onDraw decode the texture for the new
	 * id.
	 */
	public void setMaterial(int materialId) {
		this.materialId = materialId;
	
		if(material != null) {
			material.recycle();
			material = null;
		}
		
		invalidate();
	}
	
	public int getMaterial() {
		return this.materialId;
	}
	
	/**
	 * materialId is used as an index into materialSmallId; onDraw never calls this with
	 * EMPTY_TEXTURE.
	 */
	private  Bitmap loadMaterialButton(int materialId) {
		return BitmapFactory.decodeResource(getResources(), ThemeThumbLibrary.materialSmallId[materialId]);
	}
}
