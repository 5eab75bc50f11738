package se.synenia.storage.model.appconfig;

import java.util.List;
import se.synenia.storage.model.startpage.StartPagePart;

/**
 * The stored start page layout: its type and its parts in order.
 */
public class StartPageLayout {
    private String type;
    private List<StartPagePart> parts;

    public void setType(String type) {
        this.type = type;
    }

    public void setParts(List<StartPagePart> parts) {
        this.parts = parts;
    }
}
