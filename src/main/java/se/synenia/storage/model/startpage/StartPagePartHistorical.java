package se.synenia.storage.model.startpage;

/**
 * A stored historical issues part.
 */
public class StartPagePartHistorical extends StartPagePart {
    public CarouselStartPageComponentParams params;
}
