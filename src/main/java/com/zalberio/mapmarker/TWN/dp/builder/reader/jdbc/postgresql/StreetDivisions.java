/*
 * Package-private mutable holder for a street's root string and up to five division levels:
 * street, section, lane, alley and sub-alley. All are filled through setters. getNumberDivisions
 * reports how many levels are set.
 */
package com.zalberio.mapmarker.TWN.dp.builder.reader.jdbc.postgresql;

import org.apache.commons.lang3.StringUtils;

class StreetDivisions {
	private String root;
	private String streetDiv;
	private String sectionDiv;
	private String laneDiv;
	private String alleyDiv;
	private String subAlleyDiv;
	
	/**
	 * Counts division fields that are neither null nor empty, so the result runs from 0 to 5 and
	 * root is never counted. With only streetDiv and laneDiv set, it returns 2. A whitespace-only
	 * value still counts, because isEmpty does not trim.
	 */
	public int getNumberDivisions(){
		int cnt = 0;
		if (!StringUtils.isEmpty(streetDiv)){
			cnt++;
		}
		if (!StringUtils.isEmpty(sectionDiv)){
			cnt++;
		}
		if (!StringUtils.isEmpty(laneDiv)){
			cnt++;
		}
		if (!StringUtils.isEmpty(alleyDiv)){
			cnt++;
		}
		if (!StringUtils.isEmpty(subAlleyDiv)){
			cnt++;
		}
		
		return cnt;
	}
	
	public String getRoot() {
		return root;
	}
	public void setRoot(final String root) {
		this.root = root;
	}
	public String getStreetDiv() {
		return streetDiv;
	}
	public void setStreetDiv(final String streetDiv) {
		this.streetDiv = streetDiv;
	}
	public String getSectionDiv() {
		return sectionDiv;
	}
	public void setSectionDiv(final String sectionDiv) {
		this.sectionDiv = sectionDiv;
	}
	public String getLaneDiv() {
		return laneDiv;
	}
	public void setLaneDiv(final String laneDiv) {
		this.laneDiv = laneDiv;
	}
	public String getAlleyDiv() {
		return alleyDiv;
	}
	public void setAlleyDiv(final String alleyDiv) {
		this.alleyDiv = alleyDiv;
	}
	public String getSubAlleyDiv() {
		return subAlleyDiv;
	}
	public void setSubAlleyDiv(final String subAlleyDiv) {
		this.subAlleyDiv = subAlleyDiv;
	}

	
}
