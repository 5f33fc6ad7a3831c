/*
 * Renders the normal ImageView output into an offscreen bitmap, then paints that bitmap through a
 * circle onto the real canvas. The bitmap is reused across draws while the view size stays the
 * same. When the size changes, the bitmap is re-created together with a new shader.
 */
package com.alvonia.chatui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its picture clipped to the largest centred circle.
 */
public class CircleImageView extends ImageView {
    /**
     * Anti-aliased so the circle's edge is smoothed. It draws only through the BitmapShader set in
     * onDraw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no drawable there is nothing to show, and a zero width or height would make
        // Bitmap.createBitmap throw.
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        // A new size needs a new bitmap and a shader bound to it. Otherwise the old pixels are
        // wiped so the previous frame doesn't show through.
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            mBitmap.eraseColor(Color.TRANSPARENT);
        }
        // The picture is drawn as ImageView would (scale type, padding), then painted through a circle.
        super.onDraw(new Canvas(mBitmap));
        // Example: a 200x120 view gets a circle centred at (100, 60) with radius 60, so 40 pixels
        // on the left and 40 on the right are cut off.
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mPaint);
    }
}
