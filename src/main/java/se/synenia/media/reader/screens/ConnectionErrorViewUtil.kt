package se.synenia.media.reader.screens

import android.view.View
import androidx.annotation.ColorInt
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.DialogConnectionErrorBinding
import se.synenia.media.reader.event.net.NoInternetCause

/**
 * Fills in and shows the offline view of a screen: a message for the cause, "show downloaded"
 * (opens My content) and "retry".
 */
object ConnectionErrorViewUtil {

    /**
     * [highlightColor] tints the two actions; 0 keeps the layout's colours.
     */
    fun displayConnectionErrorView(
        cause: NoInternetCause,
        view: DialogConnectionErrorBinding,
        showDownloaded: View.OnClickListener,
        retry: View.OnClickListener,
        @ColorInt highlightColor: Int
    ) {
        view.errorMessage.setText(
            when (cause) {
                NoInternetCause.NO_INTERNET -> R.string.connection_error_no_internet
                NoInternetCause.UNREACHABLE_SERVER -> R.string.connection_error_unreachable_server
            }
        )
        view.showDownloadedText.setOnClickListener(showDownloaded)
        view.retryButton.setOnClickListener(retry)
        if (highlightColor != 0) {
            view.showDownloadedText.setTextColor(highlightColor)
            view.retryButton.setTextColor(highlightColor)
        }
        view.root.visibility = View.VISIBLE
    }
}
