package se.synenia.media.reader.utils

import se.synenia.domain.model.Repository
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.usermanager.UserManager
import unnamed.AnalyticsApiErrorHandler
import unnamed.ApiRepository
import unnamed.ContextTokenPreferences
import unnamed.CustomContentStorage
import unnamed.DatabaseIssueCache
import unnamed.FlavorApiServiceFactory
import unnamed.FlavorAppInfo
import unnamed.SessionProvider

/**
 * Hands out the app's one Repository: the ApiRepository that talks to the content server named by
 * the flavour configuration. It is built on first use, so the flavour configuration and the
 * application must be set up by then.
 */
object RepositoryFactory {

    private val repository: Repository by lazy {
        ApiRepository.factory.getInstance(
            DatabaseIssueCache(),
            StorageUtils,
            AnalyticsApiErrorHandler(SyneniaReaderApplication.getContext()),
            UserManager(),
            EventBus.getDefault(),
            FlavorAppInfo(),
            CustomContentStorage(),
            FlavorApiServiceFactory(ContextTokenPreferences(Preferences.getPreferences())),
            SessionProvider { TitleManagerImpl.getInstance().setLocalFavorites(it) },
        )
    }

    fun obtainRepo(): Repository = repository
}
