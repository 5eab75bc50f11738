/*
 * Title group entry with a numeric id; fromName never builds one.
 */
package se.synenia.domain.model.startpage

data class StartPagePartTitleGroup(
    @JvmField var id: Int = 0,
    @JvmField var params: TitleGroupStartPageComponentParams = TitleGroupStartPageComponentParams(),
) : StartPagePart()
