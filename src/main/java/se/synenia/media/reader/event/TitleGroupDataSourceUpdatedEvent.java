package se.synenia.media.reader.event;

import se.synenia.media.reader.database.TitleGroupDataSource;

/**
 * Posted when a title group data source holds new groups.
 */
public class TitleGroupDataSourceUpdatedEvent {

    public final TitleGroupDataSource dataSource;

    public TitleGroupDataSourceUpdatedEvent(TitleGroupDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
