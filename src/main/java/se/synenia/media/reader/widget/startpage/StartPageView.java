/*
 * Builds the start page from the layout parts of a StartPageData and keeps the components it made
 * in entries, with each component's state key in entryKeys at the same index. Each part goes
 * through StartPageComponentFactory and then into the scrolling or the fixed container. The view
 * listens on the EventBus for ComponentProgressEvent, hides the placeholder of each finished entry
 * and posts HideSwipeToRefreshEvent once all entries are finished. Saving state, destroying and
 * detaching are passed on to every entry. A downward drag at the top of the scroll view is taken
 * over as a pull, and releasing it far enough asks the hosting StartPageActivity to fetch the app
 * config again.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import se.synenia.domain.model.StartPageData;
import se.synenia.domain.model.startpage.StartPagePart;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.thread.EventBus;

/**
 * The start page: one entry (component) per part of the start page layout, in a scrolling
 * column. Pulling the top of the page down fetches the app config again; the refresh indicator
 * goes once every entry finished loading.
 */
public class StartPageView extends FrameLayout {

    /**
     * Each entry's key is this text plus the part's index in the layout and "_", so the fourth
     * part gets "start_page_part_3_"; skipped parts still use up an index, so a key stays tied to
     * a layout position.
     */
    private static final String KEY_PREFIX = "start_page_part_";

    /**
     * entries and entryKeys are kept in step: entryKeys.get(i) is the key of entries.get(i),
     * because init adds to both together and clearEntries clears both.
     */
    private final List<StartPageProgressComponent> entries = new ArrayList<>();
    private final List<String> entryKeys = new ArrayList<>();
    /**
     * A drag must go farther down than this before a pull starts.
     */
    private final int touchSlop;
    /**
     * 72 dp in pixels; at a density of 2.0 a pull must reach 144 px past the down point to
     * refresh.
     */
    private final float refreshDistance;

    private LinearLayout contentLayout;
    private LinearLayout fixedContentLayout;
    private View scrollView;
    private View refreshIndicator;
    private ImageView backgroundImage;
    /**
     * The page that was last built; init compares these with its arguments to skip an identical
     * rebuild.
     */
    private StartPageData startPageData;
    private String checksum;
    private String checksumWithTitles;

    /**
     * Y of the last ACTION_DOWN; both touch methods measure the pull from it.
     */
    private float downY;
    /**
     * True while this view owns the current gesture as a pull to refresh.
     */
    private boolean pulling = false;

    public StartPageView(Context context) {
        this(context, null);
    }

