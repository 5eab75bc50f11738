/*
 * Holds the stored parameters of a latest-issue header part. Most fields are private and are
 * written through one setter each. buttonText and showIssueDownloadButton are public fields
 * instead and have no setter.
 */
package se.synenia.storage.model.appconfig;

import java.util.List;

/**
 * The stored parameters of a latest-issue header part.
 */
public class LatestIssueParams {
    /**
     * Private, and written only through setHeader; the class has no getters.
     */
    private String header;
    private String subheader;
    private List<Integer> titles;
    private String issueId;
    private String logotype;
    private String backgroundColor;
    private String descriptionBackgroundColor;
    private String primaryTextColor;
    private String secondaryTextColor;
    private String buttonBackroundColor;
    private String buttonTextColor;
    /**
     * Public and without a setter, unlike the private fields above it.
     */
    public String buttonText;
    /**
     * False until set.
     */
    public boolean showIssueDownloadButton;

    /**
     * Each setter stores the value as given, including null, with no check.
     */
    public void setHeader(String header) {
        this.header = header;
    }

    public void setSubheader(String subheader) {
        this.subheader = subheader;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setTitles(List<Integer> titles) {
        this.titles = titles;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setLogotype(String logotype) {
        this.logotype = logotype;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDescriptionBackgroundColor(String descriptionBackgroundColor) {
        this.descriptionBackgroundColor = descriptionBackgroundColor;
    }

    public void setPrimaryTextColor(String primaryTextColor) {
        this.primaryTextColor = primaryTextColor;
    }

    public void setSecondaryTextColor(String secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
    }

    public void setButtonBackroundColor(String buttonBackroundColor) {
        this.buttonBackroundColor = buttonBackroundColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }
}
