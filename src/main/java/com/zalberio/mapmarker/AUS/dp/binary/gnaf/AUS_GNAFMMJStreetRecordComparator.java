/*
 * Orders GNAF street records by a street string rebuilt from each record's address and GNAF street
 * info. When the strings match, it breaks the tie with the street info hash codes and then with
 * the parent's postal comparison. The range comparator is only handed on to the parent.
 */
package com.zalberio.mapmarker.AUS.dp.binary.gnaf;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_MMJStreetRecordComparator;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;

import org.apache.commons.lang3.StringUtils;

public class AUS_GNAFMMJStreetRecordComparator extends AUS_MMJStreetRecordComparator {

	/**
	 * Constructor.  Takes an MMJRangeRecordComparator and calls super. 
	 */
	public AUS_GNAFMMJStreetRecordComparator(MMJRangeRecordComparator rangeComparator) {
		super(rangeComparator);
	}

  /**
   * Both records must be AUS_GNAFMMJStreetRecord instances, or the casts throw ClassCastException.
   */
  protected int compareStreetInfo(MMJStreetRecord record1, MMJStreetRecord record2) {
    String addressString1 = this.buildStreetString((AUS_GNAFMMJStreetRecord) record1);
    String addressString2 = this.buildStreetString((AUS_GNAFMMJStreetRecord) record2);

    if (addressString1.equals(addressString2)) {
      // Hash codes only split records with the same string but different info into a repeatable
      // order, and the order itself means nothing. Equal hashes fall through to the postal info.
      int hashCodeDiff =  Integer.compare(((AUS_GNAFMMJStreetRecord) record1).getGNAFStreetInfo().hashCode(), ((AUS_GNAFMMJStreetRecord) record2).getGNAFStreetInfo().hashCode());
      if (hashCodeDiff != 0) {
        return hashCodeDiff;
      } else {
        return this.comparePostalInfo(record1, record2);
      }
    } else {
      return addressString1.compareTo(addressString2);
    }
  }

  /**
   * Joins the main address, post thoroughfare type and generic field 2 with single spaces.
   * StringUtils.isEmpty skips a null or empty optional part, so no stray spaces are added.
   */
  protected String buildStreetString(AUS_GNAFMMJStreetRecord street) {
    Address formatted = AUS_AddressUtils.reconstructAddress(street.getAddress(), street.getGNAFStreetInfo());
    StringBuilder builder = new StringBuilder();
    builder.append(formatted.getMainAddress());
    if (!StringUtils.isEmpty(formatted.getPostThoroughfareType())) {
      builder.append(' ');
      builder.append(formatted.getPostThoroughfareType());
    }
    if (!StringUtils.isEmpty(formatted.getGenericField2())) {
      builder.append(' ');
      builder.append(formatted.getGenericField2());
    }
    return builder.toString();
  }
}
