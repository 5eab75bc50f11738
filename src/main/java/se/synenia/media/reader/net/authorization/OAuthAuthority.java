package se.synenia.media.reader.net.authorization;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import se.synenia.domain.model.OAuth2AuthorizationCode;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.app.BuildConfig;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.RepositoryFactory;

import timber.log.Timber;

/**
 * OAuth 2 authorization-code login: the browser shows the provider's login page, the provider
 * redirects back to the app with a code, and the server exchanges the code for the user token.
 */
class OAuthAuthority extends AuthorityBase {

    private final OAuth2AuthorizationCode auth;
    /**
     * The callback of the login in progress, run once the redirect's code has been exchanged.
     */
    private Runnable pendingLoginSuccess = () -> {};

    public OAuthAuthority(OAuth2AuthorizationCode auth) {
        super(new UserManager());
        this.auth = auth;
    }

    private static String redirectUri(String suffixPath) {
        return BuildConfig.AUTH_REDIRECT_SCHEME + "://" + BuildConfig.AUTH_REDIRECT_HOST
               + BuildConfig.AUTH_REDIRECT_BASE_PATH + "/" + suffixPath;
    }

    private static void openInBrowser(Uri uri) {
        Context context = SyneniaReaderApplication.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void login(@NonNull Runnable runOnSuccess) {
        OAuth2AuthorizationCode.Config config = auth.getConfig();
        if (config == null || config.getOauth2().getAuthorizationEndpoint() == null) {
            Timber.e("OAuth login has no authorization endpoint");
            return;
        }
        pendingLoginSuccess = runOnSuccess;
        OAuth2AuthorizationCode.Oauth2 oauth2 = config.getOauth2();
        Uri.Builder uri = Uri.parse(oauth2.getAuthorizationEndpoint()).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", oauth2.getClientId())
                .appendQueryParameter("redirect_uri", redirectUri(BuildConfig.AUTH_REDIRECT_LOGIN_SUFFIX_PATH));
        if (oauth2.getScope() != null) {
            uri.appendQueryParameter("scope", oauth2.getScope());
        }
        openInBrowser(uri.build());
    }

    /**
     * The exchange blocks, so it runs in the background; the login callback runs on the main
     * thread.
     */
    @Override
    public void handleCodeFromRedirect(String url, String authCode) {
        Runnable runOnSuccess = pendingLoginSuccess;
        pendingLoginSuccess = () -> {};
        Dispatch.async.bg(() -> {
            ApiEmptyResponse response = RepositoryFactory.INSTANCE.obtainRepo()
                    .getTokenByAuthorizationCode(authCode, redirectUri(BuildConfig.AUTH_REDIRECT_LOGIN_SUFFIX_PATH));
            if (response.indicatesSuccess()) {
                Dispatch.async.main(() -> loginSuccess(runOnSuccess));
            } else {
                Timber.e(response.getError(), "OAuth code exchange failed");
            }
        });
    }

    /**
     * With an external logout page the provider signs out first and redirects back; otherwise the
     * app signs out at once.
     */
    @Override
    public void logout() {
        OAuth2AuthorizationCode.Config config = auth.getConfig();
        String externalLogoutUrl = config != null ? config.getExternalLogoutUrl() : null;
        if (externalLogoutUrl != null) {
            openInBrowser(Uri.parse(externalLogoutUrl).buildUpon()
                    .appendQueryParameter("redirect_uri", redirectUri(BuildConfig.AUTH_REDIRECT_LOGOUT_SUFFIX_PATH))
                    .build());
        } else {
            Dispatch.async.bg(this::logoutSuccess);
        }
    }

    @Override
    public void handleLogoutSuccessFromRedirect(String url) {
        Dispatch.async.bg(this::logoutSuccess);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // the browser reports back through the redirect, not an activity result
    }
}
