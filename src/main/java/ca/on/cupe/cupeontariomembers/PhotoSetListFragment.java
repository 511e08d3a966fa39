/*
 * Shows the photosets stored in the local database as a clickable list, with a thumbnail, title
 * and photo count per row. onCreate fills the adapter from the database and asks the app to fetch
 * the list from the server when a network is available. While the fragment is resumed, a local
 * broadcast receiver reloads the adapter when the photosets table changes, or shows an error
 * message when the server fetch fails. onCreateView attaches the adapter and the empty-view text,
 * and a tap opens the chosen photoset and records an analytics event.
 */
package ca.on.cupe.cupeontariomembers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class PhotoSetListFragment extends Fragment
	implements AdapterView.OnItemClickListener
{
	private static final String TAG = "PhotoSetListFragment";

	private AbsListView mListView;
	private PhotoSetListAdapter mAdapter;

	// Listen for broadcasts from the app indicating changes to the local
	// database. Based on the change, update the list of photosets.
	private BroadcastReceiver mDatabaseChangeListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts for other tables are ignored; the table extra is checked before the
			// action is.
			if (intent.getStringExtra("TABLE_CHANGED").equals("photosets")) {
				if (intent.getAction().equals("BROADCAST_DATABASE_CHANGED")) {
					Log.d(TAG, "Received photosets table change broadcast");
					// The whole list is replaced instead of merged, so rows removed from the table
					// also disappear from the list.
					ArrayList<PhotoSet> photosets = Database.getHelper().getPhotoSets(0);
					mAdapter.clear();
					mAdapter.addAll(photosets);
					mAdapter.notifyDataSetChanged();
				}
				else if (intent.getAction().equals("BROADCAST_SERVER_FETCH_FAILED")) {
					Log.d(TAG, "Received photosets fetch failed broadcast");
					// The empty view is only visible while the adapter has no rows, so a failed
					// fetch leaves any photosets already listed on screen.
					setEmptyText(getString(R.string.empty_list_error));
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "PhotoSetListFragment onCreate");

		// The adapter is built here, before any view exists, because onCreateView expects mAdapter
		// to be ready to attach.
		ArrayList<PhotoSet> photosets = Database.getHelper().getPhotoSets(0);
		mAdapter = new PhotoSetListAdapter(getActivity(), photosets);

		// Without a network no refresh is requested, and the list shows only what the database
		// already holds.
		if (App.isNetworkAvailable())
			App.fetchPhotoSetList(getActivity());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Listen for database changes
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_DATABASE_CHANGED");
		filter.addAction("BROADCAST_SERVER_FETCH_FAILED");
		// This registration is paired with the unregister in onPause, so the receiver touches the
		// adapter and views only while the fragment is resumed.
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(mDatabaseChangeListener, filter);
	}

	@Override
	public void onPause() {
		// Stop listening for database changes
		LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(mDatabaseChangeListener);
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_photoset_list, container, false);

		mListView = (AbsListView)view.findViewById(android.R.id.list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		View emptyView = view.findViewById(android.R.id.empty);
		mListView.setEmptyView(emptyView);

		// This is the starting text; a later fetch-failed broadcast replaces it with the error
		// message.
		if (App.isNetworkAvailable())
			setEmptyText(getString(R.string.empty_list_loading));
		else
			setEmptyText(getString(R.string.empty_list_no_network));

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes the adapter directly.
		PhotoSet photoset = mAdapter.getItem(position);
		PhotoSetActivity.startActivity(getActivity(), photoset.getId());
		App.analyticsEvent("PhotoSetView", photoset.getTitle(), photoset.getShareUrl());
	}

	public void setEmptyText(CharSequence emptyText)
	{
		// Guards calls that come before onCreateView has run, when there is no list yet; the text
		// is then dropped and only logged.
		if (mListView == null)
			Log.e(TAG, "setEmptyText called while ListView is null");
		else {
			// The cast requires the view with id android.R.id.empty in the layout to be a
			// TextView.
			TextView emptyView = (TextView)mListView.getEmptyView();
			emptyView.setText(emptyText);
		}
	}

	/**
	 * Binds each PhotoSet to an item_photoset row, reusing recycled rows through a ViewHolder kept
	 * in the row's tag.
	 */
	public static class PhotoSetListAdapter extends ArrayAdapter<PhotoSet>
	{
		public PhotoSetListAdapter(Context context, ArrayList<PhotoSet> photosets)
		{
			super(context, R.layout.item_photoset, photosets);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Holder for the row's child views
			ViewHolder vh;

			// Photo set at current position
			PhotoSet photoset = getItem(position);

			// Only a new row pays for inflation and findViewById; a recycled row gets its cached
			// views back from the tag.
			if (convertView == null) {
				vh = new ViewHolder();

				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_photoset, parent, false);
				vh.image = (ImageView)convertView.findViewById(R.id.image);
				vh.title = (TextView)convertView.findViewById(R.id.title);
				vh.count = (TextView)convertView.findViewById(R.id.count);
				convertView.setTag(vh);
			}
			else {
				vh = (ViewHolder)convertView.getTag();
			}

			vh.title.setText(photoset.getTitle());

			Resources res = getContext().getResources();
			// The count both selects the plural form and fills the placeholder, so 1 and 5 photos
			// can use different wording.
			String count = res.getQuantityString(R.plurals.photoset_count, photoset.getPhotos(), photoset.getPhotos());
			vh.count.setText(count);

			// Load the smallest available image in the background
			String imageUrl;
			// The first size with a positive height wins, checked in the order s, m, l. For
			// example, height_s 0 and height_m 240 loads url_m, and if all three heights are 0,
			// url_o is used.
			if (photoset.getHeight_s() > 0)
				imageUrl = photoset.getUrl_s();
			else if (photoset.getHeight_m() > 0)
				imageUrl = photoset.getUrl_m();
			else if (photoset.getHeight_l() > 0)
				imageUrl = photoset.getUrl_l();
			else
				imageUrl = photoset.getUrl_o();
			// Ion loads the image into the row's ImageView in the background and shows error_image
			// if the load fails.
			Ion.with(vh.image)
				.error(R.drawable.error_image)
				.centerCrop()
			    .load(imageUrl);

			return convertView;
		}

		// Holds references to repeated views for better performance
		private static class ViewHolder
		{
			ImageView image;
			TextView title;
			TextView count;
		}
	}

}
