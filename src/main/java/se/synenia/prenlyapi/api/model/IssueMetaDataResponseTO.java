package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of issues/{issueId}/meta; meta is null when the server has none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueMetaDataResponseTO {

    @JsonProperty("meta")
    private IssueMetaDataTO meta;

    public IssueMetaDataResponseTO() {}

    public IssueMetaDataTO getMeta() {
        return meta;
    }
}
