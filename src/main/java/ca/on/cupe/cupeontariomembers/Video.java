/*
 * Plain data holder for one video: an id, title, description, video id, publish time, position,
 * and five thumbnail sizes, each stored as a URL with width and height. Every string starts empty
 * and every number starts at zero rather than null. getShareUrl is the only derived value, built
 * from the video id.
 */
package ca.on.cupe.cupeontariomembers;

public class Video {
	
	/**
	 * Template whose single %s receives the video id.
	 */
	private static final String YOUTUBE_SHARE_URL = "http://youtu.be/%s";
	
    /**
     * Kept apart from videoId, since getShareUrl reads videoId and never this field.
     */
    private String								id								= "";
    private String								title							= "";
    private String								description						= "";
    private String								videoId							= "";
    /**
     * No unit is fixed here; the field keeps whatever value setPublishedAt receives.
     */
    private long								publishedAt						= 0;
    /**
     * Stored as given; nothing in this class orders or compares videos by it.
     */
    private int									position						= 0;
    
    /**
     * Each thumbnail size is three independent fields: URL, width and height. Their defaults are
     * an empty URL with zero width and height.
     */
    private String 								thumbnailUrl_default			= "";
    private int 								thumbnailWidth_default			= 0;
    private int 								thumbnailHeight_default			= 0;
    
    private String 								thumbnailUrl_medium				= "";
    private int 								thumbnailWidth_medium			= 0;
    private int 								thumbnailHeight_medium			= 0;
    
    private String 								thumbnailUrl_high				= "";
    private int 								thumbnailWidth_high				= 0;
    private int 								thumbnailHeight_high			= 0;
    
    private String 								thumbnailUrl_standard			= "";
    private int 								thumbnailWidth_standard			= 0;
    private int 								thumbnailHeight_standard		= 0;
    
    /**
     * Last of the five sizes; as with the others, its width and height stay zero unless set.
     */
    private String 								thumbnailUrl_maxRes				= "";
    private int 								thumbnailWidth_maxRes			= 0;
    private int 								thumbnailHeight_maxRes			= 0;

    /**
     * Every field is filled through the setters after construction.
     */
    public Video() {}
    
    /**
     * Formats whatever videoId holds at call time into the share link, so set the video id first.
     */
    public String getShareUrl() {
    	return String.format(YOUTUBE_SHARE_URL, getVideoId());
    }
    
    public String getId() {
        return id;
    }

    /**
     * Setters store the value as given with no check, so null can replace the empty default.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }    

    public String getVideoId() {
        return videoId;
    }

    /**
     * This is the value that getShareUrl inserts into the link.
     */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
    
    public long getPublishedAt() {
    	return publishedAt;
    }
    
    /**
     * Accepts any long, including negatives, with no conversion.
     */
    public void setPublishedAt(long value) {
    	publishedAt = value;
    }

    public int getPosition() {
    	return position;
    }
    
    public void setPosition(int value) {
    	position = value;
    }
    
    /**
     * Thumbnail accessors come in URL, width and height triples per size, and each one reads or
     * writes only its own field.
     */
    public String getThumbnailUrl_default() {
		return thumbnailUrl_default;
	}

	public void setThumbnailUrl_default(String thumbnailUrl_default) {
		this.thumbnailUrl_default = thumbnailUrl_default;
	}

	public int getThumbnailWidth_default() {
		return thumbnailWidth_default;
	}

	public void setThumbnailWidth_default(int thumbnailWidth_default) {
		this.thumbnailWidth_default = thumbnailWidth_default;
	}

	public int getThumbnailHeight_default() {
		return thumbnailHeight_default;
	}

	public void setThumbnailHeight_default(int thumbnailHeight_default) {
		this.thumbnailHeight_default = thumbnailHeight_default;
	}	
    
    public String getThumbnailUrl_medium() {
		return thumbnailUrl_medium;
	}

	public void setThumbnailUrl_medium(String thumbnailUrl_medium) {
		this.thumbnailUrl_medium = thumbnailUrl_medium;
	}

	public int getThumbnailWidth_medium() {
		return thumbnailWidth_medium;
	}

	public void setThumbnailWidth_medium(int thumbnailWidth_medium) {
		this.thumbnailWidth_medium = thumbnailWidth_medium;
	}

	public int getThumbnailHeight_medium() {
		return thumbnailHeight_medium;
	}

	public void setThumbnailHeight_medium(int thumbnailHeight_medium) {
		this.thumbnailHeight_medium = thumbnailHeight_medium;
	}    
    
    public String getThumbnailUrl_high() {
		return thumbnailUrl_high;
	}

	public void setThumbnailUrl_high(String thumbnailUrl_high) {
		this.thumbnailUrl_high = thumbnailUrl_high;
	}

	public int getThumbnailWidth_high() {
		return thumbnailWidth_high;
	}

	public void setThumbnailWidth_high(int thumbnailWidth_high) {
		this.thumbnailWidth_high = thumbnailWidth_high;
	}

	public int getThumbnailHeight_high() {
		return thumbnailHeight_high;
	}

	public void setThumbnailHeight_high(int thumbnailHeight_high) {
		this.thumbnailHeight_high = thumbnailHeight_high;
	}    
    
    public String getThumbnailUrl_standard() {
		return thumbnailUrl_standard;
	}

	public void setThumbnailUrl_standard(String thumbnailUrl_standard) {
		this.thumbnailUrl_standard = thumbnailUrl_standard;
	}

	public int getThumbnailWidth_standard() {
		return thumbnailWidth_standard;
	}

	public void setThumbnailWidth_standard(int thumbnailWidth_standard) {
		this.thumbnailWidth_standard = thumbnailWidth_standard;
	}

	public int getThumbnailHeight_standard() {
		return thumbnailHeight_standard;
	}

	public void setThumbnailHeight_standard(int thumbnailHeight_standard) {
		this.thumbnailHeight_standard = thumbnailHeight_standard;
	}    
    
    public String getThumbnailUrl_maxRes() {
		return thumbnailUrl_maxRes;
	}

	public void setThumbnailUrl_maxRes(String thumbnailUrl_maxRes) {
		this.thumbnailUrl_maxRes = thumbnailUrl_maxRes;
	}

	public int getThumbnailWidth_maxRes() {
		return thumbnailWidth_maxRes;
	}

	public void setThumbnailWidth_maxRes(int thumbnailWidth_maxRes) {
		this.thumbnailWidth_maxRes = thumbnailWidth_maxRes;
	}

	public int getThumbnailHeight_maxRes() {
		return thumbnailHeight_maxRes;
	}

	/**
	 * Width and height are plain ints with no range check, so zero or negative values are kept as
	 * given.
	 */
	public void setThumbnailHeight_maxRes(int thumbnailHeight_maxRes) {
		this.thumbnailHeight_maxRes = thumbnailHeight_maxRes;
	}    
}
