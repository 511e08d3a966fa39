package ca.on.cupe.cupeontariomembers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ShareActionProvider;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

/**
 * Swipeable full-screen pager over every photo in one photo set, opened at the position passed in
 * the intent.
 */
public class PhotoActivity extends FragmentActivity {
	private static final String TAG = "PhotoActivity";
	/**
	 * These extra keys must match the ones written by startActivity below.
	 */
	private static final String EXTRA_PHOTOSET_ID = "EXTRA_PHOTOSET_ID";
	private static final String EXTRA_PHOTO_POSITION = "EXTRA_PHOTO_POSITION";
	private PhotoPagerAdapter mAdapter;
	private ViewPager mPager;
	private ShareActionProvider mShareActionProvider;
	private Photo mCurrentPhoto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		// Initialize the action bar
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Retrieve photo set id and photo position from parent activity
		String photoSetId = getIntent().getStringExtra(EXTRA_PHOTOSET_ID);
		int photoPos = getIntent().getIntExtra(EXTRA_PHOTO_POSITION, 0);

		// Retrieve the photo set's photos from the database
		Database db = Database.getHelper();
		// Must load the list in the same order as PhotoSetFragment's grid, because the grid
		// position is used as an index into this list.
		final ArrayList<Photo> photos = db.getPhotos(photoSetId, 0);
		if (photos.size() == 0 || photoPos >= photos.size()) {
			Log.e(TAG, "No photos or invalid photo index for photoset: " + photoSetId);
			finish();
			return;
		}
		// Set before the menu is built, so onCreateOptionsMenu has a photo for the first share
		// intent.
		mCurrentPhoto = photos.get(photoPos);
		
		// Set view title as photo title
		setTitle(mCurrentPhoto.getTitle());

		// Create FragmentPagerAdapter
		mAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photos);
		
		// Set pager adapter to view
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Log.d(TAG, "onPageSelected("+position+")");
				// Pager positions index the same list that was handed to the adapter.
				mCurrentPhoto = photos.get(position);
				setTitle(mCurrentPhoto.getTitle());
				setSharePhoto(mCurrentPhoto);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) { }

			@Override
			public void onPageScrollStateChanged(int state) { }
		});
		// The title and current photo were already set above. onPageSelected fires only when the
		// item actually changes, so position 0 produces no callback.
		mPager.setCurrentItem(photoPos);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo, menu);

		// Get ActionProvider object from menu
		MenuItem shareItem = menu.findItem(R.id.menu_item_share);
		// Stays null until the menu is created; setSharePhoto logs and skips in that case.
		mShareActionProvider = (ShareActionProvider) shareItem.getActionProvider();

		// Set initial share intent on get share action provider
		setSharePhoto(mCurrentPhoto);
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
	
	/**
	 * Each call logs a PhotoView analytics event and replaces both the share intent and its
	 * listener. The shared text is the original-size URL.
	 */
	private void setSharePhoto(final Photo photo) {
		if (mShareActionProvider == null) {
			Log.e(TAG, "ShareActionProvider not yet initialized");
		} else {
			App.analyticsEvent("PhotoView", photo.getTitle(), photo.getUrl_o());
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, photo.getTitle());
			sendIntent.putExtra(Intent.EXTRA_TEXT, photo.getUrl_o());
			sendIntent.setType("text/plain");
			mShareActionProvider.setShareIntent(sendIntent);
			mShareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
				@Override
				public boolean onShareTargetSelected(ShareActionProvider source,
						Intent intent) {
					Log.d(TAG, "Photo shared: " + photo.getUrl_o());
					App.analyticsEvent("PhotoShare", photo.getTitle(), photo.getUrl_o());
					// Returning false lets the provider go on and launch the chosen target.
					return false;
				}
			});
		}
	}

	public static void startActivity(Activity activity, String photoSetId, int photoPos) {
		Intent intent = new Intent(activity, PhotoActivity.class);
		intent.putExtra(EXTRA_PHOTOSET_ID, photoSetId);
		intent.putExtra(EXTRA_PHOTO_POSITION, photoPos);
		activity.startActivity(intent);
	}
	
	/**
	 * A fragment containing a photo view.
	 */
	public static class PhotoFragment extends Fragment {
		String mPhotoId;
		
		/**
		 * Returns a new instance of this fragment for the given photo id.
		 */
		static PhotoFragment newInstance(String photoId) {
			PhotoFragment f = new PhotoFragment();
			// Supply photo id input as an argument.
			Bundle args = new Bundle();
			args.putString("photoId", photoId);
			f.setArguments(args);
			return f;
		}

		/**
		 * When creating, retrieve this instance's photo id from its arguments.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Falls back to an empty id when the fragment was created without arguments.
			mPhotoId = getArguments() != null ? getArguments().getString("photoId") : "";
		}

		/**
		 * The Fragment's UI is just a simple photo view.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_photo, container, false);

			// Get photo from database using the id
			Database db = Database.getHelper();
			Photo photo = db.getPhoto(mPhotoId);
			if (photo == null) {
				Log.e(TAG, "Photo not found: " + mPhotoId);
				// A missing photo closes the whole activity, not just this page.
				getActivity().finish();
				return v;
			}
			
			// Find largest photo url
			String imageUrl;
			// Prefers large, then medium, then original. A height of 0 means that size is absent.
			if (photo.getHeight_l() > 0) {
				imageUrl = photo.getUrl_l();
				Log.d(TAG, "photo size: large");
			} else if (photo.getHeight_m() > 0) {
				imageUrl = photo.getUrl_m();
				Log.d(TAG, "photo size: medium");
			} else {
				imageUrl = photo.getUrl_o();
				Log.d(TAG, "photo size: original");
			}

			// Load photo image
			ImageView image = (ImageView)v.findViewById(R.id.image);
			Ion.with(image)
				.error(R.drawable.error_image)
				.fitCenter()
				.load(imageUrl);

			return v;
		}
	}

	/**
	 * Implementation of {@link FragmentStatePagerAdapter} that returns a
	 * fragment containing the photo for each page.
	 */
	public static class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * This is the activity's own list, also read by its page listener.
		 */
		private ArrayList<Photo> mPhotos;
		
		/**
		 * Returns a new instance of this adapter for the given photo set.
		 */
		public PhotoPagerAdapter(FragmentManager fm, ArrayList<Photo> photos) {
			super(fm);
			mPhotos = photos;
		}

		@Override
		public int getCount() {
			return (mPhotos != null) ? mPhotos.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			PhotoFragment f = null;
			// A position past the end of the list yields null.
			if (position < mPhotos.size()) {
				f = PhotoFragment.newInstance(mPhotos.get(position).getId());
			}
			return f;
		}
	}
}
