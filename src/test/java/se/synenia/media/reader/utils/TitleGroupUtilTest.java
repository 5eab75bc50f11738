/*
 * Checks that TitleGroupUtil.readJsonList keeps only groups of the requested types and drops title
 * ids that are not among the known titles.
 */
package se.synenia.media.reader.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import se.synenia.domain.model.Title;
import se.synenia.domain.model.TitleGroup;

@RunWith(RobolectricTestRunner.class)
public class TitleGroupUtilTest {

    /**
     * Title 9 in the subscription group is missing from the test's titles; the bundle group's only
     * title, 3, is known.
     */
    private static final String JSON = "["
            + "{\"type\": \"subscription\", \"title_ids\": [1, 2, 9], \"title_types\": {\"1\": \"main\", \"2\": \"insert\", \"9\": \"main\"}},"
            + "{\"type\": \"bundle\", \"title_ids\": [3], \"title_types\": {\"3\": \"main\"}}]";

    @Test
    public void groupsOfTheGivenTypesKeepOnlyTheKnownTitles() throws Exception {
        List<Title> titles = Arrays.asList(new Title(1, "One", null, true, true, false),
                new Title(2, "Two", null, true, true, false), new Title(3, "Three", null, true, true, false));

        // Only "subscription" is requested, so the bundle group is dropped; of 1, 2 and 9, only 1
        // and 2 are known.
        List<TitleGroup> groups = TitleGroupUtil.readJsonList(JSON, titles, Collections.singletonList("subscription"));

        assertEquals(1, groups.size());
        assertEquals(Arrays.asList(1, 2), groups.get(0).titleIds);
        // The "insert" string under key "2" is read as the TitleType enum constant.
        assertEquals(TitleGroup.TitleType.insert, groups.get(0).getTitleTypes().get(2));
    }
}
