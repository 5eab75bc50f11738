/*
 * Describes one publication title as Jackson reads it: id, name, slug and three availability
 * flags. Two of the flag keys carry an is_ prefix that the field names drop, and the @JsonProperty
 * on each field maps key to field whatever the field is called.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A publication title and the flags that decide where it is offered.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TitleTO {

    @JsonProperty("id")
    private int id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("slug")
    private String slug;

    /**
     * A primitive boolean, so this flag and the two below read as false when their key is missing.
     */
    @JsonProperty("is_visible_in_archive")
    private boolean visibleInArchive;

    @JsonProperty("is_user_searchable")
    private boolean userSearchable;

    @JsonProperty("preselected_in_automatic_downloads")
    private boolean preselectedInAutomaticDownloads;

    public TitleTO() {}

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public boolean getVisibleInArchive() {
        return visibleInArchive;
    }

    public boolean getUserSearchable() {
        return userSearchable;
    }

    public boolean getPreselectedInAutomaticDownloads() {
        return preselectedInAutomaticDownloads;
    }
}
