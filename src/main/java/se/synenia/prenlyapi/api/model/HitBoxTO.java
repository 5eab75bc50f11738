/*
 * Jackson binds the hit box of a search hit to this class: its type, the matched word, and where
 * it lies on the page and how big it is. Unknown fields are ignored.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Where a hit lies on its replica page; type "word" carries the matched word.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HitBoxTO {

    @JsonProperty("type")
    private String type;

    @JsonProperty("word")
    private String word;

    /**
     * A number missing from the body stays 0, so a box without its fields is empty at 0, 0.
     */
    @JsonProperty("left")
    private float left;

    @JsonProperty("top")
    private float top;

    @JsonProperty("width")
    private float width;

    @JsonProperty("height")
    private float height;

    public HitBoxTO() {}

    public String getType() {
        return type;
    }

    public String getWord() {
        return word;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
