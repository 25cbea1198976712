/*
 * Builds street index keys by taking the CAN_EnglishSoundex code of a name and pairing it with a
 * numeric code. As a command-line tool it reads "name;code" text lines and writes one binary key
 * per valid line, in input order, to the output file. Reading stops at end of file or at the first
 * blank line. Lines that do not split into exactly two ';' tokens are reported and skipped.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

public class CAN_IndexKeyCreator {

    /**
     * Created once per instance and reused for every makeKey call.
     */
    protected Soundex m_soundex   = null;

    public CAN_IndexKeyCreator() {

        m_soundex = new CAN_EnglishSoundex();
    }

    public MiSoundexStreetDataIndexKey makeKey(String name,
                                               int    sac) {

        // The numeric code goes first and the Soundex of the name second, matching the
        // constructor's parameter order.
        return new MiSoundexStreetDataIndexKey(sac, m_soundex.getSoundex(name));
    }

    public static final void main(String[] args) {

        if(args.length != 2) {
            System.err.println("CAN_IndexKeyCreator <input_file> <output_file>");
            System.exit(1);
        }

        String inputFileName  = args[0];
        String outputFileName = args[1];

        File inputFile = new File(inputFileName);

        RandomAccessFile input = null;

        try {
            input = new RandomAccessFile(inputFile, "r");
        }
        catch(IOException IOEx) {
            System.err.println("IOException occurred on input file: " + inputFileName);
            System.err.println(IOEx.getMessage());
            System.exit(1);
        }

        RandomAccessFile outputFile = null;

        try {
            // Opening with "rw" does not truncate, so an existing output file is emptied first.
            outputFile = new RandomAccessFile(new File(outputFileName), "rw");
            outputFile.setLength(0);
        }
        catch(IOException IOEx) {
            System.err.println("IOException on opening output file: " + outputFileName);
            System.err.println(IOEx.getMessage());
            System.exit(1);
        }

        CAN_IndexKeyCreator keyCreator = new CAN_IndexKeyCreator();

        try {
            while(true) {
                String inputLine = input.readLine();

                // A blank or whitespace-only line ends the run just like end of file, so any lines
                // after it are never read.
                if(inputLine == null ||
                   inputLine.trim().length() == 0) {

                    break;
                }

                StringTokenizer sT = new StringTokenizer(inputLine,
                                                         ";",
                                                         false);

                // StringTokenizer drops empty tokens, so a line such as "Main St;" counts as one
                // token and is skipped here.
                if(sT.countTokens() != 2) {
                    System.err.println("ERROR: line incorrectly formatted: "
                        + inputLine);

                    continue;
                }

                String mainAddress = sT.nextToken().trim();
                // Only the first three characters of the code are used: "07012" becomes "070",
                // which parseInt turns into 70. A code shorter than three characters, or one with
                // non-digits, throws an exception that nothing here catches, so the program stops.
                String sacString   = sT.nextToken().trim().substring(0,3);

                int sac = Integer.parseInt(sacString);

                MiSoundexStreetDataIndexKey key = keyCreator.makeKey(mainAddress, sac);
                // Keys are appended back to back with no header or count.
                key.write(outputFile);
            }
        }
        catch(EOFException EOFEx) {
            try {
                input.close();
                outputFile.close();
            }
            catch(IOException IOEx) { }
        }
        catch(IOException IOEx) {
            // Any other I/O failure aborts with status 1, leaving whatever keys were already
            // written in the output file.
            System.err.println("IOException: " + IOEx.getMessage());
            IOEx.printStackTrace(System.err);
            System.exit(1);
        }

        System.out.println("Finished creating keys.");
    }
}
