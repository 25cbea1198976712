package com.zalberio.mapmarker.cgge.utils;

import com.zalberio.mapmarker.cgge.utils.io.IOUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.NoSuchElementException;

/**
 * A compact array that stores bits. An array size is consistently
 * long and is specified at the time if instantiation.
 * <p>
 * $$todo : currently compaction happens at byte level, this
 * can be also be done at int/long level. Added complexity introduced
 * needs to be weighted against the saving
 */
public class BitArray {
	
	private static final int BITS_PER_WORD = 8; 
	/**
	 * Bit i lives in byte i/8 at position i%8, with the least significant bit first.
	 */
	private byte[] m_words; // in other words, now bytes
	private int m_size; // size of array in terms of number of bits
	
	/**
	 * Has no backing bytes until the size first grows; calling toByte before that returns 0.
	 */
	public BitArray() {
		m_size = 0;
	}

	public BitArray(int size) {
		if (size < 1) {
			throw new IllegalArgumentException("Size must be at least 1");
		}
		m_size = size;
		ensureCapacity(m_size);
	}
	
	private final void ensureCapacity(int capacity) {
		// Never shrinks. Bits added by growth start cleared, e.g. 9 bits need 2 bytes.
		int bytes = caculateBytesRequired(capacity);
		if (m_words == null) {
			m_words = new byte[bytes];
		} else if (m_words.length < bytes) {
			m_words = Arrays.copyOf(m_words, bytes);
		}
	}

	/** 
	 * Appends a new bit to the array. Increases the array size as necessary.
	 */
	public int append(boolean bit) {
		int ndx = m_size;
		increaseSizeBy(1); // takes care of re-sizing the array
		if (bit) {
			setBit(ndx);
		}
		// Returns the new size, not the index of the appended bit.
		return m_size;
	}
	
	
	/// helpers
	
	private final int caculateBytesRequired(int size) {
		// Rounds up, e.g. 17 bits need 3 bytes.
		return (int) Math.ceil((double)size / BITS_PER_WORD);
	}
	
	public void increaseSizeBy(int s) {
		m_size += s;
		ensureCapacity(m_size);
	}
	
	public void setBit(int ndx) {
		checkIndex(ndx);
		int wordNdx = wordIndex(ndx);
		int bitNdx  = ndx % BITS_PER_WORD;
		m_words[wordNdx] |= 1 << bitNdx;
	}
	
	public boolean isSet(int ndx) {
		checkIndex(ndx);
		int bitNdx  = ndx % BITS_PER_WORD;
		// A test against zero would also read bit 7 correctly; the promotion to int keeps the
		// sign, so the result is negative only when bit 7 is set.
		return (m_words[wordIndex(ndx)] & (1 << bitNdx)) > 0;
	}

	private final static int wordIndex(int ndx) {
		return ndx >> 3; // divide by BITS_PER_WORD
	}
	
	
	// IO
	
	public void write(DataOutput out) throws IOException {
		// The format is the size as a variable-length unsigned number, then ceil(size/8) raw
		// bytes. read must mirror this order.
		IOUtil.writeVUnsignedNumber(out, m_size);
		int wordLen = caculateBytesRequired(m_size);
		for (int i = 0; i < wordLen; i++) {
			out.writeByte(m_words[i]);
		}
	}
	
	public void read(DataInput in) throws IOException {
		// Replaces the whole content; the stored size must fit in an int.
		m_size = (int) IOUtil.readVUnsignedNumber(in);
		int wordLen = caculateBytesRequired(m_size);
		m_words = new byte[wordLen];
		in.readFully(m_words);
	}
	
	
	// accessors 

	/**
	 * Returns size of array in terms of number of bits
	 */
	public int size() {
		return m_size;
	}
	
	/**
	 * Returns size of array measured in bytes
	 */
	public int sizeInBytes() {
		return caculateBytesRequired(m_size);
	}
	
	
	// precondition
	
