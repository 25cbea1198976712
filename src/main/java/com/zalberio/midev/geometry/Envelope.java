package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.util.DoubleRect;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * A geographic rectangle in some projected coordinate system.
 * 
 */
@PublicAPI
public final class Envelope implements Serializable 
{
    /**
     * m_ll holds the per-axis minimums and m_ur the per-axis maximums. The empty state puts m_ll
     * at positive infinity and m_ur at negative infinity, so the first extend replaces both
     * corners through min and max alone.
     */
    private DirectPosition m_ll;
    private DirectPosition m_ur;
    /**
     * Every comparison, copy and intersection checks this first. An envelope in another
     * SpatialInfo is reprojected into this one before its corners are compared.
     */
    private SpatialInfo m_spatialInfo;
    
    /**
     * Constructor returning an empty envelope.
     *
     * @param spatialInfo The SpatialInfo object for the envelope.
	 * @throws IllegalArgumentException if spatialInfo reference is null
     */
    public Envelope(SpatialInfo spatialInfo) {
    	ArgumentValidator.assertNotNullReference("spatialInfo", spatialInfo);
    	
        m_spatialInfo = spatialInfo;
        // Starting from the empty corners lets the extend-based constructors and set methods build
        // the bounds with min and max alone, so the order of the two corner arguments does not
        // matter.
        setEmpty();
    }

    /**
     * Creates a copy of another envelope.
     *
     * @param e The other envelope.
	 * @throws IllegalArgumentException if e reference is null
     */
    public Envelope(Envelope e) {
    	ArgumentValidator.assertNotNullReference("e", e);
    	
        m_spatialInfo = e.m_spatialInfo;
        // The corners are copied so that extend or offset on the copy leave the source unchanged.
        // The SpatialInfo reference is shared.
        m_ll = e.m_ll.getCopy();
        m_ur = e.m_ur.getCopy();
    }

    /**
     * Creates an envelope with two direct positions.
     *
     * @param dp1 A position.
     * @param dp2 A second position.
     * @param spatialInfo The SpatialInfo object for the envelope.
	 * @throws IllegalArgumentException if spatialInfo reference is null
     */
    public Envelope(DirectPosition dp1, DirectPosition dp2, 
    		        SpatialInfo spatialInfo) {
    	this(spatialInfo);
        // Example: extending an empty envelope with (5,1) and then (2,4) gives m_ll (2,1) and m_ur
        // (5,4).
        extend(dp1);
        extend(dp2);
    }

    /**
     * Creates an envelope with two 2-dimensional corners.
     *
     * @param x1 The first corner x value.
     * @param y1 The first corner y value.
     * @param x2 The second corner x value.
     * @param y2 The second corner y value.
     * @param spatialInfo The SpatialInfo object for the envelope.
	 * @throws IllegalArgumentException if spatialInfo reference is null
     */
    public Envelope(double x1, double y1, 
    		        double x2, double y2, 
    		        SpatialInfo spatialInfo) {
    	this(spatialInfo);
        extend(x1, y1);
        extend(x2, y2);
    }

    /**
     * Creates an envelope with two dimensional corners that are part of a 
     * 3-dimensional coordinate system.
     *
     * @param x1 The first corner x value.
     * @param y1 The first corner y value.
     * @param z1 The first corner z value.
     * @param x2 The second corner x value.
     * @param y2 The second corner y value.
     * @param z2 The second corner z value.
     * @param spatialInfo The SpatialInfo object for the envelope.
	 * @throws IllegalArgumentException if spatialInfo reference is null
     */
    @PrivateAPI
    public Envelope(double x1, double y1, double z1,
    		        double x2, double y2, double z2, 
    		        SpatialInfo spatialInfo) {
    	this(spatialInfo);
        // A NaN z in either call is skipped by extend(x,y,z), so the z extent can stay empty while
        // the xy extent is set.
        extend(x1, y1, z1);
        extend(x2, y2, z2);
    }

