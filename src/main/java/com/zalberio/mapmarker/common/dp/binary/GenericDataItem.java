/*
 * Holds a sparse record of typed values, each addressed by a value type and a slot index from 0 to
 * 62, and moves it to and from a binary stream. Each built-in value type has a lazily allocated
 * 63-slot array paired with a long bitmask whose bit i says slot i is set. put sets the bit, get
 * and remove check it, and remove clears it without erasing the array entry. Custom values go
 * through a handler that limits which custom types exist and creates instances when reading. write
 * emits a TypeMask built from the bitmasks, then the values in a fixed type order. read expects
 * that same order and takes the mask from the stream or from the caller.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.DataInputUtilities;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * Slots of different types are independent: index 4 may hold both a boolean and a string, each
 * tracked by its own bitmask.
 */
public class GenericDataItem implements InternalCandidateConstants {
	/**
	 * Value arrays, one per type. Each stays null until the first put of that type, or a read
	 * whose mask has bits for it, and is then sized to MAX_HASH_KEYS. An entry counts only while
	 * its bit in the matching hash is set.
	 */
	private boolean[] m_booleans;
	private byte[] m_bytes;
	private char[] m_chars;
	private double[] m_doubles;
	private float[] m_floats;
	private int[] m_integers;
	private long[] m_longs;
	private short[] m_shorts;
	private String[] m_strings;
	private byte[][] m_blobs;
	/**
	 * Unsigned bytes are kept widened in shorts and unsigned shorts in ints, so values up to
	 * MAX_UNSIGNED_BYTE and MAX_UNSIGNED_SHORT stay positive; write emits only the low 8 or 16
	 * bits of each.
	 */
	private short[] m_unsignedBytes;
	private int[] m_unsignedShorts;
	/**
	 * The first index is the custom type, with three slots when allocated here or in read; the
	 * second index is the slot index.
	 */
	private IDataItem[][] m_customDatums;
	/**
	 * Presence bitmasks, one per value type: bit i is set while slot i holds a value. For example,
	 * putInt(3, ...) then putInt(10, ...) gives m_intHash = 0x408.
	 */
	private long m_boolHash;
	private long m_byteHash;
	private long m_charHash;
	private long m_doubleHash;
	private long m_floatHash;
	private long m_intHash;
	private long m_longHash;
	private long m_shortHash;
	private long m_stringHash;
	private long m_blobHash;
	private long m_unsignedByteHash;
	private long m_unsignedShortHash;
	/**
	 * One presence mask per custom type. It stays null until a custom put, or a read whose mask
	 * carries custom hashes.
	 */
	private long[] m_customDatumHash;
	/**
	 * Decides how many custom types are valid and supplies blank instances for read; when it is
	 * null, every custom-data call fails as an invalid type.
	 */
	private ICustomDataHandler m_handler;
	
	/**
	 * Slots run from 0 to 62, so put never sets bit 63, the sign bit of the long masks;
	 * removeBitFromHash relies on this when it clears that bit.
	 */
	private static final int MAX_HASH_KEYS = 63;
	public static final int MAX_UNSIGNED_BYTE = 255;
	public static final int MAX_UNSIGNED_SHORT = 65535;
	
	
	/**
	 * Without a handler no custom type is valid, and read fails if the mask supplies custom
	 * hashes.
	 */
	public GenericDataItem() {
		this(null);
	}
	
	public GenericDataItem(ICustomDataHandler handler) {
		m_handler = handler;
	}

