package com.alsalix.all4all;

/**
 * One home-screen tile: its heading and the URL of its image.
 */
public class ActivityMainListItem {
    private String head;
    private String imageUrl;

    public ActivityMainListItem(String head, String imageUrl) {
        this.head = head;
        this.imageUrl = imageUrl;
    }

    public String getHead() {
        return head;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