    /**
     * Creates an envelope from two-dimensional bounds.
     *
     * @param bounds Envelope bounds.
     * @param spatialInfo The SpatialInfo object for the envelope.
	 * @throws IllegalArgumentException if spatialInfo reference is null
     */
    @PrivateAPI
    public Envelope(DoubleRect bounds, SpatialInfo spatialInfo) {
    	this(spatialInfo);
        // The bounds are copied as given, with no min/max ordering, so a rect whose min exceeds
        // its max gives an empty envelope. Only xy is set here; z keeps the empty infinities from
        // setEmpty.
        m_ll.setXY(bounds.getMinX(), bounds.getMinY());
        m_ur.setXY(bounds.getMaxX(), bounds.getMaxY());
    }

    /**
     * Sets the envelope with two direct positions.
     *
     * @param dp1 A position.
     * @param dp2 Another position.
     */
    public void set(DirectPosition dp1, DirectPosition dp2) {
        // Clearing first discards the previous bounds. Without it the result would be the union
        // with the old extent.
        setEmpty();
        extend(dp1);
        extend(dp2);
    }

    /**
     * Sets the envelope with two corners.
     *
     * @param x1 The first corner x value.
     * @param y1 The first corner y value.
     * @param x2 The second corner x value.
     * @param y2 The second corner y value.
     */
    public void set(double x1, double y1, double x2, double y2) {
        setEmpty();
        extend(x1, y1);
        extend(x2, y2);
    }

    /**
     * Sets an envelope with two corners that are part of a 3-dimensional 
     * coordinate system.
     *
     * @param x1 The first corner x value.
     * @param y1 The first corner y value.
     * @param z1 The first corner z value.
     * @param x2 The second corner x value.
     * @param y2 The second corner y value.
     * @param z2 The second corner z value.
     */
    @PrivateAPI
    public void set(double x1, double y1, double z1,
            double x2, double y2, double z2) {
        setEmpty();
        extend(x1, y1, z1);
        extend(x2, y2, z2);
    }

    /**
     * Offsets the envelope by the provided deltas. If the envelope is empty,
     * no operation will be performed.
     *
     * @param deltaX The delta change in x. This value can be negative.
     * @param deltaY The delta change in y. This value can be negative.
     */
    public void offset(double deltaX, double deltaY) {
        // On an empty envelope, adding finite deltas to the infinite corners leaves them infinite,
        // so the envelope stays empty.
        m_ll.offsetXY(deltaX, deltaY);
        m_ur.offsetXY(deltaX, deltaY);
    }

    /**
     * Expands the envelope by the provided deltas.
     * The new extent = the old extent + (2 * delta for that direction).
     * If this would shrink the envelope (ie. deltaX or deltaY are negative) and the absolute
     * value of deltaX or deltaY are greater than half the window extent in that direction then
     * the envelope shrinking will be prevented and an InvalidGeometryOperationException thrown.
     *
     * @param deltaX The delta change in x. This value can be negative.
     * @param deltaY The delta change in y. This value can be negative.
     * @throws InvalidGeometryOperationException If the resulting envelope
     * would shrink the envelope where the absolute value of delta in each
     * direction is greater than half the envelope extent is that direction.
     */
    public void expand(double deltaX, double deltaY) throws InvalidGeometryOperationException {

        // Shrinking is allowed down to zero width. Example: with an x extent of 10, a deltaX of -5
        // gives width 0, while -6 throws. Because of the short-circuit, getExtentX is only called
        // for a negative delta, and on an empty envelope that call throws
        // InvalidGeometryException.
        if (deltaX < 0.0d && getExtentX()/2 < Math.abs(deltaX)) {
        	throw new InvalidGeometryOperationException(
        			"deltaX is either negative or its absolute value is " +
        			"greater than half the envelope extent for this delta direction: " + deltaX);
        }        
        if (deltaY < 0.0d && getExtentY()/2 < Math.abs(deltaY)) {
        	throw new InvalidGeometryOperationException(
        			"deltaY is either negative or its absolute value is " +
        			"greater than half the envelope extent for this delta direction: " + deltaY);
        }    	    
        // The lower-left corner moves by the negated delta and the upper-right by the delta, so
        // each extent grows by twice the delta. Example: x from 0 to 10 with deltaX 2 becomes -2
        // to 12.
        m_ll.offsetXY(-1.0 * deltaX, -1.0 * deltaY);
        m_ur.offsetXY(deltaX, deltaY);
    }

