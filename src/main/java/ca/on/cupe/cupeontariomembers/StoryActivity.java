/*
 * Shows one story full-screen. onCreate looks the story up by the id in the launching intent, puts
 * its title on the screen and renders its HTML inside a styled wrapper in a WebView. The action
 * bar offers Up, which just finishes, and a share item whose intent carries the story's title and
 * link. Callers should launch it through the static startActivity helper, which writes the id
 * under the same private extra key that onCreate reads.
 */
package ca.on.cupe.cupeontariomembers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ShareActionProvider;

public class StoryActivity extends Activity {

	private static final String EXTRA_STORY_ID 	= "EXTRA_STORY_ID";
	private static final String TAG 			= "StoryActivity";	

    /**
     * Page template with inline CSS: images stretch to the page width, the body gets padding, a
     * font stack and a colour, and links get one colour in every state. The story body takes the
     * place of the $CONTENT$ marker.
     */
    private static final String HTML_WRAPPER    =
    	"<html><head><style>" +
    	    "img {" +
    	        "width: 100%;" +
    	        "height: inherit;" +
    	        "margin-bottom: 16px;" +
            "} " +
            "body {" +
                "font: 100%/1.625 \"Open Sans\",HelveticaNeue,Helvetica,Arial,sans-serif; " +
                "color: #3e433e;" +
                "padding: 10px;" +
                "margin: 0;" +
            "} " +
            "a:link, a:visited, a:hover, a:active {" +
            	"color: #AB0458;" +
            "}" +
    	"</style></head><body>$CONTENT$</body></html>";
    
	/**
	 * Set once in onCreate and read again by the share menu; it stays null when the lookup finds
	 * nothing.
	 */
	private Story mStory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story);

		getActionBar().setDisplayHomeAsUpEnabled(true);

        String storyId = getIntent().getStringExtra(EXTRA_STORY_ID);
        Database db = Database.getHelper();
        mStory = db.getStory(storyId);
        
        // A missing story ends the activity at once, and the else branch keeps the WebView setup
        // from running on a null story.
        if (mStory == null) {
        	Log.e(TAG, "Story not found: " + storyId);
        	finish();
        } else {
        
        	setTitle(mStory.getTitle());
        	
        	WebView webview = (WebView) findViewById(R.id.webview);
        	
        	WebSettings websettings = webview.getSettings();
            websettings.setJavaScriptEnabled(true);
            webview.setWebChromeClient(new WebChromeClient());
            webview.setHorizontalScrollBarEnabled(false);
            
            // The marker appears once in the wrapper, and the inserted content is not scanned
            // again for it.
            String html = HTML_WRAPPER.replace("$CONTENT$", mStory.getContent());
            
            // A null base URL gives the page no origin of its own, so relative links or image
            // paths in the content have nothing to resolve against.
            webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.story, menu);
        
        MenuItem menuItem = menu.findItem(R.id.menu_item_share);

        // Any exception while wiring up sharing is logged and swallowed, and true is still
        // returned so the menu is shown.
        try {
			// Build the share intent and hand it to the ShareActionProvider
		    Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, mStory.getTitle());
			sendIntent.putExtra(Intent.EXTRA_TEXT, mStory.getLink());
			sendIntent.setType("text/plain");
		
	        ShareActionProvider share = (ShareActionProvider) menuItem.getActionProvider();
	        
	        share.setShareIntent(sendIntent);
	        
	        share.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
	            public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
	                Log.d(TAG, "Headline shared: " + mStory.getTitle());
	                App.analyticsEvent("HeadlineShare", mStory.getTitle(), mStory.getLink());
	                return false;
	            }
	        });
        } catch (Exception e) {
        	Log.e(TAG, "Failed starting story sharing intent: " + e.getMessage());
        }
        
        return true;
    }	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up only closes this screen, which returns to whatever activity started it.
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
    public static void startActivity(Activity activity, String storyGuid) {
        Intent i = new Intent(activity, StoryActivity.class);
        i.putExtra(EXTRA_STORY_ID, storyGuid);
        activity.startActivity(i);
    }

}
