/*
 * Holds one deployment point for JAXB binding: a name read from an XML attribute and a
 * DeploymentPoint value read from a child element, plus a text form for display.
 */
package com.nordano.commons.authority.xml.deloyment;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class DeploymentPointEntity {
    @XmlAttribute
    private String name;
    @XmlElement
    private String DeploymentPoint;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeploymentPoint() {
        return DeploymentPoint;
    }

    public void setDeploymentPoint(String deploymentPoint) {
        DeploymentPoint = deploymentPoint;
    }

    @Override
    public String toString() {
        // Joins both fields with no separator: name a and point b print as
        // name=aDeploymentPoint=b, and an unset field prints as null.
        StringBuffer sb = new StringBuffer();
        sb.append("name=" + name);
        sb.append("DeploymentPoint=" + DeploymentPoint);
        return sb.toString();
    }
}
