package com.ibm.ccd.element.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.element.interfaces.IMutableNode;
import com.ibm.ccd.element.interfaces.INode;

/** A node of a spec: its name, kind (NodeTypeEnum), attributes (such as its TYPE) and child nodes. */
public class Node implements IMutableNode {

    int id;
    private final String name;
    private final String kind;
    Node parent;
    final List children = new ArrayList();
    final Map attributes = new LinkedHashMap();

    Node(int id, String name, String kind) {
        this.id = id;
        this.name = name;
        this.kind = kind;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return parent == null ? name : parent.getPath() + "/" + name;
    }

    public INode getParent() {
        return parent;
    }

    public List getChildren() {
        return Collections.unmodifiableList(children);
    }

    public String getAttribute(String attribute) {
        return (String) attributes.get(attribute);
    }

    /** Sets a node attribute (a CommonAttributesEnum db name). */
    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    /** The node's kind, a NodeTypeEnum db name. */
    public String getNodeType() {
        return kind;
    }

    /** The child of this name, or null. */
    public Node getChild(String childName) {
        for (Iterator it = children.iterator(); it.hasNext(); ) {
            Node child = (Node) it.next();
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    public void moveUp() {
        int i = parent == null ? 0 : parent.children.indexOf(this);
        if (i > 0) {
            Collections.swap(parent.children, i, i - 1);
        }
    }

    public void moveDown() {
        int i = parent == null ? -1 : parent.children.indexOf(this);
        if (i >= 0 && i < parent.children.size() - 1) {
            Collections.swap(parent.children, i, i + 1);
        }
    }

    /** Moving a node before itself changes nothing; before the root or a node under it, or beside a namesake, is an error. */
    public void moveBefore(IMutableNode node) {
        Node other = (Node) node;
        if (other == this) {
            return;
        }
        for (Node n = other; n != null; n = n.parent) {
            if (n == this) {
                throw new AustinException("a node cannot move under itself: " + getPath());
            }
        }
        if (other.parent == null) {
            throw new AustinException("no node can move before the root node");
        }
        if (other.parent != parent && other.parent.getChild(name) != null) {
            throw new AustinException(other.parent.getPath() + " already has a node " + name);
        }
        parent.children.remove(this);
        parent = other.parent;
        parent.children.add(parent.children.indexOf(other), this);
    }
}