    /**
     * Expands the z extent of the envelope by the provided delta in each z direction.
     * The new z extent = the old z extent + (2 * delta).
     * If this would shrink the envelope (ie. the sign of delta is negative) and the absolute
     * value of deltaZ is greater than half the window z extent in that direction then
     * the envelope shrinking will be prevented and an InvalidGeometryOperationException thrown.
     * <p>
     * The envelope z extent before calling this method must be non-empty.
     *
     * @param deltaX The delta change in x. This value can be negative.
     * @param deltaY The delta change in y. This value can be negative.
     * @param deltaZ The delta change in z. This value can be negative.
     * @throws InvalidGeometryOperationException If the envelope has no z extent,
     * or if this would shrink the envelope z dimension where the absolute value 
     * of deltaZ is greater than half the envelope extent in that direction.
     */
    @PrivateAPI
    public void expand(double deltaX, double deltaY, double deltaZ) throws InvalidGeometryOperationException {

        // All z checks run before the xy expand, and that expand checks before it moves anything,
        // so a throwing call leaves the envelope unchanged.
        if (isExtentZEmpty()) {
        	throw new InvalidGeometryOperationException("Envelope has no z extent");
        }
    	
        if (deltaZ < 0.0d && getExtentZ()/2 < Math.abs(deltaZ)) {
        	throw new InvalidGeometryOperationException(
        			"deltaZ is either negative or its absolute value is " +
        			"greater than half the envelope extent for this delta direction: " + deltaZ);
        }    	    
        
        expand(deltaX, deltaY);
        // z is moved only after the xy expand has succeeded, using the same rule of minus delta on
        // the lower corner and plus delta on the upper.
        m_ll.setZ(m_ll.getZ() - deltaZ);
        m_ur.setZ(m_ur.getZ() + deltaZ);
    }

    /**
     * Scales the envelope by the provided factors.
     * To make the envelope 2x as large use a scale factor of 1.0.
     * To make the envelope 0.5x as large use a scale factor of -0.5.
     * To make the envelope empty use a scale factor of -1.0.
     *
     * @param scaleX The scale factor in x. It must be >= -1.0.
     * @param scaleY The scale factor in y. It must be >= -1.0.
     * @throws InvalidGeometryOperationException If the provided factors are not
     * >= -1.0.
     * 
     * @see #expand
     */
    public void scale(double scaleX, double scaleY) throws InvalidGeometryOperationException {
    	
    	if (scaleX < -1.0) {
        	throw new InvalidGeometryOperationException(
        			"The x scale factor must be greater than or equal to -1.0"); 
    	}

    	if (scaleY < -1.0) {
        	throw new InvalidGeometryOperationException(
        			"The y scale factor must be greater than or equal to -1.0"); 
    	}
    	
    	// The delta is half the extent times the factor, so the new extent is extent * (1 +
    	// scale). Example: an extent of 10 with scale 1.0 gives deltaX 5 and extent 20. Scale -0.5
    	// gives deltaX -2.5 and extent 5, and scale -1.0 gives extent 0.
    	double deltaX = getExtentX() * scaleX / 2.0;
    	double deltaY = getExtentY() * scaleY / 2.0;
        expand(deltaX, deltaY);    	
    }  

