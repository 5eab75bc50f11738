package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.synenia.domain.model.IssueData;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.prenlyapi.api.model.IssueSummaryTO;
import se.synenia.prenlyapi.api.model.MediaTO;

/**
 * Converts the parts of an issue answer to the domain types IssueInfo is built from, and domain
 * start-page parameters to their stored form.
 */
public final class DomainConverters {

    private DomainConverters() {
    }

    /** Null when the issue has no thumbnail. */
    public static Media convertThumbnail(MediaTO thumbnail) {
        if (thumbnail == null) {
            return null;
        }
        return new Media(thumbnail.getChecksum(), thumbnail.getThumbnailUrl(), thumbnail.getUrl(),
                thumbnail.getThumbnailChecksum(), thumbnail.getSize());
    }

    /** A missing list gives an empty one. */
    public static List<String> convertParts(List<String> parts) {
        return parts == null ? Collections.<String>emptyList() : new ArrayList<>(parts);
    }

    /** The referred main or insert issues by their identifiers; a missing list gives an empty one. */
    public static List<IssueData> convertIssues(List<? extends IssueSummaryTO> issues) {
        if (issues == null) {
            return Collections.emptyList();
        }
        List<IssueData> converted = new ArrayList<>(issues.size());
        for (IssueSummaryTO issue : issues) {
            converted.add(new IssueData(new IssueIdentifier(issue.getTitleId(), issue.getId())));
        }
        return converted;
    }

    /** The stored form of a carousel's parameters. */
    public static se.synenia.storage.model.startpage.CarouselStartPageComponentParams convertCarouselParams(
            se.synenia.domain.model.startpage.CarouselStartPageComponentParams params) {
        se.synenia.storage.model.startpage.CarouselStartPageComponentParams stored =
                new se.synenia.storage.model.startpage.CarouselStartPageComponentParams();
        stored.titles = params.titles;
        stored.header = params.header;
        return stored;
    }
}
