/*
 * Sets up Parse and keeps the application context when the process starts, then offers fetches
 * that screens start with an Activity. Each fetch makes one asynchronous Ion request. Its callback
 * parses the reply into model objects, writes them through Database.getHelper() and sends a local
 * broadcast. Any exception in that chain, whether from the network, the parsing or the database,
 * is logged and becomes the failure broadcast. Stories replace the stored ones, while photo sets
 * and photos are only added.
 */
package ca.on.cupe.cupeontariomembers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.parse.Parse;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Application. Holds the app context for the screens and the database, and refreshes the
 * local cache from the stories feed and the Flickr API. Each refresh ends in a local broadcast,
 * "BROADCAST_DATABASE_CHANGED" or "BROADCAST_SERVER_FETCH_FAILED", whose extra "TABLE_CHANGED"
 * names the table.
 */
public class App extends Application {

	private static final String TAG = "App";

	// The Parse keys for push notifications
	private static final String PARSE_APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";
	private static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";

	// The Flickr account whose photo sets are shown, and the key we use to read them
	static final String FLICKR_USER_ID = "YOUR_FLICKR_USER_ID";
	private static final String FLICKR_API_KEY = "YOUR_FLICKR_API_KEY";

	/**
	 * The names of the Java system properties that replace the default addresses below; they are
	 * read at every fetch.
	 */
	private static final String STORIES_FEED_URL = "cupe.stories.url";
	private static final String FLICKR_API_URL = "cupe.flickr.url";
	private static final String DEFAULT_STORIES_FEED_URL = "http://cupe.on.ca/feed/";
	private static final String DEFAULT_FLICKR_API_URL = "https://api.flickr.com/services/rest/";

	// RSS dates are RFC 822, e.g. "Tue, 10 Jun 2014 14:30:00 +0000"
	private static final DateTimeFormatter RSS_DATE_FORMAT =
		DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss Z").withLocale(Locale.US);

	/**
	 * Set once in onCreate and read by getContext, isNetworkAvailable and broadcast; it stays null
	 * until then, so onCreate must run before any of them.
	 */
	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();

