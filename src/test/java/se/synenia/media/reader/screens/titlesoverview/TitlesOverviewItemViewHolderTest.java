/*
 * Binding a recycled title row to an item without a thumbnail must replace the image the row
 * showed before with the placeholder drawable.
 */
package se.synenia.media.reader.screens.titlesoverview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;
import se.synenia.media.reader.R;
import se.synenia.media.reader.databinding.ItemTitlesPreviewBinding;
import se.synenia.media.reader.screens.adapter.items.TitleOverviewItem;

@RunWith(RobolectricTestRunner.class)
public class TitlesOverviewItemViewHolderTest {

    @Test
    public void aRowReusedForATitleWithoutAThumbnailShowsThePlaceholderNotTheFormerThumbnail() {
        ItemTitlesPreviewBinding binding = ItemTitlesPreviewBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        TitlesOverviewItemViewHolder holder = new TitlesOverviewItemViewHolder(binding);
        // The thumbnail of the title the row showed before.
        binding.issueItemImage.setImageDrawable(new ColorDrawable(Color.RED));

        // The item gets null for its last two arguments, which the test expects to mean no
        // thumbnail. Both callbacks do nothing and return Unit, as their Kotlin function types
        // require.
        holder.bind(new TitleOverviewItem(3, "Sports Extra", null, null), (id, token) -> Unit.INSTANCE, titleId -> Unit.INSTANCE);

        // getCreatedFromResId reports which resource the drawable was made from. A leftover red
        // ColorDrawable would not report the placeholder's id.
        assertEquals(R.drawable.placeholder_issue, shadowOf(binding.issueItemImage.getDrawable()).getCreatedFromResId());
    }
}
