/*
 * Records, for each of twelve value types and for up to three custom datum slots, which indices
 * from 0 to 62 are in use. Each type has one long bitmask, and a short holds one bit for every
 * type whose bitmask is non-zero. Each setter stores a bitmask and keeps the matching bit in that
 * short in step, so the short alone tells write and read which longs appear in the stream and in
 * what fixed order. On the first call to an array getter, getPrimitivesSize or write, the bitmasks
 * are expanded once into sorted index arrays and a total byte width, and these are cached from
 * then on. equals and hashCode compare the stored bitmasks, and toString and
 * convertBinaryStringToHash turn bitmasks into and out of text.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.utils.DataInputUtilities;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This class allows for the storage of TypeMask information.  The TypeMask
 * allows for quick storage of numeric information simply by setting bits.
 * For example, we want to store the information that there were 4 'long' values, with
 * indices of 0, 2, 5, and 12.  The following code would allow for that:
 *<pre><code>
 *     TypeMask stats = new TypeMask();
 *     stats.setLongHash(1 + (1 &lt;&lt; 2) + (1 &lt;&lt; 5) + (1 &lt;&lt; 12));
 *</code></pre>
 *
 */

public class TypeMask {

    /**
     * Bit set of the type constants below whose bitmask is non-zero. It is the header that write
     * puts first, and read uses it to know how many longs follow.
     */
    private short m_typesHash;

    /**
     * Bit n set means index n is in use for that type, with n from 0 to 62; for example the value
     * 5 marks indices 0 and 2.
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
     * One bitmask per custom datum slot 0 to 2, or null until a custom hash is set or read.
     */
    private long [] m_customDatumHash;


    /**
     * Sorted index arrays built from the bitmasks by makeTypeArrays; each stays null while its
     * bitmask is zero.
     */
    private byte[] m_booleans;
    private byte[] m_bytes;
    private byte[] m_chars;
    private byte[] m_doubles;
    private byte[] m_floats;
    private byte[] m_ints;
    private byte[] m_longs;
    private byte[] m_shorts;
    private byte[] m_strings;
    private byte[] m_blobs;
    private byte[] m_unsignedBytes;
    private byte[] m_unsignedShorts;
    /**
     * Per-slot index arrays for the custom datums. The outer array is created only when some
     * custom bitmask is non-zero, and a slot whose bitmask is zero stays null.
     */
    private byte[][] m_customDatums;

    /**
     * Total bytes taken by all primitive indices, with each type counted at its width; strings,
     * blobs and custom datums add nothing.
     */
    private int m_primitivesSize;
   
    /**
     * Set once the index arrays have been built; after that, createTypeArrays does not rebuild
     * them.
     */
    private boolean m_createdTypeArrays;

    /**
     * One bit per type in m_typesHash. The bit values here do not set the stream order, which is
     * fixed by the sequence of checks in write and read.
     */
    private static final short BOOLEAN          = 0x0001;
    private static final short BYTE             = 0x0002;
    private static final short CHAR             = 0x0004;
    private static final short DOUBLE           = 0x0008;
    private static final short FLOAT            = 0x0010;
    private static final short INT              = 0x0020;
    private static final short LONG             = 0x0040;
    private static final short SHORT            = 0x0080;
    private static final short STRING           = 0x0100;
    private static final short BLOB             = 0x0200;
    private static final short UNSIGNED_BYTE    = 0x0400;
    private static final short UNSIGNED_SHORT   = 0x0800;

    /**
     * Header bits for custom datum slots 0, 1 and 2, indexed by the slot number passed to the
     * custom setters.
     */
    private static final short[] CUSTOM_DATUMS = {0x1000, 0x2000, 0x4000};

    // Treat the indices as bits in the long values.
    public static final short MAX_HASH_KEYS     = 63;
    /**
     * Highest valid custom slot index; loops run from 0 up to and including it, which covers all
     * three CUSTOM_DATUMS entries.
     */
    public static final byte MAX_CUSTOM_INDEX   = 2;

    /**
     * Read once when the class loads. When it is true, the index arrays are built under m_lock so
     * that only one thread builds them per instance.
     */
    private static final boolean m_bUseLock = EngineThreadingModel.isThreadsafe();
    private final Object m_lock = new Object();

