/*
 * A mutable holder for the settings of the latest-issue header, filled through setters or, for
 * three fields, by direct assignment. Every field starts as null or false, and nothing is checked
 * when a value is set, so readers must handle missing values. equals and hashCode cover all
 * thirteen fields, so two objects built from the same settings compare equal.
 */
package se.synenia.domain.model;

import java.util.List;
import java.util.Objects;

/**
 * Settings of the start page header that shows the latest issue of some titles. Written in Java
 * because Kotlin callers use the setters by name.
 */
public class LatestIssueParams {

    private String mHeader;
    private String mSubheader;
    /**
     * Keeps the caller's list reference as given, so later changes to that list show here and
     * change the results of equals and hashCode.
     */
    private List<Integer> mTitles;
    private String mIssueId;
    private String mLogotype;
    private String mBackgroundColor;
    private String mDescriptionBackgroundColor;
    private String mPrimaryTextColor;
    /**
     * This field has a setter but no getter, so readers use the public field directly.
     */
    public String mSecondaryTextColor;
    private String mButtonBackroundColor;
    private String mButtonTextColor;
    /**
     * buttonText and showIssueDownloadButton are public fields with no accessors, and they stay
     * null and false until assigned.
     */
    public String buttonText;
    public boolean showIssueDownloadButton;

    public String getHeader() {
        return mHeader;
    }

    public void setHeader(String header) {
        mHeader = header;
    }

    public String getSubheader() {
        return mSubheader;
    }

    public void setSubheader(String subheader) {
        mSubheader = subheader;
    }

    public List<Integer> getTitles() {
        return mTitles;
    }

    /**
     * Null is accepted and kept, and getTitles then returns null.
     */
    public void setTitles(List<Integer> titles) {
        mTitles = titles;
    }

    public String getIssueId() {
        return mIssueId;
    }

    public void setIssueId(String issueId) {
        mIssueId = issueId;
    }

    public String getLogotype() {
        return mLogotype;
    }

    public void setLogotype(String logotype) {
        mLogotype = logotype;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public String getDescriptionBackgroundColor() {
        return mDescriptionBackgroundColor;
    }

    public void setDescriptionBackgroundColor(String descriptionBackgroundColor) {
        mDescriptionBackgroundColor = descriptionBackgroundColor;
    }

    public String getPrimaryTextColor() {
        return mPrimaryTextColor;
    }

    public void setPrimaryTextColor(String primaryTextColor) {
        mPrimaryTextColor = primaryTextColor;
    }

    public void setSecondaryTextColor(String secondaryTextColor) {
        mSecondaryTextColor = secondaryTextColor;
    }

    public String getButtonBackroundColor() {
        return mButtonBackroundColor;
    }

    public void setButtonBackroundColor(String buttonBackroundColor) {
        mButtonBackroundColor = buttonBackroundColor;
    }

    public String getButtonTextColor() {
        return mButtonTextColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        mButtonTextColor = buttonTextColor;
    }

    /**
     * A subclass instance never equals a LatestIssueParams, because the two classes must match
     * exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LatestIssueParams that = (LatestIssueParams) o;
        // Compares the boolean first and then each object field with a null-safe check. Titles
        // compare element by element in order, so [1, 2] and [2, 1] are not equal.
        return showIssueDownloadButton == that.showIssueDownloadButton
                && Objects.equals(mHeader, that.mHeader)
                && Objects.equals(mSubheader, that.mSubheader)
                && Objects.equals(mTitles, that.mTitles)
                && Objects.equals(mIssueId, that.mIssueId)
                && Objects.equals(mLogotype, that.mLogotype)
                && Objects.equals(mBackgroundColor, that.mBackgroundColor)
                && Objects.equals(mDescriptionBackgroundColor, that.mDescriptionBackgroundColor)
                && Objects.equals(mPrimaryTextColor, that.mPrimaryTextColor)
                && Objects.equals(mSecondaryTextColor, that.mSecondaryTextColor)
                && Objects.equals(mButtonBackroundColor, that.mButtonBackroundColor)
                && Objects.equals(mButtonTextColor, that.mButtonTextColor)
                && Objects.equals(buttonText, that.buttonText);
    }

    @Override
    public int hashCode() {
        // Built from the same thirteen fields as equals, so equal objects always have equal
        // hashes. Changing any field after the object is used as a hash key changes its hash.
        return Objects.hash(mHeader, mSubheader, mTitles, mIssueId, mLogotype, mBackgroundColor,
                mDescriptionBackgroundColor, mPrimaryTextColor, mSecondaryTextColor,
                mButtonBackroundColor, mButtonTextColor, buttonText, showIssueDownloadButton);
    }
}
