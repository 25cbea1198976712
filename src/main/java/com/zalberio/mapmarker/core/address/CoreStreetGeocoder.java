package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IPOBoxHandler;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.Iterator;
import java.util.List;

/**
 * Class to geocode street addresses.
 */
public final class CoreStreetGeocoder implements IStreetGeocoder {
  private String lineSeparator = System.getProperty("line.separator");
 
  public static boolean doPOBoxValidation() {
    return System.getProperty("POB_VALIDATION") != null;
  }

  /**
   * Constructor of CoreStreetGeocoder 
   */
  public CoreStreetGeocoder(IHandler handler) {
    // Set XsectGeocoder, SingleGeocoder in Handler
    ((ICoreStreetGeocoder) handler)
      .setStreetIntersectionGeocoder(new CoreStreetIntersectionGeocoder());
    ((ICoreStreetGeocoder) handler)
      .setStreetSingleAddressGeocoder(new CoreStreetSingleAddressGeocoder());
  }

  /**
   * Method to retrieve (unmatched) street candidates.
   * @param inputAddress The input Address
   * @param scoringAddress The ScoringAddress
   * @param constraints The IConstraints
   * @param debugLevel Level for debugging messages
   * @return street candidates
   */
  @Override
  public IRetrievedCandidates getStreetCandidates(Address inputAddress,
                                                  ScoringAddress scoringAddress,
                                                  IConstraints constraints,
                                                  int debugLevel)
      throws MapMarkerInternalException, MMInternalFatalException {
    IRetrievedCandidates candidates = null;
    candidates =
      constraints.getHandler().getDataManager().retrieveCandidates(inputAddress,
                                                                   scoringAddress,
                                                                   constraints);
    return candidates;
  }

  /**
   * Method called to match the inputAddress with the candidates.
   * @param inputAddress The ScoringAddress
   * @param candidates The candidates of the same block to match the input address against
   * @param constraints Constraints to restrict the matching
   * @param debugLevel Level for debugging messages
   * @return The list of the matches found in the candidates for the given input address
   */
  @Override
  public List handleStreetMatching(ScoringAddress inputAddress,
                                   IRetrievedCandidates candidates,
                                   IConstraints constraints, int debugLevel)
    throws MapMarkerInternalException {
    List matchResults = null;

    matchResults =
        ((ICoreStreetGeocoder) constraints.getHandler()).getMatcher().matchAddress(
            constraints,
            inputAddress, candidates);
    if (debugLevel >= 2) {
      MMJLog.getLog().debug("Candidates after matching: ");
      printCandidateInfo(candidates);
    }
    return matchResults;
  }

  /**
   * Geocodes the PO box of whichever intersection half carries one, preferring the first half, as
   * a single address. The handler must implement both ICoreStreetGeocoder and IPOBoxHandler, since
   * it is cast to both. On a hit, the handler and constraints are left in PO box state.
   */
  private void doPossibleXsectPoBox(IHandler handler,
                                    GeocodeResult geocodeResult,
                                    IConstraints constraints, int debugLevel)
    throws MapMarkerInternalException, MMInternalFatalException {
    Address xsectAddr1 = null;
    Address xsectAddr2 = null;

    xsectAddr1 = ((ICoreStreetGeocoder) handler).getFirstParsedAddress();
    xsectAddr2 = ((ICoreStreetGeocoder) handler).getSecondParsedAddress();

    // The second half is used whenever the first has no PO box field, whether or not the second
    // has one.
    boolean addr1HasPOB =
      (xsectAddr1.hasAdditionalFields()) &&
      (xsectAddr1.getAdditionalFields().get(AddressImpl.KEY_POBOX) != null);

    IScoringHelper scoringHandler =
      ((ICoreStreetGeocoder) handler).getScoringHelper();

    // Create a temporary Po Box address: either 1st or 2nd address from intersection address
    Address tempAddr;

    if (addr1HasPOB) {
      // Works on a copy so the intersection addresses held by the handler keep their street fields
      // for a later intersection attempt.
      tempAddr =
        makePOBoxAddress(scoringHandler.makeParsedAddressCopy(xsectAddr1),
                         (IPOBoxHandler) handler);
    } else {
      tempAddr =
        makePOBoxAddress(scoringHandler.makeParsedAddressCopy(xsectAddr2),
                         (IPOBoxHandler) handler);
    }

    // Remove and/or set indicator flags
    tempAddr.getAdditionalFields().remove(AddressImpl.KEY_POBOX);
    tempAddr.getAdditionalFields().remove(AddressImpl.KEY_POBOX_NUMBER);

    // The POB is now in the main address, so flag this so the output bits know
    tempAddr.getAdditionalFields().put(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD,
                                       "true");
    // Indicate that this POBox was generated by the XSECT_POBOX code
    tempAddr.getAdditionalFields().put("XSECT_POBOX", "");
    
    // Set the constraints and handler to geocode the PO Box
    ((ICoreStreetGeocoder) handler).setSearchParsedAddress(tempAddr);
    // The parsed address and search parsed address are the same object here, so later edits to one
    // show in the other.
    handler.setParsedAddress(tempAddr);
    
    // The "XSECT_POBOX" custom string makes geocodeSingleAddress treat the address as non-dual, so
    // it does not start its own street/PO box switching.
    constraints.setCustomString("POBOX_MATCH_IN_PROGRESS", "true");
    constraints.setCustomString("XSECT_POBOX", "");
    
    // Geocode the PO Box
    geocodeResult.setIntersectionStatus(false);
    // geocodeSingleAddress sets intersection status to false again itself; the explicit call above
    // keeps the result consistent even before that runs.
    this.geocodeSingleAddress(constraints, debugLevel, geocodeResult);

    // If no results were returned, restore the original addresses so that the normal xsection processing can be performed
    if (geocodeResult.getNumberCloseCandidates() == 0) {
    	handler.getParsedAddress().getAdditionalFields().remove("XSECT_POBOX");
    	geocodeResult.setNumberCandidates(0);
		constraints.setCustomString("POBOX_MATCH_IN_PROGRESS", "false");
		constraints.setCustomString("XSECT_POBOX", null);
		// Only the first intersection address is restored as the parsed address; the search parsed
		// address is still the PO box copy set above.
		handler.setParsedAddress(xsectAddr1);
    }
  }

