/*
 * Reads all address records from a sub reader named in the properties, copies them into a
 * temporary data file, and then hands them back grouped by SAC in ascending order. loadData drives
 * the build: it creates and loads the sub reader, then decides whether each record's SAC comes
 * from the record itself or is derived by a SacCreator from a chosen field. It then copies every
 * record and notes its file offset. Offsets are kept in a second temporary file as one singly
 * linked list per SAC, and an in-memory sorted list of SACEntry heads points into it. After
 * rewind, getNextRecord walks those lists and seeks the data file for each record; loadData must
 * succeed before any read, and close deletes both temporary files.
 */
package com.zalberio.mapmarker.cgge.dp.builder;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.DataCreationException;
import com.zalberio.mapmarker.cgge.dp.InvalidSacException;
import com.zalberio.mapmarker.cgge.dp.SacCreator;
import com.zalberio.mapmarker.cgge.dp.builder.reader.RawAddressReaderWriter;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.utils.IRandomDataInputOutputStream;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Presents the whole sub reader output as a single file set: after each rewind, loadNextFileSet
 * returns true once, and getNextRecord then yields records until it returns null.
 */
public class SACSortingReader extends RawDataReader{

	/**
	 * the property key for the sub reader
	 */
	public static final String SUB_DATA_READER = "subDataReader";

	public static final String FILESET_NAME = "SACSortedFileSet";

	private RawDataReader m_reader;
	private Map<String, FieldType> m_additionalFields;
	/**
	 * Set only at the end of loadAllDataSets; it blocks a second load and any read before loading.
	 */
	private boolean m_bDataLoaded;
	private SacCreator m_sacCreator;
	private FieldType m_sacSourceField;
	/**
	 * Copied from the sub reader; when false, m_sacCreator and m_sacSourceField compute each
	 * record's SAC.
	 */
	private boolean m_bIsSacFromFile;
	/**
	 * Temporary data file holding the written records back to back; getNextRecord seeks it by
	 * stored offset.
	 */
	private IRandomDataInputOutputStream m_stream;
	private RawAddressReaderWriter m_readerWriter;
	/**
	 * Kept sorted by SAC through binary-search insertion, so iteration runs in ascending SAC order
	 * and each SAC appears once.
	 */
	private List<SACEntry> m_SACEntries;
	private boolean m_currentFileSetLoaded;
	private Iterator<SACEntry> m_SACEntryIterator;
	/**
	 * Cursor over the offset list of the SAC currently being returned; it is replaced by the next
	 * SACEntry's cursor when exhausted.
	 */
	private RetrievableSACEntry m_currentEntry;
	private SACEntryOffsetFile m_sacEntryFile;
	private File m_tempFile;

	public SACSortingReader() {
		super();
	}

	/**
	 * load all data from sub reader into a temporary file, indexed by SAC.
	 * @see com.zalberio.mapmarker.cgge.dp.builder.RawDataReader#loadData(java.util.Properties)
	 */
	@SuppressWarnings("resource")
	public boolean loadData(final Properties prop) throws Exception {

		if (m_bDataLoaded) {
			throw new IllegalStateException("data already loaded");
		}

		this.createSubReader(prop);
		m_reader.setAdditionalFields(m_additionalFields);

		// When the sub reader reports no data, no temporary files are created and the reader stays
		// unloaded, so later reads throw.
		boolean loaded = m_reader.loadData(prop);
		if (!loaded) {
			return loaded;
		}

		// Whether a SAC creator is needed depends on the sub reader's answer, so it can only be
		// built after the sub reader has loaded.
		m_bIsSacFromFile = m_reader.isSacFromFile();
		if(!m_bIsSacFromFile) {
			// create sac creator for sac from streets.
			this.createSacCreator(prop);
		}
		
		this.loadAllDataSets(prop);
		

		return loaded;
	}

	public RawAddress getNextRecord() {
		if (!m_bDataLoaded) {
			throw new IllegalStateException("data not loaded");
		}
		
		// Each SACEntry gets an offset right after it is inserted, so one advance always reaches a
		// non-empty list, which the assert checks; reading ends with null only when the iterator
		// runs out.
		if(!m_currentEntry.hasNext()) {
			if(m_SACEntryIterator.hasNext()) {
				m_currentEntry = m_SACEntryIterator.next().toRetrievableSACEntry();
				assert m_currentEntry.hasNext();
			} else {
				return null;
			}
		}
		try {
			// getNext follows one link in the offset file and returns where a record starts in the
			// data file; that record is decoded into a fresh Address.
			long offset = m_currentEntry.getNext();
			m_stream.seek(offset);
			Address address = new Address();
			m_readerWriter.read(m_stream, address);
			return address;
		} catch(IOException IOEx) {
			IOEx.printStackTrace(System.err);
			throw new RuntimeException(IOEx);
		}

	}

