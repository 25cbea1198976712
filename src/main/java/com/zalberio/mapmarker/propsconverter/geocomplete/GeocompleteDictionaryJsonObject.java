package com.zalberio.mapmarker.propsconverter.geocomplete;

import com.zalberio.mapmarker.propsconverter.cgge.CGGEDataReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Public biolerplate class that represents the primary structure of a ud GeocompleteDictionary.
 * Uses hashmaps for basic values 
 */
public class GeocompleteDictionaryJsonObject {

	    /**
	     * Holds plain key/value pairs for the configuration section; a repeated key keeps only the
	     * last value written.
	     */
	    public final Map<String, String> configuration = new HashMap<String, String>();

	    /**
	     * Maps each field name to its props, such as keys, values, altValues and Comments. Lists
	     * stored here under those names must be ArrayLists, because the setters cast them back to
	     * ArrayList.
	     */
	    public final Map<String, Map<String, Object>> field = new HashMap<String, Map<String, Object>>();

	    public final CGGEDataReader dataReader = new CGGEDataReader();

	    public final Map<String, String> output = new HashMap<String, String>();

	    public final Map<String, Object> errata = new HashMap<String, Object>();

	  /**
	     * Returns true if the field key has already been created with the addField method
	     */
	    public boolean fieldsHas(String fieldName)
	    {
	      return field.containsKey(fieldName);
	    }

	   /**
	     *Adds or changes value of the 'keys' prop at the 0-index value.
	     */
	    public void addLeftFieldKey(String fieldName, String leftKey)
	    {
	      // Throws NullPointerException if the field was never added, so callers must add the
	      // field first. A new list starts as two empty strings so that either side can be set in
	      // any order.
	      if (!field.get(fieldName).containsKey("keys")) {
	          List<String> keysList = new ArrayList<String>(Arrays.asList("",""));
	          addFieldProp(fieldName, "keys", keysList);
	      }
	      // This cast fails if the keys prop was stored earlier as a plain String through
	      // addFieldProp, as the single-sided path in the converter does.
	      ArrayList<String> keysList = (ArrayList<String>) field.get(fieldName).get("keys");
			keysList.set(0, leftKey);
	    }

	    /**
	     *Adds or changes value of the 'values' prop at the 0-index value.
	     */
	    public void addLeftFieldValue(String fieldName, String leftValue)
	    {
	    	 // Same two-slot rule as the keys list: slot 0 is the left side, slot 1 the right, and
	    	 // an unset side stays as an empty string.
	    	 if (!field.get(fieldName).containsKey("values")) {
		          List<String> keysList = new ArrayList<String>(Arrays.asList("",""));
		          addFieldProp(fieldName, "values", keysList);
		      }    
	    	 ArrayList<String> keysList = (ArrayList<String>) field.get(fieldName).get("values");
				keysList.set(0, leftValue);
	    }

	    /**
	     *Adds or changes value of the 'altValues' prop at the 0-index value.
	     */
	    public void addLeftFieldAltValue(String fieldName, String leftAltValue)
	    {
	    	// The field must already exist. The list is created with two slots so that a
	    	// right-side alt value can arrive first.
	    	if (!field.get(fieldName).containsKey("altValues"))
	      {
	    		List<String> keysList = new ArrayList<String>(Arrays.asList("",""));
	    		addFieldProp(fieldName, "altValues", keysList);
	      }
	    	ArrayList<String> keysList = (ArrayList<String>) field.get(fieldName).get("altValues");
			keysList.set(0, leftAltValue);
	    }

	    /**
	     *Adds or changes value of the 'keys' prop at the 1-index value.
	     */
	    public void addRightFieldKey(String fieldName, String rightKey)
	    {
	      // Index 1 is only valid because a new list is always created with two slots. A one-slot
	      // list made by addSingleFieldKey would throw IndexOutOfBoundsException here.
	      if (!field.get(fieldName).containsKey("keys"))
	      {
	    	  List<String> keysList = new ArrayList<String>(Arrays.asList("",""));
			  addFieldProp(fieldName, "keys", keysList);
	      }
	      ArrayList<String> keysList = (ArrayList<String>) field.get(fieldName).get("keys");
			keysList.set(1, rightKey);
	    }

