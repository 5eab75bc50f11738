package unnamed;

import java.util.ArrayList;

/**
 * Mutable holder with public fields; only anchor, position and isVertical are set at construction,
 * the rest start as false, null or zero.
 */
public final class ChainNode {
  public boolean isDirty;
  public boolean isVisited;
  public Anchor anchor;
  public int position;
  public boolean isResolved;
  public boolean isComplete;
  public ArrayList<Anchor> anchorList;
  public Anchor leftAnchor;
  public Anchor topAnchor;
  public Anchor rightAnchor;
  public Anchor bottomAnchor;
  public Anchor baselineAnchor;
  public Anchor centerAnchor;
  public boolean isVertical;
  public int anchorCount;
  public int activeCount;
  public float weight = 0.0F;

  public ChainNode(Anchor anchor, int position, boolean isVertical) {
    this.anchor = anchor;
    this.position = position;
    this.isVertical = isVertical;
  }
}