    /**
     * Returns true iff this envelope is equal to the other.
	 * Two empty envelopes are equal regardless of the
	 * coordinates of the corners, but only if their SpatialInfo are equal.
	 * A non-empty envelope has z-extent, and is equal to another non-empty envelope
	 * iff the other has z-extent and the corners are equal and the SpatialInfo are equal.
	 * A non-empty non-z-extent envelope is equal to another non-empty non-z-extent envelope
	 * iff the corners are equal and the SpatialInfo are equal.
	 * An empty envelope and a non-empty envelope are not equal.
	 * <p>
	 * To test for xy equality regardless of whether either has z-extent,
	 * use {@link #equalsXY(Envelope)}.  
     * 
     * @param obj The object to which to compare.
     * @return true iff this equal to the other
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {return true;}
        if (!(obj instanceof Envelope)) {return false;}
        
        Envelope e = (Envelope)obj;
        
        // Treat two empty envelopes as equal
        if (isEmpty() && e.isEmpty() && m_spatialInfo.equals(e.m_spatialInfo)) {
            return true;
        }

        boolean bEqual = false;
        // An envelope with a z extent never equals one without, even when the xy corners match.
        // equalsXY ignores z.
        if (isEmpty()       || e.isEmpty() ||
        	isExtentZEmpty() != e.isExtentZEmpty()
        	) {
        	bEqual = false;
        } else if (isExtentZEmpty()) {
        	bEqual = m_spatialInfo.equals(e.m_spatialInfo) &&
                 m_ll.equalsXY(e.m_ll) &&
                 m_ur.equalsXY(e.m_ur);        	
        }
        else {
        	bEqual = m_spatialInfo.equals(e.m_spatialInfo) &&
                	 m_ll.equalsXYZ(e.m_ll) &&
                	 m_ur.equalsXYZ(e.m_ur);        	
        }
        return bEqual;
    }   

    /**
     * @return a hash code that is consistent with equals
     * @see #equals(Object)    
     */
    @Override
    public int hashCode() {
        // All empty envelopes in the same SpatialInfo are equal, whatever their corners hold
        if (isEmpty()) {
            return m_spatialInfo.hashCode();
        }
        int result = m_ll.hashCode();
        result = 31*result + m_ur.hashCode();
        result = 31*result + m_spatialInfo.hashCode();
        return result;
    }

    /**
     * return a string representation for this object.
     * This is for human consumption only - do not try
     * to parse the value.
     * @return string
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Rectangle {");
        sb.append(m_ll).append(',');
        sb.append(m_ur).append(',');
        
        // The EPSG code is preferred, with a fallback to the mapinfo code. If neither exists,
        // StringBuilder appends the text null.
        CoordSys coordSys = this.getSpatialInfo().getCoordSys();
        CodeSet codes = coordSys.getCodes();
        Code code = codes.getFirstCode("epsg");
        if (code == null) {
        	code = codes.getFirstCode("mapinfo");
        }
        sb.append(code);
        
        return sb.append('}').toString();
    }

    /**
     * Returns true iff this envelope is xy equal to the other.
	 * Two non-empty envelopes are xy equal iff the corners are xy equal
	 * and the SpatialInfo are equal, regardless of their z extents.
	 * An empty envelope is never xy equal to another envelope.
	 * <p>
	 * To test for equality considering the z extents, use {@link #equals(Object)}.  
     * 
     * @param e The envelope to which to compare.
     * @return true iff this xy equal the other.
     */
    @PrivateAPI
 	public boolean equalsXY(Envelope e) {
 		// Either side being empty makes the result false before any corner is compared.
 		boolean bEqual = !isEmpty() 	&&
 		                 !e.isEmpty() 	&&
 		                 m_spatialInfo.equals(e.m_spatialInfo) &&
 		                 m_ll.equalsXY(e.m_ll) &&
 		                 m_ur.equalsXY(e.m_ur);

        return bEqual;
    }

    /**
     * Returns a deep copy of this envelope.
     *
     * @return the copy.
     */
    public Envelope getCopy() {
        return new Envelope(this);
    }

