package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Responsible for maintaining a Map of CAN_UnitType objects loaded from file.
 * For every unit type in the file, a second CAN_UnitType object is added to
 * the Map that consists of the unit type followed by a period. A leading '*'
 * on a unit type is dropped from its key.
 *
 * The lookup uppercases the requested unit type before searching the Map.
 *
 */
public class CAN_UnitTypes
{

	//----------------------------------------------------------------------------------
	//--Member Variables---------------------------------------------------------------
	//----------------------------------------------------------------------------------
    private static final Map m_unitTypes = new HashMap();

	//----------------------------------------------------------------------------------
	//--Initialization-----------------------------------------------------------------
	//----------------------------------------------------------------------------------
    static
    {
        try
        {
            // A missing or unreadable properties file fails class initialization, so every later
            // use of this class throws as well.
            Properties unitProperties = FileUtilities.loadProperties(
            		"com/zalberio/mapmarker/CAN/parser/CAN_UnitTypes.properties");
            Iterator itr = unitProperties.keySet().iterator();
            while(itr.hasNext())
            {
                String unitType = (String)itr.next();
                String parsedUnitType = unitProperties.getProperty(unitType);
                // An empty property key would throw here, so each key in the file needs at least
                // one character.
                if(unitType.charAt(0) == '*')
                {
                    // The stored CAN_UnitType keeps the leading '*' even though the map key drops
                    // it.
                    m_unitTypes.put(unitType.substring(1),
                                    new CAN_UnitType(unitType, parsedUnitType));
                }
                else
                {
                    m_unitTypes.put(unitType, new CAN_UnitType(unitType, parsedUnitType));
                }
                // The period variant is keyed on the original string, so "*APT" yields the key
                // "APT." and a CAN_UnitType built from "*APT.".
                StringBuffer sb = new StringBuffer(unitType);
                sb.append('.');
                String unitTypeWithPeriod = sb.toString();
                if(unitType.charAt(0) == '*')
                {
                    m_unitTypes.put(unitTypeWithPeriod.substring(1),
                                    new CAN_UnitType(unitTypeWithPeriod, parsedUnitType));
                }
                else
                {
                    m_unitTypes.put(unitTypeWithPeriod,
                                new CAN_UnitType(unitTypeWithPeriod, parsedUnitType));
                }
            }
        }
        catch(Throwable t)
        {
            throw new RuntimeException("Unable to load required files for CAN_Parser.", t);
        }
    }

    private CAN_UnitTypes()
    {
    }

	//----------------------------------------------------------------------------------
	//--Accessors----------------------------------------------------------------------
	//----------------------------------------------------------------------------------
    public static CAN_UnitType getUnitType(String string)
    {
    	// Keys are stored exactly as written in the file, so only uppercase entries can ever be
    	// found. A null argument throws.
    	return (CAN_UnitType)m_unitTypes.get(string.toUpperCase());
    }

}