	public boolean loadNextFileSet() {
		if (!m_bDataLoaded)
			return false;

		// Only one file set exists; the flag makes further calls return false until rewind clears
		// it.
		if (m_currentFileSetLoaded)
			return false;

		m_currentFileSetLoaded = true;
		return true;

	}

	public void rewind() {

		if (!m_bDataLoaded)
			throw new IllegalStateException("data has not been loaded");
		

		m_SACEntryIterator = m_SACEntries.iterator();
		if(m_SACEntryIterator.hasNext()) {
			m_currentEntry = m_SACEntryIterator.next().toRetrievableSACEntry();
		} else {
			// With no records the cursor is an empty entry whose link has no next, so
			// getNextRecord returns null at once.
			m_currentEntry = new RetrievableSACEntry(new Link());
		}

		m_currentFileSetLoaded = false;
	}

	public String getCurrentFileSetName() {
		return FILESET_NAME;
	}

	public String getCoordSysString() {
		return m_reader.getCoordSysString();
	}

	public void setAdditionalFields(final Map<String, FieldType> map) throws InvalidFieldMappingException {
		this.m_additionalFields = map;

	}

	/**
	 * Every stored record already carries its SAC string, either as given by the sub reader or as
	 * computed and set during loading.
	 */
	public boolean isSacFromFile() {
		// SAC sorted reader always gets SAC from file.
		return true;
	}

	public boolean isLeftAndRightSac() {
		throw new UnsupportedOperationException();

	}

	protected void confirmMappings() throws InvalidFieldMappingException {
		throw new UnsupportedOperationException();

	}

	protected void populateAdditionalFields(final RawAddress addr) {
		throw new UnsupportedOperationException();

	}

	private void createSubReader(final Properties props) throws DataCreationException {
		// The property names a RawDataReader subclass; it is loaded and initialized through the
		// MMUtils class loader and built with its no-argument constructor, and each failure is
		// wrapped in DataCreationException.
		String readerClassName = props.getProperty(SUB_DATA_READER);

		if (StringUtils.isEmpty(readerClassName)) {
			throw new DataCreationException("No sub reader given");
		}

		Class<RawDataReader> clz;
		try {
			clz = (Class<RawDataReader>) Class.forName(readerClassName, true, MMUtils.getCurrentClassLoader(readerClassName));
		} catch (final ClassNotFoundException CNFEx) {
			throw new DataCreationException("Cannot find class: " + readerClassName, CNFEx);
		}

		try {
			m_reader = clz.newInstance();
		} catch (final InstantiationException IEx) {
			throw new DataCreationException("Unable to instantiate class: " + readerClassName, IEx);
		} catch (final IllegalAccessException IAEx) {
			throw new DataCreationException("Unable to instantiate class: " + readerClassName, IAEx);
		}

	}

	private void createSacCreator(final Properties props) throws InvalidSacException {
		String[] sacMapping;
		this.m_sacCreator = new SacCreator();

		// The value is a field name, optionally followed by a comma and a pattern; for "X,abc" the
		// source field is "X" and the pattern "abc", while "X" alone sets no pattern.
		final String value = (String) props.get("sac");
		if (value == null || value.trim().length() == 0) {
			throw new InvalidSacException("Databuild aborted: No value provided for \"sac\" for SAC creation");
		}

		int sepNdx = value.indexOf(',');
		if (sepNdx > -1) {

			sacMapping = new String[2];
			sacMapping[0] = value.substring(0, sepNdx).trim();
			if (sepNdx + 1 < value.length()) {
				// Only the first comma splits; the remainder is kept untrimmed, and a missing or
				// blank remainder, as in "X,", sets no pattern.
				sacMapping[1] = value.substring(sepNdx + 1);
			}

		} else {
			sacMapping = new String[1];
			sacMapping[0] = value.trim();
		}

		if (sacMapping.length > 1 && sacMapping[sacMapping.length - 1] != null && sacMapping[sacMapping.length - 1].trim().length() > 0) {
			this.m_sacCreator.setPattern(sacMapping[sacMapping.length - 1]);
		}

		this.initSacSourceField(sacMapping[0]);
	}

	private void initSacSourceField(final String fieldName) throws InvalidSacException {

		// Predefined field types are matched first, so an additional field sharing a predefined
		// name is never chosen.
		FieldType[] types = FieldType.getPredefinedFieldTypes();
		for (FieldType type : types) {
			if (type.getName().equals(fieldName)) {
				this.m_sacSourceField = type;
				return;
			}
		}

		if (this.m_additionalFields != null) {
			this.m_sacSourceField = m_additionalFields.get(fieldName);
		}

		if (this.m_sacSourceField == null) {
			throw new InvalidSacException("Unable to find sac source field: " + fieldName);
		}
	}