	/**
	 * Appends each non-null array's default Object.toString form, a type tag and identity hash,
	 * rather than the element values, and does not consult the presence masks.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(100);
		if (m_booleans != null) {
			sb.append("Bools:");
			sb.append(m_booleans.toString());
		}
		if (m_bytes != null) {
			sb.append("Bytes:");
			sb.append(m_bytes.toString());
		}
		if (m_chars != null) {
			sb.append("Chars:");
			sb.append(m_chars.toString());
		}
		if (m_doubles != null) {
			sb.append("Doubles:");
			sb.append(m_doubles.toString());
		}
		if (m_floats != null) {
			sb.append("m_floats:");
			sb.append(m_floats.toString());
		}
		if (m_integers != null) {
			sb.append("ints:");
			sb.append(m_integers.toString());
		}
		if (m_longs != null) {
			sb.append("m_longs:");
			sb.append(m_longs.toString());
		}
		if (m_shorts != null) {
			sb.append("m_shorts:");
			sb.append(m_shorts.toString());
		}
		if (m_strings != null) {
			sb.append("m_strings:");
			sb.append(m_strings.toString());
		}
		if (m_blobs != null) {
			sb.append("m_blobs:");
			sb.append(m_blobs.toString());
		}
		if (m_unsignedBytes != null) {
			sb.append("m_unsignedBytes:");
			sb.append(m_unsignedBytes.toString());
		}
		if (m_unsignedShorts != null) {
			sb.append("m_unsignedShorts:");
			sb.append(m_unsignedShorts.toString());
		}
		if (m_customDatums != null) {
			sb.append("m_customDatums:");
			// Walks the three custom-type slots that putCustomData and read allocate.
			for (byte i = 0; i <= 2; i++) {
				if (m_customDatums[i] != null) {
					sb.append("CustomType " + i + ":");
					sb.append(m_customDatums[i].toString());
				}
			}
		}
		return sb.toString();
	}

	
	/**
	 * Java uses only the low six bits of a long shift count, so an index of 64 tests bit 0 and -1
	 * tests bit 63; no range check is made in the has methods.
	 */
	public boolean hasBoolean(int maskIndex) {
		long maskKey = 1l << maskIndex; 
		return ((maskKey & m_boolHash) != 0);
	}

	public boolean hasByte(int maskIndex) {
		long maskKey = 1l << maskIndex; 
		return ((maskKey & m_byteHash) != 0);
	}

	public boolean hasChar(int maskIndex) {
		long maskKey = 1l << maskIndex; 
		return ((maskKey & m_charHash) != 0);
	}

	public boolean hasDouble(int maskIndex) {
		long maskKey = 1l << maskIndex; 
		return ((maskKey & m_doubleHash) != 0);
	}

	public boolean hasFloat(int maskIndex) {
		long maskKey = 1l << maskIndex; 
		return ((maskKey & m_floatHash) != 0);
	}

	public boolean hasInteger(int maskIndex) {
		long maskKey = 1l << maskIndex; 
		return ((maskKey & m_intHash) != 0);
	}

	public boolean hasLong(int maskIndex) {
		long maskKey = 1l << maskIndex; 
		return ((maskKey & m_longHash) != 0);
	}

	public boolean hasShort(int maskIndex) {
		long maskKey = 1l << maskIndex; 
		return ((maskKey & m_shortHash) != 0);
	}

	public boolean hasString(int maskIndex) {
		long maskKey = 1l << maskIndex; 
		return ((maskKey & m_stringHash) != 0);
	}

	public boolean hasBlob(int maskIndex) {
		long maskKey = 1l << maskIndex; 
		return ((maskKey & m_blobHash) != 0);
	}

	public boolean hasUnsignedByte(int maskIndex) {
		long maskKey = 1l << maskIndex; 
		return ((maskKey & m_unsignedByteHash) != 0);
	}

	public boolean hasUnsignedShort(int maskIndex) {
		long maskKey = 1l << maskIndex; 
		return ((maskKey & m_unsignedShortHash) != 0);
	}

	/**
	 * The type is validated before any mask is looked at, so an unsupported type throws even when
	 * no custom data was ever stored; a valid type with no stored masks yields false.
	 */
	public boolean hasCustomData(byte customDataType, int maskIndex) throws InvalidCustomDataTypeException {
		if (isValidCustomDataType(customDataType)) {
			if (m_customDatumHash != null) {
				long maskKey = 1l << maskIndex; 
				return ((maskKey & m_customDatumHash[customDataType]) != 0);
			}
			else {
				return false;
			}
		}
		else {
			throw new InvalidCustomDataTypeException("Invalid custom data type: " + customDataType);
		}
	}

