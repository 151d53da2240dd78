/*
 * Shows a page bitmap through an image matrix. The page is fitted whole and centred whenever the
 * bitmap's size or the view's size changes. A two-finger pinch zooms between the fitted scale and
 * four times it, around the fingers' midpoint, and one finger drags once it passes the touch slop.
 * After every move, KeepInView pulls the page back into view. A touch that neither dragged nor
 * pinched ends in performClick. While the page is zoomed in, the view keeps the gesture from its
 * parent, and GetCurrX, GetCurrY and GetMatrixPoints let callers relate touches to image pixels.
 */
package com.valtavo.pinyinlearn.diandu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 课本页面：整页显示，双指缩放、单指拖动（通过图片矩阵），轻点时仍触发 onClick
 */
public class ZoomImageView extends ImageView {
    /**
     * Relative to fFitScale: with a fitted scale of 0.5, the largest allowed scale is 2.0.
     */
    private static final float MAX_ZOOM = 4;//最大放大倍数（相对整页）

    private Matrix matrix = new Matrix();//当前图片矩阵
    /**
     * Set by FitPage and used as the lower bound of a pinch, so the page can never shrink below
     * whole-page size.
     */
    private float fFitScale = 1;//整页显示的比例
    private int iBmpWidth = 0, iBmpHeight = 0;
    private int iCurrX, iCurrY;//最后触点
    private float fDownX, fDownY, fLastX, fLastY, fLastDist;
    /**
     * Set by a second finger going down or by a drag past iTouchSlop, and cleared only on
     * ACTION_DOWN.
     */
    private boolean bMoved;//拖动或缩放过，不算点击
    private int iTouchSlop;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        iTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * bm must be non-null; only a change in width or height resets the matrix.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        //重画同一页时保持缩放
        boolean bNewSize = bm.getWidth() != iBmpWidth || bm.getHeight() != iBmpHeight;
        iBmpWidth = bm.getWidth();
        iBmpHeight = bm.getHeight();
        super.setImageBitmap(bm);
        if (bNewSize) {
            FitPage();
        }
    }

    /**
     * A new view size, such as after rotation, discards any zoom and refits the page.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        FitPage();
    }

    /**
     * 整页显示，居中
     */
    private void FitPage() {
        // Before layout or before a bitmap arrives there is nothing to fit, so the matrix is left
        // as it is; onSizeChanged or setImageBitmap will call again.
        if (iBmpWidth == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1080x1920 view and a 2000x3000 bitmap give min(0.54, 0.64) = 0.54, so the
        // page becomes 1080x1620 and is shifted down by (1920 - 1620) / 2 = 150.
        fFitScale = Math.min((float) getWidth() / iBmpWidth, (float) getHeight() / iBmpHeight);
        matrix.setScale(fFitScale, fFitScale);
        matrix.postTranslate((getWidth() - iBmpWidth * fFitScale) / 2, (getHeight() - iBmpHeight * fFitScale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        iCurrX = (int) x;
        iCurrY = (int) y;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                fDownX = fLastX = x;
                fDownY = fLastY = y;
                bMoved = false;
                break;
            // The distance between the first two fingers becomes the pinch baseline.
            case MotionEvent.ACTION_POINTER_DOWN:
                fLastDist = Distance(event);
                bMoved = true;
                break;
            // Resetting fLastDist to 0 makes the next two-finger move only record a fresh
            // baseline, and lets single-finger moves drag again.
            case MotionEvent.ACTION_POINTER_UP:
                //剩下的手指接着拖动
                int iRest = event.getActionIndex() == 0 ? 1 : 0;
                fLastX = event.getX(iRest);
                fLastY = event.getY(iRest);
                fLastDist = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float fDist = Distance(event);
                    if (fLastDist > 0 && fDist > 0) {
                        float fScale = CurrScale();
                        // Example: fit 0.5, current 1.0, fingers spreading from 200 to 300 px
                        // gives 1.5; a result of 2.2 would be clamped to 2.0. postScale then
                        // applies the ratio between the new and old scale.
                        float fNewScale = Math.max(fFitScale, Math.min(fFitScale * MAX_ZOOM, fScale * fDist / fLastDist));
                        matrix.postScale(fNewScale / fScale, fNewScale / fScale,
                                (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    fLastDist = fDist;
                } else if (fLastDist == 0) {
                    // The slop is measured from the down point. fLastX and fLastY update even
                    // before it is passed, so the page doesn't jump by the slop distance when
                    // dragging starts.
                    if (Math.abs(x - fDownX) > iTouchSlop || Math.abs(y - fDownY) > iTouchSlop) {
                        bMoved = true;
                    }
                    if (bMoved) {
                        matrix.postTranslate(x - fLastX, y - fLastY);
                    }
                    fLastX = x;
                    fLastY = y;
                }
                KeepInView();
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
                if (!bMoved) {
                    performClick();
                }
                break;
        }
        //放大后由自己拖动，整页时让 ViewPager 翻页
        if (getParent() != null) {
            // The 1% margin absorbs float rounding after pinching back to the fitted scale, so the
            // parent still gets swipes on a whole page.
            getParent().requestDisallowInterceptTouchEvent(CurrScale() > fFitScale * 1.01f);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private float Distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private float CurrScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Every scale applied here uses equal x and y factors, so the x scale alone gives the
        // zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 图片比窗口小时居中，比窗口大时不留空边
     */
    private void KeepInView() {
        // Maps the bitmap's bounds to view coordinates, then shifts each axis by Offset.
        RectF rect = new RectF(0, 0, iBmpWidth, iBmpHeight);
        matrix.mapRect(rect);
        matrix.postTranslate(Offset(rect.left, rect.right, getWidth()), Offset(rect.top, rect.bottom, getHeight()));
    }

    /**
     * Example: a page from 100 to 700 in a 1080-wide view is smaller, so the shift is (1080 - 700
     * - 100) / 2 = 140, leaving 240 on each side. A larger page is shifted to close a gap at its
     * start, or else at its end.
     */
    private float Offset(float fStart, float fEnd, int iSize) {
        if (fEnd - fStart <= iSize) {
            return (iSize - fEnd - fStart) / 2;
        }
        if (fStart > 0) {
            return -fStart;
        }
        return fEnd < iSize ? iSize - fEnd : 0;
    }

    /**
     * 最后触点的窗口坐标
     */
    public int GetCurrX() {
        // Taken from the first pointer of the latest touch event and updated on every event,
        // including moves.
        return iCurrX;
    }

    public int GetCurrY() {
        return iCurrY;
    }

    /**
     * 把图片像素坐标 {x1,y1,x2,y2} 按当前矩阵换算成窗口坐标
     */
    public float[] GetMatrixPoints(float[] points) {
        // The input array stays unchanged; entries are read as x,y pairs.
        float[] result = points.clone();
        matrix.mapPoints(result);
        return result;
    }
}
