/*
 * The content server stand-in's state about callers: the registered app clients, the users (stubs/server/data/
 * users.json) with their passwords, subscriptions and favourites, the user tokens handed out at sign-in, the context
 * tokens with their lifetime, and the devices' push registrations and reports. Sign-in with codes or access tokens
 * and push registration are plain stand-ins: they check what the data holds and remember the result in memory.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Accounts {

    private final Map<String, String> clientSecrets = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> userTokens = new ConcurrentHashMap<>();
    private final Map<String, ContextToken> contextTokens = new ConcurrentHashMap<>();
    final Map<String, Device> devices = new ConcurrentHashMap<>();
    final Map<String, JsonNode> supportCodes = new ConcurrentHashMap<>();
    private volatile Clock clock = Clock.systemUTC();
    private volatile Duration contextTokenLifetime = Duration.ofHours(1);

    Accounts(JsonNode data) {
        for (JsonNode client : data.path("clients")) {
            clientSecrets.put(client.path("client_id").asText(), client.path("client_secret").asText());
        }
        for (JsonNode user : data.path("users")) {
            users.add(new User(user));
        }
    }

    void setClock(Clock clock) {
        this.clock = clock;
    }

    void setContextTokenLifetime(Duration lifetime) {
        this.contextTokenLifetime = lifetime;
    }

    /** True when the header is base64("client id|client secret") of a registered client. */
    boolean isClient(String authorizeHeader) {
        if (authorizeHeader == null) {
            return false;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(authorizeHeader.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        int bar = decoded.indexOf('|');
        return bar > 0 && decoded.substring(bar + 1).equals(clientSecrets.get(decoded.substring(0, bar)));
    }

    // region users and user tokens

    /** The user with this name and password, or null. */
    User signIn(String username, String password) {
        for (User user : users) {
            if (user.username.equalsIgnoreCase(username == null ? "" : username.trim()) && user.password.equals(password)) {
                return user;
            }
        }
        return null;
    }

    User userWithAuthorizationCode(String code) {
        for (User user : users) {
            if (user.authorizationCode.equals(code)) {
                return user;
            }
        }
        return null;
    }

    User userWithAccessToken(String accessToken) {
        for (User user : users) {
            if (user.accessToken.equals(accessToken)) {
                return user;
            }
        }
        return null;
    }

    String issueUserToken(User user) {
        String token = "ut-" + UUID.randomUUID();
        userTokens.put(token, user);
        return token;
    }

    /** The signed-in user of a token, or null for an unknown (or signed-out) one. */
    User userOfToken(String token) {
        return token == null ? null : userTokens.get(token);
    }

    /** Forgets the user token and the context tokens handed out for it. */
    void signOut(String token) {
        userTokens.remove(token);
        contextTokens.values().removeIf(contextToken -> token.equals(contextToken.userToken));
    }

    // endregion

    // region context tokens

    /** A new context token standing for the user token it was asked with (null while signed out). */
    ContextToken issueContextToken(String userToken) {
        ContextToken token = new ContextToken("ct-" + UUID.randomUUID(), userToken,
                clock.instant().plus(contextTokenLifetime), contextTokenLifetime.getSeconds());
        contextTokens.put(token.token, token);
        return token;
    }

    /** The context token if it is known and not expired by the server's clock, else null. */
    ContextToken validContextToken(String token) {
        ContextToken contextToken = token == null ? null : contextTokens.get(token);
        if (contextToken == null) {
            return null;
        }
        if (!clock.instant().isBefore(contextToken.expiresAt)) {
            contextTokens.remove(token);
            return null;
        }
        return contextToken;
    }

    // endregion

    Device device(String deviceId) {
        return devices.computeIfAbsent(deviceId == null ? "" : deviceId, id -> new Device());
    }

    static final class User {
        final String username;
        final String password;
        final String accountId;
        final String customerNumber;
        final String firstname;
        final Set<Integer> subscribedTitleIds = new LinkedHashSet<>();
        final Set<Integer> favoriteTitleIds = Collections.synchronizedSet(new LinkedHashSet<>());
        final Map<String, String> globalEventData = new LinkedHashMap<>();
        final String authorizationCode;
        final String accessToken;
        /** Title id -> the title that took its place; favourites of the old title can be moved over. */
        final Map<Integer, Integer> titleTransfers = new LinkedHashMap<>();

        User(JsonNode node) {
            username = node.path("username").asText();
            password = node.path("password").asText();
            accountId = node.path("account_id").asText();
            customerNumber = node.path("customer_number").asText();
            firstname = node.path("firstname").asText(null);
            node.path("subscribed_title_ids").forEach(id -> subscribedTitleIds.add(id.asInt()));
            node.path("favorite_title_ids").forEach(id -> favoriteTitleIds.add(id.asInt()));
            node.path("global_event_data").fields().forEachRemaining(e -> globalEventData.put(e.getKey(), e.getValue().asText()));
            authorizationCode = node.path("authorization_code").asText();
            accessToken = node.path("access_token").asText();
            node.path("title_transfers").fields().forEachRemaining(e -> titleTransfers.put(Integer.valueOf(e.getKey()), e.getValue().asInt()));
        }

        /** Favourite titles that a transfer would move: previous id -> current id. */
        Map<Integer, Integer> pendingTransfers() {
            Map<Integer, Integer> pending = new LinkedHashMap<>();
            synchronized (favoriteTitleIds) {
                for (Map.Entry<Integer, Integer> transfer : titleTransfers.entrySet()) {
                    if (favoriteTitleIds.contains(transfer.getKey())) {
                        pending.put(transfer.getKey(), transfer.getValue());
                    }
                }
            }
            return pending;
        }
    }

    static final class ContextToken {
        final String token;
        final String userToken;
        final Instant expiresAt;
        final long lifetimeSeconds;

        ContextToken(String token, String userToken, Instant expiresAt, long lifetimeSeconds) {
            this.token = token;
            this.userToken = userToken;
            this.expiresAt = expiresAt;
            this.lifetimeSeconds = lifetimeSeconds;
        }
    }

    /** What a device (X-Synenia-Content-Device-Id) registered. */
    static final class Device {
        volatile boolean pushRegistered;
        volatile List<Integer> silentPushTitleIds = List.of();
        volatile String firebaseInstanceId;
        volatile String versionName;
    }
}
