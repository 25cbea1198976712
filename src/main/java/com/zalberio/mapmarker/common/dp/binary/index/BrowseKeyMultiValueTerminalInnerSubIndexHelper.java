/*
 * Linked-list terminal sub index helper pairing browse sub index keys with single values, with
 * multiple values per key allowed.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class BrowseKeyMultiValueTerminalInnerSubIndexHelper
	extends AbstractLinkedListInnerSubIndexHelper
{
	public MapMarkerIndexKey getIndexKeyType()
	{
		return new MapMarkerBrowseSubIndexKey();
	}



	public MapMarkerIndexValue getIndexValueType()
  {
	  return new MapMarkerIndexSingleValue();
  }



	public boolean supportsMultiValue()
  {
	  return true;
  }

}
