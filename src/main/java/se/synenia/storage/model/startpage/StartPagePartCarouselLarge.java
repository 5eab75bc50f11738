package se.synenia.storage.model.startpage;

/**
 * A stored large carousel part.
 */
public class StartPagePartCarouselLarge extends StartPagePart {
    public CarouselStartPageComponentParams params;
}
