/*
 * Writes and reads a binary address dictionary: metadata at the start, then one block per area ID,
 * then an area-ID index, and finally an 8-byte long giving where that index starts. Each block
 * holds a geohash, an address count, a table of int offsets and the serialized addresses. A
 * writable handler comes from create, is filled by prepareAreaIdStorage and then writeAddressGroup
 * calls, and must be finished with commit, which appends the index. A readable one comes from
 * load, which follows the trailing long to the index. Reads go from the index to a block and
 * through its offset table to single addresses, which getAddress turns into SimpleAddress results
 * filtered by house-number range.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.RangeFilter;
import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.compress.StringCompressor;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInputStream;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;
import com.zalberio.mapmarker.cgge.utils.io.ICGGESeekableStream;
import com.zalberio.mapmarker.cgge.utils.io.IOUtil.IO_MODE;
import com.zalberio.mapmarker.cgge.utils.io.ReadOnlyException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressIOHandler implements IDataReader{
	
	/**
	 * Appended to the data name to form the file name, so a name "city" becomes "city.add" under
	 * dataPath.
	 */
	public static String ADDRESS_DICT_SUFFIX = ".add";

	/**
	 * Starting index readAreaIDs assumes when the index is read back, so ID 100 maps to slot 0.
	 */
	public static final int DEFAULT_AREA_ID = 100;
	
	/**
	 * Shared by every read; the read methods lock on it because each read is a seek followed by
	 * reads from that position.
	 */
	private ICGGEDataInputStream dataStream;
	
	/**
	 * READ_WRITE only between create and commit; any other value makes writeAddressGroup throw
	 * ReadOnlyException.
	 */
	private IO_MODE mode;
	
	/**
	 * Maps each area ID to the stream offset of its block; an entry of 0 means no block was
	 * recorded for that ID.
	 */
	private CustomIndexArray areaIdOffsets;
	
	private AddressMetaData metaData = new AddressMetaData();
	
	
	/********************************** STATIC CONSTRUCTORS ***********************************/
	
	/**
	 * Create an address data
	 * @param dataPath
	 * 	The path of the data stream
	 * @param dataName
	 * 	The name of the data
	 * @param metaData
	 * 	The meta data for the input address data
	 * @return
	 * 	A writable AddressIOHandler
	 * @throws IOException
	 */
	public static AddressIOHandler create(String dataPath, String dataName, AddressMetaData metaData, StringCompressor strCompressor) throws IOException{
		
		// Opens the file for reading and writing, compressed when a compressor is given, then the
		// other create writes the metadata at its start.
		ICGGEDataStream dataStream = (ICGGEDataStream)getDataStream(dataPath, dataName, IO_MODE.READ_WRITE, strCompressor);
		long streamLength = new File(getFullPath(dataPath, dataName)).length();
		return create(dataStream, streamLength, metaData);
	}
	
	/**
	 * The data stream used by this class does not need to be a file stream but can be any data stream that is backed by a stream.
	 * See DataStreamFactory.
	 * @throws IOException
	 */
	public static AddressIOHandler create(ICGGEDataStream dataStream, long streamLength, AddressMetaData metaData) throws IOException{
		// Metadata goes first, so every block follows it and load can parse it before seeking to
		// the index.
		metaData.write(dataStream);

		AddressIOHandler handler = new AddressIOHandler();
		handler.dataStream = dataStream;
		handler.mode = IO_MODE.READ_WRITE;
		handler.metaData = metaData;
		return handler;
	}
	
	/**
	 * READ_WRITE yields a writable ICGGEDataStream; any other mode yields an input-only stream,
	 * which the casts in create and load rely on.
	 */
	private static ICGGESeekableStream getDataStream(String dataPath, String dataName, IO_MODE mode, StringCompressor strCompressor) throws IOException{
		String fullPath = getFullPath(dataPath, dataName);
		if (mode == IO_MODE.READ_WRITE){
			if (strCompressor!=null){
				return DataStreamFactory.getCompressedDataStream(fullPath, IO_MODE.READ_WRITE, strCompressor);
			} else{
				return DataStreamFactory.getDataStream(fullPath, IO_MODE.READ_WRITE, false);
			}
		}
		else{
			if (strCompressor!=null){
				return DataStreamFactory.getCompressedDataInputStream(fullPath, strCompressor, 2048);
			} else{
				return DataStreamFactory.getInputDataStream(fullPath);
			}
		}
	}
	
	/********************************** DATA STORAGE METHODS ***********************************/
	

	public void load(String dataPath, String dataName, StringCompressor compressor) throws IOException{
		ICGGEDataInputStream dataInputStream = (ICGGEDataInputStream)getDataStream(dataPath, dataName, IO_MODE.READ_ONLY, compressor);
		String fullPath = getFullPath(dataPath, dataName);
		// The file length bounds every stored offset and so decides whether the index can keep
		// offsets in ints.
		long streamLength = new File(fullPath).length();
		load(dataInputStream, streamLength);
	}
	
	void load(ICGGEDataInputStream dataStream, long streamLength) throws IOException{
		// Reads metadata from the start, then jumps to the last 8 bytes, where commit wrote the
		// index offset, and reads the index from there.
		metaData.read(dataStream);
		long offset = dataStream.seekEnd();
		dataStream.seek(offset-8);
		long groupOffsetStart = dataStream.readLong();
		dataStream.seek(groupOffsetStart);
		areaIdOffsets = readAreaIDs(dataStream, streamLength);
		
		// The handler becomes read-only, so writeAddressGroup on a loaded dictionary throws
		// ReadOnlyException.
		this.mode = IO_MODE.READ_ONLY;
		this.dataStream = dataStream;
		
	}
	
	@Override
	public AddressMetaData getMetaData(){
		return metaData;
	}

	private static String getFullPath(String dataPath, String dataName){
		return MMUtils.appendToPath(dataPath, dataName + ADDRESS_DICT_SUFFIX);
	}

	private CustomIndexArray readAreaIDs(ICGGEDataInput in, long streamLength) throws IOException{
		
		// Sizes the index one slot beyond the stored count with IDs based at DEFAULT_AREA_ID; a
		// count of 3 gives slots for IDs 100 to 103, and slots with no entry read as 0.
		int size = in.readInt();
		CustomIndexArray areaIdArray = new CustomIndexArray(size + 1, DEFAULT_AREA_ID, streamLength );
		for (int i = 0; i < size; i++){
			int id = in.readInt();
			long offset = in.readVUnsignedLong();
			areaIdArray.setValue(id, offset);
		}
		return areaIdArray;
	}

	private void writeAreaIDs(ICGGEDataOutput out) throws IOException{
		
		// Writes the count, then an ID and offset pair for every ID in the index's range,
		// including IDs with no block, whose offset is 0.
		out.writeInt(areaIdOffsets.size());
		for (int id : areaIdOffsets.keySet()){
			out.writeInt(id);
			out.writeVUnsignedLong(areaIdOffsets.getValue(id));
		}
	}
	
	public void prepareAreaIdStorage(Collection<Integer> ids){
		// Bases the index at the smallest ID with exactly ids.size() slots, so IDs must run
		// contiguously from it; IDs {5, 6, 7} use slots 0 to 2, and the max value of 0 forces long
		// storage.
		int minimum = Integer.MAX_VALUE;
		for (int i : ids){
			if (i < minimum) minimum = i;
		}
		areaIdOffsets = new CustomIndexArray(ids.size(), minimum, 0);// range of values will give an offset value that is much bigger than what would be allowed in an int
	}
	
	public long writeAddressGroup(List<SimpleStreetAddress> addrs, int areaId, int geoHash) throws IOException{
		
		// Fails with ReadOnlyException unless the handler came from create and has not been
		// committed.
		checkWritable();

		ICGGEDataStream dataStream = getWritableDataStream();

		long groupOffset = dataStream.offset();

		// Block layout: geohash int, address count, one int offset per address measured from the
		// block start, then the addresses.
		dataStream.writeInt(geoHash);
		
		int addrCount = addrs.size();
		dataStream.writeVUnsignedInt(addrCount);
		
		long addressOffsets = dataStream.offset();
		// Reserves the table with zeros because offsets are known only after each address is
		// written; each entry is a fixed 4-byte int, so the later rewrite fits exactly in place.
		writeOffset(new int[addrCount], dataStream);
		
		// For a block at 1000 holding three addresses whose count encodes in one byte, the table
		// spans 1005 to 1016 and the first stored offset is 17.
		int[] addrOffsets = writeAddresses(addrs, dataStream, groupOffset);
		long endOffset = dataStream.offset();
		
		//return back to write offsets
		dataStream.seek(addressOffsets);
		writeOffset(addrOffsets, dataStream);
		
		// The block becomes visible to readers once commit writes the index; an ID outside the
		// range set by prepareAreaIdStorage makes the array access fail.
		areaIdOffsets.setValue(areaId, groupOffset);
		
		// Returns to the end so the next block is appended after this one rather than over its
		// addresses.
		dataStream.seek(endOffset);
		return groupOffset;
	}
	
	
	/**
	 * Get the data stream that is also writable (ICGGEDataStream) or null if not possible
	 */
	private ICGGEDataStream getWritableDataStream(){
		if (dataStream instanceof ICGGEDataStream){
			return (ICGGEDataStream)dataStream;
		}
		return null;
	}
	
	private void writeOffset(int[] offsets, ICGGEDataOutput out) throws IOException{
		for (int offset : offsets){
			out.writeInt(offset);
		}
	}
	
	private int[] writeAddresses(List<SimpleStreetAddress> addrs, ICGGEDataStream out, long startOffset) throws IOException{
		int addrCount = addrs.size();
		int[] addrOffsets = new int[addrCount];
		for (int i = 0; i < addrCount; i++){
			// Offsets are relative to the block start, which is how the readers add them back to
			// the block offset.
			addrOffsets[i] = (int)(out.offset() - startOffset);
			addrs.get(i).write(out);
		}
		return addrOffsets;
	}
	
	public List<SimpleStreetAddress> readAddressGroup(int areaId) throws IOException{
		return readAddressGroup(areaId, (int[])null);
	}
	
	public List<SimpleStreetAddress> readAddressGroup(int areaId, int...requiredAddressIDs) throws IOException{
		// An offset of 0 means the ID has no block.
		long offset = areaIdOffsets.getValue(areaId);
		if (offset==0){
			throw new IllegalArgumentException("group id does not exist");
		}
		
		List<SimpleStreetAddress> addresses = readAddressGroupAtOffset(offset, requiredAddressIDs);
		// The inner read leaves -1 as the pointer's area ID; this loop replaces it with areaId.
		for(SimpleStreetAddress address: addresses) {
			AddressPtr addrPtr = address.getAddressPtr();

			if(addrPtr != null ) {
				address.getAddressPtr().setAreaId(areaId);
			}
		}
		
		return addresses;
	}
	
	public SimpleStreetAddress readAddress(int areaId, int addrID) throws IOException{
		long offset = areaIdOffsets.getValue(areaId);
		if (offset==0){
			throw new IllegalArgumentException("group id does not exist");
		}
		
		// The pointer records both area and address ID, replacing the one the inner read leaves
		// with area ID -1.
		AddressPtr addrPtr = new AddressPtr(areaId, addrID); 
		SimpleStreetAddress addr = readAddressGroupAtOffset(offset, addrID);
		addr.setAddressPtr(addrPtr);
		
		return addr;
	}
	
	private List<SimpleStreetAddress> readAddressGroupAtOffset(long offset, int...requiredAddressIDs) throws IOException{

		List<SimpleStreetAddress>addresses;
		// Holds the lock on the shared stream across the whole seek-and-read sequence so
		// concurrent callers cannot move its position in between.
		synchronized (dataStream) {
			dataStream.seek(offset);
			
			int geoHash = dataStream.readInt();
			int addrCount = dataStream.readVUnsignedInt();
			int[] addressOffsets = readOffsets(addrCount, dataStream);
			addressOffsets = filterAddressOffsets(addressOffsets, requiredAddressIDs);
			addresses = readAddresses(addressOffsets, dataStream, offset, geoHash);
			
			// Pointers get the requested ID at each position, or the position itself when all
			// addresses are read; the area ID stays -1 for callers to fill.
			if(requiredAddressIDs != null) {
				for (int i=0 ; i < requiredAddressIDs.length ; ++i) {
					if(addresses.get(i) != null) {
						AddressPtr ptr = new AddressPtr(-1, requiredAddressIDs[i]);
						addresses.get(i).setAddressPtr(ptr);
					}
				}
			}
			else {
				for (int i=0 ; i < addresses.size() ; ++i) {
					if(addresses.get(i) != null) {
						AddressPtr ptr = new AddressPtr(-1, i);
						addresses.get(i).setAddressPtr(ptr);
					}
				}
			}
		}
			
		return addresses;
	}

	private SimpleStreetAddress readAddressGroupAtOffset(long offset, int addrID) throws IOException{

		SimpleStreetAddress address;
		synchronized (dataStream) {
			dataStream.seek(offset);
			
			// Skips the header, then reads only the table entry for addrID, so one address is read
			// without loading the whole table.
			dataStream.readInt();//go past the geohash
			dataStream.readVUnsignedInt();
			int addrOffset = readAddressOffset(dataStream, addrID);
			address = readAddressAtOffset(dataStream, offset + addrOffset);
		}
		return address;
	}

	private int readAddressOffset(ICGGEDataInputStream dataStream, int addrID) throws IOException {
		// Each table entry is 4 bytes, so addrID 3 skips 12 bytes to land on the fourth offset.
		dataStream.skipBytes(addrID*4);
		return dataStream.readInt();
	}
	
	public void commit() throws IOException{
		if (mode == IO_MODE.READ_WRITE){
			ICGGEDataStream dataStream = getWritableDataStream();
			// Appends the index after the last block, then the long offset where it begins, which
			// load reads from the final 8 bytes; switching to READ_ONLY makes a repeated commit do
			// nothing.
			long offset = dataStream.seekEnd();
			writeAreaIDs(dataStream);
			dataStream.writeLong(offset);
			mode = IO_MODE.READ_ONLY;
		}
	}
	
	private void checkWritable(){
		if (mode != IO_MODE.READ_WRITE){
			throw new ReadOnlyException();
		}
	}
	
	public void close() throws IOException{
		dataStream.close();
	}

	private int[] filterAddressOffsets(int[] addressOffsets, int[] requiredAddressIDs){
		// Keeps the offsets of the requested IDs in request order; a null or empty request, or one
		// as long as the table, keeps the whole table.
		int reqSize = requiredAddressIDs == null? 0: requiredAddressIDs.length;
		if (reqSize != 0 && addressOffsets.length != reqSize){
			int[] newAddressOffsets = new int[reqSize];
			for (int i = 0; i < reqSize; i++){
				newAddressOffsets[i] = addressOffsets[requiredAddressIDs[i]];
			}
			return newAddressOffsets;
		} else {
			return addressOffsets;
		}
	}
	
	private  int[] readOffsets(int size, ICGGEDataInput in) throws IOException{
		int[] offsets = new int[size];
		in.readInts(offsets);
		return offsets;
	}
	
	private List<SimpleStreetAddress> readAddresses(int[] addressOffsets, ICGGEDataInputStream in, long startOffset, int geoHash) throws IOException{
		List<SimpleStreetAddress> addrList = new ArrayList<SimpleStreetAddress>(addressOffsets.length);
		for(int offset: addressOffsets){
			SimpleStreetAddress addr = readAddressAtOffset(in, startOffset + offset);
			// Every address in a block takes the geohash stored once in the block header.
			addr.setGeoHash(geoHash);
			addrList.add(addr);
		}
		
		return addrList;
	}

	private SimpleStreetAddress readAddressAtOffset(ICGGEDataInputStream in, long offset) throws IOException{
		SimpleStreetAddress addr = getNewStreetAddress();
		in.seek(offset);
		addr.read(in);
		return addr;
	}

	private SimpleStreetAddress getNewStreetAddress(){
		return new SimpleStreetAddress();
	}
	
	/**
	 * Returns every ID within the index's range, including ones with no stored block.
	 */
	public Collection<Integer> getSacs(){
		return areaIdOffsets.keySet();
	}
	
	/**
	 * Dense array indexed by ID minus a starting index, holding offsets as ints when maxValue lies
	 * between 1 and Integer.MAX_VALUE and as longs otherwise, which halves memory for smaller
	 * files.
	 */
	class CustomIndexArray{
		private long[] storageLong; //use long by default to accommodate big values
		private int[] storageInt;
		private int offset;
		private boolean useLong = true;
		
		CustomIndexArray(int size, int startingIndex, long maxValue){
			offset = startingIndex;
			useLong = maxValue > Integer.MAX_VALUE || maxValue < 1;
			if (useLong){
				storageLong = new long[size];
			} else{
				storageInt = new int[size];
			}
		}
		
		void setValue(int index, long value){
			if (useLong){
				storageLong[index - offset] = value;
			} else{
				// In int mode a value that does not fit is rejected rather than truncated.
				if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE)
					throw new IllegalArgumentException(value  + ": value exceeds int capacity. index = " + index);
				storageInt[index - offset] = (int)value;
			}
		}
		
		long getValue(int index){
			return useLong ? storageLong[index - offset] : storageInt[index - offset];
		}
		
		/**
		 * Lists every index from the start through start plus size minus one, whether or not a
		 * value was set.
		 */
		Collection<Integer> keySet(){
			ArrayList<Integer> indices = new ArrayList<Integer>();
			if (useLong){
				for (int i = offset; i < offset + storageLong.length; i++){
					indices.add(i);
				}
			} else {
				for (int i = offset; i < offset + storageInt.length; i++){
					indices.add(i);
				}
			}
			return indices;
		}
		
		int size(){
			return useLong ? storageLong.length : storageInt.length;
		}
		
		
	}

	@Override
	public SimpleAddress getAddress(int sac, int id, RangeFilter rangeFilter) throws IOException {
		// With a house number in the filter and no range matching it, the address is dropped and
		// null returned.
		SimpleStreetAddress addr = readAddress(sac, id);
		
		List<SimpleRange> matchingRanges = getMatchingRange(addr, rangeFilter);
		if (rangeFilter!= null && rangeFilter.hasInputHnr() && (matchingRanges == null || matchingRanges.isEmpty())){
			//then do not return an address
			return null;
		}
		
		SimpleAddress simpleAddr = new SimpleAddress();
		// Fields come from the first matching range, or from the address's first range when none
		// matched, and the same test decides whether only matching ranges or all ranges are
		// attached.
		copyAddressFields(simpleAddr, addr, matchingRanges != null && !matchingRanges.isEmpty() ? matchingRanges.get(0):addr.getFirstRange());
		addRanges(simpleAddr, matchingRanges != null && !matchingRanges.isEmpty() ? matchingRanges : addr.getRanges());
		Rectangle bounds = addr.getBounds();
		simpleAddr.setBounds(bounds);
		// The centroid is the midpoint of the address's bounding rectangle.
		double[] midPoint = bounds.getMidPoint();
		simpleAddr.setCentroid(midPoint);
		
		return simpleAddr;
	}

	List<SimpleRange> getMatchingRange(SimpleStreetAddress addr, RangeFilter rangeFilter) {
		// Never returns null: a null filter or a null filter result both become an empty list.
		List<SimpleRange> ranges = null;
		if (rangeFilter!=null){
			ranges = rangeFilter.getMatchingRange(addr);
		}
		if (ranges == null){
			ranges = Collections.emptyList();
		}
		return ranges;
	}
	
	private void addRanges(SimpleAddress addr, List<SimpleRange> ranges){
		addr.addRange(ranges);
		// Only the first range is marked as matched, and only when it matched the input number or
		// the range field itself.
		if (ranges!=null && !ranges.isEmpty()){
			SimpleRange matchedRange = ranges.get(0);
			if (matchedRange.isInputNumberMatched() || matchedRange.isMatchedOnRangeField() ){
				addr.setMatchedRange(ranges.get(0));				
			}
		}
	}
	
	public void copyAddressFields(SimpleAddress addr, SimpleStreetAddress streetAddr, SimpleRange range){
		// Copies the street address's field map before merging so range fields, which override
		// entries with the same field ID, leave the street address's own map unchanged.
		Map <Integer, List<String>> fields = new HashMap<Integer, List<String>>(streetAddr.getFields());
		if (range  != null){
			Map <Integer, List<String>> rangeFields = range.getFields();
			if (rangeFields != null) fields.putAll(rangeFields);
			// a single number range sets the house number directly
			if (range.getFrom() != null && range.getTo() == null){
				addr.setHNR(range.getFrom());
			}
			// The house-number match flag comes from the chosen range; with no range it is left
			// unset.
			addr.setHnrMatched(range.isInputNumberMatched());
		}
		addr.setFields(fields);
		addr.setAddressPtr(streetAddr.getAddressPtr());
	}
	
	@Override
	public String getFieldName(int fieldID){
		// Field names and IDs resolve through the metadata read by load or given to create.
		return metaData.getFieldName(fieldID);
	}
	
	@Override
	public int getFieldID(String fieldName){
		return metaData.getFieldID(fieldName);
	}
	
	@Override
	public Map<Integer, String> getFields(){
		return metaData.getFieldMap();
	}

}
