/*
 * Robolectric tests of the Headlines page and the story screen, each starting MainActivity through
 * setup on the fixtures that AppTestCase provides. Tests that need stories first write an RSS
 * document to feed, start MainActivity, and wait until the list or grid fills. They then check
 * both the screen and the rows Database holds. Other tests reach the loading, error and offline
 * texts by pointing the fetch URLs at a silent socket, stopping the stub, or clearing the active
 * network. The large-screen test runs under a sw600dp qualifier, where the page holds a
 * StaggeredGridView with the featured story as its header.
 */
package ca.on.cupe.cupeontariomembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ActivityChooserModel;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class HeadlinesTest extends AppTestCase {

    /**
     * Writes three items into feed in an order unlike their dates, so the order the list shows
     * comes from the app. s2, at 08:30 -0400 on Jun 11, is 12:30 UTC and the newest; s3 on Jun 10
     * follows, then s1 on Jun 9. Only s1 carries an enclosure, and its URL points at the stub so
     * the stored image has a known value.
     */
    private void writeFeed() throws Exception {
        Files.writeString(feed.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel><title>News</title>"
                + item("s1", "Bargaining update", "Mon, 09 Jun 2014 12:00:00 +0000",
                        "<enclosure url=\"" + stub.url("/images/none.jpg") + "\" length=\"1\" type=\"image/jpeg\"/>")
                + item("s2", "Strike vote", "Wed, 11 Jun 2014 08:30:00 -0400", "")
                + item("s3", "Convention", "Tue, 10 Jun 2014 12:00:00 +0000", "")
                + "</channel></rss>");
    }

    /**
     * Builds one RSS item that fills every element the story assertions read, then appends extra
     * raw XML such as an enclosure; the guid is the id that Database.getStory looks the story up
     * by.
     */
    private static String item(String id, String title, String date, String extra) {
        return "<item><title>" + title + "</title><link>http://example.org/" + id + "</link>"
                + "<comments>http://example.org/" + id + "#comments</comments><pubDate>" + date + "</pubDate>"
                + "<dc:creator>Writer " + id + "</dc:creator><category>News</category>"
                + "<guid isPermaLink=\"false\">" + id + "</guid><description>About " + title + "</description>"
                + "<content:encoded><![CDATA[<p>Body of " + title + "</p>]]></content:encoded>" + extra + "</item>";
    }

    /**
     * Looks the page's fragment up by the tag form the support FragmentPagerAdapter uses:
     * "android:switcher:", the pager id and the position. The page must already exist, or fragment
     * is null and getView throws.
     */
    static View page(MainActivity main, int position) {
        Fragment fragment = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return fragment.getView();
    }

    /**
     * The id must name a TextView under parent, or the cast fails.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsBothPagesThenTheFetchedHeadlines() throws Exception {
        writeFeed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals("Headlines", pager.getAdapter().getPageTitle(0));
        assertEquals("Photos", pager.getAdapter().getPageTitle(1));

        // The list is looked up before the fetch ends, so waitFor holds the test until three rows
        // exist: the header plus two stories.
        final AbsListView list = (AbsListView) page(main, 0).findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() == 3);

        // Child 0 is the header holding the newest story, s2, so the remaining rows run newest
        // first: s3 from Jun 10 before s1 from Jun 9, with the day printed without a leading zero.
        assertEquals(R.id.header, list.getChildAt(0).getId());
        assertEquals("Convention", text(list.getChildAt(1), R.id.title));
        assertEquals("Jun 10 2014", text(list.getChildAt(1), R.id.date));
        assertEquals("Bargaining update", text(list.getChildAt(2), R.id.title));
        assertEquals("Jun 9 2014", text(list.getChildAt(2), R.id.date));

        // Every field of the feed item is stored; the newest story is the featured one.
        Story story = Database.getHelper().getStory("s1");
        assertEquals("http://example.org/s1", story.getLink());
        assertEquals("http://example.org/s1#comments", story.getComments());
        // 1402315200000 is Mon 09 Jun 2014 12:00:00 +0000 in milliseconds: 1402272000 seconds
        // reach midnight that day, and 43200 more add the twelve hours.
        assertEquals(1402315200000L, story.getPubDate());
        assertEquals("Writer s1", story.getCreator());
        assertEquals("News", story.getCategory());
        assertEquals("About Bargaining update", story.getDescription());
        assertEquals("<p>Body of Bargaining update</p>", story.getContent());
        assertEquals(stub.url("/images/none.jpg"), story.getImage());
        // The featured story, s2, is stored with type 1 while s1 gets type 2; an item with no
        // enclosure, like s3, stores an empty image.
        assertEquals(2, story.getType());
        assertEquals(1, Database.getHelper().getStory("s2").getType());
        assertEquals("", Database.getHelper().getStory("s3").getImage());
    }

    @Test
    public void tapOpensTheStoryToReadShareAndGoUp() throws Exception {
        writeFeed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AbsListView list = (AbsListView) page(main, 0).findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() == 3);
        // Position 1 is the first row after the header, so this taps Convention, story s3.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(logged("App", "Analytics event: HeadlineView / Convention / http://example.org/s3"));

        // The tap only queues the start of StoryActivity; building the activity from that same
        // intent runs the story screen with the extras the list put there.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), started.getComponent().getClassName());
        StoryActivity activity = Robolectric.buildActivity(StoryActivity.class, started).setup().get();
        assertEquals("Convention", activity.getTitle());
        // The story body reaches the WebView as data inside an html page, with a style block ahead
        // of the body.
        String html = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<html><head><style>"));
        assertTrue(html.endsWith("<body><p>Body of Convention</p></body></html>"));

        // The model for the default share history file holds the share intent the screen set, so
        // the intent read here is the one its share action offers.
        ActivityChooserModel share = ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        Intent sendIntent = share.getIntent();
        assertEquals(Intent.ACTION_SEND, sendIntent.getAction());
        assertEquals("Convention", sendIntent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://example.org/s3", sendIntent.getStringExtra(Intent.EXTRA_TEXT));

        // A member picks a share target.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // The shadow package manager knows no app for ACTION_SEND, so a mail activity with a
        // text/plain filter is registered to give chooseActivity a target at index 0.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail).exported = true;
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
        // Setting the intent again after registering the target makes the model query matching
        // activities anew, so index 0 resolves to the mail activity.
        share.setIntent(new Intent(sendIntent));
        share.chooseActivity(0);
        assertTrue(logged("App", "Analytics event: HeadlineShare / Convention / http://example.org/s3"));

        // Up arrives as android.R.id.home and finishes the story screen.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());

        // A story no longer stored closes its screen.
        started.putExtra("EXTRA_STORY_ID", "gone");
        // With the id extra replaced by one that Database does not hold, StoryActivity finishes
        // during setup instead of showing an empty story.
        assertTrue(Robolectric.buildActivity(StoryActivity.class, started).setup().get().isFinishing());
    }

    @Test
    public void emptyPagesShowLoadingThenTheErrorTextAndWithoutNetworkItsOwn() throws Exception {
        // A server that takes the request and never answers
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // These properties replace the stories and photos URLs the fetches use, so both pages
            // point at the silent socket.
            System.setProperty("cupe.stories.url", "http://127.0.0.1:" + silent.getLocalPort() + "/feed");
            System.setProperty("cupe.flickr.url", "http://127.0.0.1:" + silent.getLocalPort() + "/rest");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals("Loading…", text(page(main, 0), android.R.id.empty));
            assertEquals("Loading…", text(page(main, 1), android.R.id.empty));
        }

        // With the stub stopped the fetches fail, and waitFor holds until both empty texts turn to
        // the error that starts with "Could not load".
        stub.use().stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View headlines = page(main, 0);
        final View photos = page(main, 1);
        waitFor(() -> text(headlines, android.R.id.empty).startsWith("Could not load")
                && text(photos, android.R.id.empty).startsWith("Could not load"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; the texts are checked with no waitFor because
        // the message is in place as soon as setup returns.
        shadowOf(cm).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("No network connection.", text(page(main, 0), android.R.id.empty));
        assertEquals("No network connection.", text(page(main, 1), android.R.id.empty));
    }

    /**
     * The qualifiers select the layout for screens at least 600dp wide, where the Headlines page
     * holds a StaggeredGridView in place of a plain list.
     */
    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    public void largeScreenShowsTheFeaturedStoryAsTheGridHeaderOnce() throws Exception {
        // From an empty store, the first refresh shows the grid with the featured story as its header.
        writeFeed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View page = page(main, 0);
        final StaggeredGridView grid = (StaggeredGridView) page.findViewById(android.R.id.list);
        // The adapter count includes the header, so 3 is the featured s2 as header plus s3 and s1
        // at positions 1 and 2.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, page.findViewById(android.R.id.empty).getVisibility());
        assertEquals(1, grid.getHeaderViewsCount());
        assertEquals("s3", ((Story) grid.getItemAtPosition(1)).getId());
        assertEquals("s1", ((Story) grid.getItemAtPosition(2)).getId());

        // A second refresh replaces the stored stories, and the header rather than adding another.
        Story old = new Story();
        // Typed 2 like s1, this extra row would survive if a refresh merged rows; waiting until
        // getStory returns null shows the refresh replaced them.
        old.setId("old");
        old.setType(2);
        ArrayList<Story> stories = new ArrayList<>();
        stories.add(old);
        Database.getHelper().addStories(stories);
        App.fetchStories(main);
        waitFor(() -> Database.getHelper().getStory("old") == null);
        // The refresh must reuse the page's one header; adding a second would raise this count to
        // 2.
        assertEquals(1, grid.getHeaderViewsCount());
        assertEquals(3, grid.getAdapter().getCount());

        // Stored stories show at once, the featured one as the header.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the new activity cannot fetch, so what it shows at once, with no waitFor, comes
        // from the rows the refreshes above stored.
        shadowOf(cm).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StaggeredGridView stored = (StaggeredGridView) page(main, 0).findViewById(android.R.id.list);
        assertEquals(1, stored.getHeaderViewsCount());
        assertEquals("s3", ((Story) stored.getItemAtPosition(1)).getId());
    }
}
