/*
 * Lists stories from the local database in either a plain list or a staggered grid, whichever view
 * the inflated layout supplies. onCreate builds the adapter from cached stories and starts a
 * server fetch when the network is up. While resumed, the fragment listens for local broadcasts:
 * it reloads the adapter when the stories table changes, or puts an error in the empty view when a
 * fetch fails. In grid mode a leading type-1 story becomes the grid header, while in list mode the
 * adapter draws it inline with the header layout. Tapping a story opens StoryActivity.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class StoryFragment extends Fragment implements AdapterView.OnItemClickListener {

	private StoryAdapter		mAdapter;
	private AbsListView			mListView;

	private static final String TAG = "StoryFragment";
	
	/**
	 * Only broadcasts whose TABLE_CHANGED extra is "stories" are handled, so the fetch-failed
	 * broadcast must carry that extra too. The action then decides between reloading and showing
	 * the error text.
	 */
	private BroadcastReceiver mDatabaseChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if (intent.getStringExtra("TABLE_CHANGED").equals("stories")) {
	        	if (intent.getAction().equals("BROADCAST_DATABASE_CHANGED")) {
        			Log.d(TAG, "Received stories table change broadcast");
	        		ArrayList<Story> stories = Database.getHelper().getStories(0);
	        		// A grid takes a new header only while it has no plain adapter, so the adapter
	        		// is set again around the change; a grid re-reads its empty state only when
	        		// its empty view is set.
	        		mListView.setAdapter(null);
	        		setupAdapter(stories);
	        		mListView.setAdapter(mAdapter);
	        		mListView.setEmptyView(mListView.getEmptyView());
	        	} else if (intent.getAction().equals("BROADCAST_SERVER_FETCH_FAILED")) {
        			Log.d(TAG, "Received stories fetch failed broadcast");

	        		// The error text replaces the loading message in the empty view, which shows
	        		// only while the adapter holds no stories.
	        		setEmptyText(getString(R.string.empty_list_error));
	        	}
        	}
        }			
	};
	
	/**
	 * Refills the adapter from a fresh list, and does nothing until both the adapter and the view
	 * exist. In grid mode, if the first story has type 1, it is removed from the passed list and
	 * shown as the grid header. For example, five stories whose first has type 1 give one header
	 * and four grid cells.
	 */
	private void setupAdapter(ArrayList<Story> stories) {
		if (mAdapter != null && mListView != null) {
			mAdapter.clear();
			
			if (isGridView() && stories.size() > 0 && stories.get(0).getType() == 1) {
	    		StaggeredGridView gridView = (StaggeredGridView) mListView;
	    		
	    		Story header = stories.remove(0);
	    		
                // A header left from an earlier refresh is found by the header id and removed
                // first, so repeated refreshes keep a single header.
                View headerView = StoryAdapter.getHeaderView(header, null, null);
                View oldHeader = gridView.findViewById(R.id.header);
                if (oldHeader != null) {
                	Log.d(TAG, "==> removed old header");
                	gridView.removeHeaderView(oldHeader);
                }
                gridView.addHeaderView(headerView);
                Log.d(TAG, "==> added header");
	    	}	    			

			mAdapter.addAll(stories);
	        mAdapter.notifyDataSetChanged();
        }
	}	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d(TAG, "StoryFragment onCreate");
        
		Database db = Database.getHelper();
        // Starting from stories already stored lets something show before the fetch ends. The
        // fetch runs only with network, and its outcome comes back through the broadcast receiver.
        ArrayList<Story> stories = db.getStories(0);
        mAdapter = new StoryAdapter(getActivity(), stories);

        if (App.isNetworkAvailable())
            App.fetchStories(getActivity());
    }	
    
    @Override
    public void onResume() {
    	super.onResume();

    	// The receiver is registered only between onResume and onPause, so broadcasts sent while
    	// the fragment is paused are not delivered to it.
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("BROADCAST_DATABASE_CHANGED");
    	filter.addAction("BROADCAST_SERVER_FETCH_FAILED");
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(mDatabaseChangeListener, filter);    	
    }

    @Override
    public void onPause() {
    	
    	LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(mDatabaseChangeListener);
    	
    	super.onPause();
    }    
    
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_story, container, false);
        
        // mListView must be set before setupAdapter and isGridView run, since both skip their work
        // while it is null.
        mListView = (AbsListView) v.findViewById(android.R.id.list);
        setupAdapter(Database.getHelper().getStories(0));
        mListView.setAdapter(mAdapter);
        // The flag comes from the concrete view class the layout inflated, so the adapter's row
        // rules follow the layout.
        mAdapter.isGridView = isGridView();
        mListView.setOnItemClickListener(this);
        
        // The empty view must be attached before setEmptyText, which reads it back from the list.
        // The message depends on connectivity at this moment.
        View emptyView = v.findViewById(android.R.id.empty);
        mListView.setEmptyView(emptyView);
        if (App.isNetworkAvailable())
        	setEmptyText(getString(R.string.empty_list_loading));
        else
        	setEmptyText(getString(R.string.empty_list_no_network));
        
        return v;
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the tapped story by its id and logs an analytics event with its title and link.
		Story story = mAdapter.getItem(position);
        StoryActivity.startActivity(getActivity(), story.getId());
        App.analyticsEvent("HeadlineView", story.getTitle(), story.getLink());
	}

	/**
	 * Requires the list's empty view to be a TextView. Before onCreateView has run, it only logs
	 * an error.
	 */
	public void setEmptyText(CharSequence text) {
		if (mListView == null) {
			Log.e(TAG, "setEmptyText called while ListView is null");
		} else {
	        TextView emptyView = (TextView) mListView.getEmptyView();
	        emptyView.setText(text);
		}
	}

	private boolean isGridView() {
		boolean result = false;
		
		if (mListView == null) {
			Log.e(TAG, "isGridView called while ListView is null");
		} else {
			if (mListView instanceof StaggeredGridView)
				result = true;
		}
		
		return result;
	}
	
	/**
	 * Holds its stories in the list it was built with. In list mode it chooses per item between a
	 * story row and the header layout.
	 */
	public static class StoryAdapter extends ArrayAdapter<Story> {

        private static class ViewHolder {
        	ImageView image;
        	TextView title;
        	TextView date;
        }
    	
        public boolean isGridView = false;

		public StoryAdapter(Context context, ArrayList<Story> stories) {
			super(context, R.layout.item_story, stories);
		}
		
		/**
		 * Plain-list mode reports two view types to match getItemViewType, while grid mode keeps
		 * the base class's count.
		 */
		@Override
		public int getViewTypeCount() {
			int result = 2;
		
			if (isGridView)
				result = super.getViewTypeCount();
				
			return result;
		}
		
		@Override
	    public int getItemViewType(int position) {
			int result = 0; 
			
			if (isGridView)
				result = super.getItemViewType(position);
			else {
		        Story item = getItem(position);
		        if (item.getType() == 2)
		            result = 0;
		        else
		            result = 1;
			}
			
			return result;
		}		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = null;
			
	        final Story item = getItem(position);

	        // Only list mode draws a type-1 story with the header layout here. In grid mode the
	        // first such story was already lifted into the grid header.
	        if (!isGridView && item.getType() == 1) {
	        	result = getHeaderView(item, convertView, parent);
	        } else {
	            ViewHolder holder;
	        	View itemView;
	            // New rows cache their child views in a ViewHolder tag, and recycled rows reuse
	            // that tag instead of searching the view tree again.
	            if (convertView == null) {
	                holder = new ViewHolder();
	                LayoutInflater inflater = LayoutInflater.from(getContext());
	                itemView = inflater.inflate(R.layout.item_story, parent, false);
	                
	                holder.image = (ImageView) itemView.findViewById(R.id.image);
	                holder.title = (TextView) itemView.findViewById(R.id.title);
	                holder.date = (TextView) itemView.findViewById(R.id.date);

	                itemView.setTag(holder);
	                convertView = itemView;
	            } else {
	            	itemView = convertView;
	                holder = (ViewHolder) itemView.getTag();
	            }
	
	            holder.title.setText(item.getTitle());
	            
	            // The pattern prints a short month name, the day without a leading zero, and the
	            // year.
	            DateTimeFormatter formatter = DateTimeFormat.forPattern("MMM d y");
	            holder.date.setText(formatter.print(item.getPubDate()));
	            
	            String image = item.getImage();
	            // Visibility is set on both branches because a recycled row may still be hidden
	            // from an earlier story. Ion shows the error drawable if the load fails.
	            if (image != null) {
	            	holder.image.setVisibility(View.VISIBLE);
	            	Ion.with(holder.image).error(R.drawable.error_image).load(image);
	            } else {
	            	holder.image.setVisibility(View.GONE);
	            }
	            
	            result = itemView;
	        }
	
	        return result;
		}
		
    	/**
    	 * Static so that setupAdapter can build a grid header without an adapter instance. It
    	 * inflates with the application context and caches only the image view, the one part it
    	 * fills in.
    	 */
    	public static View getHeaderView(Story item, View convertView, ViewGroup parent) {
            View result = convertView;
            
            if (result == null)
                result = LayoutInflater.from(App.getContext()).inflate(R.layout.item_header, parent, false);
    
            ViewHolder holder = (ViewHolder) result.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.image = (ImageView) result.findViewById(R.id.image);
    
                result.setTag(holder);
            }
        
            String image = item.getImage();
            
            if (image != null) {
            	holder.image.setVisibility(View.VISIBLE);
            	Ion.with(holder.image).error(R.drawable.error_image).load(image);
            } else {
            	holder.image.setVisibility(View.GONE);
            }
    
            return result;
        }
    }
}
