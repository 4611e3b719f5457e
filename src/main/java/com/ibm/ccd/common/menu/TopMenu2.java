package com.ibm.ccd.common.menu;

/**
 * A node of the menu tree: a page of the registry (pages.tsv) or one of the top menus 0-4, with its
 * parent node.
 */
public class TopMenu2 {

    final int id;
    final String pageId;
    final String url;
    final int parent;
    final String flags;
    final String title;
    final String description;

    TopMenu2(String[] row) {
        id = Integer.parseInt(row[0]);
        pageId = row[1];
        url = row[2];
        parent = row[3].length() == 0 ? -1 : Integer.parseInt(row[3]);
        flags = row[4];
        title = row[5];
        description = row[6];
    }

    /** The parent node, or null at a top menu or for a page outside the menu tree. */
    public TopMenu2 getParentMenu() {
        return parent < 0 ? null : Tools.getPage(parent);
    }

    public String getMainPageName() {
        return title;
    }

    public String getName() {
        return title;
    }

    public int getMainPageId() {
        return id;
    }

    /** The colour scheme of the top menu this node belongs to. */
    public String getColorSchemeName() {
        TopMenu2 parentMenu = getParentMenu();
        return parentMenu == null ? "module" + id : parentMenu.getColorSchemeName();
    }
}
