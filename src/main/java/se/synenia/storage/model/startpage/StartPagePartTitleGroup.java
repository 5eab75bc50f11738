package se.synenia.storage.model.startpage;

/**
 * A stored title group part with its id.
 */
public class StartPagePartTitleGroup extends StartPagePart {
    public int id;
    public TitleGroupStartPageComponentParams params;
}
