/*
 * Wraps the list of article templates under the key templates. Jackson builds each entry as a
 * TemplateTO, and the list stays null when the key is missing.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Body of titles/{titleId}/templates; entries may be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateResponseTO {

    @JsonProperty("templates")
    private List<TemplateTO> templates;

    public TemplateResponseTO() {}

    public List<TemplateTO> getTemplates() {
        return templates;
    }
}
