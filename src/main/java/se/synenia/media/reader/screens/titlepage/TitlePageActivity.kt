package se.synenia.media.reader.screens.titlepage

import android.os.Bundle
import com.android.billingclient.api.SkuDetailsResponseListener
import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.IssueIdentifier
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.dialog.AuthorizationHostActivity
import se.synenia.media.reader.utils.billing.BillingManager

/**
 * Shows the title page of the title given as the int extra ARG_TITLE_PAGE, and gives it and its
 * login and purchase dialogs the store.
 */
class TitlePageActivity : Hilt_TitlePageActivity(),
    TitlePageFragment.TitlePageFragmentHostActivity,
    AuthorizationHostActivity {

    override val billingManager: BillingManager by lazy { BillingManager(this) }
    override var issueIdentifierToOpen: IssueIdentifier? = null

    /** Whether a login or purchase dialog is open over the page. */
    private var dialogIsOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_page)
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            require(intent.hasExtra(ARG_TITLE_PAGE)) { "$ARG_TITLE_PAGE must be provided to TitlePageActivity" }
            supportFragmentManager.beginTransaction()
                .add(R.id.title_page_container, TitlePageFragment.newInstance(intent.getIntExtra(ARG_TITLE_PAGE, 0)))
                .commit()
        }
    }

    /** The login dialog opens over the current activity, which this page is while it shows. */
    override fun onResume() {
        super.onResume()
        SyneniaReaderApplication.setCurrentActivity(this)
    }

    override fun setDialogIsOpen(isOpen: Boolean) {
        dialogIsOpen = isOpen
    }

    override fun appConfig(): AppConfig? = AppConfigurationManager.getInstance().fetchOffline()

    override fun querySkuDetails(type: String, skus: List<String>, listener: SkuDetailsResponseListener) =
        billingManager.querySkuDetails(type, skus, listener)

    override fun initiatePurchaseFlow(skuDetailsJson: String, type: String) =
        billingManager.initiatePurchaseFlow(skuDetailsJson, type)

    companion object {
        const val ARG_TITLE_PAGE = "ARG_TITLE_PAGE"
    }
}
