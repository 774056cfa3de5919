package com.philips.simplyshare.pojo;

/**
 * A recently played entry, and the media types of a browse session.
 */
public class Recent {
    public enum TYPE {
        MUSIC, PHOTOS, VIDEOS
    }

    private final String title;

    public Recent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