    public StartPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = 72 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The other methods use these views without null checks, so init, the touch handling and
        // the refresh indicator need onFinishInflate to have run first.
        contentLayout = findViewById(R.id.content_layout);
        fixedContentLayout = findViewById(R.id.fixed_content_layout);
        scrollView = findViewById(R.id.scroll_view);
        refreshIndicator = findViewById(R.id.refresh_indicator);
        backgroundImage = findViewById(R.id.background_image);
    }

    public Collection<StartPageProgressComponent> getEntries() {
        return entries;
    }

    /**
     * Builds the entries of the page. The same page (same checksums and data) is not built again.
     */
    public void init(String checksum, String checksumWithTitles, StartPageData startPageData,
                     Bundle savedInstanceState) {
        // A page with no entries is always rebuilt; Objects.equals counts two nulls as equal.
        if (!entries.isEmpty() && Objects.equals(this.checksum, checksum)
                && Objects.equals(this.checksumWithTitles, checksumWithTitles)
                && Objects.equals(this.startPageData, startPageData)) {
            viewRefreshed();
            return;
        }
        // clearEntries sets the checksums and the data to null, so it must run before the new
        // values are stored below.
        clearEntries();
        contentLayout.removeAllViews();
        fixedContentLayout.removeAllViews();
        this.checksum = checksum;
        this.checksumWithTitles = checksumWithTitles;
        this.startPageData = startPageData;
        // Guarded so that a rebuild does not register this view a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A missing or unreadable colour gives a transparent background.
        setBackgroundColor(StartPageColors.parse(startPageData.getBackgroundColor(), Color.TRANSPARENT));
        // loadBackgroundImage reads startPageData, so it has to come after the assignment above.
        loadBackgroundImage();

        // A missing layout or part list leaves the page with no entries and hides the indicator.
        List<StartPagePart> parts = startPageData.getLayout() == null ? null : startPageData.getLayout().getParts();
        if (parts == null) {
            viewRefreshed();
            return;
        }
        for (int i = 0; i < parts.size(); i++) {
            // The factory can return null for a part it cannot build; that part is skipped, but i
            // still advances.
            StartPageProgressComponent component = StartPageComponentFactory.INSTANCE.createComponentFromPart(parts.get(i));
            if (component == null) {
                continue;
            }
            String keyPrefix = KEY_PREFIX + i + "_";
            // Components that stay in place go into the fixed container above the scrolling part.
            ViewGroup container = component.shouldAddToScrollView() ? contentLayout : fixedContentLayout;
            // The component is added before create, so entries already holds it if its progress
            // event is handled while create runs.
            entries.add(component);
            entryKeys.add(keyPrefix);
            View view = component.create(getContext(), container, this, savedInstanceState, keyPrefix);
            // A component without a view stays in entries and still counts toward finishing.
            if (view != null) {
                container.addView(view);
            }
        }
        // Catches components that finished inside create; with no entries at all, the event is
        // posted at once.
        checkEntriesFinished();
    }

    public void onEventMainThread(ComponentProgressEvent event) {
        // An event from a component that is not in entries hides nothing, but still triggers the
        // check.
        if (entries.contains(event.component) && event.component.isFinished()) {
            event.component.hidePlaceholder();
        }
        checkEntriesFinished();
    }

    /**
     * Posts only when every entry is finished, which includes the case of no entries; each later
     * event while all are finished posts again.
     */
    private void checkEntriesFinished() {
        for (StartPageProgressComponent entry : entries) {
            if (!entry.isFinished()) {
                return;
            }
        }
        EventBus.getDefault().post(new HideSwipeToRefreshEvent());
    }

    public void showRefresh() {
        refreshIndicator.setVisibility(View.VISIBLE);
    }

    public void viewRefreshed() {
        refreshIndicator.setVisibility(View.GONE);
    }

    /**
     * Drops the entries; their views are left to the caller.
     */
    public void clearEntries() {
        // onDestroyEntry takes each entry off the EventBus before the lists are emptied.
        for (StartPageProgressComponent entry : entries) {
            entry.onDestroyEntry();
        }
        entries.clear();
        entryKeys.clear();
        checksum = null;
        checksumWithTitles = null;
        startPageData = null;
    }

    public void destroy() {
        for (StartPageProgressComponent entry : entries) {
            entry.onDestroyView();
        }
        // Unlike init, this does not check first whether the view is registered.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each entry saves under the same key it was given in create, so its state can be found in the
     * restored Bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).onSaveInstanceState(outState, entryKeys.get(i));
        }
    }

    /**
     * Entries stay in the list; they only stop listening for events.
     */
    public void onDetach() {
        for (StartPageProgressComponent entry : entries) {
            entry.invalidate();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * The start page's media were downloaded: the background image is loaded again (banners
     * reload on UpdateBannerImageEvent).
     */
    public void setDownloadedstartpageMedia() {
        loadBackgroundImage();
    }

    private void loadBackgroundImage() {
        // With no page or no image, the background image is hidden.
        String image = startPageData == null ? null : startPageData.getBackgroundImage();
        if (image == null || image.isEmpty()) {
            backgroundImage.setVisibility(View.GONE);
            return;
        }
        backgroundImage.setVisibility(View.VISIBLE);
        // Glide loads the image into the view asynchronously.
        Glide.with(backgroundImage).load(image).into(backgroundImage);
    }

    public void reloadThumbnailsIfNeeded() {
        for (StartPageProgressComponent entry : entries) {
            // Only carousel entries have thumbnails to reload.
            if (entry instanceof CarouselStartPageComponent) {
                ((CarouselStartPageComponent) entry).reloadThumbnailsIfNeeded();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Each gesture starts out as not a pull.
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // canScrollVertically(-1) is false at the top of the content; with a touch slop of
                // 16 px, going from down at 100 to 120 (20 > 16) starts a pull.
                if (!scrollView.canScrollVertically(-1) && event.getY() - downY > touchSlop) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return pulling || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // With a refresh distance of 144 px and down at 100, the indicator shows at y 260
                // (160 > 144) and hides again if the drag comes back above 244.
                refreshIndicator.setVisibility(event.getY() - downY > refreshDistance ? View.VISIBLE : View.GONE);
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                // Releasing past the distance refreshes and leaves the indicator showing;
                // releasing short of it hides the indicator.
                if (event.getY() - downY > refreshDistance) {
                    refresh();
                } else {
                    viewRefreshed();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                viewRefreshed();
                return true;
            default:
                // Other actions, such as a second pointer, are consumed while a pull is under way.
                return true;
        }
    }

    private void refresh() {
        // The indicator stays visible until viewRefreshed is called.
        showRefresh();
        Context context = getContext();
        // The view's context may be wrapped, so base contexts are unwrapped until the activity is
        // found or there is no further wrapper.
        while (context instanceof ContextWrapper && !(context instanceof StartPageActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof StartPageActivity) {
            ((StartPageActivity) context).setStartPageUpdated(false);
            ((StartPageActivity) context).fetchAppConfig(true);
        } else {
            // Without the activity nothing will refresh, so the indicator is hidden again.
            viewRefreshed();
        }
    }
}
