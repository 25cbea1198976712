package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts filters into equivalent filters of other kinds.
 */
@PrivateAPI
public final class FilterConvertor {

  private FilterConvertor() {
  }

  /**
   * Convert a key filter into a filter on the primary key attributes. A key of a primary key
   * with one attribute is the attribute value as a string; a key of a composite primary key is
   * written as the composite key's string form: each part as its length, ':' and the part,
   * separated by ':'.
   *
   * @param keyFilter the key filter.
   * @param featureMetadata the metadata holding the primary key. Its primary key must have
   * attributes.
   * @return the equivalent attribute filter.
   */
  public static IFilter convert(KeyFilter keyFilter, IFeatureMetadata featureMetadata) {
    ArgumentValidator.assertNotNullReference("keyFilter", keyFilter);
    List<IAttributeDefinition> keyAttributes = featureMetadata.getPrimaryKeyMetadata().getAttributes();
    // The size checks below rely on the key having at least one attribute.
    ArgumentValidator.assertNotEmpty("keyAttributes", keyAttributes);

    // A single-attribute key is used whole and is never split into parts.
    if (keyAttributes.size() == 1) {
      IAttributeDefinition keyAttribute = keyAttributes.get(0);
      List<IAttributeValue> values = new ArrayList<IAttributeValue>();
      for (String key : keyFilter.getKeyList()) {
        values.add(toValue(keyAttribute, key));
      }
      // One key gives an equals filter and several keys give an in-list filter. An empty key list
      // gives an in-list filter with no values.
      return values.size() == 1
          ? AttributeFilter.equalsFilter(keyAttribute.getName(), values.get(0))
          : new InListFilter(keyAttribute.getName(), values);
    }

    List<IFilter> keyFilters = new ArrayList<IFilter>();
    for (String key : keyFilter.getKeyList()) {
      List<String> parts = splitCompositeKey(key);
      // Each key must have exactly one part per key attribute, in key attribute order.
      if (parts.size() != keyAttributes.size()) {
        throw new IllegalArgumentException("Invalid key: " + key);
      }
      List<IFilter> partFilters = new ArrayList<IFilter>();
      for (int i = 0; i < parts.size(); i++) {
        IAttributeDefinition keyAttribute = keyAttributes.get(i);
        partFilters.add(AttributeFilter.equalsFilter(keyAttribute.getName(), toValue(keyAttribute, parts.get(i))));
      }
      keyFilters.add(LogicalFilter.andFilter(partFilters));
    }
    // One key gives its AND filter directly, and several keys are ORed together.
    return keyFilters.size() == 1 ? keyFilters.get(0) : LogicalFilter.orFilter(keyFilters);
  }

  /**
   * Split "length:part:length:part..." into its parts.
   */
  private static List<String> splitCompositeKey(String key) {
    List<String> parts = new ArrayList<String>();
    int position = 0;
    // The length prefix lets a part hold ':'. For "3:abc:2:de": the colon is at 1, the length is
    // 3, the end is 5 and the part is "abc". The next colon is at 7, the length is 2, the end is
    // 10 and the part is "de". The position becomes 11, past the end, so the loop stops.
    while (position < key.length()) {
      int colon = key.indexOf(':', position);
      if (colon < 0) {
        throw new IllegalArgumentException("Invalid key: " + key);
      }
      // A non-numeric length throws NumberFormatException.
      int length = Integer.parseInt(key.substring(position, colon));
      int end = colon + 1 + length;
      // A length that runs past the end of the key throws StringIndexOutOfBoundsException.
      parts.add(key.substring(colon + 1, end));
      // skip the separator after the part
      position = end + 1;
    }
    return parts;
  }

  /**
   * The key part as a value of the key attribute's type.
   */
  private static IAttributeValue toValue(IAttributeDefinition keyAttribute, String key) {
    // A key part that does not parse as the numeric type throws NumberFormatException.
    switch (keyAttribute.getDataType()) {
      case SHORT_INTEGER:
        return new AllType(Short.parseShort(key));
      case INTEGER:
        return new AllType(Integer.parseInt(key));
      case LONG_INTEGER:
        return new AllType(Long.parseLong(key));
      case FLOAT:
        return new AllType(Float.parseFloat(key));
      case DOUBLE:
      // DBASE_DECIMAL keys are parsed as double, like DOUBLE keys.
      case DBASE_DECIMAL:
        return new AllType(Double.parseDouble(key));
      // Every other data type keeps the key text as a string value.
      default:
        return new AllType(key);
    }
  }
}
