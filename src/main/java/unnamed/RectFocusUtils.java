/*
 * Gives pure rectangle tests for choosing the next focus target in a direction, plus a comparator
 * for ordering items by their bounds. isBetterCandidate builds on beamsOverlap and
 * distanceInDirection. Every direction switch throws for values other than the four focus
 * directions.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import java.util.Comparator;

/**
 * Geometry helpers for focus search. Directions are View.FOCUS_LEFT, FOCUS_UP, FOCUS_RIGHT and
 * FOCUS_DOWN. Any other value throws IllegalArgumentException.
 */
public final class RectFocusUtils {
	// Orders by top, left, bottom and right; horizontal order flips when reversed.
	public static final class FocusOrderComparator<T> implements Comparator<T> {
		/**
		 * Fills the two scratch rects with each compared item's bounds.
		 */
		public final BoundsProvider<T> boundsProvider;
		/**
		 * Scratch rects are reused by every compare call, so one comparator instance must not sort
		 * on two threads at once.
		 */
		public final Rect firstRect = new Rect();
		public final boolean reverse;
		public final Rect secondRect = new Rect();

		public FocusOrderComparator(boolean reverse, BoundsProvider<T> boundsProvider) {
			this.reverse = reverse;
			this.boundsProvider = boundsProvider;
		}

		@Override
		public final int compare(T first, T second) {
			Rect firstBounds = this.firstRect;
			Rect secondBounds = this.secondRect;
			this.boundsProvider.getBounds(first, firstBounds);
			this.boundsProvider.getBounds(second, secondBounds);
			int firstTop = firstBounds.top;
			int secondTop = secondBounds.top;
			if (firstTop < secondTop) {
				return -1;
			}
			if (firstTop > secondTop) {
				return 1;
			}
			int firstLeft = firstBounds.left;
			int secondLeft = secondBounds.left;
			if (firstLeft < secondLeft) {
				// When reverse is set, left order flips. With equal tops and lefts of 10 and 20,
				// the result is -1 normally and 1 when reversed, so the item further right comes
				// first.
				return !this.reverse ? -1 : 1;
			}
			if (firstLeft > secondLeft) {
				return this.reverse ? -1 : 1;
			}
			int firstBottom = firstBounds.bottom;
			int secondBottom = secondBounds.bottom;
			if (firstBottom < secondBottom) {
				// Bottom order is never flipped by reverse. Only horizontal edges depend on it.
				return -1;
			}
			if (firstBottom > secondBottom) {
				return 1;
			}
			int firstRight = firstBounds.right;
			int secondRight = secondBounds.right;
			if (firstRight < secondRight) {
				return this.reverse ? 1 : -1;
			}
			if (firstRight > secondRight) {
				return !this.reverse ? 1 : -1;
			}
			return 0;
		}
	}

	public interface BoundsProvider<T> {
		void getBounds(T item, Rect outBounds);
	}