  /** Geocodes an intersection address.
   * @param constraints The IConstraints used in geocoding
   * @param debugLevel The level of debugging for which to print information
   * @param geocodeResult The GeocodeResult to fill in
   */
  @Override
  public void geocodeIntersection(IConstraints constraints, int debugLevel, GeocodeResult geocodeResult)
      throws MapMarkerInternalException, MMInternalFatalException {

    
    // Set again after a failed PO box attempt, because doPossibleXsectPoBox clears it.
    geocodeResult.setIntersectionStatus(true);
    
    IHandler handler = constraints.getHandler();

    boolean isDualAddress = (handler instanceof IPOBoxHandler)
      ? ((IPOBoxHandler) handler).isDualAddress() : false;
    boolean isPOBox = (handler instanceof IPOBoxHandler)
      ? ((IPOBoxHandler) handler).hasInputPOBox() : false;
    // "PreferPOBoxOverStreet" is read only for dual addresses; any value other than a
    // case-insensitive "true" means the street is tried first.
    boolean doPOBoxFirst = isDualAddress
      ? Boolean.valueOf(
            constraints.getCustomString("PreferPOBoxOverStreet", "false")).booleanValue()
      : false;
    boolean triedPOBOX = false;

    // The PO box is tried up front only when the address has both a street and a PO box and the
    // caller prefers PO boxes; a hit ends the intersection search.
    if ((isDualAddress) && (isPOBox) && (doPOBoxFirst)) {
      doPossibleXsectPoBox(handler, geocodeResult, constraints, debugLevel);
      if (geocodeResult.getNumberCloseCandidates() > 0) {
        return;
      }
      // Recorded so the PO box is not geocoded a second time if the intersection search fails too.
      triedPOBOX = true;
    }

    geocodeResult.setIntersectionStatus(true);

    if (debugLevel >= 1) {
      MMJLog.getLog().debug("First Parsed Address: " +
                            ((ICoreStreetGeocoder) handler).getFirstParsedAddress().
                            toString());
      MMJLog.getLog().debug(lineSeparator);
      MMJLog.getLog().debug("Second Parsed Address: " +
                            ((ICoreStreetGeocoder) handler).getSecondParsedAddress().
                            toString());
    }

    // Set local constraints in IConstraints; may be domain, country- specific
    handler.getLocalConstraintsHelper().addLocalIntersectionConstraints(
      constraints,
      handler);

    // Place names are blanked (not nulled) on both halves, so intersection candidate retrieval
    // ignores them.
    IScoringHelper scoringHandler = ((ICoreStreetGeocoder) handler).getScoringHelper();
    
  	// Remove place name
  	if (((ICoreStreetGeocoder) handler).getFirstParsedAddress().getPlaceName() != null) {
  	  ((ICoreStreetGeocoder) handler).getFirstParsedAddress().setPlaceName("");
  	}
  	if (((ICoreStreetGeocoder) handler).getSecondParsedAddress().getPlaceName() != null) {
  	  ((ICoreStreetGeocoder) handler).getSecondParsedAddress().setPlaceName("");
  	}
    
    // Prepare the scoring addresses
    ScoringAddress firstScoringAddress =
      scoringHandler.makeScoringAddress(((ICoreStreetGeocoder) handler).
                                        getFirstParsedAddress(),
                                        constraints, handler);
    ScoringAddress secondScoringAddress =
      scoringHandler.makeScoringAddress(((ICoreStreetGeocoder) handler).
                                        getSecondParsedAddress(),
                                        constraints, handler);

    IRetrievedCandidates firstAddressCandidates =
        ((ICoreStreetGeocoder) handler).getStreetGeocoder().
        getStreetCandidates(((ICoreStreetGeocoder) handler).getFirstParsedAddress(),
                            firstScoringAddress, constraints, debugLevel);
    IRetrievedCandidates secondAddressCandidates =
        ((ICoreStreetGeocoder) handler).getStreetGeocoder().
        getStreetCandidates(((ICoreStreetGeocoder) handler).getSecondParsedAddress(),
                            secondScoringAddress, constraints, debugLevel);

    if (debugLevel >= 3) {
      MMJLog.getLog().debug("Unmatched Candidates for address 1: ");
      printCandidateInfo(firstAddressCandidates);
      MMJLog.getLog().debug("Unmatched Candidates for address 2: ");
      printCandidateInfo(secondAddressCandidates);
    }

    List matchResults = null;
    boolean bBothHadCands = false;
    // An intersection needs candidates for both streets; if either list is empty no matching is
    // done and the result keeps no candidate counts.
    if ((firstAddressCandidates.getCandidates().size() == 0) ||
        (secondAddressCandidates.getCandidates().size() == 0)) {

      // Falls back to the PO box only if it was not already tried first.
      if ((!triedPOBOX) && (isDualAddress) && (isPOBox)) {
        doPossibleXsectPoBox(handler, geocodeResult, constraints, debugLevel);
        if (geocodeResult.getNumberCloseCandidates() > 0) {
          return;
        }
        geocodeResult.setIntersectionStatus(true);
      }
    } else {
      bBothHadCands = true;
      List firstAddressMatchResults =
          ((ICoreStreetGeocoder) handler).getStreetGeocoder().
          handleStreetMatching(firstScoringAddress, firstAddressCandidates,
                               constraints, debugLevel);
      List secondAddressMatchResults =
          ((ICoreStreetGeocoder) handler).getStreetGeocoder().
          handleStreetMatching(secondScoringAddress,
                               secondAddressCandidates, constraints, debugLevel);

      if (debugLevel >= 2) {
        MMJLog.getLog().debug("Matched Candidates for First Address: ");
        printCandidateInfo(firstAddressCandidates);
        MMJLog.getLog().debug("Matched Candidates for Second Address: ");
        printCandidateInfo(secondAddressCandidates);
      }

      IStreetIntersectionGeocoder xsect =
        ((ICoreStreetGeocoder) handler).getStreetIntersectionGeocoder();

      if (xsect != null) {
        matchResults =
          xsect.buildIntersectionCandidateList(firstAddressMatchResults,
                                               secondAddressMatchResults,
                                               handler);
      }

      // If possible intersecting of po boxes and we have none, try intersecting the po boxes
      if ((!triedPOBOX) && (matchResults == null)) {
        if ((isDualAddress) && (isPOBox)) {
          doPossibleXsectPoBox(handler, geocodeResult, constraints, debugLevel);
          if (geocodeResult.getNumberCloseCandidates() > 0) {
            return;
          }
          geocodeResult.setIntersectionStatus(true);
        }
      }

      if (debugLevel >= 2) {
        MMJLog.getLog().debug("IntersectionCandidates are: ");
        printIntersectionCandidateInfo(matchResults);
      }
      
      // Candidate counts are left unchanged when matchResults is null or empty, because the count
      // helpers return early.
      geocodeResult.setDataLicensed(firstAddressCandidates.getDataLicensed());
      countCandidates(matchResults, geocodeResult);
      countCloseMatches(matchResults, geocodeResult);
    }
    if (constraints.isReturnParsedInputAddress()) {
      // Create a parsedInputAddress object, populate it and store in GeocodeResult object      	
      ParsedInputAddress parsedInputAddress = populateParsedInputAddress(handler, constraints);
	  geocodeResult.setParsedInput(parsedInputAddress);
    }
    handler.setGeocodeResult(geocodeResult);

    // Match results are stored only when both streets were matched; otherwise the handler keeps
    // whatever it held before.
    if (bBothHadCands) {
      handler.setMatchResults(matchResults);
    }
  }

