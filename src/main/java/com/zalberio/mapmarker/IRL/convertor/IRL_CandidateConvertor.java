/*
 * Post-processes the generic candidate conversion for Irish results. The Eircode additional field
 * is copied into the second postcode, then checked against the input postcode text, which either
 * marks the postcode as matched or rewrites the result code. A postal town is then taken from
 * POSTAL_TOWN or from the two generic fields, and the generic fields are cleared. For Dublin the
 * postal town is built from a numeric postcode; elsewhere a postal town equal to the city is
 * dropped and a "Co"/"County" prefix is stripped from the county. The postal town is stored back,
 * upper-cased, as POSTAL_TOWN.
 */
package com.zalberio.mapmarker.IRL.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.IDataManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class IRL_CandidateConvertor extends CGGECandidateConvertor {

    /**
     * Matches "Co", "CO", "Co." or "County" (any case after the capital C) followed by a space.
     * For example, "Co. Cork" becomes "Cork".
     */
    private static final Pattern countyPattern = Pattern.compile("((C[oO]{1}(\\.)?([uU][nN][tT][yY])?)) "); // Co Dublin
	
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor#covertCandidate()
     */
    @Override
    public CandidateAddress covertCandidate(InternalScoringAddress scoringAddr, IDataManager dataMgr, GeocodeOptions options) throws Exception {
        CandidateAddress candAddr = super.covertCandidate(scoringAddr, dataMgr, options);
        //handle Irish Eircode field
        String pcex = candAddr.getAdditionalFieldForKey("EIRCODE_ID");
        if (pcex != null) {
        	candAddr.setPostCode2(pcex);
        	String rescode = candAddr.getAdditionalFieldForKey("RESULT_CODE");
        	// The check runs only when a 'Z' appears at some position after the first character.
        	if (rescode != null && rescode.indexOf('Z') > 0)  {
        		// did the input have a code?
	        	String inPc = scoringAddr.getParsedAddress().getProbablePostcodesAsString();
	        	// The fallback joins the postcode field words with no separator between them.
	        	if (StringUtils.isEmpty(inPc)) {
	        		AddressWord[] pcwords = scoringAddr.getParsedAddress().getField(FieldType.POST_CODE_FIELD_TYPE);
	        		if (pcwords != null) {
	        			inPc = "";
	        			for (AddressWord pcword : pcwords) {
	        				inPc += pcword.getWord();
	        			}
	        		}
	        	}
	        	// This is a suffix test, so input text with extra leading characters that ends in
	        	// the Eircode still counts as a match.
	        	if (!inPc.endsWith(pcex)) {
	        		// they differ, turn the Z to a -
	        		rescode = rescode.replace('Z', '-');
	        		candAddr.getAdditionalFields().put("RESULT_CODE", rescode);
	        	}
        		else candAddr.setPostalCode2Matched();
        	}
        	// The key is removed so the value is not output a second time after being copied.
        	candAddr.getAdditionalFields().remove("EIRCODE_ID"); //already copied.
        }
        String city = candAddr.getAreaName3();
        
        String postalTown = candAddr.getAdditionalFieldForKey("POSTAL_TOWN");
        if (postalTown == null) {
        	// copy LPT/RPT to our postaltown field
        	
        	String lpt = candAddr.getGenericField1();
        	String rpt = candAddr.getGenericField2();
        	// This is also true when both generic fields are null, which leaves the postal town
        	// null.
        	if (StringUtils.equalsIgnoreCase(lpt, rpt)) {
        		postalTown = lpt;
        	}
        	else {
        		// try to set postal town from the side of the first range:
        		// 2 is the right side, 1 the left side
        		if (scoringAddr.getRangeCount() > 0) {
        			 // Side 2 picks the right-hand field and side 1 the left. Any other side value
        			 // leaves the postal town null.
        			 int side = scoringAddr.getRangeAt(0).getRangeSide();
        			 if (side == 2) postalTown = rpt;
        			 else if (side == 1) postalTown = lpt;
        		}
        	}
        }
        
    	// The generic fields are cleared whether or not they supplied the postal town.
    	candAddr.setGenericField1(null);
    	candAddr.setGenericField2(null);
    	if (postalTown != null) {
    		postalTown = postalTown.toUpperCase();
    	// POSTAL_TOWN is re-added below only if a postal town remains, so a town nulled later is
    	// dropped from the output.
    	candAddr.getAdditionalFields().remove("POSTAL_TOWN");
    	}
	
        boolean isDublin = "Dublin".equalsIgnoreCase(city);
        if (isDublin) {
        	if (StringUtils.isEmpty(postalTown)) {
	    		String pc = candAddr.getPostCode1();
	    		// "6W" is handled on its own because it would not parse as an integer.
	    		if (StringUtils.equalsIgnoreCase("6W", pc))
	    			postalTown = "DUBLIN 6W";
	    		else if (!StringUtils.isEmpty(pc)) {
	    			try {
	    				// For example, "08" parses to 8 and gives "DUBLIN 8". Zero or negative
	    				// values are ignored, and text that does not parse is skipped.
	    				int pcInt = Integer.parseInt(pc);
	    				if (pcInt > 0) 
	    					postalTown = "DUBLIN " + pcInt;
	    			}
	    			catch (NumberFormatException ex) {} // ignore.
        		}
        	}
        }
        else {
        
        	if (StringUtils.equalsIgnoreCase(city, postalTown))
        		postalTown = null; // don't output as same as city
        
	        String county = candAddr.getAreaName2();
	        if (!StringUtils.isEmpty(county)) {
	            // remove "Co. " from county
	            Matcher m = countyPattern.matcher(county);
	            // replaceFirst removes only the first match, and the match may be anywhere in the
	            // string, not just at the start.
	            if (m.find()) {
	                county = m.replaceFirst(""); // remove the Co.
	                candAddr.setAreaName2(county);
	            }
	        }
        }
        if (postalTown != null)
        
        	candAddr.addKeyValueToAdditionalFields("POSTAL_TOWN", postalTown);
        	
        return candAddr;
    }

}
