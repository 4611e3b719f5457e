package com.ibm.ccd.element.common;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.util.Const;

/**
 * Puts specs and spec nodes in attribute collections and takes them out. A collection's definition
 * (agn, versioned) gives a node of a spec at most one flag: R on the root node (the whole spec), D
 * (the node and the nodes under it), L (the node alone) or N (the node and those under it left out
 * of an R or D above them). The nodes a collection holds now (agd) are worked out again for each
 * spec that a change of the collection or of the spec touches.
 */
public class AttrGroupDataGatherer {

    static final String WHOLE_SPEC = "R";
    static final String WITH_NODES_UNDER = "D";
    static final String LISTED = "L";
    static final String EXCLUDED = "N";

    private final DBContext db = ThreadResource.getResourceForCurrentThread().getDBContext();
    private int groupId;
    /** The definition's rows by key (spec id, node id): [spec id, node id, flag]. */
    private Map flags;

    /** Lists the selected nodes (a spec or root node: the whole spec); the selection records the first. */
    public void add(int attrGroupId, StaticAttributeSelection selection) {
        int[] first = change(attrGroupId, selection, true, false);
        selection.setFirstSpecNodeAdded(new SpecNodeId(first[0], first[1]));
    }

    /**
     * Adds the selected nodes with the nodes under them (a spec or root node: the whole spec);
     * returns the first one's spec id and node id (-1 for a spec).
     */
    public int[] add(int attrGroupId, AttributeSelection selection) {
        return change(attrGroupId, selection, true, true);
    }

    /** Adds the selected specs whole: the nodes they have and will have; returns the first one's id. */
    public int addDynamicSpecs(int attrGroupId, AttributeSelection selection) {
        return change(attrGroupId, selection, true, true)[0];
    }

    /** Takes the selected nodes out (a spec or root node: the whole spec). */
    public void remove(int attrGroupId, StaticAttributeSelection selection) {
        change(attrGroupId, selection, false, false);
    }

    /** Takes the selected nodes with the nodes under them out (a spec or root node: the whole spec). */
    public void remove(int attrGroupId, AttributeSelection selection) {
        change(attrGroupId, selection, false, true);
    }

    private int[] change(int attrGroupId, AttributeSelection selection, boolean add, boolean withNodesUnder) {
        AttrGroup group = AttrGroupCache.getInstance().getAttrGroup(attrGroupId);
        groupId = attrGroupId;
        Map before = VersionedTable.AGN.read(db, groupId);
        flags = new LinkedHashMap(before);
        Map specs = new LinkedHashMap();
        int[] first = null;
        for (Iterator it = selection.getSelected().iterator(); it.hasNext(); ) {
            SpecNodeId id = (SpecNodeId) it.next();
            Spec spec = SpecLoader.getInstance().getSpec(id.getSpecId());
            Node node = (Node) (id.getNodeId() == -1 ? spec.getRootNode() : spec.getINode(id.getNodeId()));
            if (node == null) {
                throw new AustinException("spec " + spec.getName() + " has no node " + id.getNodeId());
            }
            specs.put(Integer.valueOf(spec.getId()), spec);
            if (add) {
                clear(spec, node, node.parent == null || withNodesUnder);
                set(spec, node, node.parent == null ? WHOLE_SPEC : withNodesUnder ? WITH_NODES_UNDER : LISTED);
            } else if (node.parent == null) {
                for (Iterator rows = flags.values().iterator(); rows.hasNext(); ) {
                    if (((String[]) rows.next())[0].equals(String.valueOf(spec.getId()))) {
                        rows.remove();
                    }
                }
            } else {
                leave(spec, node, withNodesUnder);
            }
            if (first == null) {
                first = new int[] {spec.getId(), node.parent == null ? -1 : node.getId()};
            }
        }
        if (first == null) {
            throw new AustinException("nothing is selected");
        }
        int version = group.getVersionId() + 1;
        if (VersionedTable.AGN.write(db, groupId, before, flags, version) > 0) {
            db.executeUpdate("UPDATE agr SET agr_version_id = ? WHERE agr_attr_group_id = ?",
                    new Object[] {Integer.valueOf(version), Integer.valueOf(groupId)});
            AttrGroupCache.getInstance().put(Integer.valueOf(groupId), new AttrGroup(groupId, group.getName(), version));
            for (Iterator it = specs.values().iterator(); it.hasNext(); ) {
                expand((Spec) it.next());
            }
        }
        return first;
    }

