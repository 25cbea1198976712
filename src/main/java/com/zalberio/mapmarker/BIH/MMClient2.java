/*
 * Runs a console geocoding test. Each string in a fixed array becomes an input address for country
 * BIH and is sent to the engine. The first candidate is logged with its formatted street, location
 * and precision code, plus a TRUE or FALSE close-match flag. Counters track inputs with a close
 * first candidate and inputs with no candidates, and the totals and elapsed milliseconds are
 * logged at the end. All output is at debug level, so nothing appears unless debug logging is
 * enabled for this class.
 */
package com.zalberio.mapmarker.BIH;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerException;
import com.zalberio.mapmarker.user.MapMarkerFatalException;
import com.zalberio.mapmarker.user.MapMarkerJavaAPI;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMClient2{

	static final Logger logger = LoggerFactory.getLogger(MMClient2.class);

	public static String areaStreet = "";

	public static void main(String[] args) throws CGGEInternalException, DataFetchException, IOException, DataNotInitialisedException, MapMarkerException, MapMarkerFatalException {


		//Setting up Engine
		MapMarkerJavaAPI engine = new MMJEngine();


		// Default constraints, shared by every geocode call in the loop.
		GeocodeConstraints gcc = new GeocodeConstraints();

		// A first candidate that exists but is not close is counted in neither total.
		int noGeocodedAddress = 0;
		int yesGeocodedAddress = 0;

		// Each entry is first set whole as the main address, but the setters in the loop then
		// overwrite the main address, area name 3 and post code with fixed values, so every pass
		// geocodes the same fields.
		String[] addresses = 
		{
				"Jezero Banovi\u0107i Tuzlanski 75290",


		};


		// Start time for the overall elapsed figure logged after the loop.
		long init = System.currentTimeMillis();

		int poiMatch = 0;
		int poiCouldNot = 0;
		int poiTotalCand = 0;

		//Performing Matching
		for(int i = 0 ; i < addresses.length ; i++){
			// Only the main address and country are passed; setupAddress skips the null arguments,
			// so those fields stay unset.
			Address ai  = setupAddress(null , addresses[i] , null , null, null, null, null, "BIH");
			ai.setCountry("BIH");

			ai.setMainAddress("Jezero");
			ai.setAreaName3("Banovi\u0107i");
			ai.setPostCode1("75290");

			long st = System.currentTimeMillis();

			ClientGeocodeResponse cr = engine.geocode(0, ai, gcc);

			//Display Results
			if(0<cr.candidateCount()){

				CandidateAddress cand1 = cr.candidateAt(0);
				if(cand1.isCloseMatch())
				{
					String output = cand1.toString();
					logger.debug(output);

					// Reads a second candidate only when the response holds more than one.
					if(1<cr.candidateCount()){
						String test0 = cr.candidateAt(1).toString();
						logger.debug(test0);
					}
					
					
					// Semicolon-separated record: input main address, candidate street, candidate
					// location, precision code, close-match flag.
					String output1 = ai.getMainAddress()+";"+cand1.getFormattedStreetAddress()+";"+cand1.getFormattedLocationAddress()+";"+cand1.getPrecisionCode()+";TRUE";
					logger.debug(output1);
					
					yesGeocodedAddress++;
				} else {
					
					String output1 = ai.getMainAddress()+";"+cand1.getFormattedStreetAddress()+";"+cand1.getFormattedLocationAddress()+";"+cand1.getPrecisionCode()+";FALSE";
					logger.debug(output1);
					
				}
			}

			else{
				// With no candidates, only the input main address is logged.
				String output2 = ai.getMainAddress();
				logger.debug(output2);

				noGeocodedAddress++;

			}

		}


		logger.debug("Total POI Candidates: "+poiTotalCand);
		// Milliseconds since before the loop, covering all geocode calls and their logging.
		logger.debug("Time Taken: "+(System.currentTimeMillis() - init));
		logger.debug("Geocoded Address: "+yesGeocodedAddress);
		logger.debug("Non Geocoded Address: " + noGeocodedAddress);
	}

	/**
	 * Helper method building an input address from the given fields.
	 */
	public static Address setupAddress(String housenumber , String mainAddress ,String an4, String an3 , String an2,  String an1 , String pc1 , String Country){

		// Country is set even when null; every other field is set only for a non-null argument.
		Address inpAddr = new AddressImpl();
		inpAddr.setCountry(Country);
		if( housenumber != null )  
			inpAddr.setAddressNumber(housenumber);

		if( mainAddress != null )                                                                                    
			inpAddr.setMainAddress(mainAddress);

		if( an4 != null )                                                                                            
			inpAddr.setAreaName4(an4);

		if( an3 != null )                                                                                            
			inpAddr.setAreaName3(an3);

		if( an2 != null )                                                                                            
			inpAddr.setAreaName2(an2);                

		if( an1 != null )                                                                                            
			inpAddr.setAreaName1(an1);


		if( pc1 != null )                                                                                            
			inpAddr.setPostCode1(pc1);      

		return inpAddr;
	}

}
