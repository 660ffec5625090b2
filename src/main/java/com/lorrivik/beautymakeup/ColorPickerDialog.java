/*
 * Shows a dialog holding one custom view that paints a hue spectrum below a strip filled with the
 * colour under the finger. Releasing the finger hands that colour to the listener and closes the
 * dialog. onSizeChanged builds the spectrum bitmap that onDraw and onTouchEvent both read.
 */
package com.lorrivik.beautymakeup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerDialog extends Dialog {
	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	public ColorPickerDialog(Context context, final int initialColor, final OnColorSelectedListener listener) {
		super(context);
		setContentView(new View(context) {
			// Height in pixels of the top strip that previews the current colour; the spectrum is
			// drawn below it, so touch y is shifted up by this amount.
			final int strip = 40;
			int color = initialColor;
			Bitmap spectrum;

			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				// hues across; from white through the pure hue to black down
				spectrum = Bitmap.createBitmap(w, h - strip, Bitmap.Config.ARGB_8888);
				int rows = spectrum.getHeight();
				for (int x = 0; x < w; x++) {
					for (int y = 0; y < rows; y++) {
						// down runs 0 to 2 over the rows: at a quarter down it is 0.5, giving
						// saturation 0.5 and value 1; at three quarters it is 1.5, giving
						// saturation 1 and value 0.5.
						float down = 2f * y / rows;
						spectrum.setPixel(x, y, Color.HSVToColor(new float[] { 360f * x / w, Math.min(down, 1), Math.min(2 - down, 1) }));
					}
				}
			}

			@Override
			protected void onDraw(Canvas canvas) {
				canvas.drawColor(color);
				canvas.drawBitmap(spectrum, 0, strip, null);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Clamping maps touches on the strip or outside the view onto the nearest edge
				// pixel, so a touch in the strip picks row 0.
				int x = Math.max(0, Math.min(spectrum.getWidth() - 1, (int) event.getX()));
				int y = Math.max(0, Math.min(spectrum.getHeight() - 1, (int) event.getY() - strip));
				color = spectrum.getPixel(x, y);
				invalidate();
				// Moves only preview the colour in the strip; only lifting the finger commits it.
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					listener.onColorSelected(color);
					dismiss();
				}
				return true;
			}
		});
	}
}
