/*
 * Implements the addressing REST interface by passing each request unchanged to the
 * GeocodeServiceAPI given to the constructor and returning that service's result as is. It adds no
 * validation, mapping or error handling, so any AddressingException or runtime failure from the
 * service reaches the JAX-RS layer directly.
 */
package com.lanrarix.addressing.rest.v1;

import com.pb.geocode.service.GeocodeServiceAPI;
import com.lanrarix.addressing.rest.v1.model.GeocodeRequest;
import com.lanrarix.addressing.rest.v1.model.GeocodeResponse;
import com.lanrarix.addressing.rest.v1.model.LookupRequest;
import com.lanrarix.addressing.rest.v1.model.ParseRequest;
import com.lanrarix.addressing.rest.v1.model.PredictRequest;
import com.lanrarix.addressing.rest.v1.model.ReverseRequest;
import com.lanrarix.addressing.rest.v1.model.VerifyRequest;
import com.lanrarix.addressing.rest.v1.model.VerifyResponse;
import com.lanrarix.addressing.v1.AddressingException;
import com.lanrarix.addressing.v1.Capabilities;
import com.lanrarix.addressing.v1.model.ParsedResponse;
import com.lanrarix.addressing.v1.model.PredictionResponse;

public class AddresserImpl implements Addresser {

    /**
     * Shared by all calls and set here only in the constructor, so the instance is only as
     * thread-safe as the service it wraps.
     */
    GeocodeServiceAPI geocodeServiceAPI;

    /**
     * The argument is not checked, so a null service fails only on the first request, with a
     * NullPointerException.
     */
    public AddresserImpl(GeocodeServiceAPI geocodeServiceAPI){
        this.geocodeServiceAPI = geocodeServiceAPI;
    }

    @Override
    public VerifyResponse verify(VerifyRequest request) throws AddressingException {
        return geocodeServiceAPI.verify(request) ;
    }

    @Override
    public GeocodeResponse geocode(GeocodeRequest request) throws AddressingException {
        return geocodeServiceAPI.geocode(request) ;
    }

    @Override
    public GeocodeResponse lookup(LookupRequest request) throws AddressingException {
        return geocodeServiceAPI.lookup(request);
    }

    @Override
    public PredictionResponse predict(PredictRequest request) throws AddressingException {
        return  geocodeServiceAPI.predict(request);
    }

    @Override
    public Capabilities capabilities() throws AddressingException {
        return geocodeServiceAPI.capabilities();
    }

    @Override
    public GeocodeResponse reverse(ReverseRequest request) throws AddressingException {
        return geocodeServiceAPI.reverse(request);
    }

    @Override
    public ParsedResponse parse(ParseRequest request) throws AddressingException{
        return geocodeServiceAPI.parse(request);
    }


}
