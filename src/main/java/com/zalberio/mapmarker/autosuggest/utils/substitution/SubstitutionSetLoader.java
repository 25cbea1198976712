package com.zalberio.mapmarker.autosuggest.utils.substitution;

import com.zalberio.mapmarker.autosuggest.utils.AutoSuggestLog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Properties;
import java.util.StringTokenizer;

public class SubstitutionSetLoader 
{
	public static final String PRETYPE_FILENAME = "preTypes.properties";
	public static final String POSTTYPE_FILENAME = "postTypes.properties";
	public static final String ATTACHED_TYPE_FILENAME = "attachedTypes.properties";
	public static final String DIRECTIONALS_FILENAME = "directionals.properties";
	public static final String ORDINALS_FILENAME = "ordinals.properties";
	public static final String NUMBER_WORDS_FILENAME = "numberWords.properties";
	public static final String ABBREVIATIONS_FILENAME = "abbreviations.properties";
	public static final String NON_SIGNIFICANT_WORDS_FILENAME = "commonWords.properties";
	public static final String SECONDARY_WORDS_FILENAME = "secondaryWords.properties";
	public static final String PREFIXES_FILENAME = "prefixes.properties";
	public static final String SUFFIXES_FILENAME = "suffixes.properties";
	public static final String GEOGRAPHIC_FILENAME = "geographicAbbrevs.properties";
	public static final String MULTIWORD_ABBREVIATIONS_FILENAME = "multiWordAbbreviations.properties";
	
	protected SubstitutionSet substitutionSet;
		
	public SubstitutionSetLoader()
	{
		substitutionSet = new SubstitutionSet();
	}
	
	public SubstitutionSet getSubstitutionSet()
	{
		return substitutionSet;
	}
	
	/**
	 * Loads the sets found at the path location
	 * @param path containing all set of data
	 * @param prefix corresponding to the set you want to import
	 * @param setsToImport the sets you want to import
	 * @throws IOException if a file cannot be read or no substitutions were loaded
	 */
	public void importSubstitutionSet(String path, String prefix, int setsToImport) throws IOException
	{
		// load the pre-types map
		if( (setsToImport & SubstitutionSetManager.PRE_THOROUGHFARE_TYPES) > 0)
		{
			importMap(path, prefix + "_" + PRETYPE_FILENAME, substitutionSet.preTypeMap);
		}
		
		if( (setsToImport & SubstitutionSetManager.POST_THOROUGHFARE_TYPES) > 0)
		{
			importMap(path, prefix + "_" + POSTTYPE_FILENAME, substitutionSet.postTypeMap);
		}
		
		if( (setsToImport & SubstitutionSetManager.ATTACHED_THOROUGHFARE_TYPES) > 0)
		{
			importMap(path, prefix + "_" + ATTACHED_TYPE_FILENAME, substitutionSet.attachedTypeMap);
		}
	
		// load the directionals map
		if( (setsToImport & SubstitutionSetManager.DIRECTIONALS) > 0)
		{
			importMap(path, prefix + "_" + DIRECTIONALS_FILENAME, substitutionSet.directionalMap);
		}
		
		// load the ordinals map
		if( (setsToImport & SubstitutionSetManager.ORDINAL_WORDS) > 0)
		{
			importMap(path, prefix + "_" + ORDINALS_FILENAME, substitutionSet.ordinalMap);
		}
		
		// load the number words map
		if( (setsToImport & SubstitutionSetManager.NUMBER_WORDS) > 0)
		{
			importMap(path, prefix + "_" + NUMBER_WORDS_FILENAME, substitutionSet.numberMap);
		}
		
		// load the abbreviations map
		if( (setsToImport & SubstitutionSetManager.ALTERNATE_STRINGS) > 0)
		{
			importMap(path, prefix + "_" + ABBREVIATIONS_FILENAME, substitutionSet.abbrevMap);
		}
		
		// load the multi-word alternates map
		if( (setsToImport & SubstitutionSetManager.MULTIWORD_ALTERNATE_STRINGS) > 0)
		{
			importMap(path, prefix + "_" + MULTIWORD_ABBREVIATIONS_FILENAME, substitutionSet.multiWordAbbrevMap);
		}
		
		// load the prefix map
		if( (setsToImport & SubstitutionSetManager.OPTIONAL_PREFIXES) > 0)
		{
			importMap(path, prefix + "_" + PREFIXES_FILENAME, substitutionSet.prefixMap);
		}
		
		// load the suffix map
		if( (setsToImport & SubstitutionSetManager.OPTIONAL_SUFFIXES) > 0)
		{
			importMap(path, prefix + "_" + SUFFIXES_FILENAME, substitutionSet.suffixMap);
		}
		
		// load the names of general geographic areas
		if( (setsToImport & SubstitutionSetManager.GEOGRAPHIC_AREA_ABBREVIATIONS) > 0)
		{
			importMap(path, prefix + "_" + GEOGRAPHIC_FILENAME, substitutionSet.geoMap);
		}
		
		// load the common words
		if( (setsToImport & SubstitutionSetManager.NON_SIGNIFICANT_WORDS) > 0)
		{
			importSet(path, prefix + "_" + NON_SIGNIFICANT_WORDS_FILENAME, substitutionSet.commonWords);			
		}
		
		// load the secondary common words
		if((setsToImport & SubstitutionSetManager.SECONDARY_COMMON_WORDS) > 0)
		{
			importSet(path, prefix + "_" + SECONDARY_WORDS_FILENAME, substitutionSet.secondaryCommonWords);
		}
		
		// make sure the maps have been filled
		if(substitutionSet.isEmpty())
		{
			AutoSuggestLog.getLog().error("SubstitutionSetLoader no substitutions were found");
			throw new IOException("Unable to load substitution sets");			
		}
		
	}
	
