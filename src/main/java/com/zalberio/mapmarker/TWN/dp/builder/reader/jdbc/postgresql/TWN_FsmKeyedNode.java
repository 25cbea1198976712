/*
 * Matches a keyed street component, meaning a key word plus the text tokens next to it, against
 * the parser's token list and records candidate element paths in the FSM queue. process picks the
 * direction. Reverse mode reads from the front of the list, skipping the tokens already claimed by
 * the shared state path, and appends elements. Forward mode reads backwards from the last
 * unclaimed token and prepends elements. Both modes change the state's current path in place and
 * give the queue a copy at each accepting point, so later additions never alter a recorded path.
 */
package com.zalberio.mapmarker.TWN.dp.builder.reader.jdbc.postgresql;

import com.zalberio.mapmarker.cgge.utils.fsm.FsmNode;
import com.zalberio.mapmarker.cgge.utils.fsm.FsmQueue;
import com.zalberio.mapmarker.cgge.utils.fsm.FsmState;

import java.util.ArrayList;
import java.util.List;

public class TWN_FsmKeyedNode implements FsmNode {
	
	TWN_StreetElements keyElement;
	TWN_StreetElements textElement;
	
	/**
	 * When true, a key that is the first token scanned is recorded as a match by itself, before
	 * any text is read.
	 */
	boolean allowStandaloneKey;
	/**
	 * When false, the first token scanned must be the key, or nothing is recorded.
	 */
	boolean allowPostText = true;
	boolean doReverseSearch = false;

	public TWN_FsmKeyedNode(TWN_StreetElements keyElement, TWN_StreetElements textElement, boolean allowStandaloneKey, boolean doReverseSearch) {
		this.keyElement = keyElement;
		this.textElement = textElement;
		this.allowStandaloneKey = allowStandaloneKey;
		this.doReverseSearch = doReverseSearch;
	}
		
	public TWN_FsmKeyedNode(TWN_StreetElements keyElement, TWN_StreetElements textElement, boolean allowStandaloneKey, boolean doReverseSearch,boolean allowPostText) {
		this.keyElement = keyElement;
		this.textElement = textElement;
		this.allowStandaloneKey = allowStandaloneKey;
		this.allowPostText = allowPostText;
		this.doReverseSearch = doReverseSearch;		
	}
	
	/**
	 * An index out of range yields null, and the callers treat null as the end of the tokens.
	 */
	protected String getToken(List<String> aList, int index){
		if(index>=0 && index<aList.size()){
			return aList.get(index);
		}else{
			return null;
		}
	}

	@Override
	public void process(List<String> parserTokens, FsmQueue processingQueue, FsmState state) {
		if (doReverseSearch){
			processReverseOrdering(parserTokens,processingQueue,state);
		} else {
			processForwardOrdering(parserTokens,processingQueue,state);
		}
	}
	
