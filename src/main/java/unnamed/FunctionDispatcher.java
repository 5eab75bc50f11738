/*
 * Bundles many small callbacks in one class that implements eleven interfaces, with one shared
 * constant per use. apply, readJson and convert branch on the tag and mostly hand off to static
 * mappers in view models, parsers and activities, while onComplete, extract, consume, equals and
 * test act the same for every tag. An instance holds nothing but its final tag.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.List;

import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.domain.model.net.DataResult;
import se.synenia.domain.model.startpage.IssueFilter;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.api.rest.response.EmptyResponse;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.screens.archive.ArchiveFragment;
import se.synenia.media.reader.screens.archive.ArchiveViewModel;
import se.synenia.media.reader.screens.archive.models.Filters;
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedIssueInfoSorter;
import se.synenia.media.reader.screens.startpage.StartPageViewModel;
import se.synenia.media.reader.thread.JobComparator;
import se.synenia.media.reader.thread.WorkerThread;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.widget.startpage.CarouselStartPageComponent;
import se.synenia.prenlyapi.api.model.IssueMetaDataResponseTO;
import se.synenia.prenlyapi.api.model.IssueMetaDataTO;
import se.synenia.prenlyapi.api.model.IssueTO;

// Each instance's tag selects the behavior of the switching methods
public final class FunctionDispatcher implements ObjectPredicate, LocalStore.Function, LibraryVersionComponent.VersionExtractor,
        Transforms.Function, JsonParsers.Reader, ResultConsumer, Function, OnCompleteListener<Void>,
        ArrayUtils.Converter, JobComparator, ListUtils.Mapper {
    /**
     * Names describe the intended use, yet any constant answers every method: apply on PARSE (tag
     * 3) takes the default branch and wraps its input in DataResult.success.
     */
    public static final FunctionDispatcher OPEN_CONNECTION = new FunctionDispatcher(0);
    public static final FunctionDispatcher HAS_ROWS = new FunctionDispatcher(1);
    public static final FunctionDispatcher SUCCESS = new FunctionDispatcher(2);
    public static final FunctionDispatcher PARSE = new FunctionDispatcher(3);
    public static final FunctionDispatcher PARSE_ALTERNATE = new FunctionDispatcher(4);
    public static final FunctionDispatcher ISSUE_CONVERTER = new FunctionDispatcher(5);
    public static final FunctionDispatcher INSTALLER_EXTRACTOR = new FunctionDispatcher(6);
    public static final FunctionDispatcher ISSUE_RESULT = new FunctionDispatcher(7);
    public static final FunctionDispatcher FAILURE = new FunctionDispatcher(8);
    public static final FunctionDispatcher REVIEW_COMPLETE = new FunctionDispatcher(9);
    public static final FunctionDispatcher FILTERS = new FunctionDispatcher(10);
    public static final FunctionDispatcher DOWNLOADED_SORT_KEY = new FunctionDispatcher(11);
    public static final FunctionDispatcher LIVE_ISSUE_FILTERS = new FunctionDispatcher(12);
    public static final FunctionDispatcher IGNORE_RESULT = new FunctionDispatcher(13);
    public static final FunctionDispatcher CAROUSEL_FILTER = new FunctionDispatcher(14);
    public static final FunctionDispatcher EMPTY_RESPONSE = new FunctionDispatcher(15);
    public static final FunctionDispatcher ISSUE_META_DATA = new FunctionDispatcher(16);
    public static final FunctionDispatcher SAME_JOB = new FunctionDispatcher(17);
    public static final FunctionDispatcher ARCHIVE_FILTER = new FunctionDispatcher(18);
    /**
     * The constants use 0 to 18; a tag with no case takes each switch's default branch.
     */
    public final int tag;

    @Override
    public final Object apply(Object obj) {
        // Tags without a case, 2 through 6, 9, 11, 13, 14, 17 and 18, wrap the input in a
        // successful DataResult.
        switch (this.tag) {
            case 0:
                // Tag 0 expects a StoreConnection and returns whatever open gives.
                return ((StoreConnection) obj).open();
            case 1: {
                Cursor cursor = (Cursor) obj;
                // Boxed to Boolean, true when the cursor has at least one row; the cursor is left
                // open.
                return cursor.getCount() > 0;
            }
            case 7:
                return PrenlyIssueManager.mapIssueResult((DataResult) obj);
            case 8:
                // Tag 8 expects a Throwable and wraps it as a failed DataResult.
                return DataResult.failure((Throwable) obj);
            case 10:
                return ArchiveViewModel.mapFilters((Filters) obj);
            case 12:
                return StartPageViewModel.mapTitlesToStartPageUpdate((List) obj);
            case 15:
                // Ignores the input and returns the shared EmptyResponse instance.
                return EmptyResponse.INSTANCE;
            case 16: {
                IssueMetaDataResponseTO response = (IssueMetaDataResponseTO) obj;
                IssueMetaDataTO meta = response.getMeta();
                IssueMetaData data;
                // A response without meta maps to null, not to an empty IssueMetaData.
                if (meta == null) {
                    data = null;
                } else {
                    // Teasers are mapped one by one with ModelMappers.TEASER; label, article count
                    // and description are copied unchanged.
                    List teasers = ListUtils.map(meta.getTeasers(), ModelMappers.TEASER);
                    data = new IssueMetaData(teasers, meta.getIssueLabel(), meta.getArticleCount(),
                            meta.getIssueDescription());
                }
                return data;
            }
            default:
                return DataResult.success(obj);
        }
    }

    public FunctionDispatcher(int tag) {
        this.tag = tag;
    }

    @Override
    public final Object readJson(JsonReader jsonReader) throws IOException {
        // Tag 4 uses the alternate parser; every other tag, PARSE included, uses the default one.
        switch (this.tag) {
            case 4:
                return JsonParsers.parseAlternate(jsonReader);
            default:
                return JsonParsers.parse(jsonReader);
        }
    }

    @Override
    public final void onComplete(Task<Void> task) {
        // Tag is ignored: every instance forwards the finished review task to StartPageActivity.
        StartPageActivity.onInAppReviewComplete(task);
    }

    @Override
    public final Object convert(Object obj) {
        // Tag 11 gives a sort key for an issue, tag 14 maps a carousel issue filter, and every
        // other tag converts an IssueTO to an issue.
        switch (this.tag) {
            case 11:
                return DownloadedIssueInfoSorter.sortKey((InsertIssue) obj);
            case 14:
                return CarouselStartPageComponent.mapIssueFilter((IssueFilter) obj);
            default: {
                IssueTO issueTO = (IssueTO) obj;
                return IssueMapper.toIssue(issueTO);
            }
        }
    }

    @Override
    public final String extract(Object obj) {
        Context context = (Context) obj;
        // The platform returns null when no installer is recorded, which yields an empty string.
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // Spaces and slashes become underscores, so "a b/c" becomes "a_b_c".
        return installerPackageName != null ? installerPackageName.replace(' ', '_').replace('/', '_') : "";
    }

    /**
     * Empty for every tag, so any TaskResult is dropped.
     */
    @Override
    public final void consume(TaskResult result) {
    }

    @Override
    public final boolean equals(Runnable first, Runnable second) {
        // Job equality is left to WorkerThread for every tag.
        return WorkerThread.isSameJob(first, second);
    }

    @Override
    public final boolean test(Object obj) {
        // Casts to ArchiveItem, so any other input type throws ClassCastException.
        return ArchiveFragment.matchesFilter((ArchiveItem) obj);
    }
}
