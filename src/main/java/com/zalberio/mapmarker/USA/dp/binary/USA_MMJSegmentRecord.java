package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.CensusInfo;
import com.zalberio.mapmarker.USA.SegmentCompressedInfo;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;
import java.util.List;

/**
 * USA specific segment record. Contains the logic and data specific to the MMJ segment record for the USA data.
 * @see com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord
 */
public class USA_MMJSegmentRecord extends MMJSegmentRecord
{
	// Left street segment Info
	private boolean 		m_hasLeftCensusBlock 				= false;
	private byte 			m_leftStateFIPS						= 0;
	private short			m_leftCountyFIPS					= 0;
	private int				m_leftCensusTract					= 0;
	private boolean			m_leftCensusBlockNumeric			= false;
	private String 			m_leftCensusBlock					= null;
	private short			m_leftNumericCensusBlock			= 0;
	private byte			m_leftCensusTractOffset				= 0;

	// Right street segment Info
	private boolean 		m_hasRightCensusBlock 				= false;
	private byte 			m_rightStateFIPS					= 0;
	private short			m_rightCountyFIPS					= 0;
	private int				m_rightCensusTract					= 0;
	private boolean			m_rightCensusBlockNumeric			= false;
	private String 			m_rightCensusBlock					= null;
	private short			m_rightNumericCensusBlock			= 0;
	private byte			m_rightCensusTractOffset			= 0;

	// Register that holds the fact which different pieces of information are compressed.
	private SegmentCompressedInfo m_compressedInfo				= new SegmentCompressedInfo();

	// Stores the origin for the zipFIPS offsets
	private DirectPosition m_origin								= null;

	// Static variable to use as a null for offsets.
	public static long NO_OFFSET								= -1;

	// Offset of postinfo record for left zipcode.
	private long			m_leftZipFIPSOffset					= NO_OFFSET;

	// Offset of postinfo record for right zipcode.
	private long			m_rightZipFIPSOffset				= NO_OFFSET;

	// Offset of the offsets in the postinfo record.
	private short 			m_leftZipFIPSOffsetOffset			= 0;
	private short 			m_rightZipFIPSOffsetOffset			= 0;

	// Flags that indicate whether the offset offset includes the extra length attributable to
	// the state and county FIPS or not.
	private boolean			m_leftZipFIPSOffsetIncludesFIPS	= false;
	private boolean			m_rightZipFIPSOffsetIncludesFIPS	= false;

	// The status of the ranges.
	private int m_rangesStatus									= 0;

	// Constants that define the possible status of the ranges
	private static final int ALL_RANGES_ASCENDING				= 0;
	private static final int RANGES_ASCENDING_AND_DESCENDING	= 1;
	private static final int ALL_RANGES_DESCENDING				= 2;

	private int m_leftFIPSIndex 								= 0;
	private int m_rightFIPSIndex 								= 0;
	private long m_leftLastLineOffset							= -1;
	private long m_rightLastLineOffset							= -1;


	/**
	 * Copy constructor.
	 * @param that segment record to copy, must be a USA_MMJSegmentRecord
	 */
	public USA_MMJSegmentRecord(MMJSegmentRecord that)
	{
		this();
		copy((USA_MMJSegmentRecord)that);
	}

	/**
	 * Default constructor
	 */
	public USA_MMJSegmentRecord()
	{
		super();
	}

	/**
	 * Set the left FIPS block code. This method will break it into constituent parts.
	 * @param leftBlock String containing FIPS description of the left side of the street.
	 */
	public void setLeftBlock(String leftBlock)
	{
		if (leftBlock !=null)
		{
			m_hasLeftCensusBlock = true;
			m_leftStateFIPS = getStateFIPS(leftBlock);
			m_leftCountyFIPS = getCountyFIPS(leftBlock);
			m_leftCensusTract = getCensusTract(leftBlock);
			m_leftCensusBlock = getCensusBlock(leftBlock);

			// Blocks of up to 4 characters that parse as a short are stored numerically and the
			// string is cleared, so exactly one of the two block forms is set; a non-numeric block
			// such as a letter suffix keeps the string.
			if(m_leftCensusBlock != null && m_leftCensusBlock.length() <= 4)
			{
				try
				{
					m_leftNumericCensusBlock = Short.parseShort(m_leftCensusBlock);
					m_leftCensusBlockNumeric = true;
					// Clearing the string makes getLeftCensusBlock() return null whenever the
					// block is numeric.
					m_leftCensusBlock = null;
				}
				catch (NumberFormatException NFEx)
				{}
			}
		}
		else if (m_hasLeftCensusBlock)
		{
			m_hasLeftCensusBlock = false;
			m_leftStateFIPS = 0;
			m_leftCountyFIPS = 0;
			m_leftCensusTract = 0;
			m_leftCensusBlockNumeric = false;
			m_leftCensusBlock = null;
			m_leftNumericCensusBlock = 0;
		}
	}

