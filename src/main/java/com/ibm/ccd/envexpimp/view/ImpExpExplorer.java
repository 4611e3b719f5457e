package com.ibm.ccd.envexpimp.view;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.db.QueryExec;
import com.ibm.ccd.common.enums.gen.ExportTypeEnum;
import com.ibm.ccd.common.gendb.GenSecRolRole;
import com.ibm.ccd.common.gendb.GenSecRolRoleTable;
import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.gendb.GenSecScuUserTable;
import com.ibm.ccd.common.gendb.GenSecUrmUserRoleMapTable;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.AustinTokenizer;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.util.XMLUtils;
import com.ibm.ccd.content.common.Catalog;
import com.ibm.ccd.content.common.CatalogMgr;
import com.ibm.ccd.content.common.CategoryTree;
import com.ibm.ccd.content.common.Selection;
import com.ibm.ccd.content.interfaces.ICatalog;
import com.ibm.ccd.content.interfaces.ICategoryTree;
import com.ibm.ccd.envexpimp.common.ObjTypeAndNames;
import com.ibm.ccd.envexpimp.common.ValidActionModeForType;

/**
 * The selective exporter's and importer's state, kept in the session. For an export: the company's
 * objects of each type (ExportTypeEnum) from their rows, the types and objects chosen with their
 * action modes, what the chosen objects require and the export script. An object of a chosen type
 * whose choice was never saved is chosen with the type's mode; a document-store file or folder takes
 * the choice saved for its nearest folder. For an import: the archive unpacked and its control file.
 */
public class ImpExpExplorer implements Serializable {

    /** Joins the source and destination hierarchies' names into a hierarchy map's name. */
    private static final String MAP_SEPARATOR = "------";
    /** The mode of an object saved as not chosen. */
    private static final String NOT_CHOSEN = "";
    private static final String PARTIAL = "PARTIAL";
    private static final String PARENT_DIR = "../";
    private static final String DOC_STORE = ExportTypeEnum.DOCSTORE_ENUM.db;

    /** EXPORT or IMPORT. */
    private final String mode;
    /** The chosen types: type to action mode. */
    private final Map typeModes = new HashMap();
    /** Per type, the objects whose choice was saved: name to action mode, NOT_CHOSEN when not chosen. */
    private final Map objectModes = new HashMap();
    /** The document-store folder listed last. */
    private String docStoreDir = "/";
    /** The folder an import archive was unpacked into. */
    private String importDir;

    /** An explorer for an EXPORT or an IMPORT; every type is chosen, with its first valid mode. */
    public ImpExpExplorer(String mode) {
        this.mode = mode;
        String[] types = ExportTypeEnum.getDbNames();
        for (int i = 0; i < types.length; i++) {
            typeModes.put(types[i], ValidActionModeForType.getValidModesForType(types[i])[0]);
        }
    }

    /** The object types (ExportTypeEnum names), in the order they are offered. */
    public ArrayList getObjectTypes() {
        ArrayList types = new ArrayList();
        String[] names = ExportTypeEnum.getDbNames();
        for (int i = 0; i < names.length; i++) {
            types.add(names[i]);
        }
        return types;
    }

    /** The type's label in the user's language. */
    public String getTranslatedObjectType(String type) {
        return AustinContext.getCurrentContext().getMessage(ResourceList.getId("ENVEXPIMP_TYPE_" + type));
    }

    /**
     * Saves the choice of types the bean's user selection holds ("TYPE=MODE" chosen, "TYPE=" not
     * chosen, separated by |); false, changing nothing, for an unknown type or a mode not valid for it.
     */
    public boolean saveTypeSelection(SelImpExpBean bean) {
        Map entries = parseSelection(bean.getUserSelection());
        if (entries == null) {
            return false;
        }
        for (Iterator it = entries.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (!isChoice((String) entry.getKey(), (String) entry.getValue())) {
                return false;
            }
        }
        for (Iterator it = entries.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (NOT_CHOSEN.equals(entry.getValue())) {
                typeModes.remove(entry.getKey());
            } else {
                typeModes.put(entry.getKey(), entry.getValue());
            }
        }
        return true;
    }

