package se.synenia.prenlyapi.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import unnamed.ApiError;
import unnamed.ApiResponse;
import unnamed.ClientSettings;
import unnamed.JsonParsers;
import unnamed.RequestLogInterceptor;
import unnamed.UrlAndHeaderInterceptor;

/**
 * Sends JSON-RPC 2.0 calls by HTTP POST to the settings' JSON-RPC URL, with the same client and
 * user token headers as the REST client. Each call blocks until the answer arrives.
 */
public class JsonRpcTransport {

    /** The user token was refused. */
    public static final int ERROR_TOKEN_NOT_VALID = -32001;
    /** The purchased product is unknown to the server; error data carries product_id. */
    public static final int ERROR_PURCHASE_PRODUCT_NOT_FOUND = -32002;
    /** The resource id of a purchase validation is refused; error data carries resource_id. */
    public static final int ERROR_RESOURCE_ID_NOT_VALID = -32003;

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String url;
    private final OkHttpClient client;
    private final ObjectMapper mapper = JsonParsers.createDefault();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public JsonRpcTransport(ClientSettings settings) {
        this.url = settings.getBaseJsonRpcUrl();
        ClientHeaderCreator clientHeaderCreator = new ClientHeaderCreator(settings.getDeviceUuidString(),
                settings.getClientId(), settings.getClientSecret());
        this.client = new OkHttpClient.Builder()
                .addInterceptor(new UrlAndHeaderInterceptor(settings::getAuthorizationToken, clientHeaderCreator))
                .addInterceptor(RequestLogInterceptor.INSTANCE)
                .build();
    }

    /**
     * Calls method with named params. The result's JSON is handed back as text; a JSON-RPC error
     * becomes the matching ApiError, and no answer (or a malformed one) ServerUnreachable.
     */
    public ApiResponse<String> call(String method, Map<String, ?> params) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("jsonrpc", "2.0");
        envelope.put("id", nextId.getAndIncrement());
        envelope.put("method", method);
        envelope.put("params", params);
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, mapper.writeValueAsBytes(envelope)))
                    .build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " from " + url);
                }
                JsonNode answer = mapper.readTree(body.string());
                JsonNode error = answer.get("error");
                if (error != null && !error.isNull()) {
                    return new ApiResponse<>("", toApiError(error));
                }
                JsonNode result = answer.get("result");
                if (result == null) {
                    throw new IOException("No result in the answer to " + method);
                }
                return new ApiResponse<>(mapper.writeValueAsString(result), null);
            }
        } catch (IOException e) {
            return new ApiResponse<>("", new ApiError.ServerUnreachable(e));
        }
    }

    private static ApiError toApiError(JsonNode error) {
        int code = error.path("code").asInt();
        JsonNode data = error.path("data");
        switch (code) {
            case ERROR_TOKEN_NOT_VALID:
                return ApiError.ApiTokenNotValid.INSTANCE;
            case ERROR_PURCHASE_PRODUCT_NOT_FOUND:
                return new ApiError.PurchaseProductNotFound(code, textOrNull(data.get("product_id")));
            case ERROR_RESOURCE_ID_NOT_VALID:
                return new ApiError.ResourceIdNotValid(code, textOrNull(data.get("resource_id")));
            default:
                return new ApiError.ServerError(code, textOrNull(error.get("message")));
        }
    }

    private static String textOrNull(JsonNode node) {
        return node == null || node.isNull() ? null : node.asText();
    }
}
