/*
 * Describes a named custom object type with a description and a list of member definitions,
 * through plain getters and setters.
 */
package com.zalberio.geocode.api;

import com.zalberio.geocode.CustomObjectMember;

import java.util.List;

public interface CustomObject {

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    List<CustomObjectMember> getMembers();

    void setMembers(List<CustomObjectMember> members);
}
