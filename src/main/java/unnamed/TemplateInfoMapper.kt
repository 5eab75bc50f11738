package unnamed

import io.reactivex.functions.Function
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.TemplateInfo
import se.synenia.prenlyapi.api.model.TemplateResponseTO

/**
 * Maps the templates answer to TemplateInfo of the issue's title: the MultiCallback2 branch of
 * this [kind].
 */
internal class TemplateInfoMapper(private val identifier: IssueIdentifier, private val kind: Int) : Function<TemplateResponseTO, List<TemplateInfo>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(response: TemplateResponseTO): List<TemplateInfo> =
        MultiCallback2(identifier, kind).apply(response) as List<TemplateInfo>
}
