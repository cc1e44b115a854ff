/*
 * Draws the drawable's bitmap as a disc inside a coloured, softly shadowed ring. onMeasure sizes
 * the view from the drawable plus a border on each side and stores innerWidth, which onDraw uses
 * to place both circles. The bitmap is read and rescaled on every draw, and border changes trigger
 * a redraw.
 */
package com.zalratec.aiastrologer.misc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.zalratec.aiastrologer.R;

public class RoundImage extends AppCompatImageView {

    private Bitmap bitmap;
    private BitmapShader shader;
    private Paint imagePaint;
    private Paint borderPaint;
    /**
     * Ring thickness in pixels, 3 by default. It is added on both sides when measuring and offsets
     * the circle centres.
     */
    private int borderWidth;
    /**
     * Measured width minus the border on both sides, set in onMeasure. Only width feeds the circle
     * geometry.
     */
    private int innerWidth;

    public RoundImage(Context context) {
        super(context);
        initPaints();
    }

    public RoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private int measureWidth(int pWidth) {
        int result = 0;

        int specMode = MeasureSpec.getMode(pWidth);
        int specSize = MeasureSpec.getSize(pWidth);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // When not EXACTLY, the image and its ring, within the room given.
            result = getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth() + borderWidth * 2;
            // For example, an intrinsic width of 100 with border 3 gives 106; under AT_MOST 80 it
            // is capped to 80.
            if (specMode == MeasureSpec.AT_MOST) result = Math.min(result, specSize);
        }

        return result;
    }


    private int measureHeight(int measureSpecHeight, int measureSpecWidth) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpecHeight);
        int specSize = MeasureSpec.getSize(measureSpecHeight);


        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be

            result = specSize;
        } else {
            result = getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight() + borderWidth * 2;
            if (specMode == MeasureSpec.AT_MOST) result = Math.min(result, specSize);
        }

        // Height gets 2 extra pixels in every mode, so EXACTLY 120 measures as 122.
        return result + 2;

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initPaints() {
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);

        borderPaint = new Paint();
        // borderPaint already exists here, so the colour is applied.
        setBorderColor(getContext().getResources().getColor(R.color.primary_orange));
        borderPaint.setAntiAlias(true);
        borderPaint.setShadowLayer(2.0f, 0.0f, 0.0f, getContext().getResources().getColor(R.color.primary_orange));

        // A software layer is needed because shadow layers are not drawn on shapes under hardware
        // acceleration on older platforms.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
        borderWidth = 3;

    }

    private void loadBitmap() {
        // Expects a BitmapDrawable; any other drawable type throws ClassCastException.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getDrawable();

        if (bitmapDrawable != null)
            bitmap = bitmapDrawable.getBitmap();

    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {

        loadBitmap();

        if (bitmap != null) {
            // The image is stretched to the full canvas size on every draw, so the disc shows the
            // part of the image that lies under it.
            shader = new BitmapShader(Bitmap.createScaledBitmap(bitmap, canvas.getWidth(), canvas.getHeight(), false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            imagePaint.setShader(shader);

            // For example, width 106 and border 3 give innerWidth 100 and centre 50. Both circles
            // sit at 53, the ring has radius 49 and the image radius 46, leaving 3 pixels of ring
            // visible.
            final int circleCenter = innerWidth / 2;
            canvas.drawCircle(circleCenter + borderWidth, circleCenter + borderWidth, circleCenter + borderWidth - 4.0f, borderPaint);
            canvas.drawCircle(circleCenter + borderWidth, circleCenter + borderWidth, circleCenter - 4.0f, imagePaint);
        }

    }

    @Override
    protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
        int widthSize;
        int heightSize;

        widthSize = measureWidth(pWidthMeasureSpec);
        heightSize = measureHeight(pHeightMeasureSpec, pWidthMeasureSpec);

        innerWidth = widthSize - borderWidth * 2;

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Takes a resolved colour value, not a resource id, and redraws at once.
     */
    public void setBorderColor(int borderColor) {
        if (borderPaint != null)
            borderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * The offsets change on the next draw, but innerWidth updates only when the view is measured
     * again.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

}
