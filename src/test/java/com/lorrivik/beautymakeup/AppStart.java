/*
 * Drives the launch path under Robolectric from the gallery button to the editor and saves a
 * rendering of the editor's window. The picked photo comes from the "photo" system property as a
 * file URI; without that property new File(null) throws NullPointerException.
 */
package com.lorrivik.beautymakeup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The start: does the host's part (the gallery's pick) and writes what the editor shows to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Main_Activity main = Robolectric.setupActivity(Main_Activity.class);
		main.findViewById(R.id.btngallery).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		// A file URI makes Main_Activity use its path directly, with no media store query.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(System.getProperty("photo")))));
		// Built from the very intent Main_Activity started; setup runs the activity through
		// create, start and resume.
		Activity editor = Robolectric.buildActivity(FaceChange_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		View screen = editor.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// FileOutputStream creates no folders, so target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
