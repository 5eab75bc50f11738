/*
 * Shows the picker's titles, one row each, with the name and a marker that is visible only for the
 * selected title. A tap on a row pushes that row's title into a subject, which outside code
 * observes through titleClickFlow. The adapter keeps no selection of its own and shows whatever
 * list setItems last gave it.
 */
package se.synenia.media.reader.screens.usertitlepicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import se.synenia.media.reader.databinding.ItemUserTitleBinding;
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerViewModel.DisplayTitle;

/**
 * The titles of the title picker, one row each; the selected one is marked. A tap on a row is
 * emitted on titleClickFlow.
 */
public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleViewHolder> {

    private final PublishSubject<DisplayTitle> titleClickSubject = PublishSubject.create();
    /**
     * hide() exposes only the observable side, so outside code cannot push clicks.
     */
    public final Observable<DisplayTitle> titleClickFlow = titleClickSubject.hide();

    private List<DisplayTitle> items = new ArrayList<>();

    public void setItems(List<DisplayTitle> items) {
        // Copies the list, so later changes to the caller's list do not reach the rows.
        this.items = new ArrayList<>(items);
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TitleViewHolder(ItemUserTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder holder, int position) {
        DisplayTitle title = items.get(position);
        holder.binding.titleName.setText(title.name);
        holder.binding.titleName.setSelected(title.isSelected);
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout is the same
        // either way.
        holder.binding.selectedIndicator.setVisibility(title.isSelected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> titleClickSubject.onNext(title));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        final ItemUserTitleBinding binding;

        TitleViewHolder(ItemUserTitleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
