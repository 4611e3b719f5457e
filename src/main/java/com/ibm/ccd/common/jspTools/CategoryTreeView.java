package com.ibm.ccd.common.jspTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.util.common.Attributes;
import com.ibm.ccd.content.common.Category;
import com.ibm.ccd.content.common.Selection;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.content.view.CatalogExplorerServer;
import com.ibm.ccd.content.view.TrigoTreeView;

/**
 * The drill-down of a hierarchy as script for the pages' tree.js: a CatNode (defined by the page)
 * for the root category, cnroot, and for the children of each category to drill into, linked by
 * addChild. A node's attributes (flattened Attributes) are id, name, hasChildren, isLatest,
 * isLocalized, hasLocalizedName, dst_ids and type.
 */
public class CategoryTreeView {

    /**
     * The drill-down for a selection's editor: each node is new CatNode(attributes, ticked, hand-picked
     * item ids) with the ticked flag and item ids of its entry in attrMap (category id to [ticked
     * "true" or "", item ids separated by |]), and the number of its items in the selection's catalog
     * version as nbItems. The default category, the flags and the other argument are not used.
     */
    public static String displayDrillDown(Selection selection, ICategoryTree tree, String[] refocusIds, int defaultCategoryId,
            boolean flag, HashMap attrMap, Object unused, boolean otherFlag) {
        return drillDown(tree, refocusIds, attrMap, (ICatalog) selection.getContainer());
    }

    /**
     * The drill-down for a hierarchy map's editor: each node is new CatNode(attributes), its dst_ids the
     * destination category ids (separated by |) of its entry in extraAttribs (category id to [ids]).
     */
    public static String displayDrillDown(ICategoryTree tree, String[] refocusIds, HashMap extraAttribs, ICategoryTree destination) {
        return drillDown(tree, refocusIds, extraAttribs, null);
    }

    /** With a catalog, the nodes are a selection editor's; without, a map editor's. */
    private static String drillDown(ICategoryTree tree, String[] refocusIds, HashMap attrMap, ICatalog catalog) {
        Set expanded = new HashSet(Arrays.asList(refocusIds));
        StringBuffer js = new StringBuffer();
        int[] count = {0};
        String root = node(js, tree, tree.getRootCategory(), attrMap, catalog, expanded, new HashSet(), count);
        js.append("var cnroot = ").append(root).append(";\n");
        return js.toString();
    }

    /** Writes the node of the category (and below it, where drilled into); returns its variable. */
    private static String node(StringBuffer js, ICategoryTree tree, Category category, HashMap attrMap, ICatalog catalog, Set expanded,
            Set path, int[] count) {
        String var = "cn" + count[0]++;
        String id = String.valueOf(category.getId());
        List children = tree.getChildren(category.getId());
        List entry = attrMap == null || attrMap.get(id) == null ? new ArrayList() : (List) attrMap.get(id);
        Attributes attributes = new Attributes();
        attributes.addToValues("id", category.getId());
        attributes.addToValues("name", category.getName());
        attributes.addToValues("hasChildren", String.valueOf(!children.isEmpty()));
        attributes.addToValues("isLatest", "true");
        attributes.addToValues("isLocalized", "false");
        attributes.addToValues("hasLocalizedName", "false");
        attributes.addToValues("dst_ids", catalog == null && !entry.isEmpty() ? (String) entry.get(0) : "");
        attributes.addToValues("type", "category");
        js.append("var ").append(var).append(" = new CatNode('").append(StringUtils.escapeForJS(attributes.flatten())).append("'");
        if (catalog != null) {
            js.append(", '").append(entry.size() > 0 ? StringUtils.escapeForJS((String) entry.get(0)) : "").append("', '")
                .append(entry.size() > 1 ? StringUtils.escapeForJS((String) entry.get(1)) : "").append("');\n");
            if (!CatalogExplorerServer.CATEGORY_ITEM_COUNT_FEATURE_DISABLED) {
                js.append(var).append(".nbItems = ").append(TrigoTreeView.getItemsCountForCategory(tree, catalog, category.getId(),
                        catalog.getVersionId(), null)).append(";\n");
            }
        } else {
            js.append(");\n");
        }
        if (expanded.contains(id) && path.add(id)) {
            for (Iterator it = children.iterator(); it.hasNext(); ) {
                String child = node(js, tree, (Category) it.next(), attrMap, catalog, expanded, path, count);
                js.append(var).append(".addChild(").append(child).append(");\n");
            }
            path.remove(id);
        }
        return var;
    }
}
