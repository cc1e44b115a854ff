/*
 * Maps the parts of a YouTube Data API item that the app reads: the title and the video id. Keys
 * the JSON has but this class does not name are ignored.
 */
package com.zalratec.aiastrologer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One video of a YouTube Data API reply, filled by Gson. A playlist item carries its video id in
 * contentDetails, a search result in id.
 */
public class PlaylistVedio implements Serializable {
    /**
     * Null when the reply item has no snippet.
     */
    private Snippet snippet;
    private ContentDetails contentDetails;
    /**
     * Binds the JSON "id" object to a ContentDetails, so a search result's id.videoId ends up in
     * this field.
     */
    @SerializedName("id")
    private ContentDetails searchContentDetails;

    public Snippet getSnippet() { return snippet; }
    public ContentDetails getContentDetails() { return contentDetails; }
    public ContentDetails getSearchContentDetails() { return searchContentDetails; }

    public static class Snippet implements Serializable {
        private String title;

        public String getTitle() { return title; }
    }

    public static class ContentDetails implements Serializable {
        private String videoId;

        public String getVideoId() { return videoId; }
    }
}
