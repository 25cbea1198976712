package com.zalberio.mapmarker.TWN.dp.builder.reader.jdbc.postgresql;

import com.zalberio.mapmarker.cgge.utils.fsm.FsmNode;
import com.zalberio.mapmarker.cgge.utils.fsm.FsmQueue;
import com.zalberio.mapmarker.cgge.utils.fsm.FsmState;

import java.util.ArrayList;
import java.util.List;

/**
 * Claims the run of base-name tokens, with an optional post type, as a single block. The path is
 * only changed if the whole block passes the checks at the end.
 */
public class TWN_FsmRootNameNode implements FsmNode {
	
	boolean doReverseSearch = false;

	public TWN_FsmRootNameNode(boolean doReverseSearch) {
		this.doReverseSearch = doReverseSearch;
	}

	protected String getToken(List<String> aList, int index) {
		if(index>=0 && index<aList.size()){
			return aList.get(index);
		}else{
			return null;
		}
	}

	@Override
	public void process(List<String> parserTokens, FsmQueue processingQueue, FsmState state) {
		if (doReverseSearch){
			processReverse(parserTokens,processingQueue,state);
		} else {
			processForward(parserTokens,processingQueue,state);
		}		
	}
	
	protected void processReverse(List<String> parserTokens, FsmQueue processingQueue, FsmState state) {
		
		boolean bFirst = true;
		boolean bFoundType = false;
		boolean bPrevContainedNum = false;
		String prevToken = null;
		
		List<TWN_StreetElements> potentialMatches = new ArrayList<>();
		
		for (int tokenIdx = 0; tokenIdx < parserTokens.size(); tokenIdx++){
			// Matched elements are held in potentialMatches until the end, so the next token index
			// is the path size plus the matches so far.
			int actualIdx = state.getCurrentPath().size()+potentialMatches.size();
			String token = getToken(parserTokens,actualIdx);
			if (token == null || token.isEmpty()) break;
			
			// check for a type token on the end of the list
			if(bFirst && TWN_FsmUtils.isPostType(token)) {
				potentialMatches.add(TWN_StreetElements.POST_TYPE);
				bFoundType = true;
			} else {
				if(!TWN_FsmUtils.validateToken(token, TWN_StreetElements.BASE_NAME)){
					return;
				} else {					
					// A type word inside the name is only kept if the token before it was a
					// directional or another type, and no numbered token has come before it.
					if (!bFirst && TWN_FsmUtils.isPostType(token)){
						if (bPrevContainedNum) return;
						if (!TWN_FsmUtils.isDirectional(prevToken) && !TWN_FsmUtils.isPostType(prevToken)) return;
						// skip this if there is a lane term at the front of the token list
						if (actualIdx == 2 && TWN_FsmUtils.validateToken(parserTokens.get(0),TWN_StreetElements.LANE_KEY)) return;
					} else if (!bFirst && prevToken.length()>2){
						if (Character.isDigit(prevToken.charAt(0))
								&& (Character.isLetter(prevToken.charAt(prevToken.length()-1)))){
							// if there is a word like ALLEY/LANE right in front of a section number
							if (actualIdx>=2 && isAmbiguousDivision(parserTokens.get(actualIdx-2))) return;
							// avoid cases like EAST ALLEY NUMBER where the East isn't really intended to be directional
							else if (actualIdx>=3 && TWN_FsmUtils.isDirectionIndicator(parserTokens.get(actualIdx-2)) 
									&& isAmbiguousDivision(parserTokens.get(actualIdx-3))) return;
						}						
						// check for words like BACK before a lane
						else if (TWN_FsmUtils.isDirectionIndicator(token) && isAmbiguousDivision(prevToken)) return;
						// special check for a directional word next to a lane/street division
						else if (actualIdx>0 && TWN_FsmUtils.isDirectional(token) && isAmbiguousDivision(prevToken)) return;
					}
					potentialMatches.add(TWN_StreetElements.BASE_NAME);
				}
			}
			
			if (!bPrevContainedNum) bPrevContainedNum = Character.isDigit(token.charAt(0));
			prevToken = token;
			bFirst = false;
		}
		
		boolean allowTypeAsName = false;
		// A lone type word is accepted as the name when the second-to-last token is SECTION or
		// SEC.
		if (potentialMatches.size() == 1 && parserTokens.size()>2  
				&& TWN_FsmUtils.validateToken(parserTokens.get(parserTokens.size()-2),TWN_StreetElements.SECTION_KEY)){
			allowTypeAsName = true;
		}
		
		// A lone POST_TYPE with no name is rejected. Note that the live path is queued here, not a
		// copy.
		if (allowTypeAsName || potentialMatches.size()>1 || (!bFoundType && potentialMatches.size()==1)){
			// add in successful matches
			state.getCurrentPath().addAll(potentialMatches);
			processingQueue.addSuccessfulPath(state.getCurrentPath());
		}					
	}	

