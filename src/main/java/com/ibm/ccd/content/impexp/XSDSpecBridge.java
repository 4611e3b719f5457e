package com.ibm.ccd.content.impexp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.ccd.common.enums.gen.BasicTypeEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.element.common.Node;
import com.ibm.ccd.element.common.Spec;

/**
 * A spec from an XML schema: one node per element and attribute ("@" and its name) declared under
 * the top-level element, which is the one named topLevelName (else the first one declared). An
 * element of a complex type is a grouping node; the others get the type of their simple type. A
 * named complex type is expanded again under an element whose ancestors have it maxAncestors times
 * already only as an empty grouping node. Declarations are found by local name in this one file.
 */
public class XSDSpecBridge extends XMLDBBridge {

    private static final String XSD = "http://www.w3.org/2001/XMLSchema";
    private static final List INTEGERS = Arrays.asList(new String[] {"int", "integer", "long", "short", "byte",
        "nonNegativeInteger", "positiveInteger", "negativeInteger", "nonPositiveInteger", "unsignedLong", "unsignedInt",
        "unsignedShort", "unsignedByte"});
    private static final List NUMBERS = Arrays.asList(new String[] {"decimal", "double", "float"});
    private static final List DATES = Arrays.asList(new String[] {"date", "dateTime"});

    private final int maxAncestors;
    private final String topLevelNamespace;
    private final String topLevelName;
    /** The top-level declarations by kind (element, complexType, ...), then by name. */
    private final Map declarations = new HashMap();

    XSDSpecBridge(String filePath, String specName, String specType, String primaryKeyPath, String archivedFileName,
            int maxAncestors, String topLevelNamespace, String topLevelName) {
        super(filePath, specName, specType, primaryKeyPath, archivedFileName);
        this.maxAncestors = maxAncestors;
        this.topLevelNamespace = topLevelNamespace == null ? "" : topLevelNamespace;
        this.topLevelName = topLevelName == null ? "" : topLevelName;
    }

    protected boolean namespaceAware() {
        return true;
    }

    protected void addNodes(Spec spec, Document document) {
        Element schema = document.getDocumentElement();
        if (!XSD.equals(schema.getNamespaceURI()) || !"schema".equals(schema.getLocalName())) {
            throw new AustinException("the file is not an XML schema");
        }
        if (topLevelNamespace.length() > 0 && !topLevelNamespace.equals(schema.getAttribute("targetNamespace"))) {
            throw new AustinException("the schema's target namespace is not " + topLevelNamespace);
        }
        Element top = null;
        List children = children(schema);
        for (int i = 0; i < children.size(); i++) {
            Element declaration = (Element) children.get(i);
            Map byName = (Map) declarations.get(declaration.getLocalName());
            if (byName == null) {
                byName = new HashMap();
                declarations.put(declaration.getLocalName(), byName);
            }
            byName.put(declaration.getAttribute("name"), declaration);
            if (top == null && declaration.getLocalName().equals("element")
                    && (topLevelName.length() == 0 || topLevelName.equals(declaration.getAttribute("name")))) {
                top = declaration;
            }
        }
        if (top == null) {
            throw new AustinException("the schema declares no top-level element " + topLevelName);
        }
        addElement(spec, (Node) spec.getRootNode(), top, new ArrayList());
    }

    private void addElement(Spec spec, Node parent, Element element, List ancestorTypes) {
        element = resolve(element);
        String name = element.getAttribute("name");
        String typeName = localName(element.getAttribute("type"));
        Element complexType = child(element, "complexType");
        if (complexType == null) {
            complexType = declaration("complexType", typeName);
        }
        Node node = parent.getChild(name);
        if (complexType == null) {
            if (node == null) {
                spec.addNode(parent, name, basicType(element));
            }
            return;
        }
        if (node == null) {
            node = spec.addNode(parent, name, BasicTypeEnum.GROUPING_ENUM.db);
        }
        Object typeKey = typeName.length() > 0 ? typeName : complexType;
        if (Collections.frequency(ancestorTypes, typeKey) >= maxAncestors) {
            return;
        }
        List types = new ArrayList(ancestorTypes);
        types.add(typeKey);
        addContent(spec, node, complexType, types);
    }

