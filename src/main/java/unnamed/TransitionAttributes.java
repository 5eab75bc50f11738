/*
 * Holds platform attribute id arrays for transition styling, one array per transition kind or
 * property group.
 */
package unnamed;

import android.annotation.SuppressLint;

/**
 * InlinedApi is suppressed because android.R.attr constants from newer API levels are copied into
 * these arrays as plain ints.
 */
@SuppressLint({"InlinedApi"})
public final class TransitionAttributes {
    // When passed to obtainStyledAttributes, results are indexed by position in the array, so
    // reordering changes which index holds each value.
    public static final int[] INTERPOLATOR_ATTRS = {android.R.attr.interpolator, android.R.attr.duration,
            android.R.attr.startDelay, android.R.attr.matchOrder};
    public static final int[] RESIZE_CLIP_ATTRS = {android.R.attr.resizeClip};
    public static final int[] VISIBILITY_MODE_ATTRS = {android.R.attr.transitionVisibilityMode};
    public static final int[] FADING_MODE_ATTRS = {android.R.attr.fadingMode};
    public static final int[] REPARENT_ATTRS = {android.R.attr.reparent, android.R.attr.reparentWithOverlay};
    public static final int[] SLIDE_EDGE_ATTRS = {android.R.attr.slideEdge};
    public static final int[] TRANSITION_ORDERING_ATTRS = {android.R.attr.transitionOrdering};
    public static final int[] ARC_MOTION_ATTRS = {android.R.attr.minimumHorizontalAngle,
            android.R.attr.minimumVerticalAngle, android.R.attr.maximumAngle};
    public static final int[] PATTERN_PATH_ATTRS = {android.R.attr.patternPathData};
}
