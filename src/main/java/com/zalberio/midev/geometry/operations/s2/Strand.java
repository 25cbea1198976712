package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.operations.cartesian.Cartesian;
import com.zalberio.midev.geometry.operations.s2.util.Assert;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/** One of a pair of twin strands.  Twins share the same point list and
 * traverse it in opposite directions.
 */
final class Strand {

	/** Points of the strand, shared with the twin, which accesses them in
	 * reverse order.  It is ok to have empty and one-point strands.
	 */
	private List<DirectPosition> m_pts = new ArrayList<>(); /* invariant identical to twin */
	

    /** Each strand has a complement, traversing the same points in the
     * opposite order.
     */
    private Strand m_twin;
    /** Strands may be "reversed", that is they are added and popped from the
     * back of the list.
     */
    private boolean m_reversed; /* invariant same as twin */

    /** Finished strands have been handled during sweep processing. */
    private boolean m_finished;

    /** bitwise combination of source polygon bits contributing to this strand. */
    private int m_typeBits;

    /** list of hole polygons contained by this strand. */
    private List<IDirectPositionList> m_containedHoles;
	
    // PUBLIC INTERFACE -------------------------------------------------------
    public Strand getTwin() {
        return m_twin;
    }
	
	public int size() {
	    return m_pts.size();
	}
	
	public boolean Finished() {
		return m_finished;
	}

    public void setFinished(boolean finished) {
        m_finished = finished;
    }
	
	public int getTypeFlag() {
		return m_typeBits;
	}

    public void setTypeFlag(int value) {
        // The flag is OR-ed into both twins so they keep equal type bits, which connect asserts;
        // bits are never cleared here.
        m_typeBits |= value;
        m_twin.m_typeBits |= value;
    }

	public DirectPosition get(int index) {
	    // A reversed strand reads the shared list from the back, so index 0 is the last stored
	    // point; for a list of 5, index 1 maps to slot 3.
	    return m_reversed ? m_pts.get(m_pts.size() - index - 1).getCopy() : m_pts.get(index).getCopy();
	}

	public List<IDirectPositionList> containedHoles() {
		return m_containedHoles;
	}
	public void containedHoles(List<IDirectPositionList> containedHoles) {
		m_containedHoles = containedHoles;
	}

	
    /**
     * Like push, but skips a point equal in XY to the current end of this strand, so repeated
     * vertices are not stored twice.
     */
    void pushXYdistinct(DirectPosition c) {
       if (m_reversed) {
          if (m_pts.size() == 0 || !c.equalsXY(m_pts.get(m_pts.size() - 1))) {
                m_pts.add(c.getCopy());
          }
       } else {
          if (m_pts.size() == 0 || !c.equalsXY(m_pts.get(0))) {
              m_pts.add(0, c.getCopy());
          }
       }
    }
	
	void push(DirectPosition c) {
	    if (m_reversed) {
	        m_pts.add(c.getCopy());
	    } else {
	        // A non-reversed strand grows at the front of the shared list, so its twin, reading
	        // from the back, sees the point appended at its own end.
	        m_pts.add(0, c.getCopy());
	    }
	}
	
	/**
	 * Removes the point that push would have added last; an empty strand throws from the list.
	 */
	void pop_back() {
	    if (m_reversed) {
	        m_pts.remove(m_pts.size() - 1);
	    } else {
	        m_pts.remove(0);
	    }
	}

