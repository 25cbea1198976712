package com.zalberio.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pb.geocoding.config.ConfigurationModel;
import com.pb.geocoding.config.JsonConfigurationImpl;

import java.io.StringReader;
import java.nio.file.Path;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DtoAdapterTest {

    @TempDir
    Path config;

    @Test
    void convertsPostedGeocodeRequest() throws Exception {
        JsonConfigurationImpl configuration = new JsonConfigurationImpl(new ConfigurationModel());
        configuration.addConfig("config.location", config.toString());
        DtoAdapter.setConfiguration(configuration);
        String xml = "<GeocodeRequest><type>POSTAL</type>"
                + "<preferences><maxReturnedCandidates>2</maxReturnedCandidates></preferences>"
                + "<addresses><mainAddressLine>1 Main St</mainAddressLine><country>USA</country></addresses>"
                + "</GeocodeRequest>";
        GeocodeRequest dto = (GeocodeRequest) JAXBContext.newInstance(GeocodeRequest.class)
                .createUnmarshaller().unmarshal(new StringReader(xml));

        com.zalberio.geocode.service.GeocodeRequest request = DtoAdapter.fromDto(dto);

        assertEquals(com.zalberio.geocode.api.GeocodeType.POSTAL, request.getType());
        assertEquals("1 Main St", request.getAddresses().get(0).getMainAddressLine());
        assertEquals("USA", request.getAddresses().get(0).getCountry());
        assertEquals(2, request.getPreferences().getMaxReturnedCandidates());
    }
}
