/*
 * Click listener that routes one view click to one of four static handlers, chosen by the action
 * code given at construction. target and payload are kept as plain Objects and are cast only when
 * a click arrives, to the types the chosen handler needs. A caller that pairs an action code with
 * the wrong objects gets a ClassCastException at click time, not at construction. The clicked view
 * is passed on as the last argument in every branch.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.startpage.banner.BannerTargetLink;
import se.synenia.media.reader.replica.ReplicaActivity;
import se.synenia.media.reader.replica.ReplicaAttachmentsView;
import se.synenia.media.reader.screens.adapter.items.SearchReplicaItem;
import se.synenia.media.reader.screens.adapter.viewholder.ReplicaViewHolder;
import se.synenia.media.reader.screens.adapter.viewholder.listeners.ItemClickListener;
import se.synenia.media.reader.screens.settings.SettingsFragment;
import se.synenia.media.reader.widget.startpage.BannerStartPageComponent;

public final class PayloadClickRouter implements View.OnClickListener {
    public final int action;                 // 0→ReplicaAttachmentsView, 1→ReplicaViewHolder, 2→SettingsFragment, default→BannerStartPageComponent
    public final Object target;
    public final Object payload;

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                ReplicaAttachmentsView.onInsertIssueClick((ReplicaActivity) target, (InsertIssue) payload, v);
                return;
            case 1:
                ReplicaViewHolder.onSearchItemClick((ItemClickListener) target, (SearchReplicaItem) payload, v);
                return;
            case 2:
                SettingsFragment.sendDeviceInfoInBackground((Dialog) target, (SettingsFragment) payload, v);
                return;
            // Any code other than 0, 1 or 2, including negative ones, takes the banner branch.
            default:
                BannerStartPageComponent.onBannerClick((BannerStartPageComponent) target, (BannerTargetLink) payload, v);
        }
    }

    /**
     * The arguments come in the order target, payload, action, which differs from the order of the
     * fields.
     */
    public PayloadClickRouter(Object target, Object payload, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }
}