    /**
     * Returns a deep copy of this envelope in the new Spatial Info. If the
     * SpatialInfo is the same as this Envelope's, this method will simply return
     * a copy. The coordinate sequence will be reprojected when the coordinate
     * systems are not the same.
     * 
     * @param spatialInfo the Spatial Info for the new copy 
     *
     * @return the copy.
     *    
     */
    public Envelope getCopy(SpatialInfo spatialInfo) {
        if(isEmpty()){
            // An empty envelope needs no transform; the result just takes the requested
            // SpatialInfo.
            return new Envelope(spatialInfo);
        } 
        else {
            Envelope env = null;
            // Only the xy rectangle goes through the coordinate transform. The z values are
            // carried over unchanged, and the min/max of the transformed rect become the new
            // corners.
            if(!m_spatialInfo.equals(spatialInfo)){
                CoordTransform ct = 
                    m_spatialInfo.getCoordSys().createCoordTransform(spatialInfo.getCoordSys());
	            DoubleRect rect = new DoubleRect(m_ll.getX(), m_ll.getY(), m_ur.getX(), m_ur.getY());
	            rect = ct.transform(rect);
	            env = new Envelope(spatialInfo);
	            env.m_ll = new DirectPosition(rect.getMinX(), rect.getMinY(), getLLZ());
	            env.m_ur = new DirectPosition(rect.getMaxX(), rect.getMaxY(), getURZ());
            } 
            else {
                env = new Envelope(this);
            }

            return env;
        }
    }    

    /**
     * Extends the envelope to include the given envelope.
     * An envelope in a different SpatialInfo is reprojected first.
     * The z extent is only extended when the given envelope has z extent.
     *
     * @param e The envelope in which to extend.
     */
    public void extend(Envelope e)
    {
        if ( e.isEmpty())
        {
            return;
        }
        
        if(!m_spatialInfo.equals(e.getSpatialInfo()) ){
            // getCopy returns a new envelope, so reprojection does not modify the caller's
            // argument.
            e = e.getCopy(m_spatialInfo);
        }
        
        // Without a z extent, only xy is used. Passing the empty z corners (+inf, -inf) to
        // extend(x,y,z) would push this envelope's upper z to positive infinity.
        if (e.isExtentZEmpty()) {
            extend( e.m_ll.getX(), e.m_ll.getY() );
            extend( e.m_ur.getX(), e.m_ur.getY() );        	
        } else {
            extend( e.m_ll.getX(), e.m_ll.getY(), e.m_ll.getZ());
            extend( e.m_ur.getX(), e.m_ur.getY(), e.m_ur.getZ());        	
        }
    }

    /**
     * Extends the envelope by the given position(s).
     *
     * @param dp The position in which to extend.
     */
    public void extend(DirectPosition dp)
    {
        extend( dp.getX(), dp.getY(), dp.getZ() );
    }

    /**
     * Extends the envelope by the given point.
     *
     * @param x The point x coordinate.
     * @param y The point y coordinate.
     */
    public void extend(double x, double y)
    {
        m_ll.setX( Math.min(x, m_ll.getX()) );
        m_ll.setY( Math.min(y, m_ll.getY()) );
        m_ur.setX( Math.max(x, m_ur.getX()) );
        m_ur.setY( Math.max(y, m_ur.getY()) );
    }

    /**
     * Extends the envelope by the given point coords of a 3-dimensional 
     * coordinate system.
     *
     * If z == Double.NaN, then the xy coordinates of the point are used but
     * the z extent is not altered.  When extending an empty 
     * envelope with a point having z == Double.NaN, the result will be an 
     * envelope whose xy extent is the point but has no z extent.
     *
     * @param x The point x coordinate.
     * @param y The point y coordinate.
     * @param z The point z coordinate.
     */
    @PrivateAPI
    public void extend(double x, double y, double z)
    {
        extend(x,y);
        if (!Double.isNaN(z)) {
        	   m_ll.setZ( Math.min(z, m_ll.getZ()) );
        	   m_ur.setZ( Math.max(z, m_ur.getZ()) );
        }
    }