	private final void checkIndex(int ndx) {
		if (ndx < 0 || ndx >= m_size) {
			throw new ArrayIndexOutOfBoundsException("Invalid index " + ndx);
		}
	}
	
	
	/**
	 * sub array upto specified index non-inclusive
	 */
	public BitArray subArray(int startNdx, int endNdx) {
		checkIndex(startNdx);
		// Also needs endNdx <= size, so at least one bit is copied.
		if (startNdx >= endNdx || endNdx > size()) {
			throw new IllegalArgumentException("invalid endNdx");
		}
		int size = endNdx - startNdx;
		BitArray subArray = new BitArray(size);
		for (int i = startNdx; i < endNdx; i++) {
			if (this.isSet(i)) {
				subArray.setBit(i - startNdx);
			}
		}
		return subArray;
	}
	
	/**
	 * Appends the specified array to this array
	 * @return number of bits added
	 */
	public int append(BitArray array) {
		int s = array.size();
		int nextNdx = this.size();
		this.increaseSizeBy(s);
		// Bits are shifted into the grown tail starting at the old size.
		for (int i = 0; i < s; i++, nextNdx++) {
			if (array.isSet(i)) {
				this.setBit(nextNdx);
			}
		}
		return s;
	}
	
	
	// Note: This method is just for debugging purposes
	@Override
	public String toString() {
		int s = this.size();
		StringBuilder sb = new StringBuilder(s);
		// Prints the highest index first, so bit 0 is the rightmost character; parseBitArray reads
		// strings the same way.
		for (int i = s - 1; i >= 0; i--) {
			sb.append(isSet(i)? '1' : '0');
		}
		return sb.toString();
	}
	
	/**
	 * Note: This method is just a helper for testing purposes
	 * <p>
	 * Parses a BitArray from a string of binary characters
	 * @throws NumberFormatException if input String is not of parse-able size
	 */
	public static BitArray parseBitArray(String str) {
		
		int n = str.length();
		// An empty string gives a size-0 array, because the sized constructor rejects 0.
		BitArray bitArray = (n > 0)? new BitArray(n) : new BitArray();
		for (int i = 0; i < n; i++) {
			char bit = str.charAt(n - i - 1);
			if (bit == '1') {
				bitArray.setBit(i);
			} else if (bit != '0') {
				throw new NumberFormatException("String is not fully made up ot binary bit characters");
			}
		}
		return bitArray;
	}
	
	public byte toByte() {
		if (m_size > 0) {
			// Only the first eight bits are returned; higher bits are ignored.
			return m_words[0];
		}
		return 0;
	}
	
	public static BitArray fromByte(byte b) {
		// Size is exactly 8 bits, so the byte maps bit i to index i.
		BitArray array = new BitArray(BITS_PER_WORD);
		array.m_words[0] = b;
		return array;
	}
	
	public BitIterator getBitIterator() {
		// Shares the backing bytes; bits set later within the current size are visible to the
		// iterator.
		return new BitIterator(m_words, this.size());
	}

	public static final class BitIterator extends ReadOnlyIterator<Integer> {

		private final byte[] m_words;
		private final int m_size;
		private int m_currNdx;
		private byte m_currWord;
		
		BitIterator(byte[] words, int size) {
			this(words, size, 0);
		}
		
		BitIterator(byte[] words, int size, int startNdx) {
			m_words = words;
			m_size = size;
			m_currNdx = startNdx;
		}
		
		public boolean hasNext() {
			return m_currNdx < m_size;
		}

		public Integer next() {
			return isNextSet() ? 1 : 0;
		}
		
		public boolean isNextSet() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			int bitNdx  = m_currNdx % BITS_PER_WORD;
			// Loads a new byte at each 8-bit boundary. Starting mid-byte at a nonzero startNdx
			// would read m_currWord before it is loaded.
			if (bitNdx == 0) {
				setNextWord();
			}
			m_currNdx++;
			return (m_currWord & (1 << bitNdx++)) > 0;
		}
		
		private void setNextWord() {
			m_currWord = m_words[wordIndex(m_currNdx)];
		}
	}
}
