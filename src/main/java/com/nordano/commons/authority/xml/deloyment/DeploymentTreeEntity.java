/*
 * Gathers every Deployment element into a list of DeploymentEntity objects for JAXB binding, and
 * each of those holds its own deployment points.
 */
package com.nordano.commons.authority.xml.deloyment;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;

public class DeploymentTreeEntity {
    /**
     * Starts empty instead of null. The getter returns this same list, so additions through it
     * change the tree.
     */
    @XmlElement(name = "Deployment", type = DeploymentEntity.class)
    @XmlList
    private List<DeploymentEntity> Deployment = new ArrayList<DeploymentEntity>();

    public List<DeploymentEntity> getDeployment() {
        return Deployment;
    }

    public void setDeployment(List<DeploymentEntity> deployment) {
        Deployment = deployment;
    }
}
