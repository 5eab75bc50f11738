/*
 * Gathers many single-method callbacks into one class, so that shared static instances can be
 * handed to streams, array helpers, JSON readers and views. apply(Object), convert and test each
 * switch on the final kind field, and a kind a method has no case for takes that method's default
 * branch. readJson, the two-argument apply, isOnMainThread, extract, measureChild and onEndOfText
 * act the same for every kind. The only state is kind, which is set once in the constructor.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Looper;
import android.util.JsonReader;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import io.reactivex.functions.Function;

import kotlin.collections.CollectionsKt;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.Article;
import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.media.reader.api.rest.response.EmptyResponse;
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager;
import se.synenia.media.reader.database.IssuesTable;
import se.synenia.media.reader.job.DownloadIssueBundleJob;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.screens.archive.ArchiveFragment;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.ArticleUtil;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.media.reader.widget.PrenlyScrollView;
import se.synenia.prenlyapi.api.model.IssueListTO;
import se.synenia.prenlyapi.api.model.IssueSummaryTO;
import com.google.firebase.platforminfo.LibraryVersionComponent;

/**
 * Shared stateless implementations of several callback interfaces; {@code kind} selects the behaviour.
 */
public final class Functions
    implements Function, LibraryVersionComponent.VersionExtractor, MainThreadGuard.Checker, JsonTransform.ObjectReader,
        PairFunction, ArrayUtils.Converter, ArrayUtils.Predicate, Reader.EndOfTextListener, ResultFunction,
        ItemFilter, PrenlyScrollView.MeasureAdapter, ListMapping.Mapper {

    /**
     * One shared instance per kind. The methods that switch on kind pick their branch from this
     * value; the other methods ignore it. The kinds still numbered have no branch of their own
     * (17 to 19 share one) and nothing uses them.
     */
    public static final Functions END_OF_TEXT_LISTENER = new Functions(0);
    /**
     * Kind 2 has no case in any switch, so apply returns ApiEmptyResponse.success(), convert
     * converts an IssueSummaryTO and test calls isShortArticle.
     */
    public static final Functions EMPTY_SUCCESS = new Functions(2);
    /**
     * Calling apply moves the cursor forward as a side effect, and the Boolean tells whether a row
     * was there to move to.
     */
    public static final Functions CURSOR_MOVE_TO_NEXT = new Functions(3);
    public static final Functions KIND_4 = new Functions(4);
    public static final Functions KIND_5 = new Functions(5);
    public static final Functions FAVORITES_ENABLED = new Functions(6);
    /**
     * Used through convert, where "42" gives 42, while text that is not a decimal integer, or
     * null, throws NumberFormatException.
     */
    public static final Functions PARSE_INTEGER = new Functions(7);
    public static final Functions COLUMN_NAME = new Functions(8);
    public static final Functions ISSUE_INCLUDED = new Functions(9);
    public static final Functions KIND_10 = new Functions(10);
    public static final Functions KIND_11 = new Functions(11);
    public static final Functions TITLE_SET_MAPPER = new Functions(12);
    public static final Functions TITLE_SET_REDUCER = new Functions(13);
    public static final Functions ARTICLE_FILTERED = new Functions(14);
    public static final Functions KIND_15 = new Functions(15);
    public static final Functions KIND_16 = new Functions(16);
    public static final Functions KIND_17 = new Functions(17);
    public static final Functions KIND_18 = new Functions(18);
    public static final Functions KIND_19 = new Functions(19);
    public static final Functions ISSUE_COLLECTION = new Functions(20);
    public static final Functions KIND_21 = new Functions(21);
    public static final Functions ISSUE_SUMMARY = new Functions(22);

    public final int kind;

    public Functions(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object readJson(JsonReader jsonReader) throws IOException {
        ThreadEntry.Builder builder = new ThreadEntry.Builder();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            Objects.requireNonNull(nextName);
            switch (nextName) {
                case "frames":
                    builder.frames = JsonTransform.parseArray(jsonReader, TypedDispatcher.OBJECT_PARSER);
                    break;
                case "importance":
                    builder.importance = jsonReader.nextInt();
                    break;
                case "name":
                    String nextString = jsonReader.nextString();
                    Objects.requireNonNull(nextString, "Null name");
                    builder.name = nextString;
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return builder.build();
    }

    @Override
    public final Object apply(Object showSearch, Object text) {
        return ArchiveFragment.combineArchiveInputs((Boolean) showSearch, (CharSequence) text);
    }

    public final boolean isOnMainThread() {
        Functions functions = MainThreadChecks.DEFAULT;
        // Compares this thread's Looper with the main one, so a thread without a Looper gets null
        // here and the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public final Object apply(Object obj) {
        List list;
        switch (kind) {
            case 0:
                return ((ValueHolder) obj).getValue();
            case 1:
                // For kind 1 a null list gives null, and otherwise the elements are copied into a
                // new list sized with collectionSizeOrDefault, which is the size for a Collection
                // and 10 for any other Iterable. A null element throws NullPointerException and an
                // element that is not an ItemModel.Entry throws ClassCastException.
                Iterable iterable = (List) obj;
                if (iterable == null) {
                    list = null;
                } else {
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (Object entry : iterable) {
                        Objects.requireNonNull((ItemModel.Entry) entry);
                        arrayList.add(entry);
                    }
                    list = arrayList;
                }
                return list;
            case 3:
                return Boolean.valueOf(((Cursor) obj).moveToNext());
            case 6:
                return AppConfigurationManager.readTitlesEnabled((AppConfig) obj);
            case 12:
                return TitleManagerImpl.mapTitleSet((Set) obj);
            case 13:
                return TitleManagerImpl.reduceTitleSet((Set) obj);
            case 17: {
                // The cast still runs, so a payload that is not an HttpPayload throws
                // ClassCastException before the shared EmptyResponse is returned.
                HttpPayload payload = (HttpPayload) obj;
                return EmptyResponse.INSTANCE;
            }
            case 18: {
                HttpPayload payload = (HttpPayload) obj;
                return EmptyResponse.INSTANCE;
            }
            case 19: {
                HttpPayload payload = (HttpPayload) obj;
                return EmptyResponse.INSTANCE;
            }
            case 20:
                IssueListTO issueListTO = (IssueListTO) obj;
                // Fails fast on a null response before any of its fields are read.
                CoreHelpers.checkParameterNotNull(issueListTO, "response");
                List issues = ListMapping.map(issueListTO.getIssues(), Mappers.ISSUE_SUMMARY);
                // A positive server total is kept, for example 25 with 3 issues gives 25, while a
                // total of 0 or less falls back to the mapped list size, so 0 with 3 issues gives
                // 3.
                int totalCount = issueListTO.getTotalCount() > 0 ? issueListTO.getTotalCount() : issues.size();
                return new IssueCollectionResult(issues, totalCount);
            // Taken by kinds 2, 4, 5 and every other kind without a case above.
            default:
                return ApiEmptyResponse.success();
        }
    }

    @Override
    public final Object convert(Object obj) {
        switch (kind) {
            case 7:
                return Integer.valueOf((String) obj);
            case 8:
                // Gives the column's toString value, not a database-specific name.
                return ((IssuesTable.Column) obj).toString();
            default:
                // Reached by every kind except 7 and 8.
                return IssueConverters.fromSummary((IssueSummaryTO) obj);
        }
    }

    @Override
    public final boolean test(Object obj) {
        // Kind 9 tests whether an issue is downloaded, kind 14 whether an article is filtered, and
        // every other kind whether an article is short.
        switch (kind) {
            case 9:
                return DownloadIssueBundleJob.isIssueDownloaded((IssueIdentifier) obj);
            case 14:
                return ArticleUtil.isArticleFiltered((Article) obj);
            default:
                return ((Article) obj).isShortArticle();
        }
    }

    @Override
    public final String extract(Object context) {
        ApplicationInfo applicationInfo = ((Context) context).getApplicationInfo();
        // Gives the target SDK level as decimal text, for example 34 becomes "34", or an empty
        // string when the context has no ApplicationInfo.
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    @Override
    public final void measureChild(PrenlyScrollView prenlyScrollView, View view, int widthMeasureSpec, int heightMeasureSpec, ViewUtils.Size size) {
        // Ignores kind and hands all arguments to the scroll view's static measuring routine.
        PrenlyScrollView.measureChildView(prenlyScrollView, view, widthMeasureSpec, heightMeasureSpec, size);
    }

    @Override
    public final void onEndOfText() {
        // Ignores kind and always calls the reader's static end-of-text handler.
        Reader.handleEndOfText();
    }
}
