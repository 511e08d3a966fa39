/*
 * Shows one photo set's photos as a grid of thumbnails loaded with Ion, filled from the local
 * database and reloaded when a database-change broadcast for the photos table arrives. The adapter
 * is built in onCreate so onCreateView can bind it to the grid at once. The receiver is registered
 * only between onResume and onPause; it reloads the adapter on a change and shows an error in the
 * empty view when a fetch fails. Tapping a cell opens PhotoActivity at that position.
 */
package ca.on.cupe.cupeontariomembers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class PhotoSetFragment extends Fragment
		implements AdapterView.OnItemClickListener {
	private static final String TAG = "PhotoSetFragment";
	private static final String ARG_PHOTOSET_ID = "ARG_PHOTOSET_ID";
	private PhotoSetAdapter mAdapter;
	private GridView mGridView;
	private String mPhotoSetId;
	
	/**
	 * Only broadcasts whose TABLE_CHANGED extra is photos are handled. A change reloads the list
	 * with the same query as onCreate, and clear followed by addAll replaces the adapter's
	 * contents before the grid redraws.
	 */
	private BroadcastReceiver mDatabaseChangeListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String table = intent.getStringExtra("TABLE_CHANGED");
			if (table.equals("photos")) {
				if (intent.getAction().equals("BROADCAST_DATABASE_CHANGED")) {
					Log.d(TAG, "Received photos table change broadcast");
					Database db = Database.getHelper();
					ArrayList<Photo> photos = db.getPhotos(mPhotoSetId, 0);
					mAdapter.clear();
					mAdapter.addAll(photos);
					mAdapter.notifyDataSetChanged();
				} else if (intent.getAction().equals("BROADCAST_SERVER_FETCH_FAILED")) {
					Log.d(TAG, "Received photos fetch failed broadcast");
					// The error text is only visible while the grid holds no items, because it
					// sets the grid's empty view.
					setEmptyText(getString(R.string.empty_list_error));
				}
			}
		}
	};

	/**
	 * Returns a new instance of this fragment for the given photoset id.
	 */
	public static PhotoSetFragment newInstance(String photosetId) {
		PhotoSetFragment f = new PhotoSetFragment();

		// Supply photoset id input as an argument.
		Bundle args = new Bundle();
		args.putString(ARG_PHOTOSET_ID, photosetId);
		f.setArguments(args);

		return f;
	}

	/**
	 * The fragment must be created through newInstance, since the photo set id is read from its
	 * arguments. A server refresh starts only when the network is available.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "PhotoSetFragment onCreate");

		// Retrieve photo set id from arguments
		mPhotoSetId = getArguments().getString(ARG_PHOTOSET_ID);

		// Fetch photos in this photo set from database
		Database db = Database.getHelper();
		ArrayList<Photo> photos = db.getPhotos(mPhotoSetId, 0);
		
		// Create adapter for photo list
		mAdapter = new PhotoSetAdapter(getActivity(), photos);

		// Refresh photoset from server
		if (App.isNetworkAvailable())
			App.fetchPhotoSet(getActivity(), mPhotoSetId);

		// Get photoset info from database for title text
		PhotoSet photoset = db.getPhotoSet(mPhotoSetId);
		if (photoset != null)
			getActivity().setTitle(photoset.getTitle());
	}

	/**
	 * Pairs with onPause so the receiver only runs while the fragment is in the foreground;
	 * broadcasts sent while it is paused are not delivered to it.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Register for database change broadcasts
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_DATABASE_CHANGED");
		filter.addAction("BROADCAST_SERVER_FETCH_FAILED");
		LocalBroadcastManager.getInstance(App.getContext())
			.registerReceiver(mDatabaseChangeListener, filter);
	}

	@Override
	public void onPause() {
		// Unregister for database change broadcasts
		LocalBroadcastManager.getInstance(App.getContext())
			.unregisterReceiver(mDatabaseChangeListener);
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_photoset, container, false);
		
		mGridView = (GridView) v.findViewById(R.id.grid);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

		// Set empty list view
		View emptyView = v.findViewById(android.R.id.empty);
		mGridView.setEmptyView(emptyView);
		// The empty view starts with a loading message when a fetch can run, or a no-network
		// message otherwise; the receiver may later replace it with an error.
		if (App.isNetworkAvailable())
			setEmptyText(getString(R.string.empty_list_loading));
		else
			setEmptyText(getString(R.string.empty_list_no_network));

		return v;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position indexes the list from getPhotos(mPhotoSetId, 0), the same query
		// PhotoActivity runs, so it picks the tapped photo while the database is unchanged in
		// between.
		PhotoActivity.startActivity(getActivity(), mPhotoSetId, position);
	}

	/**
	 * Returns early when called before onCreateView has created the grid. The layout's
	 * android.R.id.empty view must be a TextView for the cast to succeed.
	 */
	public void setEmptyText(CharSequence emptyText) {
		if (mGridView == null) {
			Log.e(TAG, "setEmptyText called while GridView is null");
			return;
		}
		TextView emptyView = (TextView) mGridView.getEmptyView();
		emptyView.setText(emptyText);
	}

	/**
	 * This custom {@link ArrayAdapter} is used to set up the photo view for every
	 * photo in a photo set.
	 */
	public static class PhotoSetAdapter extends ArrayAdapter<Photo> {
		/**
		 * The adapter holds the list passed in, so clear and addAll in the receiver change that
		 * same list.
		 */
		public PhotoSetAdapter(Context context, ArrayList<Photo> photos) {
			super(context, R.layout.item_photo, photos);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Photo photo = getItem(position);
			ViewHolder viewHolder;
			// A recycled view reuses the ImageView stored in its tag, which avoids a findViewById
			// call for each cell.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.item_photo, parent, false);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Find thumbnail photo url
			String imageUrl;
			// Picks the smallest available size for a grid cell, taking a positive height as a
			// sign that the size exists, and falls back to the original image when no other size
			// has one.
			if (photo.getHeight_s() > 0) {
				imageUrl = photo.getUrl_s();
			} else if (photo.getHeight_m() > 0) {
				imageUrl = photo.getUrl_m();
			} else if (photo.getHeight_l() > 0) {
				imageUrl = photo.getUrl_l();
			} else {
				imageUrl = photo.getUrl_o();
			}
			
			// centerCrop fills the cell and crops the edges, and the error drawable is shown if
			// loading fails.
			Ion.with(viewHolder.image)
				.error(R.drawable.error_image).centerCrop()
				.load(imageUrl);

			return convertView;
		}

		private static class ViewHolder {
			ImageView image;
		}
	}
}
