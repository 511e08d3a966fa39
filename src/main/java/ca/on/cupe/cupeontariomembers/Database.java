/*
 * Stores content fetched for the app (fb posts, photos, photosets, stories, actions, tweets and
 * videos) in one local SQLite database, with an add, get-one, get-list, clear and cursor-to-object
 * method for each kind. Callers get the shared helper through getHelper, and SQLiteOpenHelper
 * opens the file on first use. Batch adds compile one INSERT OR IGNORE statement and run it once
 * per item inside a single transaction, so items whose unique source id is already stored are
 * skipped and counted. Reads run a SELECT *, walk the cursor and map each row into a model object
 * by column name. The schema lives in the MIGRATIONS array, which onCreate, onUpgrade and
 * onDowngrade walk by index to build or tear down the tables.
 */
package ca.on.cupe.cupeontariomembers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

/**
 * A SQLiteOpenHelper subclass handed out as a process-wide singleton. Each public data method asks
 * the helper for a readable or writable handle. SQLiteOpenHelper caches the database it opened, so
 * repeated getReadableDatabase and getWritableDatabase calls reuse the same open connection
 * instead of reopening the file.
 */
public class Database extends SQLiteOpenHelper {
    // fb posts table
    protected static final String FB_POSTS_TABLE = "fb_posts";

    /**
     * Each COLUMN_ constant is used in three places: the CREATE TABLE inside MIGRATIONS, the
     * INSERT column list of the matching add method, and the name lookup in the cursor mapper.
     * Changing a value renames the column in all three at once, but databases already on disk keep
     * the old name unless a new migration changes them.
     */
    public static final String COLUMN_FB_ID = "fb_id";
    public static final String COLUMN_FB_CREATED_TIME = "created_time";
    public static final String COLUMN_FB_MESSAGE = "message";
    public static final String COLUMN_FB_PICTURE = "picture";
    public static final String COLUMN_FB_LINK = "link";
    public static final String COLUMN_FB_TYPE = "type";

    // photos table
    protected static final String PHOTOS_TABLE = "photos";

    /**
     * Photo columns come in url, width and height groups for each of the suffixes s, m, l and o.
     * addPhotos binds them in that same triple order, with urls as text and sizes as integers.
     */
    public static final String COLUMN_PHOTO_ID = "photo_id";
    public static final String COLUMN_PHOTO_PHOTOSET_ID = "photoset_id";
    public static final String COLUMN_PHOTO_TITLE = "title";
    public static final String COLUMN_PHOTO_DATE_UPLOAD = "date_upload";
    public static final String COLUMN_PHOTO_URL_S = "url_s";
    public static final String COLUMN_PHOTO_WIDTH_S = "width_s";
    public static final String COLUMN_PHOTO_HEIGHT_S = "height_s";
    public static final String COLUMN_PHOTO_URL_M = "url_m";
    public static final String COLUMN_PHOTO_WIDTH_M = "width_m";
    public static final String COLUMN_PHOTO_HEIGHT_M= "height_m";
    public static final String COLUMN_PHOTO_URL_L = "url_l";
    public static final String COLUMN_PHOTO_WIDTH_L = "width_l";
    public static final String COLUMN_PHOTO_HEIGHT_L= "height_l";
    public static final String COLUMN_PHOTO_URL_O = "url_o";
    public static final String COLUMN_PHOTO_WIDTH_O = "width_o";
    public static final String COLUMN_PHOTO_HEIGHT_O= "height_o";

    // photo sets table
    protected static final String PHOTOSETS_TABLE = "photosets";

    /**
     * COLUMN_PHOTOSET_ID holds the same string as COLUMN_PHOTO_PHOTOSET_ID, but the two live in
     * different tables. Here it is the UNIQUE key of the photosets table. In photos it is a
     * non-unique link that getPhotos filters on.
     */
    public static final String COLUMN_PHOTOSET_ID = "photoset_id";
    public static final String COLUMN_PHOTOSET_TITLE = "title";
    public static final String COLUMN_PHOTOSET_PHOTOS = "photos";// # of photos
    public static final String COLUMN_PHOTOSET_DESCRIPTION = "description";
    public static final String COLUMN_PHOTOSET_DATE_CREATE = "date_create";
    public static final String COLUMN_PHOTOSET_URL_S = "url_s";
    public static final String COLUMN_PHOTOSET_WIDTH_S = "width_s";
    public static final String COLUMN_PHOTOSET_HEIGHT_S = "height_s";
    public static final String COLUMN_PHOTOSET_URL_M = "url_m";
    public static final String COLUMN_PHOTOSET_WIDTH_M = "width_m";
    public static final String COLUMN_PHOTOSET_HEIGHT_M= "height_m";
    public static final String COLUMN_PHOTOSET_URL_L = "url_l";
    public static final String COLUMN_PHOTOSET_WIDTH_L = "width_l";
    public static final String COLUMN_PHOTOSET_HEIGHT_L= "height_l";
    public static final String COLUMN_PHOTOSET_URL_O = "url_o";
    public static final String COLUMN_PHOTOSET_WIDTH_O = "width_o";
    public static final String COLUMN_PHOTOSET_HEIGHT_O= "height_o";

    // stories/actions tables
    protected static final String STORIES_TABLE = "stories";
    /**
     * Stories and actions are separate tables with separate id columns. Several column names, such
     * as title, link, pubdate, content and image, are the same strings in both. This does not
     * clash because each query names only one table.
     */
    protected static final String ACTIONS_TABLE = "actions";

    /**
     * COLUMN_STORY_TYPE is stored as an integer and is the first sort key in getStories, so its
     * values decide how the story list is grouped.
     */
    public static final String COLUMN_STORY_ID = "story_id";
    public static final String COLUMN_STORY_TITLE = "title";
    public static final String COLUMN_STORY_LINK = "link";
    public static final String COLUMN_STORY_COMMENTS = "comments";
    public static final String COLUMN_STORY_PUBDATE = "pubdate";
    public static final String COLUMN_STORY_CREATOR = "creator";
    public static final String COLUMN_STORY_CATEGORY = "category";
    public static final String COLUMN_STORY_DESCRIPTION = "description";
    public static final String COLUMN_STORY_CONTENT = "content";
    public static final String COLUMN_STORY_IMAGE = "image";
    public static final String COLUMN_STORY_TYPE = "type";

    /**
     * COLUMN_ACTION_ID is the UNIQUE key for actions. getAction looks rows up by it, and
     * addActions skips items whose id is already stored.
     */
    public static final String COLUMN_ACTION_ID = "action_id";
    public static final String COLUMN_ACTION_TITLE = "title";
    public static final String COLUMN_ACTION_LINK = "link";
    public static final String COLUMN_ACTION_PUBDATE = "pubdate";
    public static final String COLUMN_ACTION_CONTENT = "content";
    public static final String COLUMN_ACTION_IMAGE = "image";

    // tweets table
    protected static final String TWEETS_TABLE = "tweets";

    /**
     * Tweet ids and user ids are kept as text, while created_at, retweet_count and favorite_count
     * are numbers. created_at drives the newest-first order in getTweets.
     */
    public static final String COLUMN_TWEET_ID = "tweet_id";
    public static final String COLUMN_TWEET_CREATED_AT = "created_at";
    public static final String COLUMN_TWEET_TEXT = "text";
    public static final String COLUMN_TWEET_RETWEET_COUNT = "retweet_count";
    public static final String COLUMN_TWEET_FAVORITE_COUNT = "favorite_count";
    public static final String COLUMN_TWEET_USER_ID = "user_id";
    public static final String COLUMN_TWEET_USER_NAME = "user_name";
    public static final String COLUMN_TWEET_USER_SCREEN_NAME = "user_screen_name";
    public static final String COLUMN_TWEET_PROFILE_IMAGE = "profile_image";
    public static final String COLUMN_TWEET_MEDIA_URL = "media_url";

    // videos table
    protected static final String VIDEOS_TABLE = "videos";

