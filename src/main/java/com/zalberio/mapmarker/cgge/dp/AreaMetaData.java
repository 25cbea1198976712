package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.utils.LongPoint;

/**
 * grouping class to hold onto general meta information about the area dictionary.
 */
public class AreaMetaData
{
    /*---------------------------------------------------------------------------*
     | Constants
     *---------------------------------------------------------------------------*/
    public static final LongPoint DEFAULT_OFFSET_POINT = new LongPoint(0,0);
    
    /*---------------------------------------------------------------------------*
     | Member variables
     *---------------------------------------------------------------------------*/
    private LongPoint offsetPoint = DEFAULT_OFFSET_POINT;
    
    /**
     * Defaults to 0, meaning no adjustment, until it is set.
     */
    private long fileOffsetAdjust = 0;

    /*---------------------------------------------------------------------------*
     | Public functions
     *---------------------------------------------------------------------------*/
    /**
     * @return offset point.
     */
    public LongPoint getOffetPoint() {
        // The default is the shared DEFAULT_OFFSET_POINT instance at (0,0).
        return offsetPoint;
    }
    
    public void setOffsetPoint(LongPoint offsetPoint) {
        this.offsetPoint = offsetPoint;
    }

    /**
     * @return file offset adjustment.
     */
    public long getFileOffsetAdjust()
    {
        return this.fileOffsetAdjust;
    }
    
    public void setFileOffsetAdjust(long adjustValue)
    {
        this.fileOffsetAdjust = adjustValue;
    }

    /**
     * @param coordDecimalPrecision The coordDecimalPrecision to set
     */
    public void setCoordDecimalPrecision(int coordDecimalPrecision) {
        this.coordDecimalPrecision = coordDecimalPrecision;
    }

    /** Return precision of coordinates. */
    public int getCoordDecimalPrecision()
    {
        return coordDecimalPrecision;
    }

    /* decimal precision of all coordinates */
    private int coordDecimalPrecision;
}
