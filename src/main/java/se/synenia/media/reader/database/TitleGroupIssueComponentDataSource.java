/*
 * Picks from a title group the ids of the titles whose type in the group equals the given type,
 * keeping the order of the group's title id list.
 */
package se.synenia.media.reader.database;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.TitleGroup;

/**
 * The titles of one type (main or insert) of a title group, in the group's order.
 */
public class TitleGroupIssueComponentDataSource implements IssueComponentDataSource {

    private final TitleGroup group;
    private final TitleGroup.TitleType titleType;

    public TitleGroupIssueComponentDataSource(TitleGroup group, TitleGroup.TitleType titleType) {
        this.group = group;
        this.titleType = titleType;
    }

    @Override
    public List<Integer> getTitleIds() {
        List<Integer> titleIds = new ArrayList<>();
        for (Integer titleId : group.titleIds) {
            // A title with no entry in the type map gives null, so it is left out unless titleType
            // itself is null.
            if (group.getTitleTypes().get(titleId) == titleType) {
                titleIds.add(titleId);
            }
        }
        return titleIds;
    }
}
