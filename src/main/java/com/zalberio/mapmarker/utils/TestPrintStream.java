package com.zalberio.mapmarker.utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to capture output for testing purposes.
 */
public class TestPrintStream extends PrintStream {
    
    /**
     * Used to store all output.
     */
    private List<String> m_contents = new ArrayList<String>();
    
    
    /**
     * Constructor
     */
    public TestPrintStream() {
        // Output reaching the byte buffer is never read back; only println(String) lines are kept
        // for checks.
        super(new ByteArrayOutputStream());
    }

    /**
     * This method gets each line of output.
     * @param str the line captured.
     */
    @Override
    public void println(final String str) {
        m_contents.add(str);
    }
    
    
    /**
     * Method to test what has been captured.
     * @param str the line to look for.
     * @return true if the string str is found.
     */
    public boolean testContents(String str) {
        // Matches whole lines by equals, not substrings.
        return m_contents.contains(str);
    }

    /**
     * Test to see if it is empty;
     * @return true if no output done yet.
     */
    public boolean isEmpty() {
        return m_contents.isEmpty();
    }
}
