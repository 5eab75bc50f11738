/*
 * Shows one section per title group, built from child issue components whose settings come from
 * the params' primary and secondary component holders. create builds a vertical container,
 * rebuilds the children and requests issue lists, and a matching data-source update event repeats
 * both steps. Children are added through posted main-thread runnables, and each kept child posts a
 * progress event. This component counts as finished once every kept child reports finished, or at
 * once when there are no groups or no kept children. Teardown forwards to the children and takes
 * both this component and its data source off the event bus.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.Title;
import se.synenia.domain.model.TitleGroup;
import se.synenia.domain.model.TitleGroupExtensionsKt;
import se.synenia.domain.model.startpage.ComponentHolder;
import se.synenia.domain.model.startpage.StartPagePart;
import se.synenia.domain.model.startpage.TitleGroupStartPageComponentParams;
import se.synenia.media.reader.database.IssueComponentDataSource;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.database.TitleGroupDataSource;
import se.synenia.media.reader.database.TitleGroupIssueComponentDataSource;
import se.synenia.media.reader.event.TitleGroupDataSourceUpdatedEvent;
import se.synenia.media.reader.job.FetchIssueListsJob;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ConnectivityUtils;

import unnamed.ComponentRunnable;
import unnamed.GroupFetcher;
import unnamed.HeaderCallback;
import timber.log.Timber;

public class TitleGroupStartPageComponent extends StartPageProgressComponent {

	private static final String TAG = "TitleGroupStartPageComponent";

	private final int id;
	private TitleGroupStartPageComponentParams params;
	/**
	 * Its equality decides which update events this component acts on.
	 */
	private TitleGroupDataSource dataSource;

	/**
	 * Saved by create and passed on to each child's create, so children can only be built after
	 * create has run.
	 */
	private StartPageView startPageView = null;
	private String keyPrefix = null;
	private Context context = null;
	/**
	 * Holds only the children of the current build; it is cleared on every rebuild and read by the
	 * progress handler.
	 */
	private List<StartPageProgressComponent> childComponents = new ArrayList<>();
	/**
	 * Null until create, and updateChildComponents clears it first, so a rebuild must not run
	 * before create.
	 */
	private LinearLayout contentView = null;

	public TitleGroupStartPageComponent(int id, TitleGroupStartPageComponentParams params) {
		this.id = id;
		this.params = params;
		dataSource = new TitleGroupDataSource(params.getGroupTypes());

		registerOnEventBus();
	}

	// Entry points used by the generated callback classes.
	public static void refreshChildComponents(TitleGroupStartPageComponent component, TitleGroup group) {
		// Called by TwoArgRunnable kind 1 on the main thread, once for each group posted by
		// updateChildComponents.
		component.addGroupComponentViews(group);
	}

	public static void fetchMainTitles(TitleGroup group, CustomStringBuilder.FetchCallback callback) {
		fetchMainTitleNames(group, callback);
	}

	public static void dispatchDataSourceUpdated(TitleGroupStartPageComponent component) {
		component.onDataSourceUpdated();
	}

	public static void fetchInsetTitles(TitleGroup group, CustomStringBuilder.FetchCallback callback) {
		fetchInsertTitleNames(group, callback);
	}

	public static void setHeaderText(StartPageComponentWithHeader header, String text) {
		applyHeaderText(header, text);
	}

	@Override
	public void invalidate() {
		for (StartPageProgressComponent component : childComponents) {
			component.invalidate();
		}
		// Children are torn down first; leaving the event bus afterwards stops further update and
		// progress events from rebuilding the section.
		dataSource.unregisterOnEventBus();
		this.unRegisterOnEventBus();
	}

	@Override
	public void setupContent() {
	}

	@Override
	public View create(
			Context context,
			ViewGroup container,
			StartPageView startPageView,
			Bundle savedInstanceState,
			String keyPrefix
	) {
		this.context = context;
		this.startPageView = startPageView;
		this.keyPrefix = keyPrefix;

		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		updateChildComponents();
		fetchIssues();

		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState, String keyPrefix) {
	}

	@Override
	public void onDestroyView() {
		for (StartPageProgressComponent component : childComponents) {
			component.onDestroyView();
		}
		dataSource.unregisterOnEventBus();
		unRegisterOnEventBus();
	}

	@Override
	public void onDestroyEntry() {
		for (StartPageProgressComponent component : childComponents) {
			component.onDestroyEntry();
		}
		dataSource.unregisterOnEventBus();
		unRegisterOnEventBus();
	}

	@Override
	public boolean shouldAddToScrollView() {
		return true;
	}

	/**
	 * Joins the names of the group's main titles, taken from the cached titles, and delivers the
	 * result at once: titles A and B give "A, B", and no titles give an empty string.
	 */
	private static void fetchMainTitleNames(TitleGroup group, CustomStringBuilder.FetchCallback callback) {
		StringBuilder strings = new StringBuilder();

		boolean first = true;
		for (Title title: TitleGroupExtensionsKt.getTitles(group, TitleCache.getTitles().values(), TitleGroup.TitleType.main)) {
			if (!first) {
				strings.append(", ");
			}
			strings.append(title.getName());
			first = false;
		}
		callback.onFetched(strings.toString());
	}

	/**
	 * The same join, but over insert titles.
	 */
	private static void fetchInsertTitleNames(TitleGroup group, CustomStringBuilder.FetchCallback callback) {
		StringBuilder strings = new StringBuilder();


		boolean first = true;
		for (Title title: TitleGroupExtensionsKt.getTitles(group, TitleCache.getTitles().values(), TitleGroup.TitleType.insert)) {
			if (!first) {
				strings.append(", ");
			}
			strings.append(title.getName());
			first = false;
		}
		callback.onFetched(strings.toString());
	}

	private static void applyHeaderText(StartPageComponentWithHeader details, String text) {
		details.setHeaderText(text);
	}

	@Override
	public void hidePlaceholder() {
	}

	private void fetchIssues() {
		// When offline, no cache is loaded and no issue-list request is posted.
		if (ConnectivityUtils.isConnectedToInternet()) {
			List<Integer> ids = new ArrayList<>();
			for (TitleGroup group : dataSource.getTitleGroups()){
				for (Title title : TitleGroupExtensionsKt.getTitles(group, TitleCache.getTitles().values())) {
					IssueInfoCache cache = IssueInfoCache.getCache(title.getId());
					// Only empty caches are loaded, so caches that already hold entries are left
					// as they are.
					if (cache.isEmpty()) {
						cache.load();
					}
				}
				ids.addAll(group.titleIds);
			}
			ApiRequestHandler.postRequest(new FetchIssueListsJob(ids, 10, null) {
				@Override
				public void onDone(List<Integer> titleIds, List<Integer> removedTitleIds, Map<List<Integer>, Throwable> errorMap) {
					// Only failures are handled: each failed id list is logged, and an IOException
					// is also logged at error level with its trace.
					for (Map.Entry<List<Integer>, Throwable> entry : errorMap.entrySet()) {
						Timber.d("Failed to fetch issue list. Title " + entry.getKey());
						Throwable e = entry.getValue();
						if (e instanceof IOException) {
							Timber.e(e, "Error writing to file: " + e.getMessage());
						}
					}
				}
			});
		}
	}

	private void onDataSourceUpdated() {
		updateChildComponents();
	}

	private void addGroupComponentViews(TitleGroup group) {
		// The primary holder's children show main titles and the secondary holder's children show
		// insert titles. A holder with an empty name is skipped, so a group adds zero, one or two
		// children.
		ComponentHolder primaryComponent = params.primaryComponent;
		ComponentHolder secondaryComponent = params.secondaryComponent;
		if (!primaryComponent.name.isEmpty()) {
			addChildComponentView(primaryComponent, group, TitleGroup.TitleType.main);
		}
		if (!secondaryComponent.name.isEmpty()) {
			addChildComponentView(secondaryComponent, group, TitleGroup.TitleType.insert);
		}
	}

	/**
	 * Clears views and children before rebuilding, so repeated updates never duplicate children.
	 * With groups present, the component stays unfinished until progress events show every child
	 * finished, or until no child turns out to be kept.
	 */
	private synchronized void updateChildComponents() {
		// Old views and children are dropped first because the posted runnables below only append.
		contentView.removeAllViews();
		childComponents.clear();
		if (dataSource.getTitleGroups().isEmpty()) {
			setFinished(true);
			return;
		}

		setFinished(false);
		for (TitleGroup group : dataSource.getTitleGroups()) {
			// Posting runs each group's additions on the main thread after this method has
			// returned.
			Dispatch.async.main(new TwoArgRunnable(this, group, 1));
		}
		// Runs after the groups' children were added: with none kept there is nothing to wait for.
		Dispatch.async.main(() -> {
			if (childComponents.isEmpty()) setFinished(true);
		});
	}

	public void addChildComponentView(ComponentHolder component, TitleGroup group, TitleGroup.TitleType titleType) {
		// Copying keeps the "titles" entry out of the shared holder's params; a group with null
		// titleIds keeps whatever "titles" value the params already had.
		HashMap values = new HashMap<>(component.params);
		if (group.titleIds != null) {
			values.put("titles", group.titleIds);
		}

		StartPagePart part = StartPagePart.fromName(component.name, values);
		StartPageProgressComponent viewComponent = null;

		// A null part, or any component that is not a StartPageIssueComponent, adds no view and no
		// child.
		if (part != null) {
			viewComponent = StartPageComponentFactory.INSTANCE.createComponentFromPart(part);
		}

		if (viewComponent instanceof StartPageIssueComponent) {
			viewComponent.create(context, contentView, startPageView, null, keyPrefix);

			IssueComponentDataSource src = new TitleGroupIssueComponentDataSource(group, titleType);
			// A group with no titles of this type adds no view, no child and no progress event.
			if (src.getTitleIds().isEmpty()) {
				return;
			}

			StartPageIssueComponent issueComponent = (StartPageIssueComponent) viewComponent;
			issueComponent.setDataSource(src);
			View view = issueComponent.getContentView();
			contentView.addView(view);

			if (viewComponent instanceof StartPageComponentWithHeader) {
				StartPageComponentWithHeader details = (StartPageComponentWithHeader) viewComponent;
				// The "header" param serves as the template: one shared fetcher answers both
				// subscription_name and subscription_standard_titles, and the insert-title fetcher
				// answers subscription_inset_titles.
				CustomStringBuilder builder = new CustomStringBuilder();
				GroupFetcher mainTitlesFetcher = new GroupFetcher(group, 2);
				builder.addFetcher("subscription_name", mainTitlesFetcher);
				builder.addFetcher("subscription_standard_titles", mainTitlesFetcher);
				builder.addFetcher("subscription_inset_titles", new TitleGroupFetcher(group, 2));
				String template = (String) values.get("header");
				builder.make(template, Boolean.FALSE, new HeaderCallback(details));
			}

			// A child is kept only once its view is attached, so the progress count covers
			// displayed children only.
			childComponents.add(viewComponent);
			EventBus.getDefault().post(new ComponentProgressEvent(viewComponent));
		}
	}

	public void onEventMainThread(TitleGroupDataSourceUpdatedEvent event) {
		// Only updates of this component's own data source count.
		if (event.dataSource.equals(dataSource)) {
			Dispatch.async.main(new ComponentRunnable(this, 1));
			fetchIssues();
		}
	}

	public void onEventMainThread(ComponentProgressEvent event) {
		// With three children of which two are finished nothing happens; the event from the third
		// child then marks this component finished.
		int finished = 0;
		for (StartPageProgressComponent component : childComponents) {
			if (component.isFinished()) {
				finished++;
			}
		}

		// The isFinished check lets this fire only once per rebuild, and the size check stops an
		// empty list from counting as all finished. Placeholders are hidden in a later main-thread
		// task, after setFinished has already run.
		if (finished == childComponents.size() && !isFinished() &&
			childComponents.size() > 0) {
			Dispatch.async.main(() -> {for (StartPageProgressComponent component : childComponents) {
				component.hidePlaceholder();
			}});
			setFinished(true);
		}
	}
}
