package se.synenia.storage.model.startpage;

/**
 * A stored text part.
 */
public class StartPagePartText extends StartPagePart {
    public TextStartPageComponentParams params;
}
