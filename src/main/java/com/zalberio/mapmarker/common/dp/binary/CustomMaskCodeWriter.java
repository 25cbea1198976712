/*
 * Converts a text file of mask lines into Java statements that rebuild those masks. main maps the
 * record-type argument to an index, opens the input and output, and hands off to processFile.
 * processFile reads at most 255 lines and passes each one to processLine with its 1-based line
 * number. processLine emits a comment copy of the line with the hash text cut out and creates a
 * TypeMask. It then calls one setter for each data-item label found in the line, using the hash
 * text after that label, and registers the mask under the record type and line number.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;

/**
 * This is a helper class that will read in a text file containing the results
 * of the sts report for the various data file masks, and write Java code
 * building those masks to an output file.
 *
 * !!!MAJOR!!! IMPLEMENTATION DEPENDANCES: This implementation depends
 * on the fact that the TypeMask.toString() method has a specific output,
 * and on the DataFileMasks.MASK_TYPE_* defines.
 *
 * If the text format in TypeMask.toString() changes, then the this will
 * have to be updated as well.
 *
 * This will convert the .sts text file into a Java source file.
 */
public class CustomMaskCodeWriter
{
    /**
     * Entry i names the DataFileMasks constant for the argument at index i of RECORD_TYPE_ARGS, so
     * the two arrays must keep the same order.
     */
    private static String[] RECORD_TYPES = { "MASK_TYPE_STREET",
                                             "MASK_TYPE_SEGMENT",
                                             "MASK_TYPE_RANGE",
                                             "MASK_TYPE_RANGE_UNIT",
                                             "MASK_TYPE_GEOINFO",
                                             "MASK_TYPE_POSTINFO" };
    private static String[] RECORD_TYPE_ARGS = { "street",
                                                 "segment",
                                                 "range",
                                                 "unit",
                                                 "geoinfo",
                                                 "postinfo" };
    private static int INVALID_RECORD_TYPE = -1;
    /**
     * Labels are matched together with their surrounding spaces and colon, and index i pairs with
     * MASK_SET_METHODS[i]. The three custom labels must stay last, because processLine derives the
     * datum number from their distance to the end of the array.
     */
    private static String[] DATA_ITEM_TYPES = { " BOOLEANS: ",  //0
                                                " BYTES: ",  //1
                                                " CHARS: ",  //2
                                                " DOUBLES: ",  //3
                                                " FLOATS: ",  //4
                                                " INTS: ",  //5
                                                " LONGS: ", //6
                                                " SHORTS: ", //7
                                                " STRINGS: ", //8
                                                " BLOBS: ", //9
                                                " UNSIGNED-BYTES: ", //10
                                                " UNSIGNED-SHORTS: ", //11
                                                " CUSTOM DATUM 0: ", //12
                                                " CUSTOM DATUM 1: ", //13
                                                " CUSTOM DATUM 2: " };
    private static String[] MASK_SET_METHODS = { "setBoolHash",
                                                 "setByteHash",
                                                 "setCharHash",
                                                 "setDoubleHash",
                                                 "setFloatHash",
                                                 "setIntHash",
                                                 "setLongHash",
                                                 "setShortHash",
                                                 "setStringHash",
                                                 "setBlobHash",
                                                 "setUnsignedByteHash",
                                                 "setUnsignedShortHash",
                                                 "setCustomDatumHash",
                                                 "setCustomDatumHash",
                                                 "setCustomDatumHash"};
    private static int HASH_STRING_LENGTH = 64;
    // Maximum number of masks written per record type
    private static int MAX_TYPE_MASKS_PER_TYPE = 255;

    /**
     * Builds a setter call whose argument is the hash text converted by
     * TypeMask.convertBinaryStringToHash; the text goes verbatim between the quotes.
     */
    private static String getTypeHashAssignmentString( int typeNumber,
                                                       String hashString )
    {
        return "\t\tmask." + MASK_SET_METHODS[typeNumber] +
                "(TypeMask.convertBinaryStringToHash(\"" + hashString +
                "\"));\n";
    }

    /**
     * The custom datum setter also takes the datum number, 0 to 2, cast to byte.
     */
    private static String getCustomTypeHashAssignmentString( int customTypeNumber,
                                                             int typeNumber,
                                                             String hashString )
    {
        return "\t\tmask." + MASK_SET_METHODS[typeNumber] + "((byte)" +
                customTypeNumber + ", TypeMask.convertBinaryStringToHash(\"" +
                hashString + "\"));\n";
    }

    /**
     * The match is exact and case-sensitive: "unit" returns 3, which selects MASK_TYPE_RANGE_UNIT,
     * while "Unit" returns -1.
     */
    private static int getRecordTypeIndex( String recordTypeArg )
    {
        for ( int i = 0 ; i < RECORD_TYPE_ARGS.length ; i++ )
        {
            if ( recordTypeArg.equals(RECORD_TYPE_ARGS[i]) )
            {
                return i;
            }
        }
        return INVALID_RECORD_TYPE;
    }

    /**
     * Mask numbers come from input line numbers, so the first line becomes mask 1, not 0.
     */
    private static String getMaskAssignmentString( int recordType,
                                                   int maskNumber )
    {
        return "\t\tmasks.setIndexedTypeMask(DataFileMasks." +
            RECORD_TYPES[recordType] + " , (short)" + maskNumber +
            ", mask);\n";
    }

    /**
     * Keeps the text up to the end of the label and skips the next HASH_STRING_LENGTH + 1
     * characters. For example, a label of length 8 at offset 20 keeps characters 0 to 27 and
     * resumes at 28 + 65 = 93. A shorter line throws StringIndexOutOfBoundsException.
     */
    private static String removeHashStringFromCommentLine( String commentString,
                                                           int typeOffset,
                                                           String typeLabel )
    {
        System.out.println( "Type: " + typeLabel + "\tcommentString: " + commentString );

        int endOfLabel = typeOffset + typeLabel.length();

        return commentString.substring( 0, endOfLabel ) +
               commentString.substring(endOfLabel+HASH_STRING_LENGTH+1);
    }

