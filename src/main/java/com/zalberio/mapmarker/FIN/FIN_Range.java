package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;

/**
 * Range of addresses.
 */
public class FIN_Range extends Range{

    /**
     * This field is used to determine if the range is an artificially
     * created range.
     */
    private boolean m_bIsArtificialRange;

    /**
     * This field is used to mark that this range has a house
     * that can be used for interpolation.
     */
    private boolean m_bHasHouseForInterpolation;

    public FIN_Range(){}

    public FIN_Range(String fromNum, String toNum){
        super(fromNum,toNum);
    }

    /**
     * Indicates whether or not the range is an artificial range.
     * @return True if the range is artificially created.
     */
    public boolean isArtificialRange(){
        return m_bIsArtificialRange;
    }

    /**
     * Sets whether or not the range is an artificial range.
     * @param artificialRange True if the Range should be set to or marked as an artificial range. False otherwise
     */
    public void setArtificialRange(boolean artificialRange){
        m_bIsArtificialRange=artificialRange;
    }

    /**
     * Set the flag for interpolation
     * @param bFlag - indicating interpolation or not
     */
    public void setHasHouseForInterpolation(boolean bFlag) {
        m_bHasHouseForInterpolation = bFlag;
    }

    /**
     * Get the interpolation flag
     * @return the interpolation flag
     */
    public boolean hasHouseForInterpolation() {
        return m_bHasHouseForInterpolation;
    }

    /**
     * Determine if the passed-in number is in the range of addresses.
     * Hyphenated numbers are checked by their address number first and then by their suffix number.
     * @param inputNumber A ParsedNumber.
     * @return 0 if inputNumber is not in the range, otherwise the range check result of the base range
     */
    public int isNumberInRange(ParsedNumber inputNumber){
        int rangeCheck = 0;
        if(inputNumber != null && inputNumber.isHyphenatedNumber()){

        	ParsedNumber newParsedNumber = new ParsedNumber(inputNumber.getAddressNumber());
        	rangeCheck = super.isNumberInRange(newParsedNumber);
        	if(rangeCheck == 0){
        		newParsedNumber = new ParsedNumber(inputNumber.getSuffixNumber());
            	rangeCheck = super.isNumberInRange(newParsedNumber);
        	}
        	
        }else{
        	rangeCheck = super.isNumberInRange(inputNumber);
        }
        
        // An input without suffix whose number equals the low bound's number, where the low bound
        // has a suffix, is treated as out of range.
        if (rangeCheck == 1) {
            // inputNumber is dereferenced here, so null input that scored 1 would throw.
            if (!inputNumber.hasAddressSuffix()) {
                ParsedNumber low = getLowNumber();
                if (low.hasAddressSuffix()) {
                    if (low.getAddressNumber()==inputNumber.getAddressNumber()) rangeCheck = 0;
                }
            }
        }
        return rangeCheck;
    }    

}//FIN_Range
