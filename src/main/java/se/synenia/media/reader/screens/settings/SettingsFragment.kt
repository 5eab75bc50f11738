/*
 * Builds the settings screen, whose rows switch notifications, open sub-screens, clear downloads,
 * log in or out, restore purchases and fetch a support code. onCreateView inflates the binding and
 * onViewCreated calls one setup method per row, each setting fonts, hiding the row when config or
 * preferences turn it off, and attaching a click handler. onResume refreshes the cache size and
 * the automatic download and delete statuses, and subscribes to TTS voice events; onPause and
 * onDestroy dispose that subscription. Slow work such as measuring storage, clearing downloads or
 * requesting a support code runs on Dispatch.async.bg and posts back with Dispatch.async.main
 * before touching views. The dialogs share layouts whose title and message are filled by
 * setAlertText.
 */
package se.synenia.media.reader.screens.settings

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide

import kotlin.math.roundToInt

import se.synenia.domain.model.Font
import se.synenia.domain.model.FontWeight
import se.synenia.domain.model.SupportCodeResponse
import se.synenia.domain.model.net.DataResult
import se.synenia.media.reader.ApplicationVariantConfiguration
import se.synenia.media.reader.Config
import se.synenia.media.reader.FlavorConfigHolder
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManager
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManagerImpl
import se.synenia.media.reader.automaticdownloadmanager.storage.AutomaticDownloadPreferenceStorage
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.databinding.FragmentSettingsBinding
import se.synenia.media.reader.event.NotificationStatusChangedEvent
import se.synenia.media.reader.event.UserInfoUpdatedEvent
import se.synenia.media.reader.event.UserTokenUpdatedEvent
import se.synenia.media.reader.fragment.BaseFragment
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.model.DisplayMode
import se.synenia.media.reader.net.authenticator.RegisterNotificationHelper
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.screens.settings.automaticdelete.AutomaticDeleteActivity
import se.synenia.media.reader.screens.settings.automaticdownload.AutomaticDownloadsActivity
import se.synenia.media.reader.screens.settings.licenses.LicensesActivity
import se.synenia.media.reader.screens.voiceselect.VoiceSelectActivity
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.ttsmanager.TtsConfig
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.DebugUtil
import se.synenia.media.reader.utils.DeviceUtils
import se.synenia.media.reader.utils.IssueInfoUtil
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.RepositoryFactory
import se.synenia.media.reader.utils.SnackBarHelper
import se.synenia.media.reader.utils.StorageUtils
import se.synenia.media.reader.utils.analytics.Analytics
import se.synenia.tts.Voice

import unnamed.TtsVoiceManager
import androidx.core.content.ContextCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.observers.LambdaObserver
import androidx.browser.customtabs.CustomTabColorSchemeParams
import timber.log.Timber
import io.reactivex.internal.functions.Functions

/**
 * Settings screen hosted by StartPageActivity; most rows only work when that activity is the host.
 */
class SettingsFragment : BaseFragment() {
    /**
     * Read for isLoggedIn, which decides both how the login row looks and whether tapping it logs
     * in or asks to log out.
     */
    private val userManager = UserManager()
    /**
     * Only used to read the offline titles, which decide the on/off label of the automatic
     * downloads row.
     */
    private val automaticDownloadManager: AutomaticDownloadManager = AutomaticDownloadManagerImpl(
        AutomaticDownloadPreferenceStorage()
    )

