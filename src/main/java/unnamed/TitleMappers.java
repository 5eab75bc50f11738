package unnamed;

import se.synenia.domain.model.Title;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.prenlyapi.api.model.TitleTO;

/**
 * Shared element mappers of the titles answer.
 */
public final class TitleMappers {

    private TitleMappers() {
    }

    /** A title of the titles answer to a Title. */
    public static final ArrayUtils.Converter<TitleTO, Title> TITLE = titleTO -> new Title(titleTO.getId(),
            titleTO.getName(), titleTO.getSlug(), titleTO.getVisibleInArchive(), titleTO.getUserSearchable(),
            titleTO.getPreselectedInAutomaticDownloads());
}
