/*
 * An ImageView that overlays a draggable crop marquee on its image and cuts the covered region out
 * as a Bitmap. On the first draw, and again after any setImage call, onDraw does the setup. It
 * measures the on-screen image rectangle from the image matrix, loads the default marquee icon and
 * sizes the marquee to 500x500, clamped to that rectangle and centred in it. Drags that start
 * inside the marquee move it within the image rectangle. saveImageCropper hides the marquee,
 * snapshots the drawing cache and crops width x height at the marquee's top-left, optionally
 * writing the result to a file.
 */
package com.lanvoto.shezhen.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lanvoto.shezhen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropper extends ImageView {
    // 初始化(防止)
    private boolean isInit = true;
    // 选取按钮 宽高
    private int width = 188;
    /**
     * Marquee size in view pixels; it is also the exact size of the cropped bitmap.
     */
    private int height = 188;
    // 手指触摸记号
    private boolean isDown;
    // 头像选取画笔
    private Paint mBorderPaint;
    // 选取框
    private RectF rectF;
    // 矩阵值
    private final float[] values = new float[9];
    // 图像区域
    private RectF srcRectF;
    // 选取框图片
    private Bitmap croImage;
    /**
     * Holds the drawing-cache snapshot that the crop is cut from.
     */
    private Bitmap srcBitmap;
    // 触摸点
    private final PointF downPoint = new PointF();
    // 临时隐藏
    private boolean isHideFlag;

    /**
     * These sizes are overwritten by the 500x500 setMarqueeSize call on the first draw.
     */
    public ImageCropper(Context context, int marqueeWidth, int marqueeHeight) {
        super(context);
        width = marqueeWidth;
        height = marqueeHeight;
    }

    public ImageCropper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCropper(Context context) {
        super(context);
    }

    /**
     * Reads getWidth and getHeight, so it only gives real values after layout; onDraw guarantees
     * that.
     */
    private void init() {
        // 画笔(边框)
        mBorderPaint = new Paint();
        mBorderPaint.setColor(Color.RED);
        // 选取按钮 Rect
        int cx = getWidth() / 2 - width / 2;
        int cy = getHeight() / 2 - height / 2;
        rectF = new RectF(cx, cy, cx + width, cy + height);

        // Matrix初始化
        initSrcRect();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 初始画面的设定
        if (isInit) {
            // init runs first so that srcRectF exists and setMarqueeSize clamps to the image
            // rather than to the whole view.
            init();
            // 选取框默认图片和大小
            setMarqueeIcon(R.drawable.image);
            // Example: an image rectangle 300 wide starting at x 50 clamps the width to 300, and
            // cX = 150 - 150 + 50 = 50.
            setMarqueeSize(500, 500);

            isInit = false;
        }
        // 做选取
        if (!isHideFlag && croImage != null) {
            // A null source rect scales the whole icon to fill the marquee.
            canvas.drawBitmap(croImage, null, rectF, null);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            // The comparisons are strict, so a touch exactly on the border does not start a drag.
            case MotionEvent.ACTION_DOWN:
                // 点击处于 rect内
                if (event.getX() > rectF.left && event.getX() < rectF.right
                        && event.getY() > rectF.top
                        && event.getY() < rectF.bottom) {
                    isDown = true;
                    downPoint.set(event.getX(), event.getY());
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // 处于拖动状态
                if (isDown) {
                    // X轴 移动
                    float cX = event.getX() - downPoint.x;
                    // Moves are incremental: each delta is measured from the previous event, and
                    // downPoint is then reset to the current point.
                    float cY = event.getY() - downPoint.y;
                    rectF.left += cX;
                    rectF.right += cX;
                    rectF.top += cY;
                    rectF.bottom += cY;
                    downPoint.set(event.getX(), event.getY());

                    // 越界修正
                    if (srcRectF != null) {
                        // X轴判断
                        if (srcRectF.left > rectF.left) {
                            rectF.left = srcRectF.left;
                            rectF.right = srcRectF.left + width;
                        } else if (srcRectF.right < rectF.right) {
                            rectF.right = srcRectF.right;
                            rectF.left = srcRectF.right - width;
                        }
                        // Y轴判断
                        if (srcRectF.top > rectF.top) {
                            rectF.top = srcRectF.top;
                            rectF.bottom = srcRectF.top + height;
                        } else if (srcRectF.bottom < rectF.bottom) {
                            rectF.bottom = srcRectF.bottom;
                            rectF.top = srcRectF.bottom - height;
                        }
                    }

                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                break;
        }
        // Always consuming the event keeps MOVE and UP events coming to this view after DOWN.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Resetting the flag makes the next onDraw recompute the image rectangle and recentre the
        // marquee for the new image.
        isInit = true;

    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        isInit = true;

    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        isInit = true;

    }

    private void initSrcRect() {
        // values[0] is the x scale and values[2] and values[5] are the x and y translation. The x
        // scale is used for both axes, so a uniform scale is assumed. Example: bounds 1000x800 at
        // 0, scale 0.5 and translation (40, 100) give 40, 100, 540, 500.
        Matrix m = getImageMatrix();
        Drawable d = getDrawable();
        // Without a drawable or matrix, srcRectF keeps its previous value, which is null at first,
        // and dragging is then not clamped.
        if (d != null && m != null) {
            Rect bounds = d.getBounds();
            m.getValues(values);
            srcRectF = new RectF();
            srcRectF.set(values[2], values[5],
                    bounds.left + bounds.width() * values[0] + values[2],
                    bounds.top + bounds.height() * values[0] + values[5]);
        }
    }

    /**
     * 保存图像，回传Bitmap
     */
    public Bitmap saveImageCropper() {
        // 临时隐藏
        isHideFlag = true;
        // 重绘
        invalidate();
        // 绘图坐标 起点
        int x = (int) rectF.left;
        // Coordinates are truncated to int before cropping.
        int y = (int) rectF.top;
        setDrawingCacheEnabled(true);
        // The cache is drawn while isHideFlag is true, so onDraw skips the marquee and only the
        // image is captured. invalidate merely schedules a later redraw.
        srcBitmap = getDrawingCache();
        // Bitmap.createBitmap throws IllegalArgumentException if x + width or y + height exceeds
        // the snapshot's size.
        Bitmap croBitap = Bitmap.createBitmap(srcBitmap, x, y, width, height);
        // The crop is a separate bitmap, so the cache can be dropped right away.
        destroyDrawingCache();
        setDrawingCacheEnabled(false);
        // 截完再显示选框
        isHideFlag = false;
        invalidate();
        return croBitap;
    }

    /**
     * 保存图像,回传Bitmap
     */
    public Bitmap saveImageCropper(String path, Bitmap.CompressFormat type, boolean returnIsBmp) {

        Bitmap croBitap = saveImageCropper();
        // 指定文件
        File file = new File(path);

        try {
            // A failure here is only logged. If the file can't be opened, the FileOutputStream
            // below throws and the method returns null.
            file.createNewFile();

        } catch (IOException e) {
            Log.e("save image error", "because:" + e.getMessage());
            e.printStackTrace();
        }

        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // Quality 100 is the highest setting for JPEG.
            croBitap.compress(type, 100, fOut);
            fOut.flush();
            fOut.close();
            // When the caller does not want the bitmap back, it is recycled and null is returned.
            if (!returnIsBmp) {
                croBitap.recycle();
                croBitap = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
            croBitap = null;
        }
        return croBitap;
    }

    /**
     * 保存图像,回传Bitmap
     */
    public Bitmap saveImageCropper(String path, boolean returnIsBmp) {
        // Defaults the file format to JPEG.
        return saveImageCropper(path, Bitmap.CompressFormat.JPEG, returnIsBmp);
    }

    /**
     * 选取框边框大小
     */
    public void setMarqueeSize(int width, int height) {

        int cX = 0;
        int cY = 0;

        if (width > 0 && height > 0) {

            if (srcRectF != null) {

                if (width > srcRectF.width()) {
                    width = (int) srcRectF.width();
                }

                if (height > srcRectF.height()) {
                    height = (int) srcRectF.height();
                }

                // This centres the marquee inside the image rectangle. Example: srcRectF from 50
                // to 350 (width 300) with width 200 gives cX = 150 - 100 + 50 = 100.
                cX = (int) (srcRectF.width() / 2 - width / 2 + srcRectF.left);
                cY = (int) (srcRectF.height() / 2 - height / 2 + srcRectF.top);

            } else {

                if (width > getWidth()) {
                    width = getWidth();
                }

                if (height > getHeight()) {
                    height = getHeight();
                }

                // Without an image rectangle, the marquee is centred in the view.
                cX = getWidth() / 2 - width / 2;
                cY = getHeight() / 2 - height / 2;

            }

        } else {
            new Exception("width or height must be > 0");
        }

        this.width = width;
        this.height = height;

        rectF = new RectF(cX, cY, cX + width, cY + height);
        invalidate();
    }

    /**
     * 选取框中间图片
     */
    public void setMarqueeIcon(int rid) {
        // decodeResource decodes a new bitmap on every call.
        croImage = BitmapFactory.decodeResource(getResources(), rid);
        invalidate();
    }

    /**
     * 选取框中间图片
     */
    public void setMarqueeIcon(Bitmap bitmap) {
        croImage = bitmap;
        invalidate();

    }

    /**
     * 选取框中间图片
     */
    public void setMarqueeIcon(Drawable drawable) {
        // The cast throws ClassCastException for any drawable that is not a BitmapDrawable.
        croImage = ((BitmapDrawable) drawable).getBitmap();
        invalidate();
    }
}
