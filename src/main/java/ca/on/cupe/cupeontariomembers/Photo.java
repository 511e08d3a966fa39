/*
 * Describes one photo of a set as App.fetchPhotoSet reads it from a Flickr reply. It holds an id,
 * the set it belongs to, a title, an upload date, and four sizes, each with its own url, width and
 * height. Database stores and returns it field by field, and DatabaseTest checks that every getter
 * survives that round trip.
 */
package ca.on.cupe.cupeontariomembers;

/**
 * A plain data holder for one Flickr photo of a photo set. Strings start empty and numbers start
 * at zero, because Database binds every string and rejects null. A height of 0 means that size
 * is absent.
 */
public class Photo {
	
    private String								id								= "";
    /**
     * App sets this from the requested set id. getPhotos returns only photos whose set id matches,
     * so a photo left with another value is not listed under the set.
     */
    private String								photoSetId						= "";
    private String								title							= "";
    /**
     * Read with getLong from the reply's "dateupload" field, which the request asks for through
     * the date_upload extra.
     */
    private long								dateUpload						= 0;
    /**
     * The suffixes s, m, l and o match the url_s to url_o extras that App requests; each triple of
     * url, width and height is filled from the keys with the same suffix.
     */
    private String								url_s							= "";
    private int									width_s							= 0;
    private int									height_s						= 0;
    private String								url_m							= "";
    private int									width_m							= 0;
    private int									height_m						= 0;
    private String								url_l							= "";
    private int									width_l							= 0;
    private int									height_l						= 0;
    private String								url_o							= "";
    private int									width_o							= 0;
    private int									height_o						= 0;

    public Photo() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhotoSetId() {
        return photoSetId;
    }

    public void setPhotoSetId(String photoSetId) {
        this.photoSetId = photoSetId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDateUpload() {
        return dateUpload;
    }

    public void setDateUpload(long dateUpload) {
        this.dateUpload = dateUpload;
    }

    public String getUrl_s() {
        return url_s;
    }

    public void setUrl_s(String url_s) {
        this.url_s = url_s;
    }

    public int getWidth_s() {
        return width_s;
    }

    public void setWidth_s(int width_s) {
        this.width_s = width_s;
    }

    public int getHeight_s() {
        return height_s;
    }

    public void setHeight_s(int height_s) {
        this.height_s = height_s;
    }

    public String getUrl_m() {
        return url_m;
    }

    public void setUrl_m(String url_m) {
        this.url_m = url_m;
    }

    public int getWidth_m() {
        return width_m;
    }

    public void setWidth_m(int width_m) {
        this.width_m = width_m;
    }

    public int getHeight_m() {
        return height_m;
    }

    public void setHeight_m(int height_m) {
        this.height_m = height_m;
    }

    public String getUrl_l() {
        return url_l;
    }

    public void setUrl_l(String url_l) {
        this.url_l = url_l;
    }

    public int getWidth_l() {
        return width_l;
    }

    public void setWidth_l(int width_l) {
        this.width_l = width_l;
    }

    public int getHeight_l() {
        return height_l;
    }

    public void setHeight_l(int height_l) {
        this.height_l = height_l;
    }

    public String getUrl_o() {
        return url_o;
    }

    public void setUrl_o(String url_o) {
        this.url_o = url_o;
    }

    public int getWidth_o() {
        return width_o;
    }

    public void setWidth_o(int width_o) {
        this.width_o = width_o;
    }

    public int getHeight_o() {
        return height_o;
    }

    public void setHeight_o(int height_o) {
        this.height_o = height_o;
    }
}
