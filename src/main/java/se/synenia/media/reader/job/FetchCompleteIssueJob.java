/*
 * Fetches a whole issue in one run: it checks access, fetches the main issue and its insert
 * issues, then their articles, document schemas and templates, and finally, if asked, downloads
 * article and replica media. Each step runs as a sub-task on the calling thread and is kept in
 * currentTask, and isStopped() is checked between steps so that a stop ends the run early. Every
 * media entry and schema is first entered in the shared progress record. Media jobs wait in a
 * queue guarded by this job's monitor, so the synchronized prioritize methods can reorder it while
 * run() takes jobs from its head.
 */
package se.synenia.media.reader.job;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueMedia;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Page;
import se.synenia.domain.model.ReadingMode;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.IssueFetchFailedEvent;
import se.synenia.media.reader.event.MediaFetchedEvent;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.replica.ReplicaPageCallback;
import se.synenia.media.reader.replica.ReplicaPageMediaCallback;
import se.synenia.media.reader.service.OnPageMediaListener;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.thread.Task;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.IssueUtil;
import se.synenia.media.reader.utils.StorageUtils;

import timber.log.Timber;

public class FetchCompleteIssueJob extends FetchIssueBase {

	public static final String TAG = FetchCompleteIssueJob.class.getSimpleName();

	private final Callback callback;
	private final boolean downloadMedia;
	private final boolean backgroundCall;
	private Task currentTask = null;
	/**
	 * Maps a replica spread position to the media ids on that spread; prioritizeReplicaSpread
	 * reads it. The key is the position within each issue, so spreads of the main and inserted
	 * issues at the same position share one list.
	 */
	private final SparseArray<List<String>> spreadPosToMediaIdMap = new SparseArray<>();
	/**
	 * Maps an article or section part id to a media id; put overwrites, so only the last media of
	 * a part is kept.
	 */
	private final SparseArray<String> partIdToChecksumMap = new SparseArray<>();
	/**
	 * Maps a media id to the first queued job that holds it; filled once when the queue is built.
	 */
	private final Map<String, DownloadMediaJob> checksumToJobMap = new HashMap<>();
	/**
	 * Checksums asked for before the queue exists; they are applied right after it is built.
	 */
	private Collection<String> prerunPrioritizedChecksums;
	/**
	 * Pending media jobs, head first; prioritizeMediaJobs replaces the list, so it is only read or
	 * changed while holding this object's lock.
	 */
	private List<DownloadMediaJob> mediaJobs = new LinkedList<>();
	/**
	 * Set under the lock once the queue is built; it tells prioritizeMediaJobs whether to apply
	 * now or defer, and lets the finally block mark the issue as downloaded.
	 */
	private boolean downloadingMedia = false;

