package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A page of issues; totalCount counts all issues that match the request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueListTO {

    @JsonProperty("issues")
    private List<IssueTO> issues;

    @JsonProperty("total_count")
    private int totalCount;

    public IssueListTO() {}

    public List<IssueTO> getIssues() {
        return issues;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
