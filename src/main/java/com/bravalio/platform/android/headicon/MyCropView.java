/*
 * A View that draws a bitmap under a movable, resizable crop rectangle and cuts out the selected
 * region. setBitmap must run before drawing, touching or cropping: it places the image on screen
 * (mBmpBound) and centres a default square border in it (mBorderBound), both in screen
 * coordinates. On ACTION_DOWN the touch is classified as the border's centre, an edge or a corner.
 * Each ACTION_MOVE shifts or resizes the border by the finger delta, clamps it to the image and
 * requests a redraw. onDraw paints the image, the border, the thirds guidelines and a dimmed mask.
 * getCropedImage maps the border back to bitmap pixels and recycles the source bitmap.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bravalio.platform.android.utils.XinydUtils;

public class MyCropView extends View {

    // bounds
    private RectF mBmpBound;
    private RectF mDefaultBorderBound;
    private RectF mBorderBound;

    // width & height
    private float mBorderWidth;
    private float mBorderHeight;

    // paints
    private Paint mBmpPaint;
    private Paint mBorderPaint;
    private Paint mGuidelinePaint;
    private Paint mBgPaint;

    /**
     * Both defaults are set to the bitmap's shorter side, so the starting border is a square that
     * fills the short dimension.
     */
    private float default_border_rect_width = 0;

    private float default_border_rect_height = 0;

    private Bitmap mBmpToCrop;

    private float screenWidth;
    private float screenHeight;
    private PointF mLastPoint = new PointF();

    /**
     * Values stored in touchPos. detectTouchPosition returns -1 for a touch outside every zone,
     * and onActionMove then matches no case and only redraws.
     */
    private static final int POS_TOP_LEFT = 0;
    private static final int POS_TOP_RIGHT = 1;
    private static final int POS_BOTTOM_LEFT = 2;
    private static final int POS_BOTTOM_RIGHT = 3;
    private static final int POS_TOP = 4;
    private static final int POS_BOTTOM = 5;
    private static final int POS_LEFT = 6;
    private static final int POS_RIGHT = 7;
    private static final int POS_CENTER = 8;
    private static final float BORDER_LINE_WIDTH = 6;

    // 裁剪框边缘长度
    private static float BORDER_CORNER_LENGTH = 63;

    // 裁剪图像与屏幕的边缘间距
    private static final float BMP_LEFT = 0;

    /**
     * Top offset used only when the bitmap is larger than the screen.
     */
    private static final float BMP_TOP = 20;

    // 触控域宽度
    private static float TOUCH_FIELD = 60;

    // 用于记录用户触控位置
    private int touchPos;

    /**
     * When true, edge drags are ignored and getCropedImage returns a square.
     */
    private boolean shouldBeSquare = true;

    public MyCropView(Activity activity, boolean square) {
        super(activity);
        shouldBeSquare = square;
        init(activity);
    }

    public MyCropView(Activity activity) {
        this(activity, true);
    }

    private void init(Activity activity) {
    	// The positive check keeps the defaults of 60 and 63 if dip2px yields 0. Otherwise both
    	// constants take the same value, e.g. 30 if dip2px returns 30.
    	int temp=XinydUtils.dip2px(activity, 10);
        if(temp>0) {
        	TOUCH_FIELD=temp;
        	BORDER_CORNER_LENGTH=temp;
        }
        
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The screen size is used only to decide whether to centre the bitmap and where.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // new paints
        mBmpPaint = new Paint();
        mBmpPaint.setAntiAlias(true);
        mBmpPaint.setFilterBitmap(true);

        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.parseColor("#AAFFFFFF"));
        mBorderPaint.setStrokeWidth(BORDER_LINE_WIDTH);

        mGuidelinePaint = new Paint();
        mGuidelinePaint.setColor(Color.parseColor("#AAFFFFFF"));
        mGuidelinePaint.setStrokeWidth(1);

        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#B0000000"));
        // setAlpha replaces the alpha component that came from the parsed colour.
        mBgPaint.setAlpha(150);

    }

    /**
     * 返回裁剪后的图像
     *
     * @return 裁剪后的图像
     */
    public Bitmap getCropedImage() {
        // Because drawing is 1:1, the border's offset from the image's top-left is the crop origin
        // in bitmap pixels.
        int x = (int) (mBorderBound.left - mBmpBound.left);
        int y = (int) (mBorderBound.top - mBmpBound.top);
        int width = (int) mBorderWidth;
        int height = (int) mBorderHeight;
        Bitmap bmp = null;
        // If the crop would run past the bitmap, the whole axis is taken instead. E.g. a 500-wide
        // bitmap with x=120 and width=400 gives 520>500, so x=0 and width=500.
        if ((x + width) > mBmpToCrop.getWidth()) {
            x = 0;
            width = mBmpToCrop.getWidth();
        }
        if ((y + height) > mBmpToCrop.getHeight()) {
            y = 0;
            height = mBmpToCrop.getHeight();
        }
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        // The square side is the smaller of width and height, shrunk by 10 when it reaches either
        // bitmap dimension. For a 500x800 bitmap with the untouched default border, 500 becomes
        // 490.
        int wORh = (width > height) ? height : width;
        if (wORh >= mBmpToCrop.getWidth() || wORh >= mBmpToCrop.getHeight()) {
            wORh -= 10;
        }

        // On failure bmp stays null and null is returned, but the source is still recycled below.
        try {
            bmp = Bitmap.createBitmap(mBmpToCrop, x, y, shouldBeSquare ? wORh
                    : width, shouldBeSquare ? wORh : height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 有时候创建的 bitmap 和原来是同一个
        // 因此不要将原来的回收了
        if (bmp != mBmpToCrop) {
            // After this, onDraw's isRecycled check makes the view draw nothing.
            mBmpToCrop.recycle();
        }
        return bmp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBmpToCrop != null && !mBmpToCrop.isRecycled()) {
            // Order matters: the border and guidelines go over the image, and the mask is drawn
            // last around the border.
            canvas.drawBitmap(mBmpToCrop, null, mBmpBound, mBmpPaint);
            canvas.drawRect(mBorderBound.left, mBorderBound.top,
                    mBorderBound.right, mBorderBound.bottom, mBorderPaint);
            drawGuidlines(canvas);
            drawBackground(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setLastPosition(event);
                // Stops a scrolling parent from taking over the drag once it starts inside this
                // view.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                touchPos = detectTouchPosition(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the previous event, and the last point is updated
                // afterwards, so each move applies only its own increment. Returning true keeps
                // the MOVE events coming.
                onActionMove(event.getX(), event.getY());
                setLastPosition(event);
                break;
        }
        return true;
    }

    public void setBitmap(Bitmap bmp) {
    	// A null bitmap leaves any earlier state untouched. Before the first non-null call the
    	// bound rectangles are null, and touch or crop would dereference them.
    	if(bmp == null) {
    		Log.e("TAG","bitmap is null");
    		return;
    	}
        this.mBmpToCrop = bmp;

        if(mBmpToCrop.getWidth() >= mBmpToCrop.getHeight()){
            default_border_rect_width = mBmpToCrop.getHeight();
            default_border_rect_height = mBmpToCrop.getHeight();
        }else {
            default_border_rect_width = mBmpToCrop.getWidth();
            default_border_rect_height = mBmpToCrop.getWidth();
        }

        mBmpBound = new RectF();
        // An oversized bitmap is pinned at left 0, top BMP_TOP at full size and may extend past
        // the screen. Otherwise it is centred: a 600x800 bitmap on a 1080x1920 screen gets left
        // 240, top 560, right 840, bottom 1360.
        if(mBmpToCrop.getWidth() > screenWidth || mBmpToCrop.getHeight() > screenHeight) {
        	mBmpBound.left=0;
        	mBmpBound.top=BMP_TOP;
        	mBmpBound.right=mBmpBound.left + mBmpToCrop.getWidth();
        	mBmpBound.bottom=mBmpBound.top + mBmpToCrop.getHeight();
        } else {
        	mBmpBound.left = (float) ((screenWidth-mBmpToCrop.getWidth())/2.0);
        	mBmpBound.top = (float) ((screenHeight-mBmpToCrop.getHeight())/2.0);
        	mBmpBound.right = screenWidth - mBmpBound.left;
        	mBmpBound.bottom = screenHeight - mBmpBound.top;
        }

        // 默认矩形边界
        mDefaultBorderBound = new RectF();
        // Centres the default square in the image. Continuing the example with side 600: left
        // (240+840-600)/2=240, top (560+1360-600)/2=660, right 840, bottom 1260.
        mDefaultBorderBound.left = (mBmpBound.left + mBmpBound.right
                - default_border_rect_width) / 2;
        mDefaultBorderBound.top = (mBmpBound.top + mBmpBound.bottom - default_border_rect_height) / 2;
        mDefaultBorderBound.right = mDefaultBorderBound.left
                + default_border_rect_width;
        mDefaultBorderBound.bottom = mDefaultBorderBound.top
                + default_border_rect_height;

        // A separate rectangle, so drags change mBorderBound while mDefaultBorderBound keeps the
        // starting placement.
        mBorderBound = new RectF();
        mBorderBound.left = mDefaultBorderBound.left;
        mBorderBound.top = mDefaultBorderBound.top;
        mBorderBound.right = mDefaultBorderBound.right;
        mBorderBound.bottom = mDefaultBorderBound.bottom;

        getBorderEdgeLength();
        invalidate();
    }

    private void getBorderEdgeLength() {
        mBorderWidth = mBorderBound.width();
        mBorderHeight = mBorderBound.height();
    }

    // Touch event handlers
    private void setLastPosition(MotionEvent event) {
        mLastPoint.x = event.getX();
        mLastPoint.y = event.getY();
    }

    /**
     * Checks run in priority order: centre interior, then edges (non-square only, excluding
     * corner-length ends), then corners. With TOUCH_FIELD and BORDER_CORNER_LENGTH both 30 and
     * left 240, a touch at x=250 just inside the top edge is not centre (250<270) and not edge
     * (250<270), so it is TOP_LEFT.
     */
    private int detectTouchPosition(float x, float y) {

        int touchPos = -1;

        if (x > mBorderBound.left + TOUCH_FIELD
                && x < mBorderBound.right - TOUCH_FIELD) {
            if (y > mBorderBound.top + TOUCH_FIELD
                    && y < mBorderBound.bottom - TOUCH_FIELD) {
                return POS_CENTER;
            }

        }

        if (!shouldBeSquare) {
            if (x > mBorderBound.left + BORDER_CORNER_LENGTH
                    && x < mBorderBound.right - BORDER_CORNER_LENGTH) {
                if (y > mBorderBound.top - TOUCH_FIELD
                        && y < mBorderBound.top + TOUCH_FIELD) {
                    return POS_TOP;
                } else if (y > mBorderBound.bottom - TOUCH_FIELD
                        && y < mBorderBound.bottom + TOUCH_FIELD) {
                    return POS_BOTTOM;
                }
            }

            if (y > mBorderBound.top + BORDER_CORNER_LENGTH
                    && y < mBorderBound.bottom - BORDER_CORNER_LENGTH) {
                if (x > mBorderBound.left - TOUCH_FIELD
                        && x < mBorderBound.left + TOUCH_FIELD) {
                    return POS_LEFT;
                } else if (x > mBorderBound.right - TOUCH_FIELD
                        && x < mBorderBound.right + TOUCH_FIELD) {
                    return POS_RIGHT;
                }
            }
        }

        if (x > mBorderBound.left - TOUCH_FIELD
                && x < mBorderBound.left + BORDER_CORNER_LENGTH) {
            if (y > mBorderBound.top - TOUCH_FIELD
                    && y < mBorderBound.top + BORDER_CORNER_LENGTH) {
                return POS_TOP_LEFT;
            } else if (y > mBorderBound.bottom - BORDER_CORNER_LENGTH
                    && y < mBorderBound.bottom + TOUCH_FIELD) {
                return POS_BOTTOM_LEFT;
            }
        }

        if (x > mBorderBound.right - BORDER_CORNER_LENGTH
                && x < mBorderBound.right + TOUCH_FIELD) {
            if (y > mBorderBound.top - TOUCH_FIELD
                    && y < mBorderBound.top + BORDER_CORNER_LENGTH) {
                return POS_TOP_RIGHT;
            } else if (y > mBorderBound.bottom - BORDER_CORNER_LENGTH
                    && y < mBorderBound.bottom + TOUCH_FIELD) {
                return POS_BOTTOM_RIGHT;
            }
        }

        return touchPos;
    }

    private void onActionMove(float x, float y) {
        // The finger movement since the last event.
        float offsetX = x - mLastPoint.x;
        float offsetY = y - mLastPoint.y;

        switch (touchPos) {
            case POS_CENTER:
                // 处理边界重置
                mBorderBound.left += offsetX;
                if (mBorderBound.left < mBmpBound.left) {
                    mBorderBound.left = mBmpBound.left;
                }
                if (mBorderBound.left > mBmpBound.right - mBorderWidth) {
                    mBorderBound.left = mBmpBound.right - mBorderWidth;
                }

                mBorderBound.top += offsetY;
                if (mBorderBound.top < mBmpBound.top) {
                    mBorderBound.top = mBmpBound.top;
                }
                if (mBorderBound.top > mBmpBound.bottom - mBorderHeight) {
                    mBorderBound.top = mBmpBound.bottom - mBorderHeight;
                }

                mBorderBound.right = mBorderBound.left + mBorderWidth;
                mBorderBound.bottom = mBorderBound.top + mBorderHeight;
                break;
            case POS_LEFT:
                if (!shouldBeSquare) {
                    resetLeft(offsetX);
                }
                break;
            case POS_RIGHT:
                if (!shouldBeSquare) {
                    resetRight(offsetX);
                }
                break;
            case POS_TOP:
                if (!shouldBeSquare) {
                    resetTop(offsetY);
                }
                break;
            case POS_BOTTOM:
                if (!shouldBeSquare) {
                    resetBottom(offsetY);
                }
                break;
            // A corner drag uses one finger axis for both edges: offsetX when the image is
            // portrait or square, offsetY when it is landscape. The top edge moves only while the
            // left edge is inside the image, and the left edge only while the top edge is inside
            // it (checked after the top has moved). Dragging right by 10 on a portrait image moves
            // top and left both by +10.
            case POS_TOP_LEFT:
                if (mBmpBound.width() <= mBmpBound.height()) {
                    if (mBorderBound.left > mBmpBound.left) {
                        resetTop(offsetX);
                    }
                    if (mBorderBound.top > mBmpBound.top) {
                        resetLeft(offsetX);
                    }
                } else {
                    if (mBorderBound.left > mBmpBound.left) {
                        resetTop(offsetY);
                    }
                    if (mBorderBound.top > mBmpBound.top) {
                        resetLeft(offsetY);
                    }
                }
                break;
            // The sign is flipped on one edge so both edges move together. On a portrait image,
            // dragging right by 10 gives top -10 and right +10.
            case POS_TOP_RIGHT:
                if (mBmpBound.width() <= mBmpBound.height()) {
                    if (mBorderBound.right < mBmpBound.right) {
                        resetTop(-offsetX);
                    }
                    if (mBorderBound.top > mBmpBound.top) {
                        resetRight(offsetX);
                    }
                } else {
                    if (mBorderBound.right < mBmpBound.right) {
                        resetTop(offsetY);
                    }
                    if (mBorderBound.top > mBmpBound.top) {
                        resetRight(-offsetY);
                    }
                }
                break;
            // Same pattern as top-right, mirrored: each edge is gated by the other edge being
            // inside the image, and one offset is negated.
            case POS_BOTTOM_LEFT:
                if (mBmpBound.width() <= mBmpBound.height()) {
                    if (mBorderBound.left > mBmpBound.left) {
                        resetBottom(-offsetX);
                    }
                    if (mBorderBound.bottom < mBmpBound.bottom) {
                        resetLeft(offsetX);
                    }
                } else {
                    if (mBorderBound.left > mBmpBound.left) {
                        resetBottom(offsetY);
                    }
                    if (mBorderBound.bottom < mBmpBound.bottom) {
                        resetLeft(-offsetY);
                    }
                }
                break;
            // Here neither offset is negated, because right and bottom both grow with positive
            // deltas.
            case POS_BOTTOM_RIGHT:
                if (mBmpBound.width() <= mBmpBound.height()) {
                    if (mBorderBound.right < mBmpBound.right) {
                        resetBottom(offsetX);
                    }
                    if (mBorderBound.bottom < mBmpBound.bottom) {
                        resetRight(offsetX);
                    }
                } else {
                    if (mBorderBound.right < mBmpBound.right) {
                        resetBottom(offsetY);
                    }
                    if (mBorderBound.bottom < mBmpBound.bottom) {
                        resetRight(offsetY);
                    }
                }
                break;
        }

        // Redraws after every move, even when no case matched.
        invalidate();
    }

    /**
     * Each reset moves one edge, refreshes the cached sizes, then clamps. The sizes are read
     * before clamping and refreshed again after the fix.
     */
    private void resetLeft(float offsetX) {
        mBorderBound.left += offsetX;
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderLeft();
        getBorderEdgeLength();
    }

    private void resetTop(float offsetY) {
        mBorderBound.top += offsetY;
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderTop();
        getBorderEdgeLength();
    }

    private void resetRight(float offsetX) {
        mBorderBound.right += offsetX;
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderRight();
        getBorderEdgeLength();
    }

    private void resetBottom(float offsetY) {
        mBorderBound.bottom += offsetY;
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderBottom();
        getBorderEdgeLength();
    }

    /**
     * Clamps to the image, then enforces the minimum width. mBorderWidth was measured before this
     * clamp. E.g. with a corner length of 30, right 500 and left dragged to 460, width 40<60, so
     * left becomes 440.
     */
    private void fixBorderLeft() {
        if (mBorderBound.left < mBmpBound.left) {
            mBorderBound.left = mBmpBound.left;
        }
        if (mBorderWidth < BORDER_CORNER_LENGTH * 2) {
            mBorderBound.left = mBorderBound.right - BORDER_CORNER_LENGTH * 2;
        }
    }

    /**
     * Same as fixBorderLeft but vertical: clamp to the image top, then keep at least twice the
     * corner length above the bottom.
     */
    private void fixBorderTop() {
        if (mBorderBound.top < mBmpBound.top) {
            mBorderBound.top = mBmpBound.top;
        }
        if (mBorderHeight < BORDER_CORNER_LENGTH * 2) {
            mBorderBound.top = mBorderBound.bottom - BORDER_CORNER_LENGTH * 2;
        }
    }

    /**
     * Mirrors fixBorderLeft: the minimum is enforced by pushing right away from left.
     */
    private void fixBorderRight() {
        if (mBorderBound.right > mBmpBound.right) {
            mBorderBound.right = mBmpBound.right;
        }
        if (mBorderWidth < BORDER_CORNER_LENGTH * 2) {
            mBorderBound.right = mBorderBound.left + BORDER_CORNER_LENGTH * 2;
        }
    }

    /**
     * Mirrors fixBorderTop: the minimum is enforced by pushing bottom away from top.
     */
    private void fixBorderBottom() {
        if (mBorderBound.bottom > mBmpBound.bottom) {
            mBorderBound.bottom = mBmpBound.bottom;
        }
        if (mBorderHeight < BORDER_CORNER_LENGTH * 2) {
            mBorderBound.bottom = mBorderBound.top + BORDER_CORNER_LENGTH * 2;
        }
    }

    private void getBorderEdgeWidth() {
        mBorderWidth = mBorderBound.width();
    }

    private void getBorderEdgeHeight() {
        mBorderHeight = mBorderBound.height();
    }

    // draw guildlines
    private void drawGuidlines(Canvas canvas) {
        // Divides the border into thirds. A 600-wide border gets vertical lines at left+200 and
        // right-200.
        float _1_3W = this.mBorderBound.width() / 3;
        float _1_3H = this.mBorderBound.height() / 3;

        // vertical lines
        float left = this.mBorderBound.left + _1_3W;
        canvas.drawLine(left, mBorderBound.top, left, mBorderBound.bottom,
                this.mGuidelinePaint);
        left = this.mBorderBound.right - _1_3W;
        canvas.drawLine(left, mBorderBound.top, left, mBorderBound.bottom,
                this.mGuidelinePaint);

        // horizontal lines
        float top = this.mBorderBound.top + _1_3H;
        canvas.drawLine(mBorderBound.left, top, mBorderBound.right, top,
                this.mGuidelinePaint);
        top = this.mBorderBound.bottom - _1_3H;
        canvas.drawLine(mBorderBound.left, top, mBorderBound.right, top,
                this.mGuidelinePaint);
    }

    private void drawBackground(Canvas canvas) {
        // The 6-pixel border stroke is centred on the edges and reaches 3 pixels outside them, so
        // the mask starts 3 pixels out and does not dim the stroke.
        float pixelOffset = 3;
        float left, top, right, bottom; // the border bound exact position
        left = mBorderBound.left - pixelOffset;
        top = mBorderBound.top - pixelOffset;
        right = mBorderBound.right + pixelOffset;
        bottom = mBorderBound.bottom + pixelOffset;

        // Four strips inside the image bound: full-width strips above and below the border, and
        // side strips spanning the border's expanded height.
        canvas.drawRect(mBmpBound.left, mBmpBound.top, mBmpBound.right, top,
                mBgPaint);
        canvas.drawRect(mBmpBound.left, top, left, bottom, mBgPaint);
        canvas.drawRect(right, top, mBmpBound.right, bottom, mBgPaint);
        canvas.drawRect(mBmpBound.left, bottom, mBmpBound.right,
                mBmpBound.bottom, mBgPaint);
    }

}
