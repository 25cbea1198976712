/*
 * Turns street records, each a tree of street, segment, ranges and range units plus segment
 * points, into intermediate data items whose values sit in numbered slots per type (string, int,
 * byte, boolean, double, blob), and writes them to one random access file. putIntermediateData
 * returns the byte offset where a street's item starts; getIntermediateData seeks to that offset,
 * reads the item back and rebuilds a street tree from it. The make/convert methods mirror each
 * other, one set for writing and one for reading, so a slot number chosen on one side must match
 * on the other. open must run before any put or get, because the stream is created only there; the
 * protected hooks and factory methods let subclasses change the item and record types.
 */
package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.BlobAdditionalFieldsFactory;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericIINtermediateRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * <code>IntermediateStreetDataFileFormatHandler</code> stores the
 * intermediate street records in a random access file.
 */
public class IntermediateStreetDataFileFormatHandler implements IIntermediateDataHandler
{
	/**
	 * <code>File</code> object to store the street data.
	 */
	private File m_file;

	/**
	 * Single stream used for both writing and reading, so they share one file position; it is null
	 * before open and after a successful close.
	 */
	private RandomAccessDataStream m_stream;
	
	
	
	/**
	 * Only builds the File object; nothing on disk is touched until open or cleanUp runs.
	 */
	public IntermediateStreetDataFileFormatHandler(String fileName)
	{
		m_file = new File(fileName);
	}
	
	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler#open()
	 */
	public void open() throws DataSourceException
	{
		// Removes what is left of an earlier run first, so offsets handed out start against an
		// empty file; when the debug level keeps the file, the old file is opened as it is.
		delete();
		
		// Open now.
		try	{
			// Any IOException from opening is wrapped as an INTERMEDIATE DataSourceException.
			m_stream = new RandomAccessDataStream(m_file);
		}
		catch (IOException IOEx) {
			throw new DataSourceException(DataSourceException.INTERMEDIATE, IOEx);
		}
	}


	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler#close()
	 */
	public void close() throws DataSourceException
	{		
		// Calling close twice, or before open, does nothing because m_stream is null then.
		if (m_stream != null) {
			try {
				m_stream.close();
				// Cleared only after a close that succeeded; if close throws, the field still
				// holds the stream.
				m_stream = null;
			}
			catch (IOException IOEx)
			{
				throw new DataSourceException(DataSourceException.INTERMEDIATE, IOEx);				
			}
		}
	}

	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler#cleanUp()
	 */
	public void cleanUp() throws DataSourceException
	{
		// Uses the same debug-level rule as open, so the file may be kept for inspection.
		delete();
	}

	
	/**
	 * Deletes m_file under the debug-level rule: a missing file is only logged, while a file that
	 * exists but cannot be deleted is logged and raised as an INTERMEDIATE DataSourceException.
	 */
	private void delete() throws DataSourceException
	{
		// The file is only deleted when the intermediate file debug level is not set.
		if (DebugLevel.getDebugLevel(5) == 0)
		{			
			if (m_file.exists())
			{
				if (!m_file.delete())
				{
					DataCreationLogger.getLogger().logInternalError("AbstractUDDataProvider:: delete(): ");
					DataCreationLogger.getLogger().logError("Unable to delete file: " + m_file.getAbsolutePath());
					throw new DataSourceException(DataSourceException.INTERMEDIATE);
				}				
			}
			else
				DataCreationLogger.getLogger().logStatus("Tried to delete " + m_file.getAbsolutePath() + " but it did not exist.");
		}
		else
			DataCreationLogger.getLogger().logStatus("Did not attempt to delete " + m_file.getAbsolutePath() + " due to current DebugLevel.");
	}

	
	/**
	 * Needs open to have run, since it reads through m_stream; putIntermediateData uses this
	 * position as the record ID.
	 */
	protected long getFilePointer() throws IOException
	{
		return m_stream.getFilePointer();
	}

	
	protected void seek(long offset) throws IOException
	{
		m_stream.seek(offset);
	}

	
	/**
	 * Returns the same object as getInput, so writing and reading move one shared position.
	 */
	protected DataOutput getOutput()
	{
		return m_stream;
	}

	
	/**
	 * Declares DataSourceException so that a subclass can fail here, though this version only
	 * returns the stream.
	 */
	protected DataInput getInput() throws DataSourceException
	{
		return m_stream;
	}

	
	/**
	 * The argument must be an MMJStreetRecord; any other type fails on the cast with a
	 * ClassCastException that is not wrapped. IO and data-corruption failures become ACCESS
	 * DataSourceExceptions.
	 */
	public IDataRecordID putIntermediateData(Object record) throws DataSourceException
	{		
		MMJStreetRecord street = (MMJStreetRecord)record;
		
		// Write the street to the file.
		try
		{
			// The offset is taken before the write, so the ID points at the first byte of this
			// item. The write goes to the stream's current position, which is wherever the last
			// write or seek left it.
			IDataRecordID ID = new IntermediateFileStreetDataRecordID(getFilePointer());
			IntermediateStreetDataItem dataItem = makeStreetDataItem(street);
			dataItem.write(getOutput());
			return ID;
		}
		catch (IOException e)
		{
			throw new DataSourceException(DataSourceException.ACCESS, e);
		}
		catch (MMJEDataCorruptedException e)
		{
			throw new DataSourceException(DataSourceException.ACCESS, e);
		}
	}

	
	/**
	 * Used only on the read path to choose the item type to fill; makeStreetDataItem builds its
	 * item with new directly.
	 */
	protected IntermediateStreetDataItem getIntermediateStreetDataItemType()
	{
		return new IntermediateStreetDataItem();
	}
	
	
	/**
	 * The ID must be an IntermediateFileStreetDataRecordID returned by putIntermediateData; any
	 * other ID type fails on the cast.
	 */
	public Object getIntermediateData(IDataRecordID ID) throws DataSourceException
	{
		// Get the record from the file.
		try
		{
			IntermediateFileStreetDataRecordID interID = (IntermediateFileStreetDataRecordID)ID;
			
			// Moves the shared position to the item's start; after the read it is left just past
			// this item, not at the end of the file.
			seek(interID.getOffset());
			
			IntermediateStreetDataItem dataItem = getIntermediateStreetDataItemType();
			dataItem.read(getInput());
			
			return makeStreetDataRecord(dataItem);
		}
		catch (IOException e)
		{
			throw new DataSourceException(DataSourceException.ACCESS, e);
		}
		catch (MMJEDataCorruptedException e)
		{
			throw new DataSourceException(DataSourceException.ACCESS, e);
		}
	}

	
	/**
	 * Trims the string and maps null, empty or blank input to null, so blank values are never
	 * stored; for example "  Elm  " gives "Elm" and "   " gives null.
	 */
	protected String prepareStringForDataItem(String item)
	{
		if (item == null)
			return null;

		item = item.trim();
		
		if (item.length() > 0)
			return item;
		else
			return null;		
	}

	
	/**
	 * Stores the trimmed value under the given string key and skips it when it is blank, so that
	 * key then stays absent in the item.
	 */
	protected void prepareAndPopulateDataItem(String input, int key, IntermediateDataItem item) throws MMJETypeArraySizeExceededException
	{
		String value = prepareStringForDataItem(input);
		
		if (value != null)
		item.putString(key, value);		
	}	

	
	/**
	 * Unit string slots are 0 for low unit, 1 for high unit, 2 for unit type and 3 for place name;
	 * convertUnitDataItem2Record reads the same slots.
	 */
	protected void convertUnitRecord2DataItem(MMJRangeUnitRecord record, IntermediateUnitDataItem item) throws DataSourceException
	{
		try
		{
			String unitItem = prepareStringForDataItem(record.getHighUnit());
			if (unitItem != null)
				item.putString(1, unitItem);
			
			unitItem = prepareStringForDataItem(record.getLowUnit());
			if (unitItem != null)
				item.putString(0, unitItem);

			unitItem = prepareStringForDataItem(record.getPlaceName());
			if (unitItem != null)
				item.putString(3, unitItem);

			unitItem = prepareStringForDataItem(record.getUnitType());
			if (unitItem != null)
				item.putString(2, unitItem);
			
			// Alternate data items are held on the item itself, not in a numbered slot.
			if(record.hasAlternateDataItems())
				item.setAlternateDataItems(record.getAlternateDataItems());
			
			// Additional fields are packed into blob slot 0; an IOException from that packing is
			// logged and rethrown.
			if( record.hasAdditionalFields())
				item.putBlob(0, 
						BlobAdditionalFieldsFactory.createBlob(record.getAdditionalFields()));			
		}
		catch (MMJETypeArraySizeExceededException e)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate range unit data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
		} catch (IOException IOEx) {
			DataCreationLogger.getLogger().logInternalError("Unable to populate range unit data.");
			DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
			DataCreationLogger.getLogger().logStackTrace(IOEx);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, IOEx);
		}
	}

	
	/**
	 * Builds a fresh unit item and fills it from the record.
	 */
	protected IntermediateUnitDataItem makeUnitDataItem(MMJRangeUnitRecord unit) throws DataSourceException
	{
                IntermediateUnitDataItem item = new IntermediateUnitDataItem();
		
		convertUnitRecord2DataItem(unit, item);
		
		return item;
	}

	
	/**
	 * Range slots: string 1 holds the from-house number, string 0 the to-house number and string 2
	 * the place name; byte 0 is odd/even, boolean 0 marks the left side, blob 0 holds the
	 * intermediate record array, blob 1 the additional fields, and doubles 0 and 1 the point's X
	 * and Y.
	 */
	protected void convertRangeRecord2DataItem(MMJRangeRecord record, IntermediateRangeDataItem item) throws DataSourceException
	{
		try
		{
			// A house number is stored as its combined address-number string, so the ParsedNumber
			// is rebuilt from that string when read back.
			ParsedNumber number = record.getFromHouse();
			if (number != null)
			{
				String rangeItem = prepareStringForDataItem(number.getCombinedAddressNumber());
				if (rangeItem != null)
					item.putString(1, rangeItem);
			}
			
			number = record.getToHouse();
			if (number != null)
			{
				String rangeItem = prepareStringForDataItem(number.getCombinedAddressNumber());
				if (rangeItem != null)
					item.putString(0, rangeItem);
			}
			
			String rangeItem = prepareStringForDataItem(record.getPlaceName());
			if (rangeItem != null)
				item.putString(2, rangeItem);

			// Always written and narrowed to a byte, so only values from -128 to 127 round-trip
			// unchanged.
			item.putByte(0, (byte)record.getOddEven());
			
			// Written only when true; on reading, an absent boolean 0 makes the range a right-side
			// range.
			if (record.isLeft())
				item.putBoolean(0, true);
				
			if(record.hasAlternateDataItems())
				item.setAlternateDataItems(record.getAlternateDataItems());

			// Stored as the byte form produced by GenericIINtermediateRangeRecord and decoded by
			// the same class in convertRangeDataItem2Record.
			if(record.getIntermediateDataRecordArray() != null)
				item.putBlob(0, new GenericIINtermediateRangeRecord(record.getIntermediateDataRecordArray()).toByteArray());
			
			// X and Y are stored together, and the reader restores the point only when both
			// doubles are present.
			if(record.getPoint() != null)
			{
				item.putDouble(0, record.getPoint().getX());
				item.putDouble(1, record.getPoint().getY());
			}

			if( record.hasAdditionalFields())
				item.putBlob(1, 
							 BlobAdditionalFieldsFactory.createBlob(record.getAdditionalFields()));			
		}
		catch (MMJETypeArraySizeExceededException e)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
		}
		catch (IOException e)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
		}
	}
	
	
	/**
	 * Units are converted and added first, in list order, then the range's own fields; a null unit
	 * list just leaves the item with no units.
	 */
	protected IntermediateRangeDataItem makeRangeDataItem(MMJRangeRecord range) throws DataSourceException
	{
                IntermediateRangeDataItem item = new IntermediateRangeDataItem();
		
		ArrayList units = (ArrayList)range.getRangeUnits();
		if (units != null)
			for (int i = 0; i < units.size(); i++)
			{
				MMJRangeUnitRecord unit = (MMJRangeUnitRecord)units.get(i);
				item.addUnit(makeUnitDataItem(unit));
			}

		convertRangeRecord2DataItem(range, item);
		
		return item;
	}

	
	/**
	 * Segment string slots: 0–3 are postal codes (left 1, right 1, left 2, right 2), 4–11 are area
	 * names 1–4 alternating left and right, 12 is the segment ID, 13–16 are alternate area names 3
	 * and 4 alternating left and right.
	 */
	protected void convertSegmentRecord2DataItem(MMJSegmentRecord record, IntermediateSegmentDataItem item) throws DataSourceException
	{
		try
		{
			String segmentItem = prepareStringForDataItem(record.getLeftAreaName1());
			if (segmentItem != null)
				item.putString(4, segmentItem);

			segmentItem = prepareStringForDataItem(record.getLeftAreaName2());
			if (segmentItem != null)
				item.putString(6, segmentItem);

			segmentItem = prepareStringForDataItem(record.getLeftAreaName3());
			if (segmentItem != null)
				item.putString(8, segmentItem);

			segmentItem = prepareStringForDataItem(record.getLeftAreaName4());
			if (segmentItem != null)
				item.putString(10, segmentItem);

			segmentItem = prepareStringForDataItem(record.getLeftAlternateAreaName3());
			if (segmentItem != null)
				item.putString(13, segmentItem);

			segmentItem = prepareStringForDataItem(record.getLeftAlternateAreaName4());
			if (segmentItem != null)
				item.putString(15, segmentItem);

			segmentItem = prepareStringForDataItem(record.getLeftPostalCode1());
			if (segmentItem != null)
				item.putString(0, segmentItem);

			segmentItem = prepareStringForDataItem(record.getLeftPostalCode2());
			if (segmentItem != null)
				item.putString(2, segmentItem);


			segmentItem = prepareStringForDataItem(record.getRightAreaName1());
			if (segmentItem != null)
				item.putString(5, segmentItem);

			segmentItem = prepareStringForDataItem(record.getRightAreaName2());
			if (segmentItem != null)
				item.putString(7, segmentItem);

			segmentItem = prepareStringForDataItem(record.getRightAreaName3());
			if (segmentItem != null)
				item.putString(9, segmentItem);

			segmentItem = prepareStringForDataItem(record.getRightAreaName4());
			if (segmentItem != null)
				item.putString(11, segmentItem);

			segmentItem = prepareStringForDataItem(record.getRightAlternateAreaName3());
			if (segmentItem != null)
				item.putString(14, segmentItem);

			segmentItem = prepareStringForDataItem(record.getRightAlternateAreaName4());
			if (segmentItem != null)
				item.putString(16, segmentItem);

			segmentItem = prepareStringForDataItem(record.getRightPostalCode1());
			if (segmentItem != null)
				item.putString(1, segmentItem);

			segmentItem = prepareStringForDataItem(record.getRightPostalCode2());
			if (segmentItem != null)
				item.putString(3, segmentItem);

			// Short area names go to slots 17–20 for the left side and 21–24 for the right, with
			// the same trimming and skipping of blanks as the slots above.
			prepareAndPopulateDataItem(record.getLeftShortAreaName1(),
								 17,
								 item);
			
			prepareAndPopulateDataItem(record.getLeftShortAreaName2(),
								 18,
								 item);
			
			prepareAndPopulateDataItem(record.getLeftShortAreaName3(),
								 19,
								 item);

			prepareAndPopulateDataItem(record.getLeftShortAreaName4(),
								 20,
								 item);

			prepareAndPopulateDataItem(record.getRightShortAreaName1(),
								 21,
								 item);

			prepareAndPopulateDataItem(record.getRightShortAreaName2(),
								 22,
								 item);

			prepareAndPopulateDataItem(record.getRightShortAreaName3(),
								 23,
								 item);
			
			prepareAndPopulateDataItem(record.getRightShortAreaName4(),
								 24,
								 item);
			
			segmentItem = prepareStringForDataItem(record.getId());
			if (segmentItem != null)
				item.putString(12, segmentItem);
			
			if(record.hasAlternateDataItems())
				item.setAlternateDataItems(record.getAlternateDataItems());
			
			// Boolean 0 is set only for point-house segments; the reader checks its value as well
			// as its presence.
			if (record.isPointHouseSegment())
				item.putBoolean(0, true);			
		}
		catch (MMJETypeArraySizeExceededException e)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
		}
	}

	
	/**
	 * Ranges and then points are copied in list order, and null lists are skipped; the segment's
	 * own fields are filled last.
	 */
	protected IntermediateSegmentDataItem makeSegmentDataItem(MMJSegmentRecord segment) throws DataSourceException
	{
                IntermediateSegmentDataItem item = new IntermediateSegmentDataItem();

		// Add any ranges.
		ArrayList ranges = (ArrayList)segment.getRanges();
		if (ranges != null)
			for (int i = 0; i < ranges.size(); i++)
			{
				MMJRangeRecord range = (MMJRangeRecord)ranges.get(i);
				item.addRange(makeRangeDataItem(range));
			}

		// Add any points.
		ArrayList points = (ArrayList)segment.getPoints();
		if (points != null)
			for (int i = 0; i < points.size(); i++)
				item.addPoint((DirectPosition)points.get(i));

		convertSegmentRecord2DataItem(segment, item);
		
		return item;
	}

	
	/**
	 * Street slots: int 0 is the street's getSac value and strings 0–10 are the address parts in
	 * the order generic fields 1–4, pre-address, pre-directional, pre-thoroughfare type, main
	 * address, post-thoroughfare type, post-directional and post-address. The address must not be
	 * null, since its getters are called directly.
	 */
	protected void convertStreetRecord2DataItem(MMJStreetRecord record, IntermediateStreetDataItem item) throws DataSourceException
	{
		// Add each of the street values in.
		MMJStreetRecord street = record;
		Address address = street.getAddress();

		try
		{
			// Always written, unlike the strings, which are skipped when blank.
			item.putInt(0, street.getSac());
			
			String streetItem = prepareStringForDataItem(address.getGenericField1());
			if (streetItem != null)
				item.putString(0, streetItem);

			streetItem = prepareStringForDataItem(address.getGenericField2());
			if (streetItem != null)
				item.putString(1, streetItem);

			streetItem = prepareStringForDataItem(address.getGenericField3());
			if (streetItem != null)
				item.putString(2, streetItem);

			streetItem = prepareStringForDataItem(address.getGenericField4());
			if (streetItem != null)
				item.putString(3, streetItem);

			streetItem = prepareStringForDataItem(address.getPreAddress());
			if (streetItem != null)
				item.putString(4, streetItem);

			streetItem = prepareStringForDataItem(address.getPreDirectional());
			if (streetItem != null)
				item.putString(5, streetItem);

			streetItem = prepareStringForDataItem(address.getPreThoroughfareType());
			if (streetItem != null)
				item.putString(6, streetItem);

			streetItem = prepareStringForDataItem(address.getMainAddress());
			if (streetItem != null)
				item.putString(7, streetItem);

			streetItem = prepareStringForDataItem(address.getPostThoroughfareType());
			if (streetItem != null)
				item.putString(8, streetItem);

			streetItem = prepareStringForDataItem(address.getPostDirectional());
			if (streetItem != null)
				item.putString(9, streetItem);

			streetItem = prepareStringForDataItem(address.getPostAddress());
			if (streetItem != null)
				item.putString(10, streetItem);
		}
		catch (MMJETypeArraySizeExceededException e)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
		}
			
		// Set outside the try because only the slot writes throw
		// MMJETypeArraySizeExceededException; the browse-key list must be an ArrayList or the cast
		// fails.
		item.setBrowseKeys((ArrayList)street.getBrowseKeys());
		
		if (street.hasAlternateDataItems())
			item.setAlternateDataItems(street.getAlternateDataItems());		
	}

	
	/**
	 * The segment subtree is converted before the street's own fields.
	 */
	protected IntermediateStreetDataItem makeStreetDataItem(MMJStreetRecord street) throws DataSourceException
	{
                IntermediateStreetDataItem item = new IntermediateStreetDataItem();
		
		item.setSegment(makeSegmentDataItem(street.getSegment()));
		
		convertStreetRecord2DataItem(street, item);
		
		return item;
	}

	
	/**
	 * Reads back the unit slots used by convertUnitRecord2DataItem; a slot that is absent leaves
	 * that field of the new record as its constructor set it.
	 */
	protected void convertUnitDataItem2Record(MMJRangeUnitRecord record, IntermediateUnitDataItem item) throws DataSourceException
	{
		try
		{
			if (item.hasString(1))
				record.setHighUnit(item.getString(1));

			if (item.hasString(0))
				record.setLowUnit(item.getString(0));

			if (item.hasString(3))
				record.setPlaceName(item.getString(3));

			if (item.hasString(2))
				record.setUnitType(item.getString(2));

			if(item.hasAlternateDataItems())
				record.setAlternateDataItems(item.getAlternateDataItems());
			
			if(item.hasBlob(0))
				record.setAdditionalFields(BlobAdditionalFieldsFactory.createAdditionalFields(item.getBlob(0)));
		}
		catch (MMJETypeArraySizeExceededException e)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate range unit data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
		} catch (IOException IOEx) {
			DataCreationLogger.getLogger().logInternalError("Unable to populate range unit data.");
			DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
			DataCreationLogger.getLogger().logStackTrace(IOEx);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, IOEx);
		}
	}


	/**
	 * Uses the getUnitRecordType factory so a subclass can supply its own unit record type.
	 */
	protected MMJRangeUnitRecord makeUnitRecord(IntermediateUnitDataItem item) throws DataSourceException
	{
		MMJRangeUnitRecord unit = getUnitRecordType();
		
		convertUnitDataItem2Record(unit, item);

		return unit;
	}

	
	/**
	 * The house-number strings are passed to setFromHouse and setToHouse as strings; slot 1 is
	 * "from" and slot 0 is "to", matching the write side.
	 */
	protected void convertRangeDataItem2Record(MMJRangeRecord record, IntermediateRangeDataItem item) throws DataSourceException
	{
		try
		{
			if (item.hasString(1))
				record.setFromHouse(item.getString(1));

			if (item.hasString(0))
				record.setToHouse(item.getString(0));

			if (item.hasString(2))
				record.setPlaceName(item.getString(2));

			if (item.hasByte(0))
				record.setOddEven(item.getByte(0));

			// Every range read back is set to one side: left when boolean 0 is present, otherwise
			// right.
			if (item.hasBoolean(0))
				record.setLeft();
			else
				record.setRight();
			
			if(item.hasAlternateDataItems())
				record.setAlternateDataItems(item.getAlternateDataItems());

			// Decodes the blob with a fresh GenericIINtermediateRangeRecord, mirroring how it was
			// encoded.
			if(item.hasBlob(0))
				record.setIntermediateDataRecordArray((new GenericIINtermediateRangeRecord()).getRecord(item.getBlob(0)));
			
			// Needs both coordinates; with only one present, no point is set.
			if(item.hasDouble(0) &&
			   item.hasDouble(1))
				record.setPoint(new DirectPosition(item.getDouble(0),
											   item.getDouble(1)));
		
			if(item.hasBlob(1))
				record.setAdditionalFields(BlobAdditionalFieldsFactory.createAdditionalFields(item.getBlob(1)));
		}
		catch (MMJETypeArraySizeExceededException e)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
		}
		catch (IOException e)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
		}
	}


	
	/**
	 * Rebuilds units in stored order before the scalar fields; unlike the write side, there is no
	 * null check on the unit list.
	 */
	protected MMJRangeRecord makeRangeRecord(IntermediateRangeDataItem item) throws DataSourceException
	{
		MMJRangeRecord range = getRangeRecordType();
		
		ArrayList units = item.getUnits();
		for (int i = 0; i < units.size(); i++)
			range.addRangeUnit(makeUnitRecord((IntermediateUnitDataItem)units.get(i)));

		convertRangeDataItem2Record(range, item);

		return range;
	}
	
	/**
	 * Reverses convertSegmentRecord2DataItem slot for slot, setting only the fields whose slots
	 * exist in the item.
	 */
	protected void convertSegmentDataItem2Record(MMJSegmentRecord record, IntermediateSegmentDataItem item) throws DataSourceException
	{
		try
		{
			if (item.hasString(4))
				record.setLeftAreaName1(item.getString(4));

			if (item.hasString(6))
				record.setLeftAreaName2(item.getString(6));

			if (item.hasString(8))
				record.setLeftAreaName3(item.getString(8));

			if (item.hasString(10))
				record.setLeftAreaName4(item.getString(10));

			if (item.hasString(13))
				record.setLeftAlternateAreaName3(item.getString(13));

			if (item.hasString(15))
				record.setLeftAlternateAreaName4(item.getString(15));

			if (item.hasString(0))
				record.setLeftPostalCode1(item.getString(0));

			if (item.hasString(2))
				record.setLeftPostalCode2(item.getString(2));


			if (item.hasString(5))
				record.setRightAreaName1(item.getString(5));

			if (item.hasString(7))
				record.setRightAreaName2(item.getString(7));

			if (item.hasString(9))
				record.setRightAreaName3(item.getString(9));

			if (item.hasString(11))
				record.setRightAreaName4(item.getString(11));

			if (item.hasString(14))
				record.setRightAlternateAreaName3(item.getString(14));

			if (item.hasString(16))
				record.setRightAlternateAreaName4(item.getString(16));

			if (item.hasString(1))
				record.setRightPostalCode1(item.getString(1));

			if (item.hasString(3))
				record.setRightPostalCode2(item.getString(3));

			
			if (item.hasString(17))
				record.setLeftShortAreaName1(item.getString(17));
			if (item.hasString(18))
				record.setLeftShortAreaName2(item.getString(18));
			if (item.hasString(19))
				record.setLeftShortAreaName3(item.getString(19));
			if (item.hasString(20))
				record.setLeftShortAreaName4(item.getString(20));
			if (item.hasString(21))
				record.setRightShortAreaName1(item.getString(21));
			if (item.hasString(22))
				record.setRightShortAreaName2(item.getString(22));
			if (item.hasString(23))
				record.setRightShortAreaName3(item.getString(23));
			if (item.hasString(24))
				record.setRightShortAreaName4(item.getString(24));

			if (item.hasString(12))
				record.setId(item.getString(12));

			
			if(item.hasAlternateDataItems())
				record.setAlternateDataItems(item.getAlternateDataItems());			
			
			// Only sets the flag, never clears it, so a record built by getSegmentRecordType keeps
			// its default when the slot is absent or false.
			if (item.hasBoolean(0) &&
				item.getBoolean(0))
				record.setIsPointHouseSegment();
		}
		catch (MMJETypeArraySizeExceededException e)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
		}
	}
	
	/**
	 * Points are added before ranges, the reverse of the write order; order within each list is
	 * kept.
	 */
	protected MMJSegmentRecord makeSegmentRecord(IntermediateSegmentDataItem item) throws DataSourceException
	{
		MMJSegmentRecord segment = getSegmentRecordType();

		// Add any points.
		ArrayList points = item.getPoints();		
		for (int i = 0; i < points.size(); i++)
			segment.addPoint((DirectPosition)points.get(i));
		
		ArrayList ranges = item.getRanges();
		for (int i = 0; i < ranges.size(); i++)
			segment.addRange(makeRangeRecord((IntermediateRangeDataItem)ranges.get(i)));
				
		convertSegmentDataItem2Record(segment, item);
		
		return segment;
	}

	
	/**
	 * Every street read back gets a new AddressImpl, so any address the record already held is
	 * replaced.
	 */
	protected void convertStreetDataItem2Record(MMJStreetRecord record, IntermediateStreetDataItem item) throws DataSourceException
	{
		// Get each of the street values in.
		record.setAddress(new AddressImpl());
		// Holds the fresh address so the string slots can be written into it.
		Address address = record.getAddress();
		
		try
		{
			// Checked for presence even though the write side always stores int 0.
			if (item.hasInteger(0))
				record.setSac(item.getInt(0));

			if (item.hasString(0))
				address.setGenericField1(item.getString(0));

			if (item.hasString(1))
				address.setGenericField2(item.getString(1));

			if (item.hasString(2))
				address.setGenericField3(item.getString(2));

			if (item.hasString(3))
				address.setGenericField4(item.getString(3));

			if (item.hasString(4))
				address.setPreAddress(item.getString(4));

			if (item.hasString(5))
				address.setPreDirectional(item.getString(5));

			if (item.hasString(6))
				address.setPreThoroughfareType(item.getString(6));

			if (item.hasString(7))
				address.setMainAddress(item.getString(7));

			if (item.hasString(8))
				address.setPostThoroughfareType(item.getString(8));

			if (item.hasString(9))
				address.setPostDirectional(item.getString(9));

			if (item.hasString(10))
				address.setPostAddress(item.getString(10));
		}
		catch (MMJETypeArraySizeExceededException e)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(DataSourceException.INTERMEDIATE, e);
		}
		
		// Copied outside the try, matching where the write side sets browse keys.
		record.setBrowseKeys(item.getBrowseKeys());
		
		if(item.hasAlternateDataItems())
			record.setAlternateDataItems(item.getAlternateDataItems());		
	}

	
	/**
	 * Builds the segment tree first and then the street fields, the same order makeStreetDataItem
	 * uses.
	 */
	protected MMJStreetRecord makeStreetDataRecord(IntermediateStreetDataItem item) throws DataSourceException
	{
		MMJStreetRecord street = getStreetRecordType();

		street.setSegment(makeSegmentRecord(item.getSegment()));
		
		convertStreetDataItem2Record(street, item);
		
		return street;
	}
	
	/**
	 * Factory hooks used only on the read path; a subclass can override them so that rebuilt trees
	 * use subclassed record types.
	 */
	protected MMJStreetRecord getStreetRecordType() { return new MMJStreetRecord();}
	protected MMJSegmentRecord getSegmentRecordType() { return new MMJSegmentRecord();}
	protected MMJRangeRecord getRangeRecordType() { return new MMJRangeRecord();}
	protected MMJRangeUnitRecord getUnitRecordType() { return new MMJRangeUnitRecord(); }
}
