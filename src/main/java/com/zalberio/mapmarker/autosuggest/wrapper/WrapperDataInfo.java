/*
 * Pairs an autosuggest handler with a country and maps the handler's data-set type to an internal
 * type at construction; any unrecognised type makes the constructor throw. Callers use it to test
 * whether the data can serve a search type or a country, and to build a dictionary key from the
 * handler's metadata.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.AutoSuggestHandler;
import com.zalberio.mapmarker.autosuggest.utils.AutoSuggestLog;

import org.apache.commons.lang3.StringUtils;

public class WrapperDataInfo
{

    private AutoSuggestHandler handler;
    private String country;
    private int type;
    private static final String dictionaryKeySeparator = ":";
    
    public WrapperDataInfo(AutoSuggestHandler handler, String country)
    {
        this.handler = handler;
        this.country = country;
        this.type = convertDataType( handler.getDataSetType() );
    }
    
    public AutoSuggestHandler getHandler()
    {
        return this.handler;
    }
    
    public String getCountry()
    {
        return country;
    }
    
    public String getDictionaryName()
    {
        return this.handler.getAddressMetaData().getDataName();
    }
    
    /* combines name, language, data vintage and product code */
    public String getDictionaryKey()
    {
        // Joins four metadata values with ":", in the form name:language:vintage:productcode.
        return this.handler.getAddressMetaData().getDataName() + dictionaryKeySeparator +
               this.handler.getAddressMetaData().getLanguage()+ dictionaryKeySeparator +
               this.handler.getAddressMetaData().getDataVintage() + dictionaryKeySeparator +
               this.handler.getAddressMetaData().getDataProductCode();
               
    }
    
    public boolean isCustomData()
    {
        return this.handler.isCustomData();
    }
    
    public int getType() 
    { 
        return type; 
        
    }
    

    
    @Override
    public int hashCode()
    {
        // Null country or handler is skipped rather than contributing a hash.
        int result = 31 * type;
        if( country != null )
        {
            result = result * 31 + country.hashCode();
        }
        if( handler != null )
        {
            result = result * 31 + handler.hashCode();
        }
        
        return result;
    }
    
    public boolean canUseDataForSearchType(int searchType)
    {       
        // Type 2 accepts search types with any of the bits in 0x7c set, and type 1 accepts those
        // with bit 0 or 1 set. For example, a search type of 4 suits only type 2, and 3 suits only
        // type 1.
        return (type == 2 && (searchType & 0x7c) > 0) ||
               (type == 1 && (searchType & 3) > 0);
    }
    
    public boolean canUseDataForCountry(String country)
    {        
        // A null or empty country matches any data; otherwise the comparison ignores case.
        return StringUtils.isEmpty( country ) || country.equalsIgnoreCase( getCountry() );
    }

    
    protected int convertDataType( int handlerDataType )
    {
        // Handler type 1 maps to 1 and handler type 0 maps to 2; anything else is logged and
        // thrown.
        if( handlerDataType == 1 )
        {
            return 1;
        }
        else if (handlerDataType == 0 )
        {
            return 2;
        }
        
        AutoSuggestLog.getLog().error( "unrecognized handler data type: " + handlerDataType );
        throw new RuntimeException( "unrecognized handler data type: " + handlerDataType );
    }
}
