package com.ibm.ccd.element.common;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.enums.gen.BasicTypeEnum;
import com.ibm.ccd.common.enums.gen.CommonAttributesEnum;
import com.ibm.ccd.common.enums.gen.NodeTypeEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.element.interfaces.ICacheable;
import com.ibm.ccd.element.interfaces.IMutableSpec;
import com.ibm.ccd.element.interfaces.INode;
import com.ibm.ccd.element.interfaces.IVersioned;

/**
 * A spec of a company: a header row (spc) and versioned rows of its nodes (nod, paths from the
 * root named as the spec), their hierarchy and sibling order (noh), node attributes (noa) and
 * spec attributes (spa, among them the primary-key node).
 */
public class Spec implements IMutableSpec, ICacheable, IVersioned {

    private static final VersionedTable[] TABLES = {VersionedTable.NOD, VersionedTable.NOH, VersionedTable.NOA, VersionedTable.SPA};

    private int id = -1;
    private final int companyId;
    private final String name;
    private final String type;
    private int versionId;
    private Node root;
    private Node primaryKey;
    /** The saved nodes by id. */
    private final Map nodes = new HashMap();
    /** The spec attributes but the primary key. */
    private final Map attributes = new LinkedHashMap();
    /** The rows last read or saved, one map per table of TABLES; null for a spec never saved. */
    private Map[] saved;

    /** A new spec with its root node. */
    public Spec(int companyId, String name, String type) {
        this.companyId = companyId;
        this.name = name;
        this.type = type;
        root = new Node(-1, name, NodeTypeEnum.ROOTNODE_ENUM.db);
        root.setAttribute(CommonAttributesEnum.TYPE_ENUM.db, BasicTypeEnum.GROUPING_ENUM.db);
    }

    private Spec(int id, int companyId, String name, String type, int versionId, Map[] rows) {
        this.id = id;
        this.companyId = companyId;
        this.name = name;
        this.type = type;
        this.versionId = versionId;
        saved = rows;
        for (Iterator it = rows[0].values().iterator(); it.hasNext(); ) {
            String[] row = (String[]) it.next();
            Node node = new Node(Integer.parseInt(row[0]), row[1].substring(row[1].lastIndexOf('/') + 1), row[2]);
            nodes.put(Integer.valueOf(node.id), node);
            if (NodeTypeEnum.ROOTNODE_ENUM.db.equals(row[2])) {
                root = node;
            }
        }
        List hierarchy = new ArrayList(rows[1].values());
        Collections.sort(hierarchy, new Comparator() {
            public int compare(Object a, Object b) {
                return Integer.parseInt(((String[]) a)[2]) - Integer.parseInt(((String[]) b)[2]);
            }
        });
        for (Iterator it = hierarchy.iterator(); it.hasNext(); ) {
            String[] row = (String[]) it.next();
            Node child = node(row[0]);
            child.parent = node(row[1]);
            child.parent.children.add(child);
        }
        for (Iterator it = rows[2].values().iterator(); it.hasNext(); ) {
            String[] row = (String[]) it.next();
            node(row[0]).attributes.put(row[1], row[2]);
        }
        for (Iterator it = rows[3].values().iterator(); it.hasNext(); ) {
            String[] row = (String[]) it.next();
            if (CommonAttributesEnum.PRIMARY_KEY_ENUM.db.equals(row[0])) {
                primaryKey = node(row[1]);
            } else {
                attributes.put(row[0], row[1]);
            }
        }
    }

    private Node node(String nodeId) {
        return (Node) nodes.get(Integer.valueOf(nodeId));
    }

    /** Reads the current version of the spec of this id. */
    static Spec read(DBContext db, int id) {
        String[][] spc = db.executeQuery("SELECT spc_company_id, spc_name, spc_type, spc_version_id FROM spc WHERE spc_id = ?",
                new Object[] {Integer.valueOf(id)});
        if (spc.length == 0) {
            throw new AustinException("no spec has the id " + id);
        }
        Map[] rows = new Map[TABLES.length];
        for (int i = 0; i < TABLES.length; i++) {
            rows[i] = TABLES[i].read(db, id);
        }
        return new Spec(id, Integer.parseInt(spc[0][0]), spc[0][1], spc[0][2], Integer.parseInt(spc[0][3]), rows);
    }

