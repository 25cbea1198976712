package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.utils.NIOOutputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

/**
 * The MergeLogger controls output of log records related to various non-matched records. They record data
 * that cannot be merged for various reasons such as filtering, no postal records, etc.
 */
public class MergeLogger
{
    /**
     * This is a single shared instance. Its streams stay null, and every log call does nothing,
     * until setUp succeeds.
     */
    private static MergeLogger m_logger = new MergeLogger();
    
    private PrintStream m_noRangesStream;
    private PrintStream m_noPostalStream;
    private PrintStream m_noMergeStream;
    private PrintStream m_noLeftOverStream;
    private PrintStream m_noFilteredStream;

    private MergeLogger()
    {}
    
    /**
     * Should only be called once for a given data set. Sets up the individual streams
     * based on the output location and province (to create appropriately named logging
     * files).
     * @param outputPath The path to initialize all output streams for.
     * @param province The province to initialize all files for. This will code the file names.
     * @throws IOException if a stream cannot be opened.
     */
    public void setUp(String outputPath, String province) throws IOException
    {
        // Each stream writes to its own file, named from the output path, the province and an
        // extension: nrd no ranges, npd no postal, nmd no merge, nld no left overs, nfd no
        // filtered.
        m_noRangesStream = makePrintStream(StringUtilities.appendToPath(outputPath, province, "nrd"));
        m_noPostalStream = makePrintStream(StringUtilities.appendToPath(outputPath, province, "npd"));
        m_noMergeStream = makePrintStream(StringUtilities.appendToPath(outputPath, province, "nmd"));
        m_noLeftOverStream = makePrintStream(StringUtilities.appendToPath(outputPath, province, "nld"));
        m_noFilteredStream = makePrintStream(StringUtilities.appendToPath(outputPath, province, "nfd"));
    }

    /**
     * Any failure while closing is swallowed. If an earlier stream is null or fails, the later
     * streams in the list are not closed.
     */
    public void close()
    {
        try
        {
            m_noRangesStream.close();
            m_noPostalStream.close();
            m_noMergeStream.close();
            m_noLeftOverStream.close();
            m_noFilteredStream.close();
        }
        catch (Throwable e)
        {}
    }

    public void logNoRanges(String recordID)
    {
        if (m_noRangesStream != null)
        {
            m_noRangesStream.println(recordID);
        }
    }

    public void logNoPostalRecords(String recordID)
    {
        if (m_noPostalStream != null)
        {
            m_noPostalStream.println(recordID);
        }
    }

    public void logNoMerge(String recordID, boolean bLeft)
    {
        if (m_noMergeStream != null)
        {
            // Each line holds the record ID, a semicolon, then L or R for the side, for example
            // "1234;L".
            m_noMergeStream.print(recordID);
            m_noMergeStream.print(';');
            m_noMergeStream.println(bLeft ? 'L' : 'R');
        }
    }

    public void logNoLeftOvers(String recordID, boolean bLeft)
    {
        if (m_noLeftOverStream != null)
        {
            m_noLeftOverStream.print(recordID);
            m_noLeftOverStream.print(';');
            m_noLeftOverStream.println(bLeft ? 'L' : 'R');
        }
    }

    public void logNoFilteredRecords(String recordID)
    {
        if (m_noFilteredStream != null)
        {
            m_noFilteredStream.println(recordID);
        }
    }

    public static MergeLogger getLogger()
    {
        return m_logger;
    }

    private PrintStream makePrintStream(String fileName) throws IOException
    {
        PrintStream ret;
        
        try
        {
            ret = new PrintStream(new NIOOutputStream(new File(fileName)));
        }
        catch (NullPointerException NPEx)
        {
            ret = null;
        }
        
        return ret; //null disables logging to this stream
    }
}
