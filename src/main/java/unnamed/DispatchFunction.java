/*
 * Supplies one shared set of function objects for many callback interfaces, each public constant
 * being an instance tagged with a kind number. The methods map, convert and handleTitle switch on
 * kind, while the other interface methods ignore it and delegate straight to one helper each. map
 * covers provider lookup, a transport-context query on SQLite, lock-timeout errors and
 * response-to-model mapping. convert covers identifier extraction, string parsing and the mapping
 * of teaser and archive search transfer objects into domain models. A caller must use the constant
 * whose kind matches the method it calls, because any other kind falls into that method's default
 * branch.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.functions.BiFunction;

import kotlin.collections.CollectionsKt;

import org.joda.time.LocalDate;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.FavoriteTransferList;
import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssueMedia;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Teaser;
import se.synenia.domain.model.archive.ArchiveSearchEntry;
import se.synenia.domain.model.archive.ReplicaPageBox;
import se.synenia.domain.model.archive.ReplicaPageBoxType;
import se.synenia.domain.model.archive.SearchArticle;
import se.synenia.domain.model.archive.SearchIssue;
import se.synenia.domain.model.archive.SearchReplica;
import se.synenia.domain.model.archive.SearchSection;
import se.synenia.domain.model.archive.SearchTitle;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.job.FetchCompleteIssueJob;
import se.synenia.media.reader.replica.ReplicaActivity;
import se.synenia.media.reader.replica.ReplicaPageView;
import se.synenia.media.reader.screens.archive.ArchiveViewModel;
import se.synenia.media.reader.screens.archive.models.Filters;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueData;
import se.synenia.media.reader.thread.WorkerThread;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.IndefiniteAnimator;
import se.synenia.media.reader.widget.ZoomView;
import se.synenia.prenlyapi.api.model.ArchiveSearchEntryTO;
import se.synenia.prenlyapi.api.model.HitBoxTO;
import se.synenia.prenlyapi.api.model.IssueListTO;
import se.synenia.prenlyapi.api.model.MediaTO;
import se.synenia.prenlyapi.api.model.SearchArticleTO;
import se.synenia.prenlyapi.api.model.SearchIssueTO;
import se.synenia.prenlyapi.api.model.SearchReplicaTO;
import se.synenia.prenlyapi.api.model.SearchSectionTO;
import se.synenia.prenlyapi.api.model.SearchTitleTO;
import se.synenia.prenlyapi.api.model.TeaserTO;
import se.synenia.prenlyapi.api.model.TitleTransferListTO;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.firebase.inject.Provider;

/**
 * Instances hold no state except kind, so one constant can be handed to any number of callers at
 * once.
 */
public final class DispatchFunction implements MapFunction, LocalEventStore.Mapper, JsonParsers.Reader, ErrorConsumer, ArrayUtils.Converter, BiFunction, ValueFilter, WorkerThread.OnJobRemovedListener, IndexProvider, TitleListener, ItemPredicate, ResultMapper, CallbackRegistry.Callback {
	/**
	 * Each constant's number must match a case in the switch of the method it is used through, or
	 * that method runs its default branch.
	 */
	public static final DispatchFunction TRANSPORT_CONTEXTS_QUERY = new DispatchFunction(1);
	public static final DispatchFunction LOCK_TIMEOUT = new DispatchFunction(2);
	public static final DispatchFunction JSON_PARSER = new DispatchFunction(3);
	public static final DispatchFunction NO_INDEX = new DispatchFunction(4);
	public static final DispatchFunction PARSE_INTEGER = new DispatchFunction(5);
	public static final DispatchFunction ISSUE_TITLE_ID = new DispatchFunction(6);
	public static final DispatchFunction SHORT_ARTICLE_FILTER = new DispatchFunction(7);
	public static final DispatchFunction ISSUE_MEDIA_CONVERTER = new DispatchFunction(8);
	public static final DispatchFunction REPLICA_ERROR_CONSUMER = new DispatchFunction(9);
	public static final DispatchFunction JOB_REMOVED_LISTENER = new DispatchFunction(10);
	public static final DispatchFunction FILTERS_COMBINER = new DispatchFunction(11);
	public static final DispatchFunction INSERT_ISSUE_ID = new DispatchFunction(12);
	public static final DispatchFunction ISSUE_DATA_IDENTIFIER = new DispatchFunction(13);
	public static final DispatchFunction TITLE_LISTENER = new DispatchFunction(14);
	public static final DispatchFunction TITLE_LISTENER_SECONDARY = new DispatchFunction(15);
	public static final DispatchFunction ZOOM_VALUE_PREDICATE = new DispatchFunction(16);
	public static final DispatchFunction ISSUE_INFO_IDENTIFIER = new DispatchFunction(17);
	public static final DispatchFunction ISSUE_LIST_MAPPER = new DispatchFunction(18);
	public static final DispatchFunction FAVORITE_TRANSFER_MAPPER = new DispatchFunction(19);
	public static final DispatchFunction TEASER_MAPPER = new DispatchFunction(20);
	public static final DispatchFunction FAILURE_MAPPER = new DispatchFunction(21);
	public static final DispatchFunction ARCHIVE_SEARCH_ENTRY_MAPPER = new DispatchFunction(22);