    /**
     * COLUMN_VIDEO_ID and COLUMN_VIDEO_VIDEOID are two distinct columns. video_id is the UNIQUE
     * key used by getVideo and by INSERT OR IGNORE, while videoid is a plain text field filled
     * from getVideoId. Thumbnail columns repeat url, width and height for the suffixes default,
     * medium, high, standard and maxres.
     */
    public static final String COLUMN_VIDEO_ID = "video_id";
    public static final String COLUMN_VIDEO_TITLE = "title";
    public static final String COLUMN_VIDEO_DESCRIPTION = "description";
    public static final String COLUMN_VIDEO_VIDEOID = "videoid";
    public static final String COLUMN_VIDEO_PUBLISHED_AT = "published_at";
    public static final String COLUMN_VIDEO_POSITION = "position";
    public static final String COLUMN_VIDEO_THUMBNAIL_URL_DEFAULT = "thumbnail_url_default";
    public static final String COLUMN_VIDEO_THUMBNAIL_WIDTH_DEFAULT = "thumbnail_width_default";
    public static final String COLUMN_VIDEO_THUMBNAIL_HEIGHT_DEFAULT = "thumbnail_height_default";
    public static final String COLUMN_VIDEO_THUMBNAIL_URL_MEDIUM = "thumbnail_url_medium";
    public static final String COLUMN_VIDEO_THUMBNAIL_WIDTH_MEDIUM = "thumbnail_width_medium";
    public static final String COLUMN_VIDEO_THUMBNAIL_HEIGHT_MEDIUM = "thumbnail_height_medium";
    public static final String COLUMN_VIDEO_THUMBNAIL_URL_HIGH = "thumbnail_url_high";
    public static final String COLUMN_VIDEO_THUMBNAIL_WIDTH_HIGH = "thumbnail_width_high";
    public static final String COLUMN_VIDEO_THUMBNAIL_HEIGHT_HIGH = "thumbnail_height_high";
    public static final String COLUMN_VIDEO_THUMBNAIL_URL_STANDARD = "thumbnail_url_standard";
    public static final String COLUMN_VIDEO_THUMBNAIL_WIDTH_STANDARD = "thumbnail_width_standard";
    public static final String COLUMN_VIDEO_THUMBNAIL_HEIGHT_STANDARD = "thumbnail_height_standard";
    public static final String COLUMN_VIDEO_THUMBNAIL_URL_MAXRES = "thumbnail_url_maxres";
    public static final String COLUMN_VIDEO_THUMBNAIL_WIDTH_MAXRES = "thumbnail_width_maxres";
    public static final String COLUMN_VIDEO_THUMBNAIL_HEIGHT_MAXRES = "thumbnail_height_maxres";

    // general fields
    private static final String COLUMN_ID = "_id";

    /**
     * Log tag shared by every message this class writes.
     */
    private static final String TAG = "Database";

    /**
     * The single helper returned by getHelper. It is created on first use and then kept for the
     * life of the process, so all callers share one SQLiteOpenHelper and its one underlying
     * connection.
     */
    private static Database instance = null;

    /**
     * Package-private, so code outside the package goes through getHelper. Passing
     * DATABASE_VERSION makes SQLiteOpenHelper compare it with the version stored in the file on
     * first open, and then call onCreate, onUpgrade or onDowngrade as needed.
     */
    Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lazily builds the singleton from App.getContext(). The method is synchronized on the class,
     * so two threads calling it at once cannot each build a helper. Constructing the helper does
     * not open the file; that first happens on the first getReadableDatabase or
     * getWritableDatabase call from a data method.
     */
    public synchronized static Database getHelper() {
        if (instance == null) {
            instance = new Database(App.getContext());
        }

        return instance;
    }

