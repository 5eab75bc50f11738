package unnamed;

import java.util.HashMap;

/**
 * The parts of a constraint set that motion paths read (role: ConstraintSet of constraintlayout 2.x,
 * under its shrunk names; constraintlayout 1.1.3 has none).
 */
public final class b {
    /** The constraint of one view: its properties (b), motion (c) and custom attributes by name (f). */
    public static final class a {
        public final d b = new d();
        public final c c = new c();
        public final HashMap<String, unnamed.a> f = new HashMap<>();
    }

    /** Motion of a view: easing name (c), curve fit (d, -1 unset), draw mode (e), stagger (g). */
    public static final class c {
        public String c;
        public int d = -1;
        public int e = 0;
        public float g = Float.NaN;
    }

    /** Properties of a view: progress (e). */
    public static final class d {
        public float e = Float.NaN;
    }
}