    /** A copy of the spec as it was read or saved, to change. */
    Spec copy() {
        return new Spec(id, companyId, name, type, versionId, saved);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getVersionId() {
        return versionId;
    }

    public INode getRootNode() {
        return root;
    }

    public INode getINode(int nodeId) {
        return (INode) nodes.get(Integer.valueOf(nodeId));
    }

    public INode getNodeByPath(String path) {
        String[] names = path.split("/");
        Node node = names[0].equals(name) ? root : null;
        for (int i = 1; i < names.length && node != null; i++) {
            node = node.getChild(names[i]);
        }
        return node;
    }

    /** Adds a node of a type (a BasicTypeEnum db name) as the last child of a node of this spec. */
    public Node addNode(Node parent, String nodeName, String basicType) {
        if (nodeName.length() == 0 || nodeName.indexOf('/') >= 0 || parent.getChild(nodeName) != null) {
            throw new AustinException("cannot add a node named '" + nodeName + "' to " + parent.getPath());
        }
        Node node = new Node(-1, nodeName, NodeTypeEnum.NODE_ENUM.db);
        node.setAttribute(CommonAttributesEnum.TYPE_ENUM.db, basicType);
        node.parent = parent;
        parent.children.add(node);
        return node;
    }

    /** Makes a node of this spec its primary key (null: none). */
    public void setPrimaryKey(INode node) {
        primaryKey = (Node) node;
    }

    public void removeNode(String path) {
        Node node = (Node) getNodeByPath(path);
        if (node == null || node == root) {
            throw new AustinException("cannot remove the node " + path + " of spec " + name);
        }
        node.parent.children.remove(node);
        forget(node);
    }

    private void forget(Node node) {
        nodes.remove(Integer.valueOf(node.id));
        if (node == primaryKey) {
            primaryKey = null;
        }
        for (Iterator it = node.children.iterator(); it.hasNext(); ) {
            forget((Node) it.next());
        }
    }

    /**
     * Saves the spec in its own transaction unless the request's connection is in one; a new spec
     * must have a name no spec of its company has. The mode is not distinguished: the pages pass 2.
     */
    public int toDB(int mode) {
        DBContext db = ThreadResource.getResourceForCurrentThread().getDBContext();
        boolean ownTransaction;
        try {
            ownTransaction = db.getConnection().getAutoCommit();
        } catch (SQLException e) {
            throw new AustinException(e.getMessage());
        }
        if (ownTransaction) {
            db.useTransaction();
        }
        boolean isNew = saved == null;
        int oldVersionId = versionId;
        try {
            int written = save(db);
            if (ownTransaction) {
                db.commit();
            }
            if (written > 0) {
                SpecLoader.getInstance().remove(Integer.valueOf(id));
            }
            return written;
        } catch (RuntimeException e) {
            if (ownTransaction) {
                db.rollback();
            }
            if (isNew) {
                id = -1;
                saved = null;
                versionId = oldVersionId;
            }
            throw e;
        }
    }

    private int save(DBContext db) {
        int version = versionId + 1;
        if (saved == null) {
            if (db.executeQuery("SELECT spc_id FROM spc WHERE spc_company_id = ? AND spc_name = ?",
                    new Object[] {Integer.valueOf(companyId), name}).length > 0) {
                throw new AustinException("a spec named " + name + " exists already");
            }
            id = nextId(db, "spc_seq");
            db.executeUpdate("INSERT INTO spc (spc_id, spc_company_id, spc_name, spc_type, spc_version_id) VALUES (?, ?, ?, ?, ?)",
                    new Object[] {Integer.valueOf(id), Integer.valueOf(companyId), name, type, Integer.valueOf(version)});
            saved = new Map[TABLES.length];
            for (int i = 0; i < TABLES.length; i++) {
                saved[i] = new LinkedHashMap();
            }
        }
        Map[] rows = new Map[TABLES.length];
        for (int i = 0; i < TABLES.length; i++) {
            rows[i] = new LinkedHashMap();
        }
        addRows(db, root, rows);
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry attribute = (Map.Entry) it.next();
            VersionedTable.SPA.put(rows[3], new String[] {(String) attribute.getKey(), (String) attribute.getValue()});
        }
        if (primaryKey != null) {
            VersionedTable.SPA.put(rows[3], new String[] {CommonAttributesEnum.PRIMARY_KEY_ENUM.db, String.valueOf(primaryKey.id)});
        }
        int written = 0;
        for (int i = 0; i < TABLES.length; i++) {
            written += TABLES[i].write(db, id, saved[i], rows[i], version);
        }
        if (written > 0) {
            db.executeUpdate("UPDATE spc SET spc_version_id = ? WHERE spc_id = ?", new Object[] {Integer.valueOf(version), Integer.valueOf(id)});
            versionId = version;
        }
        saved = rows;
        if (written > 0) {
            AttrGroupDataGatherer.expandAll(db, this);
        }
        return written;
    }

    /** The rows of a node and the nodes under it; a node not saved before gets its id. */
    private void addRows(DBContext db, Node node, Map[] rows) {
        if (node.id == -1) {
            node.id = nextId(db, "nod_seq");
            nodes.put(Integer.valueOf(node.id), node);
        }
        String nodeId = String.valueOf(node.id);
        VersionedTable.NOD.put(rows[0], new String[] {nodeId, node.getPath(), node.getNodeType()});
        if (node.parent != null) {
            VersionedTable.NOH.put(rows[1], new String[] {nodeId, String.valueOf(node.parent.id),
                String.valueOf(node.parent.children.indexOf(node))});
        }
        for (Iterator it = node.attributes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry attribute = (Map.Entry) it.next();
            VersionedTable.NOA.put(rows[2], new String[] {nodeId, (String) attribute.getKey(), (String) attribute.getValue()});
        }
        for (Iterator it = node.children.iterator(); it.hasNext(); ) {
            addRows(db, (Node) it.next(), rows);
        }
    }

    private static int nextId(DBContext db, String sequence) {
        return Integer.parseInt(db.executeQuery("SELECT NEXT VALUE FOR " + sequence)[0][0]);
    }
}
