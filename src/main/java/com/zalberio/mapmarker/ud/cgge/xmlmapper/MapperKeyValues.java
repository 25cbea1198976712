/*
 * Holds one key pair that links an mm key to an oem key, with a visibility flag. The keys default
 * to empty and visibility defaults to true.
 */
package com.zalberio.mapmarker.ud.cgge.xmlmapper;

public class MapperKeyValues {

	private String mmKey=""; 
	private String oemKey="";
	private boolean visibility=true;
	
	
	
	public String getMmKey() {
		return mmKey;
	}
	public void setMmKey(String mmKey) {
		this.mmKey = mmKey;
	}
	public String getOemKey() {
		return oemKey;
	}
	public void setOemKey(String oemKey) {
		this.oemKey = oemKey;
	}
	public boolean isVisibility() {
		return visibility;
	}
	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}
	public MapperKeyValues() {
		
	}
	
}