    /**
     * Both typefaces are resolved once, when the fragment is constructed, and every row and dialog
     * reuses them.
     */
    private val latoRegular: Typeface = Font.LATO.getTypeface(context, FontWeight.REGULAR)
    private val latoBold: Typeface = Font.LATO.getTypeface(context, FontWeight.BOLD)
    /**
     * Holds the voice-event subscription made in each onResume, so onPause can end it and each
     * resume has just one live subscription.
     */
    private var ttsDisposable: Disposable? = null
    /**
     * Set in onCreateView; any method reaching it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSettingsBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The view is not attached to the container here; the fragment framework attaches the
        // returned root.
        binding = FragmentSettingsBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Ends the voice subscription if onPause did not already dispose it.
        ttsDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                ttsDisposable = null
            }
        }
    }

    /**
     * A silent status change only refreshes the automatic downloads label; otherwise the switch is
     * set to the new state without firing its listener again.
     */
    fun onEventMainThread(event: NotificationStatusChangedEvent) {
        if (event.isSilent) {
            toggleAutomaticDownloadsStatus()
        } else {
            setNotificationSwitchChecked(event.isActivated)
        }
    }

    /**
     * Posted to the main thread because it changes the login row's views.
     */
    fun onEventMainThread(event: UserInfoUpdatedEvent?) {
        Dispatch.async.main {
            refreshLoginState()
        }
    }

    /**
     * A token change can mean a login or a logout, so the login row is rebuilt from userManager.
     */
    fun onEventMainThread(event: UserTokenUpdatedEvent?) {
        Dispatch.async.main {
            onUserLoginChanged()
        }
    }

    /**
     * Refreshes values that can change while this screen is hidden, for example in the automatic
     * download or delete screens opened from here.
     */
    @SuppressLint("AutoDispose")
    override fun onResume() {
        super.onResume()
        setupDownloadState()
        toggleAutomaticDownloadsStatus()
        toggleAutomaticDeleteStatus()

        // The LambdaObserver is also the Disposable; a stream error goes to RxJava's global error
        // handler because Functions.ON_ERROR_MISSING is passed.
        val observer = LambdaObserver<TtsVoiceManager.VoiceEvent>(
            { voiceEvent -> onTtsVoiceChanged(voiceEvent) }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()
        )
        // observeOn puts each voice event on the main thread, since onTtsVoiceChanged writes to
        // the voice row's views.
        TtsVoiceManager.getInstance().voiceEvents.observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
        ttsDisposable = observer
    }

    /**
     * Ends the subscription made in onResume, so voice events never reach a paused screen.
     */
    override fun onPause() {
        super.onPause()

        ttsDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                ttsDisposable = null
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.settingsTopBar.setBackgroundColor(Preferences.getTopbarColor())

        // Throws ClassCastException if the host is some other activity; null is accepted and hides
        // the login row and stops purchase restoring.
        val activity = activity as StartPageActivity?
        setupLoginButton(activity)
        // Called after setupLoginButton; the login text is filled even when that row has been
        // hidden.
        setupLoginState()
        setupHeaderTexts()
        setupRestorePurchasesButton(activity)
        setupNotificationSwitch()
        setupTts()
        setupAutoDownloadButton()
        setupAutoDeleteButton()
        setupClearCacheButton()
        // onResume also calls this, so on first display the cache size is measured twice.
        setupDownloadState()
        setupInstructionsButton()
        setupRateAppButton()
        setupPolicyButton()
        setupLicensesButton()
        setupErrorCodeButton()
        setupVersionLabel()
    }

    /**
     * Measuring stored issues can be slow, so it runs in the background and only the text update
     * is posted back.
     */
    private fun setupDownloadState() {
        Dispatch.async.bg { updateCacheSize() }
    }

    private fun updateCacheSize() {
        val formattedStorageSize: String = StorageUtils.getIssuesStorageSizeInFormat()
        Dispatch.async.main { setCacheSizeText(formattedStorageSize) }
    }

    private fun setCacheSizeText(text: String) {
        binding.cacheSizeText.text = text
    }