    /**
     * Starts with no types: every bitmask is zero and no array exists, so write would emit only a
     * zero header short.
     */
    public TypeMask(){
        m_typesHash = 0;
        
        m_boolHash = 0l;
        m_byteHash = 0l;
        m_charHash = 0l;
        m_doubleHash = 0l;
        m_floatHash = 0l;
        m_intHash = 0l;
        m_longHash = 0l;
        m_shortHash = 0l;
        m_stringHash = 0l;
        m_blobHash = 0l;
        m_unsignedByteHash = 0l;
        m_unsignedShortHash = 0l;
        m_customDatumHash = null;

        m_booleans = null;
        m_bytes = null;
        m_chars = null;
        m_doubles = null;
        m_floats = null;
        m_ints = null;
        m_shorts = null;
        m_strings = null;
        m_blobs = null;
        m_unsignedBytes = null;
        m_unsignedShorts = null;
        m_customDatums = null;

        m_primitivesSize = 0;
        m_createdTypeArrays = false;

    }

    private void addHash(short hash)
    {
        // Sets the given type bit in the header; setting a bit that is already set changes
        // nothing.
        m_typesHash |= hash;
    }

    private void removeHash(short hash)
    {
        // Clears only the given bits through the complement; for example, clearing LONG 0x0040
        // from 0x0041 leaves 0x0001.
        m_typesHash &= ~hash;
    }

    private boolean hasHash(short hash)
    {
        // True if any bit of the given mask is set in the header.
        return ((m_typesHash & hash) != 0);
    }

    private short getTypesHash()
    {
        return m_typesHash;
    }

    // Boolean array
    public void setBoolHash(long boolHash)
    {
        // The setters only store the bitmask and do not touch index arrays that are already built,
        // so all bitmasks must be set before the first array getter, write or getPrimitivesSize
        // call.
        m_boolHash = boolHash;

        // A zero bitmask clears the type bit, so the type is then left out of write, read and
        // toString, which keeps the header in agreement with the stored bitmasks.
        if (m_boolHash != 0) {
            addHash(TypeMask.BOOLEAN);
        }
        else {
            removeHash(TypeMask.BOOLEAN);
        }
    }

    public long getBoolHash()
    {
        return m_boolHash;
    }

    /**
     * Builds all index arrays on first use, then returns the sorted boolean indices, or null if
     * the boolean bitmask was zero at build time.
     */
    byte[] getBoolHashArray() {
        createTypeArrays();

        return m_booleans;
    }

    // Byte array
    public void setByteHash(long byteHash)
    {
        m_byteHash = byteHash;

        if (m_byteHash != 0) {
            addHash(TypeMask.BYTE);
        }
        else {
            removeHash(TypeMask.BYTE);
        }
    }

    public long getByteHash()
    {
        return m_byteHash;
    }

    byte[] getByteHashArray() {
        createTypeArrays();
        return m_bytes;
    }

    // Char array
    public void setCharHash(long charHash)
    {
        m_charHash = charHash;

        if (m_charHash != 0) {
            addHash(TypeMask.CHAR);
        }
        else {
            removeHash(TypeMask.CHAR);
        }
    }

    public long getCharHash()
    {
        return m_charHash;
    }

    byte[] getCharHashArray() {
        createTypeArrays();
        return m_chars;
    }

    // Double array
    public void setDoubleHash(long doubleHash)
    {
        m_doubleHash = doubleHash;

        if (m_doubleHash != 0) {
            addHash(TypeMask.DOUBLE);
        }
        else {
            removeHash(TypeMask.DOUBLE);
        }
    }

    public long getDoubleHash()
    {
        return m_doubleHash;
    }

    byte[] getDoubleHashArray() {
        createTypeArrays();
        return m_doubles;
    }

    // Float array
    public void setFloatHash(long floatHash)
    {
        m_floatHash = floatHash;

        if (m_floatHash != 0) {
            addHash(TypeMask.FLOAT);
        }
        else {
            removeHash(TypeMask.FLOAT);
        }
    }

    public long getFloatHash()
    {
        return m_floatHash;
    }

    byte[] getFloatHashArray() {
        createTypeArrays();
        return m_floats;
    }

    // Int array
    public void setIntHash(long intHash)
    {
        m_intHash = intHash;

        if (m_intHash != 0) {
            addHash(TypeMask.INT);
        }
        else {
            removeHash(TypeMask.INT);
        }
    }

    public long getIntHash()
    {
        return m_intHash;
    }

    byte[] getIntHashArray() {
        createTypeArrays();
        return m_ints;
    }

    // Long array
    public void setLongHash(long longHash)
    {
        m_longHash = longHash;

        if (m_longHash != 0) {
            addHash(TypeMask.LONG);
        }
        else {
            removeHash(TypeMask.LONG);
        }
    }

