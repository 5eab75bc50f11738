package se.synenia.media.reader.widget.startpage;

/**
 * A start page component with a header line that its container may fill in.
 */
public interface StartPageComponentWithHeader {
    void setHeaderText(String text);
}