    /** Works out again the nodes of a changed spec that each collection holds. */
    static void expandAll(DBContext db, Spec spec) {
        String[][] groups = db.executeQuery("SELECT DISTINCT agn_attr_group_id FROM agn WHERE agn_spec_id = ? AND agn_next_version_id = "
                + Const.CURRENT_VERSION, new Object[] {Integer.valueOf(spec.getId())});
        for (int i = 0; i < groups.length; i++) {
            AttrGroupDataGatherer gatherer = new AttrGroupDataGatherer();
            gatherer.groupId = Integer.parseInt(groups[i][0]);
            gatherer.flags = VersionedTable.AGN.read(db, gatherer.groupId);
            gatherer.expand(spec);
        }
    }

    private String flag(Spec spec, Node node) {
        String[] row = (String[]) flags.get(VersionedTable.key(new Object[] {Integer.valueOf(spec.getId()), Integer.valueOf(node.getId())}));
        return row == null ? null : row[2];
    }

    private void set(Spec spec, Node node, String flag) {
        VersionedTable.AGN.put(flags, new String[] {String.valueOf(spec.getId()), String.valueOf(node.getId()), flag});
    }

    private void clear(Spec spec, Node node, boolean withNodesUnder) {
        flags.remove(VersionedTable.key(new Object[] {Integer.valueOf(spec.getId()), Integer.valueOf(node.getId())}));
        for (Iterator it = node.children.iterator(); withNodesUnder && it.hasNext(); ) {
            clear(spec, (Node) it.next(), true);
        }
    }

    /** Takes a node out: drops its own flag, and leaves it out of an R or D above it. */
    private void leave(Spec spec, Node node, boolean withNodesUnder) {
        clear(spec, node, withNodesUnder);
        for (Node above = node.parent; above != null; above = above.parent) {
            String flag = flag(spec, above);
            if (EXCLUDED.equals(flag)) {
                return;
            }
            if (WHOLE_SPEC.equals(flag) || WITH_NODES_UNDER.equals(flag)) {
                set(spec, node, EXCLUDED);
                return;
            }
        }
    }

    private void expand(Spec spec) {
        db.executeUpdate("DELETE FROM agd WHERE agd_attr_group_id = ? AND agd_spec_id = ?",
                new Object[] {Integer.valueOf(groupId), Integer.valueOf(spec.getId())});
        Node root = (Node) spec.getRootNode();
        for (Iterator it = root.children.iterator(); it.hasNext(); ) {
            expand(spec, (Node) it.next(), WHOLE_SPEC.equals(flag(spec, root)));
        }
    }

    private void expand(Spec spec, Node node, boolean heldAbove) {
        String flag = flag(spec, node);
        boolean held = WITH_NODES_UNDER.equals(flag) || heldAbove && !EXCLUDED.equals(flag);
        if (held || LISTED.equals(flag)) {
            db.executeUpdate("INSERT INTO agd (agd_attr_group_id, agd_spec_id, agd_node_id) VALUES (?, ?, ?)",
                    new Object[] {Integer.valueOf(groupId), Integer.valueOf(spec.getId()), Integer.valueOf(node.getId())});
        }
        for (Iterator it = node.children.iterator(); it.hasNext(); ) {
            expand(spec, (Node) it.next(), held);
        }
    }
}
