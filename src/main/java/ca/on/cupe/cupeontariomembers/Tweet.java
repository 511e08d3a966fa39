/*
 * Holds one tweet's text, counts and date, together with its author's id, names and profile image
 * and a media url. DatabaseTest fills every field through its setter, stores the tweet and
 * compares every getter after reading it back, so a field added here must also be stored by
 * Database.
 */
package ca.on.cupe.cupeontariomembers;

/**
 * A plain data holder for one tweet and its author. Strings start empty and numbers start at zero.
 */
public class Tweet {
	
    private String								id								= "";
    private long								createdAt						= 0;
    private String								text							= "";
    /**
     * The counts are ints that start at 0, so a stored tweet cannot tell a zero count from one
     * that was never set.
     */
    private int									retweetCount					= 0;
    private int									favoriteCount					= 0;
    /**
     * The author's id is kept as a string, like the tweet's own id.
     */
    private String								userId							= "";
    private String								userName						= "";
    private String								userScreenName					= "";
    private String								profileImage					= "";
    private String								mediaURL						= "";

    public Tweet() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getRetweetCount() {
        return retweetCount;
    }

    public void setRetweetCount(int retweetCount) {
        this.retweetCount = retweetCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserScreenName() {
        return userScreenName;
    }

    public void setUserScreenName(String userScreenName) {
        this.userScreenName = userScreenName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }
}
