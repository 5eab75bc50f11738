/*
 * Holds the stored start page: four colour and image strings, a StartPageTopBar, and a
 * StartPageLayout with the ordered parts. Each field is private with only a setter, which stores
 * the value as given.
 */
package se.synenia.storage.model.appconfig;

import se.synenia.storage.model.startpage.StartPageTopBar;

/**
 * The stored start page: its colours, background image, top bar and layout.
 */
public class StartPageData {
    private String backgroundColor;
    private String primaryColor;
    private String secondaryColor;
    private String backgroundImage;
    private StartPageTopBar topBar;
    private StartPageLayout layout;

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * The top bar and layout are kept by reference, so later changes to those objects show here.
     */
    public void setTopBar(StartPageTopBar topBar) {
        this.topBar = topBar;
    }

    public void setLayout(StartPageLayout layout) {
        this.layout = layout;
    }
}
