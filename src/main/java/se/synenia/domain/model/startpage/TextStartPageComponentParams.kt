/*
 * Text part settings: header and body text, plus colours for the background, header, body and
 * separator. All of them are nullable and null by default.
 */
package se.synenia.domain.model.startpage

data class TextStartPageComponentParams(
    @JvmField var header: String? = null,
    @JvmField var body: String? = null,
    @JvmField var backgroundColor: String? = null,
    @JvmField var textColorHeader: String? = null,
    @JvmField var textColorBody: String? = null,
    @JvmField var separatorColor: String? = null,
)