    /**
     * Extends the envelope to include the given positions.
     *
     * @param dpl List of direct positions to extend by.
     */
    public void extend(IDirectPositionList dpl)
    {
        IDirectPositionIterator dpIter = dpl.getDirectPositionIterator();
        // One DirectPosition is reused as the target for every element. extend reads its values at
        // once, so each position is applied before the next overwrites it.
        DirectPosition dp = new DirectPosition();
        while( dpIter.hasNext() ) {
            extend( dpIter.nextDirectPosition(dp) );
        }
    }
    
    
    /**
     * Used to determine if two rectangles intersect.
     * An envelope in a different SpatialInfo is reprojected first.
     *
     * @param e The other rectangle 
     * @return true iff this intersects the other.
     */
    public boolean intersects(Envelope e) {
    	if(isEmpty() || e.isEmpty()) {
    		return false;
    		}

        if(!m_spatialInfo.equals(e.getSpatialInfo()) ){
            e = e.getCopy(m_spatialInfo);
        }

        // After any reprojection, e carries m_spatialInfo, so this is this envelope's tolerance.
        double tolerance = e.getSpatialInfo().getTolerance();
        
        // Each flag lets an edge within tolerance count as touching even across a small gap.
        // Example: with tolerance 0.01, this m_ll x of 10 and an other m_ur x of 9.995 still
        // intersect.
        boolean bRatioXUR = (Math.abs(e.m_ur.getX() - m_ll.getX()) <= tolerance);
        boolean bRatioYUR = (Math.abs(e.m_ur.getY() - m_ll.getY()) <= tolerance);
        boolean bRatioXLL = (Math.abs(e.m_ll.getX() - m_ur.getX()) <= tolerance);
        boolean bRatioYLL = (Math.abs(e.m_ll.getY() - m_ur.getY()) <= tolerance);

        
        boolean bOverlap = ((e.m_ur.getX() >= m_ll.getX() || bRatioXUR) &&
                         (e.m_ur.getY() >= m_ll.getY() || bRatioYUR) &&
                         (e.m_ll.getX() <= m_ur.getX() || bRatioXLL) &&
                         (e.m_ll.getY() <= m_ur.getY() || bRatioYLL));
        

        return bOverlap;
    }
    
    /**
     * returns the intersection of the two rectangles
     * returns an empty envelope if either rectangle is empty
     *
     * @param e The other rectangle 
     * @return an Envelope representing the intersection with the other envelope
     */
    public Envelope getIntersection( Envelope e){
        Envelope env = new Envelope(m_spatialInfo);
        if (isEmpty() || e.isEmpty())
            return env;
        if(!m_spatialInfo.equals(e.getSpatialInfo()) ){
            e = e.getCopy(m_spatialInfo);
        }
        DirectPosition ll = null;
        DirectPosition ur = null;
        // If either side lacks a z extent, the result gets the empty z values (+inf lower, -inf
        // upper), so its z extent is empty.
        if (isExtentZEmpty() || e.isExtentZEmpty()) {
        	ll = new DirectPosition(Math.max(e.m_ll.getX(), m_ll.getX()),
                                    Math.max(e.m_ll.getY(), m_ll.getY()), 
                                    Double.POSITIVE_INFINITY);
        	ur = new DirectPosition(Math.min(e.m_ur.getX(), m_ur.getX()),
                                    Math.min(e.m_ur.getY(), m_ur.getY()), 
                                    Double.NEGATIVE_INFINITY);           
        }
        else {
        	// There is no separate overlap test. Disjoint inputs give crossed corners, and so an
        	// empty result. Example: x ranges 0..2 and 5..7 give m_ll x 5 and m_ur x 2.
        	ll = new DirectPosition(Math.max(e.m_ll.getX(), m_ll.getX()),
                                    Math.max(e.m_ll.getY(), m_ll.getY()),
                                    Math.max(e.m_ll.getZ(), m_ll.getZ()));
        	ur = new DirectPosition(Math.min(e.m_ur.getX(), m_ur.getX()),
                                    Math.min(e.m_ur.getY(), m_ur.getY()), 
                                    Math.min(e.m_ur.getZ(), m_ur.getZ()));           
        }

        env.m_ll = ll;
        env.m_ur = ur;
        return env;
    }
    
