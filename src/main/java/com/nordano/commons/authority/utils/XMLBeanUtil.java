/*
 * Converts annotated Java objects to JDOM element trees and back by reflection. On the write side,
 * saveBean and generateXmlToFile create a document with a named root, and getElement walks the
 * object's declared fields, recursing into nested objects and list items. On the read side,
 * readXML matches each attribute and child element of a node to a declared field by name. Scalar
 * text goes through setProperty, while nested objects and list items are created and filled
 * recursively, with handleXmlTypeMap choosing a concrete item class. A required flag on XmlElement
 * or XmlAttribute links both sides: getHexText writes hex, and setProperty reads radix 16.
 */
package com.nordano.commons.authority.utils;

import com.nordano.commons.xml.XmlTypeEntry;
import com.nordano.commons.xml.XmlTypeMap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlValue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * 针对JAXB相关的xml操作不够全面，手动添加解析方法，需综合运用JAXB的注解，用法如下： </br>
 * &#064;XmlElement</br>
 * 对一般节点进行映射，如：&lt;project&gt;xxx&lt;/project&gt;</br>
 * name:该属性用于指定节点名称，默认值为变量名 </br>
 * required:该属性用在long、int、short类型的节点上，如果值为true，那么在写xml的时候将把这个节点的值由10进制转换为16进制输出；用在List节点上则子节点不再单独包一层</br>
 * type:该属性用在List节点上表示子节点的类型，用在其他节点上表示该节点对应的对象类型</br>
 * Map节点的多个子节点name各不相同，Map的value统统为字符串类型</br>
 * 未设置任何属性的参数，表示该参数下只有一级子节点，并且该参数属于内置变量类型</br>
 * &#064;XmlList</br>
 * 该注解用于List节点</br>
 * &#064;XmlElementWrapper</br>
 * 该注解用于List节点</br>
 * name:该属性用于指定List子节点外的中间层节点名称，去除该注解则子节点直接出现在List所在节点层
 */
public class XMLBeanUtil {

    private static Log logger = LogFactory.getLog(XMLBeanUtil.class);

    public static void saveBean(String xmlFile, Object data)
        throws IllegalArgumentException, IllegalAccessException, IOException {
        // The root element takes the simple class name, so an instance of a class named Config is
        // written under <Config>.
        saveBean(xmlFile, data, data.getClass().getSimpleName());
    }

    public static void saveBean(String xmlFile, Object data, String rootName)
        throws IllegalArgumentException, IllegalAccessException, IOException {
        // The stream is opened outside the try, so a failure to open throws straight to the
        // caller; every later failure still reaches the close in the finally block.
        FileOutputStream stream = new FileOutputStream(xmlFile);

        try {
            Document doc = new Document();
            Element root = new Element(rootName);
            doc.setRootElement(root);

            getElement(root, data);
            // The outputter keeps its default format and writes bytes straight to the stream,
            // whereas generateXmlToFile indents the output and writes UTF-8 through a writer.
            XMLOutputter out = new XMLOutputter();
            out.output(doc, stream);
            stream.flush();
        } finally {
            stream.close();
        }
    }

    /**
     * This variant catches the checked exceptions, logs them, and reports the outcome as a
     * boolean, so callers never see an exception from reflection or I/O.
     */
    public static boolean generateXmlToFile(String pathName, Object obj, String rootElementName) {
        boolean isSuccess = false;

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;

        org.jdom.Document doc = new org.jdom.Document();
        Element root = new Element(rootElementName);
        doc.setRootElement(root);

        try {
            getElement(root, obj);
            Format fomat = Format.getPrettyFormat();
            fomat.setEncoding("UTF-8");

            XMLOutputter outputter = new XMLOutputter();
            outputter.setFormat(fomat);
            fos = new FileOutputStream(pathName);
            osw = new OutputStreamWriter(fos, "utf-8");
            outputter.output(doc, osw);
            // Closing inside the try means a failed flush on close counts as failure before
            // isSuccess is set. The repeated close in the finally block then has no effect,
            // because closing a closed stream does nothing.
            osw.close();
            fos.close();
            isSuccess = true;
        } catch (IllegalArgumentException e) {
            logger.error("", e);
        } catch (IllegalAccessException e) {
            logger.error("", e);
        } catch (IOException e) {
            logger.error("", e);
        } finally {
            try {
                if (osw != null)
                    osw.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                logger.error("", e);
            }
        }
        return isSuccess;
    }

