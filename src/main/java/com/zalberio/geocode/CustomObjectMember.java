package com.zalberio.geocode;

import com.zalberio.geocode.api.InputParam;
import com.zalberio.geocode.api.OutputParam;

import java.io.Serializable;

/**
 * One member of a custom object: its name and how it is described as an input and as an output.
 */
public class CustomObjectMember implements Serializable {
    private String m_name;
    private InputParam m_input;
    private OutputParam m_output;

    /**
     * Leaves name, input and output all null.
     */
    public CustomObjectMember() {
    }

    /**
     * Copy constructor; a null source leaves every field null. The input description is copied
     * into a new InputParameter, the output description is shared.
     */
    public CustomObjectMember(CustomObjectMember copy) {
        if (copy != null) {
            m_name = copy.getName();
            // The copy is always an InputParameter, whatever InputParam class the source held.
            m_input = copy.getInput() != null ? new InputParameter(copy.getInput()) : null;
            m_output = copy.getOutput();
        }
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public InputParam getInput() {
        return m_input;
    }

    public void setInput(InputParam input) {
        m_input = input;
    }

    public OutputParam getOutput() {
        return m_output;
    }

    public void setOutput(OutputParam output) {
        m_output = output;
    }

    @Override
    public String toString() {
        // Null fields print as null. The input and output use their own toString().
        return "CustomObjectMember{" +
                "m_name='" + m_name + '\'' +
                ", m_input=" + m_input +
                ", m_output=" + m_output +
                '}';
    }
}
