package com.ibm.ccd.element.common;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.ccd.common.util.Checks;
import com.ibm.ccd.common.util.XMLUtils;

/**
 * A selection of specs and spec nodes, as the attribute-collection editor sends it:
 * &lt;selection type="static|dynamic"&gt;&lt;spec id="S"/&gt; (the whole spec) or
 * &lt;spec id="S"&gt;&lt;node id="N"/&gt;...&lt;/spec&gt; ...&lt;/selection&gt;.
 * In a dynamic selection a node stands for itself and the nodes under it, as they are and will be.
 */
public class AttributeSelection {

    private final List selected = new ArrayList();

    public AttributeSelection(String xml) {
        NodeList specs = XMLUtils.read(new StringReader(xml), false, false).getDocumentElement().getElementsByTagName("spec");
        for (int i = 0; i < specs.getLength(); i++) {
            Element spec = (Element) specs.item(i);
            int specId = Checks.checkSpecId(spec.getAttribute("id"));
            NodeList nodes = spec.getElementsByTagName("node");
            if (nodes.getLength() == 0) {
                selected.add(new SpecNodeId(specId, -1));
            }
            for (int j = 0; j < nodes.getLength(); j++) {
                selected.add(new SpecNodeId(specId, Checks.checkNodeId(((Element) nodes.item(j)).getAttribute("id"))));
            }
        }
    }

    /** The selected specs and nodes (SpecNodeId), in the order of the XML. */
    public List getSelected() {
        return selected;
    }

    /** Whether only whole specs are selected. */
    public boolean isSpecOnly() {
        for (Iterator it = selected.iterator(); it.hasNext(); ) {
            if (((SpecNodeId) it.next()).getNodeId() != -1) {
                return false;
            }
        }
        return true;
    }
}
