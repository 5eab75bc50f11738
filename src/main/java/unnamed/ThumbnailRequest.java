package unnamed;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;

/**
 * The thumbnail of one media of an issue, fetched from the media's thumbnail url.
 */
public final class ThumbnailRequest {
    public final Media media;
    public final IssueIdentifier issueIdentifier;

    public ThumbnailRequest(Media media, IssueIdentifier issueIdentifier) {
        this.media = media;
        this.issueIdentifier = issueIdentifier;
    }

    public String getUrl() {
        return media.getThumbnailUrl();
    }
}
