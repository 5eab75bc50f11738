/*
 * Bottom sheet that lists the archive's titles with their stored selection and saves the user's
 * choice. When the view is created, buildTitleFilters reads the title cache and the stored
 * selection on an IO thread. onTitleFilterResult then adds one button per shown title on the main
 * thread and fills titleButtons and shownTitles in step. Pressing done runs saveSelection, which
 * pairs those two lists by index, writes the map through a new ArchiveFilterManagerImpl, tells the
 * listener and closes the sheet.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import se.synenia.domain.model.Title;
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManager;
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManagerImpl;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.databinding.FragmentArchiveTitleFilterBinding;
import se.synenia.media.reader.utils.TitleUtils;

/**
 * Lets the user pick the titles the archive shows; the choice is stored in the
 * {@link ArchiveFilterManager} and the listener is told when it is done.
 */
public class ArchiveTitleFilterFragment extends BottomSheetDialogFragment {
    public static final String TAG = "ArchiveTitleFilterFragment";
    private static final String ARG_ONLY_SEARCHABLE = "only_searchable";
    private static final String ARG_SINGLE_SELECTION = "single_selection";

    private FragmentArchiveTitleFilterBinding binding;
    private TitlesSelectListener listener;
    /**
     * Parallel to shownTitles: index i in each list refers to the same title, and saveSelection
     * relies on that.
     */
    private final List<CompoundButton> titleButtons = new ArrayList<>();
    private final List<TitleFilter> shownTitles = new ArrayList<>();

    /**
     * Both flags go into the arguments so they survive recreation; the single-selection flag is
     * read again when the buttons are built and when the selection is saved.
     */
    public static ArchiveTitleFilterFragment newInstance(boolean showOnlySearchable, boolean isSingleTitleSelection) {
        ArchiveTitleFilterFragment fragment = new ArchiveTitleFilterFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ONLY_SEARCHABLE, showOnlySearchable);
        args.putBoolean(ARG_SINGLE_SELECTION, isSingleTitleSelection);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTitlesSelectListener(TitlesSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentArchiveTitleFilterBinding.inflate(inflater, container, false);
        binding.titleFilterDone.setOnClickListener(v -> saveSelection());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load below is disposed with the view lifecycle, so a result that arrives after the
        // view is gone is normally dropped.
        boolean showOnlySearchable = requireArguments().getBoolean(ARG_ONLY_SEARCHABLE);
        // The title table and the stored selection are read off the main thread.
        Observable.fromCallable(() -> buildTitleFilters(showOnlySearchable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner())))
                .subscribe(titles -> onTitleFilterResult(this, titles));
    }

    /**
     * Shows one check box (radio button when only one title may be picked) per shown title.
     */
    public static void onTitleFilterResult(ArchiveTitleFilterFragment fragment, Object result) {
        // Guards against a result delivered after onDestroyView has cleared the binding.
        if (fragment.binding == null) {
            return;
        }
        boolean singleSelection = fragment.requireArguments().getBoolean(ARG_SINGLE_SELECTION);
        // Clearing the container and both lists together keeps the buttons and the index-matched
        // lists in step if a result arrives again.
        fragment.binding.titleFilterList.removeAllViews();
        fragment.titleButtons.clear();
        fragment.shownTitles.clear();
        for (Object item : (List<?>) result) {
            TitleFilter title = (TitleFilter) item;
            // Hidden titles get no button and no entry in shownTitles, so saveSelection stores
            // them only in single-selection mode.
            if (!title.shouldShow) {
                continue;
            }
            // In single-selection mode each title gets a RadioButton instead of a CheckBox; a
            // generated id gives every button its own view id.
            CompoundButton button = singleSelection ? new RadioButton(fragment.requireContext()) : new CheckBox(fragment.requireContext());
            button.setId(View.generateViewId());
            button.setText(title.name);
            fragment.binding.titleFilterList.addView(button);
            button.setChecked(title.checked);
            fragment.titleButtons.add(button);
            fragment.shownTitles.add(title);
        }
    }

    private static List<TitleFilter> buildTitleFilters(boolean showOnlySearchable) {
        // The stored map is keyed by the title id as a string, for example "12" mapped to false.
        Map<String, Boolean> stored = new ArchiveFilterManagerImpl().getArchiveFilterTitles().getArchiveFilterTitles();
        List<Title> titles = new ArrayList<>();
        for (Title title : TitleCache.getTitles().values()) {
            // The contains check keeps a title that appears more than once among the cache's
            // values from getting two rows; it relies on Title.equals.
            if (title.isVisibleInArchive() && !titles.contains(title)) {
                titles.add(title);
            }
        }
        TitleUtils.sortTitles(titles);
        List<TitleFilter> filters = new ArrayList<>();
        for (Title title : titles) {
            Boolean selected = stored.get(String.valueOf(title.getId()));
            // Titles never changed count as selected.
            boolean checked = selected != null ? selected : true;
            // In searchable-only mode, titles that cannot be searched are still built but marked
            // hidden. For example, with the flag on, a title whose isUserSearchable is false gets
            // shouldShow false.
            boolean shouldShow = !showOnlySearchable || title.isUserSearchable();
            filters.add(new TitleFilter(title.getId(), title.getName(), checked, shouldShow, title.isUserSearchable(), TitleFilter.Type.TITLE));
        }
        return filters;
    }

    /**
     * Keys are title ids as strings, and values are the state of each button at the moment done is
     * pressed.
     */
    private void saveSelection() {
        Map<String, Boolean> selection = new HashMap<>();
        for (int i = 0; i < shownTitles.size(); i++) {
            selection.put(String.valueOf(shownTitles.get(i).id), titleButtons.get(i).isChecked());
        }
        ArchiveFilterManager manager = new ArchiveFilterManagerImpl();
        if (requireArguments().getBoolean(ARG_SINGLE_SELECTION)) {
            // One title only: every other title is stored as not selected, hidden ones included.
            for (String id : manager.getArchiveFilterTitles().getArchiveFilterTitles().keySet()) {
                if (!selection.containsKey(id)) {
                    selection.put(id, false);
                }
            }
            // Also covers titles that are in the cache but never stored. They are written as
            // false, so buildTitleFilters does not later treat them as selected by default.
            for (Title title : TitleCache.getTitles().values()) {
                String id = String.valueOf(title.getId());
                if (!selection.containsKey(id)) {
                    selection.put(id, false);
                }
            }
        }
        manager.setArchiveFilterTitles(selection);
        // The listener is told only after the write, so it reads the new selection.
        if (listener != null) {
            listener.onTitlesSelected();
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Told when the user has stored a new title selection.
     */
    public interface TitlesSelectListener {
        void onTitlesSelected();
    }
}
