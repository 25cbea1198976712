/*
 * Collects the single-line geocoding results passed to evaluate one at a time and keeps at most
 * two running composites, one geographic and one postal. The type of a result's first match
 * candidate decides which one it joins. Geographic results are first thinned by close-match filter
 * rules; each side's best candidate can then demote close matches on the other side before the two
 * are merged. Postal results are merged by appending and resorting. All merging goes through
 * addAndSort, which removes duplicate geographic candidates by record ID, sorts in descending
 * order and recounts the leading close matches; getBest picks between the two composites, and
 * shouldStop reads that pick.
 */
package com.zalberio.mapmarker.XWG.singleline.eval;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.XWG.XWG_Handler;
import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.XWG.filters.GeographicPrecisionFilterRule;
import com.zalberio.mapmarker.XWG.filters.KeepHigherScoringDuplicateFilterRule;
import com.zalberio.mapmarker.XWG.filters.SingleLineCountrytFilterRule;
import com.zalberio.mapmarker.XWG.filters.SingleLineIncludesArea4FilterRule;
import com.zalberio.mapmarker.XWG.filters.SingleLineInputFilterRule;
import com.zalberio.mapmarker.XWG.filters.SingleLineInputTokenMatchFilterRule;
import com.zalberio.mapmarker.XWG.filters.SingleLineMoreSpecificMatchFilterRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.core.singleline.ISingleLineResultEval;
import com.zalberio.mapmarker.core.singleline.SingleLineResult;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds state across calls, so one instance serves one sequence of evaluate calls; nothing here
 * resets the composites to null.
 */
public class XWG_SingleLineEval implements ISingleLineResultEval {
	
	/**
	 * The geographic composite: the first geographic result stored, later replaced by whichever
	 * result combine uses as the base; its handler's match list holds the merged candidates.
	 */
	SingleLineResult combinedGeographicResults = null;
	/**
	 * The postal composite, into whose handler list later postal candidates are appended.
	 */
	SingleLineResult combinedPostalResults = null;
	
	//	these GeographicPrecisionFilterRules operate on a single result
	ICloseMatchFilterRule[] singleResultGeoFilterRules = {new GeographicPrecisionFilterRule()
			};
	
	//	these GeographicPrecisionFilterRules operate on two combined results
	ICloseMatchFilterRule[] multiResultGeoFilterRules = {new SingleLineCountrytFilterRule()
			, new SingleLineInputFilterRule()
			, new SingleLineMoreSpecificMatchFilterRule()
			, new KeepHigherScoringDuplicateFilterRule()
			, new SingleLineInputTokenMatchFilterRule()
			, new SingleLineIncludesArea4FilterRule()
			};
	
	/**
	 * Routes each incoming result to a composite; the first result of each kind becomes that
	 * composite, and later ones are merged into it.
	 */
	@Override
	public void evaluate(SingleLineResult current) {
		//k, lets separate our geographic and postal results
		List candidateList = current.getConstraints().getHandler().getMatchResults();
		// A result with no candidates fills the geographic slot first, then the postal slot, and
		// is dropped once both are set. Example: three empty results give a geographic composite,
		// a postal composite, and one ignored result.
		if (candidateList == null || candidateList.isEmpty()){
			if (combinedGeographicResults == null){
				combinedGeographicResults = current;
			} else if (combinedPostalResults == null){
				combinedPostalResults = current;
			}
		} else {
			// Only the first candidate is checked, so a list is treated as wholly geographic or
			// wholly postal.
			if (candidateList.get(0) instanceof XWG_InternalGeographicCandidate){
				if (combinedGeographicResults == null){
					// The first geographic result is filtered and may resort, since nothing is
					// merged with it yet; later ones are filtered in evaluateByType without a
					// resort, because addAndSort sorts the merged list afterwards.
					current.getGeoResult().setNumberCloseCandidates(filterGeographicCloseMatches(
							current.getConstraints().getHandler(), 
							candidateList, 
							singleResultGeoFilterRules,
							current.getGeoResult().getNumberCloseCandidates(),
							false));			//we *don't* want to ignore the resort...
					combinedGeographicResults = current;
				} else {
					evaluateByType(current, combinedGeographicResults);
				}
			} else {
				// The first postal result is stored as-is, without filtering.
				if (combinedPostalResults == null){
					combinedPostalResults = current;
				} else {
					evaluateByType(current, combinedPostalResults);
				}
			}
		}
	}
	
