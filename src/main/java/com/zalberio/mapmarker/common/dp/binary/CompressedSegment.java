package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.DataInputUtilities;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This class is used to compress a segment. The Compression format of a segment
 * will look like that:
 * 
 * short (first byte, second byte) : number of points which are contained in a
 * segment
 * 
 * long (first byte, second byte, third byte, fourth byte, fifth byte) :
 * longitude of the first point of a segment
 * 
 * long (first byte, second byte, third byte, fourth byte, fifth byte) :
 * latitude of the first point of a segment
 * 
 * byte (first byte) : offset of x in bytes from first Point x to second Point 
 * byte (first byte) : offset of y in bytes from first Point y to second Point 
 * byte
 * byte (first byte) : offset of x in bytes from second Point x to third Point
 * byte (first byte) : offset of y in bytes from second Point y to third Point
 * byte
 * byte (first byte) : offset of x in bytes from third Point x to forth Point
 * byte (first byte) : offset of y in bytes from third Point y to forth Point
 * byte
 * etc.
 * 
 *
 */
public class CompressedSegment implements ICompressedSegment
{

    private byte m_xPow10; // given in DataDescription
    private byte m_yPow10; // given in DataDescription

    /**
     * The factor scales degrees to integer units; for example, with 10^5 the value 6.10869 becomes
     * 610869.
     */
    private long m_xFactor;// = pow(10.0,xPow10);
    private long m_yFactor;// = pow(10.0,yPow10);

    private short m_numPoints;
    private LongPoint m_firstPoint;
    /**
     * Offsets are stored as x,y byte pairs, each the previous coordinate minus the next, so
     * decoding subtracts them.
     */
    private byte[] m_offsets;
    private LongPoint m_origin;
    private long m_firstXOffset;
    private long m_firstYOffset;    
    
    /**
     * constructor for compressing a segment
     * 
     * @param pnts
     *            the points in the segment
     * @param xPow10
     *            x is times 10 to the pow of this value
     * @param yPow10
     *            y is times 10 to the pow of this value
     * @param xFactor
     * @param yFactor
     */
    public CompressedSegment( DirectPosition pnts[], byte xPow10, byte yPow10, long xFactor, long yFactor )
    {
        m_xPow10 = xPow10;
        m_xFactor = xFactor;
        m_yPow10 = yPow10;
        m_yFactor = yFactor;

        // A segment built without points must be filled by read() before convert() is called.
        if ( pnts == null || pnts.length == 0 )
        {
            // otherwise this will be set by read()
            return;
        }
        // conversion from point to longpoint;
        LongPoint [] longPnts = convertToLongPoints( pnts );

        // adding new points if there are gaps which are too big
        longPnts = addExtraPoints( longPnts );

        // set some data members
        if ( longPnts.length > Short.MAX_VALUE )
        {
            throw new IllegalArgumentException( "Too many points for one segment: " + longPnts.length );
        }
        m_numPoints = (short) longPnts.length;
        m_firstPoint = longPnts[ 0 ];
        m_firstXOffset = m_firstPoint.getX();
        m_firstYOffset = m_firstPoint.getY();

        // computing the offsets between the points to save memory
        m_offsets = computeOffsets( longPnts );      
    }

    public CompressedSegment( byte xPow10, byte yPow10 )
    {
        m_xPow10 = xPow10;
        // Math.pow is cast to long here, while the other constructors take the factor directly.
        m_xFactor = (long)Math.pow(10, m_xPow10);
        
        m_yPow10 = yPow10;
        m_yFactor = (long)Math.pow(10, m_yPow10);
    }
    
    public CompressedSegment( short numPoints, long firstXOffset, long firstYOffset,
        byte xPow10, byte yPow10, long xFactor, long yFactor )
    {
        m_xPow10 = xPow10;
        m_xFactor = xFactor;
        m_yPow10 = yPow10;
        m_yFactor = yFactor;

        m_numPoints = numPoints;
        m_firstXOffset = firstXOffset;
        m_firstYOffset = firstYOffset;
    }

    protected CompressedSegment()
    {
        m_xFactor = 1;
        m_yFactor = 1;
    }

    /**
     * @see com.zalberio.mapmarker.common.dp.binary.ICompressedSegment#getNumberPoints()
     */
    public short getNumberPoints()
    {
        return m_numPoints;
    }

    /**
     * @return the first x point of the segment
     */
    long getFirstXOffset()
    {
        return m_firstXOffset;
    }

