package ca.on.cupe.cupeontariomembers;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.io.File;

/**
 * The photo is taken by the camera app, scaled by ImageWorkerFragment, then uploaded. The outcome,
 * failures before the upload included, is reported through onSendFormComplete.
 */
public class SendFormActivity extends FragmentActivity
{
	private static final String TAG = "SendFormActivity";

	// Maximum dimension of photo
	private static final int IMAGE_MAX_SIZE = 200;

	// The name of the Java system property that replaces the default upload address
	private static final String FORM_UPLOAD_URL = "cupe.upload.url";
	private static final String DEFAULT_FORM_UPLOAD_URL = "https://uploads.example/app/form_upload.php";

	// The authentication token we use to upload the file
	private static final String AUTH_TOKEN = "YOUR_AUTH_TOKEN";

	// Tag of the fragment that scales photos in the background
    private static final String IMAGE_WORKER_FRAGMENT = "IMAGE_WORKER_FRAGMENT";
    private ImageWorkerFragment mImageWorkerFragment;

	// The camera takes a full-size JPEG file locally, which we then scale
	// and upload
	private static final int REQUEST_CAMERA = 101;

	// Keys for preserving state
	private static final String STATE_CAMERA_FILE = "STATE_CAMERA_FILE";

	private File mCameraFile;
	private File mScaledPhoto;


	protected void onSendFormComplete(boolean success) {
		// An empty implementation for derived classes to override
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        FragmentManager fm = getFragmentManager();
        // After recreation, the worker is found by its tag instead of being added again, so only
        // one instance exists.
        mImageWorkerFragment = (ImageWorkerFragment)fm.findFragmentByTag(IMAGE_WORKER_FRAGMENT);

        // If the Fragment is non-null, then it is currently being
        // retained across a configuration change.
        if (mImageWorkerFragment == null) {
            mImageWorkerFragment = new ImageWorkerFragment();
            // The add goes ahead even if state was already saved, in which case it may be lost on
            // restore.
            fm.beginTransaction().add(mImageWorkerFragment, IMAGE_WORKER_FRAGMENT).commitAllowingStateLoss();
        }

		// Restore state
		if (savedInstanceState != null) {
			// This activity may be destroyed while the camera app runs. Restoring mCameraFile lets
			// onActivityResult locate the photo.
			mCameraFile = (File)savedInstanceState.getSerializable(STATE_CAMERA_FILE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putSerializable(STATE_CAMERA_FILE, mCameraFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// When the camera activity completes, get the resulting photo and
		// proceed with the upload procedure.
		if (requestCode == REQUEST_CAMERA) {
			if (resultCode == Activity.RESULT_OK) {
	            Uri imageUri = Uri.fromFile(mCameraFile);
	            // Both bounds are IMAGE_MAX_SIZE, which is 200.
	            mImageWorkerFragment.scale(imageUri, "app_form_resize", IMAGE_MAX_SIZE, IMAGE_MAX_SIZE, new ImageWorkerFragment.OnImageWorkerFinished() {
					@Override
					void onFinished(String path) {
						doUploadFile(path);
					}
	            });
			} else {
				// A cancelled or failed capture is reported as failure.
				onSendFormComplete(false);
			}
		}
	}

	private void doUploadFile(String path) {
		// A null path from the scaler means scaling failed, so nothing is uploaded.
		if (path == null) {
			onSendFormComplete(false);
		} else {
			File imageFile = new File(path);
			
			// Start upload
			final ProgressDialog progressDlg = new ProgressDialog(this);
			progressDlg.setMessage(getString(R.string.upload_file_progress_dlg_message));
			progressDlg.setIndeterminate(true);
			// The dialog cannot be cancelled. It is dismissed only in the upload callback, which
			// runs on both success and error.
			progressDlg.setCancelable(false);
			progressDlg.show();
			Ion.with(this)
				.load(System.getProperty(FORM_UPLOAD_URL, DEFAULT_FORM_UPLOAD_URL))
				.setMultipartParameter("authToken", AUTH_TOKEN)
				.setMultipartFile("file", imageFile)
				.asString()
				.withResponse()
		    	.setCallback(new FutureCallback<Response<String>>() {
		        	@Override
		        	public void onCompleted(Exception e, Response<String> response) {
		    			progressDlg.dismiss();
		    			Log.d(TAG, "File upload response: " + (e == null ? response.getResult() : null));
		    			// A network error gives no response; a server error answers with a status
		    			// outside 2xx.
		    			onSendFormComplete(e == null && response.getException() == null
		    					&& response.getHeaders().code() / 100 == 2);
		        	}
		    	});
		}
	}

	/**
	 * Bring up the camera app to get a new picture to send.
	 */
	protected void promptSendForm()
	{
		// Create intent to take a picture and return control to the calling
		// application
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// When the photo is taken, return to this app via onActivityResult()
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The file name is fixed, so each capture overwrites the previous photo.
		mCameraFile = new File(dir, "app_form.jpg");
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));

	    // The result arrives in onActivityResult with REQUEST_CAMERA.
	    startActivityForResult(intent, REQUEST_CAMERA);
	}

}
