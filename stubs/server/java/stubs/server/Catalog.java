/*
 * The content server stand-in's catalogue: titles, issues (pages, spreads, sections, articles, media), title groups,
 * interstitial ads, templates and the app configuration, read from the data files in stubs/server/data, and the
 * queries the endpoints answer from them. Issue dates are given in the data as days before the day the server
 * started, so "latest", "carousel" and "backflashes" always have something to show.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Catalog {

    static final Comparator<Issue> NEWEST_FIRST =
            Comparator.comparing((Issue issue) -> issue.publicationDate).reversed().thenComparing(issue -> issue.id);

    final ObjectMapper json;
    final LocalDate today;
    private final Path dataDir;
    private final String baseUrl;
    final List<ObjectNode> titles = new ArrayList<>();
    final List<Issue> issues = new ArrayList<>();
    private final Map<String, Issue> issuesById = new HashMap<>();
    private final Map<Integer, Spread> spreadsById = new HashMap<>();
    /** Media checksum -> placeholder file under data/media. */
    private final Map<String, String> mediaFiles = new HashMap<>();
    private final JsonNode configuration;
    final JsonNode titleGroups;
    private final JsonNode ads;
    private final JsonNode templates;
    final JsonNode customStrings;

    Catalog(ObjectMapper json, Path dataDir, String baseUrl, LocalDate today) throws IOException {
        this.json = json;
        this.dataDir = dataDir;
        this.baseUrl = baseUrl;
        this.today = today;
        for (JsonNode title : read("titles.json")) {
            titles.add((ObjectNode) title);
        }
        titleGroups = read("title-groups.json");
        ads = read("interstitial-ads.json");
        templates = read("templates.json");
        customStrings = byKey(read("custom-strings.json"));
        configuration = withBaseUrl(read("configuration.json"));
        // the start page's banner image
        mediaFiles.put("banner", "banner.png");
        int ordinal = 0;
        for (JsonNode node : read("issues.json")) {
            Issue issue = new Issue(node, ++ordinal);
            issues.add(issue);
            issuesById.put(issue.id, issue);
        }
    }

    JsonNode read(String file) throws IOException {
        return json.readTree(dataDir.resolve(file).toFile());
    }

    /** The publisher's texts, kept by language in the data file, in the app's shape: key -> {language: text}. */
    private ObjectNode byKey(JsonNode byLanguage) {
        ObjectNode byKey = json.createObjectNode();
        byLanguage.fields().forEachRemaining(language -> language.getValue().fields().forEachRemaining(text ->
                byKey.with(text.getKey()).set(language.getKey(), text.getValue())));
        return byKey;
    }

    /** The configuration with "${base}" in its texts replaced by this server's address. */
    JsonNode configuration() {
        return configuration;
    }

    private JsonNode withBaseUrl(JsonNode node) {
        if (node.isTextual()) {
            return new TextNode(node.asText().replace("${base}", baseUrl));
        }
        if (node.isObject()) {
            ObjectNode copy = json.createObjectNode();
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                copy.set(field.getKey(), withBaseUrl(field.getValue()));
            }
            return copy;
        }
        if (node.isArray()) {
            ArrayNode copy = json.createArrayNode();
            node.forEach(element -> copy.add(withBaseUrl(element)));
            return copy;
        }
        return node;
    }

    // region look-ups

    ObjectNode title(int titleId) {
        for (ObjectNode title : titles) {
            if (title.path("id").asInt() == titleId) {
                return title;
            }
        }
        return null;
    }

    Issue issue(String issueId) {
        return issuesById.get(issueId);
    }

    Spread spread(int spreadId) {
        return spreadsById.get(spreadId);
    }

    /** The placeholder file served for a media checksum, or null for an unknown one. */
    Path mediaFile(String checksum) {
        String file = mediaFiles.get(checksum);
        return file == null ? null : dataDir.resolve("media").resolve(file);
    }

    List<Issue> issuesWhere(Predicate<Issue> filter) {
        return issues.stream().filter(filter).sorted(NEWEST_FIRST).collect(Collectors.toList());
    }

    List<JsonNode> adsOfTitle(int titleId) {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode ad : ads) {
            if (containsInt(ad.path("title_ids"), titleId)) {
                result.add(ad);
            }
        }
        return result;
    }

    List<JsonNode> templatesOfTitle(int titleId, Collection<String> names) {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode template : templates) {
            if (containsInt(template.path("title_ids"), titleId)
                    && (names.isEmpty() || names.contains(template.path("name").asText()))) {
                result.add(template);
            }
        }
        return result;
    }

    static boolean containsInt(JsonNode array, int value) {
        for (JsonNode element : array) {
            if (element.asInt() == value) {
                return true;
            }
        }
        return false;
    }

    // endregion

    // region search

    /**
     * Articles whose headline, excerpt or text hold every word of the query (case-insensitive), in issues of the
     * given titles (all searchable titles when none are given) published within the dates, newest issue first.
     */
    List<Article> search(String text, Set<Integer> titleIds, LocalDate from, LocalDate to) {
        List<String> words = words(text);
        List<Article> hits = new ArrayList<>();
        for (Issue issue : issuesWhere(issue -> inTitles(issue, titleIds) && within(issue, from, to))) {
            if (titleIds.isEmpty() && !title(issue.titleId).path("is_user_searchable").asBoolean()) {
                continue;
            }
            for (Article article : issue.articles) {
                if (article.matchedWords(words).size() == words.size()) {
                    hits.add(article);
                }
            }
        }
        return hits;
    }

    static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : (text == null ? "" : text).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    static boolean inTitles(Issue issue, Set<Integer> titleIds) {
        return titleIds.isEmpty() || titleIds.contains(issue.titleId);
    }

    static boolean within(Issue issue, LocalDate from, LocalDate to) {
        return (from == null || !issue.publicationDate.isBefore(from)) && (to == null || !issue.publicationDate.isAfter(to));
    }

    ObjectNode searchEntry(Article article, List<String> words) {
        Issue issue = article.issue;
        Spread spread = issue.spreadOfPage(article.page);
        ObjectNode entry = json.createObjectNode();
        entry.put("description", title(issue.titleId).path("name").asText() + ", " + issue.publicationDate);
        entry.put("excerpt", article.excerpt);
        entry.put("headline", article.headline);
        entry.put("type", "article");
        ObjectNode issueNode = entry.putObject("issue");
        issueNode.put("id", issue.id);
        issueNode.put("publication_date", issue.publicationDate.toString());
        issueNode.put("default_view", "replica");
        ObjectNode section = entry.putObject("section");
        section.put("id", article.section.id);
        section.put("name", article.section.name);
        ObjectNode replica = entry.putObject("replica");
        replica.put("spread_id", spread.id);
        replica.put("spread_no", spread.number);
        replica.put("page_no", article.page);
        ObjectNode articleNode = entry.putObject("article");
        articleNode.put("id", article.id);
        articleNode.put("article_version_id", article.id * 10 + 1);
        articleNode.put("spread_no", spread.number);
        articleNode.put("page_no", article.page);
        ArrayNode authors = articleNode.putArray("authors");
        article.authors.forEach(authors::add);
        ObjectNode title = entry.putObject("title");
        title.put("id", issue.titleId);
        title.put("name", title(issue.titleId).path("name").asText());
        // One box per query word the article holds: the article's place on its page, as fractions of the page.
        ArrayNode hitBoxes = entry.putArray("hit_boxes");
        for (String word : article.matchedWords(words)) {
            ObjectNode box = hitBoxes.addObject();
            box.put("type", "word");
            box.put("word", word);
            box.put("left", 0.05);
            box.put("top", article.boxTop());
            box.put("width", 0.9);
            box.put("height", 0.3);
        }
        ObjectNode media = entry.putObject("media");
        Media page = issue.pageMedia(article.page);
        media.put("checksum", page.checksum);
        media.put("thumbnail_url", page.thumbnailUrl());
        media.put("url", page.url());
        return entry;
    }

    // endregion

    // region model

    /** A media file of an issue; the checksum is derived from the issue and the page. */
    final class Media {
        final String checksum;
        final String thumbnailChecksum;

        Media(String key, String file) {
            checksum = sha1(key);
            thumbnailChecksum = sha1(key + "/thumbnail");
            mediaFiles.put(checksum, file);
            mediaFiles.put(thumbnailChecksum, "thumbnail.png");
        }

        String url() {
            return baseUrl + "/media/" + checksum;
        }

        String thumbnailUrl() {
            return baseUrl + "/media/" + thumbnailChecksum;
        }

        ObjectNode toJson() {
            ObjectNode node = json.createObjectNode();
            node.put("checksum", checksum);
            node.put("thumbnail_url", thumbnailUrl());
            node.put("url", url());
            node.put("thumbnail_checksum", thumbnailChecksum);
            node.put("size", size(mediaFiles.get(checksum)));
            return node;
        }
    }

    private long size(String file) {
        try {
            return Files.size(dataDir.resolve("media").resolve(file));
        } catch (IOException e) {
            return 0;
        }
    }

    final class Issue {
        final String id;
        final int titleId;
        final String name;
        final String slug;
        final LocalDate publicationDate;
        final String access;
        final String description;
        final List<String> parts = new ArrayList<>();
        final List<String> insertIssueIds = new ArrayList<>();
        final List<String> mainIssueIds = new ArrayList<>();
        final List<Media> pages = new ArrayList<>();
        final List<Spread> spreads = new ArrayList<>();
        final Map<String, Section> sections = new LinkedHashMap<>();
        final List<Article> articles = new ArrayList<>();

        Issue(JsonNode node, int ordinal) {
            id = node.path("id").asText();
            titleId = node.path("title_id").asInt();
            name = node.path("name").asText();
            publicationDate = today.minusDays(node.path("days_ago").asInt());
            slug = title(titleId).path("slug").asText() + "-" + publicationDate;
            access = node.path("access").asText("free");
            description = node.path("description").asText(null);
            node.path("parts").forEach(part -> parts.add(part.asText()));
            node.path("insert_issue_ids").forEach(insert -> insertIssueIds.add(insert.asText()));
            node.path("main_issue_ids").forEach(main -> mainIssueIds.add(main.asText()));
            int pageCount = node.path("page_count").asInt();
            for (int page = 1; page <= pageCount; page++) {
                pages.add(new Media(id + "/page/" + page, "page.png"));
            }
            // Page 1 alone, then facing pages 2-3, 4-5, ..., and a last even page alone.
            int spreadNumber = 0;
            for (int first = 1; first <= pageCount; first = first == 1 ? 2 : first + 2) {
                List<Integer> spreadPages = new ArrayList<>();
                spreadPages.add(first);
                if (first > 1 && first < pageCount) {
                    spreadPages.add(first + 1);
                }
                Spread spread = new Spread(ordinal * 100 + ++spreadNumber, spreadNumber, this, spreadPages);
                spreads.add(spread);
                spreadsById.put(spread.id, spread);
            }
            for (JsonNode articleNode : node.path("articles")) {
                String sectionName = articleNode.path("section").asText();
                Section section = sections.computeIfAbsent(sectionName,
                        name -> new Section(ordinal * 100 + sections.size() + 1, name));
                Article article = new Article(articleNode, this, section);
                section.articles.add(article);
                articles.add(article);
            }
        }

        String lastModified() {
            return DateTimeFormatter.ISO_INSTANT.format(publicationDate.atTime(4, 0).toInstant(ZoneOffset.UTC));
        }

        Media pageMedia(int page) {
            return pages.get(page - 1);
        }

        Spread spreadOfPage(int page) {
            for (Spread spread : spreads) {
                if (spread.pages.contains(page)) {
                    return spread;
                }
            }
            throw new IllegalStateException("page " + page + " of " + id);
        }

        Article article(int articleId) {
            for (Article article : articles) {
                if (article.id == articleId) {
                    return article;
                }
            }
            return null;
        }

        boolean isFree() {
            return "free".equals(access);
        }

        /** The issue as the issue lists give it (IssueTO). */
        ObjectNode summaryJson() {
            ObjectNode node = json.createObjectNode();
            node.put("id", id);
            node.put("title_id", titleId);
            node.put("name", name);
            node.put("slug", slug);
            node.put("publication_date", publicationDate.toString());
            node.put("last_modified", lastModified());
            node.set("thumbnail", pages.get(0).toJson());
            ArrayNode partsNode = node.putArray("parts");
            parts.forEach(partsNode::add);
            node.set("main_issues", references(mainIssueIds));
            node.set("insert_issues", references(insertIssueIds));
            return node;
        }

        private ArrayNode references(List<String> issueIds) {
            ArrayNode array = json.createArrayNode();
            for (String issueId : issueIds) {
                Issue other = issue(issueId);
                ObjectNode reference = array.addObject();
                reference.put("id", other.id);
                reference.put("title_id", other.titleId);
                reference.put("name", other.name);
                reference.put("publication_date", other.publicationDate.toString());
            }
            return array;
        }

        /** The complete issue JSON the reader opens; insert issues are listed only when asked for. */
        ObjectNode fullJson(boolean includeInserts) {
            ObjectNode node = json.createObjectNode();
            node.put("id", id);
            node.put("title_id", titleId);
            node.put("name", name);
            node.put("slug", slug);
            node.put("publication_date", publicationDate.toString());
            node.put("last_modified", lastModified());
            ArrayNode spreadsNode = node.putArray("replica_spreads");
            for (Spread spread : spreads) {
                ObjectNode spreadNode = spreadsNode.addObject();
                spreadNode.put("id", spread.id);
                spreadNode.put("part_slug", parts.isEmpty() ? "main" : parts.get(0));
                ArrayNode pagesNode = spreadNode.putArray("pages");
                for (int page : spread.pages) {
                    ObjectNode pageNode = pagesNode.addObject();
                    pageNode.put("page_number", page);
                    pageNode.putArray("media").add(pageMedia(page).toJson());
                }
            }
            ArrayNode sectionsNode = node.putArray("sections");
            for (Section section : sections.values()) {
                ObjectNode sectionNode = sectionsNode.addObject();
                sectionNode.put("id", section.id);
                sectionNode.put("name", section.name);
                sectionNode.put("slug", section.slug());
                ArrayNode ids = sectionNode.putArray("article_ids");
                section.articles.forEach(article -> ids.add(article.id));
                sectionNode.putArray("media").add(pageMedia(section.articles.get(0).page).toJson());
            }
            ArrayNode articlesNode = node.putArray("articles");
            articles.forEach(article -> articlesNode.add(article.toJson(false, false)));
            ArrayNode inserts = node.putArray("insert_issues");
            if (includeInserts) {
                for (String insertId : insertIssueIds) {
                    ObjectNode insert = inserts.addObject();
                    insert.put("title_id", issue(insertId).titleId);
                    insert.put("issue_id", insertId);
                }
            }
            return node;
        }
    }

    static final class Spread {
        final int id;
        final int number;
        final Issue issue;
        final List<Integer> pages;

        Spread(int id, int number, Issue issue, List<Integer> pages) {
            this.id = id;
            this.number = number;
            this.issue = issue;
            this.pages = pages;
        }
    }

    static final class Section {
        final int id;
        final String name;
        final List<Article> articles = new ArrayList<>();

        Section(int id, String name) {
            this.id = id;
            this.name = name;
        }

        String slug() {
            return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
        }
    }

    final class Article {
        final int id;
        final Issue issue;
        final Section section;
        final int page;
        final String headline;
        final String excerpt;
        final String text;
        final List<String> authors = new ArrayList<>();

        Article(JsonNode node, Issue issue, Section section) {
            this.id = node.path("id").asInt();
            this.issue = issue;
            this.section = section;
            this.page = node.path("page").asInt(1);
            this.headline = node.path("headline").asText();
            this.excerpt = node.path("excerpt").asText();
            this.text = node.path("text").asText();
            node.path("authors").forEach(author -> authors.add(author.asText()));
        }

        /** The query words found in the headline, excerpt or text. */
        List<String> matchedWords(List<String> queryWords) {
            List<String> own = words(headline + " " + excerpt + " " + text);
            return queryWords.stream().filter(own::contains).distinct().collect(Collectors.toList());
        }

        /** Where the article sits on its page: the articles of one page are stacked top to bottom. */
        double boxTop() {
            long above = issue.articles.stream().filter(other -> other.page == page && other.id < id).count();
            return Math.min(0.05 + above * 0.32, 0.65);
        }

        String slug() {
            return headline.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
        }

        /** The article as the issue JSON and articles.get give it; data and document only when asked for. */
        ObjectNode toJson(boolean withData, boolean withDocument) {
            ObjectNode node = json.createObjectNode();
            node.put("id", id);
            node.putNull("parent_id");
            node.put("name", headline);
            node.put("external_id", issue.id + "-" + id);
            node.put("slug", slug());
            node.put("section_slug", section.slug());
            node.put("is_short", text.length() < 80);
            node.putArray("media").add(issue.pageMedia(page).toJson());
            if (withData) {
                ObjectNode data = node.putObject("data");
                data.put("headline", headline);
                data.put("excerpt", excerpt);
                data.put("body", text);
                ArrayNode authorsNode = data.putArray("authors");
                authors.forEach(authorsNode::add);
            }
            if (withDocument) {
                node.put("document", document());
            }
            return node;
        }

        /** The article rendered into the "article" template of its title. */
        String document() {
            String body = "<h1>" + escape(headline) + "</h1><p class=\"excerpt\">" + escape(excerpt) + "</p><p>"
                    + escape(text) + "</p><p class=\"byline\">" + escape(String.join(", ", authors)) + "</p>";
            List<JsonNode> articleTemplates = templatesOfTitle(issue.titleId, List.of("article"));
            String html = articleTemplates.isEmpty() ? "{{body}}" : articleTemplates.get(0).path("html").asText();
            return html.replace("{{body}}", body);
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion
}
