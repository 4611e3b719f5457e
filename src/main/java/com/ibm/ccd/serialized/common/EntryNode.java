package com.ibm.ccd.serialized.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.enums.gen.BasicTypeEnum;
import com.ibm.ccd.common.enums.gen.CommonAttributesEnum;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.element.common.EntryValidationErrors;
import com.ibm.ccd.element.interfaces.INode;
import com.ibm.ccd.element.interfaces.ISpec;

/**
 * A node of an entry's (an item's or a category's) attribute values over a node of its spec: a
 * grouping with a node per child, an attribute with its value, or, for a spec node that may occur
 * more than once (MAX_OCCURRENCE), a multi-occurrence node whose children are its occurrences. Its
 * path is the spec node's path with #n after each occurrence (Spec/Prices#1/Amount). The values are
 * rows of tctg_atv_attribute_value: the entry, the location, the path of the attribute or
 * multi-occurrence node and the occurrence (a row per occurrence, a row per other attribute with a
 * value).
 */
public class EntryNode implements Serializable {

    private final INode node;
    private final EntryNode parent;
    private final boolean multiDir;
    private int occurrence;
    private String value;
    private boolean inherited;
    private final List children = new ArrayList();

    private EntryNode(INode node, EntryNode parent, boolean multiDir, int occurrence) {
        this.node = node;
        this.parent = parent;
        this.multiDir = multiDir;
        this.occurrence = occurrence;
    }

    /** The values of an entry (type ITM or CAT) at a location (a category id, -1 for its own attributes) over the spec. */
    public static EntryNode load(ISpec spec, String entryType, int entryId, int locationId) {
        String[][] rows = db().executeQuery("SELECT atv_node_path, atv_occurrence, atv_value FROM tctg_atv_attribute_value"
                + " WHERE atv_entry_type = ? AND atv_entry_id = ? AND atv_location_id = ?",
                new Object[] {entryType, Integer.valueOf(entryId), Integer.valueOf(locationId)});
        Map stored = new HashMap();
        for (int i = 0; i < rows.length; i++) {
            stored.put(key(rows[i][0], Integer.parseInt(rows[i][1])), rows[i][2]);
        }
        return build(spec.getRootNode(), null, stored);
    }

