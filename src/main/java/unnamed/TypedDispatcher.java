/*
 * Gathers many unrelated single-method callbacks into one class, with shared static instances that
 * each carry a fixed kind code. The kind codes overlap: CONTEXT_COMPONENT_FACTORY shares 0 with
 * NULL_MAPPER, and SET_COMPONENT_FACTORY shares 1 with UNWRAP_MAPPER. The behaviour therefore
 * depends on both the code and the interface method called. The apply mappers cover lifecycle
 * events, cursor reads and API responses into domain models. Other methods parse JSON, build
 * Firebase components, report the device type and filter articles.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.lifecycle.LifecycleEndedException;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.Article;
import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.adapter.ReaderPagerAdapter;
import se.synenia.media.reader.drawable.CustomBitmapDrawable;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.screens.archive.ArchiveViewModel;
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedState;
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedViewModel;
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewViewModel;
import se.synenia.media.reader.thread.WorkerThread;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.widget.ReaderPageLayout;
import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO;
import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO;
import se.synenia.prenlyapi.api.model.IssueListTO;
import se.synenia.prenlyapi.api.model.IssueTO;
import com.google.android.datatransport.Encoding;
import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.platforminfo.UserAgentPublisher;

/**
 * One class stands in for many single-method interfaces. The kind field selects behaviour only in
 * apply, create, readJson and test; the other methods ignore it.
 */
public final class TypedDispatcher implements MapFunction, FailureHandler, TransformFunction, LocalEventStore.Mapper, Transforms.Step, ReportJsonParser.ObjectParser, WorkerThread.OnJobRemovedListener, ItemPredicate, CustomBitmapDrawable.RecycleMethod, Consumer, LibraryVersionComponent.VersionExtractor, ArrayUtils.Converter, ObjectCallback, ComponentFactory {
    public static final TypedDispatcher NULL_MAPPER = new TypedDispatcher(0);
    public static final TypedDispatcher UNWRAP_MAPPER = new TypedDispatcher(1);
    public static final TypedDispatcher LIFECYCLE_END_EVENTS = new TypedDispatcher(2);
    public static final TypedDispatcher ERROR_CONSUMER = new TypedDispatcher(4);
    public static final TypedDispatcher CURSOR_LONG = new TypedDispatcher(5);
    public static final TypedDispatcher CURSOR_BYTES = new TypedDispatcher(6);
    public static final TypedDispatcher FAILURE_IGNORER = new TypedDispatcher(7);
    public static final TypedDispatcher FILE_PARSER = new TypedDispatcher(8);
    public static final TypedDispatcher INSERT_ISSUE_CONVERTER = new TypedDispatcher(9);
    public static final TypedDispatcher DEVICE_TYPE_EXTRACTOR = new TypedDispatcher(10);
    public static final TypedDispatcher PAGER_ARTICLE_FILTER = new TypedDispatcher(11);
    public static final TypedDispatcher JOB_REMOVED_LISTENER = new TypedDispatcher(12);
    public static final TypedDispatcher ISSUE_MAP_MAPPER = new TypedDispatcher(13);
    public static final TypedDispatcher BITMAP_RECYCLER = new TypedDispatcher(14);
    public static final TypedDispatcher APP_CONFIG_MAPPER = new TypedDispatcher(15);
    public static final TypedDispatcher DOWNLOADED_STATE_MAPPER = new TypedDispatcher(16);
    public static final TypedDispatcher LAYOUT_ARTICLE_FILTER = new TypedDispatcher(17);
    public static final TypedDispatcher OBJECT_PARSER = new TypedDispatcher(18);
    public static final TypedDispatcher TITLE_LIST_MAPPER = new TypedDispatcher(19);
    public static final TypedDispatcher NESTED_OBJECT_PARSER = new TypedDispatcher(20);
    public static final TypedDispatcher ARRAY_OBJECT_PARSER = new TypedDispatcher(21);
    public static final TypedDispatcher ARCHIVE_SEARCH_MAPPER = new TypedDispatcher(22);
    public static final TypedDispatcher ISSUE_LIST_MAPPER = new TypedDispatcher(23);
    public static final TypedDispatcher AVAILABLE_TITLES_MAPPER = new TypedDispatcher(24);
    public static final TypedDispatcher ISSUES_MAPPER = new TypedDispatcher(25);
    /**
     * create only compares kind with 0. So CONTEXT_COMPONENT_FACTORY builds the context component,
     * and SET_COMPONENT_FACTORY builds the library component set.
     */
    public static final TypedDispatcher CONTEXT_COMPONENT_FACTORY = new TypedDispatcher(0);
    public static final TypedDispatcher SET_COMPONENT_FACTORY = new TypedDispatcher(1);

    // Selects which behaviour this instance implements.
    public final int kind;