	/**
	 * Returns true if this segment has left census block information in the FIPS code.
	 * @return true if this segment has left census block information.
	 */
	public boolean hasLeftCensusBlock()
	{
		return m_hasLeftCensusBlock;
	}

	/**
	 * Returns the left state FIPS or 0 if no left state FIPS is given.
	 * @return The left state FIPS or 0 if no left state FIPS is given.
	 */
	public byte getLeftStateFIPS()
	{
		return m_leftStateFIPS;
	}

	/**
	 * Returns the left county FIPS or 0 if no left county FIPS is given.
	 * @return The left county FIPS or 0 if no left county FIPS is given.
	 */
	public short getLeftCountyFIPS()
	{
		return m_leftCountyFIPS;
	}

	/**
	 * Returns the left census tract or 0 if no left census tract is given.
	 * @return The left census tract or 0 if no left census tract is given.
	 */
	public int getLeftCensusTract()
	{
		return m_leftCensusTract;
	}

	/**
	 * Returns true if this segment has left census tract information in the FIPS code.
	 * @return true if this segment has left census tract information.
	 */
	public boolean hasLeftCensusTract()
	{
		return (m_leftCensusTract != 0);
	}

	/**
	 * Returns true if this segment has left census block information in the FIPS code is numeric.
	 * @return true if this segment has left census block information in the FIPS code is numeric.
	 */
	public boolean isLeftCensusBlockNumeric()
	{
		return m_leftCensusBlockNumeric;
	}

	/**
	 * Returns the left census block or null if no left census block is given or it is given as numeric.
	 * @return The left census block or null if no left census block is given or it is given as numeric.
	 */
	public String getLeftCensusBlock()
	{
		return m_leftCensusBlock;
	}

	/**
	 * Returns the left census information as a CensusInfo toString() method would.
	 * @return The left census information as a CensusInfo toString() method would.
	 */
	public String getLeftCensusInfoString()
	{
		CensusInfo info = new CensusInfo(m_leftStateFIPS, m_leftCountyFIPS);
		if (hasLeftCensusTract() || m_leftCensusBlockNumeric || (m_leftCensusBlock != null))
		{
			info.setCensusTract(m_leftCensusTract);
			if (m_leftCensusBlockNumeric)
			{
				info.setCensusBlock(m_leftNumericCensusBlock);
			}
			else
			{
				info.setCensusBlock(m_leftCensusBlock);
			}
		}
		return info.toString();
	}

	/**
	 * Returns the left census block as a numeric field (short) or 0 if no left census block is given or it is not
	 * numeric.
	 * @return The left census block as a numeric field (short) or 0 if no left census block is given or it is not
	 * numeric.
	 */
	public short getLeftNumericCensusBlock()
	{
		return m_leftNumericCensusBlock;
	}

	/**
	 * Sets the offset of the left census tract.
	 * @param offset byte.
	 */
	protected void setLeftCensusTractOffset(byte offset)
	{
		m_leftCensusTractOffset = offset;
	}

	/**
	 * Returns true if this segment has a left census tract offset, false otherwise.
	 * @return true if this segment has a left census tract offset, false otherwise.
	 */
	public boolean hasLeftCensusTractOffset()
	{
		return (m_leftCensusTractOffset != 0);
	}

	/**
	 * Gets the left census tract offset. In order to check if this has been set use the hasLeftCensusTractOffset()
	 * method.
	 * @return byte left census tract offset.
	 * @see #hasLeftCensusTractOffset()
	 * @see #getSegmentCompressedInfo()
	 * @see #getLeftCensusTract()
	 */
	public byte getLeftCensusTractOffset()
	{
		return m_leftCensusTractOffset;
	}

	/**
	 * Set the right FIPS block code. This method will break it into constituent parts.
	 * @param rightBlock String containing FIPS description of the right side of the street.
	 */
	public void setRightBlock(String rightBlock)
	{
		if (rightBlock !=null)
		{
			m_hasRightCensusBlock = true;
			m_rightStateFIPS = getStateFIPS(rightBlock);
			m_rightCountyFIPS = getCountyFIPS(rightBlock);
			m_rightCensusTract = getCensusTract(rightBlock);
			m_rightCensusBlock = getCensusBlock(rightBlock);

			// Same rule as the left side: a short all-digit block is stored as a number and the
			// string is cleared.
			if(m_rightCensusBlock != null && m_rightCensusBlock.length() <= 4)
			{
				try
				{
					m_rightNumericCensusBlock = Short.parseShort(m_rightCensusBlock);
					m_rightCensusBlockNumeric = true;
					m_rightCensusBlock = null;
				}
				catch (NumberFormatException NFEx)
				{}
			}
		}
		else if (m_hasRightCensusBlock)
		{
			m_hasRightCensusBlock = false;
			m_rightStateFIPS = 0;
			m_rightCountyFIPS = 0;
			m_rightCensusTract = 0;
			m_rightCensusBlockNumeric = false;
			m_rightCensusBlock = null;
			m_rightNumericCensusBlock = 0;
		}
	}

