/*
 * Command-line check of a street browse index. Each input line holds a main address and a SAC
 * separated by a semicolon. The tester builds a MapMarkerBrowseMultiLevelIndexKey from the SAC,
 * the first character of the upper-cased address and its collation key, then searches the index. A
 * line passes if any returned offset equals its 1-based line number. Results go to the output file
 * as the input line plus a tab and passed or failed, with details of misses on standard output.
 * The constructor opens all three files and test closes them, so test runs once per instance.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetBrowseMultiLevelIndexFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.StringTokenizer;

public class CAN_BrowseIndexTester {

  private MapMarkerStreetBrowseMultiLevelIndexFile m_indexFile;
  private RandomAccessFile m_inputFile;
  private PrintWriter m_output;
  private CollationKeyGenerator m_generator;

  /**
   * If any of the three files cannot be opened or created, the process ends with exit status 1, so
   * a constructed tester always holds all three files.
   */
  public CAN_BrowseIndexTester(String i_inputTestFileName, String i_testIndexFileName, String i_outputTestFileName) {
    m_generator = new CollationKeyGenerator(Locale.CANADA, "");
    try {
      m_inputFile = new RandomAccessFile(i_inputTestFileName, "r");
    }catch (IOException IOEx) {
      System.err.println("ERROR: Unable to open test input file: " + i_inputTestFileName + ".");
          System.err.println(IOEx.getMessage());
        IOEx.printStackTrace(System.err);
        System.exit(1);
    }
    try {
        m_indexFile = new MapMarkerStreetBrowseMultiLevelIndexFile();
        m_indexFile.open(i_testIndexFileName);
    }catch (IOException IOEx) {
      System.err.println("ERROR: Unable to open index file: " + i_testIndexFileName + ".");
          System.err.println(IOEx.getMessage());
          IOEx.printStackTrace(System.err);
        System.exit(1);
    }
    try {
        m_output = new PrintWriter(new FileOutputStream(new File(i_outputTestFileName)));
    }catch (IOException IOEx) {
      System.err.println("ERROR: Unable to create output file: " + i_outputTestFileName);
          System.err.println(IOEx.getMessage());
          IOEx.printStackTrace(System.err);
        System.exit(1);
    }

  }

  public void test() {
    try {
      String inputLine=null;
      // i is the 1-based line number, counting malformed lines too, and is the offset the index
      // must return for that line; for example, the third line passes only if some offset equals
      // 3.
      int i=1;
      while((inputLine = m_inputFile.readLine()) != null) {
        boolean testPassed = false;
        StringTokenizer sT = new StringTokenizer(inputLine, ";", false);
        if(sT.countTokens()!=2) {
          System.err.println("ERROR: line incorrectly formatted: " + inputLine);
          i++;
          continue;
        }
        String mainAddress = sT.nextToken().trim();
        String sacString = sT.nextToken().trim();
        // A non-numeric SAC throws NumberFormatException, which the IOException handler below does
        // not catch, so it ends the run.
        int sac = Integer.parseInt(sacString);
        String keyString = mainAddress.toUpperCase();
        int[] collationKey = m_generator.getCollationKey(keyString);
        // An address that trims to empty makes charAt(0) throw StringIndexOutOfBoundsException.
        char c = keyString.charAt(0);
        MapMarkerBrowseMultiLevelIndexKey key = new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);
        MapMarkerIndexMultiValue value = (MapMarkerIndexMultiValue) m_indexFile.search((key));
        if(value != null) {
          for(int j=0; j<value.getValueCount(); j++) {
            if(value.getOffsetAt((short)j) == i) {
              testPassed = true;
              break;
            }
          }
          if(!testPassed) {
            System.out.println("No matching offset found in " + value.getValueCount() 
                + " offsets for key: " + mainAddress);
            for(int j=0; j<value.getValueCount(); j++) {
              System.out.println("Value " + j + ": " + value.getOffsetAt((short)j));
            }
          }
          
          
        }
        else {
          System.out.println("No value found for key: " + mainAddress);
        }
        if(testPassed) {
            m_output.println(inputLine + "\tpassed");
        }
        else if(value != null) {
          // On a miss, the output records only the first offset the index returned for the key.
          m_output.println(inputLine + "\tfailed firstIndex: " + value.getOffsetAt((short)0));
        }
        else {
          m_output.println(inputLine + "\tfailed");
        }
        i++;
      }
      System.out.println("Tested " + i + " entries.");
    }catch (IOException IOEx) {
      System.err.println("IOException: error reading/writing or searching.");
        System.err.println(IOEx.getMessage());
        IOEx.printStackTrace(System.err);
        System.exit(1);
    }

    // Closing happens only after the loop finishes; an IOException inside the loop exits the
    // process before this point.
    try {
      m_output.close();
      m_indexFile.close();
      m_inputFile.close();
    }catch(IOException IOEx) {
      System.err.println("Error closing one of the files.");
        System.err.println(IOEx.getMessage());
        IOEx.printStackTrace(System.err);
    }
    System.out.println("Finished testing.");
  }

  public final static void main(String[] args) {
    if(args.length!=3) {
      System.err.println("USAGE: CAN_BrowseIndexTester <input_test_file> <test_index> <output_file>");
      System.exit(1);
    }
    CAN_BrowseIndexTester tester = new CAN_BrowseIndexTester(args[0], args[1], args[2]);
    tester.test();
  }

}