	/**
	 * The branch is chosen by reference identity with combinedGeographicResults, not by candidate
	 * type.
	 */
	public void evaluateByType(SingleLineResult current, SingleLineResult compositeResults ) {
		GeocodeResult gr = compositeResults.getGeoResult();
		List candidateList = compositeResults.getConstraints().getHandler().getMatchResults();
		// Gives the composite an empty list so later add and addAll calls have a target.
		if (candidateList == null){
			candidateList = new ArrayList();
			compositeResults.getConstraints().getHandler().setMatchResults(candidateList);
		}
		//number of close results *before* *any* evaluation
		int curClose = current.getGeoResult().getNumberCloseCandidates();
		List currentCandidates = current.getConstraints().getHandler().getMatchResults();
		if (currentCandidates != null){
			if (compositeResults == combinedGeographicResults){
				//this is a geographic result...
				//filter it for close match demotions...
				curClose = filterGeographicCloseMatches(current.getConstraints().getHandler(), 
						currentCandidates, 
						singleResultGeoFilterRules, curClose, true);		//we *do* want to ignore the resort so it doesn't interfere with this 'evaluate'...
				current.getGeoResult().setNumberCloseCandidates(curClose);
				// The return value is discarded; the composite's stored close count is set by
				// addAndSort inside combine.
				combineGeographicResults(current);
			} else {
				//a postal result...
				addAndSort(gr,
						candidateList, currentCandidates,
						true);
				// candidateList is the list addAndSort just extended (or the empty one set above),
				// written back with the updated counts.
				compositeResults.getConstraints().getHandler().setGeocodeResult(gr);
				compositeResults.getConstraints().getHandler().setMatchResults(candidateList);
			}
		}
	}

