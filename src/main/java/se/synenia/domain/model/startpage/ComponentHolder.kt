package se.synenia.domain.model.startpage

/** A title group's child component: a part name and that part's raw params, as sent by the server. */
data class ComponentHolder(
    @JvmField var name: String = "",
    @JvmField var params: Map<String, Any?> = emptyMap(),
)