	private void loadAllDataSets(final Properties prop) throws IOException {

		// create temporary file to store loaded data.
		String intermediatePath = prop.getProperty("intermediateFolder");
		File intermediateFolder = new File(intermediatePath);
		File tempFile = File.createTempFile("data", "tmp", intermediateFolder);
		m_tempFile = tempFile;
		// Records are appended one after another, so the file pointer before each write is that
		// record's start offset.
		m_stream = new RandomAccessDataStream(tempFile);
		m_readerWriter = new RawAddressReaderWriter();
		m_sacEntryFile = new SACEntryOffsetFile(prop);

		m_SACEntries = new ArrayList<SACEntry>();

		while (m_reader.loadNextFileSet()) {
			RawAddress address;

			
			while ((address = m_reader.getNextRecord()) != null) {
				int sac;
				
				if (m_bIsSacFromFile) {
					try {
						// An unparsable SAC, including a null one, makes Integer.parseInt throw;
						// the record is then filed under -1 and its SAC is rewritten to match.
						sac = Integer.parseInt(address.getSac());
					} catch (final NumberFormatException NFEx) {
						sac = -1;
						address.setSac(String.valueOf(sac));
					}

				} else {
					AddressFieldValue sacField = address.getField(this.m_sacSourceField);
					// A record lacking the source field also goes under -1; otherwise the
					// SacCreator turns the field value into the SAC, which is stored back on the
					// record.
					sac = sacField == null ? -1 : m_sacCreator.getSac(sacField.getFieldValue());
					address.setSac(String.valueOf(sac));
				}

				long offset = m_stream.getFilePointer();
				
				SACEntry entry = new SACEntry(sac);
				// A miss returns minus the insertion point minus one; for heads [3, 7] and SAC 5
				// it returns -2, which becomes (-2 + 1) * -1 = 1, so 5 is inserted between them.
				int index = Collections.binarySearch(m_SACEntries, entry);
				if (index < 0) {
					index += 1;
					index *= -1;
					m_SACEntries.add(index, entry);
				}

				// The offset is linked before the record is written, because writing moves the
				// file pointer past the record.
				m_SACEntries.get(index).addOffset(offset);

				m_readerWriter.write(m_stream, address);

			}
		}
		
		m_bDataLoaded = true;
		// rewind requires m_bDataLoaded and places the cursor on the lowest SAC.
		this.rewind();
	}

	/**
	 * Holds the offset-list nodes, each a long record offset followed by a long position of the
	 * next node, or -1 at the tail; nodes of all SACs are interleaved in append order.
	 */
	private static class SACEntryOffsetFile {
		private final IRandomDataInputOutputStream m_stream;
		private final File m_file;

		@SuppressWarnings("resource")
		public SACEntryOffsetFile(Properties props) throws IOException {
			
			String intermediatePath = props.getProperty("intermediateFolder");
			File intermediateFolder = new File(intermediatePath);
			File tempFile = File.createTempFile("data", "tmp", intermediateFolder);
			m_file = tempFile;
			m_stream = new RandomAccessDataStream(tempFile);
		}

		public Link writeEntry(Link link, long offset) throws IOException {
			// Trace on an empty file: the first offset 0 of a SAC goes into a node at 0, whose
			// next pointer at 8 holds -1. Adding offset 120 appends a node at 16, and update
			// rewrites position 8 with 16, so the chain runs 0 then 16.
			long newEntryPosition = m_stream.length();
			link.setNext(newEntryPosition);
			// The in-memory head link has no file position, so update skips it and only its m_next
			// changes.
			link.update(m_stream);

			m_stream.seek(newEntryPosition);
			m_stream.writeLong(offset);
			Link nextLink = new Link();
			// The returned link records the file position of its own pointer, so the following
			// writeEntry can patch it.
			nextLink.write(m_stream);

			return nextLink;
		}

		public Entry read(Link link) throws IOException {
			Entry entry = new Entry();
			entry.read(m_stream, link);
			return entry;
		}

	}

	@SuppressWarnings("serial")
	private class SACEntry implements Comparable<SACEntry> {

		private final int m_sac;
		/**
		 * Head link kept only in memory; its next is the file position of the first node.
		 */
		private final Link m_first;
		/**
		 * Tail link, null until the first offset; its known file position lets the next append
		 * patch its pointer.
		 */
		private Link m_last;

		public SACEntry(final int sac) {
			this.m_sac = sac;
			this.m_first = new Link();

		}