  /**
   * This method implements the geocoding of a single street address.
   * @param constraints The IConstraints used when geocoding the address
   * @param debugLevel Level for debugging messages
   * @param geocodeResult The GeocodeResult to fill in
   */
  @Override
  public void geocodeSingleAddress(IConstraints constraints, int debugLevel, GeocodeResult geocodeResult)
      throws MapMarkerInternalException, MMInternalFatalException {
    
    geocodeResult.setIntersectionStatus(false);
    
    IHandler handler = constraints.getHandler();

    IScoringHelper scoringHandler = ((ICoreStreetGeocoder) handler).getScoringHelper();

    // Search with a copy of the parsed address
    ((ICoreStreetGeocoder) handler).setSearchParsedAddress(scoringHandler.makeParsedAddressCopy(handler.getParsedAddress()));
   
    Address originalDualParsedAddress = null;

    // Inside an intersection PO box pass ("XSECT_POBOX" set) the address is treated as non-dual,
    // so no further street/PO box switching happens.
    boolean isDualAddress =
      ((handler instanceof IPOBoxHandler)
       ? ((IPOBoxHandler) handler).isDualAddress()
       : false) && (constraints.getCustomString("XSECT_POBOX")==null);

    boolean isPOBox = (handler instanceof IPOBoxHandler)
      ? ((IPOBoxHandler) handler).hasInputPOBox()
      : false;

    boolean doPOBoxFirst =
      (isDualAddress)
      ? Boolean.valueOf(
          constraints.getCustomString("PreferPOBoxOverStreet", "false")).booleanValue()
      : false;

    // Both parsed forms are saved before the parsed address is changed, so
    // populateParsedInputAddress can report the part that was not used for the match.
    if (isDualAddress) {
      String street = buildParsedStreetDualAddress(handler.getParsedAddress());
      constraints.setCustomString("DualAddressParsedStreet", street);

      String box = buildParsedPoBoxDualAddress(handler);
      constraints.setCustomString("DualAddressParsedPOBox", box);
    }
    
    // Do dual address, po box first setup
    if (doPOBoxFirst) {
   		// A copy of the full dual address is kept so the street can be geocoded once the PO box
   		// pass fails.
   		originalDualParsedAddress = ((ICoreStreetGeocoder) handler).getScoringHelper().makeParsedAddressCopy(handler.getParsedAddress());

      // Set up the constraints and handler to geocode the po box
   		Address tempAddress =  ((ICoreStreetGeocoder) handler).getSearchParsedAddress();
      ((ICoreStreetGeocoder) handler).setSearchParsedAddress(makePOBoxAddress(tempAddress, (IPOBoxHandler) handler));
   		// The parsed address becomes the unmodified search copy, while the search parsed address
   		// becomes the PO box form; the scoring address is built from the parsed address.
   		handler.setParsedAddress(tempAddress);
      
   		handler.getParsedAddress().getAdditionalFields().put("POBOX_MATCH_IN_PROGRESS", "");
   		constraints.setCustomString("POBOX_MATCH_IN_PROGRESS", "true");		    
    } else {
    	// Not dual address, po box first, or just po box
    	if (!isDualAddress && isPOBox) {
   			constraints.setCustomString("POBOX_MATCH_IN_PROGRESS", "true");		
    	} else {
      	// Restore original parsed address.  This important if calling getStreetCandidates below
      	if (originalDualParsedAddress != null) {
    			handler.setParsedAddress(originalDualParsedAddress);
      	}
        constraints.removeCustomObject("POBOX_MATCH_IN_PROGRESS");
    	}
    }
    
		if (debugLevel >= 1) {
      MMJLog.getLog().debug("Parsed address: " + handler.getParsedAddress().toString());
		}

    // Set local constraints in IConstraints; may be domain, country- specific
    handler.getLocalConstraintsHelper().addLocalStreetConstraints(
      constraints,
      handler);

    // This loop may be executed more than once if searching with modified parsed address in IRetryCases
    boolean m_tryMoreCases = true;
    List savedMatchedCandidates = null;
    List matchResults = null;

    // Each pass retrieves and matches candidates; passes without close matches either generate a
    // retry case or switch a dual address between street and PO box, until a close match is found
    // or no case remains.
    while (m_tryMoreCases) {
      // Prepare the scoring address

      // Use handler.getParsedAddress() in case as modified in IRetryCases
      ScoringAddress scoringAddress =
        scoringHandler.makeScoringAddress(handler.getParsedAddress(),
                                          constraints, handler);

      IRetrievedCandidates candidates = ((ICoreStreetGeocoder) handler).getStreetGeocoder().
        getStreetCandidates(((ICoreStreetGeocoder) handler).getSearchParsedAddress(),
                            scoringAddress, constraints, debugLevel);
      
                            
      if (debugLevel >= 3) {
        MMJLog.getLog().debug("Unmatched Candidates: ");
        printCandidateInfo(candidates);
      }

      // When no candidates are retrieved, the previous pass's matchResults and counts stay in
      // place.
      if (candidates.getCandidates().size() != 0) {
        matchResults =
          ((ICoreStreetGeocoder) handler).getStreetGeocoder().handleStreetMatching
            (scoringAddress,
             candidates, constraints, debugLevel);
      } else {
        
        // Add datalicensed info to GeocodeResult
        geocodeResult.setDataLicensed(candidates.getDataLicensed());
      }

      if (candidates.getCandidates().size() != 0) {
        handler.setGeocodeResult(geocodeResult);

        // Add count of number of candidates to GeocodeResult
        countCandidates(matchResults, geocodeResult);
        // Add count of number of close match candidates to GeocodeResult
        countCloseMatches(matchResults, geocodeResult);
      }

      if (debugLevel >= 1) {
        MMJLog.getLog().debug(geocodeResult.toString());
      }

      // If there are no close matches - attempt to generate a new case.
      if (geocodeResult.getNumberCloseCandidates() == 0) {
        // Have not found any close matches; keep the matches found so far.
        if (!constraints.isReturnCloseCandidatesOnly() && geocodeResult.getNumberCandidates() != 0) {
          // Non-close matches are gathered across passes only when the caller accepts non-close
          // candidates; the first pass's list becomes the accumulator that later passes are merged
          // into.
          if (savedMatchedCandidates == null) {
            savedMatchedCandidates = matchResults; // got matches on first pass: save them
          } else {
            // Got matches this pass. Combine with previous pass' matches
            // Only combine when this pass retrieved candidates
            if (candidates.getCandidates().size() != 0) {
              ((ICoreStreetGeocoder) handler).getStreetSingleAddressGeocoder().
                combineCandidateLists(savedMatchedCandidates, matchResults);
              handler.setGeocodeResult(geocodeResult);
              countCandidates(savedMatchedCandidates, geocodeResult);
            }
          }
        }
        // Save work so far in Handler
        handler.setIntermediateMatchResults(matchResults);

        // Generate a new set of addresses to geocode. Modified parsed address in handler.
        m_tryMoreCases =
            ((ICoreStreetGeocoder) handler).getStreetSingleAddressGeocoder().
            generateNewCase(constraints);
        if (m_tryMoreCases && (debugLevel >= 1)) {
          MMJLog.getLog().debug("Parsed address: " + handler.getParsedAddress().toString());
          MMJLog.getLog().debug("Search parsed address: " + ((ICoreStreetGeocoder) handler).getSearchParsedAddress());
        }
        
        // No more cases for a dual address: switch between street and po box
        if ((!m_tryMoreCases) && (isDualAddress)) {
  
        	// With PO box first, the street form is tried once after the PO box cases run out;
        	// isPOBox is cleared so this switch happens only once.
        	if (doPOBoxFirst) {
            // Done with po box, had no close candidates, restore normal dual address work
            if (isPOBox) {
        			Address pa = originalDualParsedAddress;
        			handler.setParsedAddress(pa);
       				((ICoreStreetGeocoder) handler).setSearchParsedAddress(pa);
        			// Reusing the same address object for both the parsed and search address.
        			m_tryMoreCases = true;

               // Clear the retry cases in case we need to do a different unit match
               if (((ICoreStreetGeocoder) handler).getStreetSingleAddressGeocoder() instanceof IResettableStreetSingleAddressGeocoder) {
                 ((IResettableStreetSingleAddressGeocoder)((ICoreStreetGeocoder) handler).getStreetSingleAddressGeocoder()).resetRetryCases(constraints);
               }

              constraints.removeCustomObject("POBOX_MATCH_IN_PROGRESS");
              isPOBox = false;
            }
          } else if (!constraints.containsCustomObjectKey("POBOX_MATCH_IN_PROGRESS")) {
            // No close match for the street address: retry with the po box
    				m_tryMoreCases = true;
        		constraints.setCustomString("POBOX_MATCH_IN_PROGRESS", "true");

  		    // Set the handler to search for and process the PO Box.
				Address spa = ((ICoreStreetGeocoder) handler).getSearchParsedAddress();
        			((ICoreStreetGeocoder) handler).setSearchParsedAddress
          			(makePOBoxAddress(spa, (IPOBoxHandler) handler));
        		 Address pa = handler.getParsedAddress();
        		 
        		 // Replace main address with PO Box
        		 handler.setParsedAddress(makePOBoxAddress(pa, (IPOBoxHandler) handler));
        		 handler.getParsedAddress().getAdditionalFields().put("POBOX_MATCH_IN_PROGRESS", "");

      			// Clear the retry cases in case we need to do a different unit match
            if (((ICoreStreetGeocoder) handler).getStreetSingleAddressGeocoder() instanceof IResettableStreetSingleAddressGeocoder) {
              ((IResettableStreetSingleAddressGeocoder)((ICoreStreetGeocoder) handler).getStreetSingleAddressGeocoder()).resetRetryCases(constraints);
            }
        	}
        }
      } else {
        // Got close matches. If the caller wants them, combine them with the matches of earlier passes.
        if (!constraints.isReturnCloseCandidatesOnly() && savedMatchedCandidates != null) {
          ((ICoreStreetGeocoder) handler).getStreetSingleAddressGeocoder().
            combineCandidateLists(savedMatchedCandidates, matchResults);
        }
        // A close match ends the search at once, even if more retry cases could be generated.
        m_tryMoreCases = false; // done searching/geocoding
      }
    }
    handler.setMatchResults(matchResults);

    // With accumulated candidates, the merged and de-duplicated list replaces the last pass's
    // results, and the counts are recomputed from it.
    if (savedMatchedCandidates != null) {
      // The savedMatchedCandidates may have duplicates entries that need to be removed
      ((ICoreStreetGeocoder) handler).getStreetSingleAddressGeocoder().
        removeDuplicateCandidates(savedMatchedCandidates);

      // Copy the saved cases to the current match results.
      matchResults = savedMatchedCandidates;
      handler.setMatchResults(matchResults);
      handler.setGeocodeResult(geocodeResult);

      // Add the number of cases to geocodeResult
      countCandidates(matchResults, geocodeResult);
      // Add count of number of close match candidates to GeocodeResult
      countCloseMatches(matchResults, geocodeResult);
    }
    if (constraints.isReturnParsedInputAddress()) {
      // Create a parsedInputAddress object, populate it and store in GeocodeResult object      	
      ParsedInputAddress parsedInputAddress = populateParsedInputAddress(handler, constraints);
      geocodeResult.setParsedInput(parsedInputAddress);
    }
  }

