/*
 * Hands the title id and the billing delegate to each TitlePageViewModel the provider asks it to
 * create.
 */
package se.synenia.media.reader.screens.titlepage

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Creates the title page's view model for titleId. */
internal class TitlePageViewModelFactory(
    private val application: Application,
    private val titleId: Int,
    private val billingManager: TitlePageViewModel.BillingManagerDelegate,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only TitlePageViewModel or one of its supertypes passes; anything else throws, so the
        // unchecked cast cannot return a wrong type.
        require(modelClass.isAssignableFrom(TitlePageViewModel::class.java)) { "Unknown view model $modelClass" }
        return TitlePageViewModel(application, titleId, billingManager) as T
    }
}