    public long getLongHash()
    {
        return m_longHash;
    }

    byte[] getLongHashArray() {
        createTypeArrays();
        return m_longs;
    }

    // Short array
    public void setShortHash(long shortHash)
    {
        m_shortHash = shortHash;

        if (m_shortHash != 0) {
            addHash(TypeMask.SHORT);
        }
        else {
            removeHash(TypeMask.SHORT);
        }
    }

    public long getShortHash()
    {
        return m_shortHash;
    }

    byte[] getShortHashArray() {
        createTypeArrays();
        return m_shorts;
    }

    // String array
    public void setStringHash(long stringHash)
    {
        m_stringHash = stringHash;

        if (m_stringHash != 0) {
            addHash(TypeMask.STRING);
        }
        else {
            removeHash(TypeMask.STRING);
        }
    }

    public long getStringHash()
    {
        return m_stringHash;
    }

    byte[] getStringHashArray() {
        createTypeArrays();
        return m_strings;
    }

    // Blob array
    public void setBlobHash(long blobHash)
    {
        m_blobHash = blobHash;

        if (m_blobHash != 0) {
            addHash(TypeMask.BLOB);
        }
        else {
            removeHash(TypeMask.BLOB);
        }
    }

    public long getBlobHash()
    {
        return m_blobHash;
    }

    byte[] getBlobHashArray() {
        createTypeArrays();
        return m_blobs;
    }

    // Unsigned byte array
    public void setUnsignedByteHash(long unsignedByteHash)
    {
        m_unsignedByteHash = unsignedByteHash;

        if (m_unsignedByteHash != 0) {
            addHash(TypeMask.UNSIGNED_BYTE);
        }
        else {
            removeHash(TypeMask.UNSIGNED_BYTE);
        }
    }

    public long getUnsignedByteHash()
    {
        return m_unsignedByteHash;
    }

    /**
     * Returns null when the unsigned byte bitmask was zero at the time the arrays were built.
     */
    public byte[] getUnsignedByteHashArray() {
        createTypeArrays();
        return m_unsignedBytes;
    }

    // Unsigned short array
    public void setUnsignedShortHash(long unsignedShortHash)
    {
        m_unsignedShortHash = unsignedShortHash;

        if (m_unsignedShortHash != 0) {
            addHash(TypeMask.UNSIGNED_SHORT);
        }
        else {
            removeHash(TypeMask.UNSIGNED_SHORT);
        }
    }

    public long getUnsignedShortHash()
    {
        return m_unsignedShortHash;
    }

    public byte[] getUnsignedShortHashArray() {
        createTypeArrays();
        return m_unsignedShorts;
    }

    // Custom datums
    /**
     * The client can set custom datum hashes one by one.
     */
    public void setCustomDatumHash(byte customDatumType, long customDatumHash){
        // customDatumType must be 0 to 2. Any other value throws ArrayIndexOutOfBoundsException
        // here, before the header or the array is touched.
        if (customDatumHash != 0) {
            addHash(CUSTOM_DATUMS[customDatumType]);
        } else {
            removeHash(CUSTOM_DATUMS[customDatumType]);
        }

        // The array is created with three zero entries on first use, so slots not yet set read as
        // zero.
        if (m_customDatumHash == null){
            m_customDatumHash = new long[CUSTOM_DATUMS.length];
        }
        m_customDatumHash[customDatumType] = customDatumHash; 
    }

    /** Sets all custom datum hashes at once. The array
     * it gets must have three elements
     * even if only the first one or first two
     * have non-zero hashes.
     */
    public void setCustomDatumsHash(long [] customDatumsHash){
        // Stores the caller's array itself, not a copy; the header bits are derived only at this
        // point, from its first three entries.
        m_customDatumHash = customDatumsHash;
        // Null drops every custom slot by clearing all three custom bits.
        if (m_customDatumHash == null) {
            for (byte i=0; i <= MAX_CUSTOM_INDEX; i++){
                removeHash(CUSTOM_DATUMS[i]);
            }
        } else {
            // Each of slots 0 to 2 gets its bit set or cleared from its value; for example, {0, 7,
            // 0} leaves only 0x2000 set among the custom bits.
            for (byte i=0; i <= MAX_CUSTOM_INDEX; i++){
                if (m_customDatumHash[i] == 0) {
                    removeHash(CUSTOM_DATUMS[i]);
                } else {
                    addHash(CUSTOM_DATUMS[i]);
                }
            }
        }
    }

