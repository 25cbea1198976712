/*
 * Builds three independent tables of type masks, one DataFileMasks container per builder. Each
 * builder creates its own container. For every entry it creates a new TypeMask, sets one or more
 * hash fields from binary-digit string literals through TypeMask.convertBinaryStringToHash, and
 * registers the mask under a byte type id and a short index. The street builder fills type ids 0
 * to 3, the geo-info builder type id 4 and the post-info builder type id 5, so no type id is
 * filled by more than one builder. Nothing is cached between calls, so every call builds and
 * returns a new container.
 */
package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

/**
 * Holds no state. Its three package-private static builders do not depend on each other and may be
 * called in any order, or more than once.
 */
class NZL_DataFileMasksProvider {
	
	/**
	 * Registers 43 masks across four type ids: 17 under id 0, 11 under id 1, 13 under id 2 and 2
	 * under id 3. Within each type id the indices start at 1 and run without gaps.
	 */
	static DataFileMasks buildStreetDataFileMasks() {
	    // A new container is made on every call, so a caller that changes the returned object does
	    // not affect what later calls return.
	    DataFileMasks dfm = new DataFileMasks();
	    // The null start value is never read, because every block assigns a new TypeMask before
	    // calling any setter on it.
	    TypeMask typeMask = null;
	    
	    // define 17 different type.id = 0 mask
	    typeMask = new TypeMask();
	    // Every type id 0 mask sets only the string hash. No other hash setter is called for
	    // indices 1 to 17 of this type id.
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110000000"));
	    // Registers this mask under type id 0, index 1. The casts are required because Java does
	    // not narrow an int literal to byte or short when it is passed as a method argument.
	    dfm.setIndexedTypeMask((byte) 0, (short) 1, typeMask);
	    
	    // A new TypeMask for each entry keeps the setters that follow from changing the object
	    // already handed to dfm for index 1. Reusing that object would alter the registered entry
	    // through the shared reference if the container keeps it.
	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010000000"));
	    // The shown code never repeats a (type id, index) pair. What the container does with a
	    // repeated pair is decided by DataFileMasks, so new entries should take an unused pair.
	    dfm.setIndexedTypeMask((byte) 0, (short) 2, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000001110000000"));
	    dfm.setIndexedTypeMask((byte) 0, (short) 3, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000001010000000"));
	    dfm.setIndexedTypeMask((byte) 0, (short) 4, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000011000000"));
	    dfm.setIndexedTypeMask((byte) 0, (short) 5, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110100000"));
	    dfm.setIndexedTypeMask((byte) 0, (short) 6, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010001000"));
	    dfm.setIndexedTypeMask((byte) 0, (short) 7, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110001000"));
	    dfm.setIndexedTypeMask((byte) 0, (short) 8, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010100000"));
	    dfm.setIndexedTypeMask((byte) 0, (short) 9, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000011110001000"));
	    dfm.setIndexedTypeMask((byte) 0, (short) 10, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110101000"));
	    dfm.setIndexedTypeMask((byte) 0, (short) 11, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000011010001000"));
	    dfm.setIndexedTypeMask((byte) 0, (short) 12, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010101000"));
	    dfm.setIndexedTypeMask((byte) 0, (short) 13, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000011010000"));
	    dfm.setIndexedTypeMask((byte) 0, (short) 14, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000011011000"));
	    dfm.setIndexedTypeMask((byte) 0, (short) 15, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000011110101000"));
	    dfm.setIndexedTypeMask((byte) 0, (short) 16, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000011001000"));
	    // Index 17 is the last type id 0 entry and matches the count in the section comment above.
	    // A new type id 0 mask would take index 18, and that comment would need the new count.
	    dfm.setIndexedTypeMask((byte) 0, (short) 17, typeMask);
	    
	    // define 11 different type.id = 1 mask
	    typeMask = new TypeMask();
	    // Indices 1 to 7 of type id 1 share this int pattern, and every type id 1 entry sets the
	    // same short pattern. For those entries, only the string, long, blob and unsigned hashes
	    // vary.
	    typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000010000000000000000000000000000000000000000000011"));
	    // The long hash is set, always with this same pattern, only for indices 1 to 4, 8 and 10.
	    // Indices 5, 6, 7, 9 and 11 call no long setter.
	    typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000001100000000000000000000000000100100000000000000"));
	    // Indices 1 to 3 and 5 to 9 set the unsigned byte hash, while 4, 10 and 11 set the
	    // unsigned short hash instead. No type id 1 entry sets both.
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
	    dfm.setIndexedTypeMask((byte) 1, (short) 1, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000010000000000000000000000000000000000000000000011"));
	    typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000010000000000000000000000000100100000000000000"));
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
	    dfm.setIndexedTypeMask((byte) 1, (short) 2, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000010000000000000000000000000000000000000000000011"));
	    typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000010000000000000000000000000100100000000000000"));
	    // Index 3 repeats the int, long, short and string patterns of index 2 and differs only in
	    // this unsigned byte pattern, so that single field is what separates the two entries.
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
	    dfm.setIndexedTypeMask((byte) 1, (short) 3, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000010000000000000000000000000000000000000000000011"));
	    typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000010000000000000000000000000100100000000000000"));
	    // Index 4 keeps the other patterns of index 3 but calls the unsigned short setter in place
	    // of the unsigned byte setter, with a pattern equal to the unsigned byte pattern of index
	    // 3.
	    typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
	    dfm.setIndexedTypeMask((byte) 1, (short) 4, typeMask);
	    
	    typeMask = new TypeMask();
	    // Indices 5 to 7 skip the long setter that indices 1 to 4 call. They also use a longer
	    // string pattern, shared by indices 5 and 6.
	    typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000010000000000000000000000000000000000000000000011"));
	    typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000010000000000000000000000000100100001100000000"));
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
	    dfm.setIndexedTypeMask((byte) 1, (short) 5, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000010000000000000000000000000000000000000000000011"));
	    typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000010000000000000000000000000100100001100000000"));
	    // Index 6 matches index 5 except for this unsigned byte pattern.
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
	    dfm.setIndexedTypeMask((byte) 1, (short) 6, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000010000000000000000000000000000000000000000000011"));
	    typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
	    // Index 7 matches index 5 in its int, short and unsigned byte patterns and differs only in
	    // this string pattern.
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000001100000000000000000000000000100100001100000000"));
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
	    dfm.setIndexedTypeMask((byte) 1, (short) 7, typeMask);

	    typeMask = new TypeMask();
	    // Indices 8 to 11 switch to this second int pattern, which all four share. Each of them
	    // also sets the blob hash, using one common pattern.
	    typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000011110000000000000000001000000000000000000000000"));
	    typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000010000000000000000000000000100100000000000000"));
	    typeMask.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    // Index 8 carries the long hash and index 9 does not, and the two also differ in their
	    // string patterns. Indices 10 and 11 repeat that contrast while using the unsigned short
	    // hash in place of the unsigned byte hash.
	    dfm.setIndexedTypeMask((byte) 1, (short) 8, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000011110000000000000000001000000000000000000000000"));
	    typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000010000000000000000000000000100100001100000000"));
	    typeMask.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    dfm.setIndexedTypeMask((byte) 1, (short) 9, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000011110000000000000000001000000000000000000000000"));
	    typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000010000000000000000000000000100100000000000000"));
	    typeMask.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    dfm.setIndexedTypeMask((byte) 1, (short) 10, typeMask);

	    typeMask = new TypeMask();
	    typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000011110000000000000000001000000000000000000000000"));
	    typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000010000000000000000000000000100100001100000000"));
	    typeMask.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    dfm.setIndexedTypeMask((byte) 1, (short) 11, typeMask);
	    
	    // define 13 different type.id = 2 mask
	    typeMask = new TypeMask();
	    // Every type id 2 mask sets this same byte pattern, so the byte hash never separates one
	    // type id 2 entry from another.
	    typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    // Type id 2 uses two string patterns for indices 1 to 7. This first one is used by indices
	    // 1, 4 and 5, and the second, set for index 2, by indices 2, 3, 6 and 7.
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000011000000000000000000000000000000000000000000000000000"));
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
	    dfm.setIndexedTypeMask((byte) 2, (short) 1, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000000000000"));
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
	    dfm.setIndexedTypeMask((byte) 2, (short) 2, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000000000000"));
	    // Index 3 replaces the unsigned byte setter of index 2 with an unsigned short setter
	    // carrying the same pattern. Index 4 does the same relative to index 1.
	    typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
	    dfm.setIndexedTypeMask((byte) 2, (short) 3, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000011000000000000000000000000000000000000000000000000000"));
	    typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
	    dfm.setIndexedTypeMask((byte) 2, (short) 4, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000011000000000000000000000000000000000000000000000000000"));
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
	    // Indices 5 to 7 set both unsigned hashes. Indices 5 and 6 differ only in their string
	    // pattern, and index 7 swaps the two unsigned patterns of index 6.
	    typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
	    dfm.setIndexedTypeMask((byte) 2, (short) 5, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000000000000"));
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
	    typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
	    dfm.setIndexedTypeMask((byte) 2, (short) 6, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000000000000"));
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
	    typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
	    dfm.setIndexedTypeMask((byte) 2, (short) 7, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    // Indices 8 to 13 all add this same long pattern, which indices 1 to 7 never set.
	    typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000001100000000000000000000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000000000000"));
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    dfm.setIndexedTypeMask((byte) 2, (short) 8, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000001100000000000000000000000000000000000000000000000"));
	    // Index 9 is the only type id 2 entry with this string pattern. Indices 8 and 10 to 13
	    // reuse the string pattern set for index 8.
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000000000011"));
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    dfm.setIndexedTypeMask((byte) 2, (short) 9, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000001100000000000000000000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000000000000"));
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
	    dfm.setIndexedTypeMask((byte) 2, (short) 10, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    // Index 11 is the only type id 2 entry that sets an int hash. Apart from that, it repeats
	    // the byte, long, string and unsigned byte patterns of index 9 while using the shared
	    // string pattern.
	    typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
	    typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000001100000000000000000000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000000000000"));
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    dfm.setIndexedTypeMask((byte) 2, (short) 11, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000001100000000000000000000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000000000000"));
	    typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
	    // Index 12 swaps the unsigned byte and unsigned short patterns of index 10 and leaves its
	    // other fields the same.
	    typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    dfm.setIndexedTypeMask((byte) 2, (short) 12, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000001100000000000000000000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000000000000"));
	    // Index 13 mirrors index 8: it keeps the byte, long and string patterns and moves the
	    // all-set unsigned pattern from the unsigned byte hash to the unsigned short hash.
	    typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    dfm.setIndexedTypeMask((byte) 2, (short) 13, typeMask);
	
	    // define 2 different type.id = 3 mask
	    typeMask = new TypeMask();
	    // Both type id 3 masks set only the int and string hashes and share this int pattern. The
	    // string hash set next is therefore the only field that differs between indices 1 and 2.
	    typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000010000000000000000000000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
	    dfm.setIndexedTypeMask((byte) 3, (short) 1, typeMask);
	    
	    typeMask = new TypeMask();
	    typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000010000000000000000000000000000000000000000000000000"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
	    dfm.setIndexedTypeMask((byte) 3, (short) 2, typeMask);
	    
	    
	    // Returns the container with all 43 street masks. No mask is added after this point, so
	    // callers receive it fully populated.
	    return dfm;
	}

	/**
	 * Here we are building a wrapper for the DataFileMasks object to provide type information for the distribution data files.
	 * @return DataFileMasks object populated with type information.
	 */
	static DataFileMasks buildGeoInfoDataFileMasks() {
		// This container is separate from the one the street builder returns, so the type id 4
		// entries are never in the same object as type ids 0 to 3.
		DataFileMasks dfm = new DataFileMasks();
	    TypeMask typeMask = null;
	    
	    typeMask = new TypeMask();
	    // Index 1 of type id 4 sets only the string hash.
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010001001"));
	    dfm.setIndexedTypeMask((byte) 4, (short) 1, typeMask);
	    
	    typeMask = new TypeMask();
	    // Index 2 sets the byte, long and string hashes. Its byte and long patterns are the same
	    // as those of the single post-info mask built below.
	    typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001101"));
	    dfm.setIndexedTypeMask((byte) 4, (short) 2, typeMask);
	    // Returns two masks, at indices 1 and 2 under type id 4.
	    return dfm;
	}

	/**
	 * Builds the type masks for the post info data files.
	 * @return DataFileMasks object populated with type information.
	 */
	static DataFileMasks buildPostInfoDataFileMasks() {
	    // Builds a container with a single entry, type id 5 at index 1, and each call returns a
	    // new one.
	    DataFileMasks dfm = new DataFileMasks();
	    TypeMask typeMask = null;
	    
	    typeMask = new TypeMask();
	    // The byte and long patterns match geo-info index 2, and only the string pattern differs.
	    // The two masks are told apart by their type id and that string pattern.
	    typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
	    typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
	    dfm.setIndexedTypeMask((byte) 5, (short) 1, typeMask);
	    // The returned container holds exactly one mask.
	    return dfm;
	}
}