  /**
   * Builds the parsed input address returned to the caller. The handler's parsed address is
   * modified in place: its thoroughfare type may be filled in, and its additional fields get
   * "input_mainaddress" and "highest_scoring_language".
   */
  public static ParsedInputAddress populateParsedInputAddress(IHandler handler, IConstraints constraints) {

    String c_code = null; 
    // Restore thoroughfare type from the input address if the parsed address has none
    Address pa = handler.getParsedAddress();
    // The thoroughfare type is copied from the input only when the parsed address has no main
    // address and no type at all; the post type takes priority over the pre type.
    if ( (pa.getMainAddress() == null) && (pa.getPostThoroughfareType() == null) && (pa.getPreThoroughfareType() == null) ) {
      Address tmpaddr = handler.getInputAddress();
      if (tmpaddr.getPostThoroughfareType() !=  null) {
        pa.setPostThoroughfareType(tmpaddr.getPostThoroughfareType());
      } else if (tmpaddr.getPreThoroughfareType() != null) {
        pa.setPreThoroughfareType(tmpaddr.getPreThoroughfareType());
      }
    }
    pa.getAdditionalFields().put("input_mainaddress",handler.getInputAddress().getMainAddress());
    if (handler.getInputAddress().getAdditionalFields().get("highest_scoring_language") != null) {
      c_code = ((String)handler.getInputAddress().getAdditionalFields().get("highest_scoring_language"));
      pa.getAdditionalFields().put("highest_scoring_language", c_code);
    }
    ParsedInputAddress parsedInputAddress = (ParsedInputAddress) handler.getParsedInputAddressHelper().AdjustParsedInputAddress(pa);
    //since we have an intersection we need to set proper stuff for formatted input 
    if ((handler.isParsedIntersection() && parsedInputAddress.getFormattedInputStreet() != null && ((ICoreStreetGeocoder)handler).getSecondParsedAddress() != null)) {
    	Address addr = ((ICoreStreetGeocoder)handler).getSecondParsedAddress();
      addr.getAdditionalFields().put("input_mainaddress",handler.getInputAddress().getMainAddress());
      // c_code may be null here, and is stored as null in that case.
      addr.getAdditionalFields().put("highest_scoring_language", c_code);
    	ParsedInputAddress pia2 = (ParsedInputAddress)handler.getParsedInputAddressHelper().AdjustParsedInputAddress(addr);
    	ParsedInputAddress xsectPia = new ParsedInputAddress();
    	xsectPia.setCountry(pia2.getCountry());
    	xsectPia.setMainAddress(parsedInputAddress.getFormattedInputStreet());
    	xsectPia.setGenericField2(pia2.getFormattedInputStreet());
    	xsectPia.setAreaName1(pia2.getAreaName1());
    	xsectPia.setAreaName2(pia2.getAreaName2());
    	xsectPia.setAreaName3(pia2.getAreaName3());
    	xsectPia.setAreaName4(pia2.getAreaName4());
    	xsectPia.setPostCode1(pia2.getPostCode1());
    	xsectPia.setPostCode2(pia2.getPostCode2());    	
    	if (xsectPia.getMainAddress() != null) {
              StringBuilder FormattedInStreet = new StringBuilder(xsectPia.getMainAddress());
              String specifier = ParsedInputAddressUtils.getSpecialIntersectionSpecifier(parsedInputAddress.getAdditionalFieldForKey("input_mainaddress"));
              FormattedInStreet.append(' ');
              if( specifier != null ){
                FormattedInStreet.append(specifier);
              }else{
                FormattedInStreet.append("&& ");
              }
              FormattedInStreet.append(xsectPia.getGenericField2());
              xsectPia.setFormattedInputStreet(FormattedInStreet.toString());
              return xsectPia;
    	}		
    }   
    String unusedInput = null;
    parsedInputAddress.getAdditionalFields().remove("input_mainaddress");
    
    // Keep only the wanted additional fields
    if (parsedInputAddress.getAdditionalFields().size() > 1) {
      
      String savedFInstreet = (String) parsedInputAddress.getAdditionalFields().get("FormattedInputStreet");
      unusedInput = (String) parsedInputAddress.getAdditionalFields().get("UNUSED_INPUT_WORDS");
      String sub_building_full = (String) parsedInputAddress.getAdditionalFields().get("SUB_BUILDING");
      
      String buildingGroup = (String) parsedInputAddress.getAdditionalFields().get("BUILDING_GROUP");
      String building = (String) parsedInputAddress.getAdditionalFields().get("BUILDING");
      
      String stair = (String) parsedInputAddress.getAdditionalFields().get("STAIR");
      String corridor = (String) parsedInputAddress.getAdditionalFields().get("CORRIDOR");
      String floor = (String) parsedInputAddress.getAdditionalFields().get("FLOOR");
      String buildingEntrance = (String) parsedInputAddress.getAdditionalFields().get("BUILDING_ENTRANCE");      
      
      parsedInputAddress.getAdditionalFields().clear();
      parsedInputAddress.getAdditionalFields().put("FormattedInputStreet", savedFInstreet);
      if (unusedInput != null) {
      	parsedInputAddress.setGenericField1(unusedInput);
        parsedInputAddress.getAdditionalFields().put("UNUSED_INPUT_WORDS", unusedInput);
      }
      if (sub_building_full != null) {
        parsedInputAddress.getAdditionalFields().put("SUB_BUILDING", sub_building_full);
      }
      
      if (buildingGroup != null) {
        parsedInputAddress.getAdditionalFields().put("BUILDING_GROUP", buildingGroup);
      }
      if (building != null) {
        parsedInputAddress.getAdditionalFields().put("BUILDING", building);
      }
      if (stair != null) {
        parsedInputAddress.getAdditionalFields().put("STAIR", stair);
      }
      if (corridor != null) {
        parsedInputAddress.getAdditionalFields().put("CORRIDOR", corridor);
      }
      if (floor != null) {
        parsedInputAddress.getAdditionalFields().put("FLOOR", floor);
      }
      if (buildingEntrance != null) {
        parsedInputAddress.getAdditionalFields().put("BUILDING_ENTRANCE", buildingEntrance);
      }
      
    }
    
    // Generic field 1 carries the unused input words, and is kept only when they were found.
    if (unusedInput == null)
    	parsedInputAddress.setGenericField1(null);
    
    parsedInputAddress.setGenericField2(null);
    parsedInputAddress.setGenericField3(null);
    parsedInputAddress.setGenericField4(null);
    
    // For a dual address, add the other parsed part of the address
    boolean isDualAddress =
        ((handler instanceof IPOBoxHandler)
         ? ((IPOBoxHandler) handler).isDualAddress()
         : false);

    // For a dual address, the part not used for the match is reported: the street when a PO box
    // match is in progress, otherwise the PO box.
    if (isDualAddress) {
      if (Boolean.valueOf(
            constraints.getCustomString("POBOX_MATCH_IN_PROGRESS", "false")).booleanValue()) {
        String check = constraints.getCustomString("DualAddressParsedStreet");
      	if (check != null) {
      		parsedInputAddress.getAdditionalFields().put("DualAddressParsedStreet", check);
      	}
      	// Unit info does not apply to a po box match
      	parsedInputAddress.setUnitType(null);
      	parsedInputAddress.setUnitValue(null);
      }
      else {
        String check = constraints.getCustomString("DualAddressParsedPOBox");
      	if (check != null) {
      		parsedInputAddress.getAdditionalFields().put("DualAddressParsedPOBox", check);
      	}
      }
    }
    return parsedInputAddress;
  }

  
  /**
   * An empty or null list leaves the result's candidate count unchanged, rather than setting it to
   * zero.
   */
  private void countCandidates(List candidateList, GeocodeResult geocodeResult) {
    int numCands = 0;
    if ((candidateList == null) || (candidateList.isEmpty())) {
        return;
    }  
    numCands = candidateList.size();
    geocodeResult.setNumberCandidates(numCands);
  }
  
