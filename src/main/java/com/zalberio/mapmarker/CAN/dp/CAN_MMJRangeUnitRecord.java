package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;

/** Canada specific MMJRangeUnitRecord
 */
public class CAN_MMJRangeUnitRecord extends MMJRangeUnitRecord
{
	private String m_LDU;  // lesser dwelling unit information
	private String pbkey;        //Postal Out File identifier
	private boolean m_bSynthLDUFlag;

	

	/**
	 * Sets the LDU String for this Range Unit Record.
	 * The set value may be null to unset the LDU value.
	 * @param LDU String
	 */
	public void setLDU(String LDU) 
	{
		m_LDU = LDU;
	}

	/**
	 * Returns the LDU String for this Range Unit Record.
	 * May be null.
	 * @return String
	 */
	public String getLDU()
	{
		return m_LDU;
	}

	/**
	 * Returns the Postal Out file keycode for this Range Unit Record. 
	 * @return String
	 */
	public String getPbkey()
	{
		return pbkey;
	}

	/**
	 * Sets the Postal Out file keycode for this Range Unit Record.
	 * @param pbkey
	 */
	public void setPbkey(String pbkey) 
	{
		this.pbkey = pbkey;
	}
	
	/**
	 * Checks the Postal Out file keycode for this Range Unit Record to see if it's been populated.
	 * Returns true if populated.  Returns false if not populated.
	 * @return boolean
	 */
	public boolean hasPbkey()
	{
		// An empty pbkey counts as not populated, just like a null one.
		return pbkey!=null && !pbkey.isEmpty(); // We assume that the pbkey will require having non null content
	}

	/**
	 * Sets the Synthesized Lesser Dwelling Unit flag value for this Range Unit Record. 
	 * The set value may be false to unset the SynthLDUFlag boolean value.
	 * @param flag boolean
	 */
	public void setSynthLDUFlag(boolean flag)
	{
		m_bSynthLDUFlag = flag;
	}

	/**
	 * Returns the Synthesized Lesser Dwelling Unit flag value for this Range Unit Record.
	 * @return boolean
	 */
	public boolean getSynthLDUFlag()
	{
		return m_bSynthLDUFlag;
	}

	/** Decides whether two range units represent the same unit, also comparing LDU and pbkey
     * 
     * @param that The other CAN_MMJRangeUnitRecord to compare to
     * @return True iff the two represent the same unit for output purposes
     */
	public boolean representSameUnit(CAN_MMJRangeUnitRecord that)
	{
		// Units with equal low and high values are still different if their LDU or pbkey differ.
		// The low and high units must not be null, or equals cannot be called on them.
		return getLowUnit().equals(that.getLowUnit())
		    && getHighUnit().equals(that.getHighUnit())
		    && stringsEqual(getLDU(), that.getLDU())
			&& stringsEqual(getPbkey(), that.getPbkey());
	}
	
	private boolean stringsEqual(String str1, String str2)
	{
		// Null-safe comparison in which two nulls are equal and a null and a non-null are not.
		return  str1 != null ? str1.equals(str2) : str2 == null;
	}
}