    /**
     * Saves the choice of objects of the bean's type that its user selection holds ("name=MODE"
     * chosen, "name=" not chosen, separated by |; a hierarchy map is named source------destination);
     * the others keep theirs. False, changing nothing, for an unknown type or a mode not valid for it.
     */
    public boolean saveObjSelection(SelImpExpBean bean) {
        String type = bean.getObjectType();
        Map entries = parseSelection(bean.getUserSelection());
        if (entries == null || ValidActionModeForType.getValidModesForType(type).length == 0) {
            return false;
        }
        Map saved = new HashMap();
        for (Iterator it = entries.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            String name = (String) entry.getKey();
            String objectMode = (String) entry.getValue();
            // a partly chosen folder keeps the choices saved inside it
            if (name.equals(PARENT_DIR) || (type.equals(DOC_STORE) && objectMode.equals(PARTIAL))) {
                continue;
            }
            if (!isChoice(type, objectMode)) {
                return false;
            }
            saved.put(name, objectMode);
        }
        if (objectModes.get(type) == null) {
            objectModes.put(type, new HashMap());
        }
        ((Map) objectModes.get(type)).putAll(saved);
        return true;
    }

    /** The result of saving the type's object choice: how many of the objects listed last are chosen. */
    public String getTranslatedObjectSaveStatus(String type) {
        List names = objectsOf(type, docStoreDir);
        int chosen = 0;
        for (int i = 0; i < names.size(); i++) {
            if (!names.get(i).equals(PARENT_DIR) && chosenMode(type, (String) names.get(i)) != null) {
                chosen++;
            }
        }
        return AustinContext.getCurrentContext().getInfoMessage(ResourceList.getId("ENVEXPIMP_INFO_OBJECT_SELECTION_SAVED"),
                new Object[] {getTranslatedObjectType(type), String.valueOf(chosen)});
    }

