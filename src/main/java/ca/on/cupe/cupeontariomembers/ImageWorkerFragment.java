/*
 * Decodes an image from a content Uri at reduced size on a background thread, resizes it either to
 * fit inside a box or to a cropped thumbnail, writes it as a JPEG into the app's private files
 * directory, and reports the saved path to a callback. thumbnail and scale each pack their
 * arguments into an ImageWorkerInfo and start a new ImageWorkerTask on the shared thread pool, so
 * several jobs can run at once. The task calls decodeSampledBitmap, which relies on
 * calculateInSampleSize, and then storeImage. It hands the same ImageWorkerInfo to onPostExecute
 * on the main thread, and the callback gets null when decoding or writing fails.
 */
package ca.on.cupe.cupeontariomembers;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ImageWorkerFragment extends Fragment {
	private static final String TAG = "ImageWorkerFragment";

	public ImageWorkerTask thumbnail(Uri uri, String filename, int width, int height,
			OnImageWorkerFinished listener) {
		ImageWorkerTask task = new ImageWorkerTask(this);
		ImageWorkerInfo info = new ImageWorkerInfo(uri, filename, width, height, listener, ImageWorkerInfo.Type.Thumbnail);
		// executeOnExecutor returns the task itself, so the cast gives the caller a handle to the
		// running job.
		return (ImageWorkerTask) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info);
	}

	public ImageWorkerTask scale(Uri uri, String filename, int width, int height,
			OnImageWorkerFinished listener) {
		ImageWorkerTask task = new ImageWorkerTask(this);
		ImageWorkerInfo info = new ImageWorkerInfo(uri, filename, width, height, listener, ImageWorkerInfo.Type.Scale);
		return (ImageWorkerTask) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retain this fragment across configuration changes.
		setRetainInstance(true);
	}

	/**
	 * Invoked on the main thread when a job ends, with the absolute path of the saved file, or
	 * null when no file was written.
	 */
	public static abstract class OnImageWorkerFinished {
		abstract void onFinished(String imagePath);
	}
	
	private static class ImageWorkerTask extends AsyncTask<ImageWorkerInfo, Void, ImageWorkerInfo> {
		private static final String TAG = "ImageWorkerTask";
		private final WeakReference<ImageWorkerFragment> mFragmentReference;
		
		public ImageWorkerTask(ImageWorkerFragment fragment) {
			mFragmentReference = new WeakReference<>(fragment);
		}

		@Override
		protected ImageWorkerInfo doInBackground(ImageWorkerInfo... params) {
			ImageWorkerInfo info = params.length > 0 ? params[0] : null;
			if (info == null)
				return null;
			
			// Load original image
			Bitmap bitmap = decodeSampledBitmap(info.mUri, info.mWidth, info.mHeight);
			// Returning info with mImagePath still null makes onPostExecute report null to the
			// listener instead of skipping it.
			if (bitmap == null) {
				Log.e(TAG, "Error decoding bitmap");
				return info;
			}

			// Transform bitmap
			if (info.mType == ImageWorkerInfo.Type.Scale) {
				// Scale image maintaining aspect ratio
				double ratio_width = (double)info.mWidth / bitmap.getWidth();
				double ratio_height = (double)info.mHeight / bitmap.getHeight();
				// Taking the smaller ratio keeps both sides inside the box: a 1000x750 bitmap with
				// an 800x800 target gives ratios 0.8 and about 1.07, so the scale is 0.8 and the
				// result is 800x600.
				double scale = Math.min(ratio_width, ratio_height);
				// A scale of 1 or more means the bitmap already fits, so it is never enlarged.
				if (scale < 1) {
					int scaledWidth = (int) Math.round(bitmap.getWidth() * scale);
					int scaledHeight = (int) Math.round(bitmap.getHeight() * scale);
					bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
				}
			} else if (info.mType == ImageWorkerInfo.Type.Thumbnail) {
				// extractThumbnail scales and center-crops to exactly width by height, so the
				// source's aspect ratio is not kept.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, info.mWidth, info.mHeight);
			}

			// Save image to file
			info.mImagePath = storeImage(bitmap, info.mFilename, Bitmap.CompressFormat.JPEG, 100);
			return info;
		}
		
		@Override
		protected void onPostExecute(ImageWorkerInfo info) {
			// Runs on the main thread, so the listener may update views directly.
			if (info.mCallback != null)
				info.mCallback.onFinished(info.mImagePath);
		}
	}

	/**
	 * Carries a job's inputs into the task and its output path back out; one instance travels from
	 * thumbnail or scale through doInBackground to onPostExecute.
	 */
	private static class ImageWorkerInfo {
		public Uri mUri = null;
		public String mFilename = null;
		public int mWidth = 0;
		public int mHeight = 0;
		public Type mType = Type.Thumbnail;
		public String mImagePath = null;
		public OnImageWorkerFinished mCallback;
		enum Type { Scale, Thumbnail };
		
		ImageWorkerInfo(Uri uri, String filename, int width, int height, OnImageWorkerFinished listener, Type type) {
			mUri = uri;
			// Without a filename, a name is built from IMG_ and the current time in milliseconds;
			// storeImage adds the extension later.
			mFilename = (filename != null) ? filename : "IMG_" + System.currentTimeMillis();
			mWidth = width;
			mHeight = height;
			mCallback = listener;
			mType = type;
		}
	}

	/**
	 * Returns null when the Uri cannot be opened or decoded; errors are logged, not thrown. The
	 * bounds-only pass fills outWidth and outHeight, which calculateInSampleSize turns into a
	 * power-of-two subsampling factor, so large sources are decoded at reduced resolution.
	 */
	public static Bitmap decodeSampledBitmap(Uri uri, int reqWidth, int reqHeight) {
		InputStream stream;
		Bitmap bitmap = null;
		
		// Determine dimensions of original image
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			// The stream is opened twice: once for the bounds, once for the contents
			stream = App.getContext().getContentResolver().openInputStream(uri);
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			stream = App.getContext().getContentResolver().openInputStream(uri);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
		} catch (Exception e) {
			Log.e(TAG, "Error decoding stream: " + e.getMessage());
		}
		
		return bitmap;
	}
	
	/**
	 * Doubles the factor while halving once more would still leave both dimensions above the
	 * request. For a 4000x3000 image and an 800x600 request, the halves are 2000 and 1500. The
	 * factor goes from 1 to 2 and then to 4, since 1000 exceeds 800 and 750 exceeds 600. It stops
	 * at 4 because 500 no longer exceeds 800, and decoding yields about 1000x750. Returns 1 when
	 * neither dimension exceeds the request.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// Calculate the largest inSampleSize value that is a power of 2 and keeps 
			// both height and width larger than the requested height and width.
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
	
    /**
     * Writes the bitmap into the app-private files directory as filename plus .png for PNG or .jpg
     * for any other format, replacing a file of that name. Returns its absolute path, or null if
     * an exception is thrown while writing.
     */
    public static String storeImage(Bitmap imageData, String filename, Bitmap.CompressFormat format, int quality) {
        String imagePath = null;
        FileOutputStream fos = null;
    	try {
            String filenameWithExtension = filename + ((format == Bitmap.CompressFormat.PNG) ? ".png" : ".jpg");
            fos = App.getContext().openFileOutput(filenameWithExtension, Context.MODE_PRIVATE);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            imageData.compress(format, quality, bos);
            bos.flush();
            bos.close();
            fos.close();
        	File path = App.getContext().getFilesDir();
        	// File.toURI ends a directory's path with a slash, so the file name is appended
        	// directly.
        	imagePath = path.toURI().getPath() + filenameWithExtension;
        } catch (Exception e) {
            Log.e(TAG, "Error writing bitmap to file: " + e.getMessage());
            // A failed write leaves the file open; closing it releases the descriptor.
            try {
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
        }
        return imagePath;
    }
}