    /**
     * Returns the stored array itself, or null if no custom hash has been set or read.
     */
    public long[] getCustomDatumHashes()
    {
        return m_customDatumHash;
    }

    /**
     * Returns null when no custom bitmask was non-zero at build time, and a null entry for a slot
     * whose bitmask was zero; customDatumType must be 0 to 2.
     */
    public byte[] getCustomDatumHashArray(byte customDatumType) {
        createTypeArrays();
        if (m_customDatums != null) {
            return m_customDatums[customDatumType];
        } else {
            return null;
        }
    }


    // package protected
    int getPrimitivesSize()
    {
        // The width is computed together with the arrays. For example, a long bitmask with indices
        // 0, 2, 5 and 12 plus an int bitmask with index 3 give 4*8 + 1*4 = 36 bytes.
        createTypeArrays();
        return m_primitivesSize;
    }


    /**
     * Writes the header short, then one 8-byte long per set type bit in the fixed order boolean,
     * byte, char, double, float, int, long, short, string, blob, unsigned byte, unsigned short,
     * custom 0, 1, 2. read expects exactly this order. A header with BOOLEAN and LONG set, for
     * example, gives 2 + 8 + 8 = 18 bytes.
     */
    public void write(DataOutput out) throws IOException
    {
        // Builds the cached index arrays if they do not exist yet; nothing taken from them is
        // written.
        createTypeArrays();
        out.writeShort(m_typesHash);
        if (hasHash(TypeMask.BOOLEAN)){
            out.writeLong(m_boolHash);
        }
        if (hasHash(TypeMask.BYTE)){
            out.writeLong(m_byteHash);
        }
        if (hasHash(TypeMask.CHAR)){
            out.writeLong(m_charHash);
        }
        if (hasHash(TypeMask.DOUBLE)){
            out.writeLong(m_doubleHash);
        }
        if (hasHash(TypeMask.FLOAT)){
            out.writeLong(m_floatHash);
        }
        if (hasHash(TypeMask.INT)){
            out.writeLong(m_intHash);
        }
        if (hasHash(TypeMask.LONG)){
            out.writeLong(m_longHash);
        }
        if (hasHash(TypeMask.SHORT)){
            out.writeLong(m_shortHash);
        }
        if (hasHash(TypeMask.STRING)){
            out.writeLong(m_stringHash);
        }
        if (hasHash(TypeMask.BLOB)){
            out.writeLong(m_blobHash);
        }
        if (hasHash(TypeMask.UNSIGNED_BYTE)){
            out.writeLong(m_unsignedByteHash);
        }
        if (hasHash(TypeMask.UNSIGNED_SHORT)){
            out.writeLong(m_unsignedShortHash);
        }
        // A custom long is written only when the array exists and that slot's bit is set, so a
        // zero slot adds no bytes.
        if (m_customDatumHash != null){
            for (byte i=0; i<=MAX_CUSTOM_INDEX; i++){
                if (hasHash(CUSTOM_DATUMS[i])){
                    out.writeLong(m_customDatumHash[i]);
                }
            }
        }

    }

