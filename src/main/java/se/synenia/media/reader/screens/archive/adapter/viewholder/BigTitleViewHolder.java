package se.synenia.media.reader.screens.archive.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;

import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;

/**
 * A large title row with an icon (such as the favourite heart); a click on the icon reports the
 * icon's token with the row's id.
 */
public class BigTitleViewHolder extends RecyclerView.ViewHolder {

    public BigTitleViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Shows the icon, or hides it when there is none.
     */
    public void bindIcon(ImageView iconView, Drawable icon, String contentDescription, IconData data) {
        if (icon == null) {
            iconView.setVisibility(View.GONE);
            iconView.setOnClickListener(null);
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(icon);
        iconView.setContentDescription(contentDescription);
        iconView.setOnClickListener(view -> onIconClicked(data, view));
    }

    public static void onIconClicked(IconData data, View view) {
        data.actions.onNext(new PublicationPreviewAdapter.PublicationPreviewActions.IconClickedAction(data.itemId, data.token));
    }

    /**
     * The row's id and the icon's token, and where the click is reported.
     */
    public static final class IconData {
        public final long itemId;
        public final Object token;
        public final Observer<PublicationPreviewAdapter.PublicationPreviewActions> actions;

        public IconData(long itemId, Object token, Observer<PublicationPreviewAdapter.PublicationPreviewActions> actions) {
            this.itemId = itemId;
            this.token = token;
            this.actions = actions;
        }
    }
}