	protected void processReverseOrdering(List<String> parserTokens, FsmQueue processingQueue, FsmState state) {
		
		boolean bFoundKey = false;
		boolean bFirst = true;
		boolean bPrevContainedNum = false;
		// Each loop pass that continues adds one element to the path, so pass tokenIdx reads the
		// token at originalStart + tokenIdx.
		int originalStart = state.getCurrentPath().size();
		for (int tokenIdx = 0; tokenIdx < parserTokens.size(); tokenIdx++){
			String token = getToken(parserTokens,state.getCurrentPath().size());
			if (token == null || token.isEmpty()) return;
			// Once a token starting with a digit has been read, a later number or directional ends
			// the scan.
			if (bPrevContainedNum){
				if(Character.isDigit(token.charAt(0))) return;
				if(TWN_FsmUtils.isDirectional(token)) return;
			}
			if(bFirst && TWN_FsmUtils.validateToken(token, keyElement)){
				state.getCurrentPath().add(keyElement);
				bFoundKey = true;
				if (allowStandaloneKey){
					ArrayList<TWN_StreetElements> pathCopy = new ArrayList<>();
					pathCopy.addAll(state.getCurrentPath());	
					processingQueue.addSuccessfulPath(pathCopy);
				}
			}else{
				if (bFirst && !allowPostText) return;
				if(TWN_FsmUtils.validateToken(token, textElement)){
					state.getCurrentPath().add(textElement);	
					if(bFoundKey){
						// With a number already read, tokens past the next one are checked for a
						// section key, and a match drops this candidate. For example, with
						// originalStart 0, tokenIdx 1 and five tokens, 5 > 4, so indices 3 and 4
						// are checked.
						if (bPrevContainedNum && parserTokens.size()>(originalStart+tokenIdx+3)){
							for(int checkidx = (originalStart+tokenIdx+2); checkidx<parserTokens.size(); checkidx++){
								if(TWN_FsmUtils.validateToken(parserTokens.get(checkidx),TWN_StreetElements.SECTION_KEY)){
									return;
								}
							}
						}
						ArrayList<TWN_StreetElements> pathCopy = new ArrayList<>();
						pathCopy.addAll(state.getCurrentPath());
						processingQueue.addSuccessfulPath(pathCopy);
					}
				}else{
					// A token that is not text always ends the scan. If no key has been found yet
					// and this token is the key, the key closes a text-then-key match.
					if(!bFoundKey && !bFirst && TWN_FsmUtils.validateToken(token, keyElement)){
						state.getCurrentPath().add(keyElement);						
						ArrayList<TWN_StreetElements> pathCopy = new ArrayList<>();
						pathCopy.addAll(state.getCurrentPath());
						processingQueue.addSuccessfulPath(pathCopy);
					}
					return;
				}
			}
			bFirst = false;
			// The flag is only ever set, never cleared, so one numeric token affects all later
			// passes.
			if (!bPrevContainedNum) bPrevContainedNum = Character.isDigit(token.charAt(0));
		}	
		
	}

	
	
	protected void processForwardOrdering(List<String> parserTokens, FsmQueue processingQueue, FsmState state) {
		
		boolean bFoundKey = false;
		boolean bFirst = true;
		boolean bPrevContainedNum = false;
		int originalStart = state.getCurrentPath().size();
		// The index is computed once from the claimed count and then walks toward 0. Each element
		// is inserted at position 0, so the path stays in token order.
		for (int tokenIdx = parserTokens.size()-1-state.getCurrentPath().size(); tokenIdx>=0; tokenIdx--){
			String token = getToken(parserTokens,tokenIdx);
			if (token == null || token.isEmpty()) return;
			if (bPrevContainedNum){
				if(Character.isDigit(token.charAt(0))) return;
				if(TWN_FsmUtils.isDirectional(token)) return;
			}
			if(bFirst && TWN_FsmUtils.validateToken(token, keyElement)){
				state.getCurrentPath().add(0,keyElement);
				bFoundKey = true;
				if (allowStandaloneKey){
					ArrayList<TWN_StreetElements> pathCopy = new ArrayList<>();
					pathCopy.addAll(state.getCurrentPath());	
					processingQueue.addSuccessfulPath(pathCopy);
				}
			}else{
				if (bFirst && !allowPostText) return;
				if(TWN_FsmUtils.validateToken(token, textElement)){
					state.getCurrentPath().add(0,textElement);	
					if(bFoundKey){
						// This uses the same index arithmetic as the reverse scan, measured from
						// originalStart plus the current tokenIdx.
						if (bPrevContainedNum && parserTokens.size()>(originalStart+tokenIdx+3)){
							for(int checkidx = (originalStart+tokenIdx+2); checkidx<parserTokens.size(); checkidx++){
								if(TWN_FsmUtils.validateToken(parserTokens.get(checkidx),TWN_StreetElements.SECTION_KEY)){
									return;
								}
							}
						}
						ArrayList<TWN_StreetElements> pathCopy = new ArrayList<>();
						pathCopy.addAll(state.getCurrentPath());
						processingQueue.addSuccessfulPath(pathCopy);
					}
				}else{
					if(!bFoundKey && !bFirst && TWN_FsmUtils.validateToken(token, keyElement)){
						state.getCurrentPath().add(0,keyElement);						
						ArrayList<TWN_StreetElements> pathCopy = new ArrayList<>();
						pathCopy.addAll(state.getCurrentPath());
						processingQueue.addSuccessfulPath(pathCopy);
					}
					return;
				}
			}
			bFirst = false;
			if (!bPrevContainedNum) bPrevContainedNum = Character.isDigit(token.charAt(0));
		}
		
	}

}
