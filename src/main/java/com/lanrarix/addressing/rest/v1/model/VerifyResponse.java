package com.lanrarix.addressing.rest.v1.model;

import com.lanrarix.addressing.v1.model.Response;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The VerifyResponse holds one response per address to verify, in request
 * order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VerifyResponse", propOrder = {"responses"})
@XmlRootElement(name = "VerifyResponse")
public class VerifyResponse implements Serializable {

    // FIELD access serializes this field directly, so its name is the element name and must match
    // propOrder.
    List<Response> responses;

    public List<Response> getResponses() {
        return responses;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }
}
