/*
 * Holds per-widget state for a constraint chain: the anchoring widget, its position, orientation,
 * status flags, a neighbour widget for each side, counts, and a weight that defaults to 0. The
 * constructor sets only anchor, position and isVertical, so every other field starts at its Java
 * default.
 */
package unnamed;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public final class ChainNode {
  public boolean isDirty;
  public boolean isVisited;
  public ConstraintWidget anchor;
  public int position;
  public boolean isResolved;
  public boolean isComplete;
  public ArrayList<ConstraintWidget> anchorList;
  public ConstraintWidget leftAnchor;
  public ConstraintWidget topAnchor;
  public ConstraintWidget rightAnchor;
  public ConstraintWidget bottomAnchor;
  public ConstraintWidget baselineAnchor;
  public ConstraintWidget centerAnchor;
  public boolean isVertical;
  public int anchorCount;
  public int activeCount;
  public float weight = 0.0F;

  public ChainNode(ConstraintWidget anchor, int position, boolean isVertical) {
    this.anchor = anchor;
    this.position = position;
    this.isVertical = isVertical;
  }
}
