/*
 * Draws a bitmap through a matrix and lets touches move, scale and rotate it. A gesture is claimed
 * only when it starts on the bitmap's own pixels, so other touches fall through to views beneath.
 * Each event is reduced to a centre, distance and angle of at most two fingers, and a move applies
 * only the change since the previous event.
 */
package com.lorrivik.beautymakeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

public class SandboxView extends View {
	private final Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private float lastX, lastY, lastDistance, lastAngle;

	public SandboxView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		// Puts the bitmap's centre on the origin: a 100x60 bitmap gets (-50,-30), and after the
		// first resize from 0x0 to 400x300 it sits at (150,120), centred on (200,150).
		matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// keeps the bitmap where it was against the view's centre, so it starts centred
		matrix.postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// The inverse maps the touch back into bitmap pixels; a down outside them returns
			// false so the gesture goes to other views.
			Matrix inverse = new Matrix();
			matrix.invert(inverse);
			float[] point = { event.getX(), event.getY() };
			inverse.mapPoints(point);
			if (point[0] < 0 || point[1] < 0 || point[0] >= bitmap.getWidth() || point[1] >= bitmap.getHeight()) {
				return false;
			}
		}
		// the first two fingers that stay down: one drags, two also pinch and turn
		int up = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		int a = up == 0 ? 1 : 0;
		int b = up == a + 1 ? a + 2 : a + 1;
		// With two fingers and one lifting, b is 2 and the count is 2, so the last values become
		// the remaining finger's own position.
		boolean two = b < event.getPointerCount();
		float dx = two ? event.getX(b) - event.getX(a) : 0;
		float dy = two ? event.getY(b) - event.getY(a) : 0;
		float x = event.getX(a) + dx / 2, y = event.getY(a) + dy / 2;
		float distance = (float) Math.hypot(dx, dy);
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		if (action == MotionEvent.ACTION_MOVE) {
			matrix.postTranslate(x - lastX, y - lastY);
			if (two) {
				// Scaling and turning pivot on the current midpoint, after the drag has moved it
				// there.
				matrix.postScale(distance / lastDistance, distance / lastDistance, x, y);
				matrix.postRotate(angle - lastAngle, x, y);
			}
			invalidate();
		}
		// Stored on every action, downs and pointer changes included, so the next move starts from
		// here and the bitmap does not jump.
		lastX = x;
		lastY = y;
		lastDistance = distance;
		lastAngle = angle;
		return true;
	}
}
