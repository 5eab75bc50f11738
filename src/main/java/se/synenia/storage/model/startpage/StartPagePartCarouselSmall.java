package se.synenia.storage.model.startpage;

/**
 * A stored small carousel part.
 */
public class StartPagePartCarouselSmall extends StartPagePart {
    public CarouselStartPageComponentParams params;
}
