/*
 * Pairs two scoring candidates and decides whether they meet at a point. The constructor averages
 * the candidates' combined, postal and street scores. Address type, country, language, data set
 * info and close-match state come from the first candidate. hasIntersection must run before
 * getIntersectionLocation or isSameIntersection, because it is the only place the intersection
 * point is set. It rejects pairs with equal street names, then requires both envelopes, widened by
 * the tolerance, to overlap before it searches the two geometries for points that coincide within
 * that same tolerance.
 */
package com.zalberio.mapmarker.cgge.address;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;

import java.io.IOException;
import java.util.Collection;

public class InternalIntersectionScoringAddress extends InternalScoringAddress
{
    private InternalScoringAddress m_add1;
    private InternalScoringAddress m_add2;
    private DirectPosition m_intersectionPoint;
    /**
     * Tolerance applied on both axes, both for widening envelopes and for matching points.
     */
    static final double COORDINATE_FUDGE_FACTOR=1.0000100000000001e-05; 

    public InternalIntersectionScoringAddress(InternalScoringAddress add1, InternalScoringAddress add2)
    {
        m_add1 = add1;
        m_add2 = add2;
        // For example, combined scores of 80 and 90 give 85; the postal and street scores are
        // averaged the same way.
        setCombinedScore( (m_add1.getCombinedScore() + m_add2.getCombinedScore())/2.0 );
        setCombinedPostalScore( (m_add1.getCombinedPostalScore() + m_add2.getCombinedPostalScore())/2.0 );
        setCombinedStreetScore( (m_add1.getCombinedStreetScore() + m_add2.getCombinedStreetScore())/2.0 );
        // Only the first candidate's close-match flag is kept.
        setCloseMatch(add1.isCloseMatch());
    }

    public boolean hasIntersection(IDataManager dataManager) throws CGGEInternalException, IOException,
        DataFetchException, DataNotInitialisedException
    {
        return privateHasIntersection(dataManager);
    }
            
    public boolean isSameIntersection(InternalIntersectionScoringAddress that)
    {
        // Needs hasIntersection to have returned true on this object, since only then is the point
        // set.
        if (m_intersectionPoint.equals(that.m_intersectionPoint))
            return true;
		return false;
    }
    
    public InternalScoringAddress getFirstCandidate()
    {
    	return m_add1;
    }

    public InternalScoringAddress getSecondCandidate()
    {
    	return m_add2;
    }

    @Override
	public InternalStreetAddress getInternalAddress()
    {
    	return m_add1.getInternalStreetAddress();
    }

    @Override
	public DataSetInfo getDataSetInfo()
    {
         return getInternalAddress().getDataSetInfo();
    }
    
    private boolean isStreetnameSame()
    {
        InternalFieldValue street1name = m_add1.getField(FieldType.STREET_NAME_FIELD_TYPE);
        InternalFieldValue street2name = m_add2.getField(FieldType.STREET_NAME_FIELD_TYPE);
        // The first candidate must have a street name field set, since equals is called on it; a
        // null second value gives false.
        return street1name.equals(street2name);
    }
    
    protected DirectPosition isValidPointIntersection(
        Collection<DirectPosition> candidate1Pnt, Collection<DirectPosition> candidate2Pnt )
    {
    	/* returns the first point of the first geometry that coincides,
    	 * within the tolerance, with a point of the second geometry */
    	for( DirectPosition p1 : candidate1Pnt )
    	{
    		for( DirectPosition p2 : candidate2Pnt )
    		{
    			// Each axis is tested separately, so the match region is a square: p1 (0, 0) and
    			// p2 (0.00001, 0.00001) match because both deltas are within the tolerance. The
    			// first matching pair in iteration order wins, and p1 is returned.
    			double xDelta = Math.abs(p1.getX() - p2.getX());
    			if( xDelta <= InternalIntersectionScoringAddress.COORDINATE_FUDGE_FACTOR )
    			{
    	    		double yDelta = Math.abs(p1.getY() - p2.getY());
    				if( yDelta <= InternalIntersectionScoringAddress.COORDINATE_FUDGE_FACTOR )
    				{
    					return p1;
    				}
    			}
    		}
    	}
        return null;
    }

    /**
     * Returns the type of this address, taken from the first candidate.
     */
    @Override
	public int getAddressType()
    {
        	return m_add1.getAddressType();
    }
    

    private boolean privateHasIntersection(IDataManager dataManager) throws CGGEInternalException, IOException, DataFetchException,
        DataNotInitialisedException
    {
        // Two candidates with equal street names are never treated as an intersection.
        if ( isStreetnameSame() )
            return false;

        // A null envelope on either side ends the check with false before any geometry is fetched.
        Envelope envelope1 = m_add1.getInternalStreetAddress().getIntersectionEnvelope( dataManager );
        
        if (envelope1 == null)
            return false;
        
        expandEnvelope(envelope1);
        
        Envelope envelope2 = m_add2.getInternalStreetAddress().getIntersectionEnvelope( dataManager );

        if (envelope2 == null)
            return false;
        
        expandEnvelope(envelope2);

        // At least one candidate must have ranges with line geometry, and the envelopes must
        // overlap; both tests must pass before the geometries are fetched.
        if (this.intersectionPossible() && envelope1.intersects( envelope2 ))
        {
            Collection<DirectPosition> geom1 =  m_add1.getInternalStreetAddress().getIntersectionGeometry(dataManager);
            Collection<DirectPosition> geom2 =  m_add2.getInternalStreetAddress().getIntersectionGeometry(dataManager);                           

            // Equal position collections mean the same geometry, which does not count as a
            // crossing.
            if( geom1.equals(geom2) )
                return false; /* identical geometry, not an intersection */
            // The point is stored even when it is null, so a failed search replaces any earlier
            // result.
            if ((m_intersectionPoint = isValidPointIntersection(geom1, geom2)) != null)
            	return true;//with intersection Point
            return false;
        }

        return false;
    }

    private boolean intersectionPossible()
    {
        return (m_add1.getInternalStreetAddress().hasRangesWithLineGeometryForIntersection() ||
                m_add2.getInternalStreetAddress().hasRangesWithLineGeometryForIntersection());
    }

	private void expandEnvelope(Envelope envelope)
	{
		envelope.expand( InternalIntersectionScoringAddress.COORDINATE_FUDGE_FACTOR, InternalIntersectionScoringAddress.COORDINATE_FUDGE_FACTOR );
	}

    @Override
	public String getCountry()
    {
        return m_add1.getCountry();
    }

    @Override
	public String getLanguage()
    {
        return m_add1.getLanguage();
    }

	public DirectPosition getIntersectionLocation()
	{
		return m_intersectionPoint;
	}
}
