/*
 * Presents CAN Post combined records as a read-only table of eleven string columns. It switches
 * between a full record list and a leftover list, both supplied through updataContents. Each
 * switch installs the chosen list, caches its size as the row count and fires a data-changed
 * event, so an attached table re-reads every cell.
 */
package com.zalberio.mapmarker.CAN.gui;

import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class CANPostRecordTableModel extends AbstractTableModel
{
	/**
	 * COLUMN_NAMES and COLUMN_WIDTHS are indexed by the same column number, so both arrays must
	 * keep the same length and order as the cases in getValueAt.
	 */
	private static final String[] COLUMN_NAMES =
	{"ID", "Postal code", "Street", "Dir", "Type", "From", "To", "Seq", "rec type", "municipality", "dir areaName"};
	private static final int COLUMNS = COLUMN_NAMES.length;

	/**
	 * Widths are given in character units and scaled by this factor; for example, the street
	 * column's 25 becomes 9 * 25 = 225 pixels of preferred width.
	 */
	private static final int COLUMN_WIDTH_FACTOR = 9;
	private static final int[] COLUMN_WIDTHS =
	{8, 6, 25, 3, 5, 6, 6, 3, 3, 25, 25};
	
		
	private ArrayList m_allRecords;	        
	private ArrayList m_leftOvers;	        
	private ArrayList m_records;
	private int m_rows;
	
	public void updataContents(ArrayList allRecords, ArrayList leftOvers)
	{
		m_allRecords = allRecords;
		m_leftOvers = leftOvers;
		selectAllRecords();
	}
	
	public int getColumnCount()
	{
		return COLUMNS;
	}
	
	public int getRowCount()
	{
		return m_rows;
	}
	
	public int getColumnWidth(int column)
	{
		return COLUMN_WIDTH_FACTOR * COLUMN_WIDTHS[column];
	}

	public String getColumnName(int column)
	{
		return COLUMN_NAMES[column];
	}
	
	public Class getColumnClass(int column)
	{
		return String.class;
	}
	
	public Object getValueAt(int row, int column)
	{
		// Reads from whichever list setCurrent last installed, so the row index must stay below
		// the cached m_rows.
		ICombinedRecord record = (ICombinedRecord)m_records.get(row);
		
		switch(column)
		{
			case 0:	return record.getUniqueIDElement().getUniqueID();
			case 1: return record.getStandardElements().getPostalCode();
			case 2: return record.getStreetElements().getStreetName();
			case 3: return record.getStreetElements().getStreetDirectionCode();
			case 4: return record.getStreetElements().getStreetTypeCode();
			case 5: return record.getStreetElements().getStreetAddressFromNumber();
			case 6: return record.getStreetElements().getStreetAddressToNumber();
			// Sequence and record type codes are converted to text so that every cell matches
			// getColumnClass, which always reports String.
			case 7: return String.valueOf(record.getStreetElements().getStreetAddressSequenceCode());
			case 8: return String.valueOf(record.getStandardElements().getRecordTypeCode());
			case 9: return record.getStandardElements().getMunicipalityName();
			case 10: return record.getStandardElements().getDirectoryAreaName();
		}
			
		return null;
	}
	
	private void setCurrent(ArrayList records)
	{
		m_records = records;
		// A null list, as happens before updataContents has supplied data, shows as an empty table
		// instead of failing in getRowCount.
		m_rows = m_records != null ? m_records.size() : 0;
		fireTableDataChanged();
	}
		
	public void selectAllRecords()
	{
		setCurrent(m_allRecords);
	}

	public void selectLeftOvers()
	{
		setCurrent(m_leftOvers);
	}
}
