package com.zalberio.mapmarker.ud.geocomplete;

import com.zalberio.mapmarker.IPropertiesBuilder;
import com.zalberio.mapmarker.IUDDataCreater;
import com.zalberio.mapmarker.IUDEngineDataDelegator;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;

import java.util.Properties;

/**
 * This is the factory class which returns various classes related to User Data
 * Creation.
 * 
 * 
 */
public class GeocompleteUDDataCreator implements IUDDataCreater
{
	/**
	 * Default constructor for the Geo Complete User Data Creator
	 */
    public GeocompleteUDDataCreator()
    {
    }

    @Override
    public IPropertiesBuilder getPropertiesBuilder(boolean verbose, boolean usePackagedLib)
    {
        return new GeocompletePropertiesBuilder(verbose, usePackagedLib);
    }

    @Override
    public IUDEngineDataDelegator getUDEngineForDataCreation(final String mainClassName) throws UDDataBuildingException
    {
        return new GeocompleteDataDelegator(mainClassName);
    }

    @Override
    public String getDataBuilderClass(final Properties props)
    {
        // Return the generic data building class unless the country has its own
        String dataBuilderClass = "com.zalberio.mapmarker.autosuggest.dp.builder.DataBuilder";

        // A missing country compares as empty and selects the generic builder. The match ignores
        // case, so "gbr" also selects the GBR builder.
        if (props.getProperty("country", "").equalsIgnoreCase("GBR"))
        {
            dataBuilderClass = "com.zalberio.mapmarker.GBR.dp.builder.GBRDataBuilder";
        }
        else if(props.getProperty("country", "").equalsIgnoreCase("CAN"))
        {
        	dataBuilderClass = "com.zalberio.mapmarker.CAN.dp.builder.CANDataBuilder";
        }
        return dataBuilderClass;
    }
    

}
