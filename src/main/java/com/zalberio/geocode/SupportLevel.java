/*
 * Serializable bean describing one support level: an integer data level, the countries it covers,
 * a base object name, and lists of updated required inputs, optional inputs and optional outputs.
 * It implements SupportLevelDescriptor through plain getters and setters with no validation. The
 * list getters return an empty immutable list when nothing was set, so readers never see null,
 * while the setters store the caller's list as given.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.InputParam;
import com.zalberio.geocode.api.OutputParam;
import com.zalberio.geocode.api.SupportLevelDescriptor;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Java serialization succeeds only if the stored lists and parameter objects are themselves
 * serializable; with no serialVersionUID declared, one is computed from the class.
 */
public class SupportLevel implements SupportLevelDescriptor, java.io.Serializable {

    private int m_supportedDataLevel;
    private List<String> m_countries;
    private List<InputParam> m_updatedRequiredInput;
    private List<InputParam> m_updatedOptionalInput;
    private List<OutputParam> m_updatedOptionalOutput;
    private String baseObject;

    @Override
    public String getBaseObject() {
        return baseObject;
    }

    @Override
    public void setBaseObject(String baseObject) {
        this.baseObject = baseObject;
    }

    @Override
    public int getSupportedDataLevel() {
        return m_supportedDataLevel;
    }

    @Override
    public void setSupportedDataLevel(int slice) {
        // Any int is accepted, including zero and negative values.
        m_supportedDataLevel = slice;
    }

    @Override
    public List<String> getCountries() {
        // The empty list returned here is immutable, so code that wants to add countries must
        // first pass its own list to setCountries.
        if (m_countries == null) {
            return Collections.emptyList();
        }
        return m_countries;
    }

    @Override
    public void setCountries(List<String> countries) {
        // Kept by reference; passing null brings back the getter's empty-list result.
        m_countries = countries;
    }

    @Override
    public List<InputParam> getUpdatedRequiredInput() {
        if (m_updatedRequiredInput == null) {
            return Collections.emptyList();
        }
        return m_updatedRequiredInput;
    }

    @Override
    public void setUpdatedRequiredInput(List<InputParam> updatedRequiredInput) {
        m_updatedRequiredInput = updatedRequiredInput;
    }

    @Override
    public List<InputParam> getUpdatedOptionalInput() {
        if (m_updatedOptionalInput == null) {
            return Collections.emptyList();
        }
        return m_updatedOptionalInput;
    }

    @Override
    public void setUpdatedOptionalInput(List<InputParam> updatedOptionalInput) {
        m_updatedOptionalInput = updatedOptionalInput;
    }

    @Override
    public List<OutputParam> getUpdatedOptionalOutput() {
        if (m_updatedOptionalOutput == null) {
            return Collections.emptyList();
        }
        return m_updatedOptionalOutput;
    }

    @Override
    public void setUpdatedOptionalOutput(List<OutputParam> updatedOptionalOutput) {
        m_updatedOptionalOutput = updatedOptionalOutput;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an unset list shows as null here even though its getter
        // returns an empty list.
        return new ToStringBuilder(this)
                .append("m_supportedDataLevel", m_supportedDataLevel)
                .append("m_countries", m_countries)
                .append("m_updatedRequiredInput", m_updatedRequiredInput)
                .append("m_updatedOptionalInput", m_updatedOptionalInput)
                .append("m_updatedOptionalOutput", m_updatedOptionalOutput)
                .append("baseObject", baseObject)
                .toString();
    }

}