    /**
     * Determines if a point lies within this envelope.
     * Points lying in the inclusive area of the envelope are true.
     * Points lying within the area on the envelope are true.
     *
     * @param dp The query point.
     * @return true iff the query point is inside the envelope.
     */
    public boolean contains(DirectPosition dp)
    {
    	if(isEmpty())
    		return false;
        // Only xy is tested and both boundaries are inclusive; z is ignored.
        return (dp.getX() >= m_ll.getX() && 
                dp.getX() <= m_ur.getX() &&
                dp.getY() >= m_ll.getY() &&
                dp.getY() <= m_ur.getY());
    }
  
    /**
     * Determines if an envelope lies within this envelope.
     * An envelope in a different SpatialInfo is reprojected first.
     *
     * @param env The query envelope.
     * @return true iff the query envelope is inside the envelope.
     */
    public boolean contains( Envelope env )
    {
    	if(isEmpty() || env.isEmpty())
    		return false;
        if(!m_spatialInfo.equals(env.getSpatialInfo()) ){
            env = env.getCopy(m_spatialInfo);
        }
        // A rectangle whose two opposite corners both lie in this rectangle lies wholly inside it.
        return contains(env.m_ll) && contains(env.m_ur);
    }


    /**
     * Is the extent of the envelope in the z direction empty or not.
     *
     * @return true if the envelope extent is empty in the z direction, 
     * false otherwise.
     */
    @PrivateAPI
    public boolean isExtentZEmpty() {
    	// The test is strict, so equal z min and max (a single z value) counts as a z extent. The
    	// empty infinities give true.
    	return m_ur.getZ() < m_ll.getZ();
    }
    
    /**
     * Gets the center of the envelope.
     *
     * @return the center position.
     * @throws InvalidGeometryException if the envelope is empty.
     */
    public DirectPosition getCenter() throws InvalidGeometryException {
        if (isEmpty()) {
            throw new InvalidGeometryException(
                    "Cannot get center of an empty envelope.");
        }
        // The center is two-dimensional; no z is carried over.
        return new DirectPosition(
                (m_ll.getX() + m_ur.getX()) / 2.0d,
                (m_ll.getY() + m_ur.getY()) / 2.0d);
    }

    /**
     * Gets the upper right position of the envelope. A copy is returned.
     *
     * @return the upper right position.
     */
    public DirectPosition getUpperRight() {
        // Callers get a copy, so changing it cannot alter this envelope's bounds.
        return m_ur.getCopy();
    }

    /**
     * Gets the lower left position of the envelope. A copy is returned.
     *
     * @return the lower left position.
     */
    public DirectPosition getLowerLeft() {
        return m_ll.getCopy();
    }

    /**
     * Gets the x extent of the envelope.
     *
     * @return the x extent.
     * @throws InvalidGeometryException if the envelope is empty.
     */
    public double getExtentX() throws InvalidGeometryException {
        if (isEmpty()) {
            throw new InvalidGeometryException(
                    "Cannot get x extent of an empty envelope.");
        }
        return m_ur.getX() - m_ll.getX();
    }

    /**
     * Gets the y extent of the envelope.
     *
     * @return the y extent.
     * @throws InvalidGeometryException if the envelope is empty.
     */
    public double getExtentY() throws InvalidGeometryException {
        if (isEmpty()) {
            throw new InvalidGeometryException(
                    "Cannot get y extent of an empty envelope.");
        }
        return m_ur.getY() - m_ll.getY();
    }

