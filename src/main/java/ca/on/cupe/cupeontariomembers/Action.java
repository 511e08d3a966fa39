/*
 * Carries one action item between the code that stores it and the screens; each accessor only
 * reads or replaces one field, and a setter given null stores null, so the empty and zero defaults
 * hold only for fields never set.
 */
package ca.on.cupe.cupeontariomembers;

/**
 * A plain data holder for one action item. Strings start empty and numbers start at zero.
 */
public class Action {
	
    /**
     * DatabaseTest reads actions back by this id, and expects an add under an id that is already
     * stored to leave the stored action as it was.
     */
    private String								id								= "";
    private String								title							= "";
    private String								link							= "";
    private long								pubDate							= 0;
    private String								content							= "";
    private String								image							= "";

    public Action() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
