/*
 * Holds one deployment for JAXB binding. Its name and type come from XML attributes, and its list
 * holds its DeploymentPoint entries as DeploymentPointEntity objects, each with its own name and
 * value.
 */
package com.nordano.commons.authority.xml.deloyment;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlValue;

public class DeploymentEntity {
    @XmlAttribute
    private String name;
    @XmlAttribute
    private String type;
    /**
     * The list starts empty, so on a new object the getter returns a list that can be appended to
     * instead of null.
     */
    @XmlElement(name = "DeploymentPoint", type = DeploymentPointEntity.class)
    @XmlList
    @XmlValue
    private List<DeploymentPointEntity> DeploymentPoint = new ArrayList<DeploymentPointEntity>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so entries a caller adds or removes change this object.
     */
    public List<DeploymentPointEntity> getDeploymentPoint() {
        return DeploymentPoint;
    }

    /**
     * Stores the given reference as is. Passing null makes getDeploymentPoint return null
     * afterwards.
     */
    public void setDeploymentPoint(List<DeploymentPointEntity> deploymentPoint) {
        DeploymentPoint = deploymentPoint;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
