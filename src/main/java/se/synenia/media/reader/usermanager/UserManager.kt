/*
 * Manages the user's login state, which is kept in Preferences. A successful login or a token
 * change posts a refresh that clears context token data, marks the configuration cache stale,
 * reloads titles and requests user info. Logging out either calls the server first, blocking the
 * calling thread until that request ends, or goes straight to logoutLocally. logoutLocally wipes
 * the stored token and user and backdates the check date. Login itself is handed to a background
 * AuthenticateUserJob.
 */
package se.synenia.media.reader.usermanager

import java.util.concurrent.LinkedBlockingQueue

import javax.inject.Inject

import org.joda.time.LocalDate

import se.synenia.domain.model.HttpError
import se.synenia.domain.model.User
import se.synenia.domain.model.net.DataResult
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.event.UserTokenUpdatedEvent
import se.synenia.media.reader.job.AuthenticateUserJob
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.utils.OneArgFunction
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.RepositoryFactory

import io.reactivex.internal.observers.BlockingObserver
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.internal.util.NotificationLite

class UserManager @Inject constructor() {
    private val appConfigurationManager = AppConfigurationManager.getInstance()
    private val titleManager: TitleManager = TitleManagerImpl.getInstance()

    fun handleLoginSuccess() {
        handleUserTokenChanged()
        Preferences.setShowTransferFavorites(true)
    }

    fun setup() {}

    fun logoutRemotely(userInitiated: Boolean) {
        // When no token is stored, the server call is skipped entirely.
        if (isLoggedIn) {
            val logoutRequest = RepositoryFactory.obtainRepo().logout()
            // The result value is ignored: whatever DataResult arrives, logoutLocally runs with
            // the same userInitiated flag.
            val onResult = Consumer<DataResult<*>> { _ -> logoutLocally(userInitiated) }
            val observer = LambdaObserver(onResult, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            val queue = LinkedBlockingQueue<Any>()
            val blockingObserver = BlockingObserver<Any>(queue)
            // Gives the blocking observer to the lambda observer as its disposable, which links
            // the lambda observer to the request's subscription.
            observer.onSubscribe(blockingObserver)
            // BlockingObserver only queues notifications, so they reach onResult on this thread
            // inside the loop below.
            logoutRequest.toObservable().subscribe(blockingObserver)
            // Waits on the calling thread until the logout request has terminated
            while (!blockingObserver.isDisposed) {
                // Polling first avoids blocking when a notification is already waiting; take then
                // blocks until one arrives.
                var notification: Any? = queue.poll()
                if (notification == null) {
                    try {
                        notification = queue.take()
                    } catch (e: InterruptedException) {
                        // On interruption the subscription is disposed, the error goes to the
                        // lambda observer, and the method returns without calling logoutLocally.
                        blockingObserver.dispose()
                        observer.onError(e)
                        return
                    }
                }
                // acceptFull delivers the notification to the observer and returns true for a
                // completion or an error, which ends the loop. A plain value returns false, so the
                // loop keeps waiting for the terminal notification.
                if (blockingObserver.isDisposed
                    || notification === BlockingObserver.TERMINATED
                    || NotificationLite.acceptFull(notification, observer)) {
                    break
                }
            }
        } else {
            logoutLocally(userInitiated)
        }
    }

    private fun refreshUserState() {
        val repository = RepositoryFactory.obtainRepo()
        // Cached token context and configuration are invalidated before the new title and user
        // info requests are made.
        repository.clearContextTokenData()
        appConfigurationManager.setCacheAsStale()
        // Calling subscribe with no handlers starts the title reload without waiting for its
        // result.
        titleManager.loadTitles().subscribe()
        repository.requestUserInfo()
    }

    fun handleUserTokenChanged() {
        // The refresh is posted to ApiRequestHandler instead of running directly on the caller.
        ApiRequestHandler.postRequest {
            refreshUserState()
        }
    }

    fun startLoginFlow(userName: String?, password: String?, forced: Boolean, onError: OneArgFunction<HttpError>?) {
        Dispatch.async.bg(AuthenticateUserJob(userName, password, forced, onError))
    }

    val user: User
        get() = Preferences.getUser()

    val isLoggedIn: Boolean get() {
        // Any non-empty stored token counts as logged in. logoutLocally stores an empty string to
        // end the session.
        val token = Preferences.getPrenlyToken()
        return token.isNotEmpty()
    }

    fun logoutLocally(userInitiated: Boolean) {
        // Read before the token is cleared, because isLoggedIn returns false afterwards.
        val wasLoggedIn = isLoggedIn
        Preferences.setPrenlyToken("")
        Preferences.setUser(User())
        // Moves the user check date one year into the past instead of clearing it.
        Preferences.setUserCheckDate(LocalDate.now().minusYears(1))
        // Cache invalidation and the refresh run only when a session actually ended, so calling
        // this while already logged out triggers no refresh.
        if (wasLoggedIn) {
            AppConfigurationManager.getInstance().setCacheAsStale()
            handleUserTokenChanged()
        }
        if (wasLoggedIn && userInitiated) {
            // Listeners receive an empty-token UserTokenUpdatedEvent only when the user chose to
            // log out; logouts not started by the user post nothing.
            EventBus.getDefault().post(UserTokenUpdatedEvent(""))
        }
    }
}
