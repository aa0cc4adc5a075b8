package com.pelnemex.dlnasdk.dmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ImageView that supports drag, pinch zoom, double-tap zoom and two-finger rotation snapped to
 * quarter turns. The image is never shown smaller than its fit-in-view scale.
 */
public class SuperImageView extends AppCompatImageView {

    /**
     * 图像的原始宽度
     */
    float imageWidth;
    /**
     * 图像的原始高度
     */
    float imageHeight;
    /**
     * 缩放的基准宽度，用来计算最小缩放等级
     */
    float baseWidth;
    /**
     * 缩放的基准高度，用来计算最小缩放等级
     */
    float baseHeight;
    /**
     * View 控件的宽度，全局有效
     */
    float viewWidth;
    /**
     * View 控件的高度，全局有效
     */
    float viewHeight;
    /**
     * 存储当前的图像变换
     */
    Matrix currentMatrix = new Matrix();
    /**
     * 放在 onTouch 中用来临时存储变换的队形
     */
    Matrix savedMatrix = new Matrix();

    /**
     * 触摸状态，为 0 表示没有触摸；
     * 为 1 表示单指移动
     * 为 2 表示两点缩放
     * 为 3 表示两点旋转
     * 为 4 表示两点触摸但未决定移动方式
     */
    int touchMode = 0;
    /**
     * 上次单机事件的位置
     */
    PointF lastClickPoint = new PointF();
    /**
     * 上次单机事件发生的时间
     */
    long lastClickTime = 0;

    /**
     * 使用矩阵方式变换图像
     */
    private void initScaleType() {
        // setImageMatrix only takes effect with MATRIX scale type.
        this.setScaleType(ScaleType.MATRIX);
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleType();
    }

