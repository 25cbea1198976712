/*
 * Orders browse addresses so that an address whose name equals the user's input comes first and
 * the rest follow in plain string order. The input key is built once in the constructor, and
 * compare then uses generic field 4 of each address, falling back to its main address when that
 * field is null.
 */
package com.zalberio.mapmarker.FIN.browse;

import com.zalberio.mapmarker.common.Address;

import java.util.Comparator;

/** Comparator used when sorting a list of InternalBrowseAddresses */

class BrowseAddressComparator implements Comparator<Address> {

    String m_inputValue = "";
    
    public BrowseAddressComparator(Address input) {
        // With a house number the key is street and number joined by a space, e.g. "Kauppatie" and
        // "5" give "Kauppatie 5"; without one it is the street alone.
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
    
    @Override
    public int compare(Address o1, Address o2) {
        String gf4_1 = o1.getGenericField4();
        String gf4_2 = o2.getGenericField4();
        String main1 = gf4_1 == null ? o1.getMainAddress() : gf4_1;
        String main2 = gf4_2 == null ? o2.getMainAddress() : gf4_2;

        int value1 = m_inputValue.compareTo(main1);
        int value2 = m_inputValue.compareTo(main2);

        // If exactly one side equals the input, that side sorts first: input "Kauppatie 5", main1
        // "Kauppatie 5", main2 "Aleksis" gives value1 0 and returns -1. When both or neither equal
        // the input, the names are compared directly.
        if (value1 != value2) {
            if (value1 == 0) {
                return -1;
            } else if (value2 == 0) {
                return 1;
            }
            return main1.compareTo(main2);
        } else {
            return main1.compareTo(main2);
        }

    }

}
