/*
 * Buffers a point by an axis-aligned ellipse whose half-axes are the two widths. parametersUpdated
 * must run first: it derives the sign from the widths and precomputes unit directions for the
 * resolution. rawBuffer then scales those directions around a point into a closed ring, and
 * isInside tests a point against the same ellipse.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.impl.DirectPositionArray;

public class CartesianBufferWidget extends ConventionalBufferWidget
{
	private final IDirectPositionList m_dirs;

	public CartesianBufferWidget()
	{
		m_dirs = new DirectPositionArray();
	}

	@Override
	IDirectPositionList rawBuffer(DirectPosition pt)
	{
		IDirectPositionList circle = new DirectPositionArray(m_dirs.size() + 1);
		double xwidth = Math.abs(getWidth().getFirst());
		double ywidth = Math.abs(getWidth().getSecond());
		IDirectPositionIterator i = m_dirs.getDirectPositionIterator();
		DirectPosition offset = new DirectPosition();
		while (i.hasNext())
		{
			i.nextDirectPosition(offset);
			circle.add(pt.getX() + xwidth * offset.getX(), pt.getY() + ywidth * offset.getY(), pt.getZ());
		}
		// With sign zero there are no directions, so the ring shrinks to the point itself,
		// repeated once when the ring is closed.
		if (circle.size() == 0)
		{
			circle.add(pt.getX(), pt.getY(), pt.getZ());
		}
		circle.add(circle.getDirectPosition(0, new DirectPosition()));
		return circle;
	}

	boolean isInside(DirectPosition q, DirectPosition centre)
	{
		double x = (q.getX() - centre.getX()) / getWidth().getFirst();
		double y = (q.getY() - centre.getY()) / getWidth().getSecond();
		// Strict test, so a point on the ellipse boundary counts as outside; the signs of the
		// widths cancel when squared.
		return x * x + y * y < 1.;
	}

	@Override
	void parametersUpdated()
	{
		// Widths of opposite signs are rejected; after that the sign follows the x width alone.
		if (getWidth().getFirst() * getWidth().getSecond() < 0.)
		{
			throw new IllegalStateException("Width can't be both positive and negative");
		}
		if (getWidth().getFirst() > 0.)
		{
			setSign(1);
		}
		else if (getWidth().getFirst() < 0.)
		{
			setSign(-1);
		}
		else
		{
			setSign(0);
		}

		m_dirs.clear();
		if (getSign() != 0)
		{
			for (int i = 0; i < getResolution(); i++)
			{
				double val = 2 * Math.PI * i / getResolution();
				// For resolution 4 the directions are, up to rounding, (-1,0), (0,1), (1,0),
				// (0,-1): clockwise from the negative x axis.
				m_dirs.add(-Math.cos(val), Math.sin(val));
			}
		}
	}

}