    private static String createCommentString( String originalString )
    {
        String str = "\t\t// " + originalString;

        // Each label is looked up in the string as cut so far, because every removal shifts later
        // positions; only the first occurrence of a label is cut.
        for ( int i = 0 ; i < DATA_ITEM_TYPES.length ; i++ )
        {
            int typeOffset = str.indexOf( DATA_ITEM_TYPES[i] );
            if ( typeOffset >= 0 )
            {
                str = removeHashStringFromCommentLine( str,
                                                       typeOffset,
                                                       DATA_ITEM_TYPES[i] );
            }
        }

        return str + "\n";
    }

    /**
     * Returns the HASH_STRING_LENGTH - 1 characters after the label. For example, " INTS: " (7
     * characters) at offset 30 yields characters 37 to 99.
     */
    private static String getNextHashString( String inputLine,
                                             int typeLabelStart,
                                             String typeLabel )
    {
        //the hash string starts right after the type label
        int hashStringStart = typeLabelStart + typeLabel.length();
        return inputLine.substring( hashStringStart, hashStringStart+HASH_STRING_LENGTH-1 );
    }

    private static String processLine( String inputLine,
                                       int recordType,
                                       int lineNumber )
    {
        String str = createCommentString( inputLine );

        str += "\t\tmask = new TypeMask();\n";
        // Setter calls come out in the order of DATA_ITEM_TYPES, not in the order the labels
        // appear in the line.
        for ( int i = 0 ; i < DATA_ITEM_TYPES.length ; i++ )
        {
            // Offsets come from the raw input line rather than the comment text, which has a
            // prefix added and hashes removed.
            int typeOffset = inputLine.indexOf(DATA_ITEM_TYPES[i]);

            if ( typeOffset >= 0 )
            {
                String hashString = getNextHashString( inputLine, typeOffset, DATA_ITEM_TYPES[i] );

                if ( DATA_ITEM_TYPES[i].startsWith(" CUSTOM") )
                {
                    // With 15 labels, indices 12, 13 and 14 give custom datum numbers 0, 1 and 2.
                    int customTypeNumber = i-DATA_ITEM_TYPES.length+3;
                    str += getCustomTypeHashAssignmentString( customTypeNumber,
                                                              i,
                                                              hashString );
                }
                else
                {
                    str += getTypeHashAssignmentString( i, hashString );
                }
            }
        }

        str += getMaskAssignmentString( recordType, lineNumber );

        return str;
    }

    private static void processFile( int recordType,
                              RandomAccessFile inputFile,
                              PrintStream outputFile )
    {
        String inputLine;

        // Starts at 1 and doubles as the mask number; once it passes MAX_TYPE_MASKS_PER_TYPE the
        // loop stops, so at most 255 lines are converted.
        int lineNumber = 1;

        while (true)
        {
            try
            {
                // RandomAccessFile.readLine turns each byte into one char without charset
                // decoding.
                inputLine = inputFile.readLine();

                // End of input, the first empty line and the line limit all end processing the
                // same way, so lines after an empty line are ignored.
                if ( (inputLine == null) ||
                     (inputLine.length() == 0) ||
                     (lineNumber > MAX_TYPE_MASKS_PER_TYPE) )
                {
                    throw new EOFException();
                }

                String outputLine = processLine( inputLine,
                                                 recordType,
                                                 lineNumber );

                // println adds a newline after statements that already end in one, leaving a blank
                // line between generated blocks.
                outputFile.println( outputLine );

                lineNumber++;
            }
            catch (EOFException EOF)
            {
                System.out.println("Finished processing file.");
                try
                {
                    // Both streams are closed on every normal finish, so the output is complete
                    // only after this point.
                    inputFile.close();
                    outputFile.close();
                }
                catch (IOException IOEx)
                {
                }
                return;
            }
            catch (IOException IOEx)
            {
                System.err.println("ERROR: Unable to process line in input.");
                // Any other read error ends the JVM with status 1.
                System.exit(1);
            }
        }
    }

    /**
     * Display usage information.
     */
    private static void usage()
    {
        // usage always exits with status 1, so main never continues past a call to it with bad
        // arguments.
        System.err.println("CustomMaskCodeWriter <record type> <input file>" +
                           " <output file>");
        System.exit(1);
    }

    public static final void main( String[] args )
    {
        if ( args.length != 3 )
        {
            usage();
        }

        // determine the record type of the masks
        int recordType = getRecordTypeIndex( args[0] );

        if ( recordType == INVALID_RECORD_TYPE )
        {
            System.err.println("Must pass a valid record argument.");
            usage();
        }

        // open the input file and verify that it exists
        File inputFile = new File( args[1] );
        RandomAccessFile input = null;

        try
        {
            input = new RandomAccessFile( inputFile, "r");
        }
        catch ( IOException IOEx )
        {
            System.err.println("ERROR: Unable to open input file: " + args[1] );
            System.err.println( IOEx.getMessage() );
            usage();
        }

        // open the output file
        PrintStream outputFile = null;
        try
        {
            // FileOutputStream creates the output file or truncates an existing one.
            outputFile = new PrintStream( new FileOutputStream(args[2]) );
        }
        catch ( IOException IOEx )
        {
            System.err.println("ERROR: Unable to create output file: " +
                args[2] );
            System.err.println( IOEx.getMessage() );
            usage();
        }

        processFile( recordType, input, outputFile );
    }
}
