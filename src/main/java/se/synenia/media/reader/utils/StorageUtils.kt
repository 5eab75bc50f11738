package se.synenia.media.reader.utils

import android.app.ActivityThread
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.text.format.Formatter
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import org.joda.time.LocalDate
import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.Article
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.IssueInfo
import se.synenia.domain.model.User
import se.synenia.media.reader.FlavorConfigHolder
import se.synenia.media.reader.automaticdownloadmanager.storage.AutomaticDownloadPreferenceStorage
import se.synenia.media.reader.database.IssueInfoCache
import java.io.File

/**
 * The app's files and the stored state the repository writes: the app configuration (with its
 * cache date and version code in the "Cache" preferences that AppConfigurationManager reads), the
 * title groups, and per issue its JSON and its media folder under titles/<title id>/<issue id>/.
 * Java calls the members statically; the repository is handed the object itself.
 */
object StorageUtils {

    private const val PREF_CACHE = "Cache"
    private const val KEY_APP_CONFIG_UPDATED_AT = "AppConfig_UpdatedAt"
    private const val KEY_APP_CONFIG_UPDATED_AT_VERSION_CODE = "AppConfig_UpdatedAtVersionCode"

    private const val APP_CONFIG_FILE = "app_config.json"
    private const val TITLE_GROUPS_FILE = "title_groups.json"
    private const val TITLES_DIR = "titles"
    private const val ISSUE_FILE = "issue.json"
    private const val DOCUMENTS_FILE = "documents.json"
    private const val MEDIA_DIR = "media"
    private const val START_PAGES_DIR = "startpages"

    private val issueMapper = ObjectMapper()

    private val context: Context
        get() = ActivityThread.currentApplication()

    private val cachePreferences: SharedPreferences
        get() = context.getSharedPreferences(PREF_CACHE, Context.MODE_PRIVATE)

    /**
     * The stored app configuration JSON, or null when none has been stored.
     */
    @JvmStatic
    fun loadAppConfig(): String? = readFile(File(context.filesDir, APP_CONFIG_FILE))

    /**
     * Stores the configuration, and in Preferences its top bar colour and whether it offers
     * products.
     */
    @JvmStatic
    fun saveAppConfig(appConfig: AppConfig) {
        writeFile(File(context.filesDir, APP_CONFIG_FILE), AppConfigUtil.domainAppConfigToJson(appConfig))
        appConfig.topBarBackgroundColor?.let { Preferences.setTopbarColor(Color.parseColor(it)) }
        Preferences.setHasProducts(appConfig.hasProducts())
    }

    /**
     * The stored app configuration, or null when none has been stored.
     */
    @JvmStatic
    fun readStoredAppConfig(): AppConfig? = loadAppConfig()?.let { AppConfigUtil.domainAppConfigFromJson(it) }

    /**
     * Marks the stored app configuration as fetched now.
     */
    @JvmStatic
    fun updateCacheDate() {
        cachePreferences.edit().putLong(KEY_APP_CONFIG_UPDATED_AT, System.currentTimeMillis()).apply()
    }

    /**
     * Marks the stored app configuration as fetched by this version of the app.
     */
    @JvmStatic
    fun updateCachedAppConfigVersionCode() {
        cachePreferences.edit()
            .putInt(KEY_APP_CONFIG_UPDATED_AT_VERSION_CODE, FlavorConfigHolder.flavorConfig.versionCode)
            .apply()
    }

    @JvmStatic
    fun setSharingEnabled(sharingEnabled: Boolean) = Preferences.setSharingEnabled(sharingEnabled)

    @JvmStatic
    fun setNotificationsActivated(activated: Boolean) = Preferences.setNotificationsActivated(activated)

    /**
     * No title is downloaded automatically any more.
     */
    @JvmStatic
    fun clearDownloadOfflineTitles() = AutomaticDownloadPreferenceStorage().setDownloadOfflineTitles(emptyList())

    /**
     * The resource id sent with a purchase for validation: the issue of the purchase in progress.
     */
    @JvmStatic
    fun resourceIdForPurchaseValidation(): String? = Preferences.getCurrentPurchaseResourceId()

