package ca.on.cupe.cupeontariomembers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ShareActionProvider;

/**
 * Shows the photo grid for one photo set, with a share action for the set's URL.
 */
public class PhotoSetActivity extends FragmentActivity {
	private static final String TAG = "PhotoSetActivity";
	/**
	 * Must match the key written by startActivity below.
	 */
	private static final String EXTRA_PHOTOSET_ID = "EXTRA_PHOTOSET_ID";
	private PhotoSet mPhotoSet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoset);

		// Enable UP button in action bar
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Retrieve photoset id from parent activity and retrieve photoset from database
		String photoSetId = getIntent().getStringExtra(EXTRA_PHOTOSET_ID);
		Database db = Database.getHelper();
		mPhotoSet = db.getPhotoSet(photoSetId);
		
		// This class can't run without photoset information
		if (mPhotoSet == null) {
			Log.e(TAG, "Photoset not found: " + photoSetId);
			finish();
			// Return so that no setup runs on an activity that is finishing.
			return;
		}
		
		// Set view title as photoset title
		setTitle(mPhotoSet.getTitle());
		
		// Only on first creation. After recreation the fragment manager restores the existing
		// fragment, and adding another would stack a second grid.
		if (savedInstanceState == null) {
			// Add the SetFragment to the activity, with the photoset id from the parent activity
			getSupportFragmentManager().beginTransaction()
				.add(R.id.container, PhotoSetFragment.newInstance(mPhotoSet.getId()))
				.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_set, menu);
		
		// Get ShareActionProvider object from menu and set initial share intent
		MenuItem item = menu.findItem(R.id.menu_item_share);
		// Any failure while building the share action is only logged; the menu is still shown.
		try {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, mPhotoSet.getTitle());
			sendIntent.putExtra(Intent.EXTRA_TEXT, mPhotoSet.getShareUrl());
			sendIntent.setType("text/plain");
			ShareActionProvider share = (ShareActionProvider) item.getActionProvider();
			share.setShareIntent(sendIntent);
			share.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
				@Override
				public boolean onShareTargetSelected(ShareActionProvider source,
						Intent intent) {
					Log.d(TAG, "PhotoSet shared: " + mPhotoSet.getTitle());
					App.analyticsEvent("PhotoSetShare", mPhotoSet.getTitle(), mPhotoSet.getShareUrl());
					// Returning false lets the provider launch the chosen target.
					return false;
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "Failed starting photoset sharing intent: " + e.getMessage());
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	public static void startActivity(Activity activity, String photosetId) {
		Intent intent = new Intent(activity, PhotoSetActivity.class);
		intent.putExtra(EXTRA_PHOTOSET_ID, photosetId);
		activity.startActivity(intent);
	}
}