  /**
   * Counts only the run of close matches at the head of the list, so the list must be ordered with
   * close matches first. A null or empty list leaves the previous count in place.
   */
  private void countCloseMatches(List candidateList, GeocodeResult geocodeResult) {
    int closeMatchCount = 0;
    if ((candidateList == null) || (candidateList.isEmpty())) {
        return;
    }
    // Count the leading close matches
    Iterator itr = candidateList.iterator();
    boolean done = false;
    while (itr.hasNext() && !done) {
  	  ICandidate cand = (ICandidate) itr.next();
      if (cand.isCloseMatch()) {
      	closeMatchCount++;
      } else {
      	done = true;
      }
    }
    geocodeResult.setNumberCloseCandidates(closeMatchCount);
  }
  
  /**
   * Method to print out the information for a list of IntersectionCandidates.
   * @param matchResults The list containing IntersectionCandidates
   */
  private void printIntersectionCandidateInfo(List matchResults) {
    if (matchResults == null || matchResults.isEmpty() == true) {
      MMJLog.getLog().debug("No Candidates.");
      return;
    }

    Iterator itr = matchResults.iterator();
    while (itr.hasNext() == true) {
      InternalIntersectionCandidateAddress intersectionCandidate = (InternalIntersectionCandidateAddress)
          itr.next();
      MMJLog.getLog().debug(intersectionCandidate.toString());
    }
  }