	/**
	 * Returns true if this segment has right census block information in the FIPS code.
	 * @return true if this segment has right census block information.
	 */
	public boolean hasRightCensusBlock()
	{
		return m_hasRightCensusBlock;
	}

	/**
	 * Returns the right state FIPS or 0 if no right state FIPS is given.
	 * @return The right state FIPS or 0 if no right state FIPS is given.
	 */
	public byte getRightStateFIPS()
	{
		return m_rightStateFIPS;
	}

	/**
	 * Returns the right county FIPS or 0 if no right county FIPS is given.
	 * @return The right county FIPS or 0 if no right county FIPS is given.
	 */
	public short getRightCountyFIPS()
	{
		return m_rightCountyFIPS;
	}

	/**
	 * Returns the right census tract or 0 if no right census tract is given.
	 * @return The right census tract or 0 if no right census tract is given.
	 */
	public int getRightCensusTract()
	{
		return m_rightCensusTract;
	}

	/**
	 * Returns true if this segment has right census tract information in the FIPS code.
	 * @return true if this segment has right census tract information.
	 */
	public boolean hasRightCensusTract()
	{
		return (m_rightCensusTract != 0);
	}

	/**
	 * Returns true if this segment has right census block information in the FIPS code is numeric.
	 * @return true if this segment has right census block information in the FIPS code is numeric.
	 */
	public boolean isRightCensusBlockNumeric()
	{
		return m_rightCensusBlockNumeric;
	}

	/**
	 * Returns the right census block or null if no right census block is given or it is given as numeric.
	 * @return The right census block or null if no right census block is given or it is given as numeric.
	 */
	public String getRightCensusBlock()
	{
		return m_rightCensusBlock;
	}

	/**
	 * Returns the right census information as a CensusInfo toString() method would.
	 * @return The right census information as a CensusInfo toString() method would.
	 */
	public String getRightCensusInfoString()
	{
		CensusInfo info = new CensusInfo(m_rightStateFIPS, m_rightCountyFIPS);
		if (hasRightCensusTract() || m_rightCensusBlockNumeric || (m_rightCensusBlock != null))
		{
			info.setCensusTract(m_rightCensusTract);
			if (m_rightCensusBlockNumeric)
			{
				info.setCensusBlock(m_rightNumericCensusBlock);
			}
			else
			{
				info.setCensusBlock(m_rightCensusBlock);
			}
		}
		return info.toString();
	}

	/**
	 * Returns the right census block as a numeric field (short) or 0 if no right census block is given or it is not
	 * numeric.
	 * @return The right census block as a numeric field (short) or 0 if no right census block is given or it is not
	 * numeric.
	 */
	public short getRightNumericCensusBlock()
	{
		return m_rightNumericCensusBlock;
	}

	/**
	 * Sets the offset of the right census tract.
	 * @param offset byte.
	 */
	protected void setRightCensusTractOffset(byte offset)
	{
		m_rightCensusTractOffset = offset;
	}

	/**
	 * Returns true if this segment has a right census tract offset, false otherwise.
	 * @return true if this segment has a right census tract offset, false otherwise.
	 */
	public boolean hasRightCensusTractOffset()
	{
		return (m_rightCensusTractOffset != 0);
	}

	/**
	 * Gets the right census tract offset. In order to check if this has been set use the
	 * hasRightCensusTractOffset() method.
	 * @return byte right census tract offset.
	 * @see #hasRightCensusTractOffset()
	 * @see #getSegmentCompressedInfo()
	 * @see #getRightCensusTract()
	 */
	public byte getRightCensusTractOffset()
	{
		return m_rightCensusTractOffset;
	}

	/**
	 * This method is used internally to extract the state FIPS.
	 * @param block String containing FIPS code, where first part contains the state FIPS and county FIPS.
	 * @return byte state FIPS contained in block String.
	 */
	private byte getStateFIPS(String block)
	{
		// The block layout is positional: 2 digits of state, 3 of county, 6 of tract, then the
		// block. For "06075012345" plus block "1001", state is 6, county 75, tract 12345 and block
		// "1001".
		if(block.length() >= 2)
		{
			try
			{
				// A state code above 127 does not fit a byte and is logged as non-numeric, giving
				// 0.
				return Byte.parseByte(block.substring(0, 2));
			}
			catch (NumberFormatException NFEx)
			{
				DataCreationLogger.getLogger().logInternalError("State FIPS for block: " + block + " is not numeric.");
			}
		}
		// Zero means absent, so a short or non-numeric state field reads the same as no state.
		return 0;
	}

