/*
 * Describes a custom object by name, description and a list of members, and can be built as a copy
 * of any CustomObject.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.CustomObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class used to represent a Custom Object.
 */
public class CustomObjectDescriptor implements CustomObject, Serializable {
    private String m_name;
    private String m_desc;
    /**
     * Starts as an empty list, so getMembers returns null only after setMembers(null).
     */
    private List<CustomObjectMember> m_members = new ArrayList<CustomObjectMember>();

    public CustomObjectDescriptor() {
    }

    /**
     * A null copy gives an empty descriptor with null name and description. Each member is rebuilt
     * through the CustomObjectMember copy constructor, so the new list is not shared with the
     * source.
     */
    public CustomObjectDescriptor(CustomObject copy) {
        if (copy != null) {
            this.m_desc = copy.getDescription();
            this.m_name = copy.getName();
            List<CustomObjectMember> members = copy.getMembers();
            if (members != null) {
                for (CustomObjectMember member : members) {
                    this.m_members.add(new CustomObjectMember(member));
                }
            }
        }
    }


    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getDescription() {
        return m_desc;
    }

    public void setDescription(String desc) {
        m_desc = desc;
    }

    /**
     * Returns the live list, and setMembers keeps the caller's list without copying it.
     */
    public List<CustomObjectMember> getMembers() {
        return m_members;
    }

    public void setMembers(List<CustomObjectMember> members) {
        m_members = members;
    }

    @Override
    public String toString() {
        return "CustomObjectDescriptor{" +
                "m_name='" + m_name + '\'' +
                ", m_desc='" + m_desc + '\'' +
                ", m_members=" + m_members +
                '}';
    }
}
