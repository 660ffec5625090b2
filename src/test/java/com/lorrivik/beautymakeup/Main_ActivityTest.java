package com.lorrivik.beautymakeup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Main_ActivityTest {
	@Test
	public void pickedPhotoOpensEditorAndCancelledPickDoesNot() {
		Main_Activity main = Robolectric.setupActivity(Main_Activity.class);
		ShadowActivity shadow = shadowOf(main);
		Main_Activity.selectedImagePath = null;
		main.findViewById(R.id.btngallery).performClick();
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
		assertNull(Main_Activity.selectedImagePath);

		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/a.jpg"))));
		assertEquals("/sdcard/a.jpg", Main_Activity.selectedImagePath);
		assertEquals(FaceChange_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
