package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SALocator{

    private final static char DATA_FIELD_SEPERATOR = '|';

    /**
     * reads a text sac dictionary.  the first line holds the number of field types, followed by
     * one line per field type with the field key and the number of areas of that type.  then follows
     * one line per area with the area code and its sac ids, every value ended by the separator
     * <pre>
     * e.g. 100|74|389|211|6|
     * </pre>
     * this example shows an sac for area code 100 of sac id's 74,389,211,6
     * @param inStream the stream to read
     * @param metaData the meta data used to look up the field types
     * @return a map of area code to the sorted sac ids
     */
    protected static Map<Integer, int[]> loadSACDictionary(InputStream inStream, IDictionaryMetaData metaData) throws IOException {

    	BufferedReader r = new BufferedReader(new InputStreamReader(inStream));

    	String line = null;
    	line = r.readLine();
    	// The first line gives the count of field type header lines; sizes[i] then gives how many
    	// area lines belong to type i, read in the same order.
    	int numSATypes = Integer.parseInt(line);
    	int[] sizes = new int[numSATypes];
    	FieldType[] types = new FieldType[numSATypes];
    	for (int i=0; i<numSATypes; i++) {
    		line = r.readLine();
    		int ndx = line.indexOf(DATA_FIELD_SEPERATOR);
    		int fieldkey = Integer.parseInt(line.substring(0, ndx));
    		types[i] = metaData.getFieldType(fieldkey);
    		sizes[i] = Integer.parseInt(line.substring(ndx+1));
    	}


    	Map<Integer, int[]> areaSacMap = new HashMap<Integer, int[]>();

    	for (int i=0; i<numSATypes; i++) {
    		int areaSacSize = sizes[i];
    		for (int j=0; j<areaSacSize; j++) {
    			line = r.readLine();
    			int ndx = line.indexOf(DATA_FIELD_SEPERATOR);
    			int areaCode = Integer.parseInt(line.substring(0, ndx));
    			IntArray sacArray = new IntArray(10);
    			int lastndx;
    			// Every value, the last one included, must end with the separator; a missing
    			// trailing separator gives indexOf -1 and substring throws.
    			while ((lastndx=ndx+1) < line.length()) {
    				ndx = line.indexOf(DATA_FIELD_SEPERATOR, lastndx);
    				int sac = Integer.parseInt(line.substring(lastndx, ndx));
    				sacArray.add(sac);
    			}
    			// Sac ids are sorted here whatever order the file uses, so callers can rely on
    			// ascending order.
    			sacArray.sort();
    			areaSacMap.put(areaCode, sacArray.asArray());
    		}
    	}

    	return areaSacMap;
    }

    /**
     * reads a text sac dictionary from a file
     * @see #loadSACDictionary(InputStream, IDictionaryMetaData)
     * @param fileName the file to load
     * @param metaData the meta data used to look up the field types
     * @return the dictionary loaded
     * @throws IOException
     */
    public Map<Integer, int[]> loadSACDictionary(String fileName, IDictionaryMetaData metaData) throws IOException{
    	// The stream is never closed here or in the loader it is passed to.
    	InputStream inStream = new FileInputStream(fileName);
    	return loadSACDictionary(inStream, metaData);
    }
    
    /**
     * Write the data to an output stream
     * @param stream
     * @param typeToAreaMap
     * @return the number of SAs written
     */
    public static int writeSACDictionary(OutputStream stream, Map<FieldType, List<AreaSacList>> typeToAreaMap) {
    	
    	BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
    	PrintWriter sacWriter = new PrintWriter(writer);
    	
    	//write the number of field types
    	int areasForSAC = typeToAreaMap.size();
    	sacWriter.write(Integer.toString(areasForSAC));
    	sacWriter.println();
    	
    	Set<Map.Entry<FieldType, List<AreaSacList>>> entrySet = typeToAreaMap.entrySet();
    	//write the field key & area count of each
    	for (Iterator<Map.Entry<FieldType, List<AreaSacList>>> it = entrySet.iterator(); it.hasNext();) {
    		Map.Entry<FieldType, List<AreaSacList>> entry = it.next();
    		FieldType type = entry.getKey();
    		sacWriter.write(Integer.toString(type.getKey()));
    		sacWriter.write(DATA_FIELD_SEPERATOR);
    		sacWriter.write(Integer.toString(entry.getValue().size()));
    		sacWriter.println();
    	}
    	
    	//write the area code & sacs of each area
    	int sacEntries = 0;
    	for (Iterator<Map.Entry<FieldType, List<AreaSacList>>> it = entrySet.iterator(); it.hasNext();) {
    		Map.Entry<FieldType, List<AreaSacList>> entry = it.next();
    		List<AreaSacList> areaSacs = entry.getValue();
    		for (Iterator<AreaSacList> areaIt = areaSacs.iterator(); areaIt.hasNext();) {
    			AreaSacList areaSacList = areaIt.next();
        		sacWriter.write(Integer.toString(areaSacList.getAreaCode()));
        		sacWriter.write(DATA_FIELD_SEPERATOR);
        		
        		int[] sacs = areaSacList.getSacs();
        		int sacCount = sacs.length;
        		for (int sacNdx=0; sacNdx < sacCount; sacNdx++) {
        			sacWriter.write(Integer.toString(sacs[sacNdx]));
            		// A separator follows every sac, the last one too, as the reader needs; e.g.
            		// area 100 with sacs 74,389 writes "100|74|389|".
            		sacWriter.write(DATA_FIELD_SEPERATOR);
        		}
        		sacWriter.println();
        		sacEntries++;
    		}
    	}
    	// Closing the PrintWriter flushes the buffer and also closes the caller's stream.
    	sacWriter.close();
    	if (sacWriter.checkError()) {
    		throw new IllegalStateException("error writing the sac dictionary");
    	}
    	
    	return sacEntries;
    	
    }
    
}