    /**
     * The company's objects of the bean's type, with their mode and whether they are chosen; for the
     * document store, what lies in the bean's folder (its parent ../ first), which becomes the folder listed.
     */
    public List getObjectNamesByType(SelImpExpBean bean) {
        String type = bean.getObjectType();
        if (DOC_STORE.equals(type)) {
            String dir = StringUtils.checkString(bean.getDirName(), "/");
            if (dir.equals(PARENT_DIR)) {
                dir = docStoreDir.equals("/") ? "/" : parent(docStoreDir);
            }
            docStoreDir = dir.endsWith("/") ? dir : dir + "/";
            bean.setDirName(docStoreDir);
        }
        List names = objectsOf(type, docStoreDir);
        ArrayList objects = new ArrayList();
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.get(i);
            if (name.equals(PARENT_DIR)) {
                objects.add(new ObjNameModeAndStatus(name, null, false));
                continue;
            }
            String saved = savedMode(type, name);
            String objectMode = saved == null || saved.equals(NOT_CHOSEN) ? (String) typeModes.get(type) : saved;
            if (type.equals(DOC_STORE) && name.endsWith("/") && hasSavedUnder(name)) {
                objectMode = PARTIAL;
            }
            objects.add(new ObjNameModeAndStatus(type.equals(ExportTypeEnum.HIERARCHYMAPS_ENUM.db) ? mapName(name) : name,
                    objectMode, chosenMode(type, name) != null));
        }
        return objects;
    }

    /**
     * What the chosen objects require that is not chosen (for creating or updating): their type to a
     * map of each such object (a hierarchy map as a one-entry HashMap of its source hierarchy's name to
     * its destination's) to its requirements, an ArrayList of ObjTypeAndNames. Deleted objects require nothing.
     */
    public Map resolveDependency() {
        HashMap dependencies = new HashMap();
        String[] types = ExportTypeEnum.getDbNames();
        for (int t = 0; t < types.length; t++) {
            Map chosen = chosenObjects(types[t]);
            for (Iterator it = chosen.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry object = (Map.Entry) it.next();
                if (object.getValue().equals("DELETE")) {
                    continue;
                }
                ArrayList unresolved = new ArrayList();
                Map required = references(types[t], (String) object.getKey());
                for (Iterator r = required.entrySet().iterator(); r.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) r.next();
                    String requiredType = (String) entry.getKey();
                    ObjTypeAndNames missing = new ObjTypeAndNames(requiredType);
                    List names = (List) entry.getValue();
                    for (int i = 0; i < names.size(); i++) {
                        String requiredMode = chosenMode(requiredType, (String) names.get(i));
                        if (requiredMode == null || requiredMode.equals("DELETE")) {
                            missing.getNames().add(names.get(i));
                        }
                    }
                    if (!missing.getNames().isEmpty()) {
                        unresolved.add(missing);
                    }
                }
                if (!unresolved.isEmpty()) {
                    if (dependencies.get(types[t]) == null) {
                        dependencies.put(types[t], new HashMap());
                    }
                    String name = (String) object.getKey();
                    ((Map) dependencies.get(types[t])).put(types[t].equals(ExportTypeEnum.HIERARCHYMAPS_ENUM.db) ? mapName(name) : name,
                            unresolved);
                }
            }
        }
        return dependencies;
    }

    /** The export script of the chosen objects: an exportObject(type, name, mode) call for each. */
    public String generateScript() {
        StringBuffer script = new StringBuffer();
        String[] types = ExportTypeEnum.getDbNames();
        for (int t = 0; t < types.length; t++) {
            Map chosen = chosenObjects(types[t]);
            for (Iterator it = chosen.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry object = (Map.Entry) it.next();
                script.append("exportObject(\"").append(types[t]).append("\", \"").append(StringUtils.escapeForJS((String) object.getKey()))
                        .append("\", \"").append(object.getValue()).append("\");\n");
            }
        }
        return script.toString();
    }

    /**
     * Unpacks the archive into the folder named as it (without its extension) beside it; a top folder
     * of the archive named as the archive, in any case, is that folder. The files unpacked.
     */
    public String[] unZip(String zipPath) throws IOException {
        File zip = new File(zipPath);
        String base = zip.getName().lastIndexOf('.') < 0 ? zip.getName() : zip.getName().substring(0, zip.getName().lastIndexOf('.'));
        File target = new File(zip.getParentFile(), base);
        ArrayList files = new ArrayList();
        String targetPath = target.getCanonicalPath();
        ZipFile archive = new ZipFile(zip);
        try {
            for (Enumeration entries = archive.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String name = entry.getName().replace('\\', '/');
                int slash = name.indexOf('/');
                if (slash >= 0 && name.substring(0, slash).equalsIgnoreCase(base)) {
                    name = name.substring(slash + 1);
                }
                File file = new File(target, name);
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Archive entry outside the unpack folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                InputStream in = archive.getInputStream(entry);
                try {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } finally {
                    in.close();
                }
                files.add(file.getPath());
            }
        } finally {
            archive.close();
        }
        return (String[]) files.toArray(new String[files.size()]);
    }

    /**
     * Reads the control file of the archive unpacked in dir: &lt;ImportEnvControl&gt; holding an
     * &lt;ObjectType name="TYPE"&gt; per type, each holding an &lt;Object&gt; per object, its name as
     * text. The type to an ArrayList of its objects' names.
     */
    public HashMap parseControlFile(String dir, String controlFile) throws IOException {
        importDir = dir;
        HashMap objects = new HashMap();
        InputStream in = new FileInputStream(controlFile);
        try {
            NodeList types = XMLUtils.read(in, false, false).getDocumentElement().getElementsByTagName("ObjectType");
            for (int t = 0; t < types.getLength(); t++) {
                Element type = (Element) types.item(t);
                ArrayList names = new ArrayList();
                NodeList list = type.getElementsByTagName("Object");
                for (int i = 0; i < list.getLength(); i++) {
                    names.add(list.item(i).getTextContent().trim());
                }
                objects.put(type.getAttribute("name"), names);
            }
        } finally {
            in.close();
        }
        return objects;
    }

    /** The entries "name=MODE" of a user selection, in order; null when there is none or one has no =. */
    private static Map parseSelection(String selection) {
        if (selection == null) {
            return null;
        }
        Map entries = new LinkedHashMap();
        for (AustinTokenizer tokens = new AustinTokenizer(selection, '|'); tokens.hasMoreTokens(); ) {
            String entry = tokens.nextToken();
            int eq = entry.lastIndexOf('=');
            if (eq < 0) {
                return null;
            }
            entries.put(entry.substring(0, eq), entry.substring(eq + 1));
        }
        return entries;
    }

    /** Whether the mode is a choice for the type: a mode valid for it, or NOT_CHOSEN for a known type. */
    private static boolean isChoice(String type, String objectMode) {
        String[] modes = ValidActionModeForType.getValidModesForType(type);
        for (int i = 0; i < modes.length; i++) {
            if (modes[i].equals(objectMode)) {
                return true;
            }
        }
        return modes.length > 0 && objectMode.equals(NOT_CHOSEN);
    }

    /** The saved mode of the object (for the document store, the nearest saved of it and its folders), or null. */
    private String savedMode(String type, String name) {
        Map saved = (Map) objectModes.get(type);
        if (saved == null) {
            return null;
        }
        if (!type.equals(DOC_STORE)) {
            return (String) saved.get(name);
        }
        for (String path = name; ; path = parent(path)) {
            if (saved.containsKey(path)) {
                return (String) saved.get(path);
            }
            if (path.equals("/")) {
                return null;
            }
        }
    }

    /** The mode the object is exported with, or null when it is not chosen (or its type is not). */
    private String chosenMode(String type, String name) {
        String typeMode = (String) typeModes.get(type);
        String saved = savedMode(type, name);
        if (typeMode == null || NOT_CHOSEN.equals(saved)) {
            return null;
        }
        return saved == null ? typeMode : saved;
    }

    /**
     * The chosen objects of the type, name to mode; for the document store, the largest folders chosen
     * whole and the files chosen in folders only partly chosen.
     */
    private Map chosenObjects(String type) {
        Map chosen = new LinkedHashMap();
        if (type.equals(DOC_STORE)) {
            addChosenDocuments("/", chosen);
            return chosen;
        }
        List names = objectsOf(type, null);
        for (int i = 0; i < names.size(); i++) {
            String objectMode = chosenMode(type, (String) names.get(i));
            if (objectMode != null) {
                chosen.put(names.get(i), objectMode);
            }
        }
        return chosen;
    }

    private void addChosenDocuments(String dir, Map chosen) {
        if (!hasSavedUnder(dir)) {
            String objectMode = chosenMode(DOC_STORE, dir);
            if (objectMode != null) {
                chosen.put(dir, objectMode);
            }
            return;
        }
        List entries = AustinContext.getCurrentContext().getDocStoreMgr().list(dir);
        for (int i = 0; i < entries.size(); i++) {
            String entry = (String) entries.get(i);
            if (entry.endsWith("/")) {
                addChosenDocuments(entry, chosen);
            } else if (chosenMode(DOC_STORE, entry) != null) {
                chosen.put(entry, chosenMode(DOC_STORE, entry));
            }
        }
    }

    /** Whether a choice was saved for a document-store path in the folder or below it. */
    private boolean hasSavedUnder(String dir) {
        Map saved = (Map) objectModes.get(DOC_STORE);
        for (Iterator it = saved == null ? null : saved.keySet().iterator(); it != null && it.hasNext(); ) {
            String path = (String) it.next();
            if (path.startsWith(dir) && !path.equals(dir)) {
                return true;
            }
        }
        return false;
    }

    /** The folder of a document-store path (with a trailing /). */
    private static String parent(String path) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(0, p.lastIndexOf('/') + 1);
    }

    /** A hierarchy map's name as the page shows it: its source hierarchy's name to its destination's. */
    private static HashMap mapName(String name) {
        HashMap map = new HashMap();
        int sep = name.indexOf(MAP_SEPARATOR);
        map.put(name.substring(0, sep), name.substring(sep + MAP_SEPARATOR.length()));
        return map;
    }

    /**
     * The names of the company's objects of the type, from their rows; for the document store, what
     * lies in the folder dir, ../ first when it is not the root.
     */
    private static List objectsOf(String type, String dir) {
        AustinContext ctx = AustinContext.getCurrentContext();
        Object[] company = new Object[] {Integer.valueOf(ctx.getCompanyId())};
        ArrayList names = new ArrayList();
        if (ExportTypeEnum.SPECS_ENUM.db.equals(type)) {
            addColumn(names, db().executeQuery("SELECT spc_name FROM spc WHERE spc_company_id = ? ORDER BY spc_name", company), 0);
        } else if (ExportTypeEnum.HIERARCHIES_ENUM.db.equals(type)) {
            List trees = CategoryTree.getByCompany(ctx.getCompanyId());
            for (int i = 0; i < trees.size(); i++) {
                names.add(((ICategoryTree) trees.get(i)).getName());
            }
        } else if (ExportTypeEnum.CATALOGS_ENUM.db.equals(type)) {
            List catalogs = Catalog.getByCompany(ctx.getCompanyId());
            for (int i = 0; i < catalogs.size(); i++) {
                names.add(((ICatalog) catalogs.get(i)).getName());
            }
        } else if (ExportTypeEnum.HIERARCHYMAPS_ENUM.db.equals(type)) {
            String[][] maps = db().executeQuery("SELECT DISTINCT s.ctr_name, d.ctr_name FROM tctg_ccm_category_category_map"
                    + " JOIN tctg_ctr_category_tree s ON s.ctr_category_tree_id = ccm_src_category_tree_id"
                    + " JOIN tctg_ctr_category_tree d ON d.ctr_category_tree_id = ccm_dst_category_tree_id"
                    + " WHERE ccm_company_id = ? ORDER BY 1, 2", company);
            for (int i = 0; i < maps.length; i++) {
                names.add(maps[i][0] + MAP_SEPARATOR + maps[i][1]);
            }
        } else if (ExportTypeEnum.SELECTIONS_ENUM.db.equals(type)) {
            addColumn(names, db().executeQuery("SELECT sel_name FROM tctg_sel_selection WHERE sel_company_id = ? ORDER BY sel_name", company), 0);
        } else if (ExportTypeEnum.SCRIPTS_ENUM.db.equals(type)) {
            addColumn(names, QueryExec.getCompanyScripts(db(), ctx.getCompanyId(), null), 1);
        } else if (DOC_STORE.equals(type)) {
            if (!dir.equals("/")) {
                names.add(PARENT_DIR);
            }
            names.addAll(ctx.getDocStoreMgr().list(dir));
        } else if (ExportTypeEnum.ROLES_ENUM.db.equals(type)) {
            GenSecRolRole[] roles = GenSecRolRoleTable.getByCompany(db(), ctx.getCompanyId());
            for (int i = 0; i < roles.length; i++) {
                names.add(roles[i].getRoleName());
            }
        } else if (ExportTypeEnum.USERS_ENUM.db.equals(type)) {
            GenSecScuUser[] users = GenSecScuUserTable.getByCompanyOrderedUsername(db(), ctx.getCompanyId());
            for (int i = 0; i < users.length; i++) {
                names.add(users[i].getUserName());
            }
        } else if (ExportTypeEnum.COMPANYATTR_ENUM.db.equals(type)) {
            names.add(ctx.getSecurityContext().getEffCmpCode());
        } else if (ExportTypeEnum.MYSETTINGS_ENUM.db.equals(type)) {
            names.add(ctx.getSecurityContext().getUsername());
        }
        return names;
    }

    /**
     * What the company's object of the type requires, from the references its rows hold: required type
     * to the required objects' names. A catalog requires its spec and hierarchies, a hierarchy its
     * spec, a hierarchy map its two hierarchies, a selection its catalog, a script its input spec, a
     * user its roles.
     */
    private static Map references(String type, String name) {
        AustinContext ctx = AustinContext.getCurrentContext();
        CatalogMgr catalogs = new CatalogMgr();
        Map required = new LinkedHashMap();
        if (ExportTypeEnum.CATALOGS_ENUM.db.equals(type)) {
            List list = Catalog.getByCompany(ctx.getCompanyId());
            for (int i = 0; i < list.size(); i++) {
                ICatalog catalog = (ICatalog) list.get(i);
                if (catalog.getName().equals(name)) {
                    addSpec(required, catalog.getSpecId());
                    List trees = catalog.getCategoryTrees();
                    for (int j = 0; j < trees.size(); j++) {
                        add(required, ExportTypeEnum.HIERARCHIES_ENUM.db, ((ICategoryTree) trees.get(j)).getName());
                    }
                }
            }
        } else if (ExportTypeEnum.HIERARCHIES_ENUM.db.equals(type)) {
            List trees = CategoryTree.getByCompany(ctx.getCompanyId());
            for (int i = 0; i < trees.size(); i++) {
                if (((ICategoryTree) trees.get(i)).getName().equals(name)) {
                    addSpec(required, ((ICategoryTree) trees.get(i)).getSpecId());
                }
            }
        } else if (ExportTypeEnum.HIERARCHYMAPS_ENUM.db.equals(type)) {
            Map.Entry hierarchies = (Map.Entry) mapName(name).entrySet().iterator().next();
            add(required, ExportTypeEnum.HIERARCHIES_ENUM.db, (String) hierarchies.getKey());
            add(required, ExportTypeEnum.HIERARCHIES_ENUM.db, (String) hierarchies.getValue());
        } else if (ExportTypeEnum.SELECTIONS_ENUM.db.equals(type)) {
            Selection selection = (Selection) catalogs.getSelectionByName(name);
            if (selection != null && selection.getContainer() != null) {
                add(required, ExportTypeEnum.CATALOGS_ENUM.db, ((ICatalog) selection.getContainer()).getName());
            }
        } else if (ExportTypeEnum.SCRIPTS_ENUM.db.equals(type)) {
            String[][] scripts = QueryExec.getCompanyScripts(db(), ctx.getCompanyId(), null);
            for (int i = 0; i < scripts.length; i++) {
                if (scripts[i][1].equals(name)) {
                    addSpec(required, Integer.parseInt(scripts[i][4]));
                }
            }
        } else if (ExportTypeEnum.USERS_ENUM.db.equals(type)) {
            GenSecScuUser user = GenSecScuUserTable.getByUserName(db(), ctx.getCompanyId(), name);
            int[] roles = user == null ? new int[0] : GenSecUrmUserRoleMapTable.getRoleIds(db(), user.getUserId());
            for (int i = 0; i < roles.length; i++) {
                add(required, ExportTypeEnum.ROLES_ENUM.db, GenSecRolRoleTable.getById(db(), roles[i]).getRoleName());
            }
        }
        return required;
    }

    private static void addSpec(Map required, int specId) {
        String spec = specId < 0 ? "" : new CatalogMgr().getSpecNameById(specId);
        if (spec.length() > 0) {
            add(required, ExportTypeEnum.SPECS_ENUM.db, spec);
        }
    }

    private static void add(Map required, String type, String name) {
        if (required.get(type) == null) {
            required.put(type, new ArrayList());
        }
        ((List) required.get(type)).add(name);
    }

    private static void addColumn(List names, String[][] rows, int column) {
        for (int i = 0; i < rows.length; i++) {
            names.add(rows[i][column]);
        }
    }

    private static DBContext db() {
        return ThreadResource.getResourceForCurrentThread().getDBContext();
    }
}
