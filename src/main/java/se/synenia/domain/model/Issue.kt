package se.synenia.domain.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * A complete issue as read from the issue JSON: replica spreads, sections, articles and the
 * issues inserted into it. Dates are read as ISO-8601 text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Issue @JsonCreator constructor(
    @JsonProperty("id") val id: String?,
    @JsonProperty("title_id") var titleId: Int,
    @JsonProperty("name") val name: String?,
    @JsonProperty("slug") val slug: String?,
    @JsonProperty("publication_date") publicationDate: String?,
    @JsonProperty("last_modified") lastModified: String?,
    @JsonProperty("replica_spreads") replicaSpreads: List<ReplicaSpread>?,
    @JsonProperty("sections") sections: List<Section>?,
    @JsonProperty("articles") articles: List<Article>?,
    @JsonProperty("insert_issues") insertIssues: List<InsertIssue>?,
) {
    val publicationDate: LocalDate? = publicationDate?.let { LocalDate.parse(it) }

    val lastModified: DateTime? = lastModified?.let { DateTime.parse(it) }

    val replicaSpreads: List<ReplicaSpread> = replicaSpreads.orEmpty()

    val insertIssues: List<InsertIssue> = insertIssues.orEmpty()

    /** The inserted issues once fetched; empty until then. */
    @JsonIgnore
    var insertedIssues: List<Issue> = emptyList()

    val identifier: IssueIdentifier
        get() = IssueIdentifier(titleId, id)

    /** Child articles keyed by the id of their parent article. */
    val articleChildrenMap: Map<Int, List<Article>> = articles.orEmpty()
        .filter { it.parentId != null }
        .groupBy { it.parentId!! }

    /** Each section front followed by the top-level articles of that section. */
    private val pages: List<Page> = run {
        val articlesById = articles.orEmpty().associateBy { it.id }
        sections.orEmpty().flatMap { section ->
            listOf(Page(section = section)) + section.articleIds
                .mapNotNull { articlesById[it] }
                .filter { it.parentId == null }
                .map { Page(article = it) }
        }
    }

    val pageCount: Int
        get() = pages.size

    fun getPageByPosition(position: Int): Page = pages[position]

    private val articlesById: Map<Int, Article> = articles.orEmpty().associateBy { it.id }

    /** Keeps the fetched documents, by article id, on this issue's articles. */
    fun keepDocuments(documents: Map<Int, String?>) = documents.forEach { (id, document) -> articlesById[id]?.document = document }

    /** Position of the spread in this issue, or -1 when it is not one of this issue's spreads. */
    fun getReplicaSpreadPosition(spread: ReplicaSpread): Int = replicaSpreads.indexOf(spread)

    fun getReplicaSpreadByPage(page: ReplicaPage): ReplicaSpread? =
        replicaSpreads.firstOrNull { page in it.pages }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Section @JsonCreator constructor(
        @JsonProperty("id") val id: Int,
        @JsonProperty("article_ids") articleIds: List<Int>?,
        @JsonProperty("media") media: List<Media>?,
    ) {
        val articleIds: List<Int> = articleIds.orEmpty()

        val media: List<Media> = media.orEmpty()
    }
}
