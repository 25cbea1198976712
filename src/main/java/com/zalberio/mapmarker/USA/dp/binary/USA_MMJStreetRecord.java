package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;

/**
 * USA implementation class for MMJStreetRecord.
 * @see com.zalberio.mapmarker.USA.dp.binary.USA_MMJSegmentRecord
 * @see com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord
 */
public class USA_MMJStreetRecord extends MMJStreetRecord
{
	private String m_primaryName = null;
	private String m_originalName = null;

	public void setPrimaryName(String primaryName)
	{
		m_primaryName = primaryName;
	}

	public String getPrimaryName()
	{
		return m_primaryName;
	}

	public void setOriginalName(String originalName)
	{
		m_originalName = originalName;
	}

	public String getOriginalName()
	{
		return m_originalName;
	}

	/**
	 * Sets the street key from a soundex. The input soundex is represented as one character followed by
	 * an integer. This is a MapMarker internal format.<br>
	 * Example: J1234
	 * @param soundexString String representation using the MapMarker internal format as described above.
	 */
	public void setSoundex(String soundexString)
	{
		MiSoundexKey key = new MiSoundexKey();
		// The first character is kept as given; the rest is the numeric part, e.g. "J1234" gives
		// 'J' and 1234.
		key.setFirstChar(soundexString.charAt(0));
		key.setNumericValue(Integer.parseInt(soundexString.substring(1)));
		super.setKey(new MapMarkerStreetMultiLevelIndexKey(getSac(), key));

	}



}
