package se.synenia.prenlyapi.api;

import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO;
import se.synenia.prenlyapi.api.model.ContextTokenTO;
import se.synenia.prenlyapi.api.model.MeTO;
import se.synenia.prenlyapi.api.model.TitleTransferListTO;
import se.synenia.prenlyapi.api.model.TransferredFavoritesTO;
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO;
import se.synenia.prenlyapi.api.model.authentication.AuthenticateAccessTokenResponseTO;
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList;

import unnamed.AsyncAction;
import unnamed.AsyncValue;
import unnamed.DeleteEndpoint;
import unnamed.FormEncodedBody;
import unnamed.FormValue;
import unnamed.GetEndpoint;
import unnamed.PathValue;
import unnamed.PostEndpoint;
import unnamed.PutEndpoint;
import unnamed.QueryValue;

/**
 * Endpoints on the client that sends client id/secret and device headers.
 */
public interface PrenlyRestApi {

    /**
     * Form-encoded exchange of an authorization code for an access token.
     */
    @PostEndpoint("authentications/authorization-code")
    @FormEncodedBody
    AsyncValue<AuthenticateAccessTokenResponseTO> authenticateAuthorizationCode(
            @FormValue("authorization_code") String authorizationCode,
            @FormValue("redirect_uri") String redirectUri);

    /**
     * expires_at is boxed, so it may be null.
     */
    @PostEndpoint("authentications/access-token")
    @FormEncodedBody
    AsyncValue<AuthenticateAccessTokenResponseTO> authenticateAccessToken(
            @FormValue("access_token") String accessToken,
            @FormValue("refresh_token") String refreshToken,
            @FormValue("expires_at") Long expireTime
    );

    /**
     * Signs in with username and password; the form also carries ask_polite.
     */
    @PostEndpoint("authentications/username")
    @FormEncodedBody
    AsyncValue<AuthenticateAccessTokenResponseTO> authenticateUsername(
            @FormValue("username") String username,
            @FormValue("password") String password,
            @FormValue("ask_polite") Boolean askPolite
    );


    @DeleteEndpoint("authentications")
    AsyncAction logout();

    /**
     * Same path as authenticateAccessToken but PUT, and sends no refresh token.
     */
    @FormEncodedBody
    @PutEndpoint("authentications/access-token")
    AsyncAction authenticateUpdateAccessToken(
            @FormValue("access_token") String accessToken,
            @FormValue("expires_at") Long expireTime
    );

    /**
     * AsyncAction reports only success or failure; no body is parsed.
     */
    @GetEndpoint("authentications")
    AsyncAction authenticateToken();

    @GetEndpoint("me")
    AsyncValue<MeTO> me();

    @PutEndpoint("titles/{title_id}/favorite")
    AsyncAction addFavorite(@PathValue("title_id") int id);

    @DeleteEndpoint("titles/{title_id}/favorite")
    AsyncAction removeFavorite(@PathValue("title_id") int id);

    /**
     * POST performs the transfer; the GET below only lists what would be transferred.
     */
    @PostEndpoint("favorites/transfer")
    AsyncValue<TransferredFavoritesTO> transferFavorites();

    @GetEndpoint("favorites/transfer")
    AsyncValue<TitleTransferListTO> getTitleTransferList();


    @GetEndpoint("configuration")
    AsyncValue<AppConfigurationTO> getAppConfiguration();

    /**
     * limit and offset are primitives here, so they are always sent.
     */
    @GetEndpoint("issues/search")
    AsyncValue<ArchiveSearchResultTO> getSearchIssues(
            @QueryValue("title_ids") CommaSeparatedList<Integer> titleIds,
            @QueryValue("search_text") String searchText,
            @QueryValue("from_date") String fromDate,
            @QueryValue("to_date") String toDate,
            @QueryValue("limit") int limit,
            @QueryValue("offset") int offset
    );

    /**
     * Called by ContextTokenFetcher. Its client adds no context token header, so fetching a token
     * never needs an existing one.
     */
    @GetEndpoint("context-token")
    AsyncValue<ContextTokenTO> getContextToken();

    /**
     * issueId is a String; only the outcome matters.
     */
    @GetEndpoint("issues/{issueId}/check-access")
    AsyncAction checkAccess(@PathValue("issueId") String issueId);

}
