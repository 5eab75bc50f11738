package se.synenia.storage.model.startpage;

/**
 * A stored empty part.
 */
public class StartPagePartEmpty extends StartPagePart {
    public CarouselStartPageComponentParams params;
}