    /**
     * Reads what write produced: first the header short, then one block holding one long per set
     * bit, decoded in the same order that write uses.
     */
    public void read(DataInput in) throws IOException
    {
        m_typesHash = in.readShort();

        boolean bHasBooleanHash = hasHash(TypeMask.BOOLEAN);
        boolean bHasByteHash = hasHash(TypeMask.BYTE);
        boolean bHasCharHash = hasHash(TypeMask.CHAR);
        boolean bHasDoubleHash = hasHash(TypeMask.DOUBLE);
        boolean bHasFloatHash = hasHash(TypeMask.FLOAT);
        boolean bHasIntHash = hasHash(TypeMask.INT);
        boolean bHasLongHash = hasHash(TypeMask.LONG);
        boolean bHasShortHash = hasHash(TypeMask.SHORT);
        boolean bHasStringHash = hasHash(TypeMask.STRING);
        boolean bHasBlobHash = hasHash(TypeMask.BLOB);
        boolean bHasUnsignedByteHash = hasHash(TypeMask.UNSIGNED_BYTE);        
        boolean bHasUnsignedShortHash = hasHash(TypeMask.UNSIGNED_SHORT);

        // customHashes stays null unless some custom bit is set; customCount is the number of
        // custom bits set, from 0 to 3.
        boolean[] customHashes = null;
        int customCount = 0;
        for (byte i=0; i<=MAX_CUSTOM_INDEX; i++) {
            if (hasHash(CUSTOM_DATUMS[i])) {
                if (customHashes == null) {
                    customHashes = new boolean[CUSTOM_DATUMS.length];
                }
                customHashes[i] = true; //mark it as true
                customCount++;
            }
        }       

        // Number of longs that follow the header, equal to the count of set bits among the fifteen
        // type and custom bits; for example, BOOLEAN, LONG and custom slot 1 give 3.
        int longsToRead =
                (bHasBooleanHash ?     1 : 0) +
                (bHasByteHash ?        1 : 0) +
                (bHasCharHash ?        1 : 0) +
                (bHasDoubleHash ?      1 : 0) +
                (bHasFloatHash ?       1 : 0) +
                (bHasIntHash ?         1 : 0) +
                (bHasLongHash ?        1 : 0) +
                (bHasShortHash ?       1 : 0) +
                (bHasStringHash ?      1 : 0) +
                (bHasBlobHash ?        1 : 0) +
                (bHasUnsignedByteHash  ? 1 : 0) +
                (bHasUnsignedShortHash ? 1 : 0) +
                (customCount);
        // With no type bits set, nothing follows the header and nothing more is read.
        if (longsToRead > 0){

            // Each long takes 8 bytes, so 3 longs mean one 24-byte read.
            int lenToRead = longsToRead * 8;

            
            byte[] tmpBlock = DataInputUtilities.readByteArray(in, lenToRead);

            // Running offset into the block. Each present hash takes the next 8 bytes, so the
            // checks below must stay in the same order as write.
            int byteIndex = 0;

            if (bHasBooleanHash) {
                m_boolHash = DataInputUtilities.getLongFromByteArray(byteIndex, tmpBlock);
                byteIndex += 8;
            }
            if (bHasByteHash) {
                m_byteHash = DataInputUtilities.getLongFromByteArray(byteIndex, tmpBlock);
                byteIndex += 8;
            }
            if (bHasCharHash){
                m_charHash = DataInputUtilities.getLongFromByteArray(byteIndex, tmpBlock);
                byteIndex += 8;
            }
            if (bHasDoubleHash){
                m_doubleHash = DataInputUtilities.getLongFromByteArray(byteIndex, tmpBlock);
                byteIndex += 8;
            }
            if (bHasFloatHash){
                m_floatHash = DataInputUtilities.getLongFromByteArray(byteIndex, tmpBlock);
                byteIndex += 8;
            }
            if (bHasIntHash){
                m_intHash = DataInputUtilities.getLongFromByteArray(byteIndex, tmpBlock);
                byteIndex += 8;
            }
            if (bHasLongHash){
                m_longHash = DataInputUtilities.getLongFromByteArray(byteIndex, tmpBlock);
                byteIndex += 8;
            }
            if (bHasShortHash){
                m_shortHash = DataInputUtilities.getLongFromByteArray(byteIndex, tmpBlock);
                byteIndex += 8;
            }
            if (bHasStringHash){
                m_stringHash = DataInputUtilities.getLongFromByteArray(byteIndex, tmpBlock);
                byteIndex += 8;
            }
            if (bHasBlobHash){
                m_blobHash = DataInputUtilities.getLongFromByteArray(byteIndex, tmpBlock);
                byteIndex += 8;
            }
            if (bHasUnsignedByteHash){
                m_unsignedByteHash = DataInputUtilities.getLongFromByteArray(byteIndex, tmpBlock);
                byteIndex += 8;
            }
            if (bHasUnsignedShortHash){
                m_unsignedShortHash = DataInputUtilities.getLongFromByteArray(byteIndex, tmpBlock);
                byteIndex += 8;
            }
            // customHashes is non-null here, because customCount > 0 means at least one slot
            // marked it.
            if (customCount > 0){
                for (byte i=0; i<=MAX_CUSTOM_INDEX; i++){
                    if (customHashes[i]) {
                        // The array is allocated only when a custom bit is present, and slots
                        // absent from the stream stay zero.
                        if (m_customDatumHash == null){
                            m_customDatumHash = new long[CUSTOM_DATUMS.length];
                        }                        
                        m_customDatumHash[i] = DataInputUtilities.getLongFromByteArray(byteIndex, tmpBlock);
                        byteIndex += 8;
                    }
                }
            }
        }
    }

