/*
 * Range record with two extra flags, one marking an artificial range and one marking a range that
 * counts as a single artificial house; both start false. The copy constructor builds one from any
 * MMJRangeRecord, and isValid adds a rule that rejects ranges whose two ends differ in both number
 * and suffix.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * MMJE implementation for a range or house record.<br>
 * <br><br>
 */
public class FIN_MMJRangeRecord
	extends MMJRangeRecord
{
    private boolean isArtificialRange = false;
    private boolean countsAsSingleArtificialHouse = false;
    
    /**
     * Constructor
     */
    public FIN_MMJRangeRecord()
    {
    	// default constructor
    	super();
    }

    /**
     * Constructor with parameters. Copy constructor.
     */
    public FIN_MMJRangeRecord(MMJRangeRecord orig)
    {
        super();
        // The fields set after copy(orig) are taken from orig explicitly. The two flags of this
        // class are not read from orig, so they stay false even when orig is itself a
        // FIN_MMJRangeRecord.
        copy(orig);
        setPlaceName(orig.getPlaceName());
        setIntermediateDataRecordArray(orig.getIntermediateDataRecordArray());
        setIsPointRange(orig.isPointRange());
        setOddEven(orig.getOddEven());
        if(orig.isLeft())
            setLeft();
        else
            setRight();

        setPoint(orig.getPoint());
        setPointRangeLocationPrecision(orig.getPointRangeLocationPrecision());
        if(orig.hasAdditionalFields())
        {
            // A new map is filled, so this record does not share orig's map object.
            HashMap<String,String> addFlds = new HashMap<String,String>();
            for(String key : orig.getAdditionalFields().keySet())
                addFlds.put(key, orig.getAdditionalFields().get(key));
            setAdditionalFields(addFlds);
        }
        // Each house end is set again from its combined number string; a null end is left unset.
        ParsedNumber number = orig.getFromHouse();
        if(number!=null)
            setFromHouse(number.getCombinedAddressNumber());
        number = orig.getToHouse();
        if(number!=null)
            setToHouse(number.getCombinedAddressNumber());

    }

    public boolean isArtificialRange()
    {
    	return isArtificialRange;
    }
    
    public void setIsArtificialRange(boolean bArtificial)
    {
    	isArtificialRange = bArtificial;
    }
    
    
    public boolean isValid(){
      boolean bValid = super.isValid();
      
      if(bValid)
      {
    	 // Scenario:
    	  
    	 // EK JOHANNANKATU 12A-C
    	 // SURBL EK JOHANNANKATU 12A
    	 // SURBR EK JOHANNANKATU 12C
    	  
    	  
     	 if(getFromHouse().hasAddressSuffix() && 
    		getToHouse().hasAddressSuffix()){
    	
    		    	 
      	   // For example, 12A to 12C keeps the same number and stays valid, and 12A to 14A keeps
      	   // the same suffix and stays valid, but 12A to 14C differs in both and returns false.
      	   if((getFromHouse().getAddressNumber() != getToHouse().getAddressNumber()) &&
     	         !StringUtils.equals(getFromHouse().getAddressSuffix(), 
      	  					     getToHouse().getAddressSuffix()))
  	           return false;
     	 }
     		
      }
      
      return bValid;
    }

	public boolean isCountsAsSingleArtificialHouse() {
		return countsAsSingleArtificialHouse;
	}

	public void setCountsAsSingleArtificialHouse(
			boolean countsAsSingleArtificialHouse) {
		this.countsAsSingleArtificialHouse = countsAsSingleArtificialHouse;
	}


}
