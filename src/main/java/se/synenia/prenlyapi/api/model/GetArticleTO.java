package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of issues/{issueId}/articles; the app reads nothing from it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetArticleTO {

    public GetArticleTO() {}
}
