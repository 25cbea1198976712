/*
 * Copies a fixed-length CANPost record file, inserting an eight-byte ID into each record. The
 * third argument picks the type: "A" for 182-byte address records and "T" for 244-byte text lookup
 * records. The ID is the type letter followed by seven bytes built from the record's zero-based
 * index. The ID is placed before each record's last two bytes, so every output record is eight
 * bytes longer than its input. Any error opening, reading, writing or closing prints a message and
 * a stack trace and exits with status 1.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.utils.NIOOutputStream;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class UniqueIDAssigner 
{
    public static void main( String [] args )
    {
        // Exactly three arguments are required: input file, output file and type letter.
        if ( args == null || args.length != 3 )
        {
            System.err.println( "usage: <input file> <output file> <type>");            
            System.exit( 1 );
            return;
        }
        
        String inputFileSpec  = args[0];
        String outputFileSpec = args[1];
        String fileType       = args[2];
        
        SeekableDataInputStream inputStream;
                
        try
        {
            inputStream = new SeekableDataInputStream( new File( inputFileSpec ) );
        }
        catch ( IOException IOEx )
        {
            System.err.println( "Unable to open input file: " + inputFileSpec );
            IOEx.printStackTrace( System.err );
            System.exit( 1 );
            // The return after exit lets the compiler treat inputStream as definitely assigned
            // when it is used below.
            return;
        }
    
        OutputStream outputStream;
        
        try
        {
            outputStream = new NIOOutputStream( new File( outputFileSpec ) );
        }
        catch ( IOException IOEx )
        {
            System.err.println( "Unable to create output file: " + outputFileSpec );
            IOEx.printStackTrace( System.err );
            System.exit( 1 );
            return;
        }
                
        int recordLength;
        int recordCount;
                
        // Reused for every record: byte 0 holds the type letter set once below, and bytes 1 to 7
        // are overwritten for each record.
        byte [] idBytes = new byte[8];
        
        if ( "A".equals( fileType ) )
        {
            recordLength = 182;            
            idBytes[0] = 'A';            
        }
        else if ( "T".equals( fileType ) )
        {
            recordLength = 244;            
            idBytes[0] = 'T';            
        }
        else
        {
            System.err.println( "Unknown type of CAN post file.");
            System.err.println( "A -- address file");
            System.err.println( "T -- text lookup file");
            
            System.exit( 1 );
            return;
        }
        
        // Integer division drops any trailing partial record, so an input of 400 bytes with type A
        // yields two records, and the last 36 bytes are never copied.
        recordCount = (int)( inputStream.length() / recordLength );
        
        byte [] recordContents = new byte[ recordLength ];
       
        for ( int i = 0; i < recordCount; ++i )
        {            
            try
            {
                inputStream.readFully( recordContents );
            }
            catch ( IOException IOEx )
            {
                System.err.println( "Unable to read from input." );
                IOEx.printStackTrace( System.err );
                System.exit( 1 );
                return;
            }
            
            // Records are numbered from 0 in file order, so the same input always gets the same
            // IDs.
            updateID( idBytes, i );
            
            // the ID goes in front of the record's last two bytes
            try
            {
                // For type A, each output record is bytes 0 to 179 of the input, then the eight ID
                // bytes, then bytes 180 and 181, giving 190 bytes.
                outputStream.write( recordContents, 0, recordLength - 2 );
                outputStream.write( idBytes );
                outputStream.write( recordContents, recordLength - 2, 2 );                                
            }
            catch ( IOException IOEx )
            {
                System.err.println( "Unable to write to output file." );
                IOEx.printStackTrace( System.err );
                System.exit( 1 );
                return;
            }
        }
 
        try
        {
            outputStream.close();
        }
        catch (IOException IOEx)
        {
            System.err.println( "Unable to close output stream." );
            IOEx.printStackTrace( System.err );
            System.exit( 1 );
            return;
        }
        
        try
        {
            inputStream.close();
        }
        catch (IOException IOEx)
        {
            System.err.println( "Unable to close input stream." );
            IOEx.printStackTrace( System.err );
            System.exit( 1 );
            return;
        }
        
        System.out.println( "Finished processing." );
    }
    
    /**
     * Copies exactly seven bytes of the formatted index into positions 1 to 7, so the string must
     * be at least seven bytes long; for record 42 padded to seven digits, the ID reads A0000042 or
     * T0000042.
     */
    private static void updateID( byte [] idBytes, int recordNo )
    {
        String recNoStr = StringUtilities.intToLeadingZeroString( 7, recordNo );    
        System.arraycopy( recNoStr.getBytes(), 0, idBytes, 1, 7 );        
    }
}
