package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.IntObjMap;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This utility combines the one or more sac2fn files from the input files given
 * into one file called "sac2fn.mmj". Note that the lists from the files are not
 * sorted; the contents are merely a concatenation of the lists from multiple files.
 */

public class MMJSac2FnCombiner {
  /**
   * The output is written to the working directory and never to a path taken from the arguments.
   */
  private static final String combinedFileName = "sac2fn.mmj";
  public static RandomAccessFile inputFile;
  public static RandomAccessFile combinedFile;

  /**
   * Creates the combined output file.
   * @throws IOException if creating the output file fails
   */
  public static void createOutputFile() throws IOException {
    // any existing sac2fn.mmj file is removed first
    File fileRef = new File(combinedFileName);
    if (fileRef.exists()) {
      // The old file is deleted before opening, since "rw" mode keeps existing bytes past whatever
      // this run writes.
      if (fileRef.delete() == false) {
        System.err.println("FATAL ERROR: " +
                           "Unable to remove old sac2fn file.");
        System.exit(1);
      }
    }
    combinedFile = new RandomAccessFile(combinedFileName, "rw");
  }

  /**
   * Opens an input file for reading.
   * @param inputFileName A <code>String</code> containing the name of the sac2fn
   * file to open.
   * @throws IOException if opening the file for reading fails.
   */
  public static void openInputFile(String inputFileName) throws IOException {
    inputFile = new RandomAccessFile(inputFileName, "r");
  }

  public static void usage() {
    System.out.println("MMJSac2FnCombiner <list of sac2fn files>");
  }

  public static final void main(String[] args) {
    int numSac2FnFiles = args.length;

    if (numSac2FnFiles == 0) {
      usage();
      System.exit(1);
    }

    try {
      createOutputFile();
    } // end of try
    catch (IOException IOEx) {
      System.err.println("FATAL ERROR: Unable to create sac2fn.mmj.");
      System.err.println(IOEx.getMessage());
      IOEx.printStackTrace(System.err);
      System.exit(1);
    }

    MMJSac2FnRecord record;
    IntObjMap sac2fnMap = new IntObjMap();
    SacFileData previousData;
    String errorMessage;
    for (int i = 0; i < numSac2FnFiles; i++) {
      try {
        openInputFile(args[i]);
      } // end of try
      catch (IOException IOEx) {
        System.err.println("FATAL ERROR: " +
                           "Unable to open input file -- " + args[i]);
        System.err.println(IOEx.getMessage());
        IOEx.printStackTrace(System.err);
        System.exit(1);
      }
      // Reads records until the reader throws EOFException, which is the normal end of each input
      // file.
      while (true) {
        try {
          record = MMJSac2FnRecord.read(inputFile);
          // The map only detects duplicate SACs across all inputs. A duplicate is reported but
          // still written, and the later data replaces the earlier in the map.
          previousData = (SacFileData) sac2fnMap.get(record.getSac());
          if (previousData != null) {
            errorMessage = "SAC: " + record.getSac() +
                " being added for file: " +
                record.getData().getStreetFileName() +
                " was already present for " +
                previousData.getStreetFileName();
            System.err.println("ERROR: " + errorMessage);
          }
          sac2fnMap.put(record.getSac(), record.getData());
          record.write(combinedFile);
        } // end of try
        catch (EOFException EOFEx) {
          try {
            System.out.println("Finished reading from: " + args[i]);
            inputFile.close();
            // The break is inside the try, so if close fails the loop reads again from the same
            // file.
            break;
          } // end of try
          catch (IOException IOEx) {
            System.err.println("ERROR: Unable to close input file: " +
                               args[i]);
            System.err.println(IOEx.getMessage());
            IOEx.printStackTrace(System.err);
          }
        } // end of catch
        catch (IOException IOEx) {
          System.err.println("FATAL ERROR: Error reading or writing sac2fn record from: " +
                             args[i]);
          System.err.println(IOEx.getMessage());
          IOEx.printStackTrace(System.err);
          System.exit(1);
        } // end of catch
      } // end of while
    } // end of for

    try {
      combinedFile.close();
    } // end of try
    catch (IOException IOEx) {
      System.err.println("FATAL ERROR: Unable to close sac2fn.mmj");
      System.err.println(IOEx.getMessage());
      IOEx.printStackTrace(System.err);
      System.exit(1);
    } // end of catch

    System.out.println("Finished creating sac2fn.mmj.");
  } // end of main()

}
