package com.ibm.ccd.common.security;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;

/**
 * The object actions that roles are granted, by name and id. The view action of page N,
 * "&lt;page-id name&gt;__view", has id N; other names get an id when first asked for.
 */
public class ObjectActionInfo {

    private static final Map ids = new HashMap();
    private static final Map names = new HashMap();
    private static int nextId = 100000;

    static {
        for (Iterator it = Tools.getPages().iterator(); it.hasNext(); ) {
            TopMenu2 page = (TopMenu2) it.next();
            String name = Tools.getPageIdName(page.getMainPageId());
            // the top menus' page ids carry no PAGE_OBJ_ prefix (site map: "PAGE_OBJ_" + id + "__view")
            if (!name.startsWith("PAGE_OBJ_") && !name.startsWith("HELP_")) {
                name = "PAGE_OBJ_" + name;
            }
            register(name + "__view", page.getMainPageId());
        }
    }

    public static final int PAGE_OBJ_ACCESS_CONTROL_GROUP_CONSOLE__view = getObjectActionId("PAGE_OBJ_ACCESS_CONTROL_GROUP_CONSOLE__view");
    public static final int PAGE_OBJ_ACCESS_PARENT__view = getObjectActionId("PAGE_OBJ_ACCESS_PARENT__view");
    public static final int PAGE_OBJ_ACG_PARENT__view = getObjectActionId("PAGE_OBJ_ACG_PARENT__view");
    public static final int PAGE_OBJ_ADM_ALG_MAIN__view = getObjectActionId("PAGE_OBJ_ADM_ALG_MAIN__view");
    public static final int PAGE_OBJ_ADM_ALG_PARENT__view = getObjectActionId("PAGE_OBJ_ADM_ALG_PARENT__view");
    public static final int PAGE_OBJ_ADM_ALG_VIEWLOG__view = getObjectActionId("PAGE_OBJ_ADM_ALG_VIEWLOG__view");
    public static final int PAGE_OBJ_ADM_COMPANY_ATTRIBUTES__view = getObjectActionId("PAGE_OBJ_ADM_COMPANY_ATTRIBUTES__view");
    public static final int PAGE_OBJ_ADM_DB_PERF_INFO__view = getObjectActionId("PAGE_OBJ_ADM_DB_PERF_INFO__view");
    public static final int PAGE_OBJ_ADM_DISPLAY_USERS__view = getObjectActionId("PAGE_OBJ_ADM_DISPLAY_USERS__view");
    public static final int PAGE_OBJ_ADM_LOGIN_HISTORY_VIEW__view = getObjectActionId("PAGE_OBJ_ADM_LOGIN_HISTORY_VIEW__view");
    public static final int PAGE_OBJ_ADM_PERF_INFO__view = getObjectActionId("PAGE_OBJ_ADM_PERF_INFO__view");
    public static final int PAGE_OBJ_ADM_PERF_PROFILE__view = getObjectActionId("PAGE_OBJ_ADM_PERF_PROFILE__view");
    public static final int PAGE_OBJ_ADM_SCRIPT_SANDBOX__view = getObjectActionId("PAGE_OBJ_ADM_SCRIPT_SANDBOX__view");
    public static final int PAGE_OBJ_ADM_SEC_ROLES__view = getObjectActionId("PAGE_OBJ_ADM_SEC_ROLES__view");
    public static final int PAGE_OBJ_ALERTS_DISPLAY__view = getObjectActionId("PAGE_OBJ_ALERTS_DISPLAY__view");
    public static final int PAGE_OBJ_ATTRIBUTE_GROUP_CONSOLE__view = getObjectActionId("PAGE_OBJ_ATTRIBUTE_GROUP_CONSOLE__view");
    public static final int PAGE_OBJ_CAL_COMPANY_PREFERENCE__view = getObjectActionId("PAGE_OBJ_CAL_COMPANY_PREFERENCE__view");
    public static final int PAGE_OBJ_CATALOG_DETAIL__view = getObjectActionId("PAGE_OBJ_CATALOG_DETAIL__view");
    public static final int PAGE_OBJ_CATALOG_TO_CATALOG_EXPORT_MAIN__view = getObjectActionId("PAGE_OBJ_CATALOG_TO_CATALOG_EXPORT_MAIN__view");
    public static final int PAGE_OBJ_CATEGORY_TREE_CONSOLE__view = getObjectActionId("PAGE_OBJ_CATEGORY_TREE_CONSOLE__view");
    public static final int PAGE_OBJ_CATEGORY_TREE_DETAIL__view = getObjectActionId("PAGE_OBJ_CATEGORY_TREE_DETAIL__view");
    public static final int PAGE_OBJ_CATEGORY_TREE_MAP_CONSOLE__view = getObjectActionId("PAGE_OBJ_CATEGORY_TREE_MAP_CONSOLE__view");
    public static final int PAGE_OBJ_CATEGORY_TREE_MAP_PARENT__view = getObjectActionId("PAGE_OBJ_CATEGORY_TREE_MAP_PARENT__view");
    public static final int PAGE_OBJ_CAT_BROWSE_SELECT__view = getObjectActionId("PAGE_OBJ_CAT_BROWSE_SELECT__view");
    public static final int PAGE_OBJ_CAT_CREATE__view = getObjectActionId("PAGE_OBJ_CAT_CREATE__view");
    public static final int PAGE_OBJ_CAT_DELETE__view = getObjectActionId("PAGE_OBJ_CAT_DELETE__view");
    public static final int PAGE_OBJ_CAT_DIFFERENCES__view = getObjectActionId("PAGE_OBJ_CAT_DIFFERENCES__view");
    public static final int PAGE_OBJ_CAT_ITEM_SEL_DYNAMIC__view = getObjectActionId("PAGE_OBJ_CAT_ITEM_SEL_DYNAMIC__view");
    public static final int PAGE_OBJ_CAT_MAP_CAT_GENERIC__view = getObjectActionId("PAGE_OBJ_CAT_MAP_CAT_GENERIC__view");
    public static final int PAGE_OBJ_CAT_PREVIEW_SELECT__view = getObjectActionId("PAGE_OBJ_CAT_PREVIEW_SELECT__view");
    public static final int PAGE_OBJ_CAT_ROLLBACK__view = getObjectActionId("PAGE_OBJ_CAT_ROLLBACK__view");
    public static final int PAGE_OBJ_CAT_RUN_PREVIEW_SCRIPT__view = getObjectActionId("PAGE_OBJ_CAT_RUN_PREVIEW_SCRIPT__view");
    public static final int PAGE_OBJ_CAT_USER_DEFINED_LOGS__view = getObjectActionId("PAGE_OBJ_CAT_USER_DEFINED_LOGS__view");
    public static final int PAGE_OBJ_COLLABORATION_AREA_SETUP__view = getObjectActionId("PAGE_OBJ_COLLABORATION_AREA_SETUP__view");
    public static final int PAGE_OBJ_COLLABORATION_CONSOLE__view = getObjectActionId("PAGE_OBJ_COLLABORATION_CONSOLE__view");
    public static final int PAGE_OBJ_CTG_ACCESS_CONSOLE__view = getObjectActionId("PAGE_OBJ_CTG_ACCESS_CONSOLE__view");
    public static final int PAGE_OBJ_CTG_ACCESS_PRV__view = getObjectActionId("PAGE_OBJ_CTG_ACCESS_PRV__view");
    public static final int PAGE_OBJ_CTG_CONSOLE__view = getObjectActionId("PAGE_OBJ_CTG_CONSOLE__view");
    public static final int PAGE_OBJ_CTG_TAB_VIEW__view = getObjectActionId("PAGE_OBJ_CTG_TAB_VIEW__view");
    public static final int PAGE_OBJ_CTG_VIEW__view = getObjectActionId("PAGE_OBJ_CTG_VIEW__view");
    public static final int PAGE_OBJ_CTR_ACCESS_CONSOLE__view = getObjectActionId("PAGE_OBJ_CTR_ACCESS_CONSOLE__view");
    public static final int PAGE_OBJ_CTR_ACCESS_PRV__view = getObjectActionId("PAGE_OBJ_CTR_ACCESS_PRV__view");
    public static final int PAGE_OBJ_CTR_CREATE__view = getObjectActionId("PAGE_OBJ_CTR_CREATE__view");
    public static final int PAGE_OBJ_CTR_DELETE__view = getObjectActionId("PAGE_OBJ_CTR_DELETE__view");
    public static final int PAGE_OBJ_CTR_ROLLBACK__view = getObjectActionId("PAGE_OBJ_CTR_ROLLBACK__view");
    public static final int PAGE_OBJ_CTR_VIEW__view = getObjectActionId("PAGE_OBJ_CTR_VIEW__view");
    public static final int PAGE_OBJ_DATA_SOURCE_CREATE__view = getObjectActionId("PAGE_OBJ_DATA_SOURCE_CREATE__view");
    public static final int PAGE_OBJ_DATA_SRC_CONSOLE__view = getObjectActionId("PAGE_OBJ_DATA_SRC_CONSOLE__view");
    public static final int PAGE_OBJ_DISTRIBUTION_GROUP__view = getObjectActionId("PAGE_OBJ_DISTRIBUTION_GROUP__view");
    public static final int PAGE_OBJ_DISTRIBUTION_TABLE__view = getObjectActionId("PAGE_OBJ_DISTRIBUTION_TABLE__view");
    public static final int PAGE_OBJ_DISTRIBUTION__view = getObjectActionId("PAGE_OBJ_DISTRIBUTION__view");
    public static final int PAGE_OBJ_EDIT_ACCESS_CONTROL_GROUP__view = getObjectActionId("PAGE_OBJ_EDIT_ACCESS_CONTROL_GROUP__view");
    public static final int PAGE_OBJ_EDIT_ATTRIBUTE_GROUP__view = getObjectActionId("PAGE_OBJ_EDIT_ATTRIBUTE_GROUP__view");
    public static final int PAGE_OBJ_EDIT_SYSTEM_WIDE_ACCESS__view = getObjectActionId("PAGE_OBJ_EDIT_SYSTEM_WIDE_ACCESS__view");
    public static final int PAGE_OBJ_ENTRY_PROCESSOR_RUNS__view = getObjectActionId("PAGE_OBJ_ENTRY_PROCESSOR_RUNS__view");
    public static final int PAGE_OBJ_EXPRESSION_EDITOR__view = getObjectActionId("PAGE_OBJ_EXPRESSION_EDITOR__view");
    public static final int PAGE_OBJ_IMPEXP_SPEC__view = getObjectActionId("PAGE_OBJ_IMPEXP_SPEC__view");
    public static final int PAGE_OBJ_IMPORT_SPEC__view = getObjectActionId("PAGE_OBJ_IMPORT_SPEC__view");
    public static final int PAGE_OBJ_ITEM_LOCATION_ATTRIBUTES__view = getObjectActionId("PAGE_OBJ_ITEM_LOCATION_ATTRIBUTES__view");
    public static final int PAGE_OBJ_ITEM_WORKFLOW_STEP__view = getObjectActionId("PAGE_OBJ_ITEM_WORKFLOW_STEP__view");
    public static final int PAGE_OBJ_JOB_CONSOLE__view = getObjectActionId("PAGE_OBJ_JOB_CONSOLE__view");
    public static final int PAGE_OBJ_LKP_ADD__view = getObjectActionId("PAGE_OBJ_LKP_ADD__view");
    public static final int PAGE_OBJ_LKP_IMPORT_RES__view = getObjectActionId("PAGE_OBJ_LKP_IMPORT_RES__view");
    public static final int PAGE_OBJ_LKP_MAIN__view = getObjectActionId("PAGE_OBJ_LKP_MAIN__view");
    public static final int PAGE_OBJ_LKP_TABLE_POPUP__view = getObjectActionId("PAGE_OBJ_LKP_TABLE_POPUP__view");
    public static final int PAGE_OBJ_LOAD_CCM_MAP__view = getObjectActionId("PAGE_OBJ_LOAD_CCM_MAP__view");
    public static final int PAGE_OBJ_MAPPING_CONSOLE__view = getObjectActionId("PAGE_OBJ_MAPPING_CONSOLE__view");
    public static final int PAGE_OBJ_MAP_OBJECT_TO_ACCESS_CONTROL_GROUP__view = getObjectActionId("PAGE_OBJ_MAP_OBJECT_TO_ACCESS_CONTROL_GROUP__view");
    public static final int PAGE_OBJ_RELATION_CTG_CREATE__view = getObjectActionId("PAGE_OBJ_RELATION_CTG_CREATE__view");
    public static final int PAGE_OBJ_REPORT_CONSOLE__view = getObjectActionId("PAGE_OBJ_REPORT_CONSOLE__view");
    public static final int PAGE_OBJ_REPORT_DEF__view = getObjectActionId("PAGE_OBJ_REPORT_DEF__view");
    public static final int PAGE_OBJ_REPORT_VIEW__view = getObjectActionId("PAGE_OBJ_REPORT_VIEW__view");
    public static final int PAGE_OBJ_SCH_SCHEDULE_STATUS__view = getObjectActionId("PAGE_OBJ_SCH_SCHEDULE_STATUS__view");
    public static final int PAGE_OBJ_SCRIPTS_CONSOLE__view = getObjectActionId("PAGE_OBJ_SCRIPTS_CONSOLE__view");
    public static final int PAGE_OBJ_SELECTIONS_CONSOLE__view = getObjectActionId("PAGE_OBJ_SELECTIONS_CONSOLE__view");
    public static final int PAGE_OBJ_SELECT_MKT_CATEGORY__view = getObjectActionId("PAGE_OBJ_SELECT_MKT_CATEGORY__view");
    public static final int PAGE_OBJ_SELECT_SPEC_ATTRIB__view = getObjectActionId("PAGE_OBJ_SELECT_SPEC_ATTRIB__view");
    public static final int PAGE_OBJ_SHOW_ALERT_SUBS__view = getObjectActionId("PAGE_OBJ_SHOW_ALERT_SUBS__view");
    public static final int PAGE_OBJ_SITE_MAP__view = getObjectActionId("PAGE_OBJ_SITE_MAP__view");
    public static final int PAGE_OBJ_SPECS_CONSOLE__view = getObjectActionId("PAGE_OBJ_SPECS_CONSOLE__view");
    public static final int PAGE_OBJ_SPEC_CACHE__view = getObjectActionId("PAGE_OBJ_SPEC_CACHE__view");
    public static final int PAGE_OBJ_SPEC_MAP_PARENT__view = getObjectActionId("PAGE_OBJ_SPEC_MAP_PARENT__view");
    public static final int PAGE_OBJ_SPEC_MAP__view = getObjectActionId("PAGE_OBJ_SPEC_MAP__view");
    public static final int PAGE_OBJ_SPEC_TREE__view = getObjectActionId("PAGE_OBJ_SPEC_TREE__view");
    public static final int PAGE_OBJ_STAGING_AREA_CONSOLE__view = getObjectActionId("PAGE_OBJ_STAGING_AREA_CONSOLE__view");
    public static final int PAGE_OBJ_STAGING_AREA_CREATE__view = getObjectActionId("PAGE_OBJ_STAGING_AREA_CREATE__view");
    public static final int PAGE_OBJ_SUBSCRIBE_ALERTS__view = getObjectActionId("PAGE_OBJ_SUBSCRIBE_ALERTS__view");
    public static final int PAGE_OBJ_SUPPLIER_HISTORY__view = getObjectActionId("PAGE_OBJ_SUPPLIER_HISTORY__view");
    public static final int PAGE_OBJ_USER_DEFINED_LOGS_CONSOLE__view = getObjectActionId("PAGE_OBJ_USER_DEFINED_LOGS_CONSOLE__view");
    public static final int PAGE_OBJ_VALIDATION_RULE_EDITOR__view = getObjectActionId("PAGE_OBJ_VALIDATION_RULE_EDITOR__view");
    public static final int PAGE_OBJ_VIEW_COLLABORATION_AREA_SETUP__view = getObjectActionId("PAGE_OBJ_VIEW_COLLABORATION_AREA_SETUP__view");
    public static final int PAGE_OBJ_WORKFLOW_CONSOLE__view = getObjectActionId("PAGE_OBJ_WORKFLOW_CONSOLE__view");
    public static final int PAGE_OBJ_WORKFLOW_SETUP__view = getObjectActionId("PAGE_OBJ_WORKFLOW_SETUP__view");