    /**
     * @return the first y point of the segment
     */
    long getFirstYOffset()
    {
        return m_firstYOffset;
    }

    /**
     * @return factor for converting the points (x)
     */
    public long getXFactor()
    {
        return m_xFactor;
    }

    /**
     * @return factor for converting the points (y)
     */
    public long getYFactor()
    {
        return m_yFactor;
    }

    /**
     * @see com.zalberio.mapmarker.common.dp.binary.ICompressedSegment#setOrigin(com.zalberio.midev.geometry.DirectPosition)
     */
    public void setOrigin( DirectPosition origin )
    {
        long x = convertDoubleToLongAndRound( origin.getX(), m_xFactor );
        long y = convertDoubleToLongAndRound( origin.getY(), m_yFactor );
        m_origin = new LongPoint( x, y );
        
        // On a segment built from points, this turns the first point into an offset from the
        // origin. On a segment that was read, the origin is instead added during convert().
        if ( m_firstPoint != null )
        {
            m_firstXOffset = m_firstPoint.getX() - x;
            m_firstYOffset = m_firstPoint.getY() - y;
        }
    }
    
    /**
     * @see com.zalberio.mapmarker.common.dp.binary.ICompressedSegment#convert()
     */
    public DirectPosition [] convert()
    {
        // m_numPoints must be at least 1 here, or indexing position 0 throws; a segment with zero
        // points read from input cannot be converted.
        LongPoint [] longPnts = new LongPoint[ m_numPoints ];
        
        if ( m_firstPoint == null )
        {
            if ( m_origin == null )
            {
                m_firstPoint = new LongPoint( m_firstXOffset, m_firstYOffset );
            }
            else
            {
                m_firstPoint = new LongPoint( m_firstXOffset + m_origin.getX(),
                    m_firstYOffset + m_origin.getY() );
            }
        }
        
        longPnts[ 0 ] = m_firstPoint;

        int nextByte = 0;
        for ( int i = 1; i < m_numPoints; i++ )
        {
            // Subtraction undoes computeOffsets, which stored the previous coordinate minus the
            // next one.
            longPnts[ i ] = new LongPoint( longPnts[ i - 1 ].getX() - m_offsets[ nextByte++ ],
                longPnts[ i - 1 ].getY() - m_offsets[ nextByte++ ] );
        }

        DirectPosition points[] = convertToPoints( longPnts );

        return points;
    }

    private byte[] computeOffsets( LongPoint [] longPnts )
    {
        byte[] bytes = new byte[ (longPnts.length - 1) * 2 ];

        int nextByte = 0;
        for ( int i = 0; i < longPnts.length - 1; i++ )
        {
            // do not proove if the field could contain the number (get must be between
            // -128 and 127)
            bytes[ nextByte++ ] = (byte) computeDelta( longPnts[ i ].getX(),
                longPnts[ i + 1 ].getX(), 1 );
            // No range check is done here; addExtraPoints is relied on to keep each delta within
            // -128 to 127.
            bytes[ nextByte++ ] = (byte) computeDelta( longPnts[ i ].getY(),
                longPnts[ i + 1 ].getY(), 1 );
        }
        return bytes;
    }

    private long computeDelta( long coord1, long coord2, int divisor )
    {
        return (coord1 - coord2) / (divisor);
    }

    private boolean allOffsetsCorrect( LongPoint [] longPnts )
    {
        for ( int i = 0; i < longPnts.length - 1; i++ )
        {

            long deltaX = computeDelta( longPnts[ i ].getX(), longPnts[ i + 1 ].getX(), 1 );
            long deltaY = computeDelta( longPnts[ i ].getY(), longPnts[ i + 1 ].getY(), 1 );

            if ( deltaX > 127 || deltaX < -128 )
            {
                return false;
            }
            if ( deltaY > 127 || deltaY < -128 )
            {
                return false;
            }
        }
        return true;
    }

    private boolean numberOfExtraPointsCorrect( LongPoint firstPoint, LongPoint secondPoint,
        int numberOfPointsToAdd )
    {
        LongPoint testArray [] = new LongPoint[ 2 ];
        testArray[ 0 ] = firstPoint;
        testArray[ 1 ] = secondPoint;

        // This helper and correctOffsets are not called from the compression path, which uses
        // addExtraPoints.
        System.out.println("j = " + numberOfPointsToAdd);
        testArray = addExtraPointsToSubSegment( 0, testArray, numberOfPointsToAdd );

        return allOffsetsCorrect( testArray );
    }

