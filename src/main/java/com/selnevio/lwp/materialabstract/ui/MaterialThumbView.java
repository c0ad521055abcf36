/*
 * Shows a material preview thumbnail through an ImageView whose content is an inner stateful
 * drawable. The drawable draws the material bitmap tinted by the current colour. It then overlays
 * a mask from ThemeThumbLibrary, using the pressed mask while the view is pressed or selected.
 * setMaterial decodes a bitmap only when the id changes. Neither setter invalidates.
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
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selnevio.lwp.materialabstract.R;
import com.selnevio.lwp.materialabstract.Utils;

public class MaterialThumbView extends ImageView {

	/**
	 * Starts at -2 so the first setMaterial call with -1 or any index decodes a bitmap.
	 */
	private int materialId = -2;
	private Bitmap material;
	private Paint paint;
	
	private CustomDrawable drawable;
	private Rect dstRect;
	private Rect maskSrcRect;
	private int color;

	public MaterialThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint = new Paint();
		this.drawable = new CustomDrawable();
		setImageDrawable(drawable);
		
		// The layout editor shows a fixed sample material and colour.
		if(isInEditMode()) {
			setMaterial(28);
			setColor(Color.MAGENTA);
		}
	}

	public void setMaterial(int materialId) {
		if(this.materialId != materialId) {
			this.materialId = materialId;
			
			// An id of -1 loads the empty-material image; any other id indexes
			// ThemeThumbLibrary.materialId.
			if(materialId != -1) {
				this.material = BitmapFactory.decodeResource(getResources(),
						ThemeThumbLibrary.materialId[materialId]);
			} else {
				this.material = BitmapFactory.decodeResource(getResources(),
						R.drawable.mask_empty_material);
			}
		}
	}

	public void setColor(int color) {
		this.color = color;
	}

	protected class CustomDrawable extends Drawable {
		boolean pressed = false;

		@Override
		protected boolean onStateChange(int[] state) {
			// pressed is recomputed from the full state set each time, so either the pressed or
			// the selected state turns it on.
			pressed = false;
			int[] states = getState();
			for (int s : states) {
				if (s == android.R.attr.state_pressed || s == android.R.attr.state_selected) {
					pressed = true;
				}
			}
			invalidateSelf();
			return true;
		}

		@Override
		public void draw(Canvas canvas) {
			// The target is sized from the view on the first draw and kept, so a later resize is
			// not reflected.
			if (dstRect == null) {
				dstRect = new Rect(0, 0, getWidth(), getHeight());
			}
			// The lighting filter multiplies the bitmap's RGB by color.
			if (material != null) {
				ColorFilter filter = new LightingColorFilter(color, 1);
				paint.setColorFilter(filter);
				canvas.drawBitmap(material, null, dstRect, paint);
			}

			Bitmap mask;
			if (pressed) {
				mask = ThemeThumbLibrary.getMaskPressed();
			} else {
				mask = ThemeThumbLibrary.getMask();
			}
			if (mask != null) {
				// The source rect is taken from whichever mask is drawn first and is reused for
				// both masks.
				if (maskSrcRect == null) {
					maskSrcRect = new Rect(0, 0, mask.getWidth(), mask.getHeight());
				}
				canvas.drawBitmap(mask, maskSrcRect, dstRect, null);
			}

			Utils.d("[MATERIAL] draw thumb");
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

		@Override
		public boolean isStateful() {
			return true;
		}

	}
}
