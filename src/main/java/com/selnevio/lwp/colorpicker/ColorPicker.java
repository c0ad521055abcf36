package com.selnevio.lwp.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.larswerkman.holocolorpicker.R;
import com.selnevio.lwp.materialabstract.library.entity.Palette;
import com.selnevio.lwp.materialabstract.ui.ThemeThumb;

/**
 * HoloColorPicker's colour wheel whose centre shows the theme being edited: a preview of the
 * palette in which the edited colour slot (setColorIndex) has the picker's colour.
 */
public class ColorPicker extends com.larswerkman.holocolorpicker.ColorPicker {

    /**
     * The preview is square; at this scale it fits inside the round centre.
     */
    private static final float THUMB_SCALE = (float) (1 / Math.sqrt(2));

    // The wheel's sizes as the library reads them, to find the centre radius it draws.
    private int wheelThickness;
    private int preferredWheelRadius;
    private int preferredCenterRadius;
    private int pointerHaloRadius;

    private ThemeThumb thumb;
    private Palette preview;
    private int colorIndex = 0;

    private Bitmap thumbBitmap;
    private Canvas thumbCanvas;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPicker, 0, 0);
        Resources res = context.getResources();
        wheelThickness = a.getDimensionPixelSize(R.styleable.ColorPicker_color_wheel_thickness,
                res.getDimensionPixelSize(R.dimen.color_wheel_thickness));
        preferredWheelRadius = a.getDimensionPixelSize(R.styleable.ColorPicker_color_wheel_radius,
                res.getDimensionPixelSize(R.dimen.color_wheel_radius));
        preferredCenterRadius = a.getDimensionPixelSize(R.styleable.ColorPicker_color_center_radius,
                res.getDimensionPixelSize(R.dimen.color_center_radius));
        pointerHaloRadius = a.getDimensionPixelSize(R.styleable.ColorPicker_color_pointer_halo_radius,
                res.getDimensionPixelSize(R.dimen.color_pointer_halo_radius));
        a.recycle();
    }

    /**
     * The theme and palette shown in the centre. The picker edits a copy, so the palette itself is
     * not changed. The edited slot goes back to 0, the slot the editor selects with a new theme or
     * palette.
     */
    public void setTheme(int themeId, Palette palette) {
        preview = new Palette();
        preview.setColor(palette.getColor0(), palette.getColor1(), palette.getColor2(), palette.getColor3(),
                palette.getColor4(), palette.getColor5(), palette.getColor6(), palette.getColor7(),
                palette.getColor8(), palette.getColor9());
        preview.setMaterials(palette.getMaterial0(), palette.getMaterial1(), palette.getMaterial2(),
                palette.getMaterial3(), palette.getMaterial4(), palette.getMaterial5(), palette.getMaterial6(),
                palette.getMaterial7(), palette.getMaterial8(), palette.getMaterial9());

        thumb = new ThemeThumb(getContext());
        thumb.setThemeId(themeId);
        thumb.setScale(THUMB_SCALE);
        // Placed anew on each draw, so it follows the size of the centre.
        thumb.setInvalidateRect(true);
        thumb.setPalette(preview);

        colorIndex = 0;
        invalidate();
    }

    /**
     * The palette slot (0..9) that the picker's colour goes to.
     */
    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The library translates the canvas to the wheel centre and leaves it so.
        canvas.save();
        super.onDraw(canvas);
        canvas.restore();

        if (thumb == null) {
            return;
        }

        // Same sizes as the library's onMeasure, which makes the view a min x min square.
        int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
        int wheelRadius = min / 2 - wheelThickness - pointerHaloRadius;
        int centerRadius = (int) (preferredCenterRadius * ((float) wheelRadius / preferredWheelRadius));
        if (centerRadius <= 0) {
            return;
        }

        // The edited slot keeps the picker's colour, so earlier edits of other slots stay shown,
        // as on the editor's colour buttons.
        setPreviewColor(colorIndex, getColor());

        // ThemeThumb fills the canvas it is given, so it draws into a bitmap the size of the
        // centre, which then goes onto the centre.
        int size = 2 * centerRadius;
        if (thumbBitmap == null || thumbBitmap.getWidth() != size) {
            thumbBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            thumbCanvas = new Canvas(thumbBitmap);
        }
        thumbBitmap.eraseColor(Color.TRANSPARENT);
        thumb.draw(thumbCanvas);

        float center = min * 0.5f;
        canvas.drawBitmap(thumbBitmap, center - centerRadius, center - centerRadius, null);
    }

    private void setPreviewColor(int index, int color) {
        switch (index) {
            case 0:
                preview.setColor0(color);
                break;
            case 1:
                preview.setColor1(color);
                break;
            case 2:
                preview.setColor2(color);
                break;
            case 3:
                preview.setColor3(color);
                break;
            case 4:
                preview.setColor4(color);
                break;
            case 5:
                preview.setColor5(color);
                break;
            case 6:
                preview.setColor6(color);
                break;
            case 7:
                preview.setColor7(color);
                break;
            case 8:
                preview.setColor8(color);
                break;
            case 9:
                preview.setColor9(color);
                break;
        }
    }
}
