/*
 * Maps envelopes inside a fixed world envelope to quadtree MICODE strings, and builds attribute
 * filters that select stored MICODEs of cells overlapping a search envelope. The constructor
 * derives the finest cell width and the deepest level once. GetMICodeString and GetMICodePredicate
 * both start with FindSmallestQuad from the shared root quad. The predicate path then walks at
 * most two levels further down through RecurseMBQList, OR-ing one range or equality filter per
 * cell.
 */
package com.zalberio.midev.dp.micode;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.BetweenFilter;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.LogicalFilter;

/**
 * MICODE support.
 *
 */
public class MICode {
	
    /**
	 * Maximum quadtree levels.
	 */
    private static final int MAX_QUAD_LEVEL = 32;

    /**
     * Maximum quadtree key length.
     */
	private static final int MAX_QUAD_KEY_LENGTH = 8;
	
    /**
     * Maximum MICODE string length.
     */
	private static final int MAX_MICODE_STRING_LENGTH = 17;
	
    /**
     * Multiplied by 1000 in the constructor, this sets the cell width below which the deepest
     * level is reduced from MAX_QUAD_LEVEL.
     */
    private final static double TOLERANCE = 2.220446049250313E-16;
    
	/**
	 * The larger of the world's X and Y extents divided by 2^32; no quad at or below this width is
	 * subdivided.
	 */
	private double m_QuadResolution = 0;
	private int m_MaxQuadLevel = 0;
	private Quad m_WorldQuad = null;

	public MICode (Envelope WorldMBR) {
		if (WorldMBR == null) 
			throw new NullPointerException ();
		double TwoRaisedQuadMaxLevel = Math.pow (2.0, MAX_QUAD_LEVEL);
		m_WorldQuad = new Quad (WorldMBR);
		double MinQuadXwidth = WorldMBR.getExtentX() / TwoRaisedQuadMaxLevel;
		double MinQuadYwidth = WorldMBR.getExtentY() / TwoRaisedQuadMaxLevel;
		m_QuadResolution = (MinQuadXwidth < MinQuadYwidth) ? MinQuadYwidth : MinQuadXwidth;
		// For a 360 by 180 world the resolution is 360 / 2^32, about 8.4e-8, which is above the
		// threshold, so the level stays 32; for tinier worlds it becomes floor(log2(resolution) +
		// 33) + 1.
		m_MaxQuadLevel = (m_QuadResolution < (TOLERANCE * 1000)) ?
				(int) (Math.log10(m_QuadResolution * (2 * TwoRaisedQuadMaxLevel)) / Math.log10(2.0)) + 1 :
				MAX_QUAD_LEVEL;
	}

	public String GetMICodeString (Envelope ObjectMBR) {
		if (ObjectMBR == null)
			throw new NullPointerException();
		// Envelopes not fully inside the world are rejected here, unlike in GetMICodePredicate.
		if (m_WorldQuad.getMBR().contains (ObjectMBR)) {
			//Falling in the border belongs to a single quad.
			// so it is by definition contained in the world;
			// but not necessarily contained in a particular quad. 
			Quad QuadKey = FindSmallestQuad (ObjectMBR, m_WorldQuad);
			if (QuadKey != null) {
				return QuadKey.getMICODE ();
			}
			else throw new IllegalStateException();
		}
		else throw new IllegalStateException ();
	}

//	Builds a nested quadtree predicate
	public IFilter GetMICodePredicate (Envelope ObjectMBR, String attribute) {
		if ((ObjectMBR == null) || (attribute == null)) throw new NullPointerException ();
		// FindSmallestQuad falls back to the root itself, so a null filter comes from
		// RecurseMBQList finding no intersecting cell.
		Quad FirstQuad = FindSmallestQuad (ObjectMBR, m_WorldQuad);
		IFilter filter = null;
		if (FirstQuad != null) {
			filter = BuildMICodePredicate (ObjectMBR, FirstQuad, attribute);
		}
		//Fall through null 
		return filter;
	}

