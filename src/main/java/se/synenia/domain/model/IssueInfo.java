package se.synenia.domain.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Summary of an issue as listed by the server, plus its local state (read, offline, download
 * date). Written in Java so that Kotlin callers see getDownloadedDate() and getInsertIssues() with
 * platform nullability: both are null for many issues, and callers check that themselves.
 */
public class IssueInfo {

    private final String id;
    private final int readState;
    private final int titleId;
    private final String name;
    private final String slug;
    private final LocalDate publicationDate;
    private final DateTime lastModified;
    private final Media thumbnail;
    private final List<String> parts;
    private final List<IssueData> mainIssues;
    private final List<IssueData> insertIssues;
    private boolean availableOffline;
    private DateTime downloadedDate;

    /**
     * @param readState 0 while unread; any other value means the issue has been read.
     */
    public IssueInfo(String id, int readState, int titleId, String name, String slug,
                     LocalDate publicationDate, DateTime lastModified, Media thumbnail,
                     List<String> parts, List<IssueData> mainIssues, List<IssueData> insertIssues) {
        this.id = id;
        this.readState = readState;
        this.titleId = titleId;
        this.name = name;
        this.slug = slug;
        this.publicationDate = publicationDate;
        this.lastModified = lastModified;
        this.thumbnail = thumbnail;
        this.parts = parts;
        this.mainIssues = mainIssues;
        this.insertIssues = insertIssues;
    }

    /**
     * Info for an issue that is not cached yet, built from the full issue. It starts unread, has no
     * thumbnail, parts or main issues, and lists the issue's insert issues.
     */
    public IssueInfo(Issue issue) {
        this(issue.getId(), 0, issue.getTitleId(), issue.getName(), issue.getSlug(),
                issue.getPublicationDate(), issue.getLastModified(), null, null, null,
                toIssueData(issue.getInsertIssues()));
    }

    private static List<IssueData> toIssueData(List<InsertIssue> insertIssues) {
        List<IssueData> list = new ArrayList<>(insertIssues.size());
        for (InsertIssue insertIssue : insertIssues) {
            list.add(new IssueData(insertIssue.getIssueIdentifier()));
        }
        return list;
    }

    public IssueIdentifier getIdentifier() {
        return new IssueIdentifier(titleId, id);
    }

    public String getId() {
        return id;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public LocalDate getPublicationDate() {
        return publicationDate;
    }

    public DateTime getLastModified() {
        return lastModified;
    }

    public Media getThumbnail() {
        return thumbnail;
    }

    public List<String> getParts() {
        return parts;
    }

    public List<IssueData> getMainIssues() {
        return mainIssues;
    }

    /** May be null; each element is also an {@link InsertIssue}. */
    public List<IssueData> getInsertIssues() {
        return insertIssues;
    }

    public boolean isRead() {
        return readState != 0;
    }

    public boolean isAvailableOffline() {
        return availableOffline;
    }

    public void setAvailableOffline(boolean availableOffline) {
        this.availableOffline = availableOffline;
    }

    /** Null while the issue has not been downloaded. */
    public DateTime getDownloadedDate() {
        return downloadedDate;
    }

    public void setDownloadedDate(DateTime downloadedDate) {
        this.downloadedDate = downloadedDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        IssueInfo that = (IssueInfo) o;
        return readState == that.readState
                && titleId == that.titleId
                && availableOffline == that.availableOffline
                && Objects.equals(id, that.id)
                && Objects.equals(name, that.name)
                && Objects.equals(slug, that.slug)
                && Objects.equals(publicationDate, that.publicationDate)
                && Objects.equals(lastModified, that.lastModified)
                && Objects.equals(thumbnail, that.thumbnail)
                && Objects.equals(parts, that.parts)
                && Objects.equals(mainIssues, that.mainIssues)
                && Objects.equals(insertIssues, that.insertIssues)
                && Objects.equals(downloadedDate, that.downloadedDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, readState, titleId, name, slug, publicationDate, lastModified,
                thumbnail, parts, mainIssues, insertIssues, availableOffline, downloadedDate);
    }
}