    /** Replaces the entry's stored values at the location by this tree's. */
    public void store(String entryType, int entryId, int locationId) {
        Object[] entry = new Object[] {entryType, Integer.valueOf(entryId), Integer.valueOf(locationId)};
        db().executeUpdate("DELETE FROM tctg_atv_attribute_value WHERE atv_entry_type = ? AND atv_entry_id = ? AND atv_location_id = ?",
                entry);
        List rows = new ArrayList();
        addRows(rows);
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            db().executeUpdate("INSERT INTO tctg_atv_attribute_value (atv_entry_type, atv_entry_id, atv_location_id, atv_node_path,"
                    + " atv_occurrence, atv_value) VALUES (?, ?, ?, ?, ?, ?)", new Object[] {entryType, Integer.valueOf(entryId),
                    Integer.valueOf(locationId), row[0], row[1], row[2]});
        }
    }

    private void addRows(List rows) {
        if (inherited) {
            return;
        }
        if (parent != null && parent.multiDir) {
            rows.add(new Object[] {parent.getPath(), Integer.valueOf(occurrence), isAttribute() ? value : null});
        } else if (isAttribute() && !StringUtils.isEmpty(value)) {
            rows.add(new Object[] {getPath(), Integer.valueOf(0), value});
        }
        for (Iterator it = children.iterator(); it.hasNext(); ) {
            ((EntryNode) it.next()).addRows(rows);
        }
    }

    private static EntryNode build(INode node, EntryNode parent, Map stored) {
        if (maxOccurrence(node) > 1) {
            EntryNode multi = new EntryNode(node, parent, true, 0);
            int count = Math.max(minOccurrence(node), storedCount(stored, multi.getPath()));
            for (int i = 0; i < count; i++) {
                multi.children.add(fill(new EntryNode(node, multi, false, i), stored));
            }
            return multi;
        }
        return fill(new EntryNode(node, parent, false, 0), stored);
    }

    private static EntryNode fill(EntryNode en, Map stored) {
        if (isGrouping(en.node)) {
            for (Iterator it = en.node.getChildren().iterator(); it.hasNext(); ) {
                en.children.add(build((INode) it.next(), en, stored));
            }
        } else {
            en.value = (String) stored.get(en.parent != null && en.parent.multiDir ? key(en.parent.getPath(), en.occurrence)
                    : key(en.getPath(), 0));
        }
        return en;
    }

    private static int storedCount(Map stored, String path) {
        int count = 0;
        for (Iterator it = stored.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            int cut = key.lastIndexOf('\u0001');
            if (key.substring(0, cut).equals(path)) {
                count = Math.max(count, Integer.parseInt(key.substring(cut + 1)) + 1);
            }
        }
        return count;
    }

    private static String key(String path, int occurrence) {
        return path + "\u0001" + occurrence;
    }

    /** The path: the spec node's path, with #n after each occurrence. */
    public String getPath() {
        if (parent == null) {
            return node.getName();
        }
        return parent.multiDir ? parent.getPath() + "#" + occurrence : parent.getPath() + "/" + node.getName();
    }

    /** The node of this path at or under this one, or null. */
    public EntryNode getEntryNode(String path) {
        if (getPath().equals(path)) {
            return this;
        }
        for (Iterator it = children.iterator(); it.hasNext(); ) {
            EntryNode found = ((EntryNode) it.next()).getEntryNode(path);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the node holds the occurrences of a spec node that may occur more than once. */
    public boolean isMultiDir() {
        return multiDir;
    }

    /** Whether the node holds a value (an attribute, or an occurrence of one), not other nodes. */
    public boolean isAttribute() {
        return !multiDir && !isGrouping(node);
    }

    public INode getNode() {
        return node;
    }

    /** The child nodes: the occurrences of a multi-occurrence node, the nodes of a grouping's children. */
    public List getChildren() {
        return children;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** Whether the node's values are inherited, so not kept for this entry. */
    public boolean isInherited() {
        return inherited;
    }

    public void setInherited(boolean inherited) {
        this.inherited = inherited;
    }

    /** Adds an empty occurrence at the end of a multi-occurrence node; false when it has the most it may have. */
    public boolean addOccurrence() {
        if (children.size() >= maxOccurrence(node)) {
            return false;
        }
        children.add(fill(new EntryNode(node, this, false, children.size()), new HashMap()));
        return true;
    }

    /** Removes the occurrence of this path from a multi-occurrence node; the later ones move up. */
    public void removeOccurrence(String path) {
        int index = children.indexOf(getEntryNode(path));
        if (index >= 0) {
            children.remove(index);
            for (int i = index; i < children.size(); i++) {
                ((EntryNode) children.get(i)).occurrence = i;
            }
        }
    }

    /** Adds or removes occurrences at the end of a multi-occurrence node until it has count (or the most it may have). */
    public void setOccurrenceCount(int count) {
        while (children.size() < count && addOccurrence()) {
        }
        while (children.size() > Math.max(count, 0)) {
            children.remove(children.size() - 1);
        }
    }

    /** Whether the node's value is required (MIN_OCCURRENCE 1 or more). */
    public boolean isRequired() {
        return minOccurrence(node) > 0;
    }

    /** Adds what is wrong with the values at and under this node, found at the location, to the errors. */
    public void validate(EntryValidationErrors errs, int locationId) {
        if (inherited) {
            return;
        }
        if (multiDir) {
            if (children.size() < minOccurrence(node)) {
                errs.add(locationId, getPath(), message("ENTRY_ERROR_MIN_OCCURRENCES", String.valueOf(minOccurrence(node))));
            }
        } else if (isAttribute()) {
            String error = checkValue();
            if (error != null) {
                errs.add(locationId, getPath(), error);
            }
        }
        for (Iterator it = children.iterator(); it.hasNext(); ) {
            ((EntryNode) it.next()).validate(errs, locationId);
        }
    }

    /** What is wrong with an attribute's value: missing though required, or not of the attribute's type; null when nothing. */
    private String checkValue() {
        if (StringUtils.isEmpty(value)) {
            return parent != null && parent.multiDir || !isRequired() ? null : message("CONTENT_ERROR_FIELD_REQUIRED", null);
        }
        String type = node.getAttribute(CommonAttributesEnum.TYPE_ENUM.db);
        try {
            if (BasicTypeEnum.INTEGER_ENUM.db.equals(type)) {
                Long.parseLong(value.trim());
            } else if (BasicTypeEnum.NUMBER_ENUM.db.equals(type)) {
                new BigDecimal(value.trim());
            } else if (BasicTypeEnum.DATE_ENUM.db.equals(type)) {
                ThreadResource.getResourceForCurrentThread().getDateContext().dateFromDB(value);
            }
        } catch (IllegalArgumentException e) {
            return message(BasicTypeEnum.INTEGER_ENUM.db.equals(type) ? "COMMON_ERROR_INVALID_INTEGER_VALUE"
                    : BasicTypeEnum.NUMBER_ENUM.db.equals(type) ? "COMMON_ERROR_INVALID_NUMBER" : "COMMON_ERROR_INVALID_DATE_VALUE", null);
        }
        return null;
    }

    private static String message(String key, String arg) {
        return AustinContext.getCurrentContext().getMessage(ResourceList.getId(key), arg == null ? null : new Object[] {arg});
    }

    private static boolean isGrouping(INode node) {
        return BasicTypeEnum.GROUPING_ENUM.db.equals(node.getAttribute(CommonAttributesEnum.TYPE_ENUM.db)) || !node.getChildren().isEmpty();
    }

    private static int minOccurrence(INode node) {
        return StringUtils.checkInt(node.getAttribute(CommonAttributesEnum.MIN_OCCURRENCE_ENUM.db), 0);
    }

    /** The most occurrences the spec node may have: MAX_OCCURRENCE, 1 when not set, no limit for "unbounded". */
    public static int maxOccurrence(INode node) {
        String max = node.getAttribute(CommonAttributesEnum.MAX_OCCURRENCE_ENUM.db);
        return "unbounded".equals(max) ? Integer.MAX_VALUE : StringUtils.checkInt(max, 1);
    }

    private static DBContext db() {
        return ThreadResource.getResourceForCurrentThread().getDBContext();
    }
}
