/*
 * Shows a header and a body taken from the params and hides whichever is null or empty. Colours
 * are read with StartPageColors, and the text colours fall back to those the layout already set.
 * The content is all there once create runs, so the component reports itself finished right away.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.synenia.domain.model.startpage.TextStartPageComponentParams;
import se.synenia.media.reader.databinding.StartPageTextBinding;

/**
 * A header and a text in the colours of the layout, above a separator line.
 */
public class TextStartPageComponent extends StartPageProgressComponent {

    private final TextStartPageComponentParams params;

    public TextStartPageComponent(TextStartPageComponentParams params) {
        this.params = params;
    }

    @Override
    public View create(Context context, ViewGroup container, StartPageView startPageView,
                       Bundle savedInstanceState, String keyPrefix) {
        // Not attached here, because StartPageView adds the returned view to the container itself.
        StartPageTextBinding binding = StartPageTextBinding.inflate(LayoutInflater.from(context), container, false);
        binding.textHeader.setText(params.header);
        binding.textHeader.setVisibility(params.header == null || params.header.isEmpty() ? View.GONE : View.VISIBLE);
        binding.textBody.setText(params.body);
        binding.textBody.setVisibility(params.body == null || params.body.isEmpty() ? View.GONE : View.VISIBLE);
        // The fallback is the colour the layout already set, so a missing or unreadable colour
        // leaves the text as it is.
        binding.textHeader.setTextColor(StartPageColors.parse(params.textColorHeader, binding.textHeader.getCurrentTextColor()));
        binding.textBody.setTextColor(StartPageColors.parse(params.textColorBody, binding.textBody.getCurrentTextColor()));
        // A null colour keeps the layout's background; a colour that is present but unreadable
        // gives transparent.
        if (params.backgroundColor != null) {
            binding.getRoot().setBackgroundColor(StartPageColors.parse(params.backgroundColor, Color.TRANSPARENT));
        }
        if (params.separatorColor != null) {
            binding.textSeparator.setBackgroundColor(StartPageColors.parse(params.separatorColor, Color.TRANSPARENT));
        }
        // Posts a ComponentProgressEvent before StartPageView has added the view.
        setFinished(true);
        return binding.getRoot();
    }
}
