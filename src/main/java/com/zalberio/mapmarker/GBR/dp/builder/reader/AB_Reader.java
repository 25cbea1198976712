package com.zalberio.mapmarker.GBR.dp.builder.reader;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.InvalidFieldMappingException;
import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataReader;
import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataSource;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Map;
import java.util.Objects;

public class AB_Reader extends StandardRawDataReader
{
    /**
     * Shared with AB_DataSource, which writes it as the WKT point used when a record has no
     * coordinates.
     */
    static final DirectPosition dummyCoords = new DirectPosition(0.0, 0.0);
    private AddressBaseDataCleaner abDataCleaner = null;
    
    private String lastPostDistrict = "";
    
    private int currentSAC;
    
    protected AB_Reader(StandardRawDataSource reader) throws CGGEInternalException
    {
        super(reader);
        resetSACGeneration();
    }

    /**
     * Get a string that describes the coordinate system used for the address data. The goal is to sufficiently describe the coord sys that a map data source will be able to find the correct equivalent MI_PRJ object
     * 
     * @return a String that provides enough information about the coord system to allow a map data connection to construct a representative MI_PRJ object
     */
    @Override
    public String getCoordSysString()
    {
        return "epsg:4326"; // WGS84 lat/long
    }
    
    
    /**
     * Get the next record from the underlying source, doing any necessary fix-up as required
     */
    @Override
    public RawAddress getNextRecord()
    {
        RawAddress address = super.getNextRecord();
        
        if (address != null) 
        {
            address = postProcess(address);
        }
        
        return address;
    }

    private RawAddress postProcess(RawAddress addr)
    {
        // The cleaner is created in setAdditionalFields, which must run before any record is read.
        abDataCleaner.cleanAddress(addr);
        
        // split the postcode into pd and unit
        splitPC(addr);
        
        // add the SAC (we need to do this because it is not present in the source data)
        addSAC(addr);
                
        return addr;
    }

    private void splitPC(RawAddress address)
    {
        String pc = getFieldValue(address, FieldType.POST_CODE_FIELD_TYPE);
        if (pc == null)
        {
            return;
        }
        
        // Only a post code with exactly one space is split into district and unit; other forms
        // stay whole.
        String[] pcParts = pc.split(" ");
        if (pcParts.length == 2)
        {
            address.setField(FieldType.POST_CODE_FIELD_TYPE, new AddressFieldValue(pcParts[0]));
            address.setField(FieldType.POST_CODE_EX_FIELD_TYPE, new AddressFieldValue(pcParts[1]));
        }
    }
    
    
    /**
     * SACs are generated because the source has none: a new number starts each time the district
     * changes, e.g. rows SW1A, SW1A, N1 get 101, 101, 102.
     */
    private void addSAC(RawAddress address)
    {
        String pd = getFieldValue(address, FieldType.POST_CODE_FIELD_TYPE);
        
        int sac = currentSAC;
        
        // Equal districts that are not adjacent in the file get different SACs, so input is
        // expected sorted by district.
        if (!Objects.equals(lastPostDistrict, pd))
        {
            sac = ++currentSAC;
            lastPostDistrict = pd;
        }
        
        address.setSac(Integer.toString(sac));
    }
    
    
    /**
     * Return true if the rows in the files contain Street Address Code (SAC) data This implementation always returns TRUE, indicating that we load SACs from the input files
     * 
     * @return boolean indicating if we used a SAC from the file
     */
    @Override
    public boolean isSacFromFile()
    {
        return true;
    }
    

    @Override
    public void setAdditionalFields(Map<String, FieldType> map) throws InvalidFieldMappingException
    {
        super.setAdditionalFields(map);
        abDataCleaner = new AddressBaseDataCleaner(map);
    }


    private String getFieldValue(RawAddress addr, FieldType type)
    {
        AddressFieldValue fv = addr.getField(type);
            return fv == null ? null : fv.getFieldValue();
    }

    /**
     * 
     * @param str field name s i.e. H_NUMBER
     * @return return true if it is valid and false if invalid
     */
    @Override
    protected boolean isValidAddressField(String str)
    {
        boolean isValid;
        isValid = ALT_LEFT_VALUES.keySet().contains(str);
        isValid = isValid || ALT_RIGHT_VALUES.keySet().contains(str);
        isValid = isValid || ((additionalFieldNames != null)
        		&& additionalFieldNames.containsKey(str));

        // Range and SAC control names are accepted even though they are not alternate-value or
        // additional fields.
        if (isValid ||
           (str.equals("FromLeft") || str.equals("ToLeft") ||
        		   str.equals("FromRight") || str.equals("ToRight") ||
        		   str.equals("Sac") || str.equals("LeftSac") ||
        		   str.equals("RightSac") || str.equals("IsSacFromFile") ||
        		   str.equals("Combine_Alt_Vals_Delim"))) {
            isValid = true;
        }
        
        return isValid;
    }

    /**
     * rewind the read back to the begining of the data source
     */
    @Override
    public void rewind()
    {
        super.rewind();
        // Resetting on rewind makes a second pass produce the same SACs as the first.
        resetSACGeneration();
    }

    private void resetSACGeneration()
    {
        lastPostDistrict = "";
        // The first district always differs from the empty last district, so numbering starts at
        // 101.
        currentSAC = 100;
    }
    
    
}
