/*
 * Shows the photo picked in Main_Activity, scaled to the screen and turned by its EXIF
 * orientation, lets the user stack sticker images on it, and saves or shares the result as a PNG.
 * onCreate wires everything: it decodes the photo into the static resizeimage, adds it to photoBg
 * inside a SandboxView as the first child, and groups drawables whose names reduce to one letter
 * once digits are removed into IDsMap. Tapping a pack fills the sticker gallery with one letter's
 * drawables, and tapping a sticker adds another SandboxView above the photo. Save and share both
 * go through SaveBackground, which snapshots photoBg, trims transparent edges and writes the file.
 */
package com.lorrivik.beautymakeup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaceChange_Activity extends Activity {
	/**
	 * Maps each sticker group letter to its drawable resource ids, filled at the end of onCreate;
	 * for example drawables a1 and a12 both land under "a".
	 */
	private HashMap<String, List<Integer>> IDsMap;
	Drawable images1;
	Gallery stickers_ga, packs_ga;
	Button share, save, fxbut, tattoo, changecolor;
	private Button undo;
	RelativeLayout rel, ownphoto;
	String ImagePath;
	/**
	 * Rotation in degrees (0, 90, 180 or 270) read from the photo's EXIF data and applied when the
	 * bitmap is decoded.
	 */
	float Orientation;
	final Context context = this;
	int currenteffect = 0;
	View v1, v2, v3;
	Uri uri;
	File isfile;
	String fileName1;
	String shareImageFileName;
	StringBuilder saveFolder;
	private InterstitialAd mInterstitial;
	int width, height;
	float maxResolution = 0;
	/**
	 * Target size of the photo on screen, set by getAspectRatio and read by
	 * getResizedOriginalBitmap, so getAspectRatio must run first.
	 */
	int imagewidth, imageheight;
	float degree = 45;
	private AdView mAdView;
	private FrameLayout photoBg;
	/**
	 * Static, so the decoded photo outlives this activity instance.
	 */
	public static  Bitmap resizeimage;

	/**
	 * Reads only the image bounds, without decoding pixels, and fits the photo to the display
	 * keeping its ratio. A landscape photo takes the full display width and a portrait or square
	 * one the full height; for example 4000x3000 on a 1080-wide display gives a ratio of about
	 * 1.333, so the result is 1080x810.
	 */
	private void getAspectRatio() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(Main_Activity.selectedImagePath, options);
		WindowManager wm = getWindowManager();
		float aspectRatio = (float) options.outWidth / options.outHeight;
		float newWidth, newHeight;
		if (aspectRatio > 1) {
			newWidth = wm.getDefaultDisplay().getWidth();
			newHeight = newWidth / aspectRatio;
		} else {
			newHeight = wm.getDefaultDisplay().getHeight();
			newWidth = newHeight * aspectRatio;
		}
		imagewidth = (int) newWidth;
		imageheight = (int) newHeight;
	}
	/**
	 * Reads the ImagePath field, not the filepath argument, so ImagePath must be set before this
	 * runs. Any unreadable file or any other tag value, including flipped orientations, yields 0.
	 */
	private float getImageOrientation(String filepath){
		int orientationtag=0;
		try {
			ExifInterface exif = new ExifInterface(ImagePath);
			orientationtag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		
		if(orientationtag==ExifInterface.ORIENTATION_ROTATE_90){
			return 90;
		}else if(orientationtag==ExifInterface.ORIENTATION_ROTATE_180){
			return 180;
		}else if(orientationtag==ExifInterface.ORIENTATION_ROTATE_270){
			return 270;
		}else{
		return 0;
		}
	}
	/**
	 * Picks a power-of-two sample size, decodes at that size, then scales to imagewidth x
	 * imageheight and rotates by Orientation. Returns null if the file cannot be opened for the
	 * bounds pass.
	 */
	public Bitmap getResizedOriginalBitmap() {
		BitmapFactory.Options options;
		int width_tmp, height_tmp;
		int scale = 1;
		try {
			// decode image size
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(ImagePath), null,
					options);
			width_tmp = options.outWidth;
			height_tmp = options.outHeight;
		} catch (FileNotFoundException e) {
			return null;
		}
		// Halves the tracked size until one more halving would reach imagewidth or less. For a
		// 4000-wide photo and imagewidth 1080: 2000 is still above 1080, so it halves once to 2000
		// with scale 2; then 1000 is at most 1080, so it decodes with inSampleSize 2.
		while (true) {
			if (width_tmp / 2 <= imagewidth) {
				// The factors are taken from the halved size, which is what the sampled decode is
				// expected to produce. In the example 1080/2000 = 0.54 brings the 2000-wide decode
				// down to 1080.
				float scaleWidth = ((float) imagewidth) / width_tmp;
				float scaleHeight = ((float) imageheight) / height_tmp;

				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inSampleSize = scale;
				options.inScaled = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// decode with inSampleSize
				try {
					Bitmap sourceBitmap = BitmapFactory.decodeStream(
							new FileInputStream(ImagePath), null, options);
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					// Rotation is applied after scaling, so for 90 or 270 degrees the final bitmap
					// has width and height swapped.
					matrix.postRotate(Orientation);
					return Bitmap.createBitmap(sourceBitmap, 0, 0,
							sourceBitmap.getWidth(), sourceBitmap.getHeight(),
							matrix, true);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
	}
	private void clearPhotoCache(){
			ownphoto.clearDisappearingChildren();
			ownphoto.destroyDrawingCache();
			System.gc();
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 30) {
        	clearPhotoCache();
        }
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facechange_activity);
		// Output folder is the external storage root plus the app name; SaveBackground creates it
		// on demand.
		saveFolder = new StringBuilder();
		saveFolder.append(Environment.getExternalStorageDirectory().toString())
				.append(File.separator).append(getString(R.string.app_name));
		rel = findViewById(R.id.home);
		ownphoto = findViewById(R.id.ownphoto);
		photoBg = findViewById(R.id.photoBg);
		stickers_ga = findViewById(R.id.ga);
		packs_ga = findViewById(R.id.packs_gallery);
		mAdView = findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());
		
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // Both galleries are shifted left by half the screen width through a negative left margin.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) stickers_ga.getLayoutParams();
        mlp.setMargins(-metrics.widthPixels / 2, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
        
        ViewGroup.MarginLayoutParams mlp1 = (ViewGroup.MarginLayoutParams) packs_ga.getLayoutParams();
        mlp1.setMargins(-metrics.widthPixels / 2, mlp1.topMargin, mlp1.rightMargin, mlp1.bottomMargin);

		tattoo = findViewById(R.id.btntatoo);
		save = findViewById(R.id.btnsave);
		share = findViewById(R.id.btnshare);
		changecolor = findViewById(R.id.btnchangecolor);
		undo = findViewById(R.id.btnundo);
		
		stickers_ga.setVisibility(View.GONE);
		packs_ga.setVisibility(View.GONE);

		Display display = getWindowManager().getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();

		maxResolution = width - 20;
		
		packs_ga.setAdapter(new ImageAdapter(true, null));
		
		// Order matters: ImagePath feeds getImageOrientation, and Orientation and
		// imagewidth/imageheight must be set before the bitmap is decoded.
		ImagePath = Main_Activity.selectedImagePath;
		Orientation = getImageOrientation( Main_Activity.selectedImagePath);
		getAspectRatio();
		resizeimage =getResizedOriginalBitmap();				
		photoView= new SandboxView(this,resizeimage);
		photoView.setEnabled(false);
		
		// The photo is added first, so it stays child 0 of photoBg, which undo relies on.
		photoBg.addView(photoView);
		
		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(getResources().getString(R.string.ads_interstitial));
		mInterstitial.loadAd(new AdRequest.Builder().build());
		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Loads a fresh ad after each close so the next save can show one.
				mInterstitial.loadAd(new AdRequest.Builder().build());
			}
		});
		changecolor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickEffect(v);
				showColorPickerDialog();
			}
		});
		tattoo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickEffect(v);
				packs_ga.setVisibility(View.VISIBLE);

			}
		});

		stickers_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (images1 != null) {
					images1 = null;
					System.gc();
				}
				
				photoBg.refreshDrawableState();
				ImageAdapter adapter = (ImageAdapter) (stickers_ga.getAdapter());
				// The tapped position indexes the sticker adapter's id list, which was chosen by
				// the last pack tap.
				Bitmap b = BitmapFactory.decodeResource(getResources(), adapter.Ids.get(position));
				SandboxView sticker = new SandboxView(FaceChange_Activity.this,b);
				photoBg.addView(sticker);
				stickers_ga.setVisibility(View.GONE);
				}
		});

		packs_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				ImageAdapter adapter = (ImageAdapter) (packs_ga.getAdapter());
				packs_ga.setVisibility(View.GONE);
				// The pack letter at the tapped position selects that letter's id list from IDsMap
				// for the sticker gallery.
				stickers_ga.setAdapter(new ImageAdapter(false, IDsMap.get(adapter.packs.get(position))));
				stickers_ga.setVisibility(View.VISIBLE);

			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				ClickEffect(v);
				String path = SaveBackground();
				if (path == null)
					return;
				File file = new File(path);
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/png");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				startActivity(Intent.createChooser(share, "Share Image"));

			}
		});
		
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickEffect(v);
				if (SaveBackground() == null) {
					Toast.makeText(FaceChange_Activity.this,"Image Save Failed", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(FaceChange_Activity.this,"Image Save Sucessfull", Toast.LENGTH_SHORT).show();
				if (mInterstitial.isLoaded()) {
					mInterstitial.show();
				}
			}
		});

		undo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickEffect(v);
				// Only sticker views above the photo are removed; with just the photo left, undo
				// does nothing.
				if(photoBg.getChildCount()>1){
					photoBg.removeViewAt(photoBg.getChildCount()-1);
				}
			}
		});

		// Scans every drawable field; a name that becomes a single letter once digits are stripped
		// joins that letter's group, while names such as pack_3 become pack_ and are skipped here.
		Field[] fields = R.drawable.class.getDeclaredFields();		
		IDsMap = new HashMap<String, List<Integer>>();
		for (Field field : fields) {
			String str = field.getName().replaceAll("\\d", "");
			if(str.length() == 1) {
				if(!IDsMap.containsKey(str))
					IDsMap.put(str, new ArrayList<Integer>());
				IDsMap.get(str).add(getResources().getIdentifier(field.getName(), "drawable", context.getPackageName()));
			}
		}
	}


	/**
	 * Snapshots photoBg, trims transparent borders, writes a timestamped PNG into saveFolder and
	 * returns its full path, or null if the file cannot be opened.
	 */
	public String SaveBackground() {
		
		photoBg.invalidate();
		photoBg.setDrawingCacheEnabled(true);
		photoBg.buildDrawingCache();
		// The drawing cache is copied because turning the cache off below destroys the cached
		// bitmap.
		Bitmap mbitmap = Bitmap.createBitmap(Bitmap.createBitmap(photoBg.getDrawingCache()));
		Bitmap bitmap = CropBitmapTransparency(mbitmap);
		photoBg.setDrawingCacheEnabled(false);
		FileOutputStream fos = null;
		File sdCardDir = new File(saveFolder.toString());
		if (!sdCardDir.isDirectory()) {
			// mkdir creates only the last folder level, so the parent storage directory must
			// already exist.
			sdCardDir.mkdir();
		}
		String fileName="Face_Change_" + System.currentTimeMillis()	+ ".png";
		try {
			fos = new FileOutputStream(new File(sdCardDir, fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		StringBuilder s = new StringBuilder();
		s.append(saveFolder.toString()).append(File.separator).append(fileName);
		try {
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Registers the new file with the media scanner so gallery apps can list it.
		MediaScannerConnection.scanFile(FaceChange_Activity.this,new String[] { s + "" }, null,new MediaScannerConnection.OnScanCompletedListener() {

					public void onScanCompleted(String path, Uri uri) {
					}
				});
		return s + "";
	}

	 private void showColorPickerDialog() {
     ColorPickerDialog colorPickerDialog = new ColorPickerDialog(FaceChange_Activity.this, Color.WHITE, new ColorPickerDialog.OnColorSelectedListener() {
         @Override
         public void onColorSelected(int color) {
             ownphoto.setBackgroundColor(color);
         }
     });
     colorPickerDialog.show();
 }

	/**
	 * Finds the bounding box of every pixel with nonzero alpha and returns that region, or null
	 * when all pixels are fully transparent. For a 10x10 bitmap with visible pixels only at (2,3)
	 * and (5,7), the box is x 2..5 and y 3..7, so a 4x5 bitmap is cut starting at (2,3).
	 */
	Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
		int minX = sourceBitmap.getWidth();
		int minY = sourceBitmap.getHeight();
		int maxX = -1;
		int maxY = -1;
		int[] pixels = new int[sourceBitmap.getWidth()*sourceBitmap.getHeight()];  
		sourceBitmap.getPixels(pixels, 0, sourceBitmap.getWidth(),  
		        0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());  
		int i = 0;
		for (int y = 0; y < sourceBitmap.getHeight(); y++) {
			for (int x = 0; x < sourceBitmap.getWidth(); x++) {
				// Pixels are ARGB ints in row order, so the top byte is alpha and i equals y times
				// width plus x.
				if (((pixels[i] >> 24) & 0xFF )> 0) {
					if (x < minX)
						minX = x;
					if (x > maxX)
						maxX = x;
					if (y < minY)
						minY = y;
					if (y > maxY)
						maxY = y;
				}
				i++;
			}
		}
		if ((maxX < minX) || (maxY < minY)) {
			return null;
		}
		return Bitmap.createBitmap(sourceBitmap, minX, minY,
				(maxX - minX) + 1, (maxY - minY) + 1);
	}
	
	/**
	 * Shrinks the view to 95% around its center over 100 ms, then the listener starts the reverse
	 * animation to grow it back.
	 */
	private void ClickEffect(View v) {
		ScaleAnimation scale1 = new ScaleAnimation(1f, 0.95f, 1f, 0.95f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		final ScaleAnimation scale2 = new ScaleAnimation(0.95f,1f, 0.95f, 1f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale1.setDuration(100);
		scale2.setDuration(100);
		v.startAnimation(scale1);
		scale1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.startAnimation(scale2);
			}
		});

	}

	/**
	 * Serves either pack thumbnails or one pack's stickers as 200x200 image views.
	 */
	class ImageAdapter extends BaseAdapter {
		boolean isPacks;
		List<String> packs;
		List<Integer> Ids;
		public ImageAdapter(boolean packs, List<Integer> ids) {
			isPacks = packs;
			Ids = ids;
			// In pack mode the ids argument is ignored: single-letter names give the pack letters,
			// kept once each in field order, and names containing pack_ give the images.
			if(isPacks) {
				Field[] fields = R.drawable.class.getDeclaredFields();		
				this.packs = new ArrayList<String>();
				this.Ids = new ArrayList<Integer>();
				for (Field field : fields) {
					String str = field.getName().replaceAll("\\d", "");
					if(str.length() == 1) {
						if(!this.packs.contains(str))
							this.packs.add(str);
					}
					else if (str.contains("pack_"))
						this.Ids.add(getResources().getIdentifier(field.getName(), "drawable", getPackageName()));
				}
			}
		}

		public int getCount() {
			// In pack mode the count comes from the letters, while getView takes images from Ids
			// by the same position.
			return isPacks?packs.size():Ids.size();
		}

		public Object getItem(int position) {
			// Item and id are both just the position; click handlers look up data through the
			// adapter fields instead.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call; convertView is not reused.
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(Ids.get(position));
			imageView.setLayoutParams(new Gallery.LayoutParams(200, 200));
			return imageView;
		}
	}
	/**
	 * The SandboxView holding the base photo, always the first child of photoBg.
	 */
	View photoView;
	
}
