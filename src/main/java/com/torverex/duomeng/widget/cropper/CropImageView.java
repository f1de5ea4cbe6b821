/*
 * Shows a bitmap fit-centred under a movable crop box, then cuts the matching part out of the
 * original bitmap. The box is kept in view pixels in mCrop. It is reset to null when the image,
 * the aspect settings or the view size change, and onDraw or getCroppedImage rebuild it lazily
 * from imageBounds, once the image matrix reflects the layout. Dragging only moves the box, which
 * is kept inside the image.
 */
package com.torverex.duomeng.widget.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪图片：图片居中完整显示，上面一个居中的裁剪框（固定比例时按比例取最大的框），拖动可移动裁剪框。
 */
public class CropImageView extends ImageView {

	private Bitmap mBitmap;
	private int mAspectX = 1, mAspectY = 1;
	private boolean mFixed;
	/**
	 * Null until the first draw or crop computes it; until then, touches are passed on to
	 * ImageView.
	 */
	private RectF mCrop;
	private float mLastX, mLastY;
	private final Paint mDim = new Paint();
	private final Paint mBorder = new Paint();

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		mDim.setColor(0x99000000);
		mBorder.setColor(Color.WHITE);
		mBorder.setStyle(Paint.Style.STROKE);
		mBorder.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	public void setAspectRatio(int aspectX, int aspectY) {
		mAspectX = aspectX;
		mAspectY = aspectY;
		mCrop = null;
		invalidate();
	}

	public void setFixedAspectRatio(boolean fixed) {
		mFixed = fixed;
		mCrop = null;
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = bm;
		mCrop = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCrop = null;
	}

	/** 图片在本View中的显示区域 */
	private RectF imageBounds() {
		RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		// Maps bitmap pixels to the drawn area; ImageView draws its content shifted by the
		// padding, which is added next.
		getImageMatrix().mapRect(r);
		r.offset(getPaddingLeft(), getPaddingTop());
		return r;
	}

	private void initCrop() {
		RectF b = imageBounds();
		float w = b.width(), h = b.height();
		if (mFixed && mAspectX > 0 && mAspectY > 0) {
			float ratio = (float) mAspectX / mAspectY;
			// The widest box of this ratio that fits: a 400×300 image at 1:1 first tries 400×400,
			// which is too tall, so the box becomes 300×300.
			h = w / ratio;
			if (h > b.height()) {
				h = b.height();
				w = h * ratio;
			}
		} else {
			// Free ratio, or an aspect value of zero: 80% of the image each way, for example
			// 320×240 for a 400×300 image.
			w *= 0.8f;
			h *= 0.8f;
		}
		mCrop = new RectF(b.centerX() - w / 2, b.centerY() - h / 2, b.centerX() + w / 2, b.centerY() + h / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null) {
			return;
		}
		if (mCrop == null) {
			initCrop();
		}
		int w = getWidth(), h = getHeight();
		// Four dim bands around the box; the side bands span only the box's height, so no area is
		// darkened twice.
		canvas.drawRect(0, 0, w, mCrop.top, mDim);
		canvas.drawRect(0, mCrop.bottom, w, h, mDim);
		canvas.drawRect(0, mCrop.top, mCrop.left, mCrop.bottom, mDim);
		canvas.drawRect(mCrop.right, mCrop.top, w, mCrop.bottom, mDim);
		canvas.drawRect(mCrop, mBorder);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null || mCrop == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 拖动裁剪框，不超出图片
			RectF b = imageBounds();
			float dx = event.getX() - mLastX, dy = event.getY() - mLastY;
			// Clamped so the box stays inside the image: with its left edge 40 px inside the
			// image's left edge, dx cannot go below -40.
			dx = Math.max(b.left - mCrop.left, Math.min(b.right - mCrop.right, dx));
			dy = Math.max(b.top - mCrop.top, Math.min(b.bottom - mCrop.bottom, dy));
			mCrop.offset(dx, dy);
			mLastX = event.getX();
			mLastY = event.getY();
			invalidate();
			break;
		}
		return true;
	}

	/** 按裁剪框截取原图 */
	public Bitmap getCroppedImage() {
		if (mBitmap == null) {
			return null;
		}
		RectF b = imageBounds();
		if (b.width() <= 0 || b.height() <= 0) {
			return mBitmap;
		}
		if (mCrop == null) {
			initCrop();
		}
		// The width factor from view to bitmap, which equals the height factor under FIT_CENTER: a
		// 1200 px bitmap shown 400 px wide gives 3, so a box 50 px inside the image starts at x
		// 150.
		float scale = mBitmap.getWidth() / b.width();
		int x = Math.max(0, Math.round((mCrop.left - b.left) * scale));
		int y = Math.max(0, Math.round((mCrop.top - b.top) * scale));
		// Rounding can run past the bitmap's edge, so the size is cut to what remains after x and
		// kept at least 1 pixel.
		int w = Math.max(1, Math.min(mBitmap.getWidth() - x, Math.round(mCrop.width() * scale)));
		int h = Math.max(1, Math.min(mBitmap.getHeight() - y, Math.round(mCrop.height() * scale)));
		return Bitmap.createBitmap(mBitmap, x, y, w, h);
	}
}
