/*
 * Tests how Main_Activity handles the gallery pick: the pick intent it starts, a cancel, a file
 * URI, and content URIs answered by a RoboCursor through Robolectric's content resolver.
 */
package com.lorrivik.beautymakeup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Main_ActivityTest {
	@Test
	public void pickedPhotoOpensEditorAndCancelledPickDoesNot() {
		Main_Activity main = Robolectric.setupActivity(Main_Activity.class);
		ShadowActivity shadow = shadowOf(main);
		// Cleared so the later null check shows that a cancel writes nothing.
		Main_Activity.selectedImagePath = null;
		main.findViewById(R.id.btngallery).performClick();
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// A cancel with null data starts nothing.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
		assertNull(Main_Activity.selectedImagePath);

		// A file URI's path is used as it stands.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/a.jpg"))));
		assertEquals("/sdcard/a.jpg", Main_Activity.selectedImagePath);
		assertEquals(FaceChange_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void galleryPickOpensEditorOnlyWhenTheMediaStoreHasItsRow() {
		Main_Activity main = Robolectric.setupActivity(Main_Activity.class);
		ShadowActivity shadow = shadowOf(main);
		main.findViewById(R.id.btngallery).performClick();
		Intent pick = shadow.getNextStartedActivity();
		Uri photo = Uri.parse("content://gallery/5");
		// No cursor is registered for this URI yet, so the lookup finds no row and the editor does
		// not start.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertNull(shadow.getNextStartedActivity());

		RoboCursor rows = new RoboCursor();
		// Zero rows make moveToFirst fail; the cursor must still be closed.
		rows.setResults(new Object[0][]);
		shadowOf(main.getContentResolver()).setCursor(photo, rows);
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertNull(shadow.getNextStartedActivity());
		assertTrue(rows.isClosed());

		// The same registered cursor now has one row, whose column 0 becomes the stored path.
		rows.setResults(new Object[][] { { "/sdcard/DCIM/b.jpg" } });
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals("/sdcard/DCIM/b.jpg", Main_Activity.selectedImagePath);
		assertEquals(FaceChange_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
