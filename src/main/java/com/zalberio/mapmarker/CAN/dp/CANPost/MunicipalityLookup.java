/*
 * Groups municipality cross-reference records into lists keyed by province code followed by
 * municipality name. Both adding and lookup build the key the same way, so a lookup returns every
 * record added under that province and municipality, in the order they were added.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MunicipalityLookup
  {
  private Map m_entries = new HashMap();

  public Collection getAlternates(IStandardElements elements)
    {
    return getAlternates(elements.getProvinceCode(), elements.getMunicipalityName());
    }

  public Collection getAlternates(String province, String municipality)
    {
    // Returns null, not an empty collection, when no record was added under the key.
    return (Collection)m_entries.get(province + municipality);
    }

  public void add(IMunicipalityCrossReferenceRecord record)
    {
    String key = record.getProvinceCode() + record.getMunicipalityName();
    Collection previous = (Collection)m_entries.get(key);
    if (previous == null)
      {
      previous = new LinkedList();
      previous.add(record);
      m_entries.put(key, previous);
      }
    else
      {
      previous.add(record);
      }
    }
  }
