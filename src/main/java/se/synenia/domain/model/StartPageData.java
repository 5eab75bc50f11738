/*
 * Holds the start page's look as a mutable bean: three colours and a background image as strings,
 * a top bar and the layout of parts. Every field starts null and changes only through its setter.
 * Equality and hash cover all six fields. The nested top bar and layout compare by their own
 * field-based equals, so two pages with equal parts lists are equal.
 */
package se.synenia.domain.model;

import java.util.Objects;

import se.synenia.domain.model.startpage.StartPageTopBar;

/**
 * Look and layout of the start page. Written in Java because Kotlin callers use the setters by
 * name.
 */
public class StartPageData {

    private String backgroundColor;
    private String primaryColor;
    private String secondaryColor;
    private String backgroundImage;
    private StartPageTopBar topBar;
    private StartPageLayout layout;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public StartPageTopBar getTopBar() {
        return topBar;
    }

    public void setTopBar(StartPageTopBar topBar) {
        this.topBar = topBar;
    }

    public StartPageLayout getLayout() {
        return layout;
    }

    public void setLayout(StartPageLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass is used rather than instanceof, so an instance of a subclass never equals a
        // StartPageData.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StartPageData that = (StartPageData) o;
        return Objects.equals(backgroundColor, that.backgroundColor)
                && Objects.equals(primaryColor, that.primaryColor)
                && Objects.equals(secondaryColor, that.secondaryColor)
                && Objects.equals(backgroundImage, that.backgroundImage)
                && Objects.equals(topBar, that.topBar)
                && Objects.equals(layout, that.layout);
    }

    @Override
    public int hashCode() {
        // The hash reads mutable fields, so changing one while the object is a key in a hash-based
        // collection makes it unfindable there.
        return Objects.hash(backgroundColor, primaryColor, secondaryColor, backgroundImage, topBar,
                layout);
    }
}
