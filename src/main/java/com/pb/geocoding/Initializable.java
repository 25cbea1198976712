/*
 * Remote-capable initialization hook that takes preferences and a configuration and may fail with
 * GeocodingException or RemoteException.
 */
package com.pb.geocoding;

import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.api.Preferences;
import com.pb.geocoding.config.api.GeocodingConfiguration;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Initializable extends Remote {

    void initialize(Preferences preferences, GeocodingConfiguration configuration) throws GeocodingException, RemoteException;
}
