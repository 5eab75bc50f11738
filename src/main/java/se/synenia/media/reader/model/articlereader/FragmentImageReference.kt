package se.synenia.media.reader.model.articlereader

import se.synenia.domain.model.Media

/**
 * An image of an article fragment refers to one medium.
 */
object FragmentImageReference {

    /**
     * As a media list, the referred medium is the only entry, at index 0.
     */
    @JvmStatic
    fun getMediaByIndex(media: Media, index: Int): Media? = if (index == 0) media else null
}
