/*
 * Data provider with no behaviour of its own: construction and initialize pass straight through to
 * XWG_DataProvider.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

import java.util.Properties;

public class XWG_PostgreSQLDataProvider extends XWG_DataProvider
{
    public XWG_PostgreSQLDataProvider()
    {
        super();
    }

    public void initialize( Properties processingProperties) throws DataCreationException
    {
        
        super.initialize(processingProperties);
        
       
     
    }
}