    /**
     * Fields are taken from the runtime class only, so inherited fields are not written, and
     * nested elements follow the order returned by getDeclaredFields. Each field falls into
     * exactly one case: Map, XmlList, XmlElement with a type, plain XmlElement, XmlAttribute, or
     * no annotation.
     */
    public static void getElement(Element xmlNode, Object xmlObj) throws IllegalArgumentException, IllegalAccessException {
        Field[] fields = xmlObj.getClass().getDeclaredFields();

        for (Field field : fields) {
            // This lets private fields be read.
            field.setAccessible(true);

            XmlElement eleAnotation = field.getAnnotation(XmlElement.class);

            if (eleAnotation != null) {
                // Map is checked before XmlList. A map such as {host=a, port=8} becomes
                // <name><host>a</host><port>8</port></name>, so every key must be a legal XML
                // element name, or the JDOM Element constructor throws.
                if (Map.class.isAssignableFrom(field.getType())) {
                    Element hashParent = getElementForField(field, eleAnotation);
                    xmlNode.addContent(hashParent);

                    @SuppressWarnings("unchecked")
                    Map<String, String> mapValue = (Map<String, String>) field.get(xmlObj);
                    for (String keyName : mapValue.keySet()) {
                        Element hashNode = new Element(keyName);
                        hashNode.setText(mapValue.get(keyName));
                        hashParent.addContent(hashNode);
                    }
                    continue;
                }

                if (field.getAnnotation(XmlList.class) != null) {
                    String simpleName = eleAnotation.name();
                    XmlElementWrapper wrapper = field.getAnnotation(XmlElementWrapper.class);

                    // List items go straight under the current node unless a wrapper element is
                    // added below.
                    Element listElementParent = xmlNode;
                    List<?> listData = (List<?>) field.get(xmlObj);

                    // wrapper.name() is used as given, with no fallback to the field name.
                    if (wrapper != null) {
                        Element wrapperElement = new Element(wrapper.name());
                        listElementParent.addContent(wrapperElement);

                        listElementParent = wrapperElement;
                    }

                    // With XmlValue, the fields of each item are written directly under the
                    // parent, with no element per item.
                    XmlValue xmlValue = field.getAnnotation(XmlValue.class);
                    if (xmlValue != null) {
                        for (Object object : listData) {
                            getElement(listElementParent, object);
                        }

                        continue;
                    }

                    // The required flag also omits the per-item element. Otherwise a wrapper
                    // "items" with name "item" gives <items><item>…</item><item>…</item></items>,
                    // and the name is used as given, without the "##default" fallback.
                    for (Object obj : listData) {
                        if (eleAnotation.required()) {
                            getElement(listElementParent, obj);
                        } else {
                            Element listItemElement = new Element(simpleName);
                            listElementParent.addContent(listItemElement);
                            getElement(listItemElement, obj);
                        }
                    }

                    continue;
                }

                // The type attribute here only marks the field as a nested object. Writing
                // recurses on the field's runtime value, and the element name is taken as given.
                if (!eleAnotation.type().equals(XmlElement.DEFAULT.class)) {
                    final Element ele = new Element(eleAnotation.name());
                    xmlNode.addContent(ele);
                    getElement(ele, field.get(xmlObj));
                } else {
                    String fieldName = eleAnotation.name();
                    if ("##default".equals(fieldName))
                        fieldName = field.getName();

                    final Element ele = new Element(fieldName);
                    // String.valueOf turns a null field into the text "null", which setProperty
                    // reads back as empty.
                    String elementText = String.valueOf(field.get(xmlObj));
                    if (eleAnotation.required()) {
                        // For example, an int field holding 255 is written as "0xff".
                        elementText = getHexText(field.getType(), elementText);
                    }
                    ele.setText(elementText);
                    xmlNode.addContent(ele);
                }
            } else {
                // The attribute is named after the Java field, not after xmlAttribute.name().
                XmlAttribute xmlAttribute = field.getAnnotation(XmlAttribute.class);
                if (xmlAttribute != null) {
                    String attributeText = String.valueOf(field.get(xmlObj));
                    if (field.getAnnotation(XmlAttribute.class).required())
                        attributeText = getHexText(field.getType(), String.valueOf(field.get(xmlObj)));
                    final Attribute ele = new Attribute(field.getName(), attributeText);
                    xmlNode.getAttributes().add(ele);
                } else {
                    // A field with no annotation becomes a child element named after the field,
                    // with its string value as text.
                    final Element ele = new Element(field.getName());
                    ele.setText(String.valueOf(field.get(xmlObj)));
                    xmlNode.addContent(ele);
                }
            }
        }
    }

