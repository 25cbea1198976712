/*
 * String-valued address; the two-argument constructor stores the main address as street name and
 * the second argument as post address.
 */
package com.zalberio.mapmarker.cgge.address;

public class InputAddress extends Address<String> {

    public InputAddress() {
        
    }
    
    public InputAddress(String mainAddress, String postAddress) {
        setField(FieldType.STREET_NAME_FIELD_TYPE, mainAddress);
        setField(FieldType.POST_ADDRESS_FIELD_TYPE, postAddress);
    }
}
