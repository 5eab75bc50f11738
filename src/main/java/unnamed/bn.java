package unnamed;

/**
 * Gives the value MultiCallback.a() hands on (lost library name).
 */
public interface bn {
    Object c();
}
