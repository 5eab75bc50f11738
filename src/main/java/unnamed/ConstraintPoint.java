/*
 * Holds one point on a motion path: its rectangle (left, top, width, height), easing, curve-fit
 * mode, path rotation and custom attributes. The keyed constructor derives the rectangle from a
 * key position and two already filled start and end points, while setBounds and setFromConstraint
 * fill such endpoints directly. Points sort by progressAlpha, and the two point getters rebuild
 * coordinates from parallel arrays of type codes (1 left, 2 top, 3 width, 4 height) and values.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class ConstraintPoint implements Comparable {
    public static String[] ATTRIBUTE_NAMES = {"position", "x", "y", "width", "height", "pathRotate"};
    public float alpha;
    public float height;
    public Easing interpolator;
    public float left;
    public int mode;
    public float pathRotate;
    public float progressAlpha;
    public float top;
    public int type;
    public float width;
    public double[] pathValues = new double[18];
    public double[] pathDerivatives = new double[18];
    /**
     * Stays -1 until a key position or a constraint supplies a curve-fit mode.
     */
    public int curveFit = -1;
    /**
     * Insertion-ordered and keyed by attribute name; only setFromConstraint adds entries.
     */
    public LinkedHashMap<String, ConstraintAttribute> customAttributes = new LinkedHashMap<>();

    public ConstraintPoint(int parentWidth, int parentHeight, KeyPosition keyPosition, ConstraintPoint startPoint, ConstraintPoint endPoint) {
        this.mode = 0;
        // NaN marks the rotation as unset; the keyed constructor never assigns it.
        this.pathRotate = Float.NaN;
        this.type = 0;
        // positionType 1 and 2 take their own branches and every other value takes the last one;
        // each branch records its own type code, 1, 3 and 2 respectively.
        int positionType = keyPosition.positionType;
        if (positionType == 1) {
            // Moves along the line between both centers, offset perpendicular to it
            float position = keyPosition.percent / 100.0f;
            this.alpha = position;
            this.mode = keyPosition.mode;
            // Size grows by percentX and percentY when set, else by the path fraction.
            float scaleWidth = Float.isNaN(keyPosition.percentX) ? position : keyPosition.percentX;
            float scaleHeight = Float.isNaN(keyPosition.percentY) ? position : keyPosition.percentY;
            float deltaWidth = endPoint.width - startPoint.width;
            float deltaHeight = endPoint.height - startPoint.height;
            this.progressAlpha = this.alpha;
            // percentWidth replaces only the fraction used to move along the path; growth and
            // progress already hold their values.
            if (!Float.isNaN(keyPosition.percentWidth)) {
                position = keyPosition.percentWidth;
            }
            float startLeft = startPoint.left;
            float startWidth = startPoint.width;
            float startTop = startPoint.top;
            float startHeight = startPoint.height;
            float endLeft = endPoint.left;
            float endCenterX = endPoint.width / 2.0f + endLeft;
            float endTop = endPoint.top;
            float endCenterY = endPoint.height / 2.0f + endTop;
            float pathX = endCenterX - (startWidth / 2.0f + startLeft);
            float pathY = endCenterY - (startHeight / 2.0f + startTop);
            float alongX = pathX * position;
            float growWidth = deltaWidth * scaleWidth;
            float halfGrowWidth = growWidth / 2.0f;
            // Casting to int truncates toward zero: 100.7 becomes 100 and -2.5 becomes -2.
            this.left = (int) (startLeft + alongX - halfGrowWidth);
            float alongY = position * pathY;
            float growHeight = deltaHeight * scaleHeight;
            float halfGrowHeight = growHeight / 2.0f;
            this.top = (int) (startTop + alongY - halfGrowHeight);
            this.width = (int) (startWidth + growWidth);
            this.height = (int) (startHeight + growHeight);
            float perpendicular;
            if (Float.isNaN(keyPosition.percentHeight)) {
                perpendicular = 0.0f;
            } else {
                perpendicular = keyPosition.percentHeight;
            }
            // (-pathY, pathX) is the path turned a quarter turn, scaled by percentHeight. Example:
            // centers (50,50) and (250,50) with equal 100x100 size give pathX 200 and pathY 0;
            // percent 50 puts left at 100, and percentHeight 0.25 moves top from 0 to 50.
            float offsetX = -pathY * perpendicular;
            float offsetY = pathX * perpendicular;
            this.type = 1;
            float baseLeft = (int) (startPoint.left + alongX - halfGrowWidth);
            float baseTop = (int) (startPoint.top + alongY - halfGrowHeight);
            // The offsets are added after truncation, so left and top can keep a fraction.
            this.left = baseLeft + offsetX;
            this.top = baseTop + offsetY;
            this.interpolator = Easing.create(keyPosition.interpolatorName);
            this.curveFit = keyPosition.curveFit;
            return;
        }
        if (positionType == 2) {
            // Placed relative to the free space of the parent
            float position = keyPosition.percent / 100.0f;
            this.alpha = position;
            this.mode = keyPosition.mode;
            float scaleWidth = Float.isNaN(keyPosition.percentX) ? position : keyPosition.percentX;
            float scaleHeight = Float.isNaN(keyPosition.percentY) ? position : keyPosition.percentY;
            float endWidth = endPoint.width;
            float startWidth = startPoint.width;
            float endHeight = endPoint.height;
            float startHeight = startPoint.height;
            this.progressAlpha = this.alpha;
            float startLeft = startPoint.left;
            float startTop = startPoint.top;
            float endCenterX = endWidth / 2.0f + endPoint.left;
            float endCenterY = endHeight / 2.0f + endPoint.top;
            float growWidth = (endWidth - startWidth) * scaleWidth;
            this.left = (int) ((endCenterX - (startWidth / 2.0f + startLeft)) * position + startLeft - growWidth / 2.0f);
            float growHeight = (endHeight - startHeight) * scaleHeight;
            this.top = (int) ((endCenterY - (startHeight / 2.0f + startTop)) * position + startTop - growHeight / 2.0f);
            this.width = (int) (startWidth + growWidth);
            this.height = (int) (startHeight + growHeight);
            this.type = 3;
            if (!Float.isNaN(keyPosition.percentWidth)) {
                // Free space is parent size minus the new size: parentWidth 1000, width 200 and
                // percentWidth 0.5 give left 400; a view wider than its parent gets a negative
                // left.
                int freeWidth = (int) (parentWidth - this.width);
                this.left = (int) (keyPosition.percentWidth * freeWidth);
            }
            if (!Float.isNaN(keyPosition.percentHeight)) {
                int freeHeight = (int) (parentHeight - this.height);
                this.top = (int) (keyPosition.percentHeight * freeHeight);
            }
            this.interpolator = Easing.create(keyPosition.interpolatorName);
            this.curveFit = keyPosition.curveFit;
            return;
        }
        // Placed along both axes of the bounding box between both centers
        float position = keyPosition.percent / 100.0f;
        this.alpha = position;
        this.mode = keyPosition.mode;
        float scaleWidth = Float.isNaN(keyPosition.percentX) ? position : keyPosition.percentX;
        float scaleHeight = Float.isNaN(keyPosition.percentY) ? position : keyPosition.percentY;
        float endWidth = endPoint.width;
        float startWidth = startPoint.width;
        float endHeight = endPoint.height;
        float startHeight = startPoint.height;
        this.progressAlpha = this.alpha;
        float startLeft = startPoint.left;
        float startTop = startPoint.top;
        float endCenterX = endWidth / 2.0f + endPoint.left;
        float endCenterY = endHeight / 2.0f + endPoint.top;
        float pathX = endCenterX - (startWidth / 2.0f + startLeft);
        float pathY = endCenterY - (startHeight / 2.0f + startTop);
        float growWidth = (endWidth - startWidth) * scaleWidth;
        float halfGrowWidth = growWidth / 2.0f;
        this.left = (int) (pathX * position + startLeft - halfGrowWidth);
        float growHeight = (endHeight - startHeight) * scaleHeight;
        float halfGrowHeight = growHeight / 2.0f;
        this.top = (int) (pathY * position + startTop - halfGrowHeight);
        this.width = (int) (startWidth + growWidth);
        this.height = (int) (startHeight + growHeight);
        float factorXOnX = Float.isNaN(keyPosition.percentWidth) ? position : keyPosition.percentWidth;
        // Float.isNaN(Float.NaN) is always true, so both cross factors are 0 and each axis moves
        // only along its own path component.
        float factorYOnX = Float.isNaN(Float.NaN) ? 0.0f : Float.NaN;
        float factorYOnY = !Float.isNaN(keyPosition.percentHeight) ? keyPosition.percentHeight : position;
        float factorXOnY = Float.isNaN(Float.NaN) ? 0.0f : Float.NaN;
        this.type = 2;
        // Example: startLeft 0, pathX 200, percentWidth 0.25 and no growth give left 50.
        this.left = (int) (factorXOnY * pathY + (factorXOnX * pathX + startPoint.left) - halfGrowWidth);
        this.top = (int) (pathY * factorYOnY + (pathX * factorYOnX + startPoint.top) - halfGrowHeight);
        this.interpolator = Easing.create(keyPosition.interpolatorName);
        this.curveFit = keyPosition.curveFit;
    }

    /**
     * Copies easing, curve fit, path rotation and mode from the constraint. Custom attributes of
     * string type are left out of customAttributes.
     */
    public final void setFromConstraint(ConstraintSet.Constraint constraint) {
        this.interpolator = Easing.create(constraint.motion.transitionEasing);
        ConstraintSet.Motion motion = constraint.motion;
        this.curveFit = motion.pathMotionArc;
        this.pathRotate = motion.pathRotate;
        this.mode = motion.drawPath;
        float progress = constraint.propertySet.progress;
        for (String next : constraint.customConstraints.keySet()) {
            ConstraintAttribute attribute = constraint.customConstraints.get(next);
            if (attribute.type != ConstraintAttribute.AttributeType.STRING_TYPE) {
                this.customAttributes.put(next, attribute);
            }
        }
    }

    public ConstraintPoint() {
        this.mode = 0;
        this.pathRotate = Float.NaN;
        this.type = 0;
    }

    /**
     * Orders by progressAlpha only; Float.compare puts NaN after all numbers, and a
     * non-ConstraintPoint argument throws ClassCastException.
     */
    @Override
    public final int compareTo(Object other) {
        return Float.compare(this.progressAlpha, ((ConstraintPoint) other).progressAlpha);
    }

    /**
     * Two NaNs count as equal and NaN against a number as different; otherwise only a gap above
     * 1e-6 counts, so 1 and 1.0000005 are the same.
     */
    public final boolean isDifferent(float first, float second) {
        boolean result = false;
        if (Float.isNaN(first) || Float.isNaN(second)) {
            if (Float.isNaN(first) == Float.isNaN(second)) {
                result = true;
            }
            return !result;
        }
        if (Math.abs(first - second) > 1.0E-6f) {
            result = true;
        }
        return result;
    }

    /**
     * Starts from this point's rectangle, lets each typed value override one edge (other codes are
     * ignored), then writes the center at point[offset] and point[offset + 1]; values must be at
     * least as long as types. Example: left 10 and width 20 give center x 20.
     */
    public final void getCenterPoint(int[] types, double[] values, float[] point, int offset) {
        float currentLeft = this.left;
        float currentTop = this.top;
        float currentWidth = this.width;
        float currentHeight = this.height;
        for (int index = 0; index < types.length; index++) {
            float value = (float) values[index];
            int kind = types[index];
            if (kind == 1) {
                currentLeft = value;
            } else if (kind == 2) {
                currentTop = value;
            } else if (kind == 3) {
                currentWidth = value;
            } else if (kind == 4) {
                currentHeight = value;
            }
        }
        point[offset] = currentWidth / 2.0f + currentLeft + 0.0f;
        point[offset + 1] = currentHeight / 2.0f + currentTop + 0.0f;
    }

    public final void setBounds(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Unlike getCenterPoint it ignores this point's fields, so an edge missing from types counts
     * as 0. It writes left plus fractionX times width and top plus fractionY times height to
     * point[0] and point[1]; left 10, width 100 and fractionX 0.25 give 35. velocities must be as
     * long as types.
     */
    public final void getInterpolatedPoint(float fractionX, float fractionY, float[] point, int[] types, double[] values, double[] velocities) {
        float valueLeft = 0.0f;
        float valueWidth = 0.0f;
        float valueTop = 0.0f;
        float valueHeight = 0.0f;
        for (int index = 0; index < types.length; index++) {
            float value = (float) values[index];
            double velocity = velocities[index];
            int kind = types[index];
            if (kind == 1) {
                valueLeft = value;
            } else if (kind == 2) {
                valueTop = value;
            } else if (kind == 3) {
                valueWidth = value;
            } else if (kind == 4) {
                valueHeight = value;
            }
        }
        float startX = valueLeft - ((0.0f * valueWidth) / 2.0f);
        float startY = valueTop - ((0.0f * valueHeight) / 2.0f);
        point[0] = (((1.0f * valueWidth) + startX) * fractionX) + ((1.0f - fractionX) * startX) + 0.0f;
        point[1] = (((1.0f * valueHeight) + startY) * fractionY) + ((1.0f - fractionY) * startY) + 0.0f;
    }
}
