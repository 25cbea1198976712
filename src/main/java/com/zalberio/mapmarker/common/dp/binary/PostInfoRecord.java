package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * Class PostInfoRecord defines postal info record. PostInfoRecord is used to decode
 * info stored for an entry in a postal code index file.
 */
public class PostInfoRecord implements Comparable
{

    protected String postalCode1 = null, postalCode2 = null, areaName1 = null,
                     areaName2 = null, areaName3 = null, areaName4 = null;
    protected byte precision;
    private byte areaRank;
    private byte areaRankingScore;
    protected String genericField1 = null;
    protected String shortAreaName1, shortAreaName2, shortAreaName3, shortAreaName4;
    /**
     * Stays null until setCentroid is called.
     */
    protected DirectPosition centroid = null;

    /**
     * Precision starts at 3 unless setPrecision changes it.
     */
    public PostInfoRecord()
    {
        precision = 3;
    }

    public void setPostalCode1( String postalCode1 )
    {
        this.postalCode1 = postalCode1;
    }

    public String getPostalCode1()
    {
        return postalCode1;
    }

    public void setCentroid( DirectPosition pnt )
    {
        this.centroid = pnt;
    }

    public DirectPosition getCentroid()
    {
        return centroid;
    }

    public void setPostalCode2( String postalCode2 )
    {
        this.postalCode2 = postalCode2;
    }

    public String getPostalCode2()
    {
        return postalCode2;
    }

    public void setAreaName1( String areaName1 )
    {
        this.areaName1 = areaName1;
    }

    public String getAreaName1()
    {
        return areaName1;
    }

    public void setAreaName2( String areaName2 )
    {
        this.areaName2 = areaName2;
    }

    public String getAreaName2()
    {
        return areaName2;
    }

    public void setAreaName3( String areaName3 )
    {
        this.areaName3 = areaName3;
    }

    public String getAreaName3()
    {
        return areaName3;
    }

    public void setAreaName4( String areaName4 )
    {
        this.areaName4 = areaName4;
    }

    public String getAreaName4()
    {
        return areaName4;
    }

    /**
     * Set the short name (AValue) (ignoring prefix stuff => "New York City" -> "New York")
     * of area 1.
     */
    public void setShortAreaName1( String areaName1 )
    {
        this.shortAreaName1 = areaName1;
    }

    public String getShortAreaName1()
    {
        return shortAreaName1;
    }

    /**
     * Set the short name (AValue) (ignoring prefix stuff => "New York City" -> "New York")
     * of area 2.
     */
    public void setShortAreaName2( String areaName2 )
    {
        this.shortAreaName2 = areaName2;
    }

    public String getShortAreaName2()
    {
        return shortAreaName2;
    }

    /**
     * Set the short name (AValue) (ignoring prefix stuff => "New York City" -> "New York")
     * of area 3.
     */
    public void setShortAreaName3( String areaName3 )
    {
        this.shortAreaName3 = areaName3;
    }

    public String getShortAreaName3()
    {
        return shortAreaName3;
    }

    /**
     * Set the short name (AValue) (ignoring prefix stuff => "New York City" -> "New York")
     * of area 4.
     */
    public void setShortAreaName4( String areaName4 )
    {
        this.shortAreaName4 = areaName4;
    }

    public String getShortAreaName4()
    {
        return shortAreaName4;
    }

    public void setPrecision( byte precision )
    {
        this.precision = precision;
    }

    public byte getPrecision()
    {
        return precision;
    }

    public void setGenericField1( String genericField1 )
    {
        this.genericField1 = genericField1;
    }

    public String getGenericField1()
    {
        return genericField1;
    }

    /**
     * Orders by postalCode1 alone; throws NullPointerException if this record's postalCode1 is
     * null, and ClassCastException for a non-PostInfoRecord.
     */
    public int compareTo( Object o2 )
    {
        PostInfoRecord record2 = (PostInfoRecord) o2;
        // The equals test gives the same result as the compareTo below; equal codes return 0
        // either way.
        if ( getPostalCode1().equals( record2.getPostalCode1() ) )
        {
            return 0;
        }
        else
        {
            return getPostalCode1().compareTo( record2.getPostalCode1() );
        }
    }

    public byte getAreaRank() {
        return areaRank;
    }

    public void setAreaRank( byte areaRank) {
        this.areaRank = areaRank;
    }

    public byte getAreaRankingScore() {
        return areaRankingScore;
    }

    public void setAreaRankingScore( byte rankingScore ) {
        this.areaRankingScore = rankingScore;
    }
}
