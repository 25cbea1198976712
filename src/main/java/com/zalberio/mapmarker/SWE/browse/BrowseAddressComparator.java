package com.zalberio.mapmarker.SWE.browse;

import com.zalberio.mapmarker.common.Address;

import java.util.Comparator;

/**
 * Browse output sorter.
 *
 * Puts addresses that exactly match the input address first.
 */
class BrowseAddressComparator implements Comparator<Address> {
  String m_inputValue = "";

  /**
   * Ctor.
   * @param input original input address.
   */
  public BrowseAddressComparator(Address input) {
    // With no house number the input key is the main address alone; otherwise it is main address,
    // one space, then the number, e.g. "STORGATAN" and "12" give "STORGATAN 12".
    String house = input.getAddressNumber();
    if (house == null) {
      m_inputValue = input.getMainAddress();
    } else {
      StringBuilder sb = new StringBuilder();
      sb.append(input.getMainAddress());
      sb.append(' ');
      sb.append(house);
      m_inputValue = sb.toString();
    }
  }

  /* (non-Javadoc)
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  @Override
  public int compare(Address o1, Address o2) {
    String genericField4First = o1.getGenericField4();
    String genericField4Second = o2.getGenericField4();
    // Generic field 4 takes precedence over the main address when present, so that is the text
    // compared with the input key.
    String main1 = (genericField4First == null) ? o1.getMainAddress() : genericField4First;
    String main2 = (genericField4Second == null) ? o2.getMainAddress() : genericField4Second;

    int value1 = m_inputValue.compareTo(main1);
    int value2 = m_inputValue.compareTo(main2);

    // Equal results mean both match or both differ by the same amount; such pairs are sorted by
    // their own order.
    if (value1 != value2) {
      if (value1 == 0) {
        // input value matches address one, but not address two. no one else is as good as address one.
        return -1;
      }
      if (value2 == 0) {
        // input matches address two, but not address one. no one else is as good as address two.
        return 1;
      }
      // neither matches the input, so sort them by their own order.
      return main1.compareTo(main2);
    } else {
      // they compare the same against the input address, so sort them by their own order.
      return main1.compareTo(main2);
    }
  }
}
