/*
 * Opens the system image picker and, on a successful pick, keeps the chosen image's file path in a
 * static field and starts the editor activity with no extras. A content URI is turned into a path
 * through the media store's DATA column; any other URI gives its own path.
 */
package com.lorrivik.beautymakeup;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

public class Main_Activity extends Activity {
	public static String selectedImagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		findViewById(R.id.btngallery).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick can bring null data, so the result code is tested before data is
		// touched.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			// Set before the lookup, so a content pick whose query finds no row returns with the
			// URI's own path left here.
			selectedImagePath = uri.getPath();
			if ("content".equals(uri.getScheme())) {
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				// No cursor or no row means no editor is started; a cursor that exists is closed
				// first.
				if (cursor == null || !cursor.moveToFirst()) {
					if (cursor != null)
						cursor.close();
					return;
				}
				// Column 0 is DATA, the only column in the projection.
				selectedImagePath = cursor.getString(0);
				cursor.close();
			}
			startActivity(new Intent(this, FaceChange_Activity.class));
		}
	}
}
