package com.zalberio.arcgis.rest;

import java.io.Serializable;
import java.util.List;

/**
 * The suggest answer: the suggestions in engine order.
 */
public class SuggestResponse implements Serializable {
	/**
	 * Null when the answer has no suggestions field. Otherwise the list keeps the order received.
	 */
	private List<Suggestion> suggestions;

	public List<Suggestion> getSuggestions() {
		return suggestions;
	}

	public void setSuggestions(List<Suggestion> suggestions) {
		this.suggestions = suggestions;
	}

}
