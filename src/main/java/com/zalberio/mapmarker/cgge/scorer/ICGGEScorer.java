package com.zalberio.mapmarker.cgge.scorer;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.ICGGEComponent;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;

/**
 * An <code>ICGGEScorer</code> is a CGGE component that will compare two
 * AddressWord objects to determine a weighted match score.
 */
public interface ICGGEScorer extends ICGGEComponent
{
	/**
	 * Scores the search AddressWords against the expected AddressWords
	 * @param searchwords The input AddressWords
	 * @param expected The AddressWords they are compared to
	 * @param type The FieldType that they should be recorded as, AKA 
	 * thoroughfareName etc.
	 * @param sb The FieldScore that holds the scores obtained so far
	 * @return An updated FieldScore
	 */
	FieldScore scoreAddressWords(AddressWord[] searchwords,AddressWord[] expected, FieldType type, FieldScore sb);
		
	/**
	 * Compare a searchstring to an expected string and weight them according 
	 * to the numeric fields of the strings
	 */
	double scoreNumber(String ssnum, String expnum);
	
	/**
	 * Compare a search int to an expected int and see if they match.
	 * @return double in range 0..1
	 */
	double scoreNumber(int ssnum, int expnum);
	
	double scoreAddressWords(AddressWord searchword, AddressWord expword);

	boolean doWordsMatch(AddressWord searchword, AddressWord expword);
	
	/**
	 * This method will calculate a score of similarity of the two input char 
	 * arrays. It treats them rather like they are phonetic arrays
	 * and scores them accordingly
	 */
	double scoreKeys(char[] searchkeys, char[] expkeys);

	boolean keyEquals(char[] searchkeys, char[] expkeys);

	void addWeights(AddressWord[] searchwords);


	boolean canMatchWords(AddressWord searchword, AddressWord expected);
	
}