	protected void processForward(List<String> parserTokens, FsmQueue processingQueue, FsmState state) {
		
		boolean bFirst = true;
		boolean bFoundType = false;
		boolean bPrevContainedNum = false;
		String prevToken = null;
		
		List<TWN_StreetElements> potentialMatches = new ArrayList<>();

		// Starts before the tokens already on the path and moves toward index 0.
		for (int tokenIdx = parserTokens.size()-state.getCurrentPath().size()-1; tokenIdx >=0 ; tokenIdx--){
			int actualIdx = tokenIdx;
			String token = getToken(parserTokens,actualIdx);
			if (token == null || token.isEmpty()) break;
			// check for a type token at the beginning of the list
			if(actualIdx == 0 && TWN_FsmUtils.isPostType(token)) {
				if (actualIdx == 0){
					if (bFirst) return;
					potentialMatches.add(0, TWN_StreetElements.POST_TYPE);															
				} 
				bFoundType = true;
			} else {
				if(!TWN_FsmUtils.validateToken(token, TWN_StreetElements.BASE_NAME)){
					return;
				} else {					
					if (!bFirst && TWN_FsmUtils.isPostType(token)){
						if (bPrevContainedNum) return;
						if (!TWN_FsmUtils.isDirectional(prevToken) && !TWN_FsmUtils.isPostType(prevToken)) return;
						// skip this if there is a lane term at the front of the token list
						if (actualIdx == 2 && TWN_FsmUtils.validateToken(parserTokens.get(0),TWN_StreetElements.LANE_KEY)) return;
					} else if (!bFirst && prevToken.length()>2){
						if (Character.isDigit(prevToken.charAt(0))
								&& (Character.isLetter(prevToken.charAt(prevToken.length()-1)))){
							// if there is a word like ALLEY/LANE right in front of a section number
							if (actualIdx>=2 && isAmbiguousDivision(parserTokens.get(actualIdx-2))) return;
							// avoid cases like EAST ALLEY NUMBER where the East isn't really intended to be directional
							else if (actualIdx>=3 && TWN_FsmUtils.isDirectionIndicator(parserTokens.get(actualIdx-2)) 
									&& isAmbiguousDivision(parserTokens.get(actualIdx-3))) return;
						}						
						// check for words like BACK before a lane
						else if (TWN_FsmUtils.isDirectionIndicator(token) && isAmbiguousDivision(prevToken)) return;
						// special check for a directional word next to a lane/street division
						else if (actualIdx>0 && TWN_FsmUtils.isDirectional(token) && isAmbiguousDivision(prevToken)) return;
					}
					potentialMatches.add(0, TWN_StreetElements.BASE_NAME);			
				}
			}

			if (!bPrevContainedNum) bPrevContainedNum = Character.isDigit(token.charAt(0));
			prevToken = token;
			bFirst = false;
		}
		
		boolean allowTypeAsName = false;
		if (potentialMatches.size() == 1 && parserTokens.size()>2  
				&& TWN_FsmUtils.validateToken(parserTokens.get(parserTokens.size()-2),TWN_StreetElements.SECTION_KEY)){
			allowTypeAsName = true;
		}
		
		if (allowTypeAsName || potentialMatches.size()>1 || (!bFoundType && potentialMatches.size()==1)){
			// add in successful matches
			state.getCurrentPath().addAll(0,potentialMatches);
			processingQueue.addSuccessfulPath(state.getCurrentPath());
		}					
	}	

	/**
	 * True for LANE or STREET, the words that can be either a division key or a post type.
	 */
	protected boolean isAmbiguousDivision(String token) {
		
		return  (TWN_FsmUtils.validateToken(token, TWN_StreetElements.LANE_KEY) 
				|| (TWN_FsmUtils.validateToken(token, TWN_StreetElements.STREETDIV_KEY))); 
		
	}
	


}