  /**
   * Method to print the information for some street candidates.
   * @param candidates the list of street candidates
   */
  private void printCandidateInfo(IRetrievedCandidates candidates) {
    if (candidates.getCandidates() == null ||
        candidates.getCandidates().isEmpty() == true) {
      MMJLog.getLog().debug("No Candidates.");
      return;
    }

    List candidatesList = candidates.getCandidates();
    Iterator iterator = candidatesList.iterator();
    while (iterator.hasNext() == true) {
      ICandidate thisOne = (ICandidate) iterator.next();
      MMJLog.getLog().debug(thisOne.toString());
      MMJLog.getLog().debug(lineSeparator);
    }
  }

  /**
   * Modifies the given address in place and returns it: the main address becomes the PO box key,
   * the address number becomes the box number, and all street and unit parts are cleared.
   */
  protected Address makePOBoxAddress(Address address,
                                     IPOBoxHandler handler) {
      address.setMainAddress(handler.getPOBoxKey());
      address.setAddressNumber(handler.getPOBoxNumber());
      address.setPreAddress(null);
	  address.setPostAddress(null);
	  address.setPreDirectional(null);
	  address.setPreThoroughfareType(null);
	  address.setPostDirectional(null);
	  address.setPostThoroughfareType(null);
	  address.setUnitValue(null);
      address.setUnitType(null);
	 return address;  
  }

   
  /**
   * Joins the non-empty street parts in address order with single spaces, for example "12", "N",
   * "MAIN", "ST" give "12 N MAIN ST". Returns null when every part is null or empty.
   */
  protected String buildParsedStreetDualAddress(Address address ) {
    StringBuilder stringBuilder = new StringBuilder(40);

    String tmp = address.getAddressNumber();

    // Add number
    if ((tmp != null) && (tmp.isEmpty() == false)) {
      stringBuilder.append(tmp);
      stringBuilder.append(' ');
    }

    // Add alpha
    tmp = address.getPreAddress();
    if ((tmp != null) && (tmp.isEmpty() == false)) {
      stringBuilder.append(tmp);
      stringBuilder.append(' ');
    }

    // Add pre-directional
    tmp = address.getPreDirectional();
    if ((tmp != null) && (tmp.isEmpty() == false)) {
      stringBuilder.append(tmp);
      stringBuilder.append(' ');
    }

    // Add pre-thoroughfare-type
    tmp = address.getPreThoroughfareType();
    if ((tmp != null) && (tmp.isEmpty() == false)) {
      stringBuilder.append(tmp);
      stringBuilder.append(' ');
    }

    // Add main
    tmp = address.getMainAddress();
    if ((tmp != null) && (tmp.isEmpty() == false)) {
      stringBuilder.append(tmp);
      stringBuilder.append(' ');
    }

    // Add post-thoroughfare-type
    tmp = address.getPostThoroughfareType();
    if ((tmp != null) && (tmp.isEmpty() == false)) {
      stringBuilder.append(tmp);
      stringBuilder.append(' ');
    }

    // Add post-directional
    tmp = address.getPostDirectional();
    if ((tmp != null) && (tmp.isEmpty() == false)) {
      stringBuilder.append(tmp);
      stringBuilder.append(' ');
    }

    // Add post-alpha
    tmp = address.getPostAddress();
    if ((tmp != null) && (tmp.isEmpty() == false)) {
      stringBuilder.append(tmp);
      stringBuilder.append(' ');
    }

    if (stringBuilder.length() > 0) {
      return stringBuilder.toString().trim();
    }

    return null;
  }

  /**
   * Returns the PO box key followed by the box number, for example "PO BOX" and "42" give "PO BOX
   * 42". The number is added only when the key is non-empty. Returns null when there is no key or
   * the handler is not an IPOBoxHandler.
   */
  protected String buildParsedPoBoxDualAddress(IHandler handler) {
    if (handler instanceof IPOBoxHandler) {
      String tmp = ((IPOBoxHandler) handler).getPOBoxKey();

      if (tmp != null) {
        StringBuilder stringBuilder = new StringBuilder(12);

        stringBuilder.append(tmp);

        if (stringBuilder.length() > 0) {
          tmp = ((IPOBoxHandler) handler).getPOBoxNumber();

          if (tmp != null) {
            stringBuilder.append(' ');
            stringBuilder.append(tmp);
          }
        }

        return stringBuilder.toString();
      }
    }

    return null;
  }

}
