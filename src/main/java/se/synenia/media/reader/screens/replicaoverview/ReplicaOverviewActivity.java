/*
 * Shows the pages of a replica issue as a grid of thumbnails and sends the page the user picks
 * back to the screen that started it. The activity wires up views and a grid RecyclerView, then
 * hands user actions (page clicks, bookmark next/previous, issue expand/collapse) to
 * ReplicaOverviewViewModel. The view model answers through streams that the activity subscribes to
 * in onResume, updating the adapter, scroll position, part label and bookmark buttons. A page
 * click finishes the activity with the chosen issue, spread and page as an OK result. Scroll
 * position and issue state come from the launch intent or the saved bundle and are saved again on
 * rotation.
 */
package se.synenia.media.reader.screens.replicaoverview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.layout.CenterSmoothScroller;
import se.synenia.media.reader.screens.replicaoverview.adapter.ReplicaOverviewAdapter;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.OverviewItem;
import se.synenia.media.reader.screens.replicaoverview.effect.ErrorMessageEffect;
import se.synenia.media.reader.screens.replicaoverview.effect.OpenPageEffect;
import se.synenia.media.reader.screens.replicaoverview.state.BookmarkNavigatorState;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ViewUtils;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.operators.observable.ObservableObserveOn;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.ObservableSubscribeProxy;

public class ReplicaOverviewActivity extends BaseFragmentActivity {
	public static final String RESULT_SPREAD_ID = "spreadId";
	public static final String RESULT_PAGE_NUMBER = "pageId";
	public static final String RESULT_ISSUE_IDENTIFIER = "IssueIdentifier";

	public static final int PAGETHUMB_WIDTH_DP=180;
	/**
	 * Request code used by startActivity, so a caller's onActivityResult can match the result from
	 * openReplicaPage.
	 */
	public static final int REQUEST_SPREAD_POS = 2;
	private static final String STATE_SPREAD_POS = "spread_pos";
	public static final float ENABLED_ALPHA_BUTTON = 1f;
	public static final float DISABLED_ALPHA_BUTTON = 0.5f;

	private RecyclerView recyclerView = null;
	private View backButton;
	private View nextBookmarkButton;
	private View previousBookmarkButton;
	private View nextBookmarkImage;
	private View previousBookmarkImage;
	private View browseButton;
	/**
	 * True while a smooth scroll started by the layout manager runs; it stops onScrolled from
	 * overwriting the bookmark set for the scroll target with the positions passed on the way.
	 */
	private Boolean automaticScroll = false;

	private TextView partLabel;
	private ReplicaOverviewAdapter adapter;
	private ReplicaOverviewViewModel viewModel;
	private ReadingModeActivity.IssueContainer issueContainer = new ReadingModeActivity.IssueContainer();
	/**
	 * Adapter position to scroll to on init; -1 means none. setState sets it to 0 when the bundle
	 * lacks the key.
	 */
	public int spreadPos = -1;
	/**
	 * Subscriptions made through this scope in onResume are disposed by AutoDispose at the
	 * matching onPause, so each resume subscribes anew without piling up observers.
	 */
	private final AndroidLifecycleScopeProvider scope = AndroidLifecycleScopeProvider.from(this);

	/**
	 * Pairs a part name with the adapter position where that part starts.
	 */
	public static class Part {
		public final String name;
		public final int startPos;

		public Part(String name, int startPos) {
			this.name = name;
			this.startPos = startPos;
		}
	}