    /**
     * Any int is accepted. A code with no case of its own falls to apply's default branch,
     * create's non-zero branch, readJson's non-8 branch and test's non-11 branch.
     */
    public TypedDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * Each branch casts the input to the type it expects, so an input of the wrong type throws
     * ClassCastException.
     */
    @Override
    public Object apply(Object value) {
        switch (this.kind) {
            // Kind 0 accepts only a SourceEvent and always maps it to null.
            case 0: {
                SourceEvent event = (SourceEvent) value;
                return null;
            }
            case 1:
                // Kind 1 returns whatever the wrapped event's unwrap gives.
                return ((WrappedEvent) value).unwrap();
            case 2: {
                // Maps a lifecycle event to the event that ends it.
                Lifecycle.Event lastEvent = (Lifecycle.Event) value;
                // The library's own field (AndroidLifecycleScopeProvider.DEFAULT_CORRESPONDING_EVENTS)
                // is private; this instance is that function.
                TypedDispatcher endEvents = LIFECYCLE_END_EVENTS;
                Lifecycle.Event endEvent;
                // ON_DESTROY and ON_ANY have no ending event and throw. A null event throws
                // NullPointerException from the switch.
                switch (lastEvent) {
                    // Create and stop both end at destroy, start and pause both end at stop, and
                    // resume ends at pause.
                    case ON_CREATE:
                    case ON_STOP:
                        endEvent = Lifecycle.Event.ON_DESTROY;
                        break;
                    case ON_START:
                    case ON_PAUSE:
                        endEvent = Lifecycle.Event.ON_STOP;
                        break;
                    case ON_RESUME:
                        endEvent = Lifecycle.Event.ON_PAUSE;
                        break;
                    default:
                        throw new LifecycleEndedException("Lifecycle has ended! Last event was " + lastEvent);
                }
                return endEvent;
            }
            case 5: {
                Cursor cursor = (Cursor) value;
                Encoding encoding = LocalEventStore.DEFAULT_ENCODING;
                // Only the first row's first column is read. An empty cursor yields 0L.
                return cursor.moveToNext() ? cursor.getLong(0) : 0L;
            }
            case 6: {
                // Concatenates the blobs of all rows into one array.
                Cursor cursor = (Cursor) value;
                Encoding encoding = LocalEventStore.DEFAULT_ENCODING;
                ArrayList list = new ArrayList<>();
                int total = 0;
                // Each row contributes its column-0 blob, and the sizes are summed so the result
                // array is allocated once.
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    list.add(blob);
                    total += blob.length;
                }
                // For example, blobs of 3 and 5 bytes give an 8-byte array, with the second blob
                // copied at offset 3. An empty cursor gives an empty array.
                byte[] bytes = new byte[total];
                int offset = 0;
                for (int index = 0; index < list.size(); index++) {
                    byte[] chunk = (byte[]) list.get(index);
                    System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                    offset += chunk.length;
                }
                return bytes;
            }
            case 13:
                // Kinds 13, 15, 16 and 19 cast the input and hand it to static mappers in the
                // owning classes.
                return PrenlyIssueManager.mapIssueMap((Map) value);
            case 15:
                return ArchiveViewModel.mapAppConfig((AppConfig) value);
            case 16:
                return DownloadedViewModel.mapDownloadedState((DownloadedState) value);
            case 19:
                return TitleManagerImpl.mapTitles((List) value);
            case 22: {
                ArchiveSearchResultTO response = (ArchiveSearchResultTO) value;
                // A null response fails here, before any mapping.
                Intrinsics.checkNotNullParameter(response, "response");
                // Each search result goes through ResultMappers.SEARCH_RESULT, and the total count
                // is copied unchanged.
                List results = ListMapping.map(response.getSearchResults(), ResultMappers.SEARCH_RESULT);
                return new ArchiveSearchResult(results, response.getTotalCount());
            }
            case 23: {
                IssueListTO issueListResponse = (IssueListTO) value;
                Intrinsics.checkNotNullParameter(issueListResponse, "issueListResponse");
                Iterable issues = issueListResponse.getIssues();
                // A null issue list fails here, before the loop starts.
                Intrinsics.checkNotNullExpressionValue(issues, "issueListResponse.issues");
                ArrayList list = new ArrayList<>();
                // Issues are converted one by one in order, so the result has one entry per
                // response issue.
                for (IssueTO issue : (Iterable<IssueTO>) issues) {
                    list.add(Conversions.toIssue(issue));
                }
                return list;
            }
            case 24: {
                AvailableTitlesListResponseTO response = (AvailableTitlesListResponseTO) value;
                Intrinsics.checkNotNullParameter(response, "response");
                // Titles are mapped one by one through TitleMappers.TITLE.
                return ListMapping.map(response.getTitles(), TitleMappers.TITLE);
            }
            default: {
                // Kind 25 and every code without a case of its own land here, and the whole issue
                // list is converted in one call.
                IssueListTO issueListResponse = (IssueListTO) value;
                Intrinsics.checkNotNullParameter(issueListResponse, "issueListResponse");
                return IssueConversions.toIssues(issueListResponse.getIssues());
            }
        }
    }

    /**
     * Every instance passes the error to TitleManagerImpl.onError, whatever its kind. A
     * non-Throwable argument throws ClassCastException.
     */
    @Override
    public final void accept(Object error) {
        TitleManagerImpl.onError((Throwable) error);
    }

    @Override
    public final void ignoreError(Exception error) {
        // Failures are ignored.
    }

    /**
     * A non-zero kind builds a LibraryComponentSet from all registered LibraryComponent instances
     * plus the process-wide ComponentRegistry. Kind 0 builds a ContextComponent from the Context,
     * the FirebaseApp persistence key, the heartbeat consumers and a UserAgentPublisher provider.
     */
    @Override
    public final Object create(ComponentContainer source) {
        if (this.kind != 0) {
            Set set = source.setOf(LibraryComponent.class);
            ComponentRegistry instance = ComponentRegistry.instance;
            // Lazily creates the shared registry.
            if (instance == null) {
                // The lock is taken only while the registry is still null. The re-read inside the
                // lock stops two racing threads from both creating one.
                synchronized (ComponentRegistry.class) {
                    instance = ComponentRegistry.instance;
                    if (instance == null) {
                        instance = new ComponentRegistry(0);
                        ComponentRegistry.instance = instance;
                    }
                }
            }
            return new LibraryComponentSet(set, instance);
        } else {
            Context contextInstance = source.get(Context.class);
            String key = source.get(FirebaseApp.class).getPersistenceKey();
            Set consumers = source.setOf(HeartBeatConsumer.class);
            // Only the provider is taken here; no UserAgentPublisher is created at this point.
            Provider agentProvider = source.getProvider(UserAgentPublisher.class);
            return new ContextComponent(contextInstance, key, consumers, agentProvider);
        }
    }

    /**
     * Every instance converts the insert issue through ReplicaOverviewViewModel, whatever its
     * kind.
     */
    @Override
    public final Object convert(Object insertIssue) {
        return ReplicaOverviewViewModel.convertInsertIssue((InsertIssue) insertIssue);
    }

    /**
     * Checks features in a fixed order: television, then watch, then automotive on API 23 and up,
     * then embedded on API 26 and up. The first match wins, so a device reporting both television
     * and watch yields "tv". A device with none of these features yields an empty string.
     */
    @Override
    public final String extract(Object obj) {
        Context context = (Context) obj;
        int sdkInt = Build.VERSION.SDK_INT;
        return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : (sdkInt < Build.VERSION_CODES.M || !context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) ? (sdkInt < Build.VERSION_CODES.O || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "" : "embedded" : "auto";
    }

    @Override
    public final Object readJson(JsonReader jsonReader) throws IOException {
        // Kind 8 reads a file object. Every other kind hands the reader to
        // ReportJsonParser.parseObject.
        if (this.kind != 8) {
            return ReportJsonParser.parseObject(jsonReader);
        }
        JsonSettings settings = ReportJsonParser.CONFIG;
        FilePayload.Builder builder = new FilePayload.Builder();
        // Reads one JSON object field by field. Names other than filename and contents are skipped
        // with skipValue, so extra fields don't break parsing.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = Objects.requireNonNull(jsonReader.nextName());
            if (name.equals("filename")) {
                builder.setFilename(jsonReader.nextString());
            } else if (name.equals("contents")) {
                // Malformed contents throw IllegalArgumentException.
                builder.setContents(Base64.decode(jsonReader.nextString(), Base64.NO_WRAP));
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        return builder.build();
    }

    /**
     * Every instance forwards the removed job to the activity thread's handler, whatever its kind.
     */
    @Override
    public final void onJobRemoved(Runnable runnable) {
        BaseFragmentActivity.ActivityThread.handleJobRemoved(runnable);
    }

    /**
     * Frees the bitmap's pixel memory. The bitmap must not be drawn after this call.
     */
    @Override
    public final void recycle(Bitmap bitmap) {
        bitmap.recycle();
    }

    /**
     * Kind 11 (PAGER_ARTICLE_FILTER) uses the pager adapter's inclusion rule. Every other kind,
     * including 17 (LAYOUT_ARTICLE_FILTER), uses the page layout's rule.
     */
    @Override
    public final boolean test(Object article) {
        return this.kind != 11 ? ReaderPageLayout.includesArticle((Article) article) : ReaderPagerAdapter.includesArticle((Article) article);
    }
}
