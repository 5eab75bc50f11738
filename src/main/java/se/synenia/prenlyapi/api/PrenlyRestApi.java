/*
 * Declares the Retrofit endpoints served from the base REST URL: authentication, logout, the user
 * profile, favorites, app configuration, archive search, access checks and the context token
 * itself. Completable endpoints report only success or failure; their response body is not read.
 */
package se.synenia.prenlyapi.api;

import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO;
import se.synenia.prenlyapi.api.model.ContextTokenTO;
import se.synenia.prenlyapi.api.model.MeTO;
import se.synenia.prenlyapi.api.model.TitleTransferListTO;
import se.synenia.prenlyapi.api.model.TransferredFavoritesTO;
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO;
import se.synenia.prenlyapi.api.model.authentication.AuthenticateAccessTokenResponseTO;
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList;

import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.http.DELETE;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface PrenlyRestApi {

    @POST("authentications/authorization-code")
    @FormUrlEncoded
    Single<AuthenticateAccessTokenResponseTO> authenticateAuthorizationCode(
            @Field("authorization_code") String authorizationCode,
            @Field("redirect_uri") String redirectUri);

    @POST("authentications/access-token")
    @FormUrlEncoded
    Single<AuthenticateAccessTokenResponseTO> authenticateAccessToken(
            @Field("access_token") String accessToken,
            @Field("refresh_token") String refreshToken,
            @Field("expires_at") Long expireTime
    );

    @POST("authentications/username")
    @FormUrlEncoded
    Single<AuthenticateAccessTokenResponseTO> authenticateUsername(
            @Field("username") String username,
            @Field("password") String password,
            @Field("ask_polite") Boolean askPolite
    );


    @DELETE("authentications")
    Completable logout();

    /**
     * This is a PUT, unlike the POST above on the same path: it changes the access token of the
     * existing authentication and returns no body.
     */
    @FormUrlEncoded
    @PUT("authentications/access-token")
    Completable authenticateUpdateAccessToken(
            @Field("access_token") String accessToken,
            @Field("expires_at") Long expireTime
    );

    /**
     * The call completes when the server accepts the current authentication and fails with an HTTP
     * error otherwise.
     */
    @GET("authentications")
    Completable authenticateToken();

    @GET("me")
    Single<MeTO> me();

    @PUT("titles/{title_id}/favorite")
    Completable addFavorite(@Path("title_id") int id);

    @DELETE("titles/{title_id}/favorite")
    Completable removeFavorite(@Path("title_id") int id);

    /**
     * The same path as getTitleTransferList, but POST performs the transfer while GET only lists
     * the titles.
     */
    @POST("favorites/transfer")
    Single<TransferredFavoritesTO> transferFavorites();

    @GET("favorites/transfer")
    Single<TitleTransferListTO> getTitleTransferList();


    @GET("configuration")
    Single<AppConfigurationTO> getAppConfiguration();

    /**
     * limit and offset are primitives, so they are always sent; the list and the date strings are
     * left out when null.
     */
    @GET("issues/search")
    Single<ArchiveSearchResultTO> getSearchIssues(
            @Query("title_ids") CommaSeparatedList<Integer> titleIds,
            @Query("search_text") String searchText,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * ContextTokenFetcher calls this to get new context tokens, optionally after a
     * RequestInterceptor step.
     */
    @GET("context-token")
    Single<ContextTokenTO> getContextToken();

    /**
     * The call completes if the issue may be accessed and errors otherwise.
     */
    @GET("issues/{issueId}/check-access")
    Completable checkAccess(@Path("issueId") String issueId);

}