	/**
	 * This method is used internally to extract the county FIPS.
	 * @param block String containing FIPS code, where first part contains the state FIPS and county FIPS.
	 * @return short county FIPS contained in block String.
	 */
	private short getCountyFIPS(String block)
	{
		// Needs all five leading characters; shorter strings yield 0 without logging.
		if(block.length() >= 5)
		{
			try
			{
				return Short.parseShort(block.substring(2, 5));
			}
			catch (NumberFormatException NFEx)
			{
				DataCreationLogger.getLogger().logInternalError("County FIPS for block: " + block + " is not numeric.");
			}
		}
		return 0;
	}

	/**
	 * This method is used internally to extract the census tract.
	 * @param block String containing census tract.
	 * @return integer census tract contained in block String.
	 */
	private int getCensusTract(String block)
	{
		// The tract is read only when all 6 digits are present; zero then means no tract, which
		// hasLeftCensusTract() relies on.
		if(block.length() >= 11)
		{
			try
			{
				return Integer.parseInt(block.substring(5, 11));
			}
			catch (NumberFormatException NFEx)
			{
				DataCreationLogger.getLogger().logInternalError("Census Tract for block: " + block + " is not numeric.");
			}
		}
		return 0;
	}

	/**
	 * This method is used internally to extract census block.
	 * @param block String containing census block.
	 * @return String containing census block contained as String in block String. Returns null if no census block
	 *  is given in block String.
	 */
	private String getCensusBlock(String block)
	{
		// Everything after the 11th character is the block, of any length; exactly 11 characters
		// means no block.
		if(block.length() > 11)
		{
			return block.substring(11);
		}
		return null;
	}

	/**
	 * Copies class specific info
	 * @param that USA_MMJSegmentRecord
	 */
	private void copy(USA_MMJSegmentRecord that)
	{
		// Copies the census, range status and FIPS index fields; compression offsets, origin,
		// compressed info and last line offsets keep their defaults.
		super.copy(that);
		m_hasLeftCensusBlock 			= that.m_hasLeftCensusBlock;
		m_leftStateFIPS					= that.m_leftStateFIPS;
		m_leftCountyFIPS				= that.m_leftCountyFIPS;
		m_leftCensusTract				= that.m_leftCensusTract;
		m_leftCensusBlockNumeric		= that.m_leftCensusBlockNumeric;
		m_leftCensusBlock				= that.m_leftCensusBlock;
		m_leftNumericCensusBlock		= that.m_leftNumericCensusBlock;
		m_hasRightCensusBlock 			= that.m_hasRightCensusBlock;
		m_rightStateFIPS				= that.m_rightStateFIPS;
		m_rightCountyFIPS				= that.m_rightCountyFIPS;
		m_rightCensusTract				= that.m_rightCensusTract;
		m_rightCensusBlockNumeric		= that.m_rightCensusBlockNumeric;
		m_rightCensusBlock				= that.m_rightCensusBlock;
		m_rightNumericCensusBlock		= that.m_rightNumericCensusBlock;
		m_rangesStatus					= that.m_rangesStatus;
		m_leftFIPSIndex					= that.m_leftFIPSIndex;
		m_rightFIPSIndex				= that.m_rightFIPSIndex;
	}

	/**
	 * Reverse the segment. That is start becomes end etc etc.
	 */
	public void reverse()
	{
		// Every left/right pair is swapped so each side's data follows the side it now lies on;
		// the zip FIPS and tract offsets are not swapped.
		super.reverse();

		boolean boolTemp			= m_hasLeftCensusBlock;
		m_hasLeftCensusBlock 		= m_hasRightCensusBlock;
		m_hasRightCensusBlock 		= boolTemp;

		byte byteTemp 				= m_leftStateFIPS;
		m_leftStateFIPS 			= m_rightStateFIPS;
		m_rightStateFIPS 			= byteTemp;

		short shortTemp 			= m_leftCountyFIPS;
		m_leftCountyFIPS 			= m_rightCountyFIPS;
		m_rightCountyFIPS 			= shortTemp;

		int intTemp 				= m_leftCensusTract;
		m_leftCensusTract 			= m_rightCensusTract;
		m_rightCensusTract 			= intTemp;

		boolTemp 					= m_leftCensusBlockNumeric;
		m_leftCensusBlockNumeric 	= m_rightCensusBlockNumeric;
		m_rightCensusBlockNumeric 	= boolTemp;

		String stringTemp 			= m_leftCensusBlock;
		m_leftCensusBlock 			= m_rightCensusBlock;
		m_rightCensusBlock 			= stringTemp;

		shortTemp 					= m_leftNumericCensusBlock;
		m_leftNumericCensusBlock 	= m_rightNumericCensusBlock;
		m_rightNumericCensusBlock 	= shortTemp;

		intTemp						= m_leftFIPSIndex;
		m_leftFIPSIndex = m_rightFIPSIndex;
		m_rightFIPSIndex = intTemp;

		// Last line offsets are swapped here even though copy() leaves them out.
		long lastLine = m_leftLastLineOffset;
		m_leftLastLineOffset	= m_rightLastLineOffset;
		m_rightLastLineOffset	= lastLine;
	}