    /**
     * Builds the index arrays at most once per instance. With locking on, the flag is checked and
     * set inside the lock, so two threads cannot both build.
     */
    private void createTypeArrays() {
        
         if (m_bUseLock) {
            synchronized (m_lock) {
                if (!m_createdTypeArrays) {
                    makeTypeArrays();
                    m_createdTypeArrays = true;
                }
            }
        } else {
            if (!m_createdTypeArrays) {
                makeTypeArrays();
                m_createdTypeArrays = true;
            }
        }
    }

    /**
     * Turns each non-zero bitmask into its sorted index array and sums the byte widths of the
     * primitive types: 1 for booleans, bytes and unsigned bytes; 2 for chars, shorts and unsigned
     * shorts; 4 for floats and ints; 8 for doubles and longs.
     */
    private void makeTypeArrays(){

        // Reset before summing, since the total is built only from the additions below.
        m_primitivesSize = 0;

        if (m_boolHash != 0) {
            m_booleans = HashKeyFactory.get(m_boolHash);
            m_primitivesSize += m_booleans.length;
        }
        if (m_byteHash != 0){
            m_bytes = HashKeyFactory.get(m_byteHash);
            m_primitivesSize += m_bytes.length;
        }
        if (m_charHash != 0){
            m_chars = HashKeyFactory.get(m_charHash);
            m_primitivesSize += (m_chars.length * 2);
        }
        if (m_doubleHash != 0){
            m_doubles = HashKeyFactory.get(m_doubleHash);
            m_primitivesSize += (m_doubles.length * 8);
        }
        if (m_floatHash != 0){
            m_floats = HashKeyFactory.get(m_floatHash);
            m_primitivesSize += (m_floats.length * 4);
        }
        if (m_intHash != 0) {
            m_ints = HashKeyFactory.get(m_intHash);
            m_primitivesSize += (m_ints.length * 4);
        }
        if (m_longHash != 0){
            m_longs = HashKeyFactory.get(m_longHash);
            m_primitivesSize += (m_longs.length * 8);
        }
        if (m_shortHash != 0){
            m_shorts = HashKeyFactory.get(m_shortHash);
            m_primitivesSize += (m_shorts.length * 2);
        }
        // Strings and blobs get index arrays but add no width to m_primitivesSize.
        if (m_stringHash != 0) {
            m_strings = HashKeyFactory.get(m_stringHash);
        }
        if (m_blobHash != 0){
            m_blobs = HashKeyFactory.get(m_blobHash);
        }
        if (m_unsignedByteHash != 0){
            m_unsignedBytes = HashKeyFactory.get(m_unsignedByteHash);
            m_primitivesSize += m_unsignedBytes.length;
        }
        if (m_unsignedShortHash != 0) {
            m_unsignedShorts = HashKeyFactory.get(m_unsignedShortHash);
            m_primitivesSize += (2 * m_unsignedShorts.length);
        }
        // Custom slots get index arrays only; the outer array is created when the first non-zero
        // slot is found.
        if (m_customDatumHash != null){
            for (byte i=0; i <= MAX_CUSTOM_INDEX; i++){
                if (m_customDatumHash[i] != 0) {
                    if (m_customDatums == null){
                        m_customDatums = new byte[CUSTOM_DATUMS.length][];
                    }
                    m_customDatums[i] = HashKeyFactory.get(m_customDatumHash[i]);
                }
            }
        }
    }

    /**
     * Renders a bitmask as 63 binary digits with index 0 rightmost, then a colon and the set
     * indices in ascending order; for example, 5 gives 60 zeros followed by 101, then ': 0, 2'.
     */
    private String maskToString(long typeMask)
    {
        StringBuffer maskBuffer = new StringBuffer();
        StringBuffer bitMask = new StringBuffer();
        long i;
        long bitValue;
        boolean hadKey = false;

        // Only bits 0 to 62 are shown; bit 63 is never examined.
        for (i=0; i < TypeMask.MAX_HASH_KEYS; i++) {
            bitValue = (long)0x1 << i;
            if ((typeMask & bitValue) != 0) {
                bitMask.insert(0, "1");
                if (hadKey) {
                    maskBuffer.append(", " + i);
                }
                else {
                    maskBuffer.append(i);
                    hadKey = true;
                }
            }
            else {
                bitMask.insert(0, "0");
            }
        }

        return bitMask.toString() + ": " + maskBuffer.toString();
    }

