package com.zalberio.mapmarker.CAN.dp.binary;

/**
 * A fast data street record that contains CAN layer specific data and is
 * built in pieces as soon as data items become available. 
 */

public class CAN_MergedMMJStreetRecord extends CAN_MMJStreetRecord 
{
	/* ********************************************************************* */
	/*
	/* Member data
	/* 
	/* ********************************************************************* */
    private String m_originalName;
    /**
     * These three fields are Canadian extras carried alongside the inherited street data.
     */
    private String m_deliveryInstallationInfo;
    private String m_primaryName;

	
	/* ********************************************************************* */
	/*
	/* Constructors
	/* 
	/* ********************************************************************* */
        
    /**
     * Creates a new instance of CAN_MergedMMJStreetRecord
     */
    public CAN_MergedMMJStreetRecord() { }

	
    /**
     * Copy constructor: the base state comes from super and the three Canadian fields are copied
     * as references, which is enough because strings are immutable.
     */
    public CAN_MergedMMJStreetRecord ( CAN_MergedMMJStreetRecord that )
    {
        super ( that );

        setOriginalName(that.getOriginalName());
        setDeliveryInstallationInfo(that.getDeliveryInstallationInfo());
        setPrimaryName(that.getPrimaryName());
    }


	/* ********************************************************************* */
	/*
	/* Accessors
	/* 
	/* ********************************************************************* */
    public void setOriginalName(String name) { m_originalName = name; }
    public String getOriginalName() { return m_originalName; }

    public void setDeliveryInstallationInfo(String info) { m_deliveryInstallationInfo = info; }
    public String getDeliveryInstallationInfo() { return m_deliveryInstallationInfo;}

    public void setPrimaryName(String name) { m_primaryName = name; }
    public String getPrimaryName() { return m_primaryName; }
    
}  // end of CAN_MergedMMJStreetRecord class structure
