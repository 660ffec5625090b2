/*
 * Tests the editor through its views under Robolectric. open writes a 200x100 grey JPEG with a
 * given EXIF orientation, points Main_Activity.selectedImagePath at it and starts
 * FaceChange_Activity; the tests then click buttons and gallery items, send made-up touches and
 * check the pixels that come out. draw runs pending main-thread work before rendering, and touch
 * builds one event for any number of fingers.
 */
package com.lorrivik.beautymakeup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaceChange_ActivityTest {
	private static final int PHOTO = Color.rgb(128, 128, 128);

	/**
	 * orientation is an EXIF value: "1" is upright, "6" needs a 90 degree clockwise turn to
	 * display.
	 */
	private FaceChange_Activity open(String orientation) throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		photo.deleteOnExit();
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(PHOTO);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// The EXIF tag is written after the JPEG, since compress writes none; saveAttributes
		// rewrites the file in place.
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
		exif.saveAttributes();
		// Set before the activity starts, so it opens this photo.
		Main_Activity.selectedImagePath = photo.getPath();
		return Robolectric.setupActivity(FaceChange_Activity.class);
	}

	private static int colour(ImageView icon) {
		// Reads the top-left pixel; throws ClassCastException if the icon's drawable is not a
		// BitmapDrawable.
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static Bitmap draw(View view) {
		// Idling the main looper first lets posted layout and work run, so the view has its size
		// before the bitmap is made from it.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * xy holds x,y pairs, one per finger, with ids 0, 1, 2 in order; an odd last value is ignored.
	 * Returns whether the view handled the event.
	 */
	private static boolean touch(View view, int action, float... xy) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void photoOpensTurnedByItsExifOrientation() throws Exception {
		// With orientation 6 the 200x100 photo must come out taller than wide.
		open("6");
		assertTrue(FaceChange_Activity.resizeimage.getHeight() > FaceChange_Activity.resizeimage.getWidth());
	}

	@Test
	public void tattooShowsPacksAndAddsChosenSticker() throws Exception {
		FaceChange_Activity activity = open("1");
		activity.findViewById(R.id.btntatoo).performClick();
		Gallery packs = activity.findViewById(R.id.packs_gallery);
		assertEquals(View.VISIBLE, packs.getVisibility());
		draw(packs);
		FaceChange_Activity.ImageAdapter adapter = (FaceChange_Activity.ImageAdapter) packs.getAdapter();
		assertEquals(Color.MAGENTA, colour((ImageView) adapter.getView(0, null, packs)));
		assertEquals(Color.CYAN, colour((ImageView) adapter.getView(1, null, packs)));

		// Position 1 is the second pack; the null view is accepted by performItemClick.
		packs.performItemClick(null, 1, 1);
		Gallery stickers = activity.findViewById(R.id.ga);
		assertEquals(View.VISIBLE, stickers.getVisibility());
		assertEquals(2, stickers.getAdapter().getCount());
		assertEquals(Color.YELLOW, colour((ImageView) stickers.getAdapter().getView(1, null, stickers)));
		stickers.performItemClick(null, 1, 1);
		FrameLayout photoBg = activity.findViewById(R.id.photoBg);
		// One child is the photo, the other the added sticker.
		assertEquals(2, photoBg.getChildCount());
		Bitmap shown = draw(photoBg);
		// The sticker starts centred over the photo.
		assertEquals(Color.YELLOW, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	/**
	 * Adds sticker 0 of the second pack; the tests below expect it blue at the centre.
	 */
	private FaceChange_Activity withSticker() throws Exception {
		FaceChange_Activity activity = open("1");
		activity.findViewById(R.id.btntatoo).performClick();
		((Gallery) activity.findViewById(R.id.packs_gallery)).performItemClick(null, 1, 1);
		((Gallery) activity.findViewById(R.id.ga)).performItemClick(null, 0, 0);
		return activity;
	}

	@Test
	public void dragMovesStickerButNotThePhoto() throws Exception {
		FrameLayout photoBg = withSticker().findViewById(R.id.photoBg);
		// The first draw lays the view out, so both width and height are read after it.
		int x = draw(photoBg).getWidth() / 2, y = photoBg.getHeight() / 2;
		// The down lands on the sticker, so it is claimed; after moving by (100,20) the old centre
		// shows grey photo and the new spot shows blue.
		assertTrue(touch(photoBg, MotionEvent.ACTION_DOWN, x, y));
		touch(photoBg, MotionEvent.ACTION_MOVE, x + 100, y + 20);
		touch(photoBg, MotionEvent.ACTION_UP, x + 100, y + 20);
		Bitmap shown = draw(photoBg);
		assertEquals(PHOTO, shown.getPixel(x, y));
		assertEquals(Color.BLUE, shown.getPixel(x + 100, y + 20));

		// A down at x=10 misses the sticker, so it is refused and the photo beneath stays put.
		assertFalse(touch(photoBg, MotionEvent.ACTION_DOWN, 10, y));
		assertEquals(PHOTO, draw(photoBg).getPixel(10, y));
	}

	@Test
	public void twoFingersPinchAndTurnSticker() throws Exception {
		FrameLayout photoBg = withSticker().findViewById(R.id.photoBg);
		int x = draw(photoBg).getWidth() / 2, y = photoBg.getHeight() / 2;
		touch(photoBg, MotionEvent.ACTION_DOWN, x - 10, y);
		// Pointer index 1 goes in the bits above ACTION_POINTER_INDEX_SHIFT, marking the second
		// finger as the one coming down.
		touch(photoBg, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 10, y, x + 10, y);
		// nearly three times as far apart and turned 45 degrees: the square grows into a diamond whose corner passes x + 100
		touch(photoBg, MotionEvent.ACTION_MOVE, x - 20, y - 20, x + 20, y + 20);
		// The midpoint stays at (x,y), so the sticker only grows and turns, by about 56.6/20 =
		// 2.83 and 45 degrees.
		assertEquals(Color.BLUE, draw(photoBg).getPixel(x + 100, y));
	}

	@Test
	public void undoTakesOffLastStickerButNeverThePhoto() throws Exception {
		FaceChange_Activity activity = withSticker();
		FrameLayout photoBg = activity.findViewById(R.id.photoBg);
		View photo = photoBg.getChildAt(0);
		View undo = activity.findViewById(R.id.btnundo);
		// The first undo takes off the sticker; the second finds only the photo and must leave it
		// as child 0.
		undo.performClick();
		assertEquals(1, photoBg.getChildCount());
		undo.performClick();
		assertEquals(photo, photoBg.getChildAt(0));
	}

	@Test
	public void saveWritesCroppedPictureAndShareSendsIt() throws Exception {
		FaceChange_Activity activity = open("1");
		// Laying out the photo view first gives the save something sized to draw.
		draw(activity.findViewById(R.id.photoBg));
		File folder = new File(Environment.getExternalStorageDirectory(), "Beauty Makeup");
		// A plain file where the folder goes makes saving fail; createNewFile returning true shows
		// nothing was there before.
		assertTrue(folder.createNewFile());
		activity.findViewById(R.id.btnsave).performClick();
		activity.findViewById(R.id.btnshare).performClick();
		assertEquals("Image Save Failed", ShadowToast.getTextOfLatestToast());
		// After a failed save, share starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(folder.delete());

		activity.findViewById(R.id.btnsave).performClick();
		assertEquals("Image Save Sucessfull", ShadowToast.getTextOfLatestToast());
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Face_Change_\\d+\\.png"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved picture has the photo's size, not the whole view's.
		assertEquals(FaceChange_Activity.resizeimage.getWidth(), picture.getWidth());
		assertEquals(FaceChange_Activity.resizeimage.getHeight(), picture.getHeight());
		assertEquals(PHOTO, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));

		activity.findViewById(R.id.btnshare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The stream extra is a file URI whose path must lie in the save folder.
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(folder, shared.getParentFile());
		assertTrue(shared.length() > 0);
	}

	@Test
	public void colourPickedOnSpectrumPaintsBehindThePhoto() throws Exception {
		FaceChange_Activity activity = open("1");
		activity.findViewById(R.id.btnchangecolor).performClick();
		// android.R.id.content is the dialog's content frame; its child 0 is the picker view.
		View picker = ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		Bitmap shown = draw(picker);
		// The rendered pixel at (x,y) is spectrum pixel (x, y minus the 40 pixel strip), since the
		// spectrum is drawn below the strip.
		int x = shown.getWidth() / 3, y = shown.getHeight() * 3 / 4;
		touch(picker, MotionEvent.ACTION_DOWN, x, y);
		// Only the lift commits the colour and closes the dialog.
		touch(picker, MotionEvent.ACTION_UP, x, y);
		assertEquals(shown.getPixel(x, y), ((ColorDrawable) activity.findViewById(R.id.ownphoto).getBackground()).getColor());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
