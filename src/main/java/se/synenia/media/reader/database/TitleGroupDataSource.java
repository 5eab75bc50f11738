package se.synenia.media.reader.database;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.TitleGroup;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.event.TitleGroupDataSourceUpdatedEvent;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.media.reader.utils.TitleGroupUtil;
import timber.log.Timber;

/**
 * The title groups of the given types (all groups when no type is given), matched to the titles of
 * TitleCache. It starts with the groups stored on the device and fetches them from the server in
 * the background, again whenever the title list changes; each time the groups are replaced a
 * TitleGroupDataSourceUpdatedEvent is posted.
 */
public class TitleGroupDataSource {

    private final List<String> groupTypes;
    private List<TitleGroup> titleGroups;

    public TitleGroupDataSource(List<String> groupTypes) {
        this.groupTypes = groupTypes;
        this.titleGroups = readStoredGroups(titles());
        EventBus.getDefault().register(this);
        Schedulers.io().scheduleDirect(this::fetchTitleGroups);
    }

    public synchronized List<TitleGroup> getTitleGroups() {
        return titleGroups;
    }

    public void unregisterOnEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(TitleListUpdatedEvent event) {
        Schedulers.io().scheduleDirect(this::fetchTitleGroups);
    }

    /**
     * The repository stores the fetched JSON, which is then read with the group types.
     */
    private void fetchTitleGroups() {
        List<Title> titles = titles();
        DataResult<List<TitleGroup>> result = RepositoryFactory.INSTANCE.obtainRepo().requestTitleGroups(titles);
        if (!result.indicatesSuccess()) {
            Timber.w(result.error, "Could not fetch title groups");
            return;
        }
        List<TitleGroup> groups = readStoredGroups(titles);
        synchronized (this) {
            titleGroups = groups;
        }
        EventBus.getDefault().post(new TitleGroupDataSourceUpdatedEvent(this));
    }

    private static List<Title> titles() {
        return new ArrayList<>(TitleCache.getTitles().values());
    }

    private List<TitleGroup> readStoredGroups(List<Title> titles) {
        String json = StorageUtils.loadTitleGroupList();
        if (json == null) {
            return Collections.emptyList();
        }
        try {
            return groupTypes.isEmpty()
                    ? TitleGroupUtil.readJsonList(json, titles)
                    : TitleGroupUtil.readJsonList(json, titles, groupTypes);
        } catch (JSONException e) {
            Timber.e(e, "Stored title groups are not readable");
            return Collections.emptyList();
        }
    }
}
