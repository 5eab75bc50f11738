/*
 * Supplies the title picker with a list of titles, each marked as selected or not, plus error and
 * close events. The selected id is read once in the constructor from TitleManager and applied to
 * every list the manager emits. titleClicked stores the new choice, and its DataResult becomes
 * either a close event or a localized error message. Output streams deliver on the main thread,
 * and ObservableHide keeps subscribers from casting them back to subjects.
 */
package se.synenia.media.reader.screens.usertitlepicker;

import android.app.Application;

import java.util.List;
import java.util.Objects;

import se.synenia.domain.model.Title;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.titlemanager.TitleManager;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.AutoDisposeViewModel;

import com.uber.autodispose.AutoDispose;
import io.reactivex.CompletableSource;
import com.uber.autodispose.lifecycle.LifecycleScopes;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.internal.operators.observable.ObservableHide;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserTitlePickerViewModel extends AutoDisposeViewModel {

    /**
     * A PublishSubject keeps nothing, so an error raised while nobody is subscribed, such as
     * between pause and resume, is lost.
     */
    private PublishSubject<String> errorSubject = PublishSubject.create();
    public Observable<String> errorStream = new ObservableHide<>(errorSubject)
            .observeOn(AndroidSchedulers.mainThread());

    private PublishSubject<Object> closePageSubject = PublishSubject.create();
    public final Observable<Object> closePageEffect = new ObservableHide<>(closePageSubject)
            .observeOn(AndroidSchedulers.mainThread());

    public final Observable<List<DisplayTitle>> titlesFlow;
    private TitleManager titleManager;

    public static class DisplayTitle {
        public final int id;
        public final String name;
        public final boolean isSelected;

        public DisplayTitle(int id, String name, boolean isSelected) {
            this.id = id;
            this.name = name;
            this.isSelected = isSelected;
        }

        public DisplayTitle(Title title, boolean isSelected) {
            this.id = title.getId();
            this.name = title.getName();
            this.isSelected = isSelected;
        }

        /**
         * Equality includes isSelected, so the same title with a different selection state counts
         * as a different item.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DisplayTitle that = (DisplayTitle) o;
            return id == that.id && isSelected == that.isSelected && Objects.equals(name, that.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, name, isSelected);
        }
    }

    public UserTitlePickerViewModel(Application app) {
        super(app);
        titleManager = TitleManagerImpl.getInstance();

        final UserTitleSelection userTitle = titleManager.getUserTitle();
        // With no SelectedTitle stored, -1 is used, which matches only a title whose id is -1.
        // Example: a stored SelectedTitle(7) marks title 7 as selected and all others as not.
        final int selectedTitleId =
                userTitle instanceof UserTitleSelection.SelectedTitle
                        ? ((UserTitleSelection.SelectedTitle) userTitle).titleId
                        : -1;

        // selectedTitleId is captured here, so a choice made later does not change the flags in
        // later emissions of this view model.
        titlesFlow = titleManager.observeUserPreferredTitleOptions()
                .map(titles -> ArrayUtils.convert(titles,
                        title -> toDisplayTitle(
                                selectedTitleId,
                                title)))
                .observeOn(AndroidSchedulers.mainThread());

    }

    private static DisplayTitle toDisplayTitle(int selectedId, Title title) {
        return new DisplayTitle(title, title.getId() == selectedId);
    }

    /**
     * The save runs within this view model's scope via AutoDispose, so a result arriving after the
     * view model's scope ends is not delivered.
     */
    public void titleClicked(DisplayTitle title) {
        titleManager.setUserTitle(new UserTitleSelection.SelectedTitle(title.id))
                .as(AutoDispose.autoDisposable(this))
                .subscribe(this::onTitleResult);
    }

    public static void handleTitleResult(UserTitlePickerViewModel viewModel, DataResult dataResult) {
        viewModel.onTitleResult(dataResult);
    }

    private void onTitleResult(DataResult dataResult) {
        if (dataResult.indicatesSuccess()) {
            // The value true is arbitrary; the dialog only reacts to an emission arriving.
            closePageSubject.onNext(true);
        } else {
            // The message comes from the application context, so it does not depend on any view
            // being alive.
            errorSubject.onNext(SyneniaReaderApplication.getContext().getString(R.string.toastmsg_request_failed));
        }
    }

    @Override
    public CompletableSource requestScope() {
        // Gives AutoDispose the scope of this view model's lifecycle for titleClicked's
        // subscription.
        return LifecycleScopes.resolveScopeFromLifecycle(this);
    }

}
