package com.zalberio.midev.dp.micode;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;

/**
 * Quadtree helper class to support MICODE.
 *
 */
public class Quad {

    private Envelope MBR;
	private int NestingLevel;
	private int Quadrant;
	/**
	 * Quadrant key. Every nesting level takes two bits, so one byte is
	 * allocated for every four levels; the first of those levels uses the
	 * most significant bits.
	 */
	byte [] Key;
	/**
	 * Each character holds four bits, which is two levels, as 'A' plus 0 to 15. The first
	 * character is always the root 'A'.
	 */
	char [] MICODE; //The MICODE char array could be up to 17 chars in length.
	private String CodeString;

	public Quad (Envelope MBR) {
		if (MBR == null)
			throw new NullPointerException();
		this.MBR = MBR;
		NestingLevel = Quadrant = 0;
		Key = null;
		MICODE = new char [1];
		MICODE [0] = 'A';
		CodeString = "A";
	}

	/**
	 * Creates a child quad of the given parent.
	 * Quadrants are indexed by position:
	 * <pre>
	 * 1 3
	 * 0 2
	 * </pre>
	 * @param parent the parent quad.
	 * @param quadrant the quadrant.
	 */
	public Quad (Quad parent, int quadrant) {
		if ((quadrant < 0) || (quadrant > 3))
			throw new IllegalArgumentException ();
		// Key and MICODE are copied from the parent and extended by one level with zeros and 'A'.
		// recalculate then writes this quadrant's bits.
		NestingLevel = parent.NestingLevel + 1;
		Quadrant = quadrant;
		// 0 at the root, otherwise one byte per four levels. Example: level 5 gives 2 bytes.
		int keyLength = keyLength ();
		Key = new byte [keyLength];
		int parentKeyLength = parent.keyLength ();
		if (parentKeyLength > 0) {
			System.arraycopy (parent.Key, 0, Key, 0, parentKeyLength);
		}
		for (int fillKeyIdx = parentKeyLength + 1; fillKeyIdx <= keyLength; fillKeyIdx++) {
			Key [fillKeyIdx - 1] = 0;
		}

		int stringLength = stringLength ();
	    MICODE = new char [stringLength];
	    int parentStringLength = parent.stringLength ();
	    // The parent's arrays must hold at least its stringLength and keyLength entries. This
	    // always holds because both lengths never shrink as the level grows.
	    System.arraycopy (parent.MICODE, 0, MICODE, 0, parentStringLength);
		for (int fillKeyIdx = parentStringLength + 1; fillKeyIdx <= stringLength; fillKeyIdx++) {
			MICODE [fillKeyIdx - 1] = 'A';
		}

		recalculate ();

		DirectPosition dpParentCenter = parent.MBR.getCenter ();
		// Quadrants 0 and 1 take the left half, and 0 and 2 take the bottom half. This follows the
		// layout in the Javadoc.
		switch (quadrant) {
			case 0 : MBR = new Envelope (parent.MBR.getLowerLeft (), dpParentCenter,
					parent.MBR.getSpatialInfo ());
				break;
			case 1 : {
			    DirectPosition dpLeftMiddle = new DirectPosition (
						parent.MBR.getLowerLeft ().getX (), dpParentCenter.getY ());
			    DirectPosition dpTopMiddle = new DirectPosition (
						dpParentCenter.getX (), parent.MBR.getUpperRight ().getY ());
			    MBR = new Envelope (dpLeftMiddle, dpTopMiddle, parent.MBR.getSpatialInfo ());
				}
				break;
			case 2 : {
				DirectPosition dpBottomMiddle = new DirectPosition (
						dpParentCenter.getX (), parent.MBR.getLowerLeft ().getY ());
				DirectPosition dpRightMiddle = new DirectPosition (
						parent.MBR.getUpperRight ().getX (), dpParentCenter.getY ());
				MBR = new Envelope (dpBottomMiddle, dpRightMiddle, parent.MBR.getSpatialInfo ());
				}
			    break;
			case 3 : MBR = new Envelope (dpParentCenter, parent.MBR.getUpperRight (), parent.MBR.getSpatialInfo ());
			    break;
		}
	}
	public String toString (){
		String endCode = getRangeMICODE ();
		return "LEVEL=" + NestingLevel + ';' + "QUADRANT=" + Quadrant + ';'
				+ "MICODE=" + new String (MICODE, 0, stringLength ())
			    + (endCode == null? "" :
                           (";ENDCODE=" + endCode));

	}
	public int keyLength () {
		return (NestingLevel == 0)? 0 : (1 + (NestingLevel - 1) / 4);
	}

