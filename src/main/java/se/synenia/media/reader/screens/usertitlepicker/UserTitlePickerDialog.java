/*
 * Shows the list of titles the user can choose as preferred, and saves the choice through
 * UserTitlePickerViewModel. A click on a row goes from the adapter's click stream to
 * viewModel.titleClicked. The view model answers on its close stream, which dismisses the sheet,
 * or on its error stream, which shows a toast. The view model and adapter are made in onCreate,
 * before the view exists, so onViewCreated can attach the adapter and onResume can subscribe.
 */
package se.synenia.media.reader.screens.usertitlepicker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import se.synenia.media.reader.R;
import se.synenia.media.reader.fragment.RxBottomSheetDialogFragment;
import se.synenia.media.reader.screens.usertitlepicker.adapter.TitleAdapter;
import se.synenia.media.reader.utils.CustomContentCollectionUtil;

import com.uber.autodispose.AutoDispose;

public class UserTitlePickerDialog extends RxBottomSheetDialogFragment {

    private UserTitlePickerViewModel viewModel;
    private TitleAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model is returned across configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(UserTitlePickerViewModel.class);
        adapter = new TitleAdapter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is non-null when the fragment is shown as a bottom sheet dialog; when embedded
        // as a plain fragment the other layout is inflated.
        boolean showAsDialog = getDialog() != null;
        return inflater.inflate(showAsDialog ? R.layout.dialog_user_title_picker : R.layout.fragment_user_title_picker,
                container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscriptions are made on every resume, and AutoDispose ties each one to scope, which
        // decides when they stop.
        viewModel.closePageEffect
                .as(AutoDispose.autoDisposable(scope))
                .subscribe((effect) -> onClosePageEffect(effect));

        viewModel.titlesFlow
                .as(AutoDispose.autoDisposable(scope))
                .subscribe(this::updateTitles);

        viewModel.errorStream
                .as(AutoDispose.autoDisposable(scope))
                .subscribe(this::toast);

        adapter.titleClickFlow
                .as(AutoDispose.autoDisposable(scope))
                .subscribe(this::onTitleSelected);

    }


    private void onClosePageEffect(Object o) {
        close();
    }

    private void close() {
        dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is made in onCreate, so a recreated view reattaches the same adapter and its
        // current items.
        final RecyclerView list = view.findViewById(R.id.title_list);
        list.setAdapter(adapter);

        final TextView titleLabel = view.findViewById(R.id.title_label);
        final Locale locale = getResources().getConfiguration().locale;
        // The key, the choose_title resource string and the current locale are passed to
        // CustomContentCollectionUtil, and its result becomes the header text.
        final String title = CustomContentCollectionUtil.INSTANCE.getString("text_select_preferred_title_header",
                getString(R.string.choose_title), locale);
        titleLabel.setText(title);
    }

    /**
     * Static forwarders let code outside this class reach the private handlers.
     */
    public static void updateTitlesFrom(UserTitlePickerDialog dialog, List titles) {
        dialog.updateTitles(titles);
    }

    public static void selectTitleFrom(UserTitlePickerDialog dialog, UserTitlePickerViewModel.DisplayTitle title) {
        dialog.onTitleSelected(title);
    }

    private void onTitleSelected(UserTitlePickerViewModel.DisplayTitle title) {
        viewModel.titleClicked(title);
    }

    private void toast(String msg) {
        Context context = getContext();

        // Errors can arrive after the fragment is detached, when there is no context, and then the
        // message is dropped.
        if (context == null) {
            return;
        }

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private void updateTitles(List<UserTitlePickerViewModel.DisplayTitle> titles) {
        // Each emission replaces the whole list and redraws every row.
        adapter.setItems(titles);
        adapter.notifyDataSetChanged();
    }
}