    private static void register(String name, int id) {
        ids.put(name, Integer.valueOf(id));
        names.put(Integer.valueOf(id), name);
    }

    public static synchronized int getObjectActionId(String name) {
        Integer id = (Integer) ids.get(name);
        if (id == null) {
            id = Integer.valueOf(nextId++);
            register(name, id.intValue());
        }
        return id.intValue();
    }

    /** The name of the action, or "" for an unknown id. */
    public static synchronized String getObjectActionName(int id) {
        String name = (String) names.get(Integer.valueOf(id));
        return name == null ? "" : name;
    }

    /** Every action name known so far. */
    public static synchronized List getObjectActionNames() {
        return new ArrayList(ids.keySet());
    }

    /** Viewing the files of the document store (within the document's object group). */
    public static final int DocStore__view_files = getObjectActionId("DocStore__view_files");

    /** The id of the first action that is not a page view (page views have the pages' ids, below it). */
    public static final int FIRST_NAMED_ACTION_ID = 100000;

    /** The administrator's action: a role granted it is the administrator's role, which the role editor leaves alone. */
    public static final int Admin__access = getObjectActionId("Admin__access");
    /** Saving roles in the role editor. */
    public static final int Security__modify_roles_access = getObjectActionId("Security__modify_roles_access");
    /** Changing specs (the spec explorer reports it to its client). */
    public static final int Spec__modify_spec = getObjectActionId("Spec__modify_spec");