	    /**
	     *Adds or changes value of the 'values' prop at the 1-index value.
	     */
	    public void addRightFieldValue(String fieldName, String rightValue)
	    {
	    	// The field must already exist. If the left value is never set, slot 0 keeps its empty
	    	// string.
	    	if (!field.get(fieldName).containsKey("values"))
		      {
		    		List<String> keysList = new ArrayList<String>(Arrays.asList("",""));
		    		addFieldProp(fieldName, "values", keysList);
		      }

	    	ArrayList<String> keysList = (ArrayList<String>) field.get(fieldName).get("values");
			keysList.set(1, rightValue);
	    }

	    /**
	     *Adds or changes value of the 'altValues' prop at the 1-index value.
	     */
	    public void addRightFieldAltValue(String fieldName, String rightAltValue)
	    {
	    	// If only the right alt value is set, slot 0 stays as an empty string.
	    	if (!field.get(fieldName).containsKey("altValues"))
		      {
		    		List<String> keysList = new ArrayList<String>(Arrays.asList("",""));
		    		addFieldProp(fieldName, "altValues", keysList);
		      }

	    	ArrayList<String> keysList = (ArrayList<String>) field.get(fieldName).get("altValues");
			keysList.set(1, rightAltValue);
	     
	    }

	    /**
	     *Adds or changes value of the 'keys' prop at the 0-index value. Used for the Range, Unit and Postal additional fields
	     */
	    public void addSingleFieldKey(String fieldName, String leftKey)
	    {
	    	// A single-slot list is used here, so only index 0 may be set. A right-side setter
	    	// called later on the same prop would throw.
	    	if (!field.get(fieldName).containsKey("keys"))
		      {
		    		List<String> keysList = new ArrayList<String>();
		    		keysList.add(0,"");
		    		addFieldProp(fieldName, "keys", keysList);
		      }

	    	ArrayList<String> keysList = (ArrayList<String>) field.get(fieldName).get("keys");
			keysList.set(0, leftKey);
	     
	    }

	    /**
	     *Adds or changes value of the 'values' prop at the 0-index value. Used for the Range, Unit and Postal additional fields
	     */
	    public void addSingleFieldValue(String fieldName, String leftValue)
	    {
	    	// One-slot list, matching addSingleFieldKey.
	    	if (!field.get(fieldName).containsKey("values"))
		      {
		    		List<String> keysList = new ArrayList<String>();
		    		keysList.add(0,"");
		    		addFieldProp(fieldName, "values", keysList);
		      }

	    	ArrayList<String> keysList = (ArrayList<String>) field.get(fieldName).get("values");
			keysList.set(0, leftValue);
	     
	    }


	    /**
	     * Returns true if the given field already has the given prop
	     */
	    public boolean fieldHasProp(String fieldName, String propName)
	    {
	      // Throws NullPointerException when the field does not exist, rather than returning
	      // false.
	      return (field.get(fieldName).containsKey(propName));
	    }
	    

	    /**
	     * Adds a key/v pair to the Configuration portion of the dictionary. Will overwrite
	     * values for existing keys. 
	     */
	    public void addConfiguration(String key, String val)
	    {
	    	configuration.put(key, val);
	    }

	    /**
	     * Inserts a new Field using the given MapMarker attribute as the Key. Does not add
	     * any mapping data or properties. 
	     */
	    public void addField(String name) 
	    { 
	      Map<String, Object> subField = new HashMap<String, Object>();
	      // Replaces any existing field of the same name, which discards all of its earlier props.
	      field.put(name, subField);
	    }


	    /**
	     * Adds a key/val pair to the given Field name. If the Field does not exist yet
	     * it is created first.
	     */
	    public void addFieldProp(String name, String propKey, Object vals) {
	      Map<String, Object> subField = field.get(name);
	      // Creates the field only when it is absent, so props already on the field are kept.
	      if (subField == null) {
	        this.addField(name);
	      } 
	      field.get(name).put(propKey, vals);
	    }


    /**
    * Adds an object to the dataReader trunk. Used for adding types of dataReader
    */
    public void addReader(String name) { 
    	// The reader name is passed unchanged. The converter passes it lowercased, for example
    	// "tab".
    	dataReader.addReader(name);
     }

   /**
    * Adds a key/val pair to the given dataReader type.
    */
  public void addReaderOption(String name, String key, String val) 
    { 
	  dataReader.addReaderOption(name, key, val);
    } 


   /**
    * Adds the output path.
    */
   public void addOutputPath(String name) 
   { 
     output.put("outputPath", name);
   } 

  /**
   * Adds a free form key/value pair to the errata section
   */
 public void addErrata(String key, Object val) 
 { 
	 // Values may be Strings or Lists. A repeated key overwrites the earlier value.
	 errata.put(key, val);
 } 
	    

}