    /**
     * The text must be a decimal number. Other types pass through unchanged. For example, 4096 as
     * a long gives "0x1000", -1 as an int gives "0xffffffff", and -1 as a short gives "0xffff".
     */
    private static String getHexText(Class type, String text) {
        if (type.equals(long.class) || type.equals(Long.class)) {
            text = new StringBuilder("0x").append(Long.toHexString(Long.valueOf(text))).toString();
        } else if (type.equals(int.class) || type.equals(Integer.class)) {
            text = new StringBuilder("0x").append(Integer.toHexString(Integer.valueOf(text))).toString();
        } else if (type.equals(short.class) || type.equals(Short.class)) {
            text = new StringBuilder("0x").append(Integer.toHexString(Short.valueOf(text) & 0xffff)).toString();
        }
        // 未处理byte
        return text;
    }

    private static Element getElementForField(Field field, XmlElement eleAnotation) {
        // "##default" is the JAXB marker for an unset name, so the Java field name is used
        // instead.
        String elementName = eleAnotation.name().equals("##default") ? field.getName() : eleAnotation.name();
        return new Element(elementName);
    }

    /**
     * Null, "" and the text "null" all become "". Strings are stored as they are, and long, int
     * and short fields are parsed; any other field type is left unchanged.
     */
    private static void setProperty(Field field, Object msgObject, String value)
        throws IllegalArgumentException, IllegalAccessException {
        if (value == null || value.equals("") || value.equals("null")) {
            value = "";
        }
        if (field.getType() == String.class) {
            field.set(msgObject, value);
            return;
        }
        // A reference comparison suffices here, because every empty input was reassigned to the
        // literal "" above.
        if (value == "") {
            value = "0";
        }
        int radix = 10;
        XmlElement eleAnotation = field.getAnnotation(XmlElement.class);
        XmlAttribute xmlAttribute = field.getAnnotation(XmlAttribute.class);
        // This mirrors getHexText: a required field is read as hex, with the "0x" or "0X" prefix
        // optional, so "0x1F" and "1F" both give 31.
        if ((eleAnotation != null && eleAnotation.required()) || (xmlAttribute != null && xmlAttribute.required())) {
            radix = 16;
            if (value.startsWith("0x") || value.startsWith("0X")) {
                value = value.substring(2);
            }
        }
        if (field.getType().equals(long.class) || field.getType().equals(Long.class)) {
            // BigInteger accepts values above Long.MAX_VALUE, so "ffffffffffffffff" becomes -1
            // through longValue, where Long.parseLong would throw.
            BigInteger bi = new BigInteger(value, radix);
            long longvalue = bi.longValue();
            field.set(msgObject, longvalue);
        } else if (field.getType().equals(int.class) || field.getType().equals(Integer.class)) {
            // Parsing into a long first lets "ffffffff" (4294967295) wrap to -1 when cast to int.
            int intvalue = (int) Long.parseLong(value, radix);
            field.set(msgObject, intvalue);
        } else if (field.getType().equals(short.class) || field.getType().equals(Short.class)) {
            // In the same way, "ffff" parses to 65535 and is cast to -1.
            short shortValue = (short) Integer.parseInt(value, radix);
            field.set(msgObject, shortValue);
        }
    }