	/**
	 * Checks if this segment has a left zipcode FIPS offset.
	 * This is a pointer to the left zipcode FIPS information in the postinfo.
	 * @see #getLeftZipFIPSOffset()
	 * @return boolean true if this has a left zipcode offset.
	 */
	public boolean hasLeftZipFIPSOffset()
	{
		return (m_leftZipFIPSOffset != NO_OFFSET);
	}

	/**
	 * Checks if this segment has a right zipcode FIPS offset.
	 * This is a pointer to the right zipcode FIPS information in the postinfo.
	 * @see #getRightZipFIPSOffset()
	 * @return boolean true if this has a right zipcode offset.
	 */
	public boolean hasRightZipFIPSOffset()
	{
		return (m_rightZipFIPSOffset != NO_OFFSET);
	}

	/**
	 * Checks if this segment has a left zipcode FIPS offset offset, that is a non-zero difference to the
	 * reference segment's left zipcode FIPS offset.
	 * @see #getLeftZipFIPSOffsetOffset()
	 * @see #compressSegment(USA_MMJSegmentRecord)
	 * @return boolean true if this segment has a left zipcode FIPS offset offset.
	 */
	public boolean hasLeftZipFIPSOffsetOffset()
	{
		return (m_leftZipFIPSOffsetOffset != 0);
	}

	/**
	 * Checks if this segment has a right zipcode FIPS offset offset, that is a non-zero difference to the
	 * reference segment's right zipcode FIPS offset.
	 * @see #getRightZipFIPSOffsetOffset()
	 * @see #compressSegment(USA_MMJSegmentRecord)
	 * @return boolean true if this segment has a right zipcode FIPS offset offset.
	 */
	public boolean hasRightZipFIPSOffsetOffset()
	{
		return (m_rightZipFIPSOffsetOffset != 0);
	}

	/**
	 * Sets the left Zip FIPS offset.
	 * @param offset long.
	 */
	protected void setLeftZipFIPSOffset(long offset)
	{
		m_leftZipFIPSOffset = offset;
	}

	/**
	 * Returns the offset, if it exists, of the postinfo record for the left zipcode.
	 * <br><b>WARNING: offset valid only if hasLeftZipFIPSOffset() returns true</b>
	 * @see #hasLeftZipFIPSOffset()
	 * @return long the offset of the postinfo record for the left zipcode, or NO_OFFSET.
	 */
	public long getLeftZipFIPSOffset()
	{
		return m_leftZipFIPSOffset;
	}

	/**
	 * Set the left zip fips offset offset.
	 * @param offsetOffset short
	 */
	protected void setLeftZipFIPSOffsetOffset(short offsetOffset)
	{
		m_leftZipFIPSOffsetOffset = offsetOffset;
	}

	/**
	 * Returns the difference between this segment's left zipcode FIPS offset and that of the reference segment.
	 * Returns 0 if none has been set.<br/>
	 * <br><i>WARNING: offset offset valid only if hasLeftZipFIPSOffsetOffset() returns true</i>
	 * @see #hasLeftZipFIPSOffsetOffset()
	 * @return short the left zipcode FIPS offset offset.
	 */
	public short getLeftZipFIPSOffsetOffset()
	{
		return m_leftZipFIPSOffsetOffset;
	}

	/**
	 * Sets the right zip fips offset.
	 * @param offset long
	 */
	protected void setRightZipFIPSOffset(long offset)
	{
		m_rightZipFIPSOffset = offset;
	}

	/**
	 * Returns the offset, if it exists, of the postinfo record for the right zipcode.
	 * <br><b>WARNING: offset valid only if hasRightZipFIPSOffset() returns true</b>
	 * @see #hasRightZipFIPSOffset()
	 * @return long the offset of the postinfo record for the right zipcode, or NO_OFFSET.
	 */
	public long getRightZipFIPSOffset()
	{
		return m_rightZipFIPSOffset;
	}

	/**
	 * Set the right zip FIPS offset offset
	 * @param offsetOffset short
	 */
	protected void setRightZipFIPSOffsetOffset(short offsetOffset)
	{
		m_rightZipFIPSOffsetOffset = offsetOffset;
	}

	/**
	 * Returns the difference between this segment's right zipcode FIPS offset and that of the reference segment.
	 * Returns 0 if none has been set.<br/>
	 * <br><i>WARNING: offset offset valid only if hasRightZipFIPSOffsetOffset() returns true</i>
	 * @see #hasRightZipFIPSOffsetOffset()
	 * @return short the right zipcode FIPS offset offset.
	 */
	public short getRightZipFIPSOffsetOffset()
	{
		return m_rightZipFIPSOffsetOffset;
	}

