package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An issue of a list answer (IssueListTO).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueTO extends IssueSummaryTO {

    public IssueTO() {}
}