	public IssueIdentifier getIssueIdentifier() {
		return issueContainer.getIssue().getIdentifier();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view model must exist before init and the layout manager callbacks use it.
		viewModel = new ViewModelProvider(this).get(ReplicaOverviewViewModel.class);
		setContentView(R.layout.activity_replica_overview);
		// A saved bundle wins over the launch extras, so a rotation keeps the scroll position
		// reached rather than the starting one.
		setState(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
		recyclerView = (RecyclerView) findViewById(R.id.replica_overview_recyclerview);
		setupOverviewList();
		backButton = findViewById(R.id.back_button);
		partLabel = (TextView) findViewById(R.id.part_name_label);
		nextBookmarkButton = findViewById(R.id.nextSpreadView);
		previousBookmarkButton = findViewById(R.id.prevSpreadView);
		browseButton = findViewById(R.id.replica_overview_browse_holder);
		nextBookmarkImage = findViewById(R.id.icSpreadNext);
		previousBookmarkImage = findViewById(R.id.icSpreadPrev);
		previousBookmarkButton.setOnClickListener(this::onPreviousBookmarkClicked);
		nextBookmarkButton.setOnClickListener(this::onNextBookmarkClicked);
		// Recomputes the column count whenever the root layout changes size, such as on rotation
		// or a window resize, since the count set in setupOverviewList uses the display width only
		// once.
		findViewById(R.id.replica_overview_layout).addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
			int columns = getColumnCount(right - left);
			GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
			if (layoutManager != null) {
				layoutManager.setSpanCount(columns);
			}
		});
		EventBus.get("replica").register(this);
		// Runs last because it needs backButton and recyclerView already found.
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.get("replica").unregister(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		issueContainer.saveState(outState);
		outState.putInt(STATE_SPREAD_POS, spreadPos);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// If the new intent has no extras, setState returns early and init reruns with the current
		// issue and position.
		setState(intent.getExtras());
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		recyclerView.invalidate();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Item updates are delivered through the default scheduler
		Observable itemsStream = viewModel.itemsStream;
		TimeUnit unit = TimeUnit.MILLISECONDS;
		Objects.requireNonNull(itemsStream);
		Scheduler scheduler = AndroidSchedulers.mainThread();
		Objects.requireNonNull(unit, "unit is null");
		Objects.requireNonNull(scheduler, "scheduler is null");
		ObservableObserveOn observedItems = new ObservableObserveOn<>(itemsStream, scheduler, false, Observable.bufferSize());
		Observable wrappedItems = RxJavaPlugins.onAssembly(observedItems);
		((ObservableSubscribeProxy) ((AutoDisposeConverter) AutoDispose.autoDisposable(scope)).apply(wrappedItems))
			.subscribe(items -> updateItems((List<OverviewItem>) items));
		// The same items stream is subscribed a second time, here without observeOn, to scroll to
		// whichever item the view model marks selected.
		Observable selectionItemsStream = viewModel.itemsStream;
		AutoDisposeConverter itemsConverter = AutoDispose.autoDisposable(scope);
		Objects.requireNonNull(selectionItemsStream);
		((ObservableSubscribeProxy) itemsConverter.apply(selectionItemsStream))
			.subscribe(items -> scrollToSelectedItem((List<OverviewItem>) items));
		Observable bookmarkStream = viewModel.bookmarkStream;
		AutoDisposeConverter bookmarkConverter = AutoDispose.autoDisposable(scope);
		Objects.requireNonNull(bookmarkStream);
		((ObservableSubscribeProxy) bookmarkConverter.apply(bookmarkStream))
			.subscribe(bookmarkState -> updatePartLabel((BookmarkNavigatorState) bookmarkState));
		Observable goToBookmarkEventStream = viewModel.goToBookmarkEventStream;
		AutoDisposeConverter goToBookmarkConverter = AutoDispose.autoDisposable(scope);
		Objects.requireNonNull(goToBookmarkEventStream);
		((ObservableSubscribeProxy) goToBookmarkConverter.apply(goToBookmarkEventStream))
			.subscribe(position -> scrollToSpreadPosition((Integer) position));
		Observable openReplicaPageStream = viewModel.openReplicaPageStream;
		AutoDisposeConverter openPageConverter = AutoDispose.autoDisposable(scope);
		Objects.requireNonNull(openReplicaPageStream);
		((ObservableSubscribeProxy) openPageConverter.apply(openReplicaPageStream))
			.subscribe(effect -> openReplicaPageEffect((OpenPageEffect) effect));
		Observable errorMessageStream = viewModel.errorMessageStream;
		AutoDisposeConverter errorConverter = AutoDispose.autoDisposable(scope);
		Objects.requireNonNull(errorMessageStream);
		((ObservableSubscribeProxy) errorConverter.apply(errorMessageStream))
			.subscribe(effect -> showErrorMessageEffect((ErrorMessageEffect) effect));
	}

