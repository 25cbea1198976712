package com.zalberio.mapmarker.cgge.utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A lean implementation of a Bloom filter, essentially
 * a compact form of hash table. This implementation uses 3 hashes which are applied
 * to a key value of type long.
 * <p>
 * The bit array is split into one chunk per hash; the last chunk also takes
 * the remainder of the size.
 */
public class BloomFilter {
	
	/** bloom bits */
	private BitArray m_bloomBits;
	/**
	 * Bit count; the array is split into three chunks, one per hash, and the last chunk takes the
	 * remainder.
	 */
	private int m_size;
	private IBloomHash[] m_hashes;
	private int m_sizePerHash;
	
														
	public BloomFilter(int m) {
		// BitArray rejects 0, so m = 0 still fails, with IllegalArgumentException.
		if (m < 0) {
			throw new NegativeArraySizeException("Size must be greater than 0 or equal to zero. Specified size is " + m);
		}
		m_size = m;
		m_bloomBits = new BitArray(m_size);
		m_hashes = new IBloomHash[] {
			new JenkinsHash(),
			new FastHash(),
			new FNVHash()
		};
	    // With m = 10 each chunk is 3 bits and the last covers 3 + 10 % 3 = 4, i.e. indices 6..9.
	    // If m is 3 or less, every hash uses the whole array, starting at index 0.
	    m_sizePerHash = (m_size > m_hashes.length)? (m_size  / m_hashes.length) : m_size;
	}
	
	/**
	 * Add a key to the filter
	 */
	public void addKey(long key) {
		int hashNdx = 0;
		for (IBloomHash hash : m_hashes) {
			long h = hash.getHash(key);
			int n = getIndex(h, hashNdx++);
			m_bloomBits.setBit(n);
		}
	}
	
	private int getIndex(long hashkey, int hashNdx) {
		int max = m_sizePerHash;
		if ((hashNdx+1) == m_hashes.length && m_sizePerHash < m_size) {
			max += m_size % m_sizePerHash;
		}
		// abs of Long.MIN_VALUE stays negative.
		int n = (int)(Math.abs(hashkey) % max);
		if (m_sizePerHash >= m_size) {
			return n;
		}
		return (hashNdx * m_sizePerHash + n); // n places of the chunk that begins at (m_sizePerHash * hashNdx)
	}
	
	/**
	 * @return true if the filter has the key, otherwise false
	 */
	public boolean isAvailable(long key) {
		int hashNdx = 0;
		for (IBloomHash hash : m_hashes) {
			long h = hash.getHash(key);
			int n = getIndex(h, hashNdx++);
			// False means definitely absent; true can be a false positive.
			if (!m_bloomBits.isSet(n)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the size of bloom-filter measuring in number of bits
	 */
	public int getSize() {
		return m_size;
	}
	
	// helpers for persisting and reading
	public void write(DataOutput out) throws IOException {
		m_bloomBits.write(out);
	}
	
	/**
	 * The size read replaces the bit array, but the chunk layout still comes from the
	 * constructor's m, so both must match.
	 */
	public void read(DataInput in) throws IOException {
		m_bloomBits.read(in);
	}
	
	// Hash implementations 
	
	private interface IBloomHash {
		public long getHash(long value);
	}

	private static class JenkinsHash implements IBloomHash {

		public long getHash(long value) {
			long hash = 0;
			int key = 0;
			for (int i = 0, shift = 0; i < 4; i++, shift += 8) {
				key = (int) ((value >>> shift) & 0x000000FF);
				hash += key;
				hash += (hash << 10);
				hash ^= (hash >>> 6);
			}
			hash += (hash << 3);
			hash ^= (hash >>> 11);
			hash += (hash << 15);
			// Folds the upper 32 bits into the low 24 bits.
			hash = (hash >>> 32) ^ (hash & 0x00FFFFFF);
			return (hash);
		}
	}
	
	/**
	 * This is the Java version of the F.N.V hash algorithm.
	 */
	private static class FNVHash implements IBloomHash {

		private final int FNV_PRIME = 16777619;
		private final long FNV_BASE = 2166136261L;
		
		public long getHash(long value) {
	        long hash = FNV_BASE;
	        int shift = 0;
	        for (int i = 0; i < 4; i++, shift += 8) {
	            hash ^= ((value >>> shift) & 0xFF); // XOR the bottom with the current octet
	            hash *= FNV_PRIME;                  // multiply by the FNV_PRIME
		    }
			// The same fold as JenkinsHash.
			return (hash >>> 32) ^ (hash & 0x00FFFFFF);
		}
	}
	
	private class FastHash implements IBloomHash {
		private final long PRIME = 31L;

	    public long getHash(long value) {
	    	long n1 = (value & 0x000000000000FFFFL) * PRIME;
	    	// The arithmetic shift keeps the sign, so a negative key gives a negative hash;
	    	// getIndex takes its absolute value.
	    	long n2 = (value >> 16) * PRIME;
	        return n1 ^ n2;
	    }
	}
}