    private fun setupNotificationSwitch() {
        binding.apply {
            notificationSwitch.typeface = latoRegular

            // The accent color comes from DisplayMode.NORMAL, whatever display mode is in use.
            val colorPrimary = DisplayMode.NORMAL.getColor(
                DisplayMode.ColorType.accentColor, root.context
            )
            // A ColorStateList takes the first state set that matches, and the empty set matches
            // everything, so it must stay last: checked thumb gets the accent color, unchecked
            // gets white.
            notificationSwitch.thumbDrawable.setTintList(ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked), intArrayOf()
                ), intArrayOf(
                    colorPrimary, Color.WHITE
                )
            ))

            // Checked track is the accent at 85% alpha through adjustAlpha; unchecked is a fixed
            // gray.
            notificationSwitch.trackDrawable.setTintList(ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked), intArrayOf()
                ), intArrayOf(
                    adjustAlpha(colorPrimary, .85f), Color.rgb(176, 175, 175)
                )
            ))
        }

        // The starting state comes from stored preferences; later changes come through
        // NotificationStatusChangedEvent.
        setNotificationSwitchChecked(Preferences.notificationsActivated())
    }

    private fun setNotificationSwitchChecked(checked: Boolean) {
        Dispatch.async.main { applyNotificationSwitchState(checked) }
    }

    /**
     * The listener is removed before isChecked is set and put back after, so setting the state
     * from code never calls register or unregister; only a user toggle does.
     */
    private fun applyNotificationSwitchState(checked: Boolean) {
        binding.notificationSwitch.let {
            it.setOnCheckedChangeListener(null)
            it.isChecked = checked
            it.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    RegisterNotificationHelper.registerNotification()
                } else {
                    RegisterNotificationHelper.unRegisterNotification()
                }
            }
        }
    }

    private fun setupAutoDeleteButton() {
        binding.automaticDeleteButton.apply {
            val rootView = root
            text.setText(R.string.settings_automatic_delete)
            // When issues are cleared by the variant, the row is hidden and gets no listener, and
            // toggleAutomaticDeleteStatus skips its label under the same flag.
            if (ApplicationVariantConfiguration.shouldClearIssues) {
                rootView.visibility = View.GONE
            } else {
                status.typeface = latoRegular
                text.typeface = latoRegular
                rootView.setOnClickListener { openAutomaticDelete(it) }
            }
        }
    }

    private fun openAutomaticDelete(view: View) {
        // Uses the same slide-in transition as the other sub-screens opened from here.
        startActivity(Intent(context, AutomaticDeleteActivity::class.java))
        activity?.overridePendingTransition(
            R.anim.slide_in_right, R.anim.slide_out_left
        )
    }

    private fun setupAutoDownloadButton() {
        binding.automaticDownloadButton.apply {
            val rootView = root
            val textView = text
            textView.setText(R.string.settings_automatic_downloads)
            // Hidden under the same flag as the delete row; updateAutomaticDownloadsStatus still
            // sets this row's label without checking the flag.
            if (ApplicationVariantConfiguration.shouldClearIssues) {
                rootView.visibility = View.GONE
            } else {
                status.typeface = latoRegular
                textView.typeface = latoRegular
                rootView.setOnClickListener { openAutomaticDownloads(it) }
            }
        }
    }

    private fun openAutomaticDownloads(view: View) {
        startActivity(Intent(context, AutomaticDownloadsActivity::class.java))
        activity?.overridePendingTransition(
            R.anim.slide_in_right, R.anim.slide_out_left
        )
    }

    private fun setupClearCacheButton() {
        binding.apply {
            deleteDownloadsText.typeface = latoRegular
            cacheSizeText.typeface = latoRegular
            deleteDownloadsButton.setOnClickListener { onClearCacheClick(it) }
        }
    }

    /**
     * Nothing is deleted here; deletion waits for the OK button in the dialog.
     */
    private fun onClearCacheClick(v: View) {
        showClearCacheAlert(v.context)
    }

    private fun setupErrorCodeButton() {
        binding.copyErrorButton.apply {
            typeface = latoRegular
            setOnClickListener { onErrorCodeButtonClick(it) }
        }
    }

    private fun onErrorCodeButtonClick(
        view: View
    ) {
        // Opens a confirmation dialog first; the support code is only requested after OK.
        showSendDeviceInfoAlert()
    }

    private fun setupHeaderTexts() {
        binding.apply {
            downloadsText.typeface = latoBold
            downloadsText.typeface = latoBold
        }
    }

    /**
     * Status and arrow are hidden because this row only runs an action and shows no value.
     */
    private fun setupInstructionsButton() {
        binding.showInstructionsButton.apply {
            text.typeface = latoRegular
            text.setText(R.string.settings_show_instructions)
            status.visibility = View.GONE
            arrow.visibility = View.GONE
            root.setOnClickListener { onInstructionsClick(it) }
        }
    }

    /**
     * Does nothing when the host is not a StartPageActivity.
     */
    private fun onInstructionsClick(view: View) {
        (activity as? StartPageActivity)?.showInstructionsFragment()
    }

    private fun setupLicensesButton() {
        binding.licencesButton.apply {
            text.setText(R.string.settings_licences)
            text.typeface = latoRegular
            status.visibility = View.GONE
            root.setOnClickListener { openLicenses(it) }
        }
    }

    private fun openLicenses(view: View) {
        startActivity(Intent(context, LicensesActivity::class.java))
        activity?.overridePendingTransition(
            R.anim.slide_in_right, R.anim.slide_out_left
        )
    }

    private fun setupLoginButton(activity: StartPageActivity?) {
        // The login row is shown only when the host activity is present and the app config enables
        // login. Otherwise it is hidden and has no listener. With no config to be had (a first start
        // without the server), getAppConfig restarts the app.
        if (activity != null && SyneniaReaderApplication.getAppConfig().appHasLogin) {
            binding.apply {
                loginText.typeface = latoRegular
                userNameText.typeface = latoRegular
                loginButton.setOnClickListener { onLoginButtonClick(it) }
            }
        } else {
            binding.loginButton.visibility = View.GONE
        }
    }

    private fun onLoginButtonClick(view: View) {
        loginClicked()
    }

    /**
     * Logged in leads to a confirmation dialog; logged out starts login right away; with no
     * authority, nothing happens.
     */
    private fun loginClicked() {
        if (userManager.isLoggedIn) {
            showLogoutAlert()
        } else {
            AuthorityFactory.getAuthority()?.login()
        }
    }

    private fun setupLoginState() {
        // Looked up by id inside the login row, so these ids must stay in that row's layout.
        val loginName = binding.loginButton.findViewById<TextView>(R.id.login_text)
        val userName = binding.loginButton.findViewById<TextView>(R.id.user_name_text)

        // Logged in shows the logout label in red with the user's first name; logged out shows the
        // login label in the platform's tab text color and no name.
        if (userManager.isLoggedIn) {
            loginName.text = getString(R.string.action_logout)
            userName.text = Preferences.getUser().firstname
            loginName.setTextColor(ContextCompat.getColor(loginName.context, R.color.delete_red))
        } else {
            loginName.text = getString(R.string.action_login)
            userName.text = ""
            loginName.setTextColor(
                ContextCompat.getColor(loginName.context, android.R.color.tab_indicator_text)
            )
        }
    }

    private fun refreshLoginState() {
        setupLoginState()
    }

    private fun setupPolicyButton() {
        binding.policyButton.apply {
            text.setText(R.string.settings_policy)
            text.typeface = latoRegular
            status.visibility = View.GONE
            root.setOnClickListener { onPolicyClick(it) }
        }
    }

    private fun onPolicyClick(view: View?) {
        showPrivacyPolicy()
    }

    private fun setupRateAppButton() {
        binding.rateAppButton.apply {
            text.typeface = latoRegular
            text.setText(R.string.settings_rate_app)
            status.visibility = View.GONE
            root.setOnClickListener { onRateAppClick(it) }
        }
    }

    private fun onRateAppClick(view: View) {
        // If the fragment is detached, the package name is empty and the store link has an empty
        // id.
        val packageName = activity?.packageName ?: ""
        // The store app's market scheme is tried first; if no activity can handle it, the same
        // details page opens as a web link.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=$packageName"
                    )
                )
            )
        }
    }

    /**
     * The row is hidden when there are no products; the click handler checks hasProducts again
     * when tapped.
     */
    private fun setupRestorePurchasesButton(activity: StartPageActivity?) {
        binding.restorePurchasesButton.apply {
            if (Preferences.hasProducts()) {
                typeface = latoRegular
                setOnClickListener { onRestorePurchasesClick(activity, it) }
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun onRestorePurchasesClick(
        activity: StartPageActivity?, view: View
    ) {
        if (activity != null && Preferences.hasProducts()) {
            // Asks the host for current subscriptions; none found shows a snackbar, otherwise the
            // host refreshes purchases.
            activity.queryPurchases { subscriptions ->
                if (subscriptions.isEmpty()) {
                    SnackBarHelper.showSnackBar(getString(R.string.snackbar_no_subscriptions))
                } else {
                    activity.refreshPurchases()
                }
            }
        }
    }

    /**
     * The voice row's status text is not set here; it comes from the first voice event after
     * onResume.
     */
    private fun setupTts() {
        binding.apply {
            val holderTts = binding.holderTts
            binding.voiceButton.text.setText(R.string.tts_voice)
            binding.voiceButton.root.setOnClickListener { openVoiceSelect(it) }
            holderTts.visibility =
                if (TtsConfig.isVoiceSelectPageEnabled()) View.VISIBLE
                else View.GONE
        }
    }

    private fun openVoiceSelect(view: View) {
        startActivity(Intent(context, VoiceSelectActivity::class.java))
    }

    private fun setupVersionLabel() {
        binding.versionText.apply {
            typeface = latoRegular
            // The version string resource takes the version name and then the version code as its
            // two arguments.
            val version = String.format(
                getString(R.string.version),
                FlavorConfigHolder.flavorConfig.versionName,
                FlavorConfigHolder.flavorConfig.versionCode
            )
            text = version
            setOnClickListener { onVersionLabelClick(it) }
        }
    }

    /**
     * The version label is also the way into the debug settings screen.
     */
    private fun onVersionLabelClick(view: View) {
        if (context != null) {
            DebugUtil().openDebugSettings(context)
        }
    }

    /**
     * Builds a Custom Tabs intent by hand using the protocol's extra keys; any exception on the
     * way is logged and the page simply does not open.
     */
    private fun showPrivacyPolicy() {
        try {
            val context = context ?: return

            val intent = Intent(Intent.ACTION_VIEW)
            val builder = CustomTabColorSchemeParams.Builder()
            // OR with 0xff000000 forces full alpha, so a stored color of 0x00336699 becomes the
            // opaque 0xFF336699.
            builder.setToolbarColor(Preferences.getTopbarColor() or 0xff000000.toInt())
            intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true)

            val animEnter = ActivityOptions.makeCustomAnimation(
                context, R.anim.slide_in_right, R.anim.slide_out_left
            )

            val exitAnim = ActivityOptions.makeCustomAnimation(
                context, R.anim.slide_in_left, R.anim.slide_out_right
            ).toBundle()

            // The exit animation bundle sets the transition used when the tab closes, the reverse
            // of the enter slide.
            intent.putExtra("android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE", exitAnim)

            // The Custom Tabs protocol needs the session key present, even with a null binder, for
            // a browser to treat the intent as a custom tab.
            if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                val sessionExtras = Bundle()
                sessionExtras.putBinder("android.support.customtabs.extra.SESSION", null)
                intent.putExtras(sessionExtras)
            }
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)

            // toolbarColor is nullable in the built params; it is only put into the intent when
            // present.
            val toolbarColor = builder.build().toolbarColor
            intent.putExtras(
                Bundle().apply {
                    if (toolbarColor != null) {
                        putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor)
                    }
                })

            val startAnimationBundle = animEnter.toBundle()

            // A package name means a Custom Tabs browser exists: the intent is pinned to it and
            // started with the enter animation. Otherwise a plain view intent opens the policy
            // with no custom styling.
            val customTabsPackages = DeviceUtils.getCustomTabsPackages(context)
            if (customTabsPackages != null) {
                intent.setPackage(customTabsPackages)
                intent.data =
                    Uri.parse(Config.privacyPolicyUrl)
                ContextCompat.startActivity(
                    context,
                    intent,
                    startAnimationBundle
                )
            } else {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(Config.privacyPolicyUrl)
                    )
                )
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Resolves both string resources and hands them to the String overload.
     */
    private fun setAlertText(view: View, titleId: Int, messageId: Int) {
        setAlertText(view, getString(titleId), getString(messageId))
    }

    /**
     * Every dialog layout used here must contain title_label and message_label, or findViewById
     * returns null and this throws.
     */
    private fun setAlertText(view: View, title: String, body: String) {
        val titleText = view.findViewById<TextView>(R.id.title_label)
        val bodyText = view.findViewById<TextView>(R.id.message_label)
        titleText.typeface = latoBold
        titleText.text = title
        bodyText.typeface = latoRegular
        bodyText.text = body
    }

    /**
     * Delete cache Dialog
     */
    private fun showClearCacheAlert(context: Context) {
        val inflater = layoutInflater
        // Inflated with no parent, since the AlertDialog takes the view through setView.
        val view = inflater.inflate(R.layout.dialog_error, null)

        setAlertText(
            view, R.string.settings_delete_downloads, R.string.delete_cache_instructions
        )

        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setView(view)
        // show returns the dialog, which the button handlers need so they can dismiss it; the
        // handlers are attached after show.
        val dialog = alertDialog.show()

        view.findViewById<View>(R.id.cancel_button)
            .setOnClickListener { dismissClearCacheDialog(dialog, it) }
        view.findViewById<View>(R.id.ok_button).apply {
            setOnClickListener { clearCacheAndDismiss(dialog, it) }
            // Gives screen readers a more specific label than the button's visible text.
            contentDescription = getString(R.string.ok_delete_downloads)
        }
    }

    /**
     * clearCache only starts the work, so the dialog closes before anything is deleted.
     */
    private fun clearCacheAndDismiss(dialog: Dialog, view: View) {
        clearCache()
        dialog.dismiss()
    }

    /**
     * Shows the support code as a small 10sp title with an empty body; does nothing if the
     * fragment is detached.
     */
    private fun showErrorCodeAlert(text: String) {
        val ctx = context ?: return

        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_alert, null)
        setAlertText(view, text, "")

        val title = view.findViewById<TextView>(R.id.title_label)
        title.textSize = 10f

        val alertDialog = AlertDialog.Builder(ctx)
        alertDialog.setView(view)
        val dialog = alertDialog.show()
        val ok = view.findViewById<View>(R.id.ok_button)
        // The code is copied when the dialog opens, before OK; OK only confirms the copy with a
        // snackbar if it worked.
        val stringSaved = saveStringToClipboard(text)
        ok.setOnClickListener {
            dialog.dismiss()
            if (stringSaved) {
                SnackBarHelper.showSnackBar(getString(R.string.error_code_saved))
            }
        }
    }

    /**
     * Returns false when the fragment is detached or no clipboard service is found; otherwise puts
     * the text on the clipboard labelled with the error code string.
     */
    private fun saveStringToClipboard(text: String): Boolean {
        val ctx = context ?: return false
        val clipboardManager = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return false
        val clip = ClipData.newPlainText(getString(R.string.error_code), text)
        clipboardManager.setPrimaryClip(clip)
        return true
    }

    /**
     * Logout alert
     */
    private fun showLogoutAlert() {
        // Same shared error layout as the clear cache dialog, with cancel and OK buttons.
        val ctx = context ?: return
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_error, null)
        setAlertText(view, R.string.action_logout, R.string.dialog_logout)
        val alertDialog = AlertDialog.Builder(ctx)
        alertDialog.setView(view)
        val dialog = alertDialog.show()

        view.findViewById<View>(R.id.cancel_button)
            .setOnClickListener { dismissLogoutDialog(dialog, it) }

        view.findViewById<View>(R.id.ok_button).setOnClickListener { confirmLogout(dialog, it) }
    }

    private fun dismissLogoutDialog(dialog: AlertDialog, view: View){
        dialog.dismiss()
    }

    private fun confirmLogout(dialog: AlertDialog, view: View) {
        // Logs out through the current authority, if there is one, then closes the dialog whether
        // or not an authority was found.
        AuthorityFactory.getAuthority()?.logout()
        dialog.dismiss()
    }

    /**
     * Copy error code
     */
    private fun showSendDeviceInfoAlert() {
        // Asks before sending device details; OK starts the request in the background.
        val context = context ?: return

        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_error, null)
        setAlertText(view, R.string.settings_copy_error, R.string.error_code_instructions)

        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setView(view)
        val dialog = alertDialog.show()

        view.findViewById<View>(R.id.cancel_button).setOnClickListener { dismissSendInfoDialog(dialog, it) }
        view.findViewById<View>(R.id.ok_button).setOnClickListener { sendDeviceInfoInBackground(dialog, it) }
    }

    private fun dismissSendInfoDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    private fun sendDeviceInfoInBackground(dialog: Dialog, view: View) {
        // The support code request is a blocking network call, so it must not run on the main
        // thread.
        Dispatch.async.bg {sendDeviceInfo(dialog)}
    }

    /**
     * Runs on a background thread; it closes the dialog first, then sends device details and shows
     * the returned code on the main thread.
     */
    private fun sendDeviceInfo(dialog: Dialog) {
        try {
            dialog.dismiss()
            val data = HashMap<String, Any>().apply {
                put("device_os", "Android")
                put("device_model", Build.MODEL)
                put("device_manufacturer", Build.MANUFACTURER)
                put("app_name", FlavorConfigHolder.flavorConfig.flavor)
                put("system_version", Build.VERSION.RELEASE)
                put("app_version", FlavorConfigHolder.flavorConfig.versionName)
                put("version_code", FlavorConfigHolder.flavorConfig.versionCode)
                // The user id sent is the device UUID, not the logged-in user.
                put("user_id", SyneniaReaderApplication.getDeviceUuidString())
            }

            // Blocking call; indicatesSuccess decides between showing the code and showing a
            // generic error snackbar.
            val dataResult = RepositoryFactory.obtainRepo().requestSupportCode(data)
            if (dataResult.indicatesSuccess()) {
                Dispatch.async.main { showSupportCodeAlert(dataResult) }
            } else {
                Timber.e(dataResult.error, "Failed to fetch support code")
                SnackBarHelper.showSnackBar(getString(R.string.an_error_occurred))
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to fetch support code")
            SnackBarHelper.showSnackBar(getString(R.string.an_error_occurred))
        }
    }

    private fun showSupportCodeAlert(dataResult: DataResult<*>) {
        // A missing response or code gives an empty string, so the dialog shows an empty title and
        // an empty string is copied.
        val data = dataResult.data as SupportCodeResponse?
        val supportCode = data?.code ?: ""
        showErrorCodeAlert(supportCode)
    }

    /**
     * Clear cache
     */

    private fun clearCache() {
        val context = context
        context?.let {
            Glide.get(it).clearMemory()
        }
        // The context is read once here, so the background task uses the same value even if the
        // fragment detaches later.
        Dispatch.async.bg { runClearCache(context) }
    }

    /**
     * Order: mark issues as not offline, delete title files, report the clear, empty the image
     * disk cache, then measure the cache size again on the main thread.
     */
    private fun runClearCache(context: Context?) {
        // This queues its own background task, so the steps below do not wait for the issue
        // records to be updated.
        updateIssueInfosDeleted()
        StorageUtils.deleteAllTitlesOnDisk()
        Analytics.sendCacheCleared(context)
        context?.let {
            // Glide requires clearDiskCache to run off the main thread, which is why it happens
            // here.
            Glide.get(it).clearDiskCache()
        }
        Dispatch.async.main { onCacheCleared() }
    }

    /**
     * An auto-delete value of -1 means off and any other value means on; for example 7 shows on.
     */
    private fun toggleAutomaticDeleteStatus() {
        if (!ApplicationVariantConfiguration.shouldClearIssues) {
            binding.automaticDeleteButton.status.
            setText(
                if (Preferences.getAutoDeleteDays() == -1) {
                    R.string.status_off
                } else {
                    R.string.status_on
                }
            )
        }
    }

    private fun toggleAutomaticDownloadsStatus() {
        Dispatch.async.main { updateAutomaticDownloadsStatus() }
    }

    /**
     * On when at least one title is set for offline download; an empty list shows off.
     */
    private fun updateAutomaticDownloadsStatus() {
        binding.automaticDownloadButton.status.
        setText(
            if (automaticDownloadManager.getOfflineTitles().isEmpty()) {
                R.string.status_off
            } else {
                R.string.status_on
            }
        )
    }

    private fun onCacheCleared() {
        setupDownloadState()
    }

    private fun updateIssueInfosDeleted() {
        Dispatch.async.bg { markIssuesNotOffline() }
    }

    /**
     * Works on a copy of each title's issue list; only issues marked as offline are rewritten,
     * with every download flag and the download date reset in one committed write.
     */
    private fun markIssuesNotOffline() {
        val titles = TitleCache.getTitles()
        for (titleId in titles.keys) {
            val issueInfos = IssueInfoCache.getIssueListCopy(titleId)
            for (issueInfo in issueInfos) {
                if (issueInfo.isAvailableOffline) {
                    IssueInfoUtil.getWriter(issueInfo)
                        .setAvailableOffline(false)
                        .setMediaDownloaded(false)
                        .setTextDownloaded(false)
                        .setDownloadedDate(null)
                        .commit()
                }
            }
        }

        // Inform PrenlyIssueManager to update their offline caches
        val prenlyIssueManager = PrenlyIssueManager.getInstance()
        // Runs after all issue records are rewritten, so the issue manager syncs against the reset
        // flags.
        prenlyIssueManager.syncDownloadedIssues()
    }

    /**
     * Shows the chosen voice's name, or the default voice-button text when the event has no voice.
     */
    private fun updateTtsVoice(voice: Voice?) {
        voice?.let { binding.voiceButton.status.text = it.name }
            ?: binding.voiceButton.status.setText(R.string.tts_voice_button)
    }

    private fun onTtsVoiceChanged(voiceEvent: TtsVoiceManager.VoiceEvent) {
        updateTtsVoice(voiceEvent.voice)
    }

    private fun onUserLoginChanged() {
        setupLoginState()
    }

    companion object {
        @JvmStatic
        fun dismissClearCacheDialog(dialog: Dialog, view: View) {
            dialog.dismiss()
        }

        @JvmStatic
        fun sendDeviceInfoInBackground(dialog: Dialog, fragment: SettingsFragment, view: View) {
            fragment.sendDeviceInfoInBackground(dialog, view)
        }

        /**
         * Scales only the alpha channel and keeps the color's red, green and blue; an opaque color
         * with factor 0.85 gets alpha 255 × 0.85 = 216.75, rounded to 217.
         */
        private fun adjustAlpha(@ColorInt color: Int, factor: Float): Int {
            val alpha = (Color.alpha(color) * factor).roundToInt()
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)

            return Color.argb(alpha, red, green, blue)
        }
    }
}
