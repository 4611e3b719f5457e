package com.ibm.ccd.content.impexp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import com.ibm.ccd.common.enums.gen.BasicTypeEnum;
import com.ibm.ccd.common.enums.gen.CommonAttributesEnum;
import com.ibm.ccd.element.common.Node;
import com.ibm.ccd.element.common.Spec;

/**
 * A spec from a sample document: one node per element path and per attribute path ("@" and the
 * attribute's name, under its element's node). An element with child elements or attributes is a
 * grouping node; the others hold strings.
 */
public class XMLSampleSpecBridge extends XMLDBBridge {

    XMLSampleSpecBridge(String filePath, String specName, String specType, String primaryKeyPath, String archivedFileName) {
        super(filePath, specName, specType, primaryKeyPath, archivedFileName);
    }

    protected boolean namespaceAware() {
        return false;
    }

    protected void addNodes(Spec spec, Document document) {
        addElement(spec, (Node) spec.getRootNode(), document.getDocumentElement());
    }

    private void addElement(Spec spec, Node parent, Element element) {
        NamedNodeMap attributes = element.getAttributes();
        NodeList children = element.getChildNodes();
        boolean grouping = false;
        for (int i = 0; i < children.getLength(); i++) {
            grouping |= children.item(i) instanceof Element;
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            grouping |= !isNamespaceDeclaration(attributes.item(i).getNodeName());
        }
        Node node = parent.getChild(element.getTagName());
        if (node == null) {
            node = spec.addNode(parent, element.getTagName(), grouping ? BasicTypeEnum.GROUPING_ENUM.db : BasicTypeEnum.STRING_ENUM.db);
        } else if (grouping) {
            node.setAttribute(CommonAttributesEnum.TYPE_ENUM.db, BasicTypeEnum.GROUPING_ENUM.db);
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            String name = attributes.item(i).getNodeName();
            if (!isNamespaceDeclaration(name) && node.getChild("@" + name) == null) {
                spec.addNode(node, "@" + name, BasicTypeEnum.STRING_ENUM.db);
            }
        }
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                addElement(spec, node, (Element) children.item(i));
            }
        }
    }

    private static boolean isNamespaceDeclaration(String attributeName) {
        return attributeName.equals("xmlns") || attributeName.startsWith("xmlns:");
    }
}