	private IFilter BuildMICodePredicate (Envelope ObjectMBR,
                                          Quad FirstQuad, String attribute) {
		// A first quad at level 5 gives cells no deeper than level 7, which bounds the OR to at
		// most 16 leaf cells.
		int StopLevel = FirstQuad.getNestingLevel () + 2;
		if (StopLevel > m_MaxQuadLevel) StopLevel = m_MaxQuadLevel;
		return RecurseMBQList (ObjectMBR, FirstQuad, StopLevel, attribute);
	}

	private Quad FindSmallestQuad (Envelope MBR, Quad ThisQuad) {
		double resolution = ThisQuad.getMBR().getExtentX ();
		Quad smallestQuad = null;
		// The root is always descended into, even when it does not contain MBR, so a search from
		// the root never yields null.
		if ((ThisQuad.getMBR ().contains (MBR)) || (ThisQuad.getNestingLevel () == 0 )) {
			if ((resolution > m_QuadResolution) && (ThisQuad.getNestingLevel () < m_MaxQuadLevel)) {
				// One child object is reused and moved through quadrants 0 to 3 by
				// incrementQuadrant.
				Quad ChildQuad = ThisQuad.getChild (0);
				for (int quadrant = 0; quadrant < 4; quadrant++) {
					if (smallestQuad != null)
						break;
					smallestQuad = FindSmallestQuad (MBR, ChildQuad);
					// Advance only on a miss: a hit may return this very child object, so moving
					// it would change the result; quadrant 3 cannot be incremented.
					if (smallestQuad == null && (quadrant < 3))
						ChildQuad.incrementQuadrant (); 
				}
			}
			// No child holds all of MBR, for example when MBR straddles a centre line, so this
			// quad is the smallest.
			if (smallestQuad == null) smallestQuad = ThisQuad;
			return smallestQuad;
		}
		return null;
	}

	private IFilter RecurseMBQList (Envelope MBR, Quad ThisQuad, long stopLevel,
                                     String attribute) {
		Object result = null;

		if (!ThisQuad.getMBR().intersects (MBR)) return null;
		// Subdivide only cells that MBR covers partly; cells fully inside MBR, at the resolution
		// or at stopLevel each become one leaf clause.
		if ((!MBR.contains (ThisQuad.getMBR ())) &&
        			(ThisQuad.getMBR().getExtentX() > m_QuadResolution) &&
		            (ThisQuad.getNestingLevel() < stopLevel)) {
			Quad ChildQuad = ThisQuad.getChild(0);
			for (int quadrant = 0; quadrant < 4; quadrant++) {
				IFilter subclause = RecurseMBQList(MBR, ChildQuad,
				        stopLevel, attribute);
				if (subclause != null) {
					result = (result == null) ? subclause :
				        			 LogicalFilter.orFilter (new IFilter [] {subclause, (IFilter) result});
				}
				if (quadrant < 3) ChildQuad.incrementQuadrant ();
			}
		}
		else {
			String endRange;
			// An odd-level quad covers a nibble shared with its children, so its range runs to the
			// last char plus 3. For example, level 1, quadrant 2 gives "AI" to "AL" padded.
			if ((ThisQuad.getNestingLevel () % 2) == 0)
			   	    endRange = ThisQuad.getMICODE();
			else
				endRange = ThisQuad.getRangeMICODE();
			int strlen = endRange.length ();
 			// Padding with 'P' (the highest code letter, 'A' + 15 in Quad) makes the range include
 			// every deeper code under this cell.
 			if (strlen < MAX_MICODE_STRING_LENGTH) {
				for (int i = strlen + 1; i <= MAX_MICODE_STRING_LENGTH; i++)
					endRange += "P";
				result = new BetweenFilter (
                        attribute, new AllType (ThisQuad.getMICODE ()),
						new AllType (endRange));
			}
			else {
		        // A 17-char code belongs to the deepest level, which has no descendants, so an
		        // exact match is enough.
		        result = AttributeFilter.equalsFilter (attribute, new AllType (endRange));
			}
		}
		return (IFilter) result;
	}
}