	private void init() {
		// Passes the issue and starting spread to the view model, which then emits items and
		// bookmark state on its streams.
		viewModel.setPrimaryIssue(issueContainer, spreadPos);
		backButton.setOnClickListener(this::onBackButtonClicked);
		if (spreadPos >= 0) {
			recyclerView.smoothScrollToPosition(spreadPos);
		}
	}

	private void onBackButtonClicked(View view) {
		onBackPressed();
	}

	private void onPreviousBookmarkClicked(View view) {
		viewModel.previousBookmarkClicked();
	}

	private void onNextBookmarkClicked(View view) {
		viewModel.nextBookmarkClicked();
	}
	private void scrollToSpreadPosition(Integer position) {
		recyclerView.smoothScrollToPosition(position);
	}

	/**
	 * Static entry point that lets other code scroll a given activity's grid.
	 */
	public static void scrollToSpreadPosition(ReplicaOverviewActivity activity, Integer position) {
		activity.scrollToSpreadPosition(position);
	}

	private void openReplicaPageEffect(OpenPageEffect effect) {
		openReplicaPage(effect.issueIdentifier, effect.spreadId, effect.pageId);
	}

	private void showErrorMessageEffect(ErrorMessageEffect effect) {
		showErrorMessage(effect.message);
	}

	/**
	 * Divides the width, converted by ViewUtils.pxToDp, by 360 dp per column and floors it; for
	 * example a result of 800 gives 2 columns, and anything under 360 gives 0, which is raised to
	 * 1.
	 */
	private int getColumnCount(int widthPixels) {
		int columns = (int) (ViewUtils.pxToDp(widthPixels) / 360.0);
		return columns <= 0 ? 1 : columns;
	}

	private void onOverviewPageClicked(IssueIdentifier identifier, int spreadId, int pageId) {
		viewModel.pageClicked(identifier, spreadId, pageId);
	}

