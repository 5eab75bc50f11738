/*
 * Builds the two headers that identify the client app and device on each request: the client id
 * and secret joined as "id|secret" and Base64-encoded, plus the device UUID.
 */
package se.synenia.prenlyapi.api;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiInterceptors;
import unnamed.StringConcat;

class ClientHeaderCreator implements ApiInterceptors.HeaderProvider {

    private final static String HEADER_CLIENT_AUTHORIZE = "X-Synenia-Content-Client-Authorize";
    private final static String HEADER_CLIENT_DEVICE_ID = "X-Synenia-Content-Device-Id";
    private final String deviceUuid;
    private final String credentials;


    public ClientHeaderCreator(String deviceUuid, String clientId, String clientSecret) {
        this.deviceUuid = deviceUuid;
        this.credentials = StringConcat.concat(clientId, "|" , clientSecret);
    }

    private String encodeCredentials() {
        // NO_WRAP keeps the encoded value on one line, since a line break is not allowed inside a
        // header value.
        return Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }

    @Override
    public Map<String, String> headers() {
        // A new map is built on every call, so callers may change it freely.
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_CLIENT_AUTHORIZE, encodeCredentials());
        headers.put(HEADER_CLIENT_DEVICE_ID, deviceUuid);
        return headers;
    }
}
