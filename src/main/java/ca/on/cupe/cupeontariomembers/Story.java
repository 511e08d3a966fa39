/*
 * Describes one feed item as App.parseStories builds it, with the item's text fields copied as
 * strings and its date turned into a number. Database stores the stories and lists the featured
 * one first.
 */
package ca.on.cupe.cupeontariomembers;

/**
 * A plain data holder for one item of the stories feed. Type 1 is the featured story, type 2 an
 * ordinary one. Strings start empty and numbers start at zero.
 */
public class Story {
	
    private String								id								= "";
    private String								title							= "";
    private String								link							= "";
    /**
     * Holds the text of the item's comments element, not a count.
     */
    private String								comments						= "";
    /**
     * Milliseconds since the epoch, as RSS_DATE_FORMAT.parseMillis returns them in App; the
     * largest value decides the featured story.
     */
    private long								pubDate							= 0;
    private String								creator							= "";
    private String								category						= "";
    private String								description						= "";
    private String								content							= "";
    /**
     * The url of the item's first enclosure, or empty when the item has none.
     */
    private String								image							= "";
    /**
     * Stays 0 until App sets it; DatabaseTest expects getStories to put type 1 before any type 2,
     * whatever the dates.
     */
    private int									type							= 0;

    public Story() {}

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

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
