/*
 * Describes one media file as Jackson reads it: checksums and URLs for the file and its thumbnail,
 * plus its size, all returned as stored.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A media file; checksum is the id it is stored and fetched under.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaTO {

    @JsonProperty("checksum")
    private String checksum;

    @JsonProperty("thumbnail_url")
    private String thumbnailUrl;

    @JsonProperty("url")
    private String url;

    @JsonProperty("thumbnail_checksum")
    private String thumbnailChecksum;

    /**
     * A long, so sizes beyond the int range still fit; a missing key reads as 0.
     */
    @JsonProperty("size")
    private long size;

    public MediaTO() {}

    public String getChecksum() {
        return checksum;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailChecksum() {
        return thumbnailChecksum;
    }

    public long getSize() {
        return size;
    }
}