    public SuperImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScaleType();
    }

    /**
     * 把 currentMatrix 重置为适应控件的最小缩放，并居中显示
     */
    private void resetMatrix() {
        // Called from both onSizeChanged and updateImageSize; it only acts once both the view size
        // and the drawable size are known. getIntrinsicWidth gives -1 for drawables without a
        // size, which also returns here.
        if (this.viewWidth <= 0 || this.viewHeight <= 0
                || imageWidth <= 0 || imageHeight <= 0) return;

        touchMode = 0;
        // A zero scale sends clampScale to its setScale branch. For example, view 1080x1920 and
        // image 540x960 give scale 2.
        currentMatrix.setScale(0, 0);

        clampScale();
        centerImage();

        this.setImageMatrix(currentMatrix);

    }

    /**
     * 计算最大缩放等级，在双指缩放时用到
     * @return 最大缩放等级
     */
    private float getMaxZoom() {
        // 分别是 SCALE_X, SKEW_X, TRANS_X, SKEW_Y, SCALE_Y, TRANS_Y, ?, ?, ?
        float[] values = new float[9];
        this.currentMatrix.getValues(values);

        // For quarter-turn rotations either scaleX or skewX is zero, so the sum is the scale
        // magnitude.
        float currentScale = Math.abs(values[0]) + Math.abs(values[1]);
        // 放大时候的缩放等级
        float maxZoom = Math.max(Math.min(viewWidth / baseWidth, viewHeight / baseHeight), 2.0f) / currentScale;

        return maxZoom;

    }

    /**
     * 根据 currentMatrix 里面的缩放信息修正，使图像不越过最小尺寸
     */
    private void clampScale() {

        float[] values = new float[9];
        this.currentMatrix.getValues(values);

        float currentScale = Math.abs(values[0]) + Math.abs(values[1]);
        // 按照原始图像计算的缩放比例
        float logicScale = Math.min(viewWidth / baseWidth, viewHeight / baseHeight);

        // Only raises the scale; larger scales are left as they are.
        if (currentScale < logicScale) {
            if (currentScale > 0) {
                // Scale and skew are multiplied together so any rotation is kept, e.g. current 0.8
                // and fit 1.2 give 1.5. Translation is left for centerImage.
                double ratio = logicScale / currentScale;

                values[0] *= ratio;
                values[1] *= ratio;
                values[3] *= ratio;
                values[4] *= ratio;

                this.currentMatrix.setValues(values);
            }
            else {
                // A zero scale cannot be ratio-scaled, so it is set directly, which drops any
                // rotation.
                this.currentMatrix.setScale(logicScale, logicScale);
            }
        }

    }

    /**
     * 把图像居中显示，图像大于控件时使其边缘不离开控件边界
     */
    private void centerImage() {
        RectF newPos = new RectF(0, 0, imageWidth, imageHeight);
        // The image bounds mapped to screen. The locals below shadow the size fields.
        this.currentMatrix.mapRect(newPos);

        float imageHeight = newPos.height();
        float imageWidth = newPos.width();

        float translatedX = 0;
        // A smaller image is centred; a larger one is shifted only enough to close a gap at an
        // edge. For example, view 1000, image 600 at left 50 gives +150.
        if (imageWidth < viewWidth) {
            translatedX = (viewWidth - imageWidth) / 2 - newPos.left;
        }
        else {
            if (newPos.left > 0) translatedX = -newPos.left;
            else if (newPos.right < viewWidth) translatedX = viewWidth - newPos.right;
        }

        float translatedY = 0;
        if (imageHeight < viewHeight) {
            translatedY = (viewHeight - imageHeight) / 2 - newPos.top;
        }
        else {
            if (newPos.top > 0) translatedY = -newPos.top;
            else if (newPos.bottom < viewHeight) translatedY = viewHeight - newPos.bottom;
        }

        this.currentMatrix.postTranslate(translatedX, translatedY);
    }

    /**
     * 计算两点距离
     * @param x1 第一点的横坐标
     * @param y1 第一点的纵坐标
     * @param x2 第二点的横坐标
     * @param y2 第二点的纵坐标
     * @return 两点的距离
     */
    private float distance(float x1, float y1, float x2, float y2) {
        x1 = x1 - x2;
        y1 = y1 - y2;
        return (float)Math.sqrt(x1 * x1 + y1 * y1);
    }

    /**
     * 两点操作时判断移动方式的距离阈值
     */
    private final float SINGLE_MOVE_THRESHOLD = 10.0f;
    /**
     * 两点缩放时两指距离的最小阈值
     */
    private final float ZOOM_THRESHOLD = 10.0f;
    /**
     * 上次操作中按下的位置
     */
    PointF downPoint = new PointF();
    /**
     * 上次操作中最后的位置，双指操作时为第二根手指按下的位置
     */
    PointF lastPoint = new PointF();
    /**
     * 双指操作的中点
     */
    PointF midPoint = new PointF();
    /**
     * 两点动作的上次旋转角度
     */
    double rotationAngle = 0.0;
    /**
     * 双指按下时两指的距离
     */
    float oldDistance = 1.0f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Masking separates pointer down and up from the plain actions.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 混合动作的第一根手指按下
            case MotionEvent.ACTION_DOWN:
                // 保存动作前的矩阵
                this.savedMatrix.set(this.currentMatrix);
                // 记录按下位置
                this.downPoint.set(event.getX(), event.getY());
                // 记录上次操作位置
                this.lastPoint.set(event.getX(), event.getY());

                touchMode = 1;

                break;
            // 混合动作的额外手指按下
            case MotionEvent.ACTION_POINTER_DOWN:

                // Pointers with index above 1 are ignored.
                if (event.getActionIndex() > 1) break;

                oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));

                // Fingers closer than 10 px keep the previous mode.
                if (oldDistance > ZOOM_THRESHOLD) {
                    this.savedMatrix.set(this.currentMatrix);
                    this.downPoint.set(event.getX(0), event.getY(0));
                    this.lastPoint.set(event.getX(1), event.getY(1));
                    this.midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);

                    touchMode = 4;
                }



                break;
            // 手势被父控件拦截取消
            case MotionEvent.ACTION_CANCEL:
                if (touchMode == 3) {
                    currentMatrix.set(savedMatrix);
                    centerImage();
                    this.setImageMatrix(currentMatrix);
                }
                touchMode = 0;
                break;
            // 额外手指或最后一根手指抬起
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:

                if (touchMode == 1) {
                // 如果只移动了很小一段距离就会被检测为点击事件
                if (distance(downPoint.x, downPoint.y, lastPoint.x, lastPoint.y) < 50) {
                    // 判断双击事件是否发生
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < 500
                            && distance(downPoint.x, downPoint.y, lastClickPoint.x, lastClickPoint.y) < 50) {
                        zoomAtPoint(downPoint.x, downPoint.y);
                        // 一次双击以后，重置记录
                        currentTime = 0;
                    }

                    lastClickPoint.set(downPoint);
                    lastClickTime = currentTime;
                }
                }
                else if (touchMode == 3) {

                    // Rounds to the nearest quarter turn, e.g. 100° becomes 1. A near-full turn
                    // becomes 4, which is taken as 0.
                    int angle = (int)Math.floor((rotationAngle + Math.PI / 4) / (Math.PI / 2));

                    if (angle == 4) angle = 0;

                    // Rebuilt from savedMatrix so only the snapped angle is applied.
                    currentMatrix.set(savedMatrix);
                    currentMatrix.postRotate(90 * angle, midPoint.x, midPoint.y);

                    // After a quarter turn the fit scale must use the swapped sides.
                    if (angle == 1 || angle == 3) {
                        float tmp = baseHeight;
                        baseHeight = baseWidth;
                        baseWidth = tmp;
                        clampScale();
                    }

                    centerImage();
                    this.setImageMatrix(currentMatrix);


                }

                // Any finger lifting ends the gesture; a remaining finger does nothing until the
                // next down.
                touchMode = 0;


                break;
            // 普通模式的移动事件
            case MotionEvent.ACTION_MOVE:

                if (touchMode == 4) {
                    // cur is the second finger's position relative to a fixed first finger.
                    // Triangle down/last/cur: the angle at lastPoint between 45° and 135° means
                    // sideways motion (rotate); otherwise it means along the finger line (zoom).
                    // d1 exceeds 10 because of the pointer-down check.
                    PointF cur = new PointF(downPoint.x + (event.getX(1) - event.getX(0)), downPoint.y + (event.getY(1) - event.getY(0)));
                    double  d = distance(lastPoint.x, lastPoint.y, cur.x, cur.y);
                    double d0 = distance(downPoint.x, downPoint.y, cur.x, cur.y);
                    double d1 = distance(downPoint.x, downPoint.y, lastPoint.x, lastPoint.y);

                    // Below 10 px nothing moves and the mode stays undecided.
                    if (d >= SINGLE_MOVE_THRESHOLD) {

                        double a = (d * d + d1 * d1 - d0 * d0) / (2 * d * d1);
                        double angle = Math.acos(a);

                        if (angle > Math.PI / 4 && angle < Math.PI * 3 / 4) {
                            touchMode = 3;
                            rotationAngle = 0;
                        } else {
                            touchMode = 2;
                        }
                    }
                }

                if (touchMode == 1) {
                    // Offsets are measured from the gesture start, so each move is applied to
                    // savedMatrix.
                    currentMatrix.set(savedMatrix);

                    lastPoint.set(event.getX(), event.getY());

                    // 移动的情况
                    currentMatrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
                    centerImage();
                    this.setImageMatrix(currentMatrix);
                }
                else if (touchMode == 2) {
                    // 缩放的情况
                    float newDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    if (newDistance > ZOOM_THRESHOLD) {
                        currentMatrix.set(savedMatrix);

                        // 计算缩放倍数
                        float scale = newDistance / oldDistance;
                        // getMaxZoom reads currentMatrix, so this must come after it is reset to
                        // savedMatrix.
                        scale = Math.min(scale, getMaxZoom());
                        // The pivot is the midpoint from pointer down, not the current one.
                        currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);

                        clampScale();
                        centerImage();
                        this.setImageMatrix(currentMatrix);
                    }
                }
                else if (touchMode == 3) {
                    PointF cur = new PointF(downPoint.x + (event.getX(1) - event.getX(0)), downPoint.y + (event.getY(1) - event.getY(0)));
                    double  d = distance(lastPoint.x, lastPoint.y, cur.x, cur.y);
                    double d0 = distance(downPoint.x, downPoint.y, cur.x, cur.y);
                    double d1 = distance(downPoint.x, downPoint.y, lastPoint.x, lastPoint.y);

                    if (d0 > SINGLE_MOVE_THRESHOLD) {

                        // The angle at downPoint between the first finger line and the current
                        // one. The check on d0, together with d1 being above 10, keeps the divisor
                        // non-zero.
                        double a = (d0 * d0 + d1 * d1 - d * d) / (2 * d0 * d1);
                        double angle = Math.acos(a);

                        // 判断当前点位于两指初始连线的哪一侧，以确定旋转方向
                        a = (double) (lastPoint.y - downPoint.y) * cur.x
                                + (double) (downPoint.x - lastPoint.x) * cur.y
                                + (lastPoint.x * downPoint.y - downPoint.x * lastPoint.y);

                        if (a > 0) {
                            // Keeps rotationAngle in [0, 2π) for the snap on release.
                            rotationAngle = Math.PI * 2 - angle;
                        }
                        else {
                            rotationAngle = angle;
                        }

                        currentMatrix.set(savedMatrix);
                        currentMatrix.postRotate((float)(180 * rotationAngle / Math.PI), midPoint.x, midPoint.y);

                        // No clamping or centring while rotating; that happens on release.
                        this.setImageMatrix(currentMatrix);
                    }


                }

                break;
        }

        return true;
    }

    /**
     * 双击缩放：当前为最小缩放时以 (centerX, centerY) 为中心放大，否则缩回最小缩放并居中显示图片
     * @param centerX 缩放中心的 x 坐标
     * @param centerY 缩放中心的 y 坐标
     */
    private void zoomAtPoint(float centerX, float centerY) {
        // 分别是 SCALE_X, SKEW_X, TRANS_X, SKEW_Y, SCALE_Y, TRANS_Y, ?, ?, ?
        float[] values = new float[9];
        this.currentMatrix.getValues(values);

        float currentScale = Math.abs(values[0]) + Math.abs(values[1]);
        // 按照原始图像计算的缩放比例
        float logicScale = Math.min((float)this.viewWidth / baseWidth, (float)this.viewHeight / baseHeight);
        // Within 0.01 of fit counts as minimum, so it zooms to max(fit, 2). For example, fit 0.5
        // gives factor 4.
        if (currentScale <= logicScale + 0.01) {
            float realScale = Math.max(logicScale, 2.0f) / currentScale;
            this.currentMatrix.postScale(realScale, realScale, centerX, centerY);
            centerImage();
        }
        else {
            float realScale = logicScale / currentScale;
            this.currentMatrix.postScale(realScale, realScale, centerX, centerY);
            centerImage();
        }

        // 将改变后的 Matrix 应用到 imageview
        this.setImageMatrix(currentMatrix);
    }


    /**
     * 监听 Drawable 对象的设置，同时计算缩放所需要的信号
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        updateImageSize();
    }

    /**
     * 监听 Drawable 对象的设置，同时计算缩放所需要的信号
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateImageSize();
    }

    /**
     * 监听 Drawable 对象的设置，同时计算缩放所需要的信号
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateImageSize();
    }

    /**
     * 更新本地的 image 的尺寸
     */
    private void updateImageSize() {
        Drawable image = this.getDrawable();

        if (image == null) return;

        // The base sizes start as the intrinsic size; rotation later swaps only the base sizes.
        imageWidth = baseWidth = (image).getIntrinsicWidth();
        imageHeight = baseHeight = (image).getIntrinsicHeight();

        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // The first layout resets fully; later resizes keep the zoom, only clamping and
        // recentring.
        if (oldw == 0) {
            resetMatrix();
        }
        else {
            clampScale();
            centerImage();

            this.setImageMatrix(this.currentMatrix);
        }

    }
}
