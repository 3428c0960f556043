/*
 * Draws a bitmap in a full-screen, non-focusable, translucent system overlay window. The
 * constructor adds this view and a second, invisible sensorView with the same params; whenever
 * sensorView is laid out anew, as after a rotation, it resizes and recentres this view's window.
 * setBitmap sets the image and mirrors it about one time in three. onDraw turns the canvas against
 * the display rotation so the image stays fixed to the physical screen. finalize removes both
 * windows.
 */
package mk.g6.crackyourscreenhd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.util.Random;

public class LayerView extends View {
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private View sensorView;
	private DisplayMetrics outMetrics;
	private Bitmap bitmap;
	private Display display;
	/**
	 * The last draw of 0 to 2 made in setBitmap; 0 means the image was mirrored.
	 */
	private int random = 0;
	private Matrix flipHorizontalMatrix;
	private boolean change = true;

	public LayerView(Context context) {
		super(context);

		// Create WindowManager and set LayoutParams
		this.windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		this.display = windowManager.getDefaultDisplay();

		// Get Display width and Height
		outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);

		// Set WindowManager and SensorView parameters
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Receive touch outside event
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		// A system overlay sits above other apps and does not take touches, so the device stays
		// usable beneath the image.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.gravity = 2;
		this.layoutParams = layoutParams;
		layoutParams.token = null;

		windowManager.addView(this, layoutParams);

		sensorView = new View(context) {
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				// Called when the layout changes, e.g. after a rotation
				if (changed) {
					DisplayMetrics outMetrics = new DisplayMetrics();
					windowManager.getDefaultDisplay().getMetrics(outMetrics);

					// Adjust the height using ViewHeight and DisplayHeight
					LayerView.this.layoutParams.y = (int) ((b - t - outMetrics.heightPixels) * 0.5);
					LayerView.this.layoutParams.height = outMetrics.heightPixels;
					windowManager.updateViewLayout(LayerView.this,
							LayerView.this.layoutParams);
					Log.i("ori", display.getRotation() + "..");
				}
				super.onLayout(changed, l, t, r, b);
			}
		};

		windowManager.addView(sensorView, layoutParams);
	}

	public void setBitmap(Bitmap bmp) {
		bitmap = bmp;
		// Seeded with the current time, nextInt(3) gives 0, 1 or 2, so roughly one bitmap in three
		// is mirrored.
		random = new Random(System.currentTimeMillis()).nextInt(3);
		if (random == 0 && bitmap != null) {
			Bitmap flippedBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(flippedBitmap);
			// Scaling x by -1 about the centre mirrors the image left to right and keeps it inside
			// the new bitmap's bounds.
			canvas.scale(-1, 1, bitmap.getWidth() * 0.5f,
					bitmap.getHeight() * 0.5f);
			canvas.drawBitmap(bitmap, 0, 0, new Paint());
			bitmap = flippedBitmap;
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Rect dstRect = null;
			// For 90 and 270 degrees the target rect swaps width and height, so a 1280x720 view
			// gets a 720x1280 rect, which the rotation lays back across the whole view.
			int orientation = display.getOrientation();
			if (orientation == Surface.ROTATION_90) {
				// Rotating by -90 and then shifting down by the height maps a drawn point (x, y)
				// to (y, height - x), which keeps the swapped rect on screen.
				canvas.translate(0, getHeight());
				canvas.rotate(-90);
				dstRect = new Rect(0, 0, getHeight(), getWidth());
			} else if (orientation == Surface.ROTATION_270) {
				canvas.translate(getWidth(), 0);
				canvas.rotate(90);
				dstRect = new Rect(0, 0, getHeight(), getWidth());
			} else if (orientation == Surface.ROTATION_180) {
				canvas.translate(getWidth(), getHeight());
				canvas.rotate(180);
				dstRect = new Rect(0, 0, getWidth(), getHeight());
			} else {
				dstRect = new Rect(0, 0, getWidth(), getHeight());
			}
			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		}
	}

	@Override
	public void finalize() throws Throwable {
		// Nothing else in the class removes the two windows, so they stay attached until this
		// runs.
		windowManager.removeView(sensorView);
		windowManager.removeView(this);
		super.finalize();
	}
}