	/**
	 * Returns the chosen issue, spread and page to the caller that used startActivityForResult,
	 * then closes the screen.
	 */
	private void openReplicaPage(IssueIdentifier identifier, int spreadId, int pageId) {
		Intent data = new Intent();
		data.putExtra(RESULT_SPREAD_ID, spreadId);
		data.putExtra(RESULT_PAGE_NUMBER, pageId);
		data.putExtra(RESULT_ISSUE_IDENTIFIER, identifier);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	/**
	 * Scrolls to the first selected item; the index check skips an item the adapter does not hold
	 * yet, since this stream can arrive before the adapter gets the new list.
	 */
	private void scrollToSelectedItem(List<OverviewItem> items) {
		for (int i = 0; i < items.size(); i++) {
			OverviewItem item = items.get(i);
			if (item.isSelected() && i < adapter.getItemCount()) {
				recyclerView.smoothScrollToPosition(i);
				break;
			}
		}

	}

	private void setState(Bundle state) {
		if (state == null) {
			return;
		}
		issueContainer.setState(state);
		// Without the key the position is 0, so init scrolls to the top; a null bundle leaves
		// spreadPos unchanged.
		spreadPos = state.containsKey(STATE_SPREAD_POS) ? state.getInt(STATE_SPREAD_POS) : 0;
	}
	private void setupOverviewList() {
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Offsets are raw pixels, not dp, so the gap between thumbnails changes with
				// screen density.
				outRect.left = 10;
				outRect.top = 10;
				outRect.right = 10;
				outRect.bottom = 10;
			}
		});
		recyclerView.setFocusable(false);
		GridLayoutManager layoutManager = new GridLayoutManager(this, getColumnCount(getResources().getDisplayMetrics().widthPixels)) {
			@Override
			public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
				RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
				smoothScroller.setTargetPosition(position);
				automaticScroll = true;
				OverviewItem item = adapter.getItemAt(position);
				if (item != null) {
					viewModel.updateBookmarkHovered(item.getBookmark());
				}
				startSmoothScroll(smoothScroller);
			}
		};
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(createScrollListener(layoutManager));
		SimpleItemAnimator animator = new DefaultItemAnimator();
		// With change animations off, items changed by setItems are rebound in place instead of
		// cross-faded.
		animator.setSupportsChangeAnimations(false);
		recyclerView.setItemAnimator(animator);
		adapter = new ReplicaOverviewAdapter();
		adapter.setIssueHandlerListener(new ReplicaOverviewAdapter.IssueHandlerListener() {
			@Override
			public void showIssues(IssueIdentifier identifier) {
				viewModel.expandIssueAndFetchIfNeeded(identifier);
			}

			@Override
			public void hideIssues(IssueIdentifier identifier) {
				viewModel.collapseIssue(identifier);
			}
		});
		adapter.setPageClickListener(this::onOverviewPageClicked);
		recyclerView.setAdapter(adapter);
	}

	private RecyclerView.OnScrollListener createScrollListener(GridLayoutManager layoutManager) {
		return new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Clears the flag once any scroll settles, so the user's next drag updates the
					// hovered bookmark again.
					automaticScroll = false;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (automaticScroll) {
					return;
				}
				int firstCompleteVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
				int lastCompleteVisible = layoutManager.findLastCompletelyVisibleItemPosition();
				int firstVisible = layoutManager.findFirstVisibleItemPosition();
				int lastVisible = layoutManager.findLastVisibleItemPosition();
				// Picks the item that stands for the viewport: the single fully visible item, the
				// first or last item when the list is at either end, otherwise the middle of the
				// partly visible range; e.g. visible 2 to 11 with fully visible 4 to 9 gives (2 +
				// 11) / 2 = 6.
				int mid = firstCompleteVisible;
				if (firstCompleteVisible != lastCompleteVisible) {
					if (firstCompleteVisible == 0) {
						mid = 0;
					} else if (lastCompleteVisible == adapter.getItemCount() - 1) {
						mid = lastCompleteVisible;
					} else {
						mid = (firstVisible + lastVisible) / 2;
					}
				}
				// No item is fully visible when the find methods return -1; then the bookmark is
				// left as it was.
				if (mid >= 0) {
					OverviewItem item = adapter.getItemAt(mid);
					if (item != null) {
						viewModel.updateBookmarkHovered(item.getBookmark());
					}
				}
			}
		};
	}

	private void showErrorMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * currentIssue may be null and then yields a null identifier; issue must not be null, since
	 * its identifier is read.
	 */
	public static void startActivity(Activity activity, Issue currentIssue, Issue issue, int startSpreadPos) {
		IssueIdentifier identifier = currentIssue != null ? currentIssue.getIdentifier() : null;
		Bundle data = new Bundle();
		ReadingModeActivity.IssueContainer.putExtras(data, identifier, issue.getIdentifier());
		// Stored under the saved-state key so setState reads the starting position from the extras
		// and the saved bundle alike.
		data.putInt(STATE_SPREAD_POS, startSpreadPos);
		Intent i = new Intent(activity, ReplicaOverviewActivity.class);
		i.replaceExtras(data);
		activity.startActivityForResult(i, REQUEST_SPREAD_POS);
	}

	private void updateItems(List<OverviewItem> items) {
		adapter.setItems(items);
	}

	private void updateNextButton(BookmarkNavigatorState bookmarkState) {
		if (bookmarkState.hasNext) {
			nextBookmarkImage.setAlpha(ENABLED_ALPHA_BUTTON);
			nextBookmarkButton.setEnabled(true);
		} else {
			nextBookmarkImage.setAlpha(DISABLED_ALPHA_BUTTON);
			nextBookmarkButton.setEnabled(false);
		}
	}

	private void updatePreviousButton(BookmarkNavigatorState bookmarkState) {
		if (bookmarkState.hasPrevious) {
			previousBookmarkImage.setAlpha(ENABLED_ALPHA_BUTTON);
			previousBookmarkButton.setEnabled(true);
		} else {
			previousBookmarkImage.setAlpha(DISABLED_ALPHA_BUTTON);
			previousBookmarkButton.setEnabled(false);
		}
	}

	public void updatePartLabel(BookmarkNavigatorState bookmarkState) {
		// Hides the bookmark browse controls when the state has no bookmarks.
		browseButton.setVisibility(bookmarkState.isEmpty() ? View.GONE : View.VISIBLE);
		// Skips setText when the label already shows the same text.
		if (!partLabel.getText().equals(bookmarkState.label)) {
			partLabel.setText(bookmarkState.label);
		}
		updatePreviousButton(bookmarkState);
		updateNextButton(bookmarkState);
	}
}