    /**
     * @return the length of the MICODE at this nesting level.
     */
	public int stringLength () {
		// Example: level 0 gives 1, level 1 gives 2, level 2 gives 2, level 3 gives 3.
		return 1  + ((NestingLevel + 1) / 2);
	}

	public Quad getChild (int quadrant) {
		return new Quad (this, quadrant);
	}

	public Envelope getMBR () {
		return MBR;
	}

	public int getNestingLevel () {
		return NestingLevel;
	}

	public int getQuadrantID () {
		return Quadrant;
	}

	public String getMICODE () {
		return CodeString;
	}

    /**
     * Moves this quad to the next sibling quadrant.
     */
	public void incrementQuadrant () {
		DirectPosition newLL;
		DirectPosition newUR;

		//the root and the last quadrant cannot be incremented
		if ((NestingLevel == 0) || (Quadrant == 3))
			throw new UnsupportedOperationException();
		switch (Quadrant) {
			case 0 :
			case 2 :
		  	// From 0 to 1, or from 2 to 3, the box moves up by one height.
		  	newLL = new DirectPosition (MBR.getLowerLeft ().getX (), MBR.getUpperRight ().getY ());
			newUR = new DirectPosition (MBR.getUpperRight ().getX (), MBR.getUpperRight().getY() + MBR.getExtentY());
			break;

		case 1 :
			// From 1 to 2 the box moves right by one width and down by one height.
			newLL = new DirectPosition (MBR.getUpperRight ().getX(),
					MBR.getLowerLeft ().getY() - MBR.getExtentY());
			newUR = new DirectPosition (MBR.getUpperRight ().getX() + MBR.getExtentX(),
					MBR.getLowerLeft ().getY());
			break;

		default :
			newLL = MBR.getLowerLeft ();
			newUR = MBR.getUpperRight ();
		}
		// The envelope is changed in place. Anyone holding a reference from getMBR sees the new
		// quadrant.
		MBR.setEmpty();
		MBR.extend (newLL);
		MBR.extend (newUR);

		//increment quadrant id and recalculate related arrays.
		Quadrant ++;
		recalculate ();
	}

	public String getRangeMICODE () {
		if ((NestingLevel % 2) == 0) return null;
		int codeLen = stringLength ();
		char [] endRange = new char [codeLen];
		System.arraycopy (MICODE, 0, endRange, 0, codeLen);
		// At an odd level the low two bits of the last character are still zero. Adding 3 gives
		// the largest character this quad's children can produce. Example: 'E' becomes 'H'.
		endRange [codeLen - 1] += 3;
		return new String (endRange);
	}
	private void recalculate () {
		int targetByte =(NestingLevel - 1) / 4;
		int shift = 2 * (3 - (NestingLevel - 1) % 4);
		int quarterByteMask = 3 << shift;
		// Clears the two bits before setting them, so a second call after incrementQuadrant does
		// not OR in the old quadrant.
		Key [targetByte] &= 255 ^ quarterByteMask;
		Key [targetByte] |= Quadrant << shift;
		// Selects the high nibble for levels 1 and 2 of each byte and the low nibble for levels 3
		// and 4. Each byte therefore maps to two MICODE characters.
		int halfByte = 1 - (NestingLevel -1) % 4 / 2;
		int halfByteMask = 15 << 4 * halfByte;
		int targetCharIdx = (NestingLevel + 1)/2;

		int halfByteValue = (Key [targetByte] & halfByteMask) >>> 4 * halfByte;
		MICODE [targetCharIdx] = (char) ('A' + halfByteValue);

		CodeString = null;
		CodeString = new String (MICODE);
	}
}
