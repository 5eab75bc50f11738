package se.synenia.storage.model.startpage;

import java.util.List;

/**
 * The stored parameters of a title group part.
 */
public class TitleGroupStartPageComponentParams {
    public int internalSpacing;
    public int externalSpacing;
    public List<String> _groupTypes;
    public ComponentHolder primaryComponent;
    public ComponentHolder secondaryComponent;
}
