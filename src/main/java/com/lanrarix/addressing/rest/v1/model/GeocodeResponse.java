package com.lanrarix.addressing.rest.v1.model;

import com.lanrarix.addressing.v1.model.Response;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The GeocodeResponse holds one response per requested address, key set or location, in request
 * order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeocodeResponse", propOrder = {"responses"})
@XmlRootElement(name = "GeocodeResponse")
public class GeocodeResponse implements Serializable {

    // Serialized straight from the field through FIELD access. Renaming it changes the element
    // name and must be matched in propOrder.
    List<Response> responses;

    public List<Response> getResponses() {
        return responses;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }
}
