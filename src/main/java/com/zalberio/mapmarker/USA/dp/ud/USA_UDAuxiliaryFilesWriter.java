package com.zalberio.mapmarker.USA.dp.ud;

import com.zalberio.mapmarker.USA.dp.binary.USA_AuxillaryDataItemBuilder;
import com.zalberio.mapmarker.USA.dp.binary.USA_AuxillaryFilesWriter;
import com.zalberio.mapmarker.common.dp.IDataHandler;

/**
 * This class is responsible for writing auxiliary files other than street data
 * and geo info files.
 */
public class USA_UDAuxiliaryFilesWriter extends USA_AuxillaryFilesWriter
{
	/**
	 * Set through setLastLineDataHandler before any last line file is written; until then
	 * getLastLineDataHandler returns null.
	 */
	private USA_UDLastLineDataHandler	m_lastLineHandler;

	public USA_UDAuxiliaryFilesWriter()
	{
		// m_builder is the item builder used by the USA_AuxillaryFilesWriter base class.
		m_builder = new USA_AuxillaryDataItemBuilder();
	}

	protected IDataHandler getLastLineDataHandler()
	{
		return m_lastLineHandler;
	}

	public void setLastLineDataHandler(USA_UDLastLineDataHandler handler)
	{
		m_lastLineHandler = handler;
	}
}