    @JvmStatic
    fun setPrenlyToken(prenlyToken: String) = Preferences.setPrenlyToken(prenlyToken)

    @JvmStatic
    fun setUser(user: User) = Preferences.setUser(user)

    @JvmStatic
    fun setGlobalEventData(globalEventData: Map<String, String>) = Preferences.setGlobalEventData(globalEventData)

    /**
     * The user's details were checked today.
     */
    @JvmStatic
    fun setUserCheckDate() = Preferences.setUserCheckDate(LocalDate.now())

    @JvmStatic
    fun saveTitleGroupList(json: String) = writeFile(File(context.filesDir, TITLE_GROUPS_FILE), json)

    /**
     * The stored title group JSON, or null when none has been stored.
     */
    @JvmStatic
    fun loadTitleGroupList(): String? = readFile(File(context.filesDir, TITLE_GROUPS_FILE))

    /**
     * Stores the issue's JSON, and its info in the issue cache.
     */
    @JvmStatic
    fun saveIssueToDisk(identifier: IssueIdentifier, json: String, issueInfo: IssueInfo) {
        writeFile(File(issueDir(identifier), ISSUE_FILE), json)
        IssueInfoCache.update(issueInfo)
    }

    /**
     * Keeps the fetched articles' documents on the issue and stores them, by article id, beside its
     * JSON.
     */
    @JvmStatic
    fun saveDocumentsToDisk(issue: Issue, articles: List<Article>) {
        val documents = articles.associate { it.id to it.document }
        issue.keepDocuments(documents)
        writeFile(File(issueDir(issue.identifier), DOCUMENTS_FILE), issueMapper.writeValueAsString(documents))
    }

    /**
     * The stored issue with its stored article documents, or null when it has not been stored.
     */
    @JvmStatic
    fun loadIssueFromDisk(identifier: IssueIdentifier): Issue? {
        val dir = issueDir(identifier)
        val file = File(dir, ISSUE_FILE)
        val documents = File(dir, DOCUMENTS_FILE)
        return if (file.exists()) issueMapper.readValue(file, Issue::class.java).apply {
            if (documents.exists()) keepDocuments(issueMapper.readValue(documents, object : TypeReference<Map<Int, String?>>() {}))
        } else null
    }

    /**
     * Deletes the issue's JSON and media.
     */
    @JvmStatic
    fun deleteIssueFromDisk(identifier: IssueIdentifier) {
        issueDir(identifier).deleteRecursively()
    }

    /**
     * The folder of the issue's media files, created if missing.
     */
    @JvmStatic
    fun getMediaDir(identifier: IssueIdentifier): String {
        val dir = File(issueDir(identifier), MEDIA_DIR)
        dir.mkdirs()
        return dir.absolutePath
    }

    /**
     * The folder of the media of one start page version, created if missing; its parent holds all
     * versions.
     */
    @JvmStatic
    fun getStartPageDir(checksum: String): File {
        val dir = File(File(context.filesDir, START_PAGES_DIR), checksum)
        dir.mkdirs()
        return dir
    }

    /**
     * Deletes every stored issue with its media.
     */
    @JvmStatic
    fun deleteAllTitlesOnDisk() {
        File(context.filesDir, TITLES_DIR).deleteRecursively()
    }

    /**
     * The space the stored issues take, formatted for display (for example "12 MB").
     */
    @JvmStatic
    fun getIssuesStorageSizeInFormat(): String {
        val size = File(context.filesDir, TITLES_DIR).walkTopDown().filter { it.isFile }.sumOf { it.length() }
        return Formatter.formatShortFileSize(context, size)
    }

    private fun issueDir(identifier: IssueIdentifier): File =
        File(File(File(context.filesDir, TITLES_DIR), identifier.titleId.toString()), identifier.issueId)

    private fun readFile(file: File): String? = if (file.exists()) file.readText() else null

    private fun writeFile(file: File, text: String) {
        file.parentFile?.mkdirs()
        file.writeText(text)
    }
}
