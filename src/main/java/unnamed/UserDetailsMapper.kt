package unnamed

import io.reactivex.functions.Function
import se.synenia.prenlyapi.api.model.MeTO

/**
 * Stores the me answer (user, global event data, favourites) through [repository]: the
 * DispatchAdapter branch of this [kind].
 */
internal class UserDetailsMapper(private val repository: ApiRepository, private val kind: Int) : Function<MeTO, Any> {
    override fun apply(response: MeTO): Any = DispatchAdapter(repository, kind).transform(response)
}