	// Selects which behaviour this shared instance provides.
	public final int kind;

	/**
	 * Kind is fixed at construction. The switches treat any number without a case of its own as
	 * their default branch.
	 */
	public DispatchFunction(final int kind) {
		this.kind = kind;
	}

	@Override
	public final Object readJson(JsonReader jsonReader) throws IOException {
		return JsonParsers.parse(jsonReader);
	}

	@Override
	public final void accept(Object error) {
		ReplicaActivity.onLoadError((Throwable) error);
	}

	@Override
	public final Object apply(Object value, Object filters) {
		return ArchiveViewModel.keepFilters(value, (Filters) filters);
	}

	@Override
	public final boolean apply(Object value) {
		return ZoomView.matchesAnimatorValue((IndefiniteAnimator.Value) value);
	}

	/**
	 * Ignores the request and returns -1 for every input. IndexDefaults.INSTANCE is only read,
	 * which touches that class before returning.
	 */
	@Override
	public final Object indexOrNone(IndexRequest request) {
		Object unused = IndexDefaults.INSTANCE;
		return -1;
	}

	@Override
	public final Object map(Object value) {
		// Unmatched kinds, including 21, go to the default branch, which expects a Throwable.
		switch (this.kind) {
			case 0:
				// Kind 0 resolves a Firebase Provider lazily and returns whatever its get()
				// yields.
				return ((Provider) value).get();
			case 1:
				SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) value;
				// The join keeps only transport contexts that still have events, and distinct
				// removes the repeat rows that a context with several events would produce.
				return (List) LocalEventStore.readCursor(sqLiteDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), CursorReaders.TRANSPORT_CONTEXTS);
			case 2:
				Throwable th = (Throwable) value;
				// This branch never returns a value. It always throws, keeping the caught
				// throwable as the cause so the original failure stays in the stack trace.
				throw new SynchronizationException("Timed out while trying to acquire the lock.", th);
			case 18:
				IssueListTO issueListTO = (IssueListTO) value;
				// The response is checked before use so that a null from the API is reported under
				// the name issueListResponse rather than surfacing later.
				CoreHelpers.checkParameterNotNull(issueListTO, "issueListResponse");
				return GeneralHelpers.toIssueInfoList(issueListTO.getIssues());
			case 19:
				TitleTransferListTO titleTransferListTO = (TitleTransferListTO) value;
				CoreHelpers.checkParameterNotNull(titleTransferListTO, "response");
				// Previous and current title ID lists are passed through in that order, matching
				// the FavoriteTransferList constructor.
				return new FavoriteTransferList(titleTransferListTO.getPreviousTitleIds(), titleTransferListTO.getCurrentTitleIds());
			default:
				// Converts any throwable into an error value and wraps it as a failed DataResult,
				// so the stream carries the error as data instead of terminating.
				Throwable error = (Throwable) value;
				CoreHelpers.checkParameterNotNull(error, "error");
				return DataResult.failure(ErrorConverter.toError(error));
		}
	}

	@Override
	public final void handleTitle(TitleEvent titleEvent) {
		// Kind 14 and every other kind reach the same TitleManagerImpl handler.
		switch (this.kind) {
			case 14:
				TitleManagerImpl.handleTitleEvent(titleEvent);
				return;
			default:
				TitleManagerImpl.handleTitleEvent(titleEvent);
				return;
		}
	}

	@Override
	public final void onJobRemoved(Runnable runnable) {
		ReplicaPageView.handleJobRemoved(runnable);
	}

	@Override
	public final boolean test(Object value) {
		// Filter used for SHORT_ARTICLE_FILTER. A non-Article input throws ClassCastException.
		return ((Article) value).isShortArticle();
	}

	@Override
	public final Object convert(Object value) {
		// Each case extracts one value from its input type. The default branch serves kind 22 and
		// expects an ArchiveSearchEntryTO.
		switch (this.kind) {
			case 5:
				// Integer.valueOf throws NumberFormatException for non-numeric text. For example,
				// "42" gives 42 and "4a" throws.
				return Integer.valueOf((String) value);
			case 6:
				return ((IssueInfo) value).getTitleId();
			case 8:
				return FetchCompleteIssueJob.extractMedia((IssueMedia) value);
			case 12:
				return ((InsertIssue) value).getIssueIdentifier();
			case 13:
				return ((IssueData) value).getIssueIdentifier();
			case 17:
				return ((IssueInfo) value).getIdentifier();
			case 20:
				TeaserTO teaserTO = (TeaserTO) value;
				Teaser teaser;
				// A null teaser maps to a null Teaser instead of failing, so optional teasers pass
				// through.
				if (teaserTO == null) {
					teaser = null;
				} else {
					String teaserArticleId = teaserTO.getArticleId();
					String teaserHeadline = teaserTO.getHeadline();
					teaser = new Teaser(teaserArticleId, teaserHeadline);
				}
				return teaser;
			default:
				ArchiveSearchEntryTO archiveSearchEntryTO = (ArchiveSearchEntryTO) value;
				// The search entry itself must be non-null, but each nested part below may be
				// absent, and each absent part becomes a null field in the result.
				CoreHelpers.checkParameterNotNull(archiveSearchEntryTO, "obj");
				String description = archiveSearchEntryTO.getDescription();
				String excerpt = archiveSearchEntryTO.getExcerpt();
				String headline = archiveSearchEntryTO.getHeadline();
				String type = archiveSearchEntryTO.getType();
				SearchIssueTO issue = archiveSearchEntryTO.getIssue();
				SearchIssue searchIssue = null;
				if (issue != null) {
					String issueId = issue.getId();
					LocalDate publicationDate = issue.getPublicationDate();
					String defaultView = issue.getDefaultView();
					searchIssue = new SearchIssue(issueId, publicationDate, defaultView);
				}
				SearchSectionTO section = archiveSearchEntryTO.getSection();
				SearchSection searchSection = null;
				if (section != null) {
					// The section's id and name are read as fields directly, while the other
					// nested objects go through getters.
					int sectionId = section.id;
					String sectionName = section.name;
					searchSection = new SearchSection(sectionId, sectionName);
				}
				SearchReplicaTO replica = archiveSearchEntryTO.getReplica();
				SearchReplica searchReplica = null;
				if (replica != null) {
					int spreadId = replica.getSpreadId();
					int replicaSpreadNo = replica.getSpreadNo();
					int replicaPageNo = replica.getPageNo();
					searchReplica = new SearchReplica(spreadId, replicaSpreadNo, replicaPageNo);
				}
				SearchArticleTO article = archiveSearchEntryTO.getArticle();
				SearchArticle searchArticle = null;
				if (article != null) {
					int articleId = article.getId();
					int articleVersionId = article.getArticleVersionId();
					int spreadNo = article.getSpreadNo();
					int pageNo = article.getPageNo();
					List<String> authors = article.getAuthors();
					searchArticle = new SearchArticle(articleId, articleVersionId, spreadNo, pageNo, authors);
				}
				SearchTitleTO title = archiveSearchEntryTO.getTitle();
				SearchTitle searchTitle = null;
				if (title != null) {
					int titleId = title.getId();
					String titleName = title.getName();
					searchTitle = new SearchTitle(titleId, titleName);
				}
				List<HitBoxTO> hitBoxes = archiveSearchEntryTO.getHitBoxes();
				// Unlike the nested objects, hit boxes are required, so a null list is rejected
				// here before the loop.
				CoreHelpers.checkNotNullWithMessage(hitBoxes, "archiveSearchEntryTO.hitBoxes");
				// The list is presized to the hit box count, falling back to 10 only when the
				// input is not a Collection.
				ArrayList<ReplicaPageBox> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(hitBoxes, 10));
				for (HitBoxTO hitBoxTO : hitBoxes) {
					String hitBoxType = hitBoxTO.getType();
					// The type is lowercased with Locale.ENGLISH so the match does not depend on
					// the device language. For example, "WORD" becomes "word", while a null type
					// stays null and ends up Unknown.
					String lowerCase = hitBoxType == null ? null : hitBoxType.toLowerCase(Locale.ENGLISH);
					ReplicaPageBoxType boxType;
					if (CoreHelpers.areEqual(lowerCase, "word")) {
						String word = hitBoxTO.getWord();
						if (word == null) {
							// A word box with no word text still becomes a SearchWord, holding an
							// empty string.
							word = "";
						}
						boxType = new ReplicaPageBoxType.SearchWord(word);
					} else {
						boxType = ReplicaPageBoxType.Unknown.INSTANCE;
					}
					// Box position and size are copied unchanged from the transfer object. The
					// remaining constructor arguments are the same fixed values for every box.
					arrayList.add(new ReplicaPageBox(hitBoxTO.getLeft(), hitBoxTO.getTop(), hitBoxTO.getWidth(), hitBoxTO.getHeight(), false, boxType, 16, null));
				}
				MediaTO media = archiveSearchEntryTO.getMedia();
				Media mediaOrNull = null;
				if (media != null) {
					String checksum = media.getChecksum();
					String thumbnailUrl = media.getThumbnailUrl();
					String url = media.getUrl();
					// Only checksum, thumbnail URL and URL come from the response. The last two
					// Media arguments are fixed at null and 0.
					mediaOrNull = new Media(checksum, thumbnailUrl, url, null, 0L);
				}
				return new ArchiveSearchEntry(description, excerpt, headline, type, searchIssue, searchSection, searchReplica, searchArticle, searchTitle, arrayList, mediaOrNull);
		}
	}
}
