/*
 * Text entry, built by StartPagePart.fromName for the name "text".
 */
package se.synenia.domain.model.startpage

data class StartPagePartText(
    @JvmField var params: TextStartPageComponentParams = TextStartPageComponentParams(),
) : StartPagePart()