		Parse.initialize(this, PARSE_APPLICATION_ID, PARSE_CLIENT_KEY);
	}

	public static Context getContext() {
		return sContext;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so both the null check and
		// isConnected must pass for the result to be true.
		return info != null && info.isConnected();
	}

	/**
	 * Stand-in for the analytics service, which can't be had here: the event is only logged.
	 */
	public static void analyticsEvent(String category, String action, String label) {
		Log.i(TAG, "Analytics event: " + category + " / " + action + " / " + label);
	}

	/**
	 * Reads the RSS feed and replaces the stored stories with its items. The newest item becomes
	 * the featured story (type 1); the others are type 2.
	 */
	public static void fetchStories(Activity activity) {
		Ion.with(activity)
			.load(System.getProperty(STORIES_FEED_URL, DEFAULT_STORIES_FEED_URL))
			.asDocument()
			.setCallback(new FutureCallback<Document>() {
				@Override
				public void onCompleted(Exception e, Document feed) {
					try {
						// Rethrowing the request error sends it to the same catch as parsing and
						// database errors, so every failure ends in a single failure broadcast.
						if (e != null)
							throw e;
						// Parsing runs before clearStories, so a feed that fails to parse leaves
						// the stored stories in place.
						ArrayList<Story> stories = parseStories(feed);
						Database db = Database.getHelper();
						// Clearing first makes the table mirror the feed: stories dropped from the
						// feed disappear, and an empty feed leaves no stories at all.
						db.clearStories();
						db.addStories(stories);
						broadcast("BROADCAST_DATABASE_CHANGED", Database.STORIES_TABLE);
					} catch (Exception ex) {
						Log.e(TAG, "Error fetching stories: " + ex);
						broadcast("BROADCAST_SERVER_FETCH_FAILED", Database.STORIES_TABLE);
					}
				}
			});
	}

	/**
	 * Builds one Story per item element in document order. The newest story is promoted to type 1
	 * only after the loop, because which one is newest is known only once every date has been
	 * read.
	 */
	private static ArrayList<Story> parseStories(Document feed) {
		ArrayList<Story> stories = new ArrayList<>();
		Story newest = null;

		NodeList items = feed.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			Story story = new Story();
			story.setId(getText(item, "guid"));
			story.setTitle(getText(item, "title"));
			story.setLink(getText(item, "link"));
			story.setComments(getText(item, "comments"));
			// getText returns "" for a missing pubDate, and parseMillis throws on that or on any
			// date outside RSS_DATE_FORMAT's pattern, so one such item fails the whole fetch and
			// nothing is replaced.
			story.setPubDate(RSS_DATE_FORMAT.parseMillis(getText(item, "pubDate")));
			// DOM matches getElementsByTagName against the qualified tag name, so the prefixed
			// name is written as it appears in the feed.
			story.setCreator(getText(item, "dc:creator"));
			story.setCategory(getText(item, "category"));
			story.setDescription(getText(item, "description"));
			story.setContent(getText(item, "content:encoded"));
			NodeList enclosures = item.getElementsByTagName("enclosure");
			if (enclosures.getLength() > 0)
				story.setImage(((Element) enclosures.item(0)).getAttribute("url"));
			story.setType(2);

			// The strict comparison keeps the earlier item on a tie: with dates 10:00, 12:00 and
			// 12:00 in feed order, the second item becomes featured.
			if (newest == null || story.getPubDate() > newest.getPubDate())
				newest = story;
			stories.add(story);
		}
		// An empty feed leaves newest null and the list empty, so no story is featured.
		if (newest != null)
			newest.setType(1);

		return stories;
	}

	private static String getText(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		// getElementsByTagName searches all descendants, so the first match in document order wins
		// even if it is nested deeper; a missing tag yields an empty string.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}

	/**
	 * Adds the account's photo sets, each with its primary photo's sizes.
	 */
	public static void fetchPhotoSetList(Activity activity) {
		// The primary_photo_extras list asks Flickr to attach the primary photo's size urls and
		// dimensions to each set, and the loop reads them from there.
		flickr(activity, "flickr.photosets.getList")
			.addQuery("user_id", FLICKR_USER_ID)
			.addQuery("primary_photo_extras", "url_s,url_m,url_l,url_o")
			.asJsonObject()
			.setCallback(new FutureCallback<JsonObject>() {
				@Override
				public void onCompleted(Exception e, JsonObject result) {
					try {
						SafeJsonObject json = checkFlickrResult(e, result);
						ArrayList<PhotoSet> photoSets = new ArrayList<>();
						for (JsonElement element : SafeJsonObject.getJsonArray(json.getJsonObject("photosets"), "photoset")) {
							SafeJsonObject set = new SafeJsonObject(element.getAsJsonObject());
							JsonObject primary = set.getJsonObject("primary_photo_extras");
							PhotoSet photoSet = new PhotoSet();
							photoSet.setId(set.getString("id"));
							// Title and description arrive as objects whose text sits under
							// "_content", so each one is read in two steps.
							photoSet.setTitle(SafeJsonObject.getString(set.getJsonObject("title"), "_content"));
							photoSet.setDescription(SafeJsonObject.getString(set.getJsonObject("description"), "_content"));
							photoSet.setPhotos(set.getInt("photos"));
							photoSet.setDateCreate(set.getLong("date_create"));
							photoSet.setUrl_s(SafeJsonObject.getString(primary, "url_s"));
							photoSet.setWidth_s(SafeJsonObject.getInt(primary, "width_s"));
							photoSet.setHeight_s(SafeJsonObject.getInt(primary, "height_s"));
							photoSet.setUrl_m(SafeJsonObject.getString(primary, "url_m"));
							photoSet.setWidth_m(SafeJsonObject.getInt(primary, "width_m"));
							photoSet.setHeight_m(SafeJsonObject.getInt(primary, "height_m"));
							photoSet.setUrl_l(SafeJsonObject.getString(primary, "url_l"));
							photoSet.setWidth_l(SafeJsonObject.getInt(primary, "width_l"));
							photoSet.setHeight_l(SafeJsonObject.getInt(primary, "height_l"));
							photoSet.setUrl_o(SafeJsonObject.getString(primary, "url_o"));
							photoSet.setWidth_o(SafeJsonObject.getInt(primary, "width_o"));
							photoSet.setHeight_o(SafeJsonObject.getInt(primary, "height_o"));
							photoSets.add(photoSet);
						}
						// Unlike fetchStories, nothing is cleared first, so sets stored earlier
						// stay alongside the fetched ones.
						Database.getHelper().addPhotoSets(photoSets);
						broadcast("BROADCAST_DATABASE_CHANGED", Database.PHOTOSETS_TABLE);
					} catch (Exception ex) {
						Log.e(TAG, "Error fetching photosets: " + ex);
						broadcast("BROADCAST_SERVER_FETCH_FAILED", Database.PHOTOSETS_TABLE);
					}
				}
			});
	}

	/**
	 * Adds the photos of one set.
	 */
	public static void fetchPhotoSet(Activity activity, final String photoSetId) {
		// photoSetId is final so the anonymous callback can read it.
		flickr(activity, "flickr.photosets.getPhotos")
			.addQuery("photoset_id", photoSetId)
			.addQuery("extras", "date_upload,url_s,url_m,url_l,url_o")
			.asJsonObject()
			.setCallback(new FutureCallback<JsonObject>() {
				@Override
				public void onCompleted(Exception e, JsonObject result) {
					try {
						SafeJsonObject json = checkFlickrResult(e, result);
						ArrayList<Photo> photos = new ArrayList<>();
						for (JsonElement element : SafeJsonObject.getJsonArray(json.getJsonObject("photoset"), "photo")) {
							SafeJsonObject item = new SafeJsonObject(element.getAsJsonObject());
							Photo photo = new Photo();
							photo.setId(item.getString("id"));
							// The set id comes from the request argument, not from the reply. It
							// ties each photo to the set that getPhotos later filters on.
							photo.setPhotoSetId(photoSetId);
							photo.setTitle(item.getString("title"));
							photo.setDateUpload(item.getLong("dateupload"));
							photo.setUrl_s(item.getString("url_s"));
							photo.setWidth_s(item.getInt("width_s"));
							photo.setHeight_s(item.getInt("height_s"));
							photo.setUrl_m(item.getString("url_m"));
							photo.setWidth_m(item.getInt("width_m"));
							photo.setHeight_m(item.getInt("height_m"));
							photo.setUrl_l(item.getString("url_l"));
							photo.setWidth_l(item.getInt("width_l"));
							photo.setHeight_l(item.getInt("height_l"));
							photo.setUrl_o(item.getString("url_o"));
							photo.setWidth_o(item.getInt("width_o"));
							photo.setHeight_o(item.getInt("height_o"));
							photos.add(photo);
						}
						Database.getHelper().addPhotos(photos);
						broadcast("BROADCAST_DATABASE_CHANGED", Database.PHOTOS_TABLE);
					} catch (Exception ex) {
						Log.e(TAG, "Error fetching photoset " + photoSetId + ": " + ex);
						broadcast("BROADCAST_SERVER_FETCH_FAILED", Database.PHOTOS_TABLE);
					}
				}
			});
	}

	/**
	 * Holds the query parts every Flickr call shares, and returns the unfinished builder so
	 * callers can add their own parameters before asJsonObject. format=json with nojsoncallback=1
	 * asks for bare JSON with no callback wrapper.
	 */
	private static Builders.Any.B flickr(Activity activity, String method) {
		return Ion.with(activity)
			.load(System.getProperty(FLICKR_API_URL, DEFAULT_FLICKR_API_URL))
			.addQuery("method", method)
			.addQuery("api_key", FLICKR_API_KEY)
			.addQuery("format", "json")
			.addQuery("nojsoncallback", "1");
	}

	/**
	 * Throws the request's error, or the API's own when its "stat" is not "ok".
	 */
	private static SafeJsonObject checkFlickrResult(Exception e, JsonObject result) throws Exception {
		if (e != null)
			throw e;
		SafeJsonObject json = new SafeJsonObject(result);
		// An error reply still arrives as valid JSON, so the request itself succeeds; the reply's
		// "message" becomes the text the callers log.
		if (!json.getString("stat").equals("ok"))
			throw new Exception(json.getString("message"));
		return json;
	}

	/**
	 * Local broadcasts reach only receivers registered with LocalBroadcastManager in this process.
	 * The extra names the table, so a screen can ignore changes to other tables.
	 */
	private static void broadcast(String action, String table) {
		Intent intent = new Intent(action);
		intent.putExtra("TABLE_CHANGED", table);
		LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
	}
}
