/*
 * Receives progress as a percentage and as message text.
 */
package com.zalberio.mapmarker.autosuggest.dp;

public interface IProgressListener {

	public void onProgressChanged(int percent);

	public void onProgressMessageChanged(String message);
}
