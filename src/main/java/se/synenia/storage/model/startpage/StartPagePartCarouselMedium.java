package se.synenia.storage.model.startpage;

/**
 * A stored medium carousel part.
 */
public class StartPagePartCarouselMedium extends StartPagePart {
    public CarouselStartPageComponentParams params;
}