	/**
	 * Sets whether the left zip FIPS offset includes the state and county FIPS.
	 * @see #isLeftFIPSIncludedInOffset()
	 * @param flag boolean set to true if the left state and county FIPS match the left postinfo record.
	 */
	protected void setLeftZipFIPSOffsetIncludesFIPS(boolean flag)
	{
		m_leftZipFIPSOffsetIncludesFIPS = flag;
	}

	/**
	 * Returns true if the left zip FIPS offset includes the state and county FIPS.
	 * @return true if the left zip FIPS offset includes the state and county FIPS.
	 */
	public boolean isLeftFIPSIncludedInOffset()
	{
		return m_leftZipFIPSOffsetIncludesFIPS;
	}

	/**
	 * Sets whether the right zip FIPS offset includes the state and county FIPS.
	 * @see #isRightFIPSIncludedInOffset()
	 * @param flag boolean set to true if the right state and county FIPS match the right postinfo record.
	 */
	protected void setRightZipFIPSOffsetIncludesFIPS(boolean flag)
	{
		m_rightZipFIPSOffsetIncludesFIPS = flag;
	}

	/**
	 * Returns true if the right zip FIPS offset includes the state and county FIPS.
	 * @return true if the right zip FIPS offset includes the state and county FIPS.
	 */
	public boolean isRightFIPSIncludedInOffset()
	{
		return m_rightZipFIPSOffsetIncludesFIPS;
	}

	/**
	 * Get the left fips index.
	 * @return the left fips index.
	 */
	public int getLeftFIPSIndex()
	{
		return m_leftFIPSIndex;
	}

	/**
	 * Get the right fips index.
	 * @return the right fips index.
	 */
	public int getRightFIPSIndex()
	{
		return m_rightFIPSIndex;
	}

	/**
	 * Set the Left Last Line offset
	 * @param offset the left last line offset
	 */
	public void setLeftLastLineOffset(long offset)
	{
		m_leftLastLineOffset = offset;
	}

	/**
	 * get the Left Last Line Offset
	 * @return the left last line offset
	 */
	public long getLeftLastLineOffset()
	{
		return m_leftLastLineOffset;
	}

	/**
	 * Set the Right Last Line offset
	 * @param offset the right last line offset
	 */
	public void setRightLastLineOffset(long offset)
	{
		m_rightLastLineOffset = offset;
	}

	/**
	 * get the Right Last Line Offset
	 * @return the right last line offset
	 */
	public long getRightLastLineOffset()
	{
		return m_rightLastLineOffset;
	}
	/**
	 * Making a Zipcode key which will be used when retrieving postinfo records.
	 * Note that if the zipcode is unparsable it will be treated as null.
	 * @see com.zalberio.mapmarker.USA.dp.binary.USA_SegmentCompressPostInfoFetcher
	 * @param zipcode String containing a zipcode
	 * @return MapMarkerIndexKey for the zipcode, or null if the zipcode is null or not numeric.
	 */
	protected MapMarkerIndexKey makeZipcodeKey(String zipcode)
	{
		MapMarkerIndexKey key = null;
		if(zipcode != null)
		{
			try
			{
				// Leading zeros are lost in parsing, so "02134" and "2134" give the same key.
				int zip = Integer.parseInt(zipcode);
				key = new PostInfoIndexKey(new USA_PostalBase(zip));
			}
			catch (NumberFormatException NFEx)
			{
			}
		}
		return key;

	}

	/**
	 * Used to get zipcode fips offsets and origins needed for zip compression.
	 * @see com.zalberio.mapmarker.USA.dp.binary.USA_SegmentCompressPostInfoFetcher
	 * @param postInfoFetcher Basic implementation of PostInfoFetcher interface for the compression phase.
	 * @throws DataCreationException
	 */
	public void prepareForCompression(USA_SegmentCompressPostInfoFetcher postInfoFetcher)
		throws DataCreationException
	{
		// The same variable is reused for the right side, so it must be reassigned before the
		// right-side check reads it.
		USA_PostInfoDataRecord postInfoRecord = null;

		// Offsets are looked up for both sides before any record is read, because the record reads
		// depend on hasLeft/RightZipFIPSOffset().
		MapMarkerIndexKey key = makeZipcodeKey(getLeftPostalCode1());
		if (key != null)
		{
			try
			{
				setLeftZipFIPSOffset(postInfoFetcher.getPostInfoOffset(key));
			}
			catch (IOException IOEx)
			{
				// Every lookup failure is wrapped as DataCreationException 106, so callers see one
				// error code for all of them.
				throw new DataCreationException(DataCreationException.SEGMENT_RECORD, IOEx);
			}
		}

		key = makeZipcodeKey(getRightPostalCode1());
		if (key != null)
		{
			try
			{
				setRightZipFIPSOffset(postInfoFetcher.getPostInfoOffset(key));
			}
			catch (IOException IOEx)
			{
				throw new DataCreationException(DataCreationException.SEGMENT_RECORD, IOEx);
			}
		}

		if (hasLeftZipFIPSOffset())
		{
			try
			{
				postInfoRecord = postInfoFetcher.getPostInfoRecord(getLeftZipFIPSOffset());
			}
			catch (IOException IOEx)
			{
				throw new DataCreationException(DataCreationException.SEGMENT_RECORD, IOEx);
			}
			catch (MMJEDataCorruptedException DCorEx)
			{
				throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DCorEx);
			}
			catch (LocalizationException LocEx)
			{
				throw new DataCreationException(DataCreationException.SEGMENT_RECORD, LocEx);
			}

			if (postInfoRecord != null)
			{
				// Set origin for fips and zipcode.
				setOrigin(postInfoRecord.createPointFromOffsets(0L, 0L));

				// Determine if there is a fips offset and store
				if ((getLeftStateFIPS() == postInfoRecord.getStateFIPS()) && (getLeftCountyFIPS() ==
					postInfoRecord.getCountyFIPS()))
				{
					setLeftZipFIPSOffsetIncludesFIPS(true);
				}
			}

		}

