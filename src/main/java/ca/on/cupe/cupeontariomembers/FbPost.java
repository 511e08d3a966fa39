/*
 * Carries one post's fields between Database and the code using it; a setter keeps whatever it is
 * given, null included.
 */
package ca.on.cupe.cupeontariomembers;

/**
 * A plain data holder for one Facebook post. Strings start empty and numbers start at zero.
 */
public class FbPost {
	
    /**
     * DatabaseTest gives this and every other field a distinct value and expects each one back
     * unchanged after Database stores and reads the post.
     */
    private String								id								= "";
    private long								createdTime						= 0;
    private String								message							= "";
    private String								picture							= "";
    private String								link							= "";
    /**
     * The type is kept as free text; nothing here limits its values.
     */
    private String								type							= "";

    public FbPost() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