	/**
	 * Each put follows the same steps: reject indices from 63 up, allocate the 63-slot array on
	 * first use, store the value and set its bit. Storing to an occupied slot overwrites it. A
	 * negative index passes the bound check and then fails at the array store with
	 * ArrayIndexOutOfBoundsException.
	 */
	public void putBoolean(int maskIndex, boolean value) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_booleans == null) {
			m_booleans = new boolean[MAX_HASH_KEYS];
		}
		m_booleans[maskIndex] = value;
		m_boolHash |= (1l << maskIndex);
	}

	public void putByte(int maskIndex, byte value) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_bytes == null) {
			m_bytes = new byte[MAX_HASH_KEYS];
		}
		m_bytes[maskIndex] = value;
		m_byteHash |= (1l << maskIndex);
	}

	public void putChar(int maskIndex, char value) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_chars == null) {
			m_chars = new char[MAX_HASH_KEYS];
		}
		m_chars[maskIndex] = value;
		m_charHash |= (1l << maskIndex);
	}

	public void putDouble(int maskIndex, double value) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_doubles == null) {
			m_doubles = new double[MAX_HASH_KEYS];
		}
		m_doubles[maskIndex] = value;
		m_doubleHash |= (1l << maskIndex);
	}

	public void putFloat(int maskIndex, float value) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_floats == null) {
			m_floats = new float[MAX_HASH_KEYS];
		}
		m_floats[maskIndex] = value;
		m_floatHash |= (1l << maskIndex);
	}

	public void putInt(int maskIndex, int value) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_integers == null) {
			m_integers = new int[MAX_HASH_KEYS];
		}
		m_integers[maskIndex] = value;
		m_intHash |= (1l << maskIndex);
	}

	public void putLong(int maskIndex, long value) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_longs == null) {
			m_longs = new long[MAX_HASH_KEYS];
		}
		m_longs[maskIndex] = value;
		m_longHash |= (1l << maskIndex);
	}

	public void putShort(int maskIndex, short value) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_shorts == null) {
			m_shorts = new short[MAX_HASH_KEYS];
		}
		m_shorts[maskIndex] = value;
		m_shortHash |= (1l << maskIndex);
	}

	public void putString(int maskIndex, String value) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_strings == null) {
			m_strings = new String[MAX_HASH_KEYS];
		}
		m_strings[maskIndex] = value;
		m_stringHash |= (1l << maskIndex);		
	}

	/**
	 * The caller's array reference is stored as is, so later changes to that array show up in
	 * getBlob and in write.
	 */
	public void putBlob(int maskIndex, byte[] value) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_blobs == null) {
			m_blobs = new byte[MAX_HASH_KEYS][];
		}
		m_blobs[maskIndex] = value;
		m_blobHash |= (1l << maskIndex);		
	}

	/**
	 * The value is stored unchecked; write sends only its low 8 bits, so 256 would go out as 0.
	 */
	public void putUnsignedByte(int maskIndex, short unsignedByteValue) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_unsignedBytes == null) {
			m_unsignedBytes = new short[MAX_HASH_KEYS];
		}
		m_unsignedBytes[maskIndex] = unsignedByteValue;
		m_unsignedByteHash |= (1l << maskIndex);		
	}

	public void putUnsignedShort(int maskIndex, int unsignedShortValue) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_unsignedShorts== null) {
			m_unsignedShorts = new int[MAX_HASH_KEYS];
		}
		m_unsignedShorts[maskIndex] = unsignedShortValue;
		m_unsignedShortHash |= (1l << maskIndex);		
	}

	/**
	 * Check order is type validity first, then the index bound. The outer array and the hash array
	 * get three slots each, and the per-type 63-slot array is created on the first put of that
	 * type.
	 */
	public void putCustomData(byte customDataType, int maskIndex, IDataItem data)
	throws InvalidCustomDataTypeException, MMJETypeArraySizeExceededException{
		if (isValidCustomDataType(customDataType)) {
			if (maskIndex >= MAX_HASH_KEYS) {
				throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
			}
			if (m_customDatums == null) {
				m_customDatums = new IDataItem[3][];
			}
			if (m_customDatumHash == null){
				m_customDatumHash = new long[3];
			}
			if (m_customDatums[customDataType] == null) {
				m_customDatums[customDataType] = new IDataItem[MAX_HASH_KEYS];
			}
			m_customDatums[customDataType][maskIndex] = data;
			m_customDatumHash[customDataType] |= (1l << maskIndex);		
		}
		else {
			throw new InvalidCustomDataTypeException("Invalid custom data type: " + customDataType);
		}
	}

	/**
	 * Each get throws MMJETypeArraySizeExceededException for indices from 63 up, and
	 * NoSuchElementException when the slot's bit is clear, including a slot that held a value and
	 * was removed.
	 */
	public boolean getBoolean(int maskIndex) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_booleans == null || !hasBoolean(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		return m_booleans[maskIndex];
	}

	public byte getByte(int maskIndex) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_bytes == null || !hasByte(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		return m_bytes[maskIndex];	}

	public char getChar(int maskIndex) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_chars == null || !hasChar(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		return m_chars[maskIndex];
	}

	public double getDouble(int maskIndex) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_doubles == null || !hasDouble(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		return m_doubles[maskIndex];
	}

	public float getFloat(int maskIndex) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_floats == null || !hasFloat(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		return m_floats[maskIndex];	}

	public int getInt(int maskIndex) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_integers == null || !hasInteger(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		return m_integers[maskIndex];	}

	public long getLong(int maskIndex) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_longs == null || !hasLong(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		return m_longs[maskIndex];
	}

	public short getShort(int maskIndex) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_shorts == null || !hasShort(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		return m_shorts[maskIndex];
	}

	public String getString(int maskIndex) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_strings == null || !hasString(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		return m_strings[maskIndex];
	}

	public byte[] getBlob(int maskIndex) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_blobs == null || !hasBlob(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		return m_blobs[maskIndex];
	}

	public short getUnsignedByte(int maskIndex) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_unsignedBytes == null || !hasUnsignedByte(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		return m_unsignedBytes[maskIndex];
	}

	public int getUnsignedShort(int maskIndex) throws MMJETypeArraySizeExceededException {
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_unsignedShorts == null || !hasUnsignedShort(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		return m_unsignedShorts[maskIndex];
	}

	public IDataItem getCustomData(byte customDataType, int maskIndex)
	throws InvalidCustomDataTypeException, MMJETypeArraySizeExceededException {
		if (isValidCustomDataType(customDataType)) {
			if (maskIndex >= MAX_HASH_KEYS) {
				throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
			}
			// The m_customDatums null test guards the indexing below; hasCustomData already
			// returns false when no custom masks exist.
			if (m_customDatums == null || !hasCustomData(customDataType, maskIndex)) {
				throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
			}
			return m_customDatums[customDataType][maskIndex];
		}		
		else {
			throw new InvalidCustomDataTypeException("Invalid custom data type: " + customDataType);
		}
	}


	// Clears the bit at maskIndex; the sign bit is always cleared as well.
	private long removeBitFromHash(int maskIndex, long originalMask) {
		long positionMask = 1l << maskIndex;
		// Example: maskIndex 5 gives positionMask 0x20 and bitMask 0x7fffffffffffffdf, so bits 5
		// and 63 become zero and every other bit is kept.
		long bitMask = 0x7fffffffffffffffl ^ positionMask;
		return originalMask & bitMask;
	}
	
	/**
	 * Each remove clears the bit and returns the stored value, but leaves it in the array. A later
	 * put reuses the slot, and write skips it because the mask no longer lists it.
	 */
	protected boolean removeBoolean(int maskIndex) throws MMJETypeArraySizeExceededException{
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_booleans == null || !hasBoolean(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		m_boolHash = removeBitFromHash(maskIndex, m_boolHash);
		return m_booleans[maskIndex];
	}

	public byte removeByte(int maskIndex) throws MMJETypeArraySizeExceededException{
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_bytes == null || !hasByte(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		m_byteHash = removeBitFromHash(maskIndex, m_byteHash);
		return m_bytes[maskIndex];
	}

	public char removeChar(int maskIndex) throws MMJETypeArraySizeExceededException{
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_chars == null || !hasChar(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		m_charHash = removeBitFromHash(maskIndex, m_charHash);
		return m_chars[maskIndex];
	}

	public double removeDouble(int maskIndex) throws MMJETypeArraySizeExceededException{
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_doubles == null || !hasDouble(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		m_doubleHash = removeBitFromHash(maskIndex, m_doubleHash);
		return m_doubles[maskIndex];
	}

	public float removeFloat(int maskIndex) throws MMJETypeArraySizeExceededException{
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_floats == null || !hasFloat(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		m_floatHash = removeBitFromHash(maskIndex, m_floatHash);
		return m_floats[maskIndex];
	}

	public int removeInt(int maskIndex) throws MMJETypeArraySizeExceededException{
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_integers == null || !hasInteger(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		m_intHash = removeBitFromHash(maskIndex, m_intHash);
		return m_integers[maskIndex];
	}

	public long removeLong(int maskIndex) throws MMJETypeArraySizeExceededException{
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_longs == null || !hasLong(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		m_longHash = removeBitFromHash(maskIndex, m_longHash);
		return m_longs[maskIndex];
	}

	public short removeShort(int maskIndex) throws MMJETypeArraySizeExceededException{
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_shorts == null || !hasShort(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		m_shortHash = removeBitFromHash(maskIndex, m_shortHash);
		return m_shorts[maskIndex];
	}

	public String removeString(int maskIndex) throws MMJETypeArraySizeExceededException{
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_strings == null || !hasString(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		m_stringHash = removeBitFromHash(maskIndex, m_stringHash);
		return m_strings[maskIndex];
	}

	public byte[] removeBlob(int maskIndex) throws MMJETypeArraySizeExceededException{
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_blobs == null || !hasBlob(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		m_blobHash = removeBitFromHash(maskIndex, m_blobHash);
		return m_blobs[maskIndex];
	}

	public short removeUnsignedByte(int maskIndex) throws MMJETypeArraySizeExceededException{
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_unsignedBytes == null || !hasUnsignedByte(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		m_unsignedByteHash = removeBitFromHash(maskIndex, m_unsignedByteHash);
		return m_unsignedBytes[maskIndex];
	}


	public int removeUnsignedShort(int maskIndex) throws MMJETypeArraySizeExceededException{
		if (maskIndex >= MAX_HASH_KEYS) {
			throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
		}
		if (m_unsignedShorts == null || !hasUnsignedShort(maskIndex)) {
			throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
		}
		m_unsignedShortHash = removeBitFromHash(maskIndex, m_unsignedShortHash);
		return m_unsignedShorts[maskIndex];
	}

	/**
	 * Same steps as the other removes, after the type check; m_customDatumHash is non-null here
	 * because hasCustomData returned true.
	 */
	public IDataItem removeCustomData(byte customDataType, int maskIndex)
	throws InvalidCustomDataTypeException, MMJETypeArraySizeExceededException {
		if (isValidCustomDataType(customDataType)) {
			if (maskIndex >= MAX_HASH_KEYS) {
				throw new MMJETypeArraySizeExceededException("Invalid mask index: " + maskIndex);
			}
			if (m_customDatums == null || !hasCustomData(customDataType, maskIndex)) {
				throw new NoSuchElementException("Invalid mask index: " + maskIndex);			
			}
			m_customDatumHash[customDataType] = removeBitFromHash(maskIndex, m_customDatumHash[customDataType]);
			return m_customDatums[customDataType][maskIndex];
		}
		else {	
			throw new InvalidCustomDataTypeException("Invalid custom data type: " + customDataType);
		}
	}
	
	/**
	 * A type is accepted only when a handler exists and the type is not negative and is less than
	 * the handler's count of supported types.
	 */
	private boolean isValidCustomDataType(byte customDataType) {
		if (m_handler != null && customDataType >= 0 && customDataType < m_handler.getNumberOfSupportedTypes()) {
			return true;
		}
		return false;
	}

	
	/**
	 * Reads what write produces, in the same order. With a null mask the TypeMask is first read
	 * from the stream, as write(DataOutput) emits it; a non-null mask means the caller already has
	 * it and the stream starts at the values.
	 */
	protected void read(DataInput in, TypeMask mask) 
												throws IOException, MMJEDataCorruptedException {
		if (mask == null) {
			mask = new TypeMask();
			mask.read(in);
		}
		// The masks are replaced wholesale, so any values put before this call stop counting
		// unless the new mask lists them.
		m_boolHash = mask.getBoolHash();
		m_byteHash = mask.getByteHash();
		m_charHash = mask.getCharHash();
		m_doubleHash = mask.getDoubleHash();
		m_floatHash = mask.getFloatHash();
		m_intHash = mask.getIntHash();
		m_longHash = mask.getLongHash();
		m_shortHash = mask.getShortHash();
		m_stringHash = mask.getStringHash();
		m_blobHash = mask.getBlobHash();
		m_unsignedByteHash = mask.getUnsignedByteHash();
		m_unsignedShortHash = mask.getUnsignedShortHash();
		m_customDatumHash = mask.getCustomDatumHashes();
		
		// All fixed-width values come as one block of getPrimitivesSize() bytes, read at once and
		// then decoded with the running offset index.
		int size = mask.getPrimitivesSize();
		int index = 0;
		byte[] indexArray;
		byte[] tmpBlock = DataInputUtilities.readByteArray(in, size);
		
		
		// Decoding order and widths must match write: boolean 1 byte, byte 1, char 2, double 8,
		// float 4, int 4, long 8, short 2, unsigned byte 1, unsigned short 2. For example, two
		// booleans and one int use offsets 0, 1 and 2 to 5, leaving index at 6. A zero mask leaves
		// that type's array as it was.
		if (m_boolHash != 0) {
			indexArray = mask.getBoolHashArray();
			m_booleans = new boolean[MAX_HASH_KEYS];
			for (int i = 0; i < indexArray.length; i++) {
				// Any non-zero byte counts as true.
				m_booleans[indexArray[i]] = (tmpBlock[index] != 0);
				index++;
			}
		}
		if (m_byteHash != 0) {
			indexArray = mask.getByteHashArray();
			m_bytes = new byte[MAX_HASH_KEYS];
			for (int i = 0; i < indexArray.length; i++) {
				m_bytes[indexArray[i]] = tmpBlock[index];
				index++;
			}
		}
		if (m_charHash!= 0) {
			indexArray = mask.getCharHashArray();
			m_chars= new char[MAX_HASH_KEYS];
			for (int i = 0; i < indexArray.length; i++) {
				m_chars[indexArray[i]] = DataInputUtilities.getCharFromByteArray(index, tmpBlock);
				index += 2;
			}
		}
		if (m_doubleHash != 0) {
			indexArray = mask.getDoubleHashArray();
			m_doubles= new double[MAX_HASH_KEYS];
			for (int i = 0; i < indexArray.length; i++) {
				m_doubles[indexArray[i]] = DataInputUtilities.getDoubleFromByteArray(index, tmpBlock);
				index += 8;
			}
		}
		if (m_floatHash!= 0) {
			indexArray = mask.getFloatHashArray();
			m_floats= new float[MAX_HASH_KEYS];
			for (int i = 0; i < indexArray.length; i++) {
				m_floats[indexArray[i]] = DataInputUtilities.getFloatFromByteArray(index, tmpBlock);
				index += 4;
			}
		}
		if (m_intHash != 0) {
			indexArray = mask.getIntHashArray();
			m_integers= new int[MAX_HASH_KEYS];
			for (int i = 0; i < indexArray.length; i++) {
				m_integers[indexArray[i]] = DataInputUtilities.getIntFromByteArray(index, tmpBlock);
				index += 4;
			}			
		}
		if (m_longHash != 0) {
			indexArray = mask.getLongHashArray();
			m_longs = new long[MAX_HASH_KEYS];
			for (int i = 0; i < indexArray.length; i++) {
				m_longs[indexArray[i]] = DataInputUtilities.getLongFromByteArray(index, tmpBlock);
				index += 8;
			}			
		}		
		if (m_shortHash != 0) {
			indexArray = mask.getShortHashArray();
			m_shorts = new short[MAX_HASH_KEYS];
			for (int i = 0; i < indexArray.length; i++) {
				m_shorts[indexArray[i]] = DataInputUtilities.getShortFromByteArray(index, tmpBlock);
				index += 2;
			}	
		}
		if (m_unsignedByteHash != 0) {
			indexArray = mask.getUnsignedByteHashArray();
			m_unsignedBytes = new short[MAX_HASH_KEYS];
			for (byte i = 0; i < indexArray.length; i++) {
				m_unsignedBytes[indexArray[i]] = DataInputUtilities.getUnsignedByteFromByteArray(index, tmpBlock);
				index++;
			}	
		}
		if (m_unsignedShortHash != 0) {
			indexArray = mask.getUnsignedShortHashArray();
			m_unsignedShorts = new int[MAX_HASH_KEYS];
			for (byte i = 0; i < indexArray.length; i++) {
				m_unsignedShorts[indexArray[i]] = DataInputUtilities.getUnsignedShortFromByteArray(index, tmpBlock);
				index += 2;
			}	
		}
		// Strings, blobs and custom items follow the block in the stream and are read straight
		// from it. Unlike the primitive arrays, an existing strings array is reused here, so slots
		// outside the new mask keep old content but are hidden by the mask.
		if (m_stringHash != 0) {
			indexArray = mask.getStringHashArray();
			if (indexArray.length != 0 && m_strings == null) {
				m_strings = new String[MAX_HASH_KEYS];
			}
			for (int i = 0; i < indexArray.length; i++) {
				m_strings[indexArray[i]] = in.readUTF();
			}
		}
		if (m_blobHash != 0) {
			indexArray = mask.getBlobHashArray();
			if (indexArray.length != 0 && m_blobs == null) {
				m_blobs = new byte[MAX_HASH_KEYS][];
			}
			for (int i = 0; i < indexArray.length; i++) {
				// Each blob is a 4-byte length followed by that many bytes; a negative length is
				// reported as corruption rather than passed to readBlob.
				int blobSize = in.readInt();
				if (blobSize < 0) {
					throw new MMJEDataCorruptedException("Invalid blob size: " + blobSize);
				}
				m_blobs[indexArray[i]] = readBlob(in, blobSize);
			}
		}
		// Custom masks require a handler to create instances. Only types below the handler's count
		// are visited, and for each listed slot a fresh instance from getCustomDataInstance reads
		// its own bytes from the stream.
		if (m_customDatumHash != null) {
			if (m_handler == null) {
				throw new MMJEDataCorruptedException("Unable to read custom data.");
			}
			m_customDatums = new IDataItem[3][];
			for (byte i = 0; i < m_handler.getNumberOfSupportedTypes(); i++) {
				if (m_customDatumHash[i] != 0) {
					indexArray = mask.getCustomDatumHashArray(i);
					if (indexArray.length > 0 && m_customDatums[i] == null) {
						m_customDatums[i] = new IDataItem[MAX_HASH_KEYS];					
					}
					for (byte j = 0; j < indexArray.length; j++) {
						IDataItem item = m_handler.getCustomDataInstance(i);
						if (item == null) {
							throw new MMJEDataCorruptedException("Unable to read custom data.");
						}
						item.read(in);
						m_customDatums[i][indexArray[j]] = item;
					}
				}
			}
		}
	}
	
	/**
	 * Reads size bytes in chunks of at most 8192, so memory grows only with the bytes actually
	 * received; a stream that ends early raises EOFException from readFully. For size 20000 the
	 * chunks are 8192, 8192 and 3616, and size 0 returns an empty array without reading.
	 */
	private static byte[] readBlob(DataInput in, int size) throws IOException {
		int chunkSize = Math.min(size, 8192);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = size;
		while (remaining > 0) {
			int len = Math.min(remaining, chunk.length);
			in.readFully(chunk, 0, len);
			buffer.write(chunk, 0, len);
			remaining -= len;
		}
		return buffer.toByteArray();
	}
	
	/**
	 * Snapshot of the current presence masks, used by write(DataOutput) to choose which slots go
	 * out.
	 */
	protected TypeMask getMask() {
		TypeMask mask = new TypeMask();
		mask.setBoolHash(m_boolHash);
		mask.setByteHash(m_byteHash);
		mask.setCharHash(m_charHash);
		mask.setDoubleHash(m_doubleHash);
		mask.setFloatHash(m_floatHash);
		mask.setIntHash(m_intHash);
		mask.setLongHash(m_longHash);
		mask.setShortHash(m_shortHash);
		mask.setStringHash(m_stringHash);
		mask.setBlobHash(m_blobHash);
		mask.setUnsignedByteHash(m_unsignedByteHash);
		mask.setUnsignedShortHash(m_unsignedShortHash);
		mask.setCustomDatumsHash(m_customDatumHash);
		return mask;
	}
	
	
	/**
	 * Writes the slots listed by the given mask rather than by this item's own masks, in the order
	 * read decodes them, so the mask must describe slots that hold values here. When writeMask is
	 * false the mask is left out of the stream, and the reader has to pass it to read, since read
	 * only reads a mask when given null.
	 */
	protected void write(DataOutput out, TypeMask mask, boolean writeMask) 
													throws IOException, MMJEDataCorruptedException {
		byte[] tmpArray;
		if (writeMask) {
			mask.write(out);
		}
		tmpArray = mask.getBoolHashArray();
		if (tmpArray != null) {
			for (int i = 0; i < tmpArray.length; i++) {
				// DataOutput writes a boolean as one byte, 1 or 0, which read turns back into true
				// or false.
				out.writeBoolean(m_booleans[tmpArray[i]]);
			}
		}
		tmpArray = mask.getByteHashArray();
		if (tmpArray != null) {
			for (int i = 0; i < tmpArray.length; i++) {
				out.writeByte(m_bytes[tmpArray[i]]);
			}
		}
		tmpArray = mask.getCharHashArray();
		if (tmpArray != null) {
			for (int i = 0; i < tmpArray.length; i++) {
				out.writeChar(m_chars[tmpArray[i]]);
			}
		}
		tmpArray = mask.getDoubleHashArray();
		if (tmpArray != null) {
			for (int i = 0; i < tmpArray.length; i++) {
				out.writeDouble(m_doubles[tmpArray[i]]);
			}
		}
		tmpArray = mask.getFloatHashArray();
		if (tmpArray != null) {
			for (int i = 0; i < tmpArray.length; i++) {
				out.writeFloat(m_floats[tmpArray[i]]);
			}
		}
		tmpArray = mask.getIntHashArray();
		if (tmpArray != null) {
			for (int i = 0; i < tmpArray.length; i++) {
				out.writeInt(m_integers[tmpArray[i]]);
			}
		}
		tmpArray = mask.getLongHashArray();
		if (tmpArray != null) {
			for (int i = 0; i < tmpArray.length; i++) {
				out.writeLong(m_longs[tmpArray[i]]);
			}
		}
		tmpArray = mask.getShortHashArray();
		if (tmpArray != null) {
			for (int i = 0; i < tmpArray.length; i++) {
				out.writeShort(m_shorts[tmpArray[i]]);
			}
		}
		tmpArray = mask.getUnsignedByteHashArray();
		if (tmpArray != null) {
			for (byte i = 0; i < tmpArray.length; i++) {
				// writeByte and writeShort keep only the low 8 or 16 bits, so 255 is written as
				// 0xFF and 65535 as 0xFFFF.
				out.writeByte(m_unsignedBytes[tmpArray[i]]);
			}
		}
		tmpArray = mask.getUnsignedShortHashArray();
		if (tmpArray != null) {
			for (byte i = 0; i < tmpArray.length; i++) {
				out.writeShort(m_unsignedShorts[tmpArray[i]]);
			}
		}
		tmpArray = mask.getStringHashArray();
		if (tmpArray != null) {
			for (int i = 0; i < tmpArray.length; i++) {
				// writeUTF prefixes each string with a two-byte length and throws
				// UTFDataFormatException when the encoded form exceeds 65535 bytes.
				out.writeUTF(m_strings[tmpArray[i]]);
			}
		}
		tmpArray = mask.getBlobHashArray();
		byte[] val;
		if (tmpArray != null) {
			for (int i = 0; i < tmpArray.length; i++) {
				val = m_blobs[tmpArray[i]];
				// The length goes first, then the bytes, matching the blob loop in read.
				out.writeInt(val.length);
				for (int n = 0; n < val.length; n++) {
					out.writeByte(val[n]);
				}
			}
		}
		// Custom items are written only when some were stored, each writing itself through
		// IDataItem.write; the reader recreates them through the handler before calling read on
		// them.
		if (m_customDatums != null) {
			for (byte i = 0; i < m_handler.getNumberOfSupportedTypes(); i++) {
				tmpArray = mask.getCustomDatumHashArray(i);
				if (tmpArray != null) {
					for (byte j = 0; j < tmpArray.length; j++) {
						m_customDatums[i][tmpArray[j]].write(out);
					}
				}
			}
		}
	}

	/**
	 * Counterpart of read(in, null): the mask goes first, followed by the values.
	 */
	protected void write(DataOutput out) throws IOException, MMJEDataCorruptedException {
		write(out, getMask(), true);
	}

}
