/*
 * A plain mutable holder for a single-issue part: title ids, an issue id, header texts, colours,
 * and a download-button flag that is false by default.
 */
package se.synenia.storage.model.startpage;

import java.util.List;

/**
 * The stored parameters of a single-issue part.
 */
public class SingleIssueStartPageComponentParams {
    public List<Integer> titles;
    public String issueId;
    public String header;
    public String subHeader;
    public String backgroundColor;
    public String textColorHeader;
    public String textColorSubheader;
    public String textColorBody;
    public String buttonColor;
    public boolean showIssueDownloadButton;
}