	/**
	 * Returns true only when the best result's top candidate is a close geographic match with
	 * precision 10 or 11. Its area name 1 score and its area name 3 score (precision 10) or area
	 * name 4 score (precision 11) must each be at least 0.97, and hadUnadjustedAreaName3 must be
	 * set. It also must not have an empty input area name 1 while the input main address is
	 * non-empty. Example: precision 11, AN1 0.98, AN4 0.99, unadjusted AN3 gives true; precision
	 * 10 with AN3 0.96 gives false.
	 */
	@Override
	public boolean shouldStop() {
		SingleLineResult best = getBest();
		if (best == null){
			return false;
		}
		if (best.getConstraints().getHandler().getMatchResults() != null 
				&& best.getConstraints().getHandler().getMatchResults().size() != 0){
			if (best.getConstraints().getHandler().getMatchResults().get(0) instanceof XWG_InternalGeographicCandidate){
				XWG_InternalGeographicCandidate bestCandidate = (XWG_InternalGeographicCandidate)best.getConstraints().getHandler().getMatchResults().get(0);
				if (!bestCandidate.isCloseMatch()){
					return false;
				} else if (StringUtils.isEmpty(bestCandidate.getInputAreaName1())
						&& ! StringUtils.isEmpty(best.getConstraints().getHandler().getInputAddress().getMainAddress())){
					//must arrive in here with a full address including area names
					//so we are Zoning 10 or 11
					return false;
				} else if (bestCandidate.getPrecision() == 10 
								|| bestCandidate.getPrecision() == 11){
					if (bestCandidate.getAreaName1Score() >= 0.97){
						if (bestCandidate.getPrecision() == 10
								&& bestCandidate.getAreaName3Score() < 0.97){
							return false;
						} else if (bestCandidate.getPrecision() == 11
								&& bestCandidate.getAreaName4Score() < 0.97){
							return false;
						} else if (bestCandidate.hadUnadjustedAreaName3()){
							return true;
						}
					}
				} 
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * A missing composite counts as 0 close matches. One close geographic match flagged unique
	 * wins outright. If both have close matches, geographic wins when its top candidate's
	 * precision is at least 10. Otherwise the larger count wins, ties going to geographic, and
	 * null comes back only if neither composite exists. Example: geo 2, postal 3, precision 9
	 * gives postal; geo 0, postal 0, both present gives geographic.
	 */
	@Override
	public SingleLineResult getBest() {
		XWG_InternalGeographicCandidate candidate;
		XWG_Handler handler;
		int precision;
		int postalCount = 0;
		if (combinedPostalResults != null){
			postalCount = combinedPostalResults.getGeoResult().getNumberCloseCandidates();
		}
		int geoCount = 0;
		if (combinedGeographicResults != null){
			geoCount = combinedGeographicResults.getGeoResult().getNumberCloseCandidates();
		}
		
		// geoCount can only be 1 when combinedGeographicResults is set, so this dereference does
		// not meet null.
		if (geoCount == 1 && combinedGeographicResults.getGeoResult().isUniqueMatchFound()){
			return combinedGeographicResults;
		} else if (geoCount > 0 && postalCount > 0){
			//in a tie, we defer to our geographic result if its precision is high enough...
			handler = (XWG_Handler)combinedGeographicResults.getConstraints().getHandler();
			candidate = (XWG_InternalGeographicCandidate) handler.getMatchResults().get(0);
			precision = candidate.getPrecision();
			if (precision >= 10){
				return combinedGeographicResults;
			} else {
				return combinedPostalResults;
			}
		} else if (geoCount >= postalCount && combinedGeographicResults != null){
			return combinedGeographicResults;
		} else if (combinedPostalResults != null){
			return combinedPostalResults;
		}
		return null;
	}

	/**
	 * Tests each candidate in the leading close run after the first against the first candidate.
	 * The first rule that returns true clears the candidate's close flag, and the remaining rules
	 * are skipped. The list must hold at least one candidate because the first next() call is
	 * unguarded. Returns the count still close in that run, including the first if close;
	 * closeCount comes back unchanged only for a null rule array. Example: flags
	 * [true,true,true,false] with one demotion returns 2.
	 */
	public int filterGeographicCloseMatches(IHandler handler, List geographicCandidates, ICloseMatchFilterRule[] closeMatchRules, int closeCount, boolean ignoreResort) {
		InternalGeographicCandidate bestCandidate;
		InternalGeographicCandidate secondCandidate;
		boolean bDebug;
		boolean resort;								//	we'll conditionally resort if one or more demotions occur...
		Iterator candidateIterator;
		int i;
		int newCloseCount;
		ICloseMatchFilterRule filterRule;
		Address[] inputAddresses = handler.getParsedAddressArray();
		
		if (closeMatchRules == null){
			//an empty place holder...
			return closeCount;
		}
		
		bDebug = DebugLevel.getDebugLevel(4) >= 2;
		resort = false;
		candidateIterator = geographicCandidates.iterator();
		bestCandidate = (InternalGeographicCandidate) candidateIterator.next();		
		newCloseCount = bestCandidate.isCloseMatch() ? 1 : 0;		//the best candidate is never demoted...
		while (candidateIterator.hasNext()){
			secondCandidate = (InternalGeographicCandidate) candidateIterator.next();
			// The scan ends at the first candidate already not close, since close matches are
			// expected to lead the list.
			if (!secondCandidate.isCloseMatch()){
				break;
			}
			for (i = 0; i < closeMatchRules.length; i++){
				filterRule = closeMatchRules[i];
				if (filterRule.demoteOther(inputAddresses, bestCandidate, secondCandidate)){
					if (bDebug) {
						MMJLog.getLog().debug("XWG_SingleLineEval::filterGeographicCloseMatches candidate demoted by rule: " + filterRule.getClass().getSimpleName());
						MMJLog.getLog().debug("demoted candidate: " + secondCandidate);
						MMJLog.getLog().debug("best candidate: " + bestCandidate);
					}						
					resort = true;
					secondCandidate.setCloseMatchStatus(false);
					break;
				}
			}
			if (secondCandidate.isCloseMatch()){
				newCloseCount++;
			}
		} //end-cycle through candidates...
				
		// With ignoreResort true the order is left alone even after demotions. Collections.sort is
		// stable, so reverse, ascending sort, reverse yields descending order while equal
		// candidates keep their relative order. Example: equal A,B becomes B,A, stays B,A, then
		// A,B.
		if (resort && !ignoreResort){
			//the reverse/sort/reverse mitigates the partial tie-breaking effect on insertion order...
			//don't want to swap the relative position of equal candidates...
			//we *know* something was demoted if we're in this block...
			Collections.reverse(geographicCandidates);
			Collections.sort(geographicCandidates);
			Collections.reverse(geographicCandidates);			
		}
		return newCloseCount;		
	}
	
	/**
	 * Builds a new AddressImpl from the handler's parsed address and applies at most one area-name
	 * swap. The AN3/AN4 key takes precedence over the AN1/AN3 key when both are present.
	 */
	protected Address buildInputAsScored(SingleLineResult result){
		IConstraints constraints = result.getConstraints();
		Address input = new AddressImpl(constraints.getHandler().getParsedAddress());

		//conditionally swap our areanames, so our first input is equivalent to our highest scoring...
		if (constraints.containsCustomObjectKey("KEY_SWAPPED_INPUT_AN3_AN4")){
			String tmp = input.getAreaName4();
			input.setAreaName4(input.getAreaName3());
			input.setAreaName3(tmp);
		} else if (constraints.containsCustomObjectKey("KEY_SWAPPED_INPUT_AN1_AN3")){
			String tmp = input.getAreaName1();
			input.setAreaName1(input.getAreaName3());
			input.setAreaName3(tmp);
		}
		
		return input;
	}

	/**
	 * Duplicate record IDs are resolved first. An empty list or a zero close count then picks the
	 * base directly. Otherwise each side's best surviving close match runs the multi-result rules
	 * against the other side's close run. The side that keeps close matches becomes the base
	 * handed to combine.
	 */
	public int combineGeographicResults(SingleLineResult otherSingleLineResult) {
		XWG_Handler currentHandler;
		XWG_Handler otherHandler;
		GeocodeResult currentResult;
		GeocodeResult otherResult;
		int curClose;
		int otherClose;
		int otherModifiedCloseCount;
		int curModifiedCloseCount;
		List candidateList;
		List otherCandidateList;
		boolean bDebug;
		boolean resort;			//whether we'll resort the combined candidates
		Iterator otherIterator;
		Iterator candidateIterator;
		XWG_InternalGeographicCandidate bestCandidate;
		InternalGeographicCandidate otherCandidate;
		InternalGeographicCandidate otherBestCandidate;
		ICloseMatchFilterRule filterRule;
		int i;
		Address tmpAddr;
		Address[] inputAddresses = new Address[2];
		
		//k, we're gonna combine when we're done adjusting scores and demoting/promoting closematches...
		//we need to house our combined candidates in a single list in one handler...
		currentHandler = (XWG_Handler)combinedGeographicResults.getConstraints().getHandler();
		otherHandler = (XWG_Handler)otherSingleLineResult.getConstraints().getHandler();
		
		currentResult = combinedGeographicResults.getGeoResult();
		otherResult = otherSingleLineResult.getGeoResult();
		
		curClose = currentResult.getNumberCloseCandidates();
		otherClose = otherResult.getNumberCloseCandidates();
		
		candidateList = currentHandler.getMatchResults();
		otherCandidateList = otherHandler.getMatchResults();

		// Removing duplicates can change the composite's leading close run, so curClose is
		// recounted straight from the list.
		resort = keepBetterScoringGeographicVersion(candidateList, otherCandidateList);
		if (resort){
			curClose = 0;
			candidateIterator = candidateList.iterator();
			while (candidateIterator.hasNext() && ((ICandidate) candidateIterator.next()).isCloseMatch()){
				curClose++;
			}
		}
		
		// Check order matters: an empty other list keeps the composite as base even when the
		// composite list is also empty.
		if (otherCandidateList.isEmpty()){
			return combine(combinedGeographicResults, otherSingleLineResult, 0, true);
		}
		
		if (candidateList.isEmpty()){
			return combine(otherSingleLineResult, combinedGeographicResults, otherClose, true);
		}
		
		// When the composite offers no close match, the other result becomes base if it has any.
		if (curClose == 0){
			if (otherClose == 0){
				return combine(combinedGeographicResults, otherSingleLineResult, 0, true);
			} else {
				//we walk the semantic line here: one doesn't offer a close match; one does...
				return combine(otherSingleLineResult, combinedGeographicResults, otherClose, true);
			}
		}
		
		//now, we need to adjust the scores of our geocandidates...
		inputAddresses[0] = buildInputAsScored(combinedGeographicResults);
		// Index 0 is the reference side's scored input and index 1 the tested side's; the two are
		// swapped before the second pass.
		inputAddresses[1] = buildInputAsScored(otherSingleLineResult);
		
		bDebug = DebugLevel.getDebugLevel(4) >= 2;
		otherIterator = otherCandidateList.iterator();
		// The composite's first candidate is the reference for the first pass; curClose is
		// positive by this point.
		bestCandidate = (XWG_InternalGeographicCandidate) candidateList.get(0);		
		
		otherModifiedCloseCount = 0;
		otherBestCandidate = null;
		while (otherIterator.hasNext()){
			otherCandidate = (InternalGeographicCandidate) otherIterator.next();
			if (!otherCandidate.isCloseMatch()){
				break;
			}
			for (i = 0; i < multiResultGeoFilterRules.length; i++){
				filterRule = multiResultGeoFilterRules[i];				
				if (filterRule.demoteOther(inputAddresses, 
						bestCandidate, 
						otherCandidate)){
					if (bDebug) {
						MMJLog.getLog().debug("XWG_SingleLineEval::combineGeographicResults candidate demoted by rule: " + multiResultGeoFilterRules[i].getClass().getSimpleName());
						MMJLog.getLog().debug("demoted candidate: " + otherCandidate);
						MMJLog.getLog().debug("best candidate: " + bestCandidate);
					}						
					resort = true;
					otherCandidate.setCloseMatchStatus(false);
					break;
				}						
			}
			if (otherCandidate.isCloseMatch()){
				otherModifiedCloseCount++;
				// The first of the other list's close matches that survives becomes the reference
				// for the second pass.
				if (otherBestCandidate == null){
					otherBestCandidate = otherCandidate;
				}
			}
		}
		
		// Nothing close survives on the other side, so the composite stays base with its own close
		// count.
		if (otherModifiedCloseCount == 0){
			return combine(combinedGeographicResults, otherSingleLineResult, curClose, true);
		}
		
		candidateIterator = candidateList.iterator();
		curModifiedCloseCount = 0;

		//switch our input addresses	
		tmpAddr = inputAddresses[0];
		inputAddresses[0] = inputAddresses[1];
		inputAddresses[1] = tmpAddr;
		
		// This pass includes the composite's own first candidate, so unlike
		// filterGeographicCloseMatches its best candidate can be demoted here.
		while (candidateIterator.hasNext()){
			otherCandidate = (InternalGeographicCandidate) candidateIterator.next();
			if (!otherCandidate.isCloseMatch()){
				break;
			}
			for (i = 0; i < multiResultGeoFilterRules.length; i++){
				filterRule = multiResultGeoFilterRules[i];
				
				if (filterRule.demoteOther(inputAddresses, 
						otherBestCandidate, 
						otherCandidate)){
					if (bDebug) {
						MMJLog.getLog().debug("XWG_SingleLineEval::combineGeographicResults candidate demoted by rule: " + multiResultGeoFilterRules[i].getClass().getSimpleName());
						MMJLog.getLog().debug("demoted candidate: " + otherCandidate);
						MMJLog.getLog().debug("best candidate: " + otherBestCandidate);
					}						
					resort = true;
					otherCandidate.setCloseMatchStatus(false);
					break;
				}						
			}
			if (otherCandidate.isCloseMatch()){
				curModifiedCloseCount++;
			}
		}
		
		// Every composite close match was demoted, so the other result becomes base and the
		// composite's candidates are merged into it.
		if (curModifiedCloseCount == 0){
			//returned list will be combinedGeographicResults...
			return combine(otherSingleLineResult, combinedGeographicResults, otherModifiedCloseCount, true);
		} 
			
		//we'll have close matches in each handler....
		if (!resort && curModifiedCloseCount > 0 && otherModifiedCloseCount > 0){
			resort = true;
		}
		return combine(combinedGeographicResults, otherSingleLineResult, curModifiedCloseCount + otherModifiedCloseCount, resort);
	}
	
	/**
	 * Merges otherResult's candidates into bestResult's handler list, updates bestResult's counts,
	 * and makes bestResult the geographic composite. newTotalClose is passed back untouched; the
	 * count stored on the GeocodeResult is the one addAndSort derives.
	 */
	protected int combine(SingleLineResult bestResult, SingleLineResult otherResult, int newTotalClose, boolean bSort){
		addAndSort(bestResult.getGeoResult(), 
				bestResult.getConstraints().getHandler().getMatchResults(), 
				otherResult.getConstraints().getHandler().getMatchResults(), 
				bSort);
		combinedGeographicResults = bestResult;
		return newTotalClose;
	}
	
	/**
	 * Resolves record IDs present in both lists in place. The version that compares greater is
	 * kept, and on a tie the base version stays. Returns true if any ID was shared. Example: base
	 * IDs [7,3,9], toAdd [3,5]; if base 3 compares lower, base becomes [7,9], otherwise toAdd
	 * becomes [5].
	 */
	protected boolean keepBetterScoringGeographicVersion(List baseList, List toAdd){
		ArrayList candidateIDs;
		Iterator baseListIter;
		XWG_InternalGeographicCandidate candidate;
		long id;
		int idx;
		XWG_InternalGeographicCandidate existingCand;
		boolean bMadeChanges;
		ArrayList removeFromBaseIndexes;
		
		bMadeChanges = false;
		baseListIter = baseList.iterator();
		
		candidateIDs = new ArrayList(baseList.size());
		while (baseListIter.hasNext()){
			candidate = (XWG_InternalGeographicCandidate) baseListIter.next();
			candidateIDs.add(candidate.getRecordID());
		}
		
		removeFromBaseIndexes = new ArrayList();
		
		// Walking toAdd from the end means removing an entry by index leaves unvisited lower
		// indexes unchanged.
		for (int toAddCandidateIdx = toAdd.size() - 1; toAddCandidateIdx >= 0; toAddCandidateIdx--){
			candidate = (XWG_InternalGeographicCandidate) toAdd.get(toAddCandidateIdx);
			id = candidate.getRecordID();
			// The long ID is autoboxed, so contains and indexOf compare Long values with equals;
			// indexOf returns the first match.
			if (candidateIDs.contains(id)){
				idx = candidateIDs.indexOf(id);
				existingCand = (XWG_InternalGeographicCandidate) baseList.get(idx);
				if (existingCand.compareTo(candidate) < 0){
					//for post base-removal...
					removeFromBaseIndexes.add(idx);
				} else {
					// toAddCandidateIdx is an int, so this removes by position, not by object.
					toAdd.remove(toAddCandidateIdx);
				}
				bMadeChanges = true;
			}
		}
		
		if (!removeFromBaseIndexes.isEmpty()){
			// Indexes are removed from highest to lowest so earlier ones still point at the same
			// entries.
			Collections.sort(removeFromBaseIndexes);
			for (int i = removeFromBaseIndexes.size() - 1; i >= 0; i--){
				// Unboxed to int so List.remove(int) removes by position; an Integer argument
				// would select remove(Object).
				int removeIDx = (Integer)removeFromBaseIndexes.get(i);
				//since i'm removing from the end first, the remaining indexes should still point to the
				//same contents *in* baseList
				baseList.remove(removeIDx);
			}			
		}
		return bMadeChanges;
	}
	
	/**
	 * Merges toAdd into baseList and sets the candidate count, then optionally sorts to descending
	 * order. The close count becomes the length of the leading run of close matches. Example:
	 * flags [true,true,false,true] give 2, and the trailing close match is not counted.
	 */
	protected void addAndSort(GeocodeResult geocodeResult, List baseList, List toAdd, boolean bSort){
		boolean bGeoCands;
		ArrayList candidateIDs;
		Iterator baseListIter;
		Iterator toAddIter;
		XWG_InternalGeographicCandidate candidate;
		long id;
		int idx;
		XWG_InternalGeographicCandidate existingCand;
		
		//	there *should* never be an occasion where we hit this with some postals and some geos
		//	mongrel is bad...
		bGeoCands = baseList.size() > 0 && baseList.get(0) instanceof XWG_InternalGeographicCandidate;

		// Geographic mode depends only on the base list's first element; an empty base takes the
		// plain addAll path with no duplicate check.
		if (bGeoCands){
			baseListIter = baseList.iterator();
			candidateIDs = new ArrayList(baseList.size());
			
			while (baseListIter.hasNext()){
				candidate = (XWG_InternalGeographicCandidate) baseListIter.next();
				candidateIDs.add(candidate.getRecordID());
			}
			
			toAddIter = toAdd.iterator();
			while (toAddIter.hasNext()){
				candidate = (XWG_InternalGeographicCandidate) toAddIter.next();
				id = candidate.getRecordID();
				// candidateIDs is not extended when candidates are appended, so its indexes keep
				// matching the original entries.
				if (!candidateIDs.contains(id)){
					baseList.add(candidate);
				} else {
					idx = candidateIDs.indexOf(id);
					existingCand = (XWG_InternalGeographicCandidate) baseList.get(idx);
					// A greater incoming version replaces the existing one at the same index,
					// keeping its list position and the ID table in step.
					if (existingCand.compareTo(candidate) < 0){
						baseList.remove(idx);
						baseList.add(idx, candidate);
					}
				}				
			}
		} else {
			// Postal lists, or any merge into an empty base, simply append.
			baseList.addAll(toAdd);
		}

		// Set before sorting; sorting does not change the size.
		geocodeResult.setNumberCandidates(baseList.size());

		if (bSort){
			//the reverse/sort/reverse mitigates the partial tie-breaking effect on insertion order...
			//don't want to swap the relative position of equal candidates...
			Collections.reverse(baseList);
			Collections.sort(baseList);
			Collections.reverse(baseList);
		}
		
		int closeCount = 0;
		Iterator candidateIterator = baseList.iterator();
		ICandidate currentCandidate;
		while (candidateIterator.hasNext()){
			currentCandidate = (ICandidate) candidateIterator.next();
			if (!currentCandidate.isCloseMatch()){
				break;
			} else {
				closeCount++;
			}
		}
		
		geocodeResult.setNumberCloseCandidates(closeCount);
	}

}