    private LongPoint [] addExtraPointsToSubSegment( int startIndex, LongPoint [] longPnts,
        int numberOfPointsToAdd )
    {
        long deltaX = computeDelta( longPnts[ startIndex ].getX(),
            longPnts[ startIndex + 1 ].getX(), numberOfPointsToAdd + 1 );
        long deltaY = computeDelta( longPnts[ startIndex ].getY(),
            longPnts[ startIndex + 1 ].getY(), numberOfPointsToAdd + 1 );

        for ( int i = startIndex; i < startIndex + numberOfPointsToAdd; i++ )
        {
            LongPoint pnt = new LongPoint( longPnts[ i ].getX() - deltaX, longPnts[ i ].getY()
                - deltaY );
            longPnts = insertNewPoint( longPnts, pnt, i + 1 );
        }
        return longPnts;
    }

    private LongPoint [] correctOffsets( int i, LongPoint [] longPnts )
    {
        long deltaX = computeDelta( longPnts[ i ].getX(), longPnts[ i + 1 ].getX(), 1 );
        long deltaY = computeDelta( longPnts[ i ].getY(), longPnts[ i + 1 ].getY(), 1 );

        if ( deltaY > 127 || deltaY < -128 || deltaX > 127 || deltaX < -128 )
        { // the offset is too big and has to
          // corrected
            // this part will correct the offsets for the corresponsing points

            boolean offsetsCorrected;
            int j = 1;

            do
            {
                offsetsCorrected = numberOfExtraPointsCorrect( longPnts[ i ], longPnts[ i + 1 ], j );
                j++;

            }
            while ( !(offsetsCorrected) );

            longPnts = addExtraPointsToSubSegment( i, longPnts, j - 1 );
        } // end of correction
        return longPnts;
    }

    private LongPoint [] addExtraPoints( LongPoint [] longPnts )
    {
        // computing the number of point the mmj format is capble of storing

        for ( int i = 0; i < longPnts.length - 1; i++ )
        {
            long deltaX = computeDelta( longPnts[ i ].getX(), longPnts[ i + 1 ].getX(), 1 );
            long deltaY = computeDelta( longPnts[ i ].getY(), longPnts[ i + 1 ].getY(), 1 );

            if ( deltaY > 127 || deltaY < -128 || deltaX > 127 || deltaX < -128 )
            { // the offset is too big and has to
                // corrected

                // first - adding a new point in the middle of these two
                LongPoint midPoint = computeMidPoint( longPnts[ i ], longPnts[ i + 1 ] );

                // The loop steps back once so the new gap before the midpoint is checked again,
                // and the gap after it is checked next. Splitting continues until every gap fits
                // in a byte.
                longPnts = insertNewPoint( longPnts, midPoint, i + 1 );

                // then repeat the point search
                i--;

            }
        }
        return longPnts;
    }

    /**
     * generates the new point which has the same distance to the preceding point and the
     * following point
     */
    private LongPoint computeMidPoint( LongPoint pnt1, LongPoint pnt2 )
    {
        // Integer division truncates toward zero, so the midpoint may be off by one unit.
        return new LongPoint( (pnt1.getX() + pnt2.getX()) / 2, (pnt1.getY() + pnt2.getY()) / 2 );
    }

    /**
     * returns a copy of the given points with the new point inserted at the
     * given index
     * 
     * @param longPnts
     *            the points to insert into
     * @param newPnt
     *            the point to insert
     * @param index
     *            the position of the new point
     * @return the array containing all the points.
     */
    private LongPoint [] insertNewPoint( LongPoint [] longPnts, LongPoint newPnt, int index )
    {
        LongPoint returnPnts[] = new LongPoint[ longPnts.length + 1 ];

        for ( int i = 0; i <= longPnts.length; i++ )
        {
            if ( i < index )
            {
                returnPnts[ i ] = longPnts[ i ];
            }
            // inserting the new point
            else if ( i == index )
            {
                returnPnts[ i ] = newPnt;
            }
            else
            // correcting the end
            {
                returnPnts[ i ] = longPnts[ i - 1 ];
            }
        }
        return returnPnts;
    }

    private DirectPosition [] convertToPoints( LongPoint longPnts [] )
    {
        DirectPosition [] points = new DirectPosition[ longPnts.length ];

        for ( int i = 0; i < longPnts.length; i++ )
        {
            double newX = longPnts[ i ].getX() / (double) m_xFactor;
            double newY = longPnts[ i ].getY() / (double) m_yFactor;
            points[ i ] = new DirectPosition( newX, newY );
        }

        return points;
    }

