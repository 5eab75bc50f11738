package se.synenia.storage.model.startpage;

/**
 * A stored carousel part with its id.
 */
public class StartPagePartCarousel extends StartPagePart {
    public CarouselStartPageComponentParams params;
    public int id;
}