	/**
	 * Note: this method presumes UTF-8 encoding
	 * @param path the directory of the substitution files
	 * @param substitutionFilename the name of the file to load
	 * @param map the map to fill
	 * @throws IOException if the file cannot be read
	 */
	@SuppressWarnings("rawtypes")
	protected void importMap(String path, String substitutionFilename, SubstitutionMap map) throws IOException
	{
		String fullFile = appendToPath(path, substitutionFilename);
		
		BufferedReader in = null;
		
		try 
		{		
			in = prepareReader(fullFile);	
			if(in == null)
				return;
			
			
			// Passing null fills a local map that is then discarded, so entries load only into a
			// non-null map from the SubstitutionSet.
			if(map == null)
				map = new SubstitutionMap();
			
			Properties properties = new Properties();
			
			properties.load(in);
					
			
			for(Object key : properties.keySet())
			{	
				String keyStr = (String)key;
				
				String value = (String)properties.get(key);
				
				// if there is no value, just fill with the keyStr
				if(value == null || value.length() == 0)
				{
					map.add(keyStr, keyStr);	
				}
				else
				{
				
					// A comma-separated value adds one entry per token under the same key, e.g.
					// "Drv=Drive,Dr" adds (Drv,Drive) and (Drv,Dr). Empty tokens from ",," are
					// skipped by StringTokenizer.
					StringTokenizer st = new StringTokenizer(value, ",");
					
					while(st.hasMoreTokens())
					{
						map.add(keyStr, st.nextToken());
					}
				}				
			}
			
		} 
		catch (IOException ioe) 
		{
			// Wraps the read failure so the message names the file; the finally block still closes
			// the reader.
			throw new IOException("Problem loading substituion property file: " + fullFile, ioe);
		}
		finally 
		{
			if(in != null)
				in.close(); 
		}
	}
	