    /** Adds the elements and attributes a complex type, a model group or a derivation declares. */
    private void addContent(Spec spec, Node node, Element content, List ancestorTypes) {
        List children = children(content);
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element) children.get(i);
            String kind = child.getLocalName();
            if (kind.equals("element")) {
                addElement(spec, node, child, ancestorTypes);
            } else if (kind.equals("attribute")) {
                Element attribute = resolve(child);
                if (node.getChild("@" + attribute.getAttribute("name")) == null) {
                    spec.addNode(node, "@" + attribute.getAttribute("name"), basicType(attribute));
                }
            } else if (kind.equals("group") || kind.equals("attributeGroup")) {
                addContent(spec, node, resolve(child), ancestorTypes);
            } else if (kind.equals("extension")) {
                Element base = declaration("complexType", localName(child.getAttribute("base")));
                if (base != null) {
                    addContent(spec, node, base, ancestorTypes);
                }
                addContent(spec, node, child, ancestorTypes);
            } else if (Arrays.asList(new String[] {"sequence", "choice", "all", "complexContent", "simpleContent", "restriction"})
                    .contains(kind)) {
                addContent(spec, node, child, ancestorTypes);
            }
        }
    }

    /** The BasicTypeEnum db name of an element's or attribute's simple type. */
    private String basicType(Element declaration) {
        Element simpleType = child(declaration, "simpleType");
        if (simpleType == null) {
            return basicType(declaration.getAttribute("type"));
        }
        Element restriction = child(simpleType, "restriction");
        return restriction == null ? BasicTypeEnum.STRING_ENUM.db : basicType(restriction.getAttribute("base"));
    }

    /** The BasicTypeEnum db name of a named simple type: of the built-in type it restricts. */
    private String basicType(String typeName) {
        String type = localName(typeName);
        Element simpleType = declaration("simpleType", type);
        if (simpleType != null && child(simpleType, "restriction") != null) {
            return basicType(child(simpleType, "restriction").getAttribute("base"));
        }
        if (INTEGERS.contains(type)) {
            return BasicTypeEnum.INTEGER_ENUM.db;
        }
        if (NUMBERS.contains(type)) {
            return BasicTypeEnum.NUMBER_ENUM.db;
        }
        if (DATES.contains(type)) {
            return BasicTypeEnum.DATE_ENUM.db;
        }
        return type.equals("boolean") ? BasicTypeEnum.FLAG_ENUM.db : BasicTypeEnum.STRING_ENUM.db;
    }

    /** The top-level declaration a ref names, or the declaration itself. */
    private Element resolve(Element declaration) {
        if (!declaration.hasAttribute("ref")) {
            return declaration;
        }
        Element target = declaration(declaration.getLocalName(), localName(declaration.getAttribute("ref")));
        if (target == null) {
            throw new AustinException("the schema declares no " + declaration.getLocalName() + " " + declaration.getAttribute("ref"));
        }
        return target;
    }

    private Element declaration(String kind, String name) {
        Map byName = (Map) declarations.get(kind);
        return byName == null ? null : (Element) byName.get(name);
    }

    private static String localName(String qualifiedName) {
        return qualifiedName.substring(qualifiedName.indexOf(':') + 1);
    }

    private static Element child(Element parent, String kind) {
        List children = children(parent);
        for (int i = 0; i < children.size(); i++) {
            if (((Element) children.get(i)).getLocalName().equals(kind)) {
                return (Element) children.get(i);
            }
        }
        return null;
    }

    /** The schema elements among an element's children. */
    private static List children(Element parent) {
        List result = new ArrayList();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && XSD.equals(nodes.item(i).getNamespaceURI())) {
                result.add(nodes.item(i));
            }
        }
        return result;
    }
}
