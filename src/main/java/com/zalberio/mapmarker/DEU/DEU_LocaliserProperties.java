/*
 * Reads DEU localiser settings from a properties resource that is loaded once when the class
 * initialises. Static getters parse numbers from it or split a comma list, and they only read the
 * shared Properties object.
 */
package com.zalberio.mapmarker.DEU;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

// This class contains properties associated with the DEU localiser
public class DEU_LocaliserProperties{

	/**
	 * Property key for the number of HNRS codes.
	 */
	private static final String DEU_LOCALISER_NUMBER_HNRS_CODES = "NUMBER_HNRS_CODES";
	private static final String DEU_LOCALISER_POSTCODE_LENGTH = "POSTCODE_LENGTH";
	private static final String DEU_LOCALISER_POSTCODE_COUNTRY_PREFIXES = "POSTCODE_COUNTRY_PREFIXES";
	/**
	 * The properties object loaded from DEU_LocaliserProperties.properties.
	 */
	private static Properties properties = null;


	// Initialise the class and load the properties from file
	static{
		// The resource name is relative, so it is looked up in this class's package. A missing
		// file gives a null stream, load then fails, and the RuntimeException turns class
		// initialisation into an error.
		try{
			 properties = new Properties();
			 properties.load(DEU_LocaliserProperties.class.getResourceAsStream("DEU_LocaliserProperties.properties"));
		}catch (Throwable e){
			throw new RuntimeException("Unable to load DEU_LocaliserProperties.properties");
		}
	}

	public static int getNumberHNRSCodes(){
		String numberCodes = properties.getProperty(DEU_LOCALISER_NUMBER_HNRS_CODES);
		// A missing key or a non-numeric value makes parseInt throw, so 0 is returned after the
		// stack trace is printed.
		int result = 0;
		try{
			result = Integer.parseInt(numberCodes);
		}catch (NumberFormatException x){
			System.err.println("DEU_LOCALISER_NUMBER_HNRS_CODES is not a valid number in DEU_LocaliserProperties.properties");
			x.printStackTrace();
		}
		return result;
	}	
	public static int getPostCodeLength(){
		String postCodeLength = properties.getProperty(DEU_LOCALISER_POSTCODE_LENGTH);
		int result = 0;
		try{
			result = Integer.parseInt(postCodeLength);
		}catch (NumberFormatException x){
			System.err.println("DEU_LOCALISER_POSTCODE_LENGTH is not a valid number in DEU_LocaliserProperties.properties");
			x.printStackTrace();
		}
		return result;
	}

	public static String[] getPostCodePrefixes(){
		String prefixString = properties.getProperty(DEU_LOCALISER_POSTCODE_COUNTRY_PREFIXES);
		if(prefixString == null){
			return null;
		}
		Vector prefixList = new Vector();
		// StringTokenizer skips empty tokens and keeps spaces, so "A,,B" yields {"A","B"}; an
		// absent key yields null, not an empty array.
		StringTokenizer tokens = new StringTokenizer(prefixString, ",");
		while (tokens.hasMoreTokens()){
			prefixList.add(tokens.nextToken());
		}
		String[] prefixes = new String[prefixList.size()];
		prefixList.copyInto(prefixes);
		return prefixes;
	}
}
