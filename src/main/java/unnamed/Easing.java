package unnamed;

/**
 * The easing curve of a motion key frame, named by its description ("standard", "linear",
 * "cubic(x1,y1,x2,y2)"...). No description, no easing.
 */
public final class Easing {
    public final String description;

    private Easing(String description) {
        this.description = description;
    }

    public static Easing create(String description) {
        return description == null ? null : new Easing(description);
    }
}