    /**
     * Gets the z extent of the envelope.
     *
     * @return the z extent.
     * @throws InvalidGeometryException if the envelope is empty.
     * @throws InvalidGeometryOperationException if the envelope is empty
     * in the z direction
     */
    @PrivateAPI
    public double getExtentZ() throws InvalidGeometryException, InvalidGeometryOperationException {
        if (isEmpty()) {
            throw new InvalidGeometryException(
                    "Cannot get z extent of an empty envelope.");
        }
        if (isExtentZEmpty()) {
            throw new InvalidGeometryOperationException(
                    "Envelope has no z extent.");
        }
        return m_ur.getZ() - m_ll.getZ();
    }

    /**
     * Is this envelope empty. Empty envelopes contain no area and no points.
     *
     * @return true if the envelope is empty, false otherwise.
     */
    public boolean isEmpty() {
        // Empty envelopes will have m_ll with +inf and m_ur with -inf
        return m_ll.getX() > m_ur.getX() || m_ll.getY() > m_ur.getY();
    }

    /**
     * Sets the envelope to be empty. Empty envelopes contain no area and no 
     * points.
     */
    public void setEmpty() {
        // Empty envelopes will have m_ll with +inf and m_ur with -inf
        m_ll = new DirectPosition(Double.POSITIVE_INFINITY,
                                  Double.POSITIVE_INFINITY,
                                  Double.POSITIVE_INFINITY);
        m_ur = new DirectPosition(Double.NEGATIVE_INFINITY,
                                  Double.NEGATIVE_INFINITY,
                                  Double.NEGATIVE_INFINITY);
    }

    /**
     * Sets the envelope to be empty.  Empty envelopes contain no area and no 
     * points.
     *
     * @param spatialInfo new SpatialInfo for the envelope
     */
    public void setEmpty(SpatialInfo spatialInfo) {
    	setEmpty();
    	m_spatialInfo = spatialInfo;
    }

    /**
     * Gets the envelope's SpatialInfo object.
     *
     * @return the SpatialInfo object.
     */
    public SpatialInfo getSpatialInfo()
    {
        return m_spatialInfo;
    }

    /**
     * Gets the lower left x value if not empty
     *
     * @return minimum x value of the envelope. Undefined for
     * empty envelopes.
     */
    public double getLLX(){
        return m_ll.getX();
    }

    /**
     * Gets the lower left y value if not empty
     *
     * @return minimum y value of the envelope. Undefined for
     * empty envelopes.
     */
    public double getLLY(){
        return m_ll.getY();
    }

    /**
     * Gets the lower left z value if not empty
     *
     * @return minimum z value of the envelope. Undefined for
     * empty envelopes.  Undefined when isExtentZEmpty()
     * returns true.
     */
    @PrivateAPI
    public double getLLZ(){
        return m_ll.getZ();
    }
        
    /**
     * Gets the upper right x value if not empty
     *
     * @return maximum x value of the envelope. Undefined for
     * empty envelopes.
     */
    public double getURX(){
        return m_ur.getX();
    }
    
    /**
     * Gets the upper right y value if not empty
     *
     * @return maximum y value of the envelope. Undefined for
     * empty envelopes.
     */
    public double getURY(){
        return m_ur.getY();
    }

    /**
     * Gets the upper right z value if not empty
     *
     * @return maximum z value of the envelope. Undefined for
     * empty envelopes.  Undefined when isExtentZEmpty()
     * returns true.
     */
    @PrivateAPI
    public double getURZ(){
        return m_ur.getZ();
    }
    

    /**
     * Returns a copy of the two-dimensional extent of this envelope.
     * This method is used internally by the API so should not need to be
     * called by user code.
     *
     * @return An equivalent DoubleRect object.
     */
    @PrivateAPI
    public DoubleRect asDoubleRect() {
    	DoubleRect result = new DoubleRect();
    	// An empty envelope yields a rect with crossed infinite bounds (min +inf, max -inf).
    	result.setMinX(m_ll.getX());
    	result.setMinY(m_ll.getY());
        result.setMaxX(m_ur.getX());
    	result.setMaxY(m_ur.getY());
        return result;
    }
}
