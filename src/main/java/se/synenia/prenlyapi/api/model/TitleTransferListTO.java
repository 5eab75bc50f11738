package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The favourite titles stored on the device before login and those of the account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TitleTransferListTO {

    @JsonProperty("previous_title_ids")
    private List<Integer> previousTitleIds;

    @JsonProperty("current_title_ids")
    private List<Integer> currentTitleIds;

    public TitleTransferListTO() {}

    public List<Integer> getPreviousTitleIds() {
        return previousTitleIds;
    }

    public List<Integer> getCurrentTitleIds() {
        return currentTitleIds;
    }
}