	/**
	 * Note: this method presumes UTF-8 encoding
	 * @param path the directory of the substitution files
	 * @param substitutionFilename the name of the file to load
	 * @param set the set to fill
	 * @throws IOException if the file cannot be read
	 */	
	protected void importSet(String path, String substitutionFilename, HashSet<String> set) throws IOException
	{
		String fullFile = appendToPath(path, substitutionFilename);
		
		BufferedReader in = null;
		
		try 
		{	
			in = prepareReader(fullFile);	
			if(in == null)
				return;
			
			// As in importMap, a null set is replaced by a local one and the loaded words are
			// lost.
			if(set == null)
				set = new HashSet<String>();
			
			Properties properties = new Properties();
			
			properties.load(in);
			
			// Only keys are used; any values in a set file are ignored.
			for(String key : properties.stringPropertyNames())
			{
				set.add(key);
			}			
			
		} 
		catch (IOException ioe) 
		{
			throw  new IOException("Problem loading substituion property file: " + fullFile, ioe);
		} 
		finally 
		{
			if(in != null)
				in.close();						
		}
	}
	
	
	private BufferedReader prepareReader(String fullFile) throws IOException
	{		
		// The file is looked up as a class-path resource relative to this class's package unless
		// the path starts with '/'; a plain file-system path only works if it is also on the class
		// path.
		InputStream is = getClass().getResourceAsStream(fullFile);
		
		// A missing file is not an error: the caller skips that set, and only an entirely empty
		// SubstitutionSet makes importSubstitutionSet fail.
		if(is == null) 
		{
			AutoSuggestLog.getLog().info("SubstitutionSetLoader: unable to locate file " + fullFile + ", not loaded");
			return null;			
		}
		
		BufferedReader in = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));	
		
		// the first line might have a BOM mark at the beginning of the file, remove it if present
		eatTheBOM(in);		
		
		return in;
	}
	
	/**
	 * Consumes a leading U+FEFF so it does not become part of the first property key. mark/reset
	 * puts back the one character read when it is not a BOM. ready() being false (for example an
	 * empty stream) skips the check.
	 */
	private void eatTheBOM(BufferedReader in) throws IOException
	{		 	 		 
		    char[] theBOM = new char[]{'\uFEFF'};	
			
			if(in != null && in.ready())
			{
				in.mark(theBOM.length);
				
				char[] possibleBOM = new char[theBOM.length];
				in.read(possibleBOM, 0, theBOM.length);
				
				if(!Arrays.equals(theBOM, possibleBOM))
					in.reset();				
			}
	}
	
	private String appendToPath(String path, String name)
	{
		StringBuilder sb = new StringBuilder(path);
		
		// Both separators count, so a path ending in either '\' or '/' gets no extra '/'; all
		// backslashes are then turned into '/' because class-path resource names only use '/'.
		if(!(path.endsWith("\\") || path.endsWith("/")))
			sb.append('/');
		
		sb.append(name);
				
		// change all backslashes to forward slashes
		String theLocationPath = sb.toString().replace('\\', '/');
		
		return theLocationPath;
		
	}
	
	public void write(String fullPath) throws IOException
	{
		
		File theLocationPath = new File(fullPath);
		
		DataOutputStream dataOutputStream = null;
		try 
		{
			dataOutputStream = new DataOutputStream(new FileOutputStream(theLocationPath));
			substitutionSet.write(dataOutputStream);
		}
		finally 
		{
			if(dataOutputStream != null)
				dataOutputStream.close();				
		}
	}
	
	public void read(String fullPath) throws IOException
	{
		File theLocationPath = new File(fullPath);
		// A missing path is only logged, not thrown, so callers get the previous (possibly empty)
		// substitutions without an error.
		if(theLocationPath.exists() && theLocationPath.isFile())
		{	
			DataInputStream dataStream = null;
			try
			{
				dataStream = new DataInputStream(new FileInputStream(theLocationPath));
				substitutionSet.read(dataStream);
			}
			finally 
			{
				if(dataStream != null)
					dataStream.close();
			}
		}
		else
		{
			String message = "Unable to load substitutions for data at " + fullPath;
			AutoSuggestLog.getLog().error(message);
		}		
	}
	
	/**
	 * Orders strings by integer value, e.g. "9" before "10". If either string is null or
	 * unparsable both count as 0, so they compare equal to each other.
	 */
	static class NumberSorter implements Comparator<String> 
	{

		public int compare(String left, String right) 
		{
			int leftParsedAsInt = 0;
			int rightParsedAsInt = 0;
			
			if(left != null && right != null)
			{
				try 
				{
					leftParsedAsInt = Integer.parseInt(left);
					// If only the right string fails to parse, the left value is already set, so
					// "5" versus "x" compares as 5 versus 0.
					rightParsedAsInt = Integer.parseInt(right);					
				}
				catch(NumberFormatException nfe)
				{
					AutoSuggestLog.getLog().warn("String not parsable as int, Left: " + left + " , Right: " + right);
				}
			}

			int returnVal;
			if(leftParsedAsInt == rightParsedAsInt)
			{
				returnVal = 0;
			}
			else
			{
				// Comparing instead of subtracting avoids int overflow for large values of
				// opposite sign.
				returnVal = leftParsedAsInt > rightParsedAsInt?1:-1;
			}
			
			return returnVal;
		}		
	}	
}
