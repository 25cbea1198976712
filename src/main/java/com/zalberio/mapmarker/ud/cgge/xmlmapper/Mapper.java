/*
 * Holds one mapping entry: property names, a property key, an engine type, a visibility flag and a
 * list of key pairs. Every string defaults to empty and visibility defaults to true. The key-pair
 * list stays null until it is set, and getBaseName builds its result from mmPropName.
 */
package com.zalberio.mapmarker.ud.cgge.xmlmapper;

import java.util.List;

public class Mapper {


	private String mmPropName =""; 
	private String oemPropName="";
	private String propertyKey="";
	private boolean visibility=true;
	private String engineType = "";
	/**
	 * Stays null until setMapperKeyValueList is called, so code that iterates it must handle null.
	 */
	private List< MapperKeyValues> mapperKeyValueList =null;
	
	public String getMmPropName() {
		return mmPropName;
	}
	public void setMmPropName(String mmPropName) {
		this.mmPropName = mmPropName;
	}
	public String getOemPropName() {
		return oemPropName;
	}
	public void setOemPropName(String oemPropName) {
		this.oemPropName = oemPropName;
	}
	/**
	 * @return the mapperKeyValueList
	 */
	public List<MapperKeyValues> getMapperKeyValueList() {
		return mapperKeyValueList;
	}
	/**
	 * @param mapperKeyValueList the mapperKeyValueList to set
	 */
	public void setMapperKeyValueList(List<MapperKeyValues> mapperKeyValueList) {
		this.mapperKeyValueList = mapperKeyValueList;
	}
	public boolean isVisibility() {
		return visibility;
	}
	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}
	/**
	 * Returns the Mm property name prefixed with an underscore
	 * @return
	 */
	public String getBaseName(){
		// For example, an mmPropName of "city" gives "_city".
		return "_"+this.mmPropName;
	}
	public Mapper() {
		
	}
	public String getPropertyKey() {
		return propertyKey;
	}
	public void setPropertyKey(String propertyKey) {
		this.propertyKey = propertyKey;
	}
	public String getEngineType() {
		return engineType;
	}
	public void setEngineType(String engineType) {
		this.engineType = engineType;
	}
	
}
