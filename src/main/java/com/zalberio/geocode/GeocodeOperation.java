/*
 * Describes one named operation by its required and optional inputs, its outputs and its levels of
 * support, each kept as a mutable list passed straight through getters and setters. equals and
 * hashCode are inherited from Object, so two descriptions are equal only when they are the same
 * instance.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.InputParam;
import com.zalberio.geocode.api.Operation;
import com.zalberio.geocode.api.OutputParam;
import com.zalberio.geocode.api.SupportLevelDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This class represents particular operation ( e.g. geocode, reverse geocode)
 */
public class GeocodeOperation implements Operation, java.io.Serializable {
    private String m_opName = null;
    private List<InputParam> m_requiredInput;
    private List<InputParam> m_optionalInput;
    private List<OutputParam> m_output;
    private List<SupportLevelDescriptor> m_levelsOfSupport;

    /**
     * Every list starts empty and non-null, while the name stays null until setName is called.
     */
    public GeocodeOperation() {
        m_requiredInput = new ArrayList<InputParam>();
        m_optionalInput = new ArrayList<InputParam>();
        m_output = new ArrayList<OutputParam>();
        m_levelsOfSupport = new ArrayList<SupportLevelDescriptor>();
    }


    public String getName() {
        return m_opName;
    }

    public void setName(String opName) {
        this.m_opName = opName;
    }

    /**
     * Getters return the live lists, so callers can fill them in place. Setters keep the caller's
     * list itself and also accept null.
     */
    public List<InputParam> getRequiredInput() {
        return m_requiredInput;
    }

    public void setRequiredInput(List<InputParam> params) {
        this.m_requiredInput = params;
    }

    public List<InputParam> getOptionalInput() {
        return m_optionalInput;
    }

    public void setOptionalInput(List<InputParam> params) {
        this.m_optionalInput = params;
    }

    public List<OutputParam> getOutput() {
        return m_output;
    }

    public void setOutput(List<OutputParam> params) {
        this.m_output = params;
    }

    public List<SupportLevelDescriptor> getLevelsOfSupport() {
        return m_levelsOfSupport;
    }

    public void setLevelsOfSupport(List<SupportLevelDescriptor> levelsOfSupport) {
        this.m_levelsOfSupport = levelsOfSupport;
    }


    /**
     * Prints each list through its own toString, which calls toString on every element.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("m_opName", m_opName)
                .append("m_requiredInput", m_requiredInput)
                .append("m_optionalInput", m_optionalInput)
                .append("m_output", m_output)
                .append("m_levelsOfSupport", m_levelsOfSupport)
                .toString();
    }
}