    /**
     * Fills xmlObj in place and returns the same instance. Every attribute and child element name
     * must match a field declared on the runtime class, or getDeclaredField throws
     * NoSuchFieldException and the rest of the node is skipped.
     */
    public static Object readXML(Element xmlNode, Object xmlObj) throws SecurityException, NoSuchFieldException, IllegalArgumentException,
        IllegalAccessException, ClassNotFoundException, InstantiationException {
        Class xmlDataClass = xmlObj.getClass();

        @SuppressWarnings("unchecked")
        List<Attribute> attributes = xmlNode.getAttributes();
        for (Attribute attr : attributes) {
            Field field = xmlDataClass.getDeclaredField(attr.getName());
            field.setAccessible(true);
            setProperty(field, xmlObj, attr.getValue());
        }

        @SuppressWarnings("unchecked")
        List<Element> elements = xmlNode.getChildren();
        for (Element ele : elements) {
            Field field = xmlDataClass.getDeclaredField(ele.getName());
            field.setAccessible(true);

            XmlElement fieldEle = field.getAnnotation(XmlElement.class);
            if (fieldEle == null) {
                // getValue joins the text of all descendants, so an unannotated field takes the
                // whole text content of the element.
                setProperty(field, xmlObj, ele.getValue());
                continue;
            }

            // List items are appended to the list already held by the field, so that field must be
            // non-null before reading.
            if (field.getAnnotation(XmlList.class) != null) {
                XmlElementWrapper wrapper = field.getAnnotation(XmlElementWrapper.class);

                Class dataClass = fieldEle.type();

                if (wrapper != null) {
                    List<?> childElements = ele.getChildren();

                    for (Object childobj : childElements) {
                        if (childobj instanceof Element) {
                            Element childEle = (Element) childobj;

                            // The item class is worked out again for each child, so items of
                            // different mapped classes can share one list.
                            Class tmp = handleXmlTypeMap(field, dataClass, childEle);
                            if (tmp != null)
                                dataClass = tmp;

                            Object data = dataClass.newInstance();

                            readXML(childEle, data);
                            List list = (List) field.get(xmlObj);
                            list.add(data);
                        }
                    }
                } else if (field.getAnnotation(XmlValue.class) != null) {
                    Object data = dataClass.newInstance();
                    Field subfield = dataClass.getDeclaredField(ele.getName());
                    subfield.setAccessible(true);
                    setProperty(subfield, data, ele.getValue());

                    @SuppressWarnings("unchecked")
                    List<Attribute> subAttr = ele.getAttributes();
                    for (Attribute attr : subAttr) {
                        Field subAttrfield = dataClass.getDeclaredField(attr.getName());
                        subAttrfield.setAccessible(true);
                        subAttrfield.set(data, attr.getValue());
                    }
                    List list = (List) field.get(xmlObj);
                    list.add(data);
                } else {
                    Class tmp = handleXmlTypeMap(field, dataClass, ele);
                    if (tmp != null)
                        dataClass = tmp;

                    Object data = dataClass.newInstance();
                    readXML(ele, data);
                    List list = (List) field.get(xmlObj);
                    list.add(data);
                }
            } else if (fieldEle.type().equals(XmlElement.DEFAULT.class)) {
                if (Map.class.isAssignableFrom(field.getType())) {
                    // A fresh HashMap replaces any existing map, holding each child's name mapped
                    // to its text.
                    HashMap<String, String> newMap = new HashMap<String, String>();
                    @SuppressWarnings("unchecked")
                    List<Object> children = (List<Object>) ele.getChildren();
                    for (Object element : children) {
                        if (element instanceof Element)
                            newMap.put(((Element) element).getName(), ((Element) element).getText());
                    }
                    field.set(xmlObj, newMap);
                }

                // For a Map field, this call matches none of setProperty's type branches and
                // changes nothing.
                setProperty(field, xmlObj, ele.getValue());
            } else if (!fieldEle.type().equals(XmlElement.DEFAULT.class)) {
                // The declared type is instantiated through its no-argument constructor, filled
                // recursively, and then assigned to the field.
                Object d = fieldEle.type().newInstance();
                readXML(ele, d);
                field.set(xmlObj, d);
            }
        }

        return xmlObj;
    }

    /**
     * Returns null only when the field's generic type has no type argument. If an exception
     * occurs, the stack trace is printed and whatever class has been chosen so far is returned.
     */
    private static Class handleXmlTypeMap(Field field, Class dataClass, Element childEle) {
        try {
            String fieldType = field.getGenericType().toString();
            if (fieldType.indexOf('<') == -1)
                return null;

            // For example, "java.util.List<com.acme.Shape>" yields "com.acme.Shape".
            fieldType = fieldType.substring(fieldType.indexOf('<') + 1, fieldType.indexOf('>'));
            dataClass = Class.forName(fieldType);

            XmlTypeMap xmlTypeMapA = (XmlTypeMap) dataClass.getAnnotation(XmlTypeMap.class);
            if (xmlTypeMapA != null) {
                Attribute attr = childEle.getAttribute(xmlTypeMapA.attribute());
                // When the element lacks the selecting attribute, the declared element class is
                // used.
                if (attr == null)
                    return dataClass;

                XmlTypeEntry[] entries = xmlTypeMapA.value();
                // The loop does not stop at a match, so when several entries share an xmlValue the
                // last one wins.
                for (XmlTypeEntry xmlTypeEntry : entries) {
                    if (xmlTypeEntry.xmlValue().equals(attr.getValue())) {
                        dataClass = xmlTypeEntry.javaClass();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataClass;
    }
}
