/*
 * Passes the text a CustomStringBuilder finishes to TitleGroupStartPageComponent.setHeaderText,
 * together with the component given at construction.
 */
package unnamed;

import se.synenia.media.reader.widget.startpage.CustomStringBuilder;
import se.synenia.media.reader.widget.startpage.StartPageComponentWithHeader;
import se.synenia.media.reader.widget.startpage.TitleGroupStartPageComponent;

/**
 * Puts a finished header text into a component with a header.
 */
public final class HeaderCallback implements CustomStringBuilder.OnDoneListener {
    public final StartPageComponentWithHeader component;

    public HeaderCallback(StartPageComponentWithHeader component) {
        this.component = component;
    }

    @Override
    public final void onDone(String text) {
        // The component is fixed when the callback is made, so one callback serves one header.
        TitleGroupStartPageComponent.setHeaderText(component, text);
    }
}