	/**
	 * The callback must not be null here: the bound method reference throws NullPointerException
	 * when it is evaluated on null.
	 */
	public FetchCompleteIssueJob(IssueIdentifier identifier, boolean backgroundCall, boolean downloadMedia, Callback callback) {
		super(identifier, callback::hideProgressBar);
		this.backgroundCall = backgroundCall;
		this.downloadMedia = downloadMedia;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			// On a denied access the job is stopped, so the finally block still runs and reports
			// no success.
			if (handleAccessDenied()) {
				return;
			}

			// Fetch the main issue
			Issue issue = fetchMainIssue();
			if (isStopped() || issue == null) {
				return;
			}
			// Sets the inserted issues on the main issue, which the next lines read.
			fetchInsertIssues(issue);

			// Main issue followed by its inserted issues
			List<Issue> inserted = new ArrayList<>();
			inserted.add(issue);
			inserted.addAll(issue.getInsertedIssues());

			// Fetch the articles of all issues
			fetchArticles(inserted);
			if (isStopped()) {
				return;
			}

			// Register replica media, article media and schemas in the progress record
			for (final Issue insert : inserted) {
				if (isStopped()) {
					return;
				}
				final IssueIdentifier issueId = insert.getIdentifier();

				iterateReplicaPages(insert, new ReplicaPageMediaCallback() {
					@Override
					public void onMedia(ReplicaSpread spread, ReplicaPage page, Media media) {
						// The media size is narrowed to int for the progress record.
						getProgressRecord().addMediaEntry(issueId, media.getId(), (int) media.getSize());

						int spreadIndex = insert.getReplicaSpreadPosition(spread);
						List<String> mediaIds = spreadPosToMediaIdMap.get(spreadIndex);
						if (mediaIds == null) {
							mediaIds = new ArrayList<>();
							spreadPosToMediaIdMap.put(spreadIndex, mediaIds);
						}
						mediaIds.add(media.getId());
					}
				});

				iterateArticleMedia(insert, (partId, mediaList) -> {
					for (Media media : mediaList) {
						getProgressRecord().addMediaEntry(issueId, media.getId(), (int) media.getSize());
						partIdToChecksumMap.put(partId, media.getId());
					}
				});

				for (String schemaTargetFileName : DownloadDocumentSchemasJob.collectSchemas(insert)) {
					// Each schema is entered with a fixed size of 256.
					getProgressRecord().addMediaEntry(issueId, schemaTargetFileName, 256);
				}
			}

			// A replica issue is reported ready right after registration, while an HTML issue is
			// only reported after its templates have been fetched; so onIssueReady is called at
			// most once.
			if (IssueUtil.INSTANCE.getReadingMode(issue) == ReadingMode.REPLICA) {
				if (callback != null) {
					callback.onIssueReady(issue);
				}
			}

			// Fetch document schemas and templates for main issue and inserted issues
			fetchDocumentSchemas(inserted);

			if (isStopped()) {
				return;
			}

			fetchTemplates(inserted);

			if (isStopped()) {
				return;
			}

			if (IssueUtil.INSTANCE.getReadingMode(issue) == ReadingMode.HTML) {
				if (callback != null) {
					callback.onIssueReady(issue);
				}
			}

			if (downloadMedia) {
				// Collect Media jobs => article media and replica media
				SparseArray<List<IssueMedia>> articleMediaMap = collectArticleMedia(inserted);
				List<DownloadArticleMediaJob> articleMediaJobs = createArticleMediaJobs(
						getProgressRecord(),
						articleMediaMap
				);
				List<List<IssueMedia>> batchedReplicaMedia = collectReplicaMedia(inserted);
				List<DownloadIssueMediaJob> replicaPageJobs = createReplicaMediaJobs(getProgressRecord(),
						batchedReplicaMedia
				);

				synchronized (this) {
					// The reading mode decides which kind of media comes first. For any other mode
					// the queue stays empty, yet downloadingMedia is still set, so the issue is
					// marked downloaded.
					switch (IssueUtil.INSTANCE.getReadingMode(issue)) {
						case HTML:
							mediaJobs.addAll(articleMediaJobs);
							mediaJobs.addAll(replicaPageJobs);
							break;
						case REPLICA:
							mediaJobs.addAll(replicaPageJobs);
							mediaJobs.addAll(articleMediaJobs);
							break;
						default:
							break;
					}

					for (DownloadMediaJob mediaJob : this.mediaJobs) {
						for (Media media : mediaJob.getMediaList()) {
							// When a media id appears in several jobs, the first queued job owns
							// it.
							if (!checksumToJobMap.containsKey(media.getId())) {
								checksumToJobMap.put(media.getId(), mediaJob);
							}
						}
					}

					downloadingMedia = true;

					if (this.prerunPrioritizedChecksums != null && !this.prerunPrioritizedChecksums.isEmpty()) {
						prioritizeMediaJobs(prerunPrioritizedChecksums);
					}
				}

				Job mediaJob;
				// Each take locks on its own, so a reprioritization between jobs changes what runs
				// next. The stop check comes after a job is taken, so a job taken while stopped is
				// dropped unrun.
				while ((mediaJob = nextMediaJob()) != null && !isStopped()) {
					mediaJob.run();
				}
			}
		} catch (Exception e) {
			Timber.e(Log.getStackTraceString(e));
			// A failed fetch counts as stopped, so it is neither marked downloaded nor a success.
			stop();
		} finally {
			// The finally block also runs after the early returns and after an exception, so these
			// flags are written only when the media downloads ran to their end.
			if (downloadingMedia && !isStopped()) {
				IssueInfoCache.getWriter(getIssueIdentifier()).setMediaDownloaded(true).setAvailableOffline(true).setDownloadedDate(new DateTime()).commit();
			}

			// These steps run on every exit, including the access-denied and stopped returns.
			getProgressRecord().setAllFetched();
			IssueDownloadService.removeJob(this);
			setSuccess(!isStopped());
			Dispatch.async.main(this::onDownloadFinished);
		}
	}

	@Override
	public FailStrategy createFailStrategy() {
		// Routes the failure codes of every sub-task to onJobFailed.
		return code -> FetchCompleteIssueJob.this.onJobFailed(code);
	}

	private boolean handleAccessDenied() {
		// blockingGet waits on this thread for the access check to finish.
		if (!checkAccessForIssue().blockingGet()) {
			if (callback != null) {
				callback.onAccessDenied();
				callback.hideProgressBar();
			}
			stop();
			return true;
		}
		return false;
	}

	private void onJobFailed(int errorCode) {
		// The no-connection event is posted even when the rest of this method returns early.
		if (errorCode == FailStrategy.NO_CONNECTION) {
			// Tell listeners that connection went away.
			EventBus.getDefault().post(NoInternetConnectionEvent.autoDetermineCause());
		}


		// If the download service no longer holds a record for this issue, nothing more is done,
		// so the failure is not reported.
		if (IssueDownloadService.getRecord(getIssueIdentifier()) == null) {
			return;
		}

		Timber.d("Tasks failed: %s", currentTask);
		IssueInfoCache.getWriter(getIssueIdentifier()).setAvailableOffline(false).commit();
		IssueDownloadService.removeJob(this);

		if (callback != null) {
			callback.onFail();
		}
		stop();
		EventBus.getDefault().post(new IssueFetchFailedEvent(getIssueIdentifier()));
	}

	private void onDownloadFinished() {
		// Runs on the main thread, posted from the finally block of run().
		Activity currentActivity = SyneniaReaderApplication.getCurrentActivity();
		if (currentActivity instanceof StartPageActivity) {
			((StartPageActivity) currentActivity).hideProgressDialog();
		}
		if (callback != null) {
			callback.onDownloaded();
		}
	}

	private void restart() {
		if (callback != null) {
			callback.restart();
		}
	}

	/**
	 * Builds one article media job per part id, passing the id as a string. The issue of the first
	 * media is used for the whole job, and a part whose list is empty (for example, when all its
	 * media could not be downloaded) gets no job.
	 */
	private List<DownloadArticleMediaJob> createArticleMediaJobs(final IssueProgressRecord progressRecord, SparseArray<List<IssueMedia>> articleMediaMap) {
		List<DownloadArticleMediaJob> list = new ArrayList<>();
		for (int index = 0; index < articleMediaMap.size(); index++) {
			final int articleId = articleMediaMap.keyAt(index);
			List<IssueMedia> partMedia = articleMediaMap.get(articleId);

			if (partMedia.isEmpty()) {
				continue;
			}

			final IssueIdentifier issueId = partMedia.get(0).issueId;
			List<Media> mediaList = ArrayUtils.convert(partMedia, issueMedia -> issueMedia.media);

			list.add(new DownloadArticleMediaJob(issueId, "" + articleId, mediaList, backgroundCall) {
				@Override
				public void onMediaFetched(Media media, boolean isReplica) {
					progressRecord.setMediaFetched(issueId, media.getId());
				}

				@Override
				public boolean mediaDownloaded(Media media) {
					// Only a media the parent reports as downloaded is marked fetched and
					// announced; onMediaFetched marks it without posting an event.
					if (super.mediaDownloaded(media)) {
						progressRecord.setMediaFetched(issueId, media.getId());
						MediaFetchedEvent.post(media, false);
						return true;
					}

					return false;
				}

				@Override
				public void onFailed(Throwable error) {
					Timber.d("Article media download failed: %s", Log.getStackTraceString(error));
				}

				@Override
				public void onDone() {
				}
			});
		}

		return list;
	}

	/**
	 * Builds one replica job per spread batch from collectReplicaMedia, saving files in the media
	 * directory of the batch's issue and marking each downloaded media as fetched.
	 */
	private List<DownloadIssueMediaJob> createReplicaMediaJobs(final IssueProgressRecord progressRecord, List<List<IssueMedia>> replicaMediaLists) {
		List<DownloadIssueMediaJob> jobs = new ArrayList<>();
		for (List<IssueMedia> mediaList : replicaMediaLists) {
			if (mediaList.isEmpty()) {
				continue;
			}

			IssueIdentifier issueIdentifier = mediaList.get(0).issueId;
			jobs.add(new DownloadIssueMediaJob(issueIdentifier.getTitleId(), 0, backgroundCall, mediaList, new DownloadIssueMediaJob.Adapter() {
				@Override
				public void onMediaDownloaded(Media media) {
					progressRecord.setMediaFetched(issueIdentifier, media.getId());
					MediaFetchedEvent.post(media, false);
				}

				@Override
				public String getTargetPathForSavingFile() {
					return StorageUtils.getMediaDir(issueIdentifier);
				}

				@Override
				public void onJobFinished() {
				}

				@Override
				public void onMediaCompleted(Media media, boolean downloaded) {
				}
			}, false));
		}
		return jobs;
	}

	private void fetchDocumentSchemas(List<Issue> issues) {
		for (Issue issue : issues) {
			if (isStopped()) {
				return;
			}
			// Each schema job runs to its end before the next; the restart hook lets a sub-task
			// ask the callback to restart.
			currentTask = new DownloadDocumentSchemasJob(issue, getProgressRecord(),
					this::restart, v -> {
			}, getFailStrategy(), backgroundCall);
			currentTask.run();
		}
	}

	private void fetchTemplates(List<Issue> issues) {
		for (Issue insert : issues) {
			if (isStopped()) {
				return;
			}
			// Issues that need no templates are skipped; a successful fetch marks the text of that
			// issue as downloaded.
			if (!IssueUtil.INSTANCE.requiresTemplates(insert)) {
				continue;
			}
			currentTask = new FetchTemplatesJob(insert, getProgressRecord(),
					this::restart,
					templates -> IssueInfoCache.getWriter(insert.getIdentifier()).setTextDownloaded(true).commit(),
					getFailStrategy(), backgroundCall);
			currentTask.run();
		}
	}

	private void fetchArticles(List<Issue> issues) {
		for (Issue issue : issues) {
			if (isStopped()) {
				return;
			}
			currentTask = new FetchArticlesJob(issue, getProgressRecord(),
					this::restart, v -> {
			}, getFailStrategy(), backgroundCall);
			currentTask.run();
		}
	}

	private void fetchInsertIssues(Issue issue) {
		final List<Issue> list = new ArrayList<>();
		// Insert issues are fetched in order and collected through list::add. If a stop cuts the
		// loop short, setInsertedIssues is not called.
		for (InsertIssue insert : issue.getInsertIssues()) {
			if (isStopped()) {
				return;
			}
			currentTask = new FetchIssueJob(insert.getIssueIdentifier(), getProgressRecord(),
					this::restart,
					list::add, getFailStrategy(), backgroundCall);
			currentTask.run();
		}

		issue.setInsertedIssues(list);
	}

	public static void handleFetchedIssue(Issue[] holder, Object fetched) {
		// The cast throws ClassCastException if the fetched object is not an Issue.
		holder[0] = (Issue) fetched;
	}

	public static Media extractMedia(IssueMedia issueMedia) {
		return issueMedia.media;
	}

	private Issue fetchMainIssue() {
		// A one-slot array lets the lambda store the result; it stays null if the sub-task never
		// delivers an issue.
		final Issue[] issue = new Issue[1];
		currentTask = new FetchIssueJob(getIssueIdentifier(), getProgressRecord(),
				this::restart,
				v -> issue[0] = v, getFailStrategy(), backgroundCall);

		currentTask.run();
		return issue[0];
	}


	/**
	 * Walks the pages in position order. An article page reports its article id with its own media
	 * plus the media of its child articles; a section page reports the section id with the
	 * section's media. The gathered list is cleared and reused for each article, so a listener
	 * must not keep a reference to it.
	 */
	private static void iterateArticleMedia(Issue issue, OnPageMediaListener listener) {
		Map<Integer, List<Article>> childArticles = issue.getArticleChildrenMap();
		List<Media> gatheredMedia = new ArrayList<>();
		for (int pageIndex = 0; pageIndex < issue.getPageCount(); pageIndex++) {
			Page page = issue.getPageByPosition(pageIndex);
			if (page.isArticle()) {
				int articleId = page.getArticle().getId();
				gatheredMedia.clear();
				gatheredMedia.addAll(page.getArticle().getMedia());
				if (childArticles.containsKey(articleId)) {
					// Add the media of the child articles too.
					for (Article child : childArticles.get(articleId)) {
						gatheredMedia.addAll(child.getMedia());
					}
				}
				listener.onPageMedia(articleId, gatheredMedia);
			} else if (page.isSection()) {
				listener.onPageMedia(page.getSection().getId(), page.getSection().getMedia());
			}
		}
	}

	/**
	 * Makes one batch per spread that has at least one image, in spread order across the issues.
	 * Example: spreads with 2, 0 and 1 images give two batches of 2 and 1, since empty batches are
	 * never added.
	 */
	private List<List<IssueMedia>> collectReplicaMedia(List<Issue> issueList) {
		final List<List<IssueMedia>> batches = new ArrayList<>();
		for (final Issue issue : issueList) {
			iterateReplicaPages(issue, new ReplicaPageCallback() {
				private List<IssueMedia> batch = new ArrayList<>();

				@Override
				public void onNewSpread() {
					if (!batch.isEmpty()) {
						batch = new ArrayList<>();
					}
				}

				@Override
				public void onMedia(ReplicaSpread spread, ReplicaPage page, Media media) {
					batch.add(new IssueMedia(issue.getIdentifier(), media));
				}

				@Override
				public void onEndSpread() {
					if (!batch.isEmpty()) {
						batches.add(batch);
						batch = new ArrayList<>();
					}
				}
			});
		}
		return batches;
	}

	/**
	 * Pages without image media are skipped; every spread is bracketed by onNewSpread and
	 * onEndSpread, even when it has no media.
	 */
	private static void iterateReplicaPages(Issue issue, ReplicaPageCallback callback) {
		List<ReplicaSpread> spreads = issue.getReplicaSpreads();
		for (ReplicaSpread spread : spreads) {
			callback.onNewSpread();
			for (ReplicaPage page : spread.getPages()) {
				Media media = page.getImageMedia();
				if (media != null) {
					callback.onMedia(spread, page, media);
				}
			}
			callback.onEndSpread();
		}
	}

	/**
	 * Groups downloadable media by part id across all issues. A set per part drops repeated ids,
	 * and the info map keeps the last IssueMedia for each id. Parts with no downloadable media end
	 * up with empty lists. The order within a part follows the HashSet, not the page.
	 */
	private SparseArray<List<IssueMedia>> collectArticleMedia(List<Issue> insertedIssues) {
		SparseArray<Set<String>> contentMap = new SparseArray<>();
		Map<String, IssueMedia> mediaInfoMap = new HashMap<>();
		for (Issue issue : insertedIssues) {
			iterateArticleMedia(issue, (partId, mediaList) -> {
				Set<String> partMediaIds = contentMap.get(partId);
				if (partMediaIds == null) {
					partMediaIds = new HashSet<>();
					contentMap.put(partId, partMediaIds);
				}
				for (Media media : mediaList) {
					if (!media.canBeDownloaded()) {
						Timber.w(new Exception(), "Article contains media which cannot be downloaded!");
						continue;
					}
					partMediaIds.add(media.getId());
					mediaInfoMap.put(media.getId(), new IssueMedia(issue.getIdentifier(), media));
				}
			});
		}

		SparseArray<List<IssueMedia>> result = new SparseArray<>();
		for (int i = 0; i < contentMap.size(); i++) {
			int key = contentMap.keyAt(i);
			Set<String> mediaIds = contentMap.get(key);
			List<IssueMedia> infos = new ArrayList<>();
			for (String mediaId : mediaIds) {
				infos.add(mediaInfoMap.get(mediaId));
			}
			result.put(key, infos);
		}
		return result;
	}

	/**
	 * Part ids without a known checksum are skipped. The checksums go through a HashSet, so the
	 * jobs are reordered in set order, not in the order of partIds.
	 */
	public synchronized void prioritizeArticleJobs(Collection<Integer> partIds) {
		Set<String> checksums = new HashSet<>();
		for (int partId : partIds) {
			String checksum = partIdToChecksumMap.get(partId);
			if (checksum == null) {
				continue;
			}
			checksums.add(checksum);
		}
		prioritizeMediaJobs(checksums);
	}

	/**
	 * Moves the jobs for the given checksums to the front, in the order the checksums are
	 * iterated, and keeps the remaining jobs in their old order. Unknown checksums, and those of
	 * jobs no longer queued, are ignored.
	 * Example: queue A,B,C with checksums of C then A gives C,A,B.
	 */
	public synchronized void prioritizeMediaJobs(Collection<String> checksums) {
		if (checksums == null) {
			return;
		}

		if (!downloadingMedia) {
			// Wait until download starts to do prioritization
			this.prerunPrioritizedChecksums = checksums;
			return;
		}

		List<DownloadMediaJob> newList = new ArrayList<>();
		for (String checksum : checksums) {
			DownloadMediaJob job = checksumToJobMap.get(checksum);
			// A job moved already, or taken from the queue, is not added again.
			if (job == null || !mediaJobs.remove(job)) {
				continue;
			}

			newList.add(job);
		}

		newList.addAll(mediaJobs);
		mediaJobs = newList;
	}

	public synchronized void prioritizeReplicaSpread(int spreadIndex) {
		// A spread index with no registered media is ignored.
		List<String> mediaChecksums = spreadPosToMediaIdMap.get(spreadIndex);
		if (mediaChecksums != null) {
			prioritizeMediaJobs(mediaChecksums);
		}
	}

	private synchronized DownloadMediaJob nextMediaJob() {
		// Returns null on an empty queue, which ends the download loop in run().
		if (mediaJobs.isEmpty()) {
			return null;
		}
		return mediaJobs.remove(0);
	}

	/**
	 * Receives the outcome of the job; onDownloaded is called on the main thread after every run,
	 * including failed or stopped runs.
	 */
	public interface Callback {
		void onIssueReady(Issue issue);

		void onAccessDenied();

		void onFail();

		void restart();

		void hideProgressBar();

		void onDownloaded();
	}
}
