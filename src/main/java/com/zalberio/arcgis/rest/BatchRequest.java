package com.zalberio.arcgis.rest;

import java.io.Serializable;
import java.util.List;

/**
 * The geocodeAddresses batch, such as {"records": [{"attributes": {"OBJECTID": 1, "SingleLine":
 * "..."}}]}.
 */
public class BatchRequest implements Serializable {
	/**
	 * Null until set. The setter keeps the caller's list itself, so later changes to that list
	 * show here.
	 */
	private List<Record> records;

	public List<Record> getRecords() {
		return records;
	}

	public void setRecords(List<Record> records) {
		this.records = records;
	}

}
