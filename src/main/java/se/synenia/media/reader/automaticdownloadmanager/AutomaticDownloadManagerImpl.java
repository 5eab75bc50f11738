/*
 * Keeps the set of title ids chosen for automatic offline download in storage and mirrors that set
 * to the server's silent push registration. Storage writes run on the calling thread, while the
 * register and unregister network calls are handed to a background thread. The stored list
 * therefore changes before the server answers, and server failures are only logged, so local and
 * remote state can drift apart. syncWithPreselected matches storage to the titles flagged as
 * preselected in TitleCache, but it only rewrites storage and makes no server call.
 */
package se.synenia.media.reader.automaticdownloadmanager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.synenia.domain.model.Title;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.media.reader.automaticdownloadmanager.storage.AutomaticDownloadStorage;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.RepositoryFactory;

import timber.log.Timber;

public class AutomaticDownloadManagerImpl implements AutomaticDownloadManager {

    private final AutomaticDownloadStorage storage;

    public AutomaticDownloadManagerImpl(AutomaticDownloadStorage storage) {
        this.storage = storage;
    }

    @Override
    public boolean getSilentPushUseMobileData() {
        return this.storage.getSilentPushUseMobileData();
    }

    @Override
    public void setSilentPushUseMobileData(boolean useMobileData) {
        this.storage.setSilentPushUseMobileData(useMobileData);
    }

    @Override
    public void syncWithPreselected() {
        Set<Integer> preselectedTitles = getPreselectedOfflineTitles();
        Set<Integer> currentlyEnabledTitles = new HashSet<>(this.storage.getOfflineTitles());

        // The comparison is between sets, so order and duplicates in the stored list are ignored:
        // stored [3, 1, 3] equals preselected {1, 3}, and nothing is written.
        if (preselectedTitles.equals(currentlyEnabledTitles)) return;

        setDownloadOfflineTitles(preselectedTitles);
    }

    @Override
    public void registerAutomaticDownload(Set<Integer> titleIds) {
        setupAutomaticDownload(titleIds);
    }

    @Override
    public void unregisterAutomaticDownload() {
        clearDownloadOfflineTitles();
        Dispatch.async.bg(AutomaticDownloadManagerImpl::unregisterSilentPushRequest);
    }

    @Override
    public Set<Integer> getOfflineTitles() {
        // With no stored list, this returns a new empty set. Otherwise it returns a new HashSet,
        // so a caller that edits the result does not change the list it was built from.
        if (!this.storage.hasDownloadOfflineTitles()) {
            return new HashSet<>();
        }
        return new HashSet<>(this.storage.getOfflineTitles());
    }

    private Set<Integer> getPreselectedOfflineTitles() {
        HashSet<Integer> preselectedTitles = new HashSet<>();

        Map<Integer, Title> titlesMap = TitleCache.getTitles();
        // A null cache counts as no titles, so the preselected set comes back empty.
        Collection<Title> titles = titlesMap != null ? titlesMap.values() : new ArrayList<>();
        for (Title title : titles) {
            if (title.getPreselectedInAutomaticDownloads()) {
                preselectedTitles.add(title.getId());
            }
        }

        return preselectedTitles;
    }

    private void setDownloadOfflineTitles(Set<Integer> titleIds) {
        List<Integer> titleIdsList = new ArrayList<>(titleIds);
        this.storage.setDownloadOfflineTitles(titleIdsList);
    }


    private void clearDownloadOfflineTitles() {
        this.storage.setDownloadOfflineTitles(new ArrayList<>());
    }

    private void setupAutomaticDownload(Set<Integer> titleIds) {
        setDownloadOfflineTitles(titleIds);
        // The lambda captures the caller's set itself, which is copied into a list only when the
        // background task runs.
        Dispatch.async.bg(() -> registerSilentPushRequest(titleIds));
    }

    private static void registerSilentPushRequest(Set<Integer> titleIds) {
        List<Integer> titleIdsList = new ArrayList<>(titleIds);

        ApiEmptyResponse registerSilentPushResponse = RepositoryFactory.INSTANCE.obtainRepo().registerSilentPush(titleIdsList);

        if (!registerSilentPushResponse.indicatesSuccess()) {
            Timber.e(registerSilentPushResponse.getError());
        }
    }

    private static void unregisterSilentPushRequest() {
        ApiEmptyResponse unregisterSilentPushResponse = RepositoryFactory.INSTANCE.obtainRepo().unregisterSilentPush();

        if (!unregisterSilentPushResponse.indicatesSuccess()) {
            Timber.e(unregisterSilentPushResponse.getError());
        }
    }
}
