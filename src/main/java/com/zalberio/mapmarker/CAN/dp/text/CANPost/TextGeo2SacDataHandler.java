/*
 * Supplies the text-format parts of the geo2sac data handler. The data source access is opened on
 * the path held in the geo2sac_path property, and each set of record objects is used as the record
 * itself by casting it to IGeo2SacDataSourceRecord, with no conversion.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.common.dp.AbstractGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

import java.util.Properties;

public class TextGeo2SacDataHandler extends AbstractGeo2SacDataHandler
{
    private Properties m_props;

    public TextGeo2SacDataHandler(Properties properties, IDataSource dataSource, IDataSourceRecordConvertor convertor,
                                  IIntermediateDataHandler intermediate, ITempDataRecordHandler temp)
    {
        super(dataSource, convertor, intermediate, temp);

        m_props = properties;
    }

    protected void openDataSourceAccess() throws DataSourceException
    {
        // If the property is absent, getProperty returns null and that null is passed as the only
        // path.
        String geo2sacPath = m_props.getProperty("geo2sac_path");
        getDataSourceAccess().open(new String[]{geo2sacPath});
    }

    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
    {
        // Throws ClassCastException when the objects do not implement IGeo2SacDataSourceRecord.
        return (IGeo2SacDataSourceRecord) objects;
    }
}
