/*
 * Adds an optional list of alternate data items to GenericDataItem and extends its binary form.
 * After the base fields comes a short count, then for each alternate: a search-type byte, an
 * optional UTF id behind a presence flag, flags for the search and browse keys, and then the keys'
 * own bytes. read and write must stay in exactly this order. During read, key objects come from
 * getSearchKey and getBrowseKey, which subclasses can override; here both ignore searchType.
 */
package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Extension of GenericDataItem class with added alternate data items
 * Intermediate files record the number of alternate items
 */
public class IntermediateDataItem extends GenericDataItem
{
    /**
     * List of AlternateDataItems - null if none
     */
    private ArrayList m_alternateDataItems;

    /**
     * Returns true if there are alternate items
     * @return boolean
     */
    public boolean hasAlternateDataItems()
    {
        // An empty list set through setAlternateDataItems still counts as having items, so true.
        return m_alternateDataItems != null;
    }

    /**
     * Sets the list of alternate data items
     * @param alternateDataItems ArrayList
     */
    public void setAlternateDataItems(ArrayList alternateDataItems)
    {
        m_alternateDataItems = alternateDataItems;
    }

    /**
     * Gets the list of alternate data items
     * @return ArrayList
     */
    public ArrayList getAlternateDataItems()
    {
        return m_alternateDataItems;
    }

    protected MapMarkerIndexKey getBrowseKey(byte searchType)
    {
        return new MapMarkerBrowseMultiLevelIndexKey();
    }

    protected MapMarkerIndexKey getSearchKey(byte searchType)
    {
        return new MiSoundexStreetDataIndexKey();
    }

    protected void read(DataInput dataInput)
        throws IOException, MMJEDataCorruptedException
    {
        super.read(dataInput, null);

        // The count is read signed; a value of zero or below adds nothing and leaves the list
        // untouched.
        int num = dataInput.readShort();
        if (num > 0)
        {
            // The list is created only when absent, so reading into an item that already has
            // alternates appends to them rather than replacing them.
            if (m_alternateDataItems == null)
                m_alternateDataItems = new ArrayList();
        }

        MapMarkerIndexKey searchKey;
        MapMarkerIndexKey browseKey;
        for (int i = 0; i < num; i++)
        {
            byte searchType = dataInput.readByte();

            boolean hasAlternateId = dataInput.readBoolean();
            String alternateDataID = null;
            if (hasAlternateId)
            {
                alternateDataID = dataInput.readUTF();
            }

            // Both presence flags are read before either key, matching write, which emits both
            // flags first and then the keys.
            boolean hasSearchKey = dataInput.readBoolean();
            boolean hasBrowseKey = dataInput.readBoolean();
            searchKey = null;
            browseKey = null;

            // The key reads its own fields from the stream, so search and browse key bytes must
            // follow in that order.
            if (hasSearchKey)
            {
                // read the innards of the search key
                searchKey = getSearchKey(searchType);
                searchKey.read(dataInput);
            }

            if (hasBrowseKey)
            {
                browseKey = getBrowseKey(searchType);
                // read the innards of the browse key
                browseKey.read(dataInput);
            }

            // Only the alternate id is restored into the new record.
            AlternateDataRecord alternateDataRecord = new AlternateDataRecord();
            alternateDataRecord.setAlternateDataID(alternateDataID);
            AlternateDataItem alternateItem = new AlternateDataItem(searchType,
                alternateDataRecord, searchKey, browseKey);
            m_alternateDataItems.add(alternateItem);
        }
    }

    protected void write(DataOutput dataOutput)
        throws IOException, MMJEDataCorruptedException
    {
        super.write(dataOutput);

        // A null list and an empty list are written alike as a count of 0, and reading that back
        // into a fresh item leaves the list null.
        int num = 0;
        if (m_alternateDataItems != null)
        {
            num = m_alternateDataItems.size();
        }

        dataOutput.writeShort(num);

        for (int i = 0; i < num; i++)
        {
            AlternateDataItem alternateDataItem = (
                AlternateDataItem) m_alternateDataItems.get(i);

            // writeByte keeps only the low 8 bits, which read gets back with readByte.
            dataOutput.writeByte(alternateDataItem.getAlternateSearchType());

            AlternateDataRecord alternateDataRecord = alternateDataItem.
                getAlternateDataRecord();

            String alternateId = alternateDataRecord.alternateDataID();

            if (alternateId != null)
            {
                dataOutput.writeBoolean(true);
                dataOutput.writeUTF(alternateId);
            }
            else
            {
                dataOutput.writeBoolean(false);
            }

            MapMarkerIndexKey searchKey = alternateDataItem.getSearchKey();
            MapMarkerIndexKey browseKey = alternateDataItem.getBrowseKey();
            // These flags tell read which of the two keys follow, so they must precede the key
            // bytes.
            if (searchKey != null)
                dataOutput.writeBoolean(true);
            else
                dataOutput.writeBoolean(false);

            if (browseKey != null)
                dataOutput.writeBoolean(true);
            else
                dataOutput.writeBoolean(false);

            if (searchKey != null)
            {
                // now write the innards of the search key
                searchKey.write(dataOutput);
            }

            if (browseKey != null)
            {
                // now write the innards of the browse key
                browseKey.write(dataOutput);
            }

        }
    }


}
