package se.synenia.media.reader.widget.startpage;

/**
 * Posted when a start page component finished (or restarted) loading its content.
 */
public class ComponentProgressEvent {

    public final StartPageProgressComponent component;

    public ComponentProgressEvent(StartPageProgressComponent component) {
        this.component = component;
    }
}
