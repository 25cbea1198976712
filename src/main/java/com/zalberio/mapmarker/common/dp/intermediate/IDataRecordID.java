package com.zalberio.mapmarker.common.dp.intermediate;

/**
 * token implementation for ID that can be used to reference a data unit back
 * into a handler - for more efficient retrieval of data from permenent storage
 * 
 *  
 *  **/

public interface IDataRecordID
{

}
