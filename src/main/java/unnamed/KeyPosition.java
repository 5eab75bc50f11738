package unnamed;

/**
 * A motion key frame that places a view on its path: positionType (0 cartesian, 1 along the path,
 * 2 on screen), percent of the transition (0..100), the mode, positions and sizes as fractions
 * (NaN: follow percent), the easing name and the curve fit (-1: unset).
 */
public final class KeyPosition {
    public int positionType = 0;
    public int percent;
    public int mode = 0;
    public float percentX = Float.NaN;
    public float percentY = Float.NaN;
    public float percentWidth = Float.NaN;
    public float percentHeight = Float.NaN;
    public String interpolatorName;
    public int curveFit = -1;
}