	public static boolean beamsOverlap(int direction, Rect source, Rect candidate) {
		if (direction != View.FOCUS_LEFT) {
			if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
				// For vertical moves, the overlap is on the horizontal extents with inclusive
				// edges. A source spanning 0 to 10 and a candidate spanning 10 to 20 count as
				// overlapping.
				return candidate.right >= source.left && candidate.left <= source.right;
			}
			if (direction != View.FOCUS_RIGHT) {
				throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
			}
		}
		// FOCUS_LEFT and FOCUS_RIGHT both reach this vertical-extent test.
		return candidate.bottom >= source.top && candidate.top <= source.bottom;
	}

	public static int distanceInDirection(int direction, Rect source, Rect candidate) {
		int edge;
		int otherEdge;
		if (direction != View.FOCUS_LEFT) {
			if (direction != View.FOCUS_UP) {
				if (direction != View.FOCUS_RIGHT) {
					if (direction != View.FOCUS_DOWN) {
						throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
					}
					edge = candidate.top;
					otherEdge = source.bottom;
				} else {
					edge = candidate.left;
					otherEdge = source.right;
				}
			} else {
				edge = source.top;
				otherEdge = candidate.bottom;
			}
		} else {
			edge = source.left;
			otherEdge = candidate.right;
		}
		// Returns the gap between the source's leading edge and the candidate's near edge, clamped
		// to 0. For FOCUS_RIGHT with source.right 100 and candidate.left 130 the result is 30, and
		// an overlapping candidate gives 0.
		return Math.max(0, edge - otherEdge);
	}

	public static boolean isBeyondInDirection(Rect source, Rect candidate, int direction) {
		if (direction != View.FOCUS_LEFT) {
			if (direction != View.FOCUS_UP) {
				if (direction != View.FOCUS_RIGHT) {
					if (direction != View.FOCUS_DOWN) {
						throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
					}
					int sourceTop = source.top;
					int candidateTop = candidate.top;
					// The candidate must start below the source's top or at or below its bottom,
					// and must also extend past the source's bottom. Source 0 to 50 with a
					// candidate 20 to 80 is true, and with a candidate 20 to 40 is false.
					return (sourceTop < candidateTop || source.bottom <= candidateTop) && source.bottom < candidate.bottom;
				}
				int sourceLeft = source.left;
				int candidateLeft = candidate.left;
				return (sourceLeft < candidateLeft || source.right <= candidateLeft) && source.right < candidate.right;
			}
			int sourceBottom = source.bottom;
			int candidateBottom = candidate.bottom;
			return (sourceBottom > candidateBottom || source.top >= candidateBottom) && source.top > candidate.top;
		}
		int sourceRight = source.right;
		int candidateRight = candidate.right;
		return (sourceRight > candidateRight || source.left >= candidateRight) && source.left > candidate.left;
	}

	/**
	 * Returns true only when candidate1 is in the source's beam and candidate2 is not. A
	 * candidate2 that is not wholly past the source's leading edge loses at once, as does any
	 * candidate2 under a horizontal direction.
	 */
	public static boolean isBetterCandidate(int direction, Rect source, Rect candidate1, Rect candidate2) {
		int candidate2InDirection;
		boolean overlap1 = beamsOverlap(direction, source, candidate1);
		boolean overlap2 = beamsOverlap(direction, source, candidate2);
		if (!overlap2 && overlap1) {
			if (direction != View.FOCUS_LEFT) {
				if (direction != View.FOCUS_UP) {
					if (direction != View.FOCUS_RIGHT) {
						if (direction != View.FOCUS_DOWN) {
							throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
						}
						// 0 means candidate2 overlaps or trails the source's bottom edge, so it is
						// not fully below and candidate1 wins.
						candidate2InDirection = source.bottom > candidate2.top ? 0 : 1;
					} else {
						candidate2InDirection = source.right > candidate2.left ? 0 : 1;
					}
				} else {
					candidate2InDirection = source.top < candidate2.bottom ? 0 : 1;
				}
			} else {
				candidate2InDirection = source.left < candidate2.right ? 0 : 1;
			}
			if (candidate2InDirection == 0) {
				return true;
			}
			if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
				int distance = distanceInDirection(direction, source, candidate1);
				// Distance from the source to the far edge of the second candidate.
				int farEdge;
				int sourceEdge;
				if (direction != View.FOCUS_LEFT) {
					if (direction != View.FOCUS_UP) {
						if (direction != View.FOCUS_RIGHT) {
							if (direction != View.FOCUS_DOWN) {
								throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
							}
							farEdge = candidate2.bottom;
							sourceEdge = source.bottom;
						} else {
							farEdge = candidate2.right;
							sourceEdge = source.right;
						}
					} else {
						farEdge = source.top;
						sourceEdge = candidate2.top;
					}
				} else {
					farEdge = source.left;
					sourceEdge = candidate2.left;
				}
				// For vertical moves, candidate1 wins if its gap is smaller than candidate2's
				// far-edge distance, floored at 1. For FOCUS_DOWN with source.bottom 100,
				// candidate1.top 150 and candidate2.bottom 200, the comparison is 50 < 100, which
				// is true.
				return distance < Math.max(1, farEdge - sourceEdge);
			}
			return true;
		}
		return false;
	}

	public static int minorAxisCenterDistance(int direction, Rect source, Rect candidate) {
		if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
			if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
				// Compares horizontal centres, using integer division on the width. Source left 0
				// with width 10 has centre 5, candidate left 20 with width 5 has centre 22, and
				// the distance is 17.
				return Math.abs((source.left + (source.width() / 2)) - (candidate.left + (candidate.width() / 2)));
			}
			throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
		}
		// For horizontal moves, the vertical centres are compared instead.
		return Math.abs((source.top + (source.height() / 2)) - (candidate.top + (candidate.height() / 2)));
	}
}
