package unnamed;

import java.util.HashMap;

/**
 * The parts of a constraint set that motion paths read (role: ConstraintSet of constraintlayout 2.x;
 * constraintlayout 1.1.3 has none).
 */
public final class ConstraintSet {
    /** The constraint of one view: its properties, motion and custom attributes by name. */
    public static final class Constraint {
        public final PropertySet propertySet = new PropertySet();
        public final Motion motion = new Motion();
        public final HashMap<String, ConstraintAttribute> customConstraints = new HashMap<>();
    }

    /** Motion of a view: easing name, path motion arc (-1 unset), draw path mode, path rotation. */
    public static final class Motion {
        public String transitionEasing;
        public int pathMotionArc = -1;
        public int drawPath = 0;
        public float pathRotate = Float.NaN;
    }

    /** Properties of a view: progress. */
    public static final class PropertySet {
        public float progress = Float.NaN;
    }
}
