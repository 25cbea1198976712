package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;

/**
 * Converts an existing index file into the new index format, writing the new index and a key data
 * file.
 */
public interface IFileInnerIndexConvertor {
	
    /**
     * this file converts the file represented by filename into the new index format(s)
     * @param filename
     * @throws IOException
     */
    void convert(String filename, String newIndexFileName, String keyDataFileName) throws IOException, IndexAccessException;
    
    /**
     * shut down any file objects etc (if needed).
     * 
     * @throws IOException
     */
    
    void cleanUp() throws IOException;
    
}