	/**
	 * Joins p2 onto p1 so the outer twins become one strand pair. Returns true, doing nothing,
	 * when either is null or they are the same or twin strands, since joining them would close a
	 * loop.
	 */
	static boolean connect(Strand p1, Strand p2) {
	    boolean bWouldFormLoop = true;
        if (null != p1 && null != p2 && p1 != p2 && p1 != p2.m_twin) {
            Assert.assertCondition(p1.m_typeBits == p1.m_twin.m_typeBits);
            Assert.assertCondition(p2.m_typeBits == p2.m_twin.m_typeBits);

            int typeBits = p1.m_typeBits | p2.m_typeBits;
            // Both strands' holes are gathered on p1's twin before the point lists are rewired,
            // leaving p1 and p2 with none.
            p1.m_twin.mergeHolesFrom(p1);
            p1.m_twin.mergeHolesFrom(p2);
            Strand source = p1;
            Strand dest = p2;
            // The shorter strand's points are copied onto the longer one to keep the copy cheap.
            if (p1.size() > p2.size()) {
                source = p2;
                dest = p1;
            }

            for (int n = source.size(), i = 0; i < n; i++) {
                dest.push(source.get(i));
            }

            // The twins of source and dest now pair with each other and share dest's list and
            // direction; source and dest themselves are left stale.
            dest.m_twin.m_twin = source.m_twin;
            source.m_twin.m_pts = dest.m_pts;
            source.m_twin.m_twin = dest.m_twin;
            source.m_twin.m_reversed = dest.m_reversed;

            dest.m_twin.m_typeBits = typeBits;
            source.m_twin.m_typeBits = typeBits;
            bWouldFormLoop = false;
        }
        return bWouldFormLoop;
	}
	
    /* merge holes from the other strand into this one, leaving the other
     * strand with none.
     */
    void mergeHolesFrom(Strand from) {
        // Lists are moved, not copied: the longer list is kept and the shorter appended to it, so
        // either list object may end up owned here.
        if (from.m_containedHoles != null && from.m_containedHoles.size() > 0) {
           if (m_containedHoles == null) {
              m_containedHoles = from.m_containedHoles;
           } else if (from.m_containedHoles.size() < m_containedHoles.size()) {
              // lesser into greater
              for (IDirectPositionList list : from.m_containedHoles) {
                m_containedHoles.add(list);
            }
           } else {
               // lesser into greater, then adopt the greater list
              for (IDirectPositionList list : m_containedHoles) {
                from.m_containedHoles.add(list);
            }
              m_containedHoles = from.m_containedHoles;
           }
        }
        from.m_containedHoles = null;
     }
    
    
    /** Return the strand as geometry coordinates, eliminating points closer
     * than tol to their predecessor.  The first and last points are always kept.
     */
	IDirectPositionList asCoordList(double tol) {
	    // Empty strands may exist, but cannot be turned into coordinates.
	    Assert.assertCondition(size() != 0);
	    IDirectPositionList posList = new DirectPositionArray(size());
	    
        if (size() == 1) {
            posList.add(get(0)); // single-point list, no alternative
        } else {
            int lastUsable = size() - 2;
            // find next-to-last point distinct from last
            DirectPosition dpPrev = get(size() - 1);
            // Walks back past points within tol of the last point so the kept last point does not
            // sit right after a near-duplicate; index 0 is never dropped.
            while (lastUsable > 0 && Cartesian.distanceXY(dpPrev, get(lastUsable)) <= tol) {
                lastUsable--;
            }
        
           DirectPosition dp = get(0);
            posList.add(dp);
            dpPrev = dp;
            for (int i = 1; i <= lastUsable; i++) {
                dp = get(i);
                // A negative tol keeps every point up to lastUsable.
                if (tol >= 0 && Cartesian.distanceXY(dpPrev, dp) <= tol && i < size() - 1) {
                    continue;
                }
                posList.add(dp);
                dpPrev = dp;
            }
           // closing
            posList.add(get(size() - 1));
        }
        return posList;
    }
	
	
	// STATIC FUNCTIONS -------------------------------------------------------
    static Pair<Strand, Strand> newPair() {
        // Left is reversed and right is not, so both share one list yet traverse it in opposite
        // directions.
        Pair<Strand, Strand> result = new ImmutablePair<Strand, Strand>(new Strand(), new Strand());
        result.getLeft().m_twin = result.getRight();
        result.getRight().m_twin = result.getLeft();
        result.getLeft().m_pts = new ArrayList<DirectPosition>();
        result.getRight().m_pts = result.getLeft().m_pts;
        result.getLeft().m_reversed = true;
        result.getRight().m_reversed = false;
        return result;
    }
	
}
