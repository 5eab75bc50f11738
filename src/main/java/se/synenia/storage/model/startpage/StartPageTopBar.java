package se.synenia.storage.model.startpage;

/**
 * The stored start page top bar.
 */
public class StartPageTopBar {
    public String backgroundColor;
    public String image;
    public boolean backgroundRevealOnScroll;
    public String textColor;
    public boolean hidden;
}
