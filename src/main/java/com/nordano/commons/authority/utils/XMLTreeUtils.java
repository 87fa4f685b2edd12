/*
 * Keeps one shared, lazily loaded list of deployment entries and answers lookups on it: type
 * names, entries, and deployment point ids and names. Every query goes through getDeploymentList,
 * which on first use calls initDeploymentInfo. That method parses the deployment config file
 * through XMLBeanUtil.readXML only when the runtime names the XML tree provider or selects from
 * XML config. setDeploymentList lets other code replace the list directly.
 */
package com.nordano.commons.authority.utils;

import com.nordano.commons.authority.AuthorityModule;
import com.nordano.commons.authority.AuthorityRuntime;
import com.nordano.commons.authority.provider.DeploymentXMLTreeProvider;
import com.nordano.commons.authority.xml.deloyment.DeploymentEntity;
import com.nordano.commons.authority.xml.deloyment.DeploymentPointEntity;
import com.nordano.commons.authority.xml.deloyment.DeploymentTreeEntity;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XMLTreeUtils {

    /**
     * The instance is created when the class loads, and getInstace always returns it.
     */
    private static XMLTreeUtils utils = new XMLTreeUtils();

    private List<DeploymentEntity> deploymentList;

    public static XMLTreeUtils getInstace() {
        return utils;
    }

    public void initDeploymentInfo() {

        // The list is reset to empty before the provider check, so a null provider leaves an empty
        // list rather than null, and getDeploymentList will not load again.
        deploymentList = new ArrayList<>();
        Class<?> clazz = AuthorityRuntime.getDeploymentTreeProviderClass();
        if (clazz == null) {
            return;
        }
        if (clazz.equals(DeploymentXMLTreeProvider.class)) {
            initFormXmlFile();
        }
    }

    public void initFormXmlFile() {

        // A non-empty list, for example one set through setDeploymentList, is never overwritten.
        // If parsing fails, the stack trace is printed and the list stays as it was.
        if (deploymentList == null || deploymentList.isEmpty()) {

            DeploymentTreeEntity deploymentTreeEntity = null ;
            SAXBuilder builder;
            try {
                builder = new SAXBuilder();
                // 不解析外部实体
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = builder.build(getURL(AuthorityModule.DELOYMENT_CONFIG_PATH));
                Element root = doc.getRootElement();
                // The root's attributes and children must match fields of DeploymentTreeEntity, as
                // readXML requires.
                deploymentTreeEntity = (DeploymentTreeEntity)XMLBeanUtil.readXML(root, new DeploymentTreeEntity());
                deploymentList = deploymentTreeEntity.getDeployment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getDeploymentTypeName(String dType) {

        // This name is returned when no entry has the given type; otherwise the first matching
        // entry gives the name.
        String typeName = "未命名";

        for (DeploymentEntity element : getDeploymentList()) {
            if (element.getType().equals(dType)) {
                typeName = element.getName();
                break;
            }
        }
        return typeName;
    }

    public DeploymentEntity getDeployment(String dType) {

        DeploymentEntity entity = null ;

        for (DeploymentEntity element : getDeploymentList()) {
            if (element.getType().equals(dType)) {
                entity = element;
                break;
            }
        }
        return entity;
    }

    public List<String> getDeploymentTypeNameList() {

        List<String> nameList = new ArrayList<>();

        for (DeploymentEntity element : getDeploymentList()) {
            nameList.add(element.getName());
        }
        // Returns null rather than an empty list, so callers must check for null.
        return nameList.isEmpty() ? null : nameList;
    }

    public List<String> getDeploymentTypeList() {

        List<String> typeList = new ArrayList<>();

        for (DeploymentEntity element : getDeploymentList()) {
            typeList.add(element.getType());
        }
        return typeList.isEmpty() ? null : typeList;
    }

    /**
     * Returns the type of the first entry whose point ids include every given id, or null. An
     * empty input list matches the first entry, because containsAll of an empty list is true.
     */
    public String getDeploymentTypeByDeploymentPoint(List<String> tempDeploymentPointList) {

        String type = null ;

        for (DeploymentEntity element : getDeploymentList()) {
            List<String> deploymentPointList = chang2DeploymentPointList(element);
            boolean isContains = deploymentPointList.containsAll(tempDeploymentPointList);
            if (isContains) {
                type = element.getType();
                break;
            }
        }
        return type;
    }

    public String getDeploymentNameByDeploymentId(String deploymentId) {

        String name = "未命名";

        for (DeploymentEntity element : getDeploymentList()) {
            List<DeploymentPointEntity> list = element.getDeploymentPoint();
            // The break leaves only the inner loop, so later entries are still scanned, and if an
            // id appears in several entries the last one's name wins.
            for (DeploymentPointEntity deploymentPointEntity : list) {
                if (deploymentPointEntity.getDeploymentPoint().equals(deploymentId)) {
                    name = deploymentPointEntity.getName();
                    break;
                }
            }
        }
        return name;
    }

    private List<String> chang2DeploymentPointList(DeploymentEntity element) {

        List<DeploymentPointEntity> dpointList = element.getDeploymentPoint();
        List<String> deploymentPointList = new ArrayList<>();
        for (DeploymentPointEntity deploymentPointEntity : dpointList) {
            deploymentPointList.add(deploymentPointEntity.getDeploymentPoint());
        }
        return deploymentPointList;
    }

    public List<String> getAllDeploymentPointIdList() {

        List<String> deploymentPointList = new ArrayList<>();
        for (DeploymentEntity element : getDeploymentList()) {
            deploymentPointList.addAll(chang2DeploymentPointList(element));
        }
        return deploymentPointList;
    }

    public Map<String, List<String>> getDeploymentPoints() {

        Map<String, List<String>> deploymentsMap = new HashMap<>();

        for (DeploymentEntity element : getDeploymentList()) {
            List<String> deploymentPointList = chang2DeploymentPointList(element);
            // When two entries share a type, the later entry's list replaces the earlier one.
            deploymentsMap.put(element.getType(), deploymentPointList);
        }
        return deploymentsMap;
    }

    public List<DeploymentPointEntity> getAllDeploymentPointList() {

        List<DeploymentPointEntity> list = new ArrayList<>();

        for (DeploymentEntity element : getDeploymentList()) {
            list.addAll(element.getDeploymentPoint());
        }
        // Returns null when no entry has any deployment points.
        return list.isEmpty() ? null : list;
    }

    public int getButtonType() {

        // The result stays 0 when the constraint type, compared case-insensitively, is neither
        // single nor multiple.
        int type = 0;
        String contraintType = AuthorityRuntime.getDeploymentPointConstraintType();

        // 单选为16，多选为32
        if (contraintType.equalsIgnoreCase(AuthorityModule.SINGLE)) {
            type = SWT.RADIO;
        } else if (contraintType.equalsIgnoreCase(AuthorityModule.MULTIPLE)) {
            type = SWT.CHECK;
        }
        return type;
    }

    public List<DeploymentEntity> getDeploymentList() {

        // If the provider route left the list empty but the runtime says selection comes from XML
        // config, the config file is parsed anyway.
        if (deploymentList == null) {
            initDeploymentInfo();
            if (deploymentList.isEmpty() && AuthorityRuntime.isSelectedFromXMLConfig()) {
                initFormXmlFile();
            }
        }
        return deploymentList;
    }

    public void setDeploymentList(List<DeploymentEntity> deploymentList) {
        this.deploymentList = deploymentList;
    }

    /**
     * Looks up the resource through the class loader of this class. Resource names there carry no
     * leading slash, so "/conf/a.xml" is retried as "conf/a.xml". Returns null when both lookups fail.
     */
    public static URL getURL(String file) {
        URL url = XMLTreeUtils.class.getClassLoader().getResource(file);

        if (url == null) {
            if (file.startsWith("/")) {
                url = XMLTreeUtils.class.getClassLoader().getResource(file.substring(1));
            }
        }

        return url;
    }
}
