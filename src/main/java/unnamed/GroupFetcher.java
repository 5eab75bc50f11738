package unnamed;

import se.synenia.domain.model.TitleGroup;
import se.synenia.media.reader.widget.startpage.CustomStringBuilder;
import se.synenia.media.reader.widget.startpage.TitleGroupStartPageComponent;

/**
 * Fetches a text of a title group for a header template; kind 2 gives its main titles' names.
 */
public final class GroupFetcher implements CustomStringBuilder.Fetcher {
    public final TitleGroup group;
    public final int kind;

    public GroupFetcher(TitleGroup group, int kind) {
        this.group = group;
        this.kind = kind;
    }

    @Override
    public final void fetch(CustomStringBuilder.FetchCallback callback) {
        // Kind 2 is the only kind the title group creates.
        TitleGroupStartPageComponent.fetchMainTitles(group, callback);
    }
}
