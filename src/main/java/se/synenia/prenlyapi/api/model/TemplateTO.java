/*
 * Holds the version data of one article template; the last-modified time stays as text until its
 * getter parses it.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * Version info of one article template.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateTO {

    @JsonProperty("id")
    private int id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("checksum")
    private String checksum;

    @JsonProperty("last_modified")
    private String lastModified;

    public TemplateTO() {}

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getChecksum() {
        return checksum;
    }

    /**
     * Parses with Joda DateTime.parse on each call and keeps the offset from the text; bad text
     * throws IllegalArgumentException here, not when the body is read.
     */
    public DateTime getLastModified() {
        return lastModified == null ? null : DateTime.parse(lastModified);
    }
}
