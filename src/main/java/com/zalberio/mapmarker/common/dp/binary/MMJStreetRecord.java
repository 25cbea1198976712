package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Street record linking an address and index key to its segment. Equality and ordering use the key
 * and the main address only.
 */
public class MMJStreetRecord extends AbstractMMJAlternateDataRecord
{
	private Address 			m_address =			null;
	private MapMarkerIndexKey	m_key =				null;
	/**
	 * Stays -1 until setSac is called.
	 */
	private int					m_sac =				-1;
	private MMJSegmentRecord 	m_segment =			null;

	private ArrayList
		m_browseKeys =		null;

	// Null constructor.
	//
		public MMJStreetRecord ()
		{
		} // end MMJStreetRecord

    /**
     * Copy constructor.
     */
    public MMJStreetRecord (MMJStreetRecord that)
    {
        this();
		copy(that);
    } // end MMJStreetRecord

	/**
	 * Sets the record's address.
	 */
		public void setAddress (Address address)
		{
			m_address = address;
		} // end setAddress

	/**
	 * Gets the record's address.
	 */
		public Address getAddress ()
		{
			return (m_address);
		} // end getAddress

	/**
	 * Sets the key.
	 */
		public void setKey (MapMarkerIndexKey key)
		{
			m_key = key;
		} // end setKey


	/**
	 * Gets the key.
	 */
		public MapMarkerIndexKey getKey ()
		{
			return (m_key);
		} // end getKey

	/**
	 * Sets the SAC.
	 */
		public void setSac (int sac)
		{
			m_sac = sac;
		} // end setSac

	/**
	 * Gets the SAC.
	 */
		public int getSac ()
		{
			return (m_sac);
		} // end getSac

	/**
	 * Sets the segment reference.
	 */
		public void setSegment (MMJSegmentRecord segment)
		{
			m_segment = segment;
		} // end setSegment

	/**
	 * Gets the segment reference.
	 */
		public MMJSegmentRecord getSegment ()
		{
			return (m_segment);
		} // end getSegment

	/**
	 * Adds a key to the list of browse keys.
	 * If the browse key list does not exist, it will be created.
	 */
		public void addBrowseKey (MapMarkerIndexKey key)
		{
			if (m_browseKeys == null)
			{
				m_browseKeys = new ArrayList();
			} // end if
			m_browseKeys.add(key);
		} // end addBrwoseKey

	/**
	 * Gets the browse keys.
	 */
		public List getBrowseKeys ()
		{
			return (m_browseKeys);
		} // end getBrowseKeys


	public void setBrowseKeys( ArrayList keys )
	{
		m_browseKeys = keys;
	}

	/**
	 * Compares to street records to see if they are the same.
	 * Matches only if both keys and main addresses match.
	 *
	 * Returns true if both key and main address match.
	 */
		public boolean equals (Object that)
		{
            // Throws on null or on a non street argument. hashCode is not overridden to match
            // equals.
            MMJStreetRecord thatRecord = (MMJStreetRecord)that;
			if ((m_key.equals(thatRecord.m_key)) &&
				(m_address.getMainAddress().equals(thatRecord.m_address.getMainAddress())))
			{
				return (true);
			} // end if
			return (false);
		} // end equals

	/**
	 * Compares this MMJStreetRecord to the given MMJStreetRecord.
	 */
		public int compareTo (Object o2)
		{
            MMJStreetRecord record2 = (MMJStreetRecord)o2;
			if (this.equals(record2))
			{
				return (0);
			} // end if

			// They may have different addresses, but same keys.
			// If they have the same keys, but different addresses and
			// they are not equal, we don't care which one comes first.
			// every thing else mattes, though
			//
			if (m_key.equals(record2.m_key))
			{
				return (m_address.getMainAddress().compareTo(record2.m_address.getMainAddress()));
			} // end if
			return (m_key.compareTo(record2.m_key));
		} // end compareTo

	/**
	 * Copys the contents of the given record to this record.
	 */
		public void copy (MMJStreetRecord that)
		{
			if (that == null)
			{
				return;
			} // end if

			// The address is copied, but the key, the segment and the browse keys are shared with
			// the source. A null source address is passed to AddressImpl.
			setAddress(new AddressImpl(that.getAddress()));
			setKey(that.getKey());
			setSac(that.getSac());
            setSegment(that.getSegment());

			if (that.m_browseKeys != null)
			{
				for (int i=0; i<that.m_browseKeys.size(); i++)
				{
					MapMarkerIndexKey key = (MapMarkerIndexKey)that.m_browseKeys.get(i);
					addBrowseKey(key);
				}
			} // end if

			super.copy(that);
		} // end copy

	public String toString()
	{
		// Needs both the address and the segment to be set.
		String returnString = m_address.toString() + "\n" + m_segment.toString();
		List rangeList = m_segment.getRanges();
		if (rangeList != null)
		{
			Iterator rangeListIterator = rangeList.iterator();
			while (rangeListIterator.hasNext())
			{
				MMJRangeRecord range = (MMJRangeRecord) rangeListIterator.next();
				returnString = returnString + "\n" + range.toString();
			}
		}

		return returnString;
	}

} // end MMJStreetRecord

// end of file
