package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord;

/**
 * A <code>TabGeoDataSourceRecordImpl</code> is an <code>IGeoDataSourceRecord</code> implementation
 * based upon a source tab file containing records.
 * This class implements geographical descriptor information derived
 * from a related source tab file record, including alternate and short area names.
 * 
 *  
 */
public class TabGeoDataSourceRecordImpl 
		extends TabDataSourceRecord
		implements IGeoDataSourceRecord
{
    /** String key refering to this derived area name 1 field name */
    private String m_areaName1FieldKey;
    
    /** String key refering to this derived area name 2 field name */
    private String m_areaName2FieldKey;
    
    /** String key refering to this derived area name 3 field name */
    private String m_areaName3FieldKey;

    /** String key refering to this derived area name 4 field name */
    private String m_areaName4FieldKey;

    /** String key refering to this derived post code field name */
    private String m_postCodeFieldKey;

    /** String key refering to this derived post code count field name */
    private String m_postCodeCountFieldKey;

    /** String key refering to a derived alternate area name 3 field name */
    private String m_altAreaName3FieldKey;

    /** String key refering to a derived alternate area name 4 field name */
    private String m_altAreaName4FieldKey;
    
    /** String key refering to this derived short area name 1 field name */
    private String m_shortAreaName1FieldKey;
    
    /** String key refering to this derived short area name 2 field name */
    private String m_shortAreaName2FieldKey;
    
    /** String key refering to this derived short area name 3 field name */
    private String m_shortAreaName3FieldKey;

    /** String key refering to this derived short area name 4 field name */
    private String m_shortAreaName4FieldKey;

    /**
     * <code>TabGeoDataSourceRecordImpl</code> constructor.
     * 
     * @param gObjs A <code>TabDataSourceRecordObjects</code>
     * @param areaName1FieldKey A String key of the field storing this descriptor's geographical area name 1 information.
     * @param areaName2FieldKey A String key of the field storing this descriptor's geographical area name 2 information.
     * @param areaName3FieldKey A String key of the field storing this descriptor's geographical area name 3 information.
     * @param areaName4FieldKey A String key of the field storing this descriptor's geographical area name 4 information.
     * @param postCodeFieldKey A String key of the field storing this descriptor's post code information.
     * @param postCodeCountFieldKey A String key of the field storing this post code count information.
     */
	public TabGeoDataSourceRecordImpl(TabDataSourceRecordObjects gObjs,
			String areaName1FieldKey,
			String areaName2FieldKey,
			String areaName3FieldKey,
			String areaName4FieldKey,
			String postCodeFieldKey,
			String postCodeCountFieldKey)
	{
		// Used when there are no alternate or short names; all those keys are set to null, so
		// their has methods report false.
		this(gObjs, areaName1FieldKey, areaName2FieldKey, areaName3FieldKey, areaName4FieldKey
				, null, null, postCodeFieldKey, postCodeCountFieldKey, null, null, null, null);
	}

	/**
	 * <code>TabGeoDataSourceRecordImpl</code> constructor.
	 * 
	 * @param gObjs A <code>TabDataSourceRecordObjects</code>
	 * @param areaName1FieldKey A String key of the field storing this descriptor's geographical area name 1 information.
	 * @param areaName2FieldKey A String key of the field storing this descriptor's geographical area name 2 information.
	 * @param areaName3FieldKey A String key of the field storing this descriptor's geographical area name 3 information.
	 * @param areaName4FieldKey A String key of the field storing this descriptor's geographical area name 4 information.
	 * @param altAreaName3FieldKey A String key of the field storing this descriptor's alternate geographical area name 3 information.
	 * @param altAreaName4FieldKey A String key of the field storing this descriptor's alternate geographical area name 4 information.
	 * @param postCodeFieldKey A String key of the field storing this descriptor's post code information.
	 * @param postCodeCountFieldKey A String key of the field storing this post code count information.
	 */
	public TabGeoDataSourceRecordImpl(TabDataSourceRecordObjects gObjs,
		String areaName1FieldKey,
		String areaName2FieldKey,
		String areaName3FieldKey,
		String areaName4FieldKey,
		String altAreaName3FieldKey,
		String altAreaName4FieldKey,
		String postCodeFieldKey,
		String postCodeCountFieldKey)
    {
		// Used when there are no short names; all four short-name keys are left null.
		this(gObjs, areaName1FieldKey, areaName2FieldKey, areaName3FieldKey, areaName4FieldKey
				, altAreaName3FieldKey, altAreaName4FieldKey, postCodeFieldKey, postCodeCountFieldKey
				, null, null, null, null);
    }
	
    /**
     * <code>TabGeoDataSourceRecordImpl</code> constructor.
     * 
     * @param gObjs A <code>TabDataSourceRecordObjects</code>
     * @param areaName1FieldKey A String key of the field storing this descriptor's geographical area name 1 information.
     * @param areaName2FieldKey A String key of the field storing this descriptor's geographical area name 2 information.
     * @param areaName3FieldKey A String key of the field storing this descriptor's geographical area name 3 information.
     * @param areaName4FieldKey A String key of the field storing this descriptor's geographical area name 4 information.
     * @param altAreaName3FieldKey A String key of the field storing this descriptor's alternate geographical area name 3 information.
     * @param altAreaName4FieldKey A String key of the field storing this descriptor's alternate geographical area name 4 information.
     * @param postCodeFieldKey A String key of the field storing this descriptor's post code information.
     * @param postCodeCountFieldKey A String key of the field storing this post code count information.
     * @param shortAreaName1FieldKey A String key of the field storing this descriptor's short geographical area name 1 information.
     * @param shortAreaName2FieldKey A String key of the field storing this descriptor's short geographical area name 2 information.
     * @param shortAreaName3FieldKey A String key of the field storing this descriptor's short geographical area name 3 information.
     * @param shortAreaName4FieldKey A String key of the field storing this descriptor's short geographical area name 4 information.
     */
	public TabGeoDataSourceRecordImpl(TabDataSourceRecordObjects gObjs,
		String areaName1FieldKey,
		String areaName2FieldKey,
		String areaName3FieldKey,
		String areaName4FieldKey,
		String altAreaName3FieldKey,
		String altAreaName4FieldKey,
		String postCodeFieldKey,
		String postCodeCountFieldKey,
		String shortAreaName1FieldKey,
		String shortAreaName2FieldKey,
		String shortAreaName3FieldKey,
		String shortAreaName4FieldKey)
	{
       // The super call must come first; every key is stored as given, and a null key means that
       // field is treated as absent.
       super(gObjs);
       m_areaName1FieldKey = areaName1FieldKey;
       m_areaName2FieldKey = areaName2FieldKey;
       m_areaName3FieldKey = areaName3FieldKey;
       m_areaName4FieldKey = areaName4FieldKey;
       m_altAreaName3FieldKey = altAreaName3FieldKey;
       m_altAreaName4FieldKey = altAreaName4FieldKey;
       m_postCodeFieldKey = postCodeFieldKey;
       m_postCodeCountFieldKey = postCodeCountFieldKey;
       m_shortAreaName1FieldKey = shortAreaName1FieldKey;
       m_shortAreaName2FieldKey = shortAreaName2FieldKey;
       m_shortAreaName3FieldKey = shortAreaName3FieldKey;
       m_shortAreaName4FieldKey = shortAreaName4FieldKey;
	}

    // IGeoDataSourceRecord implementation

    /**
     * Returns whether the region has an area name1.
     * @return Whether or not <code>this</code> has an area name1 associated with it.
     * @throws DataSourceException if an error occurs
     */
	@Override
	public boolean hasAreaName1() throws DataSourceException {
		// Every has/get pair below follows this pattern: the key is mapped to a column name
		// through the record objects.
		return hasField(m_areaName1FieldKey);
	}
	
    /**
     * Returns the area name1 of this region.
     * @return The geographical name1 of <code>this</code> region.
     * @throws DataSourceException if an error occurs
     */
	@Override
	public String getAreaName1() throws DataSourceException {
	    // A key that cannot be mapped to a field name gives null rather than an exception.
	    String fieldName = getFieldName(m_areaName1FieldKey);
	    if(fieldName != null) {
	        return getFieldStringValue(fieldName);
	    }
	    return null;
	}

    /**
     * Returns whether the region has an area name2.
     * @return Whether or not <code>this</code> has an area name2 associated with it.
     * @throws DataSourceException if an error occurs
     */
    @Override
    public boolean hasAreaName2() throws DataSourceException {
        return hasField(m_areaName2FieldKey);
    }
    
    /**
     * Returns the area name2 of the region.
     * @return The geographical name2 of <code>this</code> region.
     * @throws DataSourceException if the data source transaction fails
     */
    @Override
    public String getAreaName2() throws DataSourceException {
        String fieldName = getFieldName(m_areaName2FieldKey);
        if(fieldName != null) {
            return getFieldStringValue(fieldName);
        }
        return null;
    }

    /**
     * Returns whether the region has an area name3.
     * @return Whether or not <code>this</code> has an area name3 associated with it.
     * @throws DataSourceException if an error occurs
     */
    @Override
    public boolean hasAreaName3() throws DataSourceException {
        return hasField(m_areaName3FieldKey);
    }
    
    /**
     * Returns the area name3 of the region.
     * @return The geographical name3 of <code>this</code> region.
     * @throws DataSourceException if the data source transaction fails
     */
    @Override
    public String getAreaName3() throws DataSourceException {
        String fieldName = getFieldName(m_areaName3FieldKey);
        if(fieldName != null) {
            return getFieldStringValue(fieldName);
        }
        return null;
    }

    /**
     * Returns whether the region has an area name4.
     * @return Whether or not <code>this</code> has an area name4 associated with it.
     * @throws DataSourceException if an error occurs
     */
    @Override
    public boolean hasAreaName4() throws DataSourceException {
        return hasField(m_areaName4FieldKey);
    }
    
    /**
     * Returns the area name4 of the region.
     * @return The geographical name4 of <code>this</code> region.
     * @throws DataSourceException if the data source transaction fails
     */
    @Override
    public String getAreaName4() throws DataSourceException {
        String fieldName = getFieldName(m_areaName4FieldKey);
        if(fieldName != null) {
            return getFieldStringValue(fieldName);
        }
        return null;
    }

    /**
     * Returns whether the region has a post code.
     * @return Whether or not <code>this</code> has a post code associated with it.
     * @throws DataSourceException if an error occurs
     */
	@Override
	public boolean hasPostCode() throws DataSourceException {
	    return hasField(m_postCodeFieldKey);
	}

	/**
	 * Returns the post code of <code>this</code> region, if any.
	 * @return The post code of <code>this</code> region.
	 * @throws DataSourceException if an error occurs in retrieving the post code
	 */
	@Override
	public String getPostCode() throws DataSourceException {
	    String fieldName = getFieldName(m_postCodeFieldKey);
	    if(fieldName != null) {
	        return getFieldStringValue(fieldName);
	    }
	    return null;
	}

    /**
     * Returns whether <code>this</code> has a post code count value.
     * @return Indication of whether <code>this</code> has a post code count value.
     * @throws DataSourceException if an error occurs
     */
	@Override
	public boolean hasPostCodeCount() throws DataSourceException {
	    return hasField(m_postCodeCountFieldKey);
	}

	/**
	 * Returns the post code count of <code>this</code> region, if any.
	 * @return The post code count of <code>this</code> region, or 0 if there is none.
	 * @throws DataSourceException if an error occurs in retrieving the post code count
	 */
	@Override
	public int getPostCodeCount() throws DataSourceException {
	    // When no field is configured the count is 0, so it cannot be told apart from a real count
	    // of 0 without hasPostCodeCount().
	    String fieldName = getFieldName(m_postCodeCountFieldKey);
	    if(fieldName != null) {
	        return getFieldIntValue(fieldName);
	    }
	    return 0;
	}

    /**
     * Returns whether the region has an alternate area name3.
     * @return Whether or not <code>this</code> has an alternate area name3 associated with it.
     * @throws DataSourceException if an error occurs in retrieving this information
     */
	@Override
	public boolean hasAlternateAreaName3() throws DataSourceException {
		return hasField(m_altAreaName3FieldKey);
	}
	
	/**
	 * Returns the alternate area name3 of <code>this</code> region.
	 * @return The alternate geographical name3 of <code>this</code> region.
	 * @throws DataSourceException if an error occurs while retrieving the value
	 */
	@Override
	public String getAlternateAreaName3() throws DataSourceException {
	    String fieldName = getFieldName(m_altAreaName3FieldKey);
	    if(fieldName != null) {
	        return getFieldStringValue(fieldName);
	    }
	    return null;
	}

	/**
	 * Returns whether the region has an alternate area name4.
	 * @return Whether or not <code>this</code> has an alternate area name4 associated with it.
	 * @throws DataSourceException if an error occurs in retrieving this information
	 */
	 @Override
	 public boolean hasAlternateAreaName4() throws DataSourceException {
	 	return hasField(m_altAreaName4FieldKey);
	 }
	 
	/**
     * Returns the alternate area name4 of <code>this</code> region.
     * @return The alternate geographical name4 of <code>this</code> region.
     * @throws DataSourceException if an error occurs while retrieving the value
     */
     @Override
     public String getAlternateAreaName4() throws DataSourceException {
        String fieldName = getFieldName(m_altAreaName4FieldKey);
          if(fieldName != null) {
              return getFieldStringValue(fieldName);
          }
          return null;
     }
     
     /**
      * Returns whether <code>this</code> has a short area name1.
      * @return Whether or not <code>this</code> has a short area name1 value for its region.
      * @throws DataSourceException if an error occurs
      */
	@Override
	public boolean hasShortAreaName1() throws DataSourceException {
		return hasField(m_shortAreaName1FieldKey);
	}

	/**
     * Returns the short area name1 of <code>this</code> region.
     * @return the short area name1 of <code>this</code> region.
     * @throws DataSourceException if an error occurs
     */
	@Override
	public String getShortAreaName1() throws DataSourceException {
		String fieldName = getFieldName(m_shortAreaName1FieldKey);
		if(fieldName != null) {
			return getFieldStringValue(fieldName);
		}
		return null;
	}

	/**
     * Returns whether <code>this</code> has a short area name2.
     * @return Whether or not <code>this</code> has a short area name2 value for its region.
     * @throws DataSourceException if an error occurs
     */
	@Override
	public boolean hasShortAreaName2() throws DataSourceException {
		return hasField(m_shortAreaName2FieldKey);
	}

	/**
     * Returns the short area name2 of <code>this</code> region.
     * @return the short area name2 of <code>this</code> region.
     * @throws DataSourceException if an error occurs
     */
	@Override
	public String getShortAreaName2() throws DataSourceException {
		String fieldName = getFieldName(m_shortAreaName2FieldKey);
		if(fieldName != null) {
			return getFieldStringValue(fieldName);
		}
		return null;
	}

	/**
     * Returns whether <code>this</code> has a short area name3.
     * @return Whether or not <code>this</code> has a short area name3 value for its region.
     * @throws DataSourceException if an error occurs
     */
	@Override
	public boolean hasShortAreaName3() throws DataSourceException {
		return hasField(m_shortAreaName3FieldKey);
	}

	/**
     * Returns the short area name3 of <code>this</code> region.
     * @return the short area name3 of <code>this</code> region.
     * @throws DataSourceException if an error occurs
     */
	@Override
	public String getShortAreaName3() throws DataSourceException {
		String fieldName = getFieldName(m_shortAreaName3FieldKey);
		if(fieldName != null) {
			return getFieldStringValue(fieldName);
		}
		return null;
	}

	/**
     * Returns whether <code>this</code> has a short area name4.
     * @return Whether or not <code>this</code> has a short area name4 value for its region.
     * @throws DataSourceException if an error occurs
     */
	@Override
	public boolean hasShortAreaName4() throws DataSourceException {
		return hasField(m_shortAreaName4FieldKey);
	}

	/**
     * Returns the short area name4 of <code>this</code> region.
     * @return the short area name4 of <code>this</code> region.
     * @throws DataSourceException if an error occurs
     */
	@Override
	public String getShortAreaName4() throws DataSourceException {
		String fieldName = getFieldName(m_shortAreaName4FieldKey);
		if(fieldName != null) {
			return getFieldStringValue(fieldName);
		}
		return null;
	}


}
