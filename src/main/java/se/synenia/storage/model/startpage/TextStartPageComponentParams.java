package se.synenia.storage.model.startpage;

/**
 * The stored parameters of a text part.
 */
public class TextStartPageComponentParams {
    public String header;
    public String body;
    public String backgroundColor;
    public String textColorHeader;
    public String textColorBody;
    public String separatorColor;
}
