/*
 * Draws a pen preview swatch: a filled shape in the current pen colour, with a centred icon that
 * switches to hover art when the view is selected or pressed. The isRound attribute, or
 * setCenterRound, picks a circle or a rounded square. setSize turns a thickness level into the
 * shape radius from the laid-out width, or from the screen width before layout. setPenColor,
 * setRadius, setSize and setSelected each invalidate, so the next onDraw shows the change.
 */
package com.pelnemex.mirrorreceiver.vnc.view.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.pelnemex.mirrorreceiver.AppConfig;
import com.pelnemex.mirrorreceiver.DrawableResources;
import com.pelnemex.mirrorreceiver.StyleableResources;
import com.pelnemex.mirrorreceiver.vnc.config.VncConfig;
import com.pelnemex.mirrorreceiver.vnc.utils.DensityUtils;

public class ChooseSizeColorView extends AppCompatImageView {
    /**
     * 是不是圆形
     */
    boolean centerRound = true;
    /**
     * This is the fill paint. It starts red and takes a new colour only through setPenColor.
     */
    Paint paint;
    /**
     * 画笔颜色
     */
    int penColor = VncConfig.DEFAULT_PEN_COLOR;

    /**
     * 选择的画笔粗细
     */
    int sizeType = 2;

    /**
     * 点的半径
     */
    int radius = 20;

    public ChooseSizeColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
        initPaint();
    }

    public ChooseSizeColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void applyAttributes(@Nullable AttributeSet attrs) {
        // With null attrs this returns early, so the software layer is not set and centerRound
        // stays true.
        if (attrs == null) return;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableResources.VncChooseSizeColorView);
        if (attributes != null) {
            centerRound = attributes.getBoolean(StyleableResources.VncChooseSizeColorView_isRound, true);
            attributes.recycle();
        }
    }

    public void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
    }

    public int getPenColor() {
        return penColor;
    }

    public int getSizeType() {
        return sizeType;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The centre is in view-local coordinates, so a view 100px wide and 60px tall gives x=50
        // and y=30.
        final float x = (getRight() - getLeft()) / 2.0f;
        final float y = (-getTop() + getBottom()) / 2.0f;
        // The icon half-size is 10dp, so the icon is a 20dp square centred on the shape.
        int handlerRadius = DensityUtils.dp2px(getContext(), 10);
        int stroke = DensityUtils.dp2px(getContext(), 1);
        // 该颜色的点额外画一圈灰色描边
        if (penColor == VncConfig.OUTLINED_PEN_COLOR) {
            // This local outline paint shadows the fill paint. The grey ring is drawn only in
            // round mode.
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#666666"));
            paint.setStrokeWidth(1.0f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            if (centerRound) {
                canvas.drawOval(x - radius, y - radius, x + radius, y + radius, paint);
            }
        }
        if (centerRound) {
            if (penColor == VncConfig.OUTLINED_PEN_COLOR) {
                // The fill shrinks by one stroke so the grey ring stays visible. With radius 20
                // and stroke 2px, the fill radius is 18.
                canvas.drawOval(x - (radius - stroke), y - (radius - stroke), x + radius - stroke, y + radius - stroke, paint);

            } else {
                canvas.drawOval(x - radius, y - radius, x + radius, y + radius, paint);
            }
            Drawable bitmap = getResources().getDrawable(DrawableResources.stroke_normal_white, null);
            if (isSelected() || isPressed()) {
                bitmap = getResources().getDrawable(DrawableResources.page_hover, null);
            }
            bitmap.setBounds((int) (x - handlerRadius), (int) (y - handlerRadius), (int) (x + handlerRadius), (int) (y + handlerRadius));
            bitmap.draw(canvas);
        } else {
            // The square is always inset by one stroke and has 3px corner radii, whatever the pen
            // colour.
            canvas.drawRoundRect(x - radius + stroke, y - radius + stroke, x + radius - stroke, y + radius - stroke, 3, 3, paint);
            Drawable bitmap = getResources().getDrawable(DrawableResources.thickness_white, null);
            if (isSelected() || isPressed()) {
                bitmap = getResources().getDrawable(DrawableResources.thickness_hover, null);
            }
            bitmap.setBounds((int) (x - handlerRadius), (int) (y - handlerRadius), (int) (x + handlerRadius), (int) (y + handlerRadius));
            bitmap.draw(canvas);
        }
        // This runs last, so any ImageView drawable is painted over the swatch.
        super.onDraw(canvas);
    }

    public void setCenterRound(boolean centerRound) {
        this.centerRound = centerRound;
    }


    public void setPenColor(int penColor) {
        Log.e("color", penColor + "");
        this.penColor = penColor;
        paint.setColor(penColor);
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    /**
     * Radius is sizeType times one eighth of the width. For example, a width of 80 gives sw=10,
     * and sizeType 2 gives radius 20.
     */
    public void setSize(int sizeType) {
        this.sizeType = sizeType;
        int sw = (getRight() - getLeft()) / 8;
        if (sw == 0) {
            // 视图尚未布局时按屏幕尺寸估算
            int aa = (AppConfig.screenWidth / 256);
            if (aa > 5 && aa < 10) {
                aa = 10;
            }
            Log.e("minsize", aa + "/" + AppConfig.screenWidth);
            this.radius = sizeType * aa;
        } else {
            this.radius = sizeType * sw;
        }
        invalidate();
    }
}
