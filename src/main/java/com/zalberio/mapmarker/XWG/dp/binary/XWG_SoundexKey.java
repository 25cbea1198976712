package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This class extends MiSoundexKey and implements the MapMarkerIndexKey
 * interface.  The class is primarily a veneer over the 
 * MiSoundexKey that adds a key type (soundex or string).
 * The key type is written before the MiSoundexKey data and
 * is compared before it.
 */
public class XWG_SoundexKey extends MiSoundexKey
	implements MapMarkerIndexKey {
	
	public static final byte KEY_TYPE_SOUNDEX = 0;
	public static final byte KEY_TYPE_STRING = 1;
	
	/**
	 * Defaults to soundex, so the no-argument constructor yields a soundex-type key.
	 */
	private byte m_keyType = KEY_TYPE_SOUNDEX;	
	
	/**
	 * Constructor
	 */
	public XWG_SoundexKey(byte keyType) {
		super();
		m_keyType = keyType;
	}
	
	/**
	 * Constructor
	 */
	public XWG_SoundexKey() {
		super();
	}
		
	/**
	 * Accessor function for key type
	 * @param type The type for the key.
	 */
	public void setKeyType(byte type) {
		m_keyType = type;
	}
	
	/**
	 * Function to return the type associated with this key
	 * @return The key type
	 */
	public byte getKeyType() {
		return m_keyType;
	}
		
	/**
	 * Reading is not supported for this key.
	 * @param in DataInput object
	 * @throws IllegalStateException always
	 */      
	public void read(DataInput in) throws IOException {
		throw new IllegalStateException("Should never read as a xwgSoundexKey");
	}  
		
	/**
	 * Write the xwgSoundexKey to the specified output 
	 * @param out - The data output to which output is pointed
	 * @exception IOException - If a problem is encountered writing 
	 * the key to the output.
	 */
	public void write(DataOutput out) throws IOException {
	  // The type byte goes first so readers of the multi-level index see it before the soundex
	  // data; changing this order changes the file layout.
	  out.writeByte(m_keyType);
	  super.write(out);	  
	}

	/**
	 * Compare two Soundex keys for equality by key type and then
	 * by the super's equals method.
	 * @param o the soundexKey to be compared.
	 * @return true if both keys are equal.
	 * @throws ClassCastException if the specified object is not
	 * an XWG_SoundexKey.
	 */
	public boolean equals(Object o) {
		// The cast throws ClassCastException for any other type, and for null a
		// NullPointerException, rather than returning false.
		if(m_keyType != (((XWG_SoundexKey)o).m_keyType))	
			return false;
				
		// Call the super's equals method
		return super.equals(o);			
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		int result = super.hashCode();
	    // Mixes in the key type so equal soundex data of different types usually hashes apart,
	    // matching equals.
	    result = 31 * result + m_keyType;
	    return result;
	}
	
	/**
	 * Compares this object to the specified object. 
	 * @param o the object to compare this instance with.
	 * @return a negative integer, zero, or a positive integer as this 
	 * object is less than, equal to, or greater than the specified object.
	 * @throws ClassCastException if the specified object's type prevents it 
	 * from being compared to this object.
	 */
	public int compareTo(Object o) {		
		// Both types are small bytes, so the subtraction cannot overflow; soundex keys (0) sort
		// before string keys (1).
		int diff = (int)m_keyType - (int)((XWG_SoundexKey)o).m_keyType;
		// Keys of the same type fall back to the soundex ordering.
		if(diff == 0)
			return super.compareTo(o);
		else
			return diff;
	}
	
	public String toString() {
		// Call the super's toString method
		String str = super.toString();

		// Add on the type
		return str + " Type: "+m_keyType;
	}
}
