package com.zalberio.mapmarker.cgge.address;

/**
 * Holds the PostCode information.<br>
 * The class has the post code words (i.e first 
 * and second fields of the post code) ( mainly used internally ).<br> 
 * This class retains an array of positions in the input address ( mainly used internallly ). <br>
 * And provides the Postcode as a string.     
 *
 */
public class PostCode {
	
	private int[] m_positionInInputAdd; 
	private AddressWord[] m_words;
	
	public PostCode() {
		super();
	}
	
	public PostCode( AddressWord[] words, int[] pos) {
		m_words = words;
		m_positionInInputAdd = pos;
	}
	
	public void setWords( AddressWord[] words) {
		m_words = words;
	}
	
	public AddressWord[] getWords() {
		return m_words;
	}
	
	public int[] getPositionInInputStreet() {
		return m_positionInInputAdd;
	}

	public void setPositionInInputStreet(int[] pos) {
		m_positionInInputAdd = pos;
	}
	
	/**
	 * Words joined by single spaces with no trailing space, for example two words "AB1" and "2CD"
	 * give "AB1 2CD". Returns an empty string when no words are set. A null element in the array
	 * throws NullPointerException.
	 */
	public String toString() {
        if ( m_words != null ) {
        	StringBuilder  builder = new StringBuilder() ;
	        for( int i = 0; i < m_words.length; i++ ) {
	            builder.append( m_words[i].getWord());
	            if (i < m_words.length-1)  builder.append( ' ' );
	        }
	        return builder.toString();
        }
		return "";
	}

}
