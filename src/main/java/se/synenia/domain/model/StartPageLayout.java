package se.synenia.domain.model;

import java.util.List;
import java.util.Objects;

import se.synenia.domain.model.startpage.StartPagePart;

/**
 * The parts of the start page, in display order. Written in Java because Kotlin callers use the
 * setters by name.
 */
public class StartPageLayout {

    private String type;
    private List<StartPagePart> parts;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<StartPagePart> getParts() {
        return parts;
    }

    public void setParts(List<StartPagePart> parts) {
        this.parts = parts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StartPageLayout that = (StartPageLayout) o;
        return Objects.equals(type, that.type) && Objects.equals(parts, that.parts);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, parts);
    }
}