    /**
     * This takes a binary string representation of the
     * long bit hash for a primitive type, and converts
     * it to a long hash.  The binary string length must
     * be exactly TypeMask.MAX_HASH_KEYS long.  That means
     * the string length must be 63.
     */
    public static long convertBinaryStringToHash(String binaryString)
    {
        // A null string, or one that is not exactly 63 characters long, prints an error to
        // standard error and returns 0, the same value an all-zero string gives.
        if (binaryString == null || binaryString.length() != TypeMask.MAX_HASH_KEYS) {
            System.err.println("ERROR: String passed to TypeMask.convertBinaryStringToHash must be " + TypeMask.MAX_HASH_KEYS + " characters long.");
            return 0;
        }

        StringBuffer temp = new StringBuffer(binaryString);
        long hash = 0;
        long i;
        char digit;

        // Character 62 - i holds bit i, so the last character is index 0, the reverse of
        // maskToString's layout; for example, a string ending in 101 with zeros before it gives 5.
        for (i=0; i < TypeMask.MAX_HASH_KEYS; i++) {
            digit = temp.charAt((int)((TypeMask.MAX_HASH_KEYS - i) - 1));

            // Only '1' sets a bit; any other character counts as 0.
            if (digit == '1') {
                hash += ((long)0x1 << i);
            }
        }

        return hash;
    }


    /**
     * Lists each present type with maskToString of its bitmask, in the same order as write. Types
     * whose bit is clear are omitted, so a new instance prints just 'Types:'.
     */
    public String toString()
    {

        StringBuffer maskBuffer = new StringBuffer();

        maskBuffer.append("Types:");
        if (hasHash(TypeMask.BOOLEAN)) {
            maskBuffer.append(" BOOLEANS: ");
            maskBuffer.append(maskToString(m_boolHash));
        }
        if (hasHash(TypeMask.BYTE)) {
            maskBuffer.append(" BYTES: ");
            maskBuffer.append(maskToString(m_byteHash));
        }
        if (hasHash(TypeMask.CHAR)) {
            maskBuffer.append(" CHARS: ");
            maskBuffer.append(maskToString(m_charHash));
        }
        if (hasHash(TypeMask.DOUBLE)) {
            maskBuffer.append(" DOUBLES: ");
            maskBuffer.append(maskToString(m_doubleHash));
        }
        if (hasHash(TypeMask.FLOAT)) {
            maskBuffer.append(" FLOATS: ");
            maskBuffer.append(maskToString(m_floatHash));
        }
        if (hasHash(TypeMask.INT)) {
            maskBuffer.append(" INTS: ");
            maskBuffer.append(maskToString(m_intHash));
        }
        if (hasHash(TypeMask.LONG)) {
            maskBuffer.append(" LONGS: ");
            maskBuffer.append(maskToString(m_longHash));
        }
        if (hasHash(TypeMask.SHORT)) {
            maskBuffer.append(" SHORTS: ");
            maskBuffer.append(maskToString(m_shortHash));
        }
        if (hasHash(TypeMask.STRING)) {
            maskBuffer.append(" STRINGS: ");
            maskBuffer.append(maskToString(m_stringHash));
        }
        if (hasHash(TypeMask.BLOB)) {
            maskBuffer.append(" BLOBS: ");
            maskBuffer.append(maskToString(m_blobHash));
        }
        if (hasHash(TypeMask.UNSIGNED_BYTE)){
            maskBuffer.append(" UNSIGNED-BYTES: ");
            maskBuffer.append(maskToString(m_unsignedByteHash));
        }
        if (hasHash(TypeMask.UNSIGNED_SHORT)){
            maskBuffer.append(" UNSIGNED-SHORTS: ");
            maskBuffer.append(maskToString(m_unsignedShortHash));
        }
            // Custom slots print only when their bit is set. The custom setters and read create
            // the array whenever they set a custom bit, so it exists when one is found here.
            for (byte i=0; i<=MAX_CUSTOM_INDEX; i++){
            if (hasHash(CUSTOM_DATUMS[i])){
                maskBuffer.append(" CUSTOM DATUM " + i +": ");
                maskBuffer.append(maskToString(m_customDatumHash[i]));
            }
        }
        return maskBuffer.toString();
    }

    /**
     * Any object that is not a TypeMask, including null, is unequal; otherwise the typed overload
     * compares field by field.
     */
    public boolean equals(Object that){
        if (!(that instanceof TypeMask)) {
            return false;
        }
        return this.equals((TypeMask)that);
    }

