package unnamed

import se.synenia.domain.model.startpage.CarouselStartPageComponentParams
import se.synenia.prenlyapi.api.model.startpage.CarouselParams

/** The domain params of a carousel-like start page part. */
fun CarouselParams.convert(): CarouselStartPageComponentParams =
    CarouselStartPageComponentParams(titles = titles, header = header)