		if (hasRightZipFIPSOffset())
		{
			try
			{
				postInfoRecord = postInfoFetcher.getPostInfoRecord(getRightZipFIPSOffset());
			}
			catch (IOException IOEx)
			{
				throw new DataCreationException(DataCreationException.SEGMENT_RECORD, IOEx);
			}
			catch (MMJEDataCorruptedException DCorEx)
			{
				throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DCorEx);
			}
			catch (LocalizationException LocEx)
			{
				throw new DataCreationException(DataCreationException.SEGMENT_RECORD, LocEx);
			}
			// No origin is set from the right record.
			if (postInfoRecord != null)
			{
				if ((getRightStateFIPS() == postInfoRecord.getStateFIPS()) && (getRightCountyFIPS() ==
					postInfoRecord.getCountyFIPS()))
				{
					setRightZipFIPSOffsetIncludesFIPS(true);
				}
			}
		}
	}

	/**
	 * Sets the origin used for the zip FIPS offsets.
	 * @param origin DirectPosition to set as origin for offsets
	 */
	protected void setOrigin(DirectPosition origin)
	{
		m_origin = origin;
	}

	/**
	 * Returns the origin used for the zip FIPS offsets.
	 * @return a DirectPosition that describes the origin used to calculate the offsets, or null if not set.
	 */
	public DirectPosition getOrigin()
	{
		return m_origin;
	}

	/**
	 * Calculate the compression. This is based on matching tracts, tract offset, or FIPS offset.
	 * It compares this segment with the reference, and if they are the same (for example the same left census
	 * tract), updates the compressed info register; otherwise, if the difference fits, stores it as an offset.
	 * Prior to calling this method, the zip FIPS offsets should be set by calling
	 * {@link #prepareForCompression(USA_SegmentCompressPostInfoFetcher) prepareForCompression(USA_SegmentCompressPostInfoFetcher)}.
	 * @param referenceSegment the segment to compare against; if null nothing is compressed.
	 */
	public void compressSegment(USA_MMJSegmentRecord referenceSegment)
	{
		// Call prepareForCompression() first: the zip comparisons below use the offsets it sets,
		// and unset sides hold NO_OFFSET.
		if(referenceSegment == null)
		{
			// Without a reference segment nothing is compressed.
			return;
		}

		// Tracts compression
		if( (getLeftCensusTract() != 0) && (getLeftCensusTract() == referenceSegment.getLeftCensusTract()) )
		{
			m_compressedInfo.setLeftTractsEqual(true);
		}
		else if(hasLeftCensusTract() && referenceSegment.hasLeftCensusTract())
		{
			int offset = getLeftCensusTract() - referenceSegment.getLeftCensusTract();
			if ( (offset <= Byte.MAX_VALUE) && (offset >= Byte.MIN_VALUE) )
			{
				setLeftCensusTractOffset((byte) offset);
			}
		}
		if( (getRightCensusTract() != 0) && (getRightCensusTract() == referenceSegment.getRightCensusTract()) )
		{
			m_compressedInfo.setRightTractsEqual(true);
		}
		else if(hasRightCensusTract() && referenceSegment.hasRightCensusTract())
		{
			int offset = getRightCensusTract() - referenceSegment.getRightCensusTract();
			if(offset <= Byte.MAX_VALUE && offset >= Byte.MIN_VALUE)
			{
				setRightCensusTractOffset((byte) offset);
			}
		}

		// Zip codes compression
		// Left Zip code FIPS compression
		if (hasLeftZipFIPSOffset() && (getLeftZipFIPSOffset() == referenceSegment.getLeftZipFIPSOffset()))
		{
			m_compressedInfo.setLeftZipFIPSOffsetsEqual(true);
		}
		else if(hasLeftZipFIPSOffset() && referenceSegment.hasLeftZipFIPSOffset())
		{
			// The difference must fit a short, -32768..32767; e.g. 5120 - 5000 stores 120. Offsets
			// further apart stay uncompressed.
			long offsetOffset = getLeftZipFIPSOffset() - referenceSegment.getLeftZipFIPSOffset();
			if(offsetOffset <= Short.MAX_VALUE && offsetOffset >= Short.MIN_VALUE)
			{
				setLeftZipFIPSOffsetOffset((short)offsetOffset);
			}
		}

		if (hasRightZipFIPSOffset() && (getRightZipFIPSOffset() == referenceSegment.getRightZipFIPSOffset()))
		{
			m_compressedInfo.setRightZipFIPSOffsetsEqual(true);
		}
		else if(hasRightZipFIPSOffset() && referenceSegment.hasRightZipFIPSOffset())
		{
			long offsetOffset = getRightZipFIPSOffset() - referenceSegment.getRightZipFIPSOffset();
			if(offsetOffset <= Short.MAX_VALUE && offsetOffset >= Short.MIN_VALUE)
			{
				setRightZipFIPSOffsetOffset((short)offsetOffset);
			}
		}
	}

	/**
	 * Get the segment compressed info register from the record. This represents the compression that is
	 * done or not for the segment record.
	 * @return SegmentCompressedInfo the segment compressed info register.
	 */
	public SegmentCompressedInfo getSegmentCompressedInfo()
	{
		return m_compressedInfo;
	}

	/**
	 * Determine the status of the ranges for the segment record.
	 * @param ranges List of MMJRangeRecord
	 * @see com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord
	 */
	private void determineRangesStatus(List ranges)
	{
		boolean rangesAscending = false;
		boolean rangesDescending = false;
		int rangeCount = ranges.size();
		boolean[] ascendingFlags = new boolean[rangeCount];
		boolean[] equalFlags = new boolean[rangeCount];
		MMJRangeRecord range = null;
		ParsedNumber from = null;
		ParsedNumber to = null;

		for(int i = 0; i < rangeCount; i++)
		{
			range = (MMJRangeRecord)ranges.get(i);
			ascendingFlags[i] = range.isAscending();
			if(ascendingFlags[i])
			{
				rangesAscending = true;
				from = range.getFromHouse();
				to = range.getToHouse();
				// One null end with the other set is never treated as equal.
				if(from != null && to != null)
					equalFlags[i] = from.equals(to);
				else if (from == null && to == null)
					equalFlags[i] = true;
				else
					equalFlags[i] = false;
			}
			else
			{
				rangesDescending = true;
				equalFlags[i] = false;
			}
		}

		// With no ranges both flags stay false and the status is left unchanged.
		if(rangesAscending)
		{
			if(rangesDescending)
			{
				// A mix of descending ranges and point-like ascending ranges is treated as all
				// descending; any real ascending range makes it mixed.
				for(int i = 0; i< rangeCount; i++)
				{
					if(ascendingFlags[i])
					{
						if(!equalFlags[i])
						{
							m_rangesStatus = RANGES_ASCENDING_AND_DESCENDING;
							return;
						}
					}
					m_rangesStatus = ALL_RANGES_DESCENDING;
				}
			}
			else
			{
				m_rangesStatus = ALL_RANGES_ASCENDING;
			}
		}
		else
		{
			if(rangesDescending)
			{
				m_rangesStatus = ALL_RANGES_DESCENDING;
			}
		}
	}

	/**
	 * Makes all ranges ascending. If ranges are mixed, descending ranges have their from and to swapped;
	 * if all ranges are descending, the segment is reversed and every range switches side and swaps from and to.
	 */
	public void ensureRangesAscending()
	{
		// The status is only temporary: it is computed, acted on, then reset to
		// ALL_RANGES_ASCENDING.
		List ranges = getRanges();
		if(ranges != null)
		{
			USA_MMJRangeRecord range = null;
			determineRangesStatus(ranges);
			if(m_rangesStatus == RANGES_ASCENDING_AND_DESCENDING)
			{
				for(int i = 0; i< ranges.size(); i++)
				{
					range = (USA_MMJRangeRecord)ranges.get(i);
					if(!range.isAscending())
						range.swapFromAndTo();
				}
			}
			else if(m_rangesStatus == ALL_RANGES_DESCENDING)
			{
				// Reversing the segment swaps every left/right attribute, so each range must also
				// switch side and swap from/to to stay consistent with it.
				reverse();
				for(int i = 0; i< ranges.size(); i++)
				{
					range = (USA_MMJRangeRecord)ranges.get(i);
					range.switchSide();
					range.swapFromAndTo();
				}
			}
			m_rangesStatus = 0;
		}
	}
}