    /**
     * Called by SQLiteOpenHelper when the file has no stored version yet. It drops any of the
     * seven tables that may already exist, then applies every migration from index 0 upward, so a
     * fresh database ends with the full current schema. SQLiteOpenHelper then records
     * DATABASE_VERSION as the file's version.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "Creating DB");

        // Removes the seven known tables before any migration runs, so creation starts from a
        // schema where none of them is present.
        db.execSQL("DROP TABLE IF EXISTS " + FB_POSTS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PHOTOS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PHOTOSETS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + STORIES_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ACTIONS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TWEETS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + VIDEOS_TABLE);

        // Migrations run in ascending index order. SQLiteOpenHelper runs onCreate inside its own
        // transaction, so an exception here leaves the file without a version, and onCreate runs
        // again on the next open.
        for (int i = 0; i < MIGRATIONS.length; i++) {
            // The log labels step i as (i - 1) --> i, so with the single migration present it
            // prints -1 --> 0.
            Log.d(TAG, String.format("Applying migration: %d --> %d", (i - 1), i));
            MIGRATIONS[i].apply(db);
        }
    }

    /**
     * Runs each migration between the stored version and the requested one. Index i is read as the
     * step from version i to i + 1, so upgrading from 1 to 3 would apply MIGRATIONS[1] and then
     * MIGRATIONS[2]. The array must therefore hold one entry per version step, and its entries
     * must keep their order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, String.format("Upgrading DB: %d --> %d", oldVersion, newVersion));
        for (int i = oldVersion; i < newVersion; i++) {
            MIGRATIONS[i].apply(db);
        }
    }

    /**
     * Called when the stored version is higher than DATABASE_VERSION. If the stored version is
     * beyond the number of known migrations, the schema cannot be unwound step by step. In that
     * case it rebuilds from the first migration, which discards every stored row.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, String.format("Downgrading DB: %d --> %d", oldVersion, newVersion));
        if (oldVersion > MIGRATIONS.length) {
            Log.w(TAG, String.format("DB version is more recent than this application knows about: %d", oldVersion));
            Log.w(TAG, "Recreating DB from scratch.");
            // revert drops all seven tables and apply recreates them empty, leaving the version-1
            // schema under the version SQLiteOpenHelper then records.
            MIGRATIONS[0].revert(db);
            MIGRATIONS[0].apply(db);
            return;
        }
        // Walks i from oldVersion down to newVersion + 1 and calls revert on MIGRATIONS[i],
        // highest index first. For example, oldVersion 3 and newVersion 1 revert MIGRATIONS[3] and
        // then MIGRATIONS[2].
        for (int i = oldVersion; i > newVersion; i--) {
            MIGRATIONS[i].revert(db);
        }
    }

    /**
     * Saves a batch of fb posts, skipping any whose fb_id is already stored. All inserts share one
     * transaction, so the batch is written together, and on an SQLiteException none of it is kept.
     * Every string getter must return non-null, because SQLiteStatement.bindString rejects null
     * with IllegalArgumentException. That exception is not caught here, so it leaves the method
     * after endTransaction rolls the batch back.
     */
    public void addFbPosts(ArrayList<FbPost> fbPosts) {
        SQLiteDatabase db = getWritableDatabase();
        // The statement is compiled once and rebound for each post, so the SQL is parsed only once
        // per batch. OR IGNORE turns a clash on the UNIQUE fb_id column into a skipped row instead
        // of an error. Re-saving a page of posts that overlaps stored ones is therefore allowed.
        SQLiteStatement sqlStatement = db.compileStatement(
                "INSERT OR IGNORE INTO " + FB_POSTS_TABLE +
                " (" + COLUMN_FB_ID + ", " + COLUMN_FB_CREATED_TIME + ", " + COLUMN_FB_MESSAGE +
                ", " + COLUMN_FB_PICTURE + ", " + COLUMN_FB_LINK + ", " + COLUMN_FB_TYPE + ")" +
                " VALUES (?, ?, ?, ?, ?, ?);");
        // The transaction opens after compiling and before the loop. Every executeInsert inside it
        // is committed only if setTransactionSuccessful runs before endTransaction.
        db.beginTransaction();
        int inserted = 0;
        try {
            for (FbPost fbPost : fbPosts) {
                sqlStatement.bindString(1, fbPost.getId());
                sqlStatement.bindLong(2, fbPost.getCreatedTime());
                sqlStatement.bindString(3, fbPost.getMessage());
                sqlStatement.bindString(4, fbPost.getPicture());
                sqlStatement.bindString(5, fbPost.getLink());
                sqlStatement.bindString(6, fbPost.getType());

                // executeInsert returns the new row's _id, or -1 when no row was written, which is
                // what happens when OR IGNORE skips a duplicate fb_id. Because _id is
                // AUTOINCREMENT it starts at 1, so id > 0 marks a real insert.
                long id = sqlStatement.executeInsert();
                // Clearing after each row leaves no value from the previous post bound to the
                // reused statement.
                sqlStatement.clearBindings();

                if (id > 0) {
                    inserted++;
                }
            }
            // The skipped count is the list size minus the rows written. For example, 10 posts of
            // which 3 were already stored logs 7 added and 3 skipped.
            Log.d(TAG, "Successfully added " + inserted + " fb posts to db, "
                    + (fbPosts.size() - inserted) + " skipped.");
            // Marks the batch for commit. If an SQLiteException is thrown before this point, the
            // catch logs it and endTransaction in finally rolls back every insert made by this
            // call.
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            // Only SQLiteException is caught here. It is logged and the method returns normally,
            // so the caller gets no return value or exception saying the batch was dropped.
            Log.e(TAG, "Error batch adding fb posts to db: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Looks up one fb post by its fb_id. It returns null both when no row matches and when the
     * query throws an SQLiteException, so callers must handle null for either case.
     */
    public FbPost getFbPost(String fbPostId) {
        SQLiteDatabase db = getReadableDatabase();
        FbPost fbPost = null;

        try {
            String query = "SELECT * FROM " + FB_POSTS_TABLE
                    + " WHERE " + COLUMN_FB_ID + " = ?";
            String[] selectionArgs = new String[]{fbPostId};
            // The id is passed as a selection argument rather than joined into the SQL, so quotes
            // or other characters in it are matched as data.
            Cursor cursor = db.rawQuery(query, selectionArgs);

            // moveToFirst returns false for an empty result, so the mapper only runs when a row
            // exists. Since fb_id is UNIQUE, at most one row can match.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                fbPost = createFbPostFromCursor(cursor);
                Log.d(TAG, "Fb post fetched from db: " + fbPostId);
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "Error fetching fb post from db: " + e.getMessage());
        }

        return fbPost;
    }

    /**
     * Returns up to limit fb posts, or all of them when limit is zero or negative. The query has
     * no ORDER BY, so rows come back in whatever order SQLite reads them. An empty list, not null,
     * is returned when the table is empty or the query fails.
     */
    public ArrayList<FbPost> getFbPosts(int limit) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<FbPost> fbPosts = new ArrayList<>();

        try {
            // The limit is joined in as an int: limit 20 yields SELECT * FROM fb_posts LIMIT 20,
            // and limit 0 leaves the clause out.
            String query = "SELECT * FROM " + FB_POSTS_TABLE
                    + (limit > 0 ? " LIMIT " + limit : "");
            // An empty argument array is passed because this query has no placeholders.
            String[] selectionArgs = new String[]{};
            Cursor cursor = db.rawQuery(query, selectionArgs);

            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                // Starting from the first row, the loop maps the current row and advances until
                // the cursor passes the last one, so each row is mapped once, in cursor order.
                while (!cursor.isAfterLast()) {
                    fbPosts.add(createFbPostFromCursor(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            // Logs the number of posts mapped, which is 0 when the table is empty.
            Log.d(TAG, "Fetched " + fbPosts.size() + " fb posts from db");

        } catch (SQLiteException e) {
            Log.e(TAG, "Error fetching fb posts from db: " + e.getMessage());
        }

        return fbPosts;
    }

    /**
     * Deletes every row in the fb posts table by passing no where clause. The table and its schema
     * stay in place. With AUTOINCREMENT, new rows keep counting _id up from the highest value used
     * before the delete.
     */
    public void clearFbPosts() {
        SQLiteDatabase db = getReadableDatabase();
        try {
            db.delete(FB_POSTS_TABLE, null, null);
            Log.d(TAG, "Fb posts cleared from db");
        } catch (SQLiteException e) {
            Log.e(TAG, "Error clearing fb posts from db: " + e.getMessage());
        }
    }

    /**
     * Maps the cursor's current row into an FbPost, so the cursor must already be positioned on a
     * row. Columns are found by name with getColumnIndex, so the mapping does not depend on the
     * column order of SELECT *. It returns null when the cursor is null or has no rows.
     */
    private FbPost createFbPostFromCursor(Cursor cursor) {
        FbPost fbPost = null;

        if (cursor != null && cursor.getCount() >= 1) {
            fbPost = new FbPost();
            fbPost.setId(cursor.getString(cursor.getColumnIndex(COLUMN_FB_ID)));
            fbPost.setType(cursor.getString(cursor.getColumnIndex(COLUMN_FB_TYPE)));
            fbPost.setPicture(cursor.getString(cursor.getColumnIndex(COLUMN_FB_PICTURE)));
            fbPost.setLink(cursor.getString(cursor.getColumnIndex(COLUMN_FB_LINK)));
            fbPost.setMessage(cursor.getString(cursor.getColumnIndex(COLUMN_FB_MESSAGE)));
            // created_time is read as a long, to match the INTEGER column and the bindLong used on
            // insert.
            fbPost.setCreatedTime(cursor.getLong(cursor.getColumnIndex(COLUMN_FB_CREATED_TIME)));
        }
        return fbPost;
    }

    /**
     * Saves a batch of photos in one transaction, skipping any whose photo_id is already stored,
     * and logs how many were written and how many skipped. The sixteen placeholders follow the
     * order of the column list, and bind indexes 1 to 16 follow that same order.
     */
    public void addPhotos(ArrayList<Photo> photos) {
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement sqlStatement = db.compileStatement(
                "INSERT OR IGNORE INTO " + PHOTOS_TABLE +
                        " (" + COLUMN_PHOTO_ID + ", " + COLUMN_PHOTO_PHOTOSET_ID + ", " + COLUMN_PHOTO_TITLE +
                        ", " + COLUMN_PHOTO_DATE_UPLOAD + ", " + COLUMN_PHOTO_URL_S + ", " + COLUMN_PHOTO_WIDTH_S +
                        ", " + COLUMN_PHOTO_HEIGHT_S + ", " + COLUMN_PHOTO_URL_M + ", " + COLUMN_PHOTO_WIDTH_M +
                        ", " + COLUMN_PHOTO_HEIGHT_M + ", " + COLUMN_PHOTO_URL_L + ", " + COLUMN_PHOTO_WIDTH_L +
                        ", " + COLUMN_PHOTO_HEIGHT_L + ", " + COLUMN_PHOTO_URL_O + ", " + COLUMN_PHOTO_WIDTH_O +
                        ", " + COLUMN_PHOTO_HEIGHT_O + ")" +
                        " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        db.beginTransaction();
        int inserted = 0;
        try {
            for (Photo photo : photos) {
                // Each string getter must return non-null for bindString. Widths, heights and
                // date_upload go through bindLong.
                sqlStatement.bindString(1, photo.getId());
                sqlStatement.bindString(2, photo.getPhotoSetId());
                sqlStatement.bindString(3, photo.getTitle());
                sqlStatement.bindLong(4, photo.getDateUpload());
                sqlStatement.bindString(5, photo.getUrl_s());
                sqlStatement.bindLong(6, photo.getWidth_s());
                sqlStatement.bindLong(7, photo.getHeight_s());
                sqlStatement.bindString(8, photo.getUrl_m());
                sqlStatement.bindLong(9, photo.getWidth_m());
                sqlStatement.bindLong(10, photo.getHeight_m());
                sqlStatement.bindString(11, photo.getUrl_l());
                sqlStatement.bindLong(12, photo.getWidth_l());
                sqlStatement.bindLong(13, photo.getHeight_l());
                sqlStatement.bindString(14, photo.getUrl_o());
                sqlStatement.bindLong(15, photo.getWidth_o());
                sqlStatement.bindLong(16, photo.getHeight_o());

                // A return of -1 means a photo with this photo_id was already stored, and this one
                // was skipped.
                long id = sqlStatement.executeInsert();
                sqlStatement.clearBindings();

                if (id > 0) {
                    inserted++;
                }
            }
            Log.d(TAG, "Successfully added " + inserted + " photos to db, "
                    + (photos.size() - inserted) + " skipped.");
            // Commits the whole batch. An SQLiteException before this point leaves the transaction
            // unmarked, so endTransaction rolls every row back.
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.e(TAG, "Error batch adding photos to db: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Looks up one photo by its UNIQUE photo_id, returning null when it is absent or the query
     * fails.
     */
    public Photo getPhoto(String photoId) {
        SQLiteDatabase db = getReadableDatabase();
        Photo photo = null;

        try {
            String query = "SELECT * FROM " + PHOTOS_TABLE
                    + " WHERE " + COLUMN_PHOTO_ID + " = ?";
            String[] selectionArgs = new String[]{photoId};
            Cursor cursor = db.rawQuery(query, selectionArgs);

            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                photo = createPhotoFromCursor(cursor);
                Log.d(TAG, "Photo fetched from db: " + photoId);
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "Error fetching photo from db: " + e.getMessage());
        }

        return photo;
    }

    /**
     * Returns the photos of one photoset, newest upload first, capped at limit when limit is
     * positive. For example, photoSetId "A" with limit 12 builds WHERE photoset_id = ? ORDER BY
     * date_upload DESC LIMIT 12, with "A" bound to the placeholder. An empty list is returned when
     * the set has no photos or the query fails.
     */
    public ArrayList<Photo> getPhotos(String photoSetId, int limit) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Photo> photos = new ArrayList<>();

        try {
            String query = "SELECT * FROM " + PHOTOS_TABLE
                    + " WHERE " + COLUMN_PHOTO_PHOTOSET_ID + " = ?"
                    + " ORDER BY " + COLUMN_PHOTO_DATE_UPLOAD + " DESC "
                    + (limit > 0 ? " LIMIT " + limit : "");
            String[] selectionArgs = new String[]{photoSetId};
            Cursor cursor = db.rawQuery(query, selectionArgs);

            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    photos.add(createPhotoFromCursor(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            Log.d(TAG, "Fetched " + photos.size() + " photos from db");

        } catch (SQLiteException e) {
            Log.e(TAG, "Error fetching photos from db: " + e.getMessage());
        }

        return photos;
    }

    /**
     * Removes all photos across every photoset at once. Photosets themselves stay in their own
     * table.
     */
    public void clearPhotos() {
        SQLiteDatabase db = getReadableDatabase();
        try {
            db.delete(PHOTOS_TABLE, null, null);
            Log.d(TAG, "Photos cleared from db");
        } catch (SQLiteException e) {
            Log.e(TAG, "Error clearing photos from db: " + e.getMessage());
        }
    }

    /**
     * Maps the current cursor row into a Photo, reading sizes with getInt and date_upload with
     * getLong. Returns null for a null or empty cursor.
     */
    private Photo createPhotoFromCursor(Cursor cursor) {
        Photo photo = null;

        if (cursor != null && cursor.getCount() >= 1) {
            photo = new Photo();
            photo.setId(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTO_ID)));
            photo.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTO_TITLE)));
            photo.setDateUpload(cursor.getLong(cursor.getColumnIndex(COLUMN_PHOTO_DATE_UPLOAD)));
            photo.setPhotoSetId(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTO_PHOTOSET_ID)));
            photo.setUrl_s(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTO_URL_S)));
            photo.setWidth_s(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTO_WIDTH_S)));
            photo.setHeight_s(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTO_HEIGHT_S)));
            photo.setUrl_m(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTO_URL_M)));
            photo.setWidth_m(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTO_WIDTH_M)));
            photo.setHeight_m(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTO_HEIGHT_M)));
            photo.setUrl_l(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTO_URL_L)));
            photo.setWidth_l(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTO_WIDTH_L)));
            photo.setHeight_l(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTO_HEIGHT_L)));
            photo.setUrl_o(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTO_URL_O)));
            photo.setWidth_o(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTO_WIDTH_O)));
            photo.setHeight_o(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTO_HEIGHT_O)));
        }
        return photo;
    }

    /**
     * Saves a batch of photosets in one transaction, skipping ids already stored. The column list
     * puts the photo count second, before title, so bind index 2 takes getPhotos and index 3 takes
     * getTitle. The seventeen binds must follow this list, not the order in which the constants
     * are declared.
     */
    public void addPhotoSets(ArrayList<PhotoSet> photoSets) {
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement sqlStatement = db.compileStatement(
                "INSERT OR IGNORE INTO " + PHOTOSETS_TABLE +
                        " (" + COLUMN_PHOTOSET_ID + ", " + COLUMN_PHOTOSET_PHOTOS + ", " + COLUMN_PHOTOSET_TITLE +
                        ", " + COLUMN_PHOTOSET_DESCRIPTION + ", " + COLUMN_PHOTOSET_DATE_CREATE + ", " + COLUMN_PHOTOSET_URL_S +
                        ", " + COLUMN_PHOTOSET_WIDTH_S + ", " + COLUMN_PHOTOSET_HEIGHT_S + ", " + COLUMN_PHOTOSET_URL_M +
                        ", " + COLUMN_PHOTOSET_WIDTH_M + ", " + COLUMN_PHOTOSET_HEIGHT_M + ", " + COLUMN_PHOTOSET_URL_L +
                        ", " + COLUMN_PHOTOSET_WIDTH_L + ", " + COLUMN_PHOTOSET_HEIGHT_L + ", " + COLUMN_PHOTOSET_URL_O +
                        ", " + COLUMN_PHOTOSET_WIDTH_O + ", " + COLUMN_PHOTOSET_HEIGHT_O + ")" +
                        " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        db.beginTransaction();
        int inserted = 0;
        try {
            for (PhotoSet photoSet : photoSets) {
                sqlStatement.bindString(1, photoSet.getId());
                sqlStatement.bindLong(2, photoSet.getPhotos());
                sqlStatement.bindString(3, photoSet.getTitle());
                sqlStatement.bindString(4, photoSet.getDescription());
                sqlStatement.bindLong(5, photoSet.getDateCreate());
                sqlStatement.bindString(6, photoSet.getUrl_s());
                sqlStatement.bindLong(7, photoSet.getWidth_s());
                sqlStatement.bindLong(8, photoSet.getHeight_s());
                sqlStatement.bindString(9, photoSet.getUrl_m());
                sqlStatement.bindLong(10, photoSet.getWidth_m());
                sqlStatement.bindLong(11, photoSet.getHeight_m());
                sqlStatement.bindString(12, photoSet.getUrl_l());
                sqlStatement.bindLong(13, photoSet.getWidth_l());
                sqlStatement.bindLong(14, photoSet.getHeight_l());
                sqlStatement.bindString(15, photoSet.getUrl_o());
                sqlStatement.bindLong(16, photoSet.getWidth_o());
                sqlStatement.bindLong(17, photoSet.getHeight_o());

                // -1 here means a photoset with this id was already stored, and this one was
                // skipped.
                long id = sqlStatement.executeInsert();
                sqlStatement.clearBindings();

                if (id > 0) {
                    inserted++;
                }
            }
            Log.d(TAG, "Successfully added " + inserted + " photosets to db, "
                    + (photoSets.size() - inserted) + " skipped.");
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.e(TAG, "Error batch adding photosets to db: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Looks up one photoset by its UNIQUE photoset_id. Returns null when none matches or the query
     * fails.
     */
    public PhotoSet getPhotoSet(String photoSetId) {
        SQLiteDatabase db = getReadableDatabase();
        PhotoSet photoSet = null;

        try {
            String query = "SELECT * FROM " + PHOTOSETS_TABLE
                    + " WHERE " + COLUMN_PHOTOSET_ID + " = ?";
            String[] selectionArgs = new String[]{photoSetId};
            Cursor cursor = db.rawQuery(query, selectionArgs);

            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                photoSet = createPhotoSetFromCursor(cursor);
                Log.d(TAG, "Photoset fetched from db: " + photoSetId);
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "Error fetching photoset from db: " + e.getMessage());
        }

        return photoSet;
    }

    /**
     * Returns photosets with the newest date_create first, limited when limit is positive. Returns
     * an empty list when there are none or the query fails.
     */
    public ArrayList<PhotoSet> getPhotoSets(int limit) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<PhotoSet> photoSets = new ArrayList<>();

        try {
            String query = "SELECT * FROM " + PHOTOSETS_TABLE
                    + " ORDER BY " + COLUMN_PHOTOSET_DATE_CREATE + " DESC "
                    + (limit > 0 ? " LIMIT " + limit : "");
            String[] selectionArgs = new String[]{};
            Cursor cursor = db.rawQuery(query, selectionArgs);

            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    photoSets.add(createPhotoSetFromCursor(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            Log.d(TAG, "Fetched " + photoSets.size() + " photosets from db");

        } catch (SQLiteException e) {
            Log.e(TAG, "Error fetching photosets from db: " + e.getMessage());
        }

        return photoSets;
    }

    /**
     * Deletes all photosets. Their photos stay in the photos table until clearPhotos is called.
     */
    public void clearPhotoSets() {
        SQLiteDatabase db = getReadableDatabase();
        try {
            db.delete(PHOTOSETS_TABLE, null, null);
            Log.d(TAG, "Photosets cleared from db");
        } catch (SQLiteException e) {
            Log.e(TAG, "Error clearing photosets from db: " + e.getMessage());
        }
    }

    /**
     * Builds a PhotoSet from the current row, including the photo count read from the photos
     * column. Returns null for a null or empty cursor.
     */
    private PhotoSet createPhotoSetFromCursor(Cursor cursor) {
        PhotoSet photoSet = null;

        if (cursor != null && cursor.getCount() >= 1) {
            photoSet = new PhotoSet();
            photoSet.setId(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTOSET_ID)));
            photoSet.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTOSET_TITLE)));
            photoSet.setPhotos(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTOSET_PHOTOS)));
            photoSet.setDateCreate(cursor.getLong(cursor.getColumnIndex(COLUMN_PHOTOSET_DATE_CREATE)));
            photoSet.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTOSET_DESCRIPTION)));
            photoSet.setUrl_s(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTOSET_URL_S)));
            photoSet.setWidth_s(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTOSET_WIDTH_S)));
            photoSet.setHeight_s(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTOSET_HEIGHT_S)));
            photoSet.setUrl_m(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTOSET_URL_M)));
            photoSet.setWidth_m(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTOSET_WIDTH_M)));
            photoSet.setHeight_m(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTOSET_HEIGHT_M)));
            photoSet.setUrl_l(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTOSET_URL_L)));
            photoSet.setWidth_l(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTOSET_WIDTH_L)));
            photoSet.setHeight_l(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTOSET_HEIGHT_L)));
            photoSet.setUrl_o(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTOSET_URL_O)));
            photoSet.setWidth_o(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTOSET_WIDTH_O)));
            photoSet.setHeight_o(cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTOSET_HEIGHT_O)));
        }
        return photoSet;
    }

    /**
     * Saves a batch of stories in one transaction, skipping any whose story_id is already stored.
     * The story type goes in as an integer through bindLong, and getStories sorts on it first.
     */
    public void addStories(ArrayList<Story> stories) {
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement sqlStatement = db.compileStatement(
                "INSERT OR IGNORE INTO " + STORIES_TABLE +
                        " (" + COLUMN_STORY_ID + ", " + COLUMN_STORY_TITLE + ", " + COLUMN_STORY_LINK +
                        ", " + COLUMN_STORY_COMMENTS + ", " + COLUMN_STORY_PUBDATE + ", " + COLUMN_STORY_CREATOR +
                        ", " + COLUMN_STORY_CATEGORY + ", " + COLUMN_STORY_DESCRIPTION + ", " + COLUMN_STORY_CONTENT +
                        ", " + COLUMN_STORY_IMAGE + ", " + COLUMN_STORY_TYPE + ")" +
                        " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        db.beginTransaction();
        int inserted = 0;
        try {
            for (Story story : stories) {
                sqlStatement.bindString(1, story.getId());
                sqlStatement.bindString(2, story.getTitle());
                sqlStatement.bindString(3, story.getLink());
                sqlStatement.bindString(4, story.getComments());
                sqlStatement.bindLong(5, story.getPubDate());
                sqlStatement.bindString(6, story.getCreator());
                sqlStatement.bindString(7, story.getCategory());
                sqlStatement.bindString(8, story.getDescription());
                sqlStatement.bindString(9, story.getContent());
                sqlStatement.bindString(10, story.getImage());
                // Type is bound last, at index 11, matching its place at the end of the column
                // list.
                sqlStatement.bindLong(11, story.getType());

                long id = sqlStatement.executeInsert();
                sqlStatement.clearBindings();

                if (id > 0) {
                    inserted++;
                }
            }
            Log.d(TAG, "Successfully added " + inserted + " stories to db, "
                    + (stories.size() - inserted) + " skipped.");
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.e(TAG, "Error batch adding stories to db: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Fetches a single story by story_id. Returns null if none matches or SQLite reports an error.
     */
    public Story getStory(String storyId) {
        SQLiteDatabase db = getReadableDatabase();
        Story story = null;

        try {
            String query = "SELECT * FROM " + STORIES_TABLE
                    + " WHERE " + COLUMN_STORY_ID + " = ?";
            String[] selectionArgs = new String[]{storyId};
            Cursor cursor = db.rawQuery(query, selectionArgs);

            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                story = createStoryFromCursor(cursor);
                Log.d(TAG, "Story fetched from db: " + storyId);
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "Error fetching story from db: " + e.getMessage());
        }

        return story;
    }

    /**
     * Returns stories grouped by type ascending and, within each type, newest pubdate first. LIMIT
     * applies after this ordering: with six stories of type 0 and four of type 1, limit 5 returns
     * five type-0 stories and none of type 1. A limit of zero or less returns all rows.
     */
    public ArrayList<Story> getStories(int limit) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Story> stories = new ArrayList<>();

        try {
            // Only pubdate carries DESC. Type has no direction, so SQLite sorts it ascending.
            String query = "SELECT * FROM " + STORIES_TABLE + " "
                    + "ORDER BY " + COLUMN_STORY_TYPE + ", "
                    + COLUMN_STORY_PUBDATE + " DESC "
                    + (limit > 0 ? " LIMIT " + limit : "");
            String[] selectionArgs = new String[]{};
            Cursor cursor = db.rawQuery(query, selectionArgs);

            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    stories.add(createStoryFromCursor(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            Log.d(TAG, "Fetched " + stories.size() + " stories from db");
        } catch (SQLiteException e) {
            Log.e(TAG, "Error fetching stories from db: " + e.getMessage());
        }

        return stories;
    }

    /**
     * Empties the stories table and leaves actions in place.
     */
    public void clearStories() {
        SQLiteDatabase db = getReadableDatabase();
        try {
            db.delete(STORIES_TABLE, null, null);
            Log.d(TAG, "Stories cleared from db");
        } catch (SQLiteException e) {
            Log.e(TAG, "Error clearing stories from db: " + e.getMessage());
        }
    }

    /**
     * Creates a Story from the current cursor row, reading type with getInt and pubdate with
     * getLong. Returns null for a null or empty cursor.
     */
    private Story createStoryFromCursor(Cursor cursor) {
        Story story = null;

        if (cursor != null && cursor.getCount() >= 1) {
            story = new Story();
            story.setId(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_ID)));
            story.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_TITLE)));
            story.setLink(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_LINK)));
            story.setComments(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_COMMENTS)));
            story.setPubDate(cursor.getLong(cursor.getColumnIndex(COLUMN_STORY_PUBDATE)));
            story.setCreator(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_CREATOR)));
            story.setCategory(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_CATEGORY)));
            story.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_DESCRIPTION)));
            story.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_CONTENT)));
            story.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_STORY_IMAGE)));
            story.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_STORY_TYPE)));
        }
        return story;
    }

    /**
     * Saves a batch of actions in one transaction, skipping ids already present, and logs the
     * counts of written and skipped rows. The six binds follow the order of the column list.
     */
    public void addActions(ArrayList<Action> actions) {
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement sqlStatement = db.compileStatement(
                "INSERT OR IGNORE INTO " + ACTIONS_TABLE +
                        " (" + COLUMN_ACTION_ID + ", " + COLUMN_ACTION_TITLE + ", " + COLUMN_ACTION_LINK +
                        ", " + COLUMN_ACTION_PUBDATE + ", " + COLUMN_ACTION_CONTENT + ", " + COLUMN_ACTION_IMAGE + ")" +
                        " VALUES (?, ?, ?, ?, ?, ?);");
        db.beginTransaction();
        int inserted = 0;
        try {
            for (Action action : actions) {
                sqlStatement.bindString(1, action.getId());
                sqlStatement.bindString(2, action.getTitle());
                sqlStatement.bindString(3, action.getLink());
                // pubdate is bound with bindLong, and getActions later sorts on this value.
                sqlStatement.bindLong(4, action.getPubDate());
                sqlStatement.bindString(5, action.getContent());
                sqlStatement.bindString(6, action.getImage());

                long id = sqlStatement.executeInsert();
                sqlStatement.clearBindings();

                if (id > 0) {
                    inserted++;
                }
            }
            Log.d(TAG, "Successfully added " + inserted + " actions to db, "
                    + (actions.size() - inserted) + " skipped.");
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.e(TAG, "Error batch adding actions to db: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Looks up one action by action_id. Returns null on no match or on an SQLiteException.
     */
    public Action getAction(String actionId) {
        SQLiteDatabase db = getReadableDatabase();
        Action action = null;

        try {
            String query = "SELECT * FROM " + ACTIONS_TABLE
                    + " WHERE " + COLUMN_ACTION_ID + " = ?";
            String[] selectionArgs = new String[]{actionId};
            Cursor cursor = db.rawQuery(query, selectionArgs);

            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                action = createActionFromCursor(cursor);
                Log.d(TAG, "Action fetched from db: " + actionId);
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "Error fetching action from db: " + e.getMessage());
        }

        return action;
    }

    /**
     * Returns actions with the newest pubdate first, limited when limit is positive. Returns an
     * empty list on failure or when the table is empty.
     */
    public ArrayList<Action> getActions(int limit) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Action> actions = new ArrayList<>();

        try {
            String query = "SELECT * FROM " + ACTIONS_TABLE + " "
                    + "ORDER BY " + COLUMN_ACTION_PUBDATE + " DESC "
                    + (limit > 0 ? " LIMIT " + limit : "");
            String[] selectionArgs = new String[]{};
            Cursor cursor = db.rawQuery(query, selectionArgs);

            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    actions.add(createActionFromCursor(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            Log.d(TAG, "Fetched " + actions.size() + " actions from db");
        } catch (SQLiteException e) {
            Log.e(TAG, "Error fetching actions from db: " + e.getMessage());
        }

        return actions;
    }

    /**
     * Deletes every row in the actions table.
     */
    public void clearActions() {
        SQLiteDatabase db = getReadableDatabase();
        try {
            db.delete(ACTIONS_TABLE, null, null);
            Log.d(TAG, "Actions cleared from db");
        } catch (SQLiteException e) {
            Log.e(TAG, "Error clearing actions from db: " + e.getMessage());
        }
    }

    /**
     * Builds an Action from the cursor's current row, reading pubdate as a long. Returns null for
     * a null or empty cursor.
     */
    private Action createActionFromCursor(Cursor cursor) {
        Action action = null;

        if (cursor != null && cursor.getCount() >= 1) {
            action = new Action();
            action.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ACTION_ID)));
            action.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_ACTION_TITLE)));
            action.setLink(cursor.getString(cursor.getColumnIndex(COLUMN_ACTION_LINK)));
            action.setPubDate(cursor.getLong(cursor.getColumnIndex(COLUMN_ACTION_PUBDATE)));
            action.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_ACTION_CONTENT)));
            action.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_ACTION_IMAGE)));
        }
        return action;
    }

    /**
     * Saves a batch of tweets in one transaction, using INSERT OR IGNORE on tweet_id, and logs how
     * many were written and how many skipped. The ten placeholders match the ten named columns in
     * order.
     */
    public void addTweets(ArrayList<Tweet> tweets) {
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement sqlStatement = db.compileStatement(
                "INSERT OR IGNORE INTO " + TWEETS_TABLE +
                        " (" + COLUMN_TWEET_ID + ", " + COLUMN_TWEET_CREATED_AT + ", " + COLUMN_TWEET_TEXT +
                        ", " + COLUMN_TWEET_RETWEET_COUNT + ", " + COLUMN_TWEET_FAVORITE_COUNT + ", " + COLUMN_TWEET_USER_ID +
                        ", " + COLUMN_TWEET_USER_NAME + ", " + COLUMN_TWEET_USER_SCREEN_NAME + ", " + COLUMN_TWEET_PROFILE_IMAGE +
                        ", " + COLUMN_TWEET_MEDIA_URL + ")" +
                        " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        db.beginTransaction();
        int inserted = 0;
        try {
            for (Tweet tweet : tweets) {
                sqlStatement.bindString(1, tweet.getId());
                sqlStatement.bindLong(2, tweet.getCreatedAt());
                sqlStatement.bindString(3, tweet.getText());
                // Retweet and favorite counts are bound as longs into INTEGER columns and read
                // back with getInt.
                sqlStatement.bindLong(4, tweet.getRetweetCount());
                sqlStatement.bindLong(5, tweet.getFavoriteCount());
                sqlStatement.bindString(6, tweet.getUserId());
                sqlStatement.bindString(7, tweet.getUserName());
                sqlStatement.bindString(8, tweet.getUserScreenName());
                sqlStatement.bindString(9, tweet.getProfileImage());
                sqlStatement.bindString(10, tweet.getMediaURL());

                long id = sqlStatement.executeInsert();
                sqlStatement.clearBindings();

                if (id > 0) {
                    inserted++;
                }
            }
            Log.d(TAG, "Successfully added " + inserted + " tweets to db, "
                    + (tweets.size() - inserted) + " skipped.");
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.e(TAG, "Error batch adding tweets to db: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Looks up one tweet by tweet_id. Returns null on no match or on an SQLiteException.
     */
    public Tweet getTweet(String tweetId) {
        SQLiteDatabase db = getReadableDatabase();
        Tweet tweet = null;

        try {
            String query = "SELECT * FROM " + TWEETS_TABLE
                    + " WHERE " + COLUMN_TWEET_ID + " = ?";
            String[] selectionArgs = new String[]{tweetId};
            Cursor cursor = db.rawQuery(query, selectionArgs);

            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                tweet = createTweetFromCursor(cursor);
                Log.d(TAG, "Tweet fetched from db: " + tweetId);
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "Error fetching tweet from db: " + e.getMessage());
        }

        return tweet;
    }

    /**
     * Returns tweets with the newest created_at first, with a limit only when limit is positive.
     * Returns an empty list on failure.
     */
    public ArrayList<Tweet> getTweets(int limit) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Tweet> tweets = new ArrayList<>();

        try {
            String query = "SELECT * FROM " + TWEETS_TABLE
                    + " ORDER BY " + COLUMN_TWEET_CREATED_AT + " DESC "
                    + (limit > 0 ? " LIMIT " + limit : "");
            String[] selectionArgs = new String[]{};
            Cursor cursor = db.rawQuery(query, selectionArgs);

            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    tweets.add(createTweetFromCursor(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            Log.d(TAG, "Fetched " + tweets.size() + " tweets from db");
        } catch (SQLiteException e) {
            Log.e(TAG, "Error fetching tweets from db: " + e.getMessage());
        }

        return tweets;
    }

    /**
     * Removes every stored tweet.
     */
    public void clearTweets() {
        SQLiteDatabase db = getReadableDatabase();

        try {
            db.delete(TWEETS_TABLE, null, null);
            Log.d(TAG, "Tweets cleared from db");
        } catch (SQLiteException e) {
            Log.e(TAG, "Error clearing tweets from db: " + e.getMessage());
        }
    }

    /**
     * Creates a Tweet from the current cursor row. Returns null for a null or empty cursor.
     */
    private Tweet createTweetFromCursor(Cursor cursor) {
        Tweet tweet = null;

        if (cursor != null && cursor.getCount() >= 1) {
            tweet = new Tweet();
            tweet.setId(cursor.getString(cursor.getColumnIndex(COLUMN_TWEET_ID)));
            tweet.setCreatedAt(cursor.getLong(cursor.getColumnIndex(COLUMN_TWEET_CREATED_AT)));
            tweet.setText(cursor.getString(cursor.getColumnIndex(COLUMN_TWEET_TEXT)));
            tweet.setRetweetCount(cursor.getInt(cursor.getColumnIndex(COLUMN_TWEET_RETWEET_COUNT)));
            tweet.setFavoriteCount(cursor.getInt(cursor.getColumnIndex(COLUMN_TWEET_FAVORITE_COUNT)));
            tweet.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_TWEET_USER_ID)));
            tweet.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_TWEET_USER_NAME)));
            tweet.setUserScreenName(cursor.getString(cursor.getColumnIndex(COLUMN_TWEET_USER_SCREEN_NAME)));
            tweet.setProfileImage(cursor.getString(cursor.getColumnIndex(COLUMN_TWEET_PROFILE_IMAGE)));
            tweet.setMediaURL(cursor.getString(cursor.getColumnIndex(COLUMN_TWEET_MEDIA_URL)));
        }
        return tweet;
    }

    /**
     * Saves a batch of videos in one transaction, skipping any whose video_id already exists. The
     * twenty-one placeholders line up with the columns: id, title, description, videoid,
     * published_at and position first. Then comes one url, width and height triple for each
     * thumbnail suffix, in the order default, medium, high, standard, maxres.
     */
    public void addVideos(ArrayList<Video> videos) {
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement sqlStatement = db.compileStatement(
                "INSERT OR IGNORE INTO " + VIDEOS_TABLE +
                        " (" + COLUMN_VIDEO_ID + ", " + COLUMN_VIDEO_TITLE + ", " + COLUMN_VIDEO_DESCRIPTION +
                        ", " + COLUMN_VIDEO_VIDEOID + ", " + COLUMN_VIDEO_PUBLISHED_AT + ", " + COLUMN_VIDEO_POSITION +
                        ", " + COLUMN_VIDEO_THUMBNAIL_URL_DEFAULT + ", " + COLUMN_VIDEO_THUMBNAIL_WIDTH_DEFAULT +
                        ", " + COLUMN_VIDEO_THUMBNAIL_HEIGHT_DEFAULT + ", " + COLUMN_VIDEO_THUMBNAIL_URL_MEDIUM +
                        ", " + COLUMN_VIDEO_THUMBNAIL_WIDTH_MEDIUM + ", " + COLUMN_VIDEO_THUMBNAIL_HEIGHT_MEDIUM +
                        ", " + COLUMN_VIDEO_THUMBNAIL_URL_HIGH + ", " + COLUMN_VIDEO_THUMBNAIL_WIDTH_HIGH +
                        ", " + COLUMN_VIDEO_THUMBNAIL_HEIGHT_HIGH + " , " + COLUMN_VIDEO_THUMBNAIL_URL_STANDARD +
                        ", " + COLUMN_VIDEO_THUMBNAIL_WIDTH_STANDARD + ", " + COLUMN_VIDEO_THUMBNAIL_HEIGHT_STANDARD +
                        ", " + COLUMN_VIDEO_THUMBNAIL_URL_MAXRES + ", " + COLUMN_VIDEO_THUMBNAIL_WIDTH_MAXRES +
                        ", " + COLUMN_VIDEO_THUMBNAIL_HEIGHT_MAXRES + ")" +
                        " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        db.beginTransaction();
        int inserted = 0;
        try {
            for (Video video : videos) {
                // Index 1 takes getId into the UNIQUE video_id column, while index 4 takes
                // getVideoId into the separate videoid column.
                sqlStatement.bindString(1, video.getId());
                sqlStatement.bindString(2, video.getTitle());
                sqlStatement.bindString(3, video.getDescription());
                sqlStatement.bindString(4, video.getVideoId());
                sqlStatement.bindLong(5, video.getPublishedAt());
                // position is bound as a long into an INTEGER column and read back with getInt.
                sqlStatement.bindLong(6, video.getPosition());
                sqlStatement.bindString(7, video.getThumbnailUrl_default());
                sqlStatement.bindLong(8, video.getThumbnailWidth_default());
                sqlStatement.bindLong(9, video.getThumbnailHeight_default());
                sqlStatement.bindString(10, video.getThumbnailUrl_medium());
                sqlStatement.bindLong(11, video.getThumbnailWidth_medium());
                sqlStatement.bindLong(12, video.getThumbnailHeight_medium());
                sqlStatement.bindString(13, video.getThumbnailUrl_high());
                sqlStatement.bindLong(14, video.getThumbnailWidth_high());
                sqlStatement.bindLong(15, video.getThumbnailHeight_high());
                sqlStatement.bindString(16, video.getThumbnailUrl_standard());
                sqlStatement.bindLong(17, video.getThumbnailWidth_standard());
                sqlStatement.bindLong(18, video.getThumbnailHeight_standard());
                sqlStatement.bindString(19, video.getThumbnailUrl_maxRes());
                sqlStatement.bindLong(20, video.getThumbnailWidth_maxRes());
                sqlStatement.bindLong(21, video.getThumbnailHeight_maxRes());

                long id = sqlStatement.executeInsert();
                sqlStatement.clearBindings();

                if (id > 0) {
                    inserted++;
                }
            }
            Log.d(TAG, "Successfully added " + inserted + " videos to db, "
                    + (videos.size() - inserted) + " skipped.");
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.e(TAG, "Error batch adding videos to db: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Looks up one video by video_id, not by videoid. Returns null on no match or on error.
     */
    public Video getVideo(String videoId) {
        SQLiteDatabase db = getReadableDatabase();
        Video video = null;

        try {
            String query = "SELECT * FROM " + VIDEOS_TABLE
                    + " WHERE " + COLUMN_VIDEO_ID + " = ?";
            String[] selectionArgs = new String[]{videoId};
            Cursor cursor = db.rawQuery(query, selectionArgs);

            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                video = createVideoFromCursor(cursor);
                Log.d(TAG, "Video fetched from db: " + videoId);
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "Error fetching video from db: " + e.getMessage());
        }

        return video;
    }

    /**
     * Returns videos with the newest published_at first, limited when limit is positive. Returns
     * an empty list when there are none or on failure.
     */
    public ArrayList<Video> getVideos(int limit) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Video> videos = new ArrayList<>();

        try {
            String query = "SELECT * FROM " + VIDEOS_TABLE
                    + " ORDER BY " + COLUMN_VIDEO_PUBLISHED_AT + " DESC "
                    + (limit > 0 ? " LIMIT " + limit : "");
            String[] selectionArgs = new String[]{};
            Cursor cursor = db.rawQuery(query, selectionArgs);

            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    videos.add(createVideoFromCursor(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            Log.d(TAG, "Fetched " + videos.size() + " videos from db");
        } catch (SQLiteException e) {
            Log.e(TAG, "Error fetching videos from db: " + e.getMessage());
        }

        return videos;
    }

    /**
     * Deletes every row in the videos table.
     */
    public void clearVideos() {
        SQLiteDatabase db = getReadableDatabase();

        try {
            db.delete(VIDEOS_TABLE, null, null);
            Log.d(TAG, "Videos cleared from db");
        } catch (SQLiteException e) {
            Log.e(TAG, "Error clearing videos from db: " + e.getMessage());
        }
    }

    /**
     * Builds a Video from the cursor's current row, reading every thumbnail size with getInt.
     * Returns null for a null or empty cursor.
     */
    private Video createVideoFromCursor(Cursor cursor) {
        Video video = null;

        if (cursor != null && cursor.getCount() >= 1) {
            video = new Video();
            video.setId(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_ID)));
            video.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_TITLE)));
            video.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_DESCRIPTION)));
            video.setVideoId(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_VIDEOID)));
            video.setPublishedAt(cursor.getLong(cursor.getColumnIndex(COLUMN_VIDEO_PUBLISHED_AT)));
            video.setPosition(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_POSITION)));
            video.setThumbnailUrl_default(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_THUMBNAIL_URL_DEFAULT)));
            video.setThumbnailWidth_default(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_THUMBNAIL_WIDTH_DEFAULT)));
            video.setThumbnailHeight_default(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_THUMBNAIL_HEIGHT_DEFAULT)));
            video.setThumbnailUrl_medium(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_THUMBNAIL_URL_MEDIUM)));
            video.setThumbnailWidth_medium(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_THUMBNAIL_WIDTH_MEDIUM)));
            video.setThumbnailHeight_medium(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_THUMBNAIL_HEIGHT_MEDIUM)));
            video.setThumbnailUrl_high(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_THUMBNAIL_URL_HIGH)));
            video.setThumbnailWidth_high(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_THUMBNAIL_WIDTH_HIGH)));
            video.setThumbnailHeight_high(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_THUMBNAIL_HEIGHT_HIGH)));
            video.setThumbnailUrl_standard(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_THUMBNAIL_URL_STANDARD)));
            video.setThumbnailWidth_standard(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_THUMBNAIL_WIDTH_STANDARD)));
            video.setThumbnailHeight_standard(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_THUMBNAIL_HEIGHT_STANDARD)));
            video.setThumbnailUrl_maxRes(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_THUMBNAIL_URL_MAXRES)));
            video.setThumbnailWidth_maxRes(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_THUMBNAIL_WIDTH_MAXRES)));
            video.setThumbnailHeight_maxRes(cursor.getInt(cursor.getColumnIndex(COLUMN_VIDEO_THUMBNAIL_HEIGHT_MAXRES)));
        }
        return video;
    }

    /**
     * One schema step: apply moves the database up one version and revert undoes it. The base
     * methods do nothing, so each entry in MIGRATIONS is an anonymous subclass that overrides
     * both.
     */
    private static class Migration {
        public void apply(SQLiteDatabase db) {
        }
        public void revert(SQLiteDatabase db) {
        }
    }

    /**
     * File name passed to SQLiteOpenHelper. Changing it makes the app open a new, empty database
     * file instead of the existing one.
     */
    private static final String DATABASE_NAME = "cupe.db";
    /**
     * Version requested from SQLiteOpenHelper. Because onCreate applies every migration, keep this
     * equal to MIGRATIONS.length so that a fresh file is stamped with the version its schema
     * belongs to. Raising it is what makes existing files run onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Ordered schema steps, where entry i takes the database from version i to i + 1, as onCreate
     * and onUpgrade read it. Entries may only be appended, because reordering would change what an
     * existing stored version means. This static field is initialized when the class loads, before
     * any helper instance can exist.
     */
    private static final Migration[] MIGRATIONS = new Migration[] {
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    // The base apply is a no-op, so this call changes nothing.
                    super.apply(db);
                    //fbposts table
                    db.execSQL("DROP TABLE IF EXISTS " + FB_POSTS_TABLE);
                    // Every table gets an _id AUTOINCREMENT primary key plus a UNIQUE text id from
                    // the source. That UNIQUE constraint is what lets the INSERT OR IGNORE in the
                    // add methods skip duplicates.
                    db.execSQL("CREATE TABLE " + FB_POSTS_TABLE + " (" +
                            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            COLUMN_FB_ID + " TEXT UNIQUE, " +
                            COLUMN_FB_CREATED_TIME + " INTEGER, " +
                            COLUMN_FB_MESSAGE + " TEXT, " +
                            COLUMN_FB_PICTURE + " TEXT, " +
                            COLUMN_FB_LINK + " TEXT, " +
                            COLUMN_FB_TYPE + " TEXT " +
                            ");");
                    //photos table
                    db.execSQL("DROP TABLE IF EXISTS " + PHOTOS_TABLE);
                    // photo_id is UNIQUE while photoset_id is not, so many photos can share one
                    // set.
                    db.execSQL("CREATE TABLE " + PHOTOS_TABLE + " (" +
                            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            COLUMN_PHOTO_ID + " TEXT UNIQUE, " +
                            COLUMN_PHOTO_PHOTOSET_ID + " TEXT, " +
                            COLUMN_PHOTO_TITLE + " TEXT, " +
                            COLUMN_PHOTO_DATE_UPLOAD + " INTEGER, " +
                            COLUMN_PHOTO_URL_S + " TEXT, " +
                            COLUMN_PHOTO_WIDTH_S + " INTEGER, " +
                            COLUMN_PHOTO_HEIGHT_S + " INTEGER, " +
                            COLUMN_PHOTO_URL_M + " TEXT, " +
                            COLUMN_PHOTO_WIDTH_M + " INTEGER, " +
                            COLUMN_PHOTO_HEIGHT_M + " INTEGER, " +
                            COLUMN_PHOTO_URL_L + " TEXT, " +
                            COLUMN_PHOTO_WIDTH_L + " INTEGER, " +
                            COLUMN_PHOTO_HEIGHT_L + " INTEGER, " +
                            COLUMN_PHOTO_URL_O + " TEXT, " +
                            COLUMN_PHOTO_WIDTH_O + " INTEGER, " +
                            COLUMN_PHOTO_HEIGHT_O + " INTEGER " +
                            ");");

                    //photosets table
                    db.execSQL("DROP TABLE IF EXISTS " + PHOTOSETS_TABLE);
                    // photoset_id is UNIQUE here, and the photos column holds a count as an
                    // INTEGER.
                    db.execSQL("CREATE TABLE " + PHOTOSETS_TABLE + " (" +
                            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            COLUMN_PHOTOSET_ID + " TEXT UNIQUE, " +
                            COLUMN_PHOTOSET_PHOTOS + " INTEGER, " +
                            COLUMN_PHOTOSET_TITLE + " TEXT, " +
                            COLUMN_PHOTOSET_DESCRIPTION + " TEXT, " +
                            COLUMN_PHOTOSET_DATE_CREATE + " INTEGER, " +
                            COLUMN_PHOTOSET_URL_S + " TEXT, " +
                            COLUMN_PHOTOSET_WIDTH_S + " INTEGER, " +
                            COLUMN_PHOTOSET_HEIGHT_S + " INTEGER, " +
                            COLUMN_PHOTOSET_URL_M + " TEXT, " +
                            COLUMN_PHOTOSET_WIDTH_M + " INTEGER, " +
                            COLUMN_PHOTOSET_HEIGHT_M + " INTEGER, " +
                            COLUMN_PHOTOSET_URL_L + " TEXT, " +
                            COLUMN_PHOTOSET_WIDTH_L + " INTEGER, " +
                            COLUMN_PHOTOSET_HEIGHT_L + " INTEGER, " +
                            COLUMN_PHOTOSET_URL_O + " TEXT, " +
                            COLUMN_PHOTOSET_WIDTH_O + " INTEGER, " +
                            COLUMN_PHOTOSET_HEIGHT_O + " INTEGER " +
                            ");");

                    //stories table
                    db.execSQL("DROP TABLE IF EXISTS " + STORIES_TABLE);
                    // type is an INTEGER column and the first sort key in getStories.
                    db.execSQL("CREATE TABLE " + STORIES_TABLE + " (" +
                            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            COLUMN_STORY_ID + " TEXT UNIQUE, " +
                            COLUMN_STORY_TITLE + " TEXT, " +
                            COLUMN_STORY_LINK + " TEXT, " +
                            COLUMN_STORY_COMMENTS + " TEXT, " +
                            COLUMN_STORY_PUBDATE + " INTEGER, " +
                            COLUMN_STORY_CREATOR + " TEXT, " +
                            COLUMN_STORY_CATEGORY + " TEXT, " +
                            COLUMN_STORY_DESCRIPTION + " TEXT, " +
                            COLUMN_STORY_CONTENT + " TEXT, " +
                            COLUMN_STORY_IMAGE + " TEXT, " +
                            COLUMN_STORY_TYPE + " INTEGER " +
                            ");");

                    //actions table
                    db.execSQL("DROP TABLE IF EXISTS " + ACTIONS_TABLE);
                    // Actions are keyed by the UNIQUE action_id, which addActions relies on to
                    // skip repeats.
                    db.execSQL("CREATE TABLE " + ACTIONS_TABLE + " (" +
                            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            COLUMN_ACTION_ID + " TEXT UNIQUE, " +
                            COLUMN_ACTION_TITLE + " TEXT, " +
                            COLUMN_ACTION_LINK + " TEXT, " +
                            COLUMN_ACTION_PUBDATE + " TEXT, " +
                            COLUMN_ACTION_CONTENT + " TEXT, " +
                            COLUMN_ACTION_IMAGE + " TEXT " +
                            ");");

                    //tweets table
                    db.execSQL("DROP TABLE IF EXISTS " + TWEETS_TABLE);
                    // tweet_id is UNIQUE, and created_at is an INTEGER that orders getTweets.
                    db.execSQL("CREATE TABLE " + TWEETS_TABLE + " (" +
                            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            COLUMN_TWEET_ID + " TEXT UNIQUE, " +
                            COLUMN_TWEET_CREATED_AT + " INTEGER, " +
                            COLUMN_TWEET_TEXT + " TEXT, " +
                            COLUMN_TWEET_RETWEET_COUNT + " INTEGER, " +
                            COLUMN_TWEET_FAVORITE_COUNT + " INTEGER, " +
                            COLUMN_TWEET_USER_ID + " TEXT, " +
                            COLUMN_TWEET_USER_NAME + " TEXT, " +
                            COLUMN_TWEET_USER_SCREEN_NAME + " TEXT, " +
                            COLUMN_TWEET_PROFILE_IMAGE + " TEXT, " +
                            COLUMN_TWEET_MEDIA_URL + " TEXT " +
                            ");");

                    //videos table
                    db.execSQL("DROP TABLE IF EXISTS " + VIDEOS_TABLE);
                    // Only video_id carries UNIQUE, so two rows may hold the same videoid value.
                    db.execSQL("CREATE TABLE " + VIDEOS_TABLE + " (" +
                            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            COLUMN_VIDEO_ID + " TEXT UNIQUE, " +
                            COLUMN_VIDEO_TITLE + " TEXT, " +
                            COLUMN_VIDEO_DESCRIPTION + " TEXT, " +
                            COLUMN_VIDEO_VIDEOID + " TEXT, " +
                            COLUMN_VIDEO_PUBLISHED_AT + " INTEGER, " +
                            COLUMN_VIDEO_POSITION + " INTEGER, " +
                            COLUMN_VIDEO_THUMBNAIL_URL_DEFAULT + " TEXT, " +
                            COLUMN_VIDEO_THUMBNAIL_WIDTH_DEFAULT + " INTEGER, " +
                            COLUMN_VIDEO_THUMBNAIL_HEIGHT_DEFAULT + " INTEGER, " +
                            COLUMN_VIDEO_THUMBNAIL_URL_MEDIUM + " TEXT, " +
                            COLUMN_VIDEO_THUMBNAIL_WIDTH_MEDIUM + " INTEGER, " +
                            COLUMN_VIDEO_THUMBNAIL_HEIGHT_MEDIUM + " INTEGER, " +
                            COLUMN_VIDEO_THUMBNAIL_URL_HIGH + " TEXT, " +
                            COLUMN_VIDEO_THUMBNAIL_WIDTH_HIGH + " INTEGER, " +
                            COLUMN_VIDEO_THUMBNAIL_HEIGHT_HIGH + " INTEGER, " +
                            COLUMN_VIDEO_THUMBNAIL_URL_STANDARD + " TEXT, " +
                            COLUMN_VIDEO_THUMBNAIL_WIDTH_STANDARD + " INTEGER, " +
                            COLUMN_VIDEO_THUMBNAIL_HEIGHT_STANDARD + " INTEGER, " +
                            COLUMN_VIDEO_THUMBNAIL_URL_MAXRES + " TEXT, " +
                            COLUMN_VIDEO_THUMBNAIL_WIDTH_MAXRES + " INTEGER, " +
                            COLUMN_VIDEO_THUMBNAIL_HEIGHT_MAXRES + " INTEGER " +
                            ");");
                }

                // Drops all seven tables, taking the schema back to version 0. onDowngrade pairs
                // it with apply to rebuild from scratch.
                @Override
                public void revert(SQLiteDatabase db) {
                    // The base revert does nothing, so this call has no effect.
                    super.revert(db);

                    db.execSQL("DROP TABLE IF EXISTS " + FB_POSTS_TABLE);
                    db.execSQL("DROP TABLE IF EXISTS " + PHOTOS_TABLE);
                    db.execSQL("DROP TABLE IF EXISTS " + PHOTOSETS_TABLE);
                    db.execSQL("DROP TABLE IF EXISTS " + STORIES_TABLE);
                    db.execSQL("DROP TABLE IF EXISTS " + ACTIONS_TABLE);
                    db.execSQL("DROP TABLE IF EXISTS " + TWEETS_TABLE);
                    db.execSQL("DROP TABLE IF EXISTS " + VIDEOS_TABLE);
                }
            }
    };


}
