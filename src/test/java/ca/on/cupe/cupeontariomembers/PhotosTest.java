/*
 * Robolectric tests of the Photos page, the photo set screen and the photo viewer, built on files
 * the @Before method writes under photos. Rally gets three JPEGs of distinct ages and sizes and
 * Picnic gets one, and the tests expect those folders as the two sets, with image URLs served by
 * the stub. openFirstSet goes from MainActivity through a tap on the first set to a filled
 * PhotoSetActivity, which the set and viewer tests share.
 */
package ca.on.cupe.cupeontariomembers;

import static ca.on.cupe.cupeontariomembers.HeadlinesTest.page;
import static ca.on.cupe.cupeontariomembers.HeadlinesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ActivityChooserModel;
import android.widget.GridView;
import android.widget.ShareActionProvider;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PhotosTest extends AppTestCase {

    /**
     * The page link the app shares and logs for the Rally set.
     */
    private static final String RALLY_PAGE = "https://www.flickr.com/photos/YOUR_FLICKR_USER_ID/sets/Rally";

    @Before
    public void writePhotos() throws Exception {
        // Each Rally photo is dated back by its age in minutes (March 10, Stage 20, Crowd 30),
        // giving March, Stage, Crowd newest first; sizes shrink with i, from Crowd at 1200x800
        // through March at 1000x700 to Stage at 800x600.
        long now = System.currentTimeMillis();
        String[] names = {"Crowd", "March", "Stage"};
        int[] ages = {30, 10, 20};
        for (int i = 0; i < names.length; i++) {
            File photo = new File(photos, "Rally/" + names[i] + ".jpg");
            writeJpeg(photo, 1200 - 200 * i, 800 - 100 * i);
            photo.setLastModified(now - ages[i] * 60000L);
        }
        writeJpeg(new File(photos, "Picnic/Lunch.jpg"), 300, 200);
        // The Picnic folder is dated an hour back, older than the Rally folder just written, and
        // the page test expects Rally listed first.
        new File(photos, "Picnic").setLastModified(now - 3600000L);
    }

    /**
     * Reads the text of the share intent kept in the default share history model, which is what
     * the screen's share action offers.
     */
    private static String shareText(Activity activity) {
        return ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME)
                .getIntent().getStringExtra(Intent.EXTRA_TEXT);
    }

    /** From the start, taps the first set on the Photos page and waits for its grid. */
    private PhotoSetActivity openFirstSet() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AbsListView sets = (AbsListView) page(main, 1).findViewById(android.R.id.list);
        // Two rows means both sets have loaded; the tap on row 0 only queues the start, so the set
        // screen is built from the intent MainActivity started.
        waitFor(() -> sets.getChildCount() == 2);
        sets.performItemClick(sets.getChildAt(0), 0, 0);
        PhotoSetActivity activity = Robolectric.buildActivity(PhotoSetActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.grid);
        waitFor(() -> grid.getChildCount() == 3);
        return activity;
    }

    @Test
    public void photosPageListsEachSetWithItsPhotoCount() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AbsListView sets = (AbsListView) page(main, 1).findViewById(android.R.id.list);
        waitFor(() -> sets.getChildCount() == 2);
        assertEquals("Rally", text(sets.getChildAt(0), R.id.title));
        // The count text chooses singular or plural: 3 gives "3 photos", 1 gives "1 photo".
        assertEquals("3 photos", text(sets.getChildAt(0), R.id.count));
        assertEquals("Picnic", text(sets.getChildAt(1), R.id.title));
        assertEquals("1 photo", text(sets.getChildAt(1), R.id.count));
    }

    @Test
    public void tappingASetShowsItsPhotosNewestFirstAndSharesItsPage() throws Exception {
        PhotoSetActivity activity = openFirstSet();
        assertTrue(logged("App", "Analytics event: PhotoSetView / Rally / " + RALLY_PAGE));
        assertEquals("Rally", activity.getTitle());
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        assertEquals("March", ((Photo) grid.getItemAtPosition(0)).getTitle());
        assertEquals("Stage", ((Photo) grid.getItemAtPosition(1)).getTitle());
        assertEquals("Crowd", ((Photo) grid.getItemAtPosition(2)).getTitle());
        assertEquals(RALLY_PAGE, shareText(activity));
    }

    @Test
    public void tappingAPhotoOpensTheViewerThereAndSwipingRetitlesAndReshares() throws Exception {
        PhotoSetActivity set = openFirstSet();
        GridView grid = (GridView) set.findViewById(R.id.grid);
        // Grid position 1 is Stage in the newest-first order, so the viewer opens on Stage rather
        // than on the first photo.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent started = shadowOf(set).getNextStartedActivity();
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, started).setup().get();
        assertEquals("Stage", activity.getTitle());
        // A shared photo link is the stub's image URL with size=o added as a query.
        assertEquals(stub.url("/images/Rally/Stage.jpg?size=o"), shareText(activity));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Paging to item 2, Crowd, changes the title and share text and logs a PhotoView event
        // without starting another activity.
        assertEquals("Crowd", activity.getTitle());
        assertEquals(stub.url("/images/Rally/Crowd.jpg?size=o"), shareText(activity));
        assertTrue(logged("App", "Analytics event: PhotoView / Crowd / " + stub.url("/images/Rally/Crowd.jpg?size=o")));

        // A position past the set's photos closes the viewer.
        started.putExtra("EXTRA_PHOTO_POSITION", 3);
        // Only create runs, because the viewer is already finishing after onCreate when the
        // position, 3 here, is past the last index, 2.
        assertTrue(Robolectric.buildActivity(PhotoActivity.class, started).create().get().isFinishing());
    }

    @Test
    public void unknownSetClosesItsScreenAndASetGoneFromTheServerShowsTheError() throws Exception {
        // No stored set has the id Gone, so the set screen finishes during setup.
        Intent intent = new Intent().putExtra("EXTRA_PHOTOSET_ID", "Gone");
        assertTrue(Robolectric.buildActivity(PhotoSetActivity.class, intent).setup().get().isFinishing());

        PhotoSet gone = new PhotoSet();
        gone.setId("Gone");
        ArrayList<PhotoSet> sets = new ArrayList<>();
        sets.add(gone);
        // Once Gone is stored the screen stays open; loading its photos fails, and the empty text
        // in the container turns to the load error.
        Database.getHelper().addPhotoSets(sets);
        final PhotoSetActivity activity = Robolectric.buildActivity(PhotoSetActivity.class, intent).setup().get();
        waitFor(() -> text(activity.findViewById(R.id.container), android.R.id.empty).startsWith("Could not load"));
    }
}
