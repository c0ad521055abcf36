/*
 * Shows a theme thumbnail in an ImageView whose image is a stateful drawable that hands drawing to
 * a ThemeThumb, together with whether the view is pressed or selected; the public setters only
 * forward theme id, palette and rect flag to that ThemeThumb.
 */
package com.selnevio.lwp.materialabstract.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selnevio.lwp.materialabstract.Utils;
import com.selnevio.lwp.materialabstract.library.Library;
import com.selnevio.lwp.materialabstract.library.entity.Palette;

public class ThemeThumbView extends ImageView {

	private ThemeThumb thumb;
	private CustomDrawable drawable;
	
	public ThemeThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumb = new ThemeThumb(context);
		drawable = new CustomDrawable();
		setImageDrawable(drawable);
	}

	public void setThemeId(int id) {
		Utils.d("@@ setThemeId: " + id);
		thumb.setThemeId(id);
	}

	public void setPalette(Palette palette) {
		// A null palette is replaced by the start palette of a new Library built on this view's
		// context.
		if (palette == null)
			palette = new Library(getContext()).getStartPalette();
		Utils.d("@@ setPalette - id " + palette.getId());
		thumb.setPalette(palette);
	}

	public void setInvalidateRect(boolean invalidate) {
		thumb.setInvalidateRect(invalidate);
	}

	public boolean isInvalidateRect() {
		return thumb.isInvalidateRect();	
	}

	/**
	 * Ripristina la texture predefinita del tema.
	 */
	public void resetMaterial() {
		thumb.resetMaterial();	
	}

	protected class CustomDrawable extends Drawable {

		boolean pressed = false;

		@Override
		protected boolean onStateChange(int[] state) {
			// Recomputed from scratch on every state change: pressed or selected both set it, then
			// a redraw is requested.
			pressed = false;
			final int[] states = getState();
			for(int i=0; i<states.length; i++) {
				if (states[i] == android.R.attr.state_pressed || states[i] == android.R.attr.state_selected)
					pressed = true;
			}
			invalidateSelf();
			return true;
		}

		@Override
		public void draw(Canvas canvas) {
			thumb.draw(canvas, pressed);
		}

		@Override
		public void setAlpha(int alpha) {
			// we're not supporting alpha
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			// we're not supporting color filters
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
