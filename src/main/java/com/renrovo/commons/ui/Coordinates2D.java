/*
 * Describes an axis-aligned rectangle by two corner points given in any order, and answers hit and
 * containment tests on it. The min and max getters reorder the corners, so every other method
 * works whichever corner is top-left. A rectangle whose two points equal the origin counts as
 * empty, and then it contains nothing.
 */
package com.renrovo.commons.ui;

import android.graphics.Point;

public class Coordinates2D {
	/**
	 * Shared origin-to-origin instance that contains() and isInsideArea() compare against to
	 * detect an empty rectangle.
	 */
	public static final Coordinates2D empty = new Coordinates2D();
	private Point mBegin;
	private Point mEnd;

	public Coordinates2D() {
		mBegin = new Point();
		mEnd = new Point();
	}

	public Coordinates2D(Point begin, Point end) {
		mBegin = begin;
		mEnd = end;
	}

	public boolean contains(Point coord) {
		// Bounds are inclusive on all four sides, so a point on an edge counts as inside.
		return !this.equals(empty)
				&& coord.x >= getMinimumX()
				&& coord.x <= getMaximumX()
				&& coord.y >= getMinimumY()
				&& coord.y <= getMaximumY();
	}

	public boolean isInsideArea(Coordinates2D coordinates) {
		return !this.equals(empty)
				&& getMinimumX() >= coordinates.getMinimumX()
				&& getMaximumX() <= coordinates.getMaximumX()
				&& getMinimumY() >= coordinates.getMinimumY()
				&& getMaximumY() <= coordinates.getMaximumY();
	}

	public int getMinimumX() {
		return Math.min(mBegin.x, mEnd.x);
	}

	public int getMaximumX() {
		return Math.max(mBegin.x, mEnd.x);
	}

	public int getMinimumY(){
		return Math.min(mBegin.y, mEnd.y);
	}

	public int getMaximumY() {
		return Math.max(mBegin.y, mEnd.y);
	}

	public int getWidth() {
		// The +1 makes size inclusive of both edges, e.g. begin (2,5) and end (4,1) give width
		// 4-2+1=3 and height 5-1+1=5.
		return getMaximumX() - getMinimumX() + 1;
	}

	public int getHeight() {
		return getMaximumY() - getMinimumY() + 1;
	}

	public Point getMinimumCoord() {
		return new Point(getMinimumX(), getMinimumY());
	}

	public Point getMaximumCoord() {
		return new Point(getMaximumX(), getMaximumY());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Coordinates2D other = (Coordinates2D) obj;
		// Null corners are compared as equal to each other; otherwise Point.equals compares x and
		// y.
		if (mBegin == null) {
			if (other.mBegin != null)
				return false;
		}
		else if (!mBegin.equals(other.mBegin))
			return false;
		if (mEnd == null) {
			if (other.mEnd != null)
				return false;
		}
		else if (!mEnd.equals(other.mEnd))
			return false;
		return true;
	}

	public Point getBegin() {
		return mBegin;
	}

	public void setBegin(Point begin) {
		this.mBegin = begin;
	}

	public Point getEnd() {
		return mEnd;
	}

	public void setEnd(Point end) {
		this.mEnd = end;
	}
}
