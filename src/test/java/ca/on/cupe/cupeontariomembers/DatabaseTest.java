/*
 * Checks Database through its public methods for each model kind, on the fresh helper that
 * AppTestCase provides. Models are filled by reflection with a distinct value per field, so a
 * value written to the wrong column shows up when every getter is compared after a round trip. The
 * tests cover adding, lookup by id, listing and clearing, skipping ids already stored, list order
 * and limit, and replacing a file with a newer version.
 */
package ca.on.cupe.cupeontariomembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.junit.Test;

public class DatabaseTest extends AppTestCase {

    /** Gives every field a value of its own through its setter, so that a misplaced column shows. */
    private static <T> T filled(Class<T> type, String id, int seed) throws Exception {
        T item = type.getConstructor().newInstance();
        int n = 0;
        // getMethods also returns inherited public methods, but Object declares no setters, so
        // only the model's own are used. Their order is unspecified, so n is not tied to a
        // particular field, though it differs for any two setters of one item.
        for (Method setter : type.getMethods()) {
            if (!setter.getName().startsWith("set"))
                continue;
            Class<?> value = setter.getParameterTypes()[0];
            n++;
            // Worked values for seed 2: setTitle gets "Title 2", an int setter counted fifth gets
            // 205, and a setter counted seventh that is neither String nor int gets the long
            // 2000000000007.
            if (value == String.class)
                setter.invoke(item, setter.getName().substring(3) + " " + seed);
            else if (value == int.class)
                setter.invoke(item, seed * 100 + n);
            else
                setter.invoke(item, seed * 1000000000000L + n);
        }
        // Set last so it overrides the "Id" plus seed value the loop gave.
        type.getMethod("setId", String.class).invoke(item, id);
        return item;
    }

    private static void assertSameFields(Object expected, Object actual) throws Exception {
        // getDeclaredMethods takes only the getters the model class declares itself, derived ones
        // such as PhotoSet.getShareUrl included.
        for (Method getter : expected.getClass().getDeclaredMethods()) {
            if (getter.getName().startsWith("get") && getter.getParameterCount() == 0)
                assertEquals(getter.getName(), getter.invoke(expected), getter.invoke(actual));
        }
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** Adds two, adds one again under a stored id, reads both back, lists them and clears them. */
    private static <T> void checkKind(T first, T second, T again, Consumer<ArrayList<T>> add,
            Function<String, T> get, Supplier<ArrayList<T>> all, Runnable clear) throws Exception {
        add.accept(list(first, second));
        // again shares first's id "a" but was filled from another seed, so get("a") still matching
        // first shows that this add kept the stored row.
        add.accept(list(again));
        assertSameFields(first, get.apply("a"));
        assertSameFields(second, get.apply("b"));
        // A limit of 0 lists everything, so two rows after three adds means the repeated id added
        // none.
        assertEquals(2, all.get().size());
        clear.run();
        assertNull(get.apply("a"));
        assertEquals(0, all.get().size());
    }

    @Test
    public void eachKindIsAddedReadListedAndClearedAndStoredIdsAreSkipped() throws Exception {
        Database db = Database.getHelper();
        checkKind(filled(FbPost.class, "a", 1), filled(FbPost.class, "b", 2), filled(FbPost.class, "a", 3),
                db::addFbPosts, db::getFbPost, () -> db.getFbPosts(0), db::clearFbPosts);
        Photo[] photos = {filled(Photo.class, "a", 1), filled(Photo.class, "b", 2), filled(Photo.class, "a", 3)};
        // filled gave each photo its own set id, so all three are put into one set before that set
        // can be listed.
        for (Photo photo : photos)
            photo.setPhotoSetId("set");
        checkKind(photos[0], photos[1], photos[2],
                db::addPhotos, db::getPhoto, () -> db.getPhotos("set", 0), db::clearPhotos);
        checkKind(filled(PhotoSet.class, "a", 1), filled(PhotoSet.class, "b", 2), filled(PhotoSet.class, "a", 3),
                db::addPhotoSets, db::getPhotoSet, () -> db.getPhotoSets(0), db::clearPhotoSets);
        checkKind(filled(Story.class, "a", 1), filled(Story.class, "b", 2), filled(Story.class, "a", 3),
                db::addStories, db::getStory, () -> db.getStories(0), db::clearStories);
        checkKind(filled(Action.class, "a", 1), filled(Action.class, "b", 2), filled(Action.class, "a", 3),
                db::addActions, db::getAction, () -> db.getActions(0), db::clearActions);
        checkKind(filled(Tweet.class, "a", 1), filled(Tweet.class, "b", 2), filled(Tweet.class, "a", 3),
                db::addTweets, db::getTweet, () -> db.getTweets(0), db::clearTweets);
        checkKind(filled(Video.class, "a", 1), filled(Video.class, "b", 2), filled(Video.class, "a", 3),
                db::addVideos, db::getVideo, () -> db.getVideos(0), db::clearVideos);
    }

    @Test
    public void listsComeInTheOrderTheScreensShowAndHonourTheLimit() throws Exception {
        Database db = Database.getHelper();
        // The seeds make featured the oldest: its pubDate is 1e12 plus a setter index, against
        // 2e12 and 3e12 for older and newer. So only its type can put it first, and newer ahead of
        // older matches newest first.
        Story featured = filled(Story.class, "featured", 1);
        featured.setType(1);
        Story older = filled(Story.class, "older", 2);
        older.setType(2);
        Story newer = filled(Story.class, "newer", 3);
        newer.setType(2);
        // The insertion order is older, featured, newer, which is neither the expected order nor
        // its reverse, so the result order must come from the query.
        db.addStories(list(older, featured, newer));
        ArrayList<Story> stories = db.getStories(0);
        assertEquals("featured", stories.get(0).getId());
        assertEquals("newer", stories.get(1).getId());
        assertEquals("older", stories.get(2).getId());
        assertEquals(2, db.getStories(2).size());

        Photo first = filled(Photo.class, "first", 1);
        Photo last = filled(Photo.class, "last", 2);
        // elsewhere keeps the set id that filled gave it, so the set lists only two photos.
        Photo elsewhere = filled(Photo.class, "elsewhere", 3);
        first.setPhotoSetId("set");
        last.setPhotoSetId("set");
        db.addPhotos(list(first, last, elsewhere));
        ArrayList<Photo> photos = db.getPhotos("set", 0);
        assertEquals(2, photos.size());
        assertEquals("last", photos.get(0).getId());

        db.addPhotoSets(list(filled(PhotoSet.class, "old", 1), filled(PhotoSet.class, "new", 2)));
        assertEquals("new", db.getPhotoSets(0).get(0).getId());
    }

    @Test
    public void aFileFromANewerVersionIsRecreated() throws Exception {
        File path = App.getContext().getDatabasePath("cupe.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(path, null);
        newer.execSQL("CREATE TABLE stories (story_id TEXT, summary TEXT)");
        newer.execSQL("INSERT INTO stories VALUES ('s1', 'from a newer app')");
        // Version 2 is above the version 1 the helper leaves on the file at the end, so the helper
        // meets a file newer than itself, holding a table it did not create.
        newer.setVersion(2);
        newer.close();

        Database db = Database.getHelper();
        // The old row is gone and a new story can be stored, so the table was recreated rather
        // than kept.
        assertEquals(0, db.getStories(0).size());
        db.addStories(list(filled(Story.class, "s2", 1)));
        assertEquals(1, db.getStories(0).size());
        assertEquals(1, db.getReadableDatabase().getVersion());
    }
}