    private LongPoint [] convertToLongPoints( DirectPosition [] points )
    {
        LongPoint [] longPnts = new LongPoint[ points.length ];

        for ( int i = 0; i < points.length; i++ )
        {
            long newX = convertDoubleToLongAndRound( points[ i ].getX(), m_xFactor );
            long newY = convertDoubleToLongAndRound( points[ i ].getY(), m_yFactor );
            longPnts[ i ] = new LongPoint( newX, newY );
        }

        return longPnts;
    }

    /**
     * Scaling by a further 10, adding or subtracting 5, and then dividing by 10 rounds half away
     * from zero. For example, 1.23456 at pow 4 becomes 123456, then 123461, and finally 12346.
     */
    public static long convertDoubleToLongAndRound( double coord, byte pow10 )
    {
        long newCoord = (long) (coord * Math.pow( 10, pow10 ) * 10);
        if ( newCoord < 0 )
        {
            newCoord = newCoord - 5;
        }
        else
        {
            newCoord = newCoord + 5;
        }
        return newCoord / 10;
    }

    public static long convertDoubleToLongAndRound( double coord, long multiplicationFactor )
    {
        long newCoord = (long) (coord * multiplicationFactor * 10);
        if ( newCoord < 0 )
        {
            newCoord = newCoord - 5;
        }
        else
        {
            newCoord = newCoord + 5;
        }
        return newCoord / 10;
    }

    /**
     * @see com.zalberio.mapmarker.common.dp.binary.ICompressedSegment#read(DataInput)
     */
    public void read( DataInput in ) throws IOException
    {
        this.read( in, true );
    }

    public void read( DataInput in, boolean readComplete ) throws IOException
    {
        if ( readComplete )
        {
            // The zero-point case returns early so that no first point is read, which matches
            // write.
            m_numPoints = in.readShort();
            if ( m_numPoints == 0 )
            {
                m_firstPoint = null;
                return;
            }
            // When readComplete is false, the count and first point must already be set, and only
            // the offsets are read.
            m_firstPoint = LongPoint.read( in );
        }

        if ( m_numPoints > 1 )
        {
            m_offsets = DataInputUtilities.readByteArray( in, (m_numPoints - 1) * 2 );
        }
        else
        {
            m_offsets = null;
        }
    }

    /**
     * @see com.zalberio.mapmarker.common.dp.binary.ICompressedSegment#write(DataOutput)
     */
    public void write( DataOutput out ) throws IOException
    {
        this.write( out, true );
    }

    public void write( DataOutput out, boolean writeComplete ) throws IOException
    {
        if ( writeComplete )
        {
            out.writeShort( m_numPoints );
            // A segment with zero points is written as just the short count.
            if ( m_numPoints <= 0 )
            {
                return;
            }
            m_firstPoint.write( out );
        }

        // m_offsets must hold exactly (m_numPoints-1)*2 bytes, because read uses that length.
        if ( m_numPoints > 1 )
        {
            for ( int i = 0; i < m_offsets.length; i++ )
            {
                out.writeByte( m_offsets[ i ] );
            }
        }
    }

    public static final DirectPosition [] getSamplePointArray()
    {
        DirectPosition [] points = new DirectPosition[ 3 ];

        points[ 2 ] = new DirectPosition( 6.1086997, 50.7832801 );
        points[ 1 ] = new DirectPosition( 6.1090863, 50.7810022 );
        // The points span about 2 thousandths of a degree in y, so at a factor of 10^5 the sample
        // forces extra points to be inserted.
        points[ 0 ] = new DirectPosition( 6.1090908, 50.7710233 );

        return points;
    }

    /**
     * creating test data and checking if the class is working for this example
     * 
     * @param args
     */
    public static final void main( String args[] )
    {
        DirectPosition originalPoints [] = getSamplePointArray();

        System.out.println("Original Points: \n");
        for ( int i = 0; i < originalPoints.length; i++ )
        {
            System.out.println( originalPoints[ i ].toString() );
        }

        CompressedSegment compressed = new CompressedSegment( originalPoints, (byte) 5,
            (byte) 5, (long) Math.pow( 10, 5 ), (long) Math.pow( 10, 5 ) );
        DirectPosition newPoints [] = compressed.convert();

        System.out.println("\n\nNew Points: \n");
        for ( int i = 0; i < newPoints.length; i++ )
        {
            System.out.println( newPoints[ i ].toString() );
        }

    }
}
