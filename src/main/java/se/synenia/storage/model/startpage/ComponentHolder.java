package se.synenia.storage.model.startpage;

import java.util.Map;

/**
 * A stored component of a title group: its name and parameters.
 */
public class ComponentHolder {
    public String name;
    public Map<String, ?> params;
}
