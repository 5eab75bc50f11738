/*
 * Stand-in for the publisher's content server that the reader app talks to: the REST API under
 * /api/native-reader/v1/ (configuration, titles, issue lists, search, sign-in, favourites, access checks,
 * context tokens), the JSON-RPC API at /api/jsonrpc (issue JSON, articles, sharing, title groups, push
 * registration, reports, support codes, purchase validation, custom strings), the media files under /media/ and
 * the shared links under /share/. Every answer is computed from the request and the data files in
 * stubs/server/data, in the wire format the app's transfer classes read (see stubs/server/PROTOCOL.md).
 * Sign-in with codes or access tokens, billing validation (always "unpaid") and push registration are plain
 * stand-ins. It binds 127.0.0.1 only.
 *
 * Start: java -cp <test class path> stubs.server.ContentServer [port] [data dir]
 *        (port 0 or none = any free port; the data dir defaults to stubs/server/data)
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class ContentServer {

    public static final String REST_PATH = "/api/native-reader/v1/";
    public static final String JSON_RPC_PATH = "/api/jsonrpc";
    static final String CLIENT_AUTHORIZE = "X-Synenia-Content-Client-Authorize";
    static final String DEVICE_ID = "X-Synenia-Content-Device-Id";
    static final String USER_TOKEN = "X-Synenia-Content-User-Token";
    static final String CONTEXT_TOKEN = "X-Synenia-Content-Context-Token";

    private final ObjectMapper json = new ObjectMapper();
    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Catalog catalog;
    private final Accounts accounts;
    private final List<String> requestLog = new CopyOnWriteArrayList<>();

    /** Starts the server on 127.0.0.1 with the data of stubs/server/data; port 0 takes any free port. */
    public ContentServer(int port) throws IOException {
        this(port, Paths.get("stubs", "server", "data"));
    }

    public ContentServer(int port, Path dataDir) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        baseUrl = "http://" + host + ":" + http.getAddress().getPort();
        catalog = new Catalog(json, dataDir, baseUrl, LocalDate.now(ZoneOffset.UTC));
        accounts = new Accounts(catalog.read("users.json"));
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dataDir = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "server", "data");
        ContentServer server = new ContentServer(port, dataDir);
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            stopped.countDown();
        }));
        System.out.println("Content server stand-in listening on " + server.getBaseUrl() + " (data: " + dataDir + ")");
        stopped.await();
    }

    /** The port the server is bound to (the free port it took when started with 0). */
    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, without a trailing slash: the app's API base URL. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The clock context tokens are issued and checked by (the system clock unless set). */
    public void setClock(Clock clock) {
        accounts.setClock(clock);
    }

    /** How long a context token is accepted; it is also the expires_in_seconds handed out (1 hour unless set). */
    public void setContextTokenLifetime(Duration lifetime) {
        accounts.setContextTokenLifetime(lifetime);
    }

    /** For a test: marks a title of the catalog searchable or not (its is_user_searchable); returns the former value. */
    public boolean setTitleSearchable(int titleId, boolean searchable) {
        ObjectNode title = catalog.title(titleId);
        boolean former = title.path("is_user_searchable").asBoolean();
        title.put("is_user_searchable", searchable);
        return former;
    }

    /** For a test: the configuration's app_rating (NEVER, FREQUENT_PUBLICATIONS); returns the former value. */
    public String setAppRating(String appRating) {
        ObjectNode configuration = (ObjectNode) catalog.configuration();
        String former = configuration.path("app_rating").asText();
        configuration.put("app_rating", appRating);
        return former;
    }

    /** For a test: the configuration's auth module, JSON null for none; returns the former one. */
    public JsonNode setAuth(JsonNode auth) {
        return ((ObjectNode) catalog.configuration()).replace("auth", auth);
    }

    /** "METHOD path status" of every request answered so far, oldest first; JSON-RPC calls add "#method". */
    public List<String> requestLog() {
        return Collections.unmodifiableList(new ArrayList<>(requestLog));
    }

    // region HTTP plumbing

    private static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final class Reply {
        final int status;
        final byte[] body;
        final String contentType;

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    /** One request: its method, path segments, query and form values and headers. */
    private static final class Call {
        final HttpExchange exchange;
        final String method;
        final String path;
        final List<String> segments = new ArrayList<>();
        final Map<String, String> query;
        final Map<String, String> form;
        final byte[] body;
        String rpcMethod;

        Call(HttpExchange exchange, String path) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            query = decodeForm(exchange.getRequestURI().getRawQuery());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? decodeForm(new String(body, StandardCharsets.UTF_8)) : Map.of();
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null || value.isEmpty() ? null : value;
        }

        /** Matches the REST path against a pattern such as "titles/ * /issues" ("*" = any one segment). */
        boolean is(String httpMethod, String pattern) {
            String[] parts = pattern.split("/");
            String[] actual = path.split("/", -1);
            if (!method.equals(httpMethod) || parts.length != actual.length) {
                return false;
            }
            List<String> captured = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                String segment = URLDecoder.decode(actual[i], StandardCharsets.UTF_8);
                if (parts[i].equals("*")) {
                    captured.add(segment);
                } else if (!parts[i].equals(segment)) {
                    return false;
                }
            }
            segments.clear();
            segments.addAll(captured);
            return true;
        }

        String segment(int index) {
            return segments.get(index);
        }
    }

    private static Map<String, String> decodeForm(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            values.put(key, value);
        }
        return values;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Reply reply;
        Call call = null;
        try {
            if (path.startsWith(REST_PATH)) {
                call = new Call(exchange, path.substring(REST_PATH.length()));
                reply = rest(call);
            } else if (path.equals(JSON_RPC_PATH) && exchange.getRequestMethod().equals("POST")) {
                call = new Call(exchange, path);
                reply = jsonRpc(call);
            } else if (path.startsWith("/media/") && exchange.getRequestMethod().equals("GET")) {
                reply = media(path.substring("/media/".length()));
            } else if (path.startsWith("/share/") && exchange.getRequestMethod().equals("GET")) {
                reply = sharedPage(path.substring("/share/".length()).split("/"));
            } else {
                throw notFound("no such path");
            }
        } catch (ApiError e) {
            reply = error(e);
        } catch (RuntimeException e) {
            reply = error(new ApiError(500, "internal_error", String.valueOf(e)));
        }
        requestLog.add(exchange.getRequestMethod() + " " + path + " " + reply.status
                + (call != null && call.rpcMethod != null ? " #" + call.rpcMethod : ""));
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        boolean empty = reply.body.length == 0;
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply ok(JsonNode body) {
        try {
            return new Reply(200, json.writeValueAsBytes(body), "application/json; charset=utf-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply noContent() {
        return new Reply(204, new byte[0], null);
    }

    private Reply error(ApiError e) {
        ObjectNode body = json.createObjectNode();
        ObjectNode error = body.putObject("error");
        error.put("code", e.code);
        error.put("message", e.getMessage());
        Reply reply = ok(body);
        return new Reply(e.status, reply.body, reply.contentType);
    }

    private static ApiError notFound(String message) {
        return new ApiError(404, "not_found", message);
    }

    private static ApiError invalid(String message) {
        return new ApiError(400, "validation_failed", message);
    }

    // endregion

    // region callers

    /**
     * The plain client: it must send a registered client's credentials; a user token it sends must be a signed-in
     * one (except on the sign-in calls themselves). Returns the signed-in user, or null while signed out.
     */
    private Accounts.User plainCaller(Call call, boolean signingIn) {
        if (!accounts.isClient(call.header(CLIENT_AUTHORIZE))) {
            throw new ApiError(401, "invalid_client", "unknown client credentials");
        }
        String userToken = call.header(USER_TOKEN);
        Accounts.User user = accounts.userOfToken(userToken);
        if (userToken != null && user == null && !signingIn) {
            throw new ApiError(401, "invalid_token", "the user token is not valid");
        }
        return user;
    }

    private Accounts.User signedInUser(Call call) {
        Accounts.User user = plainCaller(call, false);
        if (user == null) {
            throw new ApiError(401, "invalid_token", "sign in first");
        }
        return user;
    }

    /**
     * The content endpoints: the context-token client sends only a context token, which must be one this server
     * handed out and that has not expired; without one, the caller must be a plain client.
     */
    private void contentCaller(Call call) {
        String contextToken = call.header(CONTEXT_TOKEN);
        if (contextToken != null) {
            if (accounts.validContextToken(contextToken) == null) {
                throw new ApiError(401, "invalid_context_token", "the context token is unknown or expired");
            }
        } else if (call.header(CLIENT_AUTHORIZE) != null) {
            plainCaller(call, false);
        } else {
            throw new ApiError(401, "invalid_context_token", "no context token");
        }
    }

    // endregion

    // region REST

    private Reply rest(Call c) {
        // sign-in and the signed-in user
        if (c.is("POST", "authentications/username")) {
            plainCaller(c, true);
            Accounts.User user = accounts.signIn(c.form.get("username"), c.form.get("password"));
            if (user == null) {
                throw invalid("wrong username or password");
            }
            return userToken(user);
        }
        if (c.is("POST", "authentications/authorization-code")) {
            plainCaller(c, true);
            Accounts.User user = accounts.userWithAuthorizationCode(required(c.form, "authorization_code"));
            if (user == null) {
                throw invalid("unknown authorization code");
            }
            return userToken(user);
        }
        if (c.is("POST", "authentications/access-token")) {
            plainCaller(c, true);
            Accounts.User user = accounts.userWithAccessToken(required(c.form, "access_token"));
            if (user == null) {
                throw invalid("unknown access token");
            }
            return userToken(user);
        }
        if (c.is("PUT", "authentications/access-token")) {
            Accounts.User user = signedInUser(c);
            if (!user.accessToken.equals(c.form.get("access_token"))) {
                throw invalid("the access token belongs to another user");
            }
            return noContent();
        }
        if (c.is("DELETE", "authentications")) {
            signedInUser(c);
            accounts.signOut(c.header(USER_TOKEN));
            return noContent();
        }
        if (c.is("GET", "authentications")) {
            signedInUser(c);
            return noContent();
        }
        if (c.is("GET", "me")) {
            return ok(me(signedInUser(c)));
        }
        // favourites
        if (c.is("PUT", "titles/*/favorite") || c.is("DELETE", "titles/*/favorite")) {
            Accounts.User user = signedInUser(c);
            int titleId = knownTitle(c.segment(0));
            if (c.method.equals("PUT")) {
                user.favoriteTitleIds.add(titleId);
            } else {
                user.favoriteTitleIds.remove(titleId);
            }
            return noContent();
        }
        if (c.is("GET", "favorites/transfer") || c.is("POST", "favorites/transfer")) {
            Accounts.User user = signedInUser(c);
            Map<Integer, Integer> transfers = user.pendingTransfers();
            if (c.method.equals("POST")) {
                synchronized (user.favoriteTitleIds) {
                    user.favoriteTitleIds.removeAll(transfers.keySet());
                    user.favoriteTitleIds.addAll(transfers.values());
                }
            }
            ObjectNode body = json.createObjectNode();
            ArrayNode previous = body.putArray("previous_title_ids");
            transfers.keySet().forEach(previous::add);
            ArrayNode current = body.putArray("current_title_ids");
            transfers.values().forEach(current::add);
            return ok(body);
        }
        // plain client, no user needed
        if (c.is("GET", "configuration")) {
            plainCaller(c, false);
            return ok(catalog.configuration());
        }
        if (c.is("GET", "context-token")) {
            plainCaller(c, false);
            Accounts.ContextToken token = accounts.issueContextToken(c.header(USER_TOKEN));
            ObjectNode body = json.createObjectNode();
            body.put("token", token.token);
            body.put("expires_in_seconds", token.lifetimeSeconds);
            return ok(body);
        }
        if (c.is("GET", "issues/search")) {
            plainCaller(c, false);
            return ok(search(c.query));
        }
        if (c.is("GET", "issues/*/check-access")) {
            Accounts.User user = plainCaller(c, false);
            Catalog.Issue issue = knownIssue(c.segment(0));
            if (issue.isFree() || (user != null && user.subscribedTitleIds.contains(issue.titleId))) {
                return noContent();
            }
            throw new ApiError(403, "no_access", user == null
                    ? "sign in to read this issue" : "no subscription to title " + issue.titleId);
        }
        // content endpoints
        if (c.is("GET", "titles")) {
            contentCaller(c);
            return ok(titles(optionalInt(c.query, "user_preferred_title_id")));
        }
        if (c.is("GET", "titles/*/issues")) {
            contentCaller(c);
            int titleId = knownTitle(c.segment(0));
            Set<String> ids = new LinkedHashSet<>(csv(c.query.get("issue_ids")));
            return ok(issueList(catalog.issuesWhere(issue -> issue.titleId == titleId
                    && (ids.isEmpty() || ids.contains(issue.id))), null, null));
        }
        if (c.is("GET", "issues/collection")) {
            contentCaller(c);
            Set<Integer> titleIds = intSet(c.query.get("title_ids"));
            LocalDate from = optionalDate(c.query, "from_date");
            LocalDate to = optionalDate(c.query, "to_date");
            return ok(issueList(catalog.issuesWhere(issue -> Catalog.inTitles(issue, titleIds)
                            && Catalog.within(issue, from, to)),
                    optionalInt(c.query, "offset"), optionalInt(c.query, "limit")));
        }
        if (c.is("GET", "issues/carousel")) {
            contentCaller(c);
            return ok(carousel(c.query));
        }
        if (c.is("GET", "titles/*/issues/latest")) {
            contentCaller(c);
            int titleId = knownTitle(c.segment(0));
            return ok(issueList(catalog.issuesWhere(issue -> issue.titleId == titleId), 0, requiredInt(c.query, "limit")));
        }
        if (c.is("GET", "titles/*/issues/backflashes")) {
            contentCaller(c);
            int titleId = knownTitle(c.segment(0));
            // the issues published exactly that many days ago, in the order of the offsets
            List<Catalog.Issue> found = new ArrayList<>();
            for (String offset : csv(c.query.get("duration_offsets"))) {
                LocalDate day = catalog.today.minusDays(parseInt("duration_offsets", offset));
                catalog.issuesWhere(issue -> issue.titleId == titleId && issue.publicationDate.equals(day)).stream()
                        .filter(issue -> !found.contains(issue)).forEach(found::add);
            }
            return ok(issueList(found, null, null));
        }
        if (c.is("GET", "issues/*/meta")) {
            contentCaller(c);
            return ok(meta(knownIssue(c.segment(0))));
        }
        if (c.is("GET", "issues/*/articles")) {
            contentCaller(c);
            ObjectNode body = json.createObjectNode();
            ArrayNode articles = body.putArray("articles");
            knownIssue(c.segment(0)).articles.forEach(article -> articles.add(article.toJson(true, false)));
            return ok(body);
        }
        if (c.is("GET", "titles/*/interstitial-ads")) {
            contentCaller(c);
            ObjectNode body = json.createObjectNode();
            ArrayNode ads = body.putArray("interstitial_ads");
            catalog.adsOfTitle(knownTitle(c.segment(0))).forEach(ad -> ads.addObject()
                    .put("id", ad.path("id").asText())
                    .put("name", ad.path("name").asText())
                    .put("script_portrait", ad.path("script_portrait").asText())
                    .put("script_landscape", ad.path("script_landscape").asText()));
            return ok(body);
        }
        if (c.is("GET", "titles/*/templates")) {
            contentCaller(c);
            ObjectNode body = json.createObjectNode();
            ArrayNode templates = body.putArray("templates");
            catalog.templatesOfTitle(knownTitle(c.segment(0)), csv(c.query.get("template_names")))
                    .forEach(template -> templates.addObject()
                            .put("id", template.path("id").asInt())
                            .put("name", template.path("name").asText())
                            .put("checksum", template.path("checksum").asText())
                            .put("last_modified", template.path("last_modified").asText()));
            return ok(body);
        }
        throw notFound("no such endpoint: " + c.method + " " + c.path);
    }

    private Reply userToken(Accounts.User user) {
        ObjectNode body = json.createObjectNode();
        body.put("prenly_user_token", accounts.issueUserToken(user));
        return ok(body);
    }

    private ObjectNode me(Accounts.User user) {
        ObjectNode body = json.createObjectNode();
        ObjectNode userNode = body.putObject("user");
        userNode.put("account_id", user.accountId);
        userNode.put("customer_number", user.customerNumber);
        userNode.put("firstname", user.firstname);
        ObjectNode events = body.putObject("global_event_data");
        user.globalEventData.forEach(events::put);
        ArrayNode favorites = body.putObject("favorites").putArray("title_ids");
        synchronized (user.favoriteTitleIds) {
            user.favoriteTitleIds.forEach(favorites::add);
        }
        return body;
    }

    /** All titles, the preferred one first. */
    private ObjectNode titles(Integer preferredTitleId) {
        List<ObjectNode> titles = new ArrayList<>(catalog.titles);
        if (preferredTitleId != null) {
            ObjectNode preferred = catalog.title(preferredTitleId);
            if (preferred != null) {
                titles.remove(preferred);
                titles.add(0, preferred);
            }
        }
        ObjectNode body = json.createObjectNode();
        ArrayNode array = body.putArray("titles");
        titles.forEach(array::add);
        return body;
    }

    /** One page of the issues (all when offset/limit are absent) and how many there are in all. */
    private ObjectNode issueList(List<Catalog.Issue> issues, Integer offset, Integer limit) {
        List<Catalog.Issue> page = page(issues, offset, limit);
        ObjectNode body = json.createObjectNode();
        ArrayNode array = body.putArray("issues");
        page.forEach(issue -> array.add(issue.summaryJson()));
        body.put("total_count", issues.size());
        return body;
    }

    private static <T> List<T> page(List<T> all, Integer offset, Integer limit) {
        int from = offset == null ? 0 : offset;
        if (from < 0 || (limit != null && limit < 0)) {
            throw invalid("offset and limit must not be negative");
        }
        int to = limit == null ? all.size() : (int) Math.min((long) from + limit, all.size());
        return from >= all.size() ? List.of() : all.subList(from, to);
    }

    private ObjectNode search(Map<String, String> query) {
        Set<Integer> titleIds = intSet(query.get("title_ids"));
        String text = query.getOrDefault("search_text", "");
        List<Catalog.Article> hits = catalog.search(text, titleIds,
                optionalDate(query, "from_date"), optionalDate(query, "to_date"));
        List<String> words = Catalog.words(text);
        ObjectNode body = json.createObjectNode();
        ArrayNode results = body.putArray("search_results");
        page(hits, requiredInt(query, "offset"), requiredInt(query, "limit"))
                .forEach(article -> results.add(catalog.searchEntry(article, words)));
        body.put("total_count", hits.size());
        return body;
    }

    /**
     * Issues for a carousel. By days: the issues of the number_of_days days that end start_day days before today.
     * By issues per title: for each title, its issues after skipping the start_day newest, at most number_of_days.
     */
    private ObjectNode carousel(Map<String, String> query) {
        Set<Integer> titleIds = intSet(query.get("title_ids"));
        int numberOfDays = requiredInt(query, "number_of_days");
        int startDay = requiredInt(query, "start_day");
        if (numberOfDays < 0 || startDay < 0) {
            throw invalid("number_of_days and start_day must not be negative");
        }
        List<Catalog.Issue> selected;
        if (Boolean.parseBoolean(query.get("count_issues_per_title"))) {
            Map<Integer, List<Catalog.Issue>> byTitle = catalog.issuesWhere(issue -> Catalog.inTitles(issue, titleIds))
                    .stream().collect(Collectors.groupingBy(issue -> issue.titleId, LinkedHashMap::new, Collectors.toList()));
            selected = byTitle.values().stream().flatMap(issues -> page(issues, startDay, numberOfDays).stream())
                    .sorted(Catalog.NEWEST_FIRST).collect(Collectors.toList());
        } else {
            LocalDate last = catalog.today.minusDays(startDay);
            LocalDate first = last.minusDays(numberOfDays - 1L);
            selected = numberOfDays == 0 ? List.of() : catalog.issuesWhere(issue -> Catalog.inTitles(issue, titleIds)
                    && Catalog.within(issue, first, last));
        }
        return issueList(selected, null, null);
    }

    private ObjectNode meta(Catalog.Issue issue) {
        ObjectNode body = json.createObjectNode();
        ObjectNode meta = body.putObject("meta");
        ArrayNode teasers = meta.putArray("teasers");
        issue.articles.stream().limit(3).forEach(article -> teasers.addObject()
                .put("article_id", String.valueOf(article.id))
                .put("headline", article.headline));
        meta.put("issue_label", issue.name + " " + issue.publicationDate);
        meta.put("article_count", issue.articles.size());
        meta.put("issue_description", issue.description);
        return body;
    }

    // endregion

    // region parameters

    private int knownTitle(String titleId) {
        int id = parseInt("title id", titleId);
        if (catalog.title(id) == null) {
            throw notFound("no title " + titleId);
        }
        return id;
    }

    private Catalog.Issue knownIssue(String issueId) {
        Catalog.Issue issue = catalog.issue(issueId);
        if (issue == null) {
            throw notFound("no issue " + issueId);
        }
        return issue;
    }

    private static String required(Map<String, String> values, String name) {
        String value = values.get(name);
        if (value == null || value.isEmpty()) {
            throw invalid(name + " is required");
        }
        return value;
    }

    private static int requiredInt(Map<String, String> values, String name) {
        return parseInt(name, required(values, name));
    }

    private static Integer optionalInt(Map<String, String> values, String name) {
        String value = values.get(name);
        return value == null || value.isEmpty() ? null : parseInt(name, value);
    }

    private static int parseInt(String name, String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw invalid(name + " is not a number: " + value);
        }
    }

    private static LocalDate optionalDate(Map<String, String> values, String name) {
        String value = values.get(name);
        try {
            return value == null || value.isEmpty() ? null : LocalDate.parse(value);
        } catch (DateTimeParseException e) {
            throw invalid(name + " is not a yyyy-MM-dd date: " + value);
        }
    }

    private static List<String> csv(String value) {
        List<String> items = new ArrayList<>();
        if (value != null) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    private static Set<Integer> intSet(String value) {
        Set<Integer> ints = new LinkedHashSet<>();
        csv(value).forEach(item -> ints.add(parseInt("title_ids", item)));
        return ints;
    }

    // endregion

    // region JSON-RPC

    private static final class RpcError extends RuntimeException {
        final int code;
        final JsonNode data;

        RpcError(int code, String message, JsonNode data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    private static RpcError invalidParams(String message) {
        return new RpcError(-32602, message, null);
    }

    private Reply jsonRpc(Call c) {
        ObjectNode response = json.createObjectNode();
        response.put("jsonrpc", "2.0");
        JsonNode request;
        try {
            request = json.readTree(c.body);
        } catch (IOException e) {
            request = null;
        }
        // Any JSON that is not an object, including a batch array, is answered here with -32700.
        // JSON-RPC 2.0 answers a batch with one response per call, and answers other non-object
        // requests with -32600 (invalid request).
        if (request == null || !request.isObject()) {
            response.putNull("id");
            return ok(rpcError(response, new RpcError(-32700, "parse error", null)));
        }
        // Every call gets a response here, even one without an "id". JSON-RPC 2.0 treats such a
        // call as a notification, which the server must not answer.
        response.set("id", request.path("id"));
        try {
            String method = request.path("method").asText("");
            c.rpcMethod = method;
            if (method.isEmpty()) {
                throw new RpcError(-32600, "no method", null);
            }
            if (!accounts.isClient(c.header(CLIENT_AUTHORIZE))) {
                throw new RpcError(-32600, "unknown client credentials", null);
            }
            String userToken = c.header(USER_TOKEN);
            if (userToken != null && accounts.userOfToken(userToken) == null) {
                throw new RpcError(-32001, "the user token is not valid", null);
            }
            JsonNode params = request.path("params");
            response.set("result", call(method, params.isObject() ? params : json.createObjectNode(),
                    accounts.device(c.header(DEVICE_ID)), c.header(DEVICE_ID)));
            return ok(response);
        } catch (RpcError e) {
            return ok(rpcError(response, e));
        }
    }

    private ObjectNode rpcError(ObjectNode response, RpcError e) {
        ObjectNode error = response.putObject("error");
        error.put("code", e.code);
        error.put("message", e.getMessage());
        if (e.data != null) {
            error.set("data", e.data);
        }
        return response;
    }

    private JsonNode call(String method, JsonNode params, Accounts.Device device, String deviceId) {
        switch (method) {
            case "push.register":
            case "push.unregister": {
                device.pushRegistered = method.equals("push.register");
                return json.createObjectNode().put("registered", device.pushRegistered);
            }
            case "push.registerSilent":
            case "push.unregisterSilent": {
                List<Integer> titleIds = new ArrayList<>();
                if (method.equals("push.registerSilent")) {
                    for (JsonNode id : params.path("title_ids")) {
                        if (catalog.title(id.asInt()) == null) {
                            throw invalidParams("no title " + id);
                        }
                        titleIds.add(id.asInt());
                    }
                }
                device.silentPushTitleIds = List.copyOf(titleIds);
                ObjectNode result = json.createObjectNode();
                ArrayNode ids = result.putArray("title_ids");
                titleIds.forEach(ids::add);
                return result;
            }
            case "device.report": {
                device.firebaseInstanceId = requiredText(params, "firebase_instance_id");
                device.versionName = params.path("version_name").asText(null);
                return json.createObjectNode().put("device_id", deviceId)
                        .put("firebase_instance_id", device.firebaseInstanceId)
                        .put("version_name", device.versionName);
            }
            case "issue.get": {
                Catalog.Issue issue = rpcIssue(params);
                if (params.has("title_id") && !params.path("title_id").isNull() && params.path("title_id").asInt() != issue.titleId) {
                    throw invalidParams("issue " + issue.id + " is not an issue of title " + params.path("title_id"));
                }
                return issue.fullJson(params.path("includes").asBoolean(false));
            }
            case "articles.get":
            case "articles.getWithDocument": {
                Catalog.Issue issue = rpcIssue(params);
                ArrayNode articles = json.createArrayNode();
                for (JsonNode id : params.path("article_ids")) {
                    Catalog.Article article = issue.article(id.asInt());
                    if (article == null) {
                        throw invalidParams("issue " + issue.id + " has no article " + id);
                    }
                    articles.add(article.toJson(params.path("return_data").asBoolean(false),
                            method.equals("articles.getWithDocument")));
                }
                return articles;
            }
            case "share.article": {
                Catalog.Issue issue = rpcIssue(params);
                Catalog.Article article = issue.article(params.path("article_id").asInt());
                if (article == null) {
                    throw invalidParams("issue " + issue.id + " has no article " + params.path("article_id"));
                }
                return json.createObjectNode().put("link", baseUrl + "/share/article/" + issue.id + "/" + article.id);
            }
            case "share.spread": {
                Catalog.Spread spread = catalog.spread(params.path("spread_id").asInt());
                if (spread == null) {
                    throw invalidParams("no spread " + params.path("spread_id"));
                }
                return json.createObjectNode().put("link", baseUrl + "/share/spread/" + spread.id);
            }
            case "bundle.token": {
                String bundleId = params.path("bundle_id").asText(null);
                Catalog.Issue issue = params.path("issue_id").isTextual() ? rpcIssue(params) : null;
                if (bundleId == null && issue == null) {
                    throw invalidParams("bundle_id or issue_id is required");
                }
                String bundle = bundleId != null ? bundleId : issue.id;
                return json.createObjectNode().put("bundle_id", bundle)
                        .put("token", Catalog.sha1(deviceId + "|" + bundle))
                        .put("expires_in_seconds", 3600);
            }
            case "titleGroups.get":
                return catalog.titleGroups;
            case "supportCode.request": {
                String code = Catalog.sha1(deviceId + "|" + params).substring(0, 8).toUpperCase();
                accounts.supportCodes.put(code, params);
                return json.createObjectNode().put("code", code);
            }
            case "purchase.validate":
                return validatePurchase(params);
            case "customStrings.get":
                return catalog.customStrings;
            default:
                throw new RpcError(-32601, "method not found: " + method, null);
        }
    }

    private Catalog.Issue rpcIssue(JsonNode params) {
        String issueId = requiredText(params, "issue_id");
        Catalog.Issue issue = catalog.issue(issueId);
        if (issue == null) {
            throw invalidParams("no issue " + issueId);
        }
        return issue;
    }

    private static String requiredText(JsonNode params, String name) {
        JsonNode value = params.path(name);
        if (value.isMissingNode() || value.isNull() || value.asText().isEmpty()) {
            throw invalidParams(name + " is required");
        }
        return value.asText();
    }

    /**
     * Each SKU must be an active in-app product of the configuration and the resource id a title one of them
     * covers. There is no store behind this stand-in, so a purchase is never confirmed: it answers "unpaid".
     */
    private JsonNode validatePurchase(JsonNode params) {
        Set<Integer> coveredTitles = new LinkedHashSet<>();
        for (JsonNode sku : params.path("skus")) {
            JsonNode product = null;
            for (JsonNode candidate : catalog.configuration().path("in_app_products")) {
                if (candidate.path("active").asBoolean() && candidate.path("product_name").asText().equals(sku.asText())) {
                    product = candidate;
                }
            }
            if (product == null) {
                throw new RpcError(-32002, "product not found", json.createObjectNode().put("product_id", sku.asText()));
            }
            product.path("title_ids").forEach(id -> coveredTitles.add(id.asInt()));
        }
        String resourceId = params.path("resource_id").asText("");
        if (!coveredTitles.contains(resourceId.matches("\\d+") ? Integer.parseInt(resourceId) : null)) {
            throw new RpcError(-32003, "resource id not valid", json.createObjectNode().put("resource_id", resourceId));
        }
        return json.createObjectNode().put("status", "unpaid").put("purchase_token", params.path("purchase_token").asText());
    }

    // endregion

    // region media and shared links

    private Reply media(String checksum) {
        Path file = catalog.mediaFile(checksum);
        if (file == null) {
            throw notFound("no media " + checksum);
        }
        try {
            return new Reply(200, Files.readAllBytes(file), "image/png");
        } catch (IOException e) {
            throw notFound("no media file for " + checksum);
        }
    }

    /** The page a shared link opens: an article's headline and excerpt, or a spread's page images. */
    private Reply sharedPage(String[] parts) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        if (parts.length == 3 && parts[0].equals("article") && catalog.issue(parts[1]) != null
                && parts[2].matches("\\d+") && catalog.issue(parts[1]).article(Integer.parseInt(parts[2])) != null) {
            Catalog.Article article = catalog.issue(parts[1]).article(Integer.parseInt(parts[2]));
            html.append("<h1>").append(Catalog.escape(article.headline)).append("</h1><p>")
                    .append(Catalog.escape(article.excerpt)).append("</p>");
        } else if (parts.length == 2 && parts[0].equals("spread") && parts[1].matches("\\d+")
                && catalog.spread(Integer.parseInt(parts[1])) != null) {
            Catalog.Spread spread = catalog.spread(Integer.parseInt(parts[1]));
            for (int page : spread.pages) {
                html.append("<img alt=\"page ").append(page).append("\" src=\"")
                        .append(spread.issue.pageMedia(page).url()).append("\">");
            }
        } else {
            throw notFound("nothing shared under this link");
        }
        return new Reply(200, html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8),
                "text/html; charset=utf-8");
    }

    // endregion
}
