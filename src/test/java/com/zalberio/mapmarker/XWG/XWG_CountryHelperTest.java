package com.zalberio.mapmarker.XWG;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.XWG.utils.XWG_CountryHelper;
import com.zalberio.mapmarker.common.AddressImpl;

import org.junit.jupiter.api.Test;

class XWG_CountryHelperTest
{
    @Test
    void singleLineKeepsPlaceNameAndMainAddress()
    {
        AddressImpl address = new AddressImpl();
        address.setPlaceName("City Hall");
        address.setMainAddress("1 Main Street");
        address.setAreaName3("Springfield");
        address.setCountry("Atlantis");

        XWG_CountryHelper.makeSingleLine(address);

        assertEquals("City Hall 1 Main Street Springfield Atlantis", address.getMainAddress());
    }
}
