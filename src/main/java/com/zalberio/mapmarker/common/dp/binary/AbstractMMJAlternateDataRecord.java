/*
 * Gives subclasses an optional list of AlternateDataItem objects that stays null until a list is
 * set or the first item is added. hasAlternateDataItems therefore tells whether a list exists, not
 * whether it holds items: it is true for an empty list passed to setAlternateDataItems.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.util.ArrayList;

public abstract class AbstractMMJAlternateDataRecord {
    private ArrayList m_alternateDataItems;


    public boolean hasAlternateDataItems() {
        return (m_alternateDataItems != null) ? true : false;
    }

    public void setAlternateDataItems(ArrayList items) {
        m_alternateDataItems = items;
    }

    public ArrayList getAlternateDataItems() {
        return m_alternateDataItems;
    }

    public void addAlternateDataItem(AlternateDataItem item) {
        if (m_alternateDataItems == null) {
            m_alternateDataItems = new ArrayList();
        }
        m_alternateDataItems.add(item);
    }

    /**
     * Appends the other record's items after any this record already holds, creating the list if
     * needed; both records then hold the same item objects.
     */
    protected void copy(AbstractMMJAlternateDataRecord that) {
        //add the other record's alternate data items to this record
        if (that.m_alternateDataItems != null) {
            for (int i = 0; i < that.m_alternateDataItems.size(); i++) {
                AlternateDataItem item = (AlternateDataItem) that.m_alternateDataItems.get(i);
                addAlternateDataItem(item);
            }
        }
    }

}
