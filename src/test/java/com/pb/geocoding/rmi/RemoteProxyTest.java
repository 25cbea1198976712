package com.pb.geocoding.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;

import java.lang.reflect.Proxy;
import java.rmi.ConnectException;

import org.junit.jupiter.api.Test;

class RemoteProxyTest {

    @Test
    void transportFailureBecomesRemoteException() {
        ConnectException down = new ConnectException("server gone");
        GeocodingException geocoding = new GeocodingException("no such country", ExceptionCode.COUNTRY_NOT_SUPPORTED);
        RemoteGeocodingAPI stub = (RemoteGeocodingAPI) Proxy.newProxyInstance(RemoteGeocodingAPI.class.getClassLoader(),
                new Class<?>[] { RemoteGeocodingAPI.class }, (proxy, method, args) -> {
                    // A proxy handler gets null args for a no-argument method, so
                    // getCapabilities() fails in transport and getCapabilities("XYZ") fails with a
                    // geocoding error.
                    throw args == null ? down : geocoding;
                });
        RemoteProxy proxy = new RemoteProxy(stub);

        GeocodingException remote = assertThrows(GeocodingException.class, () -> proxy.getCapabilities());
        assertEquals(ExceptionCode.REMOTE_EXCEPTION, remote.getFaultInfo());
        assertSame(down, remote.getCause());
        // A GeocodingException from the remote side comes through as the same object, not wrapped
        // in REMOTE_EXCEPTION.
        assertSame(geocoding, assertThrows(GeocodingException.class, () -> proxy.getCapabilities("XYZ")));
    }
}