    /**
     * Compares the header and every bitmask but not the cached index arrays, so masks with equal
     * bitmasks are equal whether or not their arrays have been built.
     */
    public boolean equals(TypeMask that){

                                
        if (getTypesHash() != that.getTypesHash())
        {
            return false;
        }

        if (getBoolHash() != that.getBoolHash()) {
            return false;
        }

        if (getByteHash() != that.getByteHash()) {
            return false;
        }

        if (getCharHash() != that.getCharHash()) {
            return false;
        }

        if (getDoubleHash() != that.getDoubleHash()) {
            return false;
        }

        if (getFloatHash() != that.getFloatHash()) {
            return false;
        }

        if (getIntHash() != that.getIntHash()) {
            return false;
        }

        if (getLongHash() != that.getLongHash()) {
            return false;
        }

        if (getShortHash() != that.getShortHash()) {
            return false;
        }

        if (getStringHash() != that.getStringHash()) {
            return false;
        }

        if (getBlobHash() != that.getBlobHash()) {
            return false;
        }

        if (getUnsignedByteHash() != that.getUnsignedByteHash()) {
            return false;
        }

        if (getUnsignedShortHash() != that.getUnsignedShortHash()) {
            return false;
        }

        // Unequal when only one side has a custom array; when both do, only slots 0 to 2 are
        // compared.
        if ((m_customDatumHash == null) && (that.m_customDatumHash != null) || 
            (m_customDatumHash != null) && (that.m_customDatumHash == null)){
            return false;
        } else if (m_customDatumHash != null){
            for (byte i=0; i<=MAX_CUSTOM_INDEX; i++){
                if (m_customDatumHash[i] != that.m_customDatumHash[i]){
                    return false;
                }
            }
        }


        return true;
    }

    /**
     * Uses only the header short. Equal masks always have the same header, so this agrees with
     * equals.
     */
    public int hashCode(){
        return m_typesHash;
    }


    /**
     * Counts each non-zero bitmask, checking every entry of the custom array rather than only the
     * first three; the order of the checks does not matter because only the total is returned.
     */
    byte getNumberOfTypes(){
        byte numberOfTypes = 0;

        if (m_blobHash != 0){
            numberOfTypes++;
        }
        if (m_boolHash != 0){
            numberOfTypes++;
        }
        if (m_byteHash != 0){
            numberOfTypes++;
        }
        if (m_charHash != 0){
            numberOfTypes++;
        }
        if (m_customDatumHash != null){
            for (byte i=0; i<m_customDatumHash.length; i++){
                if (m_customDatumHash[i] != 0) {
                    numberOfTypes++;
                }
            }
        }
        if (m_doubleHash != 0){
            numberOfTypes++;
        }
        if (m_floatHash != 0){
            numberOfTypes++;
        }
        if (m_intHash != 0){
            numberOfTypes++;
        }
        if (m_longHash != 0){
            numberOfTypes++;
        }
        if (m_shortHash != 0){
            numberOfTypes++;
        }
        if (m_stringHash != 0){
            numberOfTypes++;
        }
        if (m_unsignedByteHash != 0){
            numberOfTypes++;
        }
        if (m_unsignedShortHash != 0){
            numberOfTypes++;
        }

        return numberOfTypes;
    }

    /**
     * Turns a bitmask into the ascending list of its set bit indices, stored one per byte.
     */
    private static class HashKeyFactory {
        private static final long[] HASH_KEYS;

        static {
            // HASH_KEYS[n] is the single-bit value 1 << n, for n from 0 to 62.
            HASH_KEYS = new long[TypeMask.MAX_HASH_KEYS];

            for (int n = 0; n < TypeMask.MAX_HASH_KEYS; n++) {
                HASH_KEYS[n] = (0x1l << n);
            }
        }

        private static byte[] get(long hashValue) {
            final byte[] bytes = new byte[TypeMask.MAX_HASH_KEYS];

            int count = 0;
            // For a non-negative value, once HASH_KEYS[n] exceeds it no higher bit can be set, so
            // the scan stops early; for example, 0x1025 finds 0, 2, 5 and 12 and stops at index
            // 13.
            for (int n = 0; (n < TypeMask.MAX_HASH_KEYS) && ((HASH_KEYS[n] <= hashValue)); n++) {
                if ((hashValue & HASH_KEYS[n]) != 0) {
                    bytes[count] = (byte) n;
                    count++;
                }
            }

            // Trims the 63-byte scratch array to the number of indices found, so the result's
            // length equals the count of set bits; a value with none gives an empty array.
            final byte[] newbytes = new byte[count];
            System.arraycopy(bytes, 0, newbytes, 0, count);

            return newbytes;
        }
    }
}