    /** Seeing a collaboration area in the lists of areas (within the area's object group). */
    public static final int CollaborationArea__list = getObjectActionId("CollaborationArea__list");

    /** Seeing a catalog in the lists to choose from (within the catalog's object group). */
    public static final int Catalog__list = getObjectActionId("Catalog__list");
    /** Seeing a catalog's items (within the catalog's object group). */
    public static final int Catalog__view_items = getObjectActionId("Catalog__view_items");
    /** Seeing a hierarchy in the lists to choose from (within the hierarchy's object group). */
    public static final int Hierarchy__list = getObjectActionId("Hierarchy__list");
    /** Seeing a hierarchy's categories (within the hierarchy's object group). */
    public static final int Hierarchy__view_hierarchy_nodes = getObjectActionId("Hierarchy__view_hierarchy_nodes");
    /** Deleting a hierarchy (within the hierarchy's object group). */
    public static final int Hierarchy__delete = getObjectActionId("Hierarchy__delete");
    /** Seeing a selection in the selection console (within the selection's object group). */
    public static final int Selection__list = getObjectActionId("Selection__list");
    /** Deleting a selection (within the selection's object group). */
    public static final int Selection__delete = getObjectActionId("Selection__delete");
    /** Seeing the items of a selection. */
    public static final int SelectionMembers__view_items = getObjectActionId("SelectionMembers__view_items");
}