		public void addOffset(long offset) throws IOException {
			if (m_last == null) {
				m_last = m_sacEntryFile.writeEntry(m_first, offset);
			} else {
				m_last = m_sacEntryFile.writeEntry(m_last, offset);
			}
		}

		public int compareTo(final SACEntry that) {
			return (this.m_sac - that.m_sac);
		}
		
		
		/**
		 * The cursor copies the head, so iterating never alters the entry and rewind can start
		 * over.
		 */
		public RetrievableSACEntry toRetrievableSACEntry () {
			return new RetrievableSACEntry(this.m_first);
		}

	}

	private class RetrievableSACEntry {
		private Link m_next;

		public RetrievableSACEntry(Link first) {
			m_next = new Link(first);
		}

		public boolean hasNext() {
			return m_next.hasNext();
		}

		/**
		 * Reads the node the current link points to and moves on to that node's next link; a -1
		 * there ends hasNext.
		 */
		public long getNext() throws IOException {
			Entry entry = m_sacEntryFile.read(m_next);
			m_next = entry.getNext();
			return entry.getOffset();
		}
	}

	private static class Link {
		/**
		 * Marks both an unknown file position and the end of a list.
		 */
		private static final long NO_LINK = -1;
		/**
		 * Where this link's pointer is stored in the offset file; set whenever the link is read or
		 * written.
		 */
		private long m_position;
		private long m_next;

		public Link() {
			this(NO_LINK);
		}

		public Link(long next) {
			this.m_position = NO_LINK;
			this.m_next = next;

		}

		public Link(Link that) {
			this.m_position = that.m_position;
			this.m_next = that.m_next;
		}

		public boolean hasNext() {
			return m_next != NO_LINK;
		}

		public void setNext(long next) {
			m_next = next;
		}

		public long getNext() {
			return m_next;
		}

		public void read(IRandomDataInputOutputStream stream) throws IOException {
			updatePosition(stream);
			this.m_next = stream.readLong();
		}

		public void write(IRandomDataInputOutputStream stream) throws IOException {
			updatePosition(stream);
			stream.writeLong(m_next);
		}

		/**
		 * Rewrites the stored pointer in place and restores the file pointer; a link never read or
		 * written has nothing to patch.
		 */
		public void update(IRandomDataInputOutputStream stream) throws IOException {

			if (m_position != NO_LINK) {
				long currentOffset = stream.getFilePointer();
				stream.seek(m_position);
				this.write(stream);
				stream.seek(currentOffset);
			}
		}

		private void updatePosition(IRandomDataInputOutputStream stream) throws IOException {
			m_position = stream.getFilePointer();
		}

	}

	public static class Entry {

		private long m_offset;
		private Link m_next;

		public Entry() {

			m_next = new Link();
		}

		public long getOffset() {
			return m_offset;
		}

		public Link getNext() {
			return m_next;
		}

		/**
		 * Seeks to the node the link points at; reading the next link also records its position.
		 */
		public void read(IRandomDataInputOutputStream stream, Link link) throws IOException {
			stream.seek(link.getNext());
			m_offset = stream.readLong();
			m_next.read(stream);
		}
	}

	/**
	 * Record type that the reader-writer decodes into; it keeps SAC, coordinates, odd/even type
	 * and street side in its own fields.
	 */
	private static class Address extends RawAddress {

		private DirectPosition[] m_coordinates;
		private String m_sac;
		private int m_oddEvenType;
		private int m_side;

		public Address() {
			super();
		}

		public String getSac() {
			return m_sac;
		}

		public void setCoordinates(DirectPosition[] points) {
			m_coordinates = points;
		}

		public void setSac(String sac) {
			m_sac = sac;
		}

		public DirectPosition[] getCoordinates() {
			return m_coordinates;
		}

		@Override
		public int getOddEvenType() {
			return m_oddEvenType;
		}

		@Override
		public void setOddEvenType(int type) {
			m_oddEvenType = type;
		}

		@Override
		public int getStreetSide() {
			return m_side;
		}

		@Override
		public void setStreetSide(int side) {

			m_side = side;
		}

	}
	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.dp.builder.RawDataReader#close()
	 */
	@Override
	public void close() {
		// Failures are printed rather than thrown, so the remaining files and the sub reader are
		// still released.
		if (null != this.m_stream) {
			try {
				this.m_stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (null != m_tempFile) {
			m_tempFile.delete();
		}
		
		if (null != m_sacEntryFile && null != m_sacEntryFile.m_stream) {
			try {
				m_sacEntryFile.m_stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			m_sacEntryFile.m_file.delete();
		}

		if (null != m_reader) {
			try {
				m_reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
