// Stand-in for the content-management server (the CMS repository server this product connects
// to; it is outside this product and cannot be had here). Like that server it keeps repositories
// with their metadata attribute definitions (read from repositories.txt beside this file) and
// documents with their metadata and versions (files under a data folder), and answers searches by
// name and metadata. A document is addressed by the URN it is given, urn:cms:<repository>:<id>.
package cms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/** A content-management server keeping its documents under a data folder. */
public class ContentServer {

    /** The URN prefix of the documents this server keeps. */
    public static final String URN_PREFIX = "urn:cms:";

    private static final Map servers = new HashMap();

    private final File folder;
    /** repository name -> its metadata attributes (id -> label), in the data file's order */
    private final Map repositories = new LinkedHashMap();

    /** One version of a document. */
    public static class Version {
        public String urn;
        public String repository;
        public int number;
        public String name;
        public String mimeType;
        public long created;
        public long size;
        /** attribute id -> value, as filled for this version */
        public Map metadata = new LinkedHashMap();
    }

    /** Connects to the server whose documents live under the folder. */
    public static synchronized ContentServer connect(File folder) throws IOException {
        String key = folder.getAbsolutePath();
        ContentServer server = (ContentServer) servers.get(key);
        if (server == null) {
            server = new ContentServer(folder);
            servers.put(key, server);
        }
        return server;
    }

    private ContentServer(File folder) throws IOException {
        this.folder = folder;
        InputStream in = ContentServer.class.getResourceAsStream("repositories.txt");
        if (in == null) {
            throw new IOException("repositories.txt not found");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\\|");
            Map attributes = new LinkedHashMap();
            for (int i = 1; i < fields.length; i++) {
                int eq = fields[i].indexOf('=');
                attributes.put(fields[i].substring(0, eq).trim(), fields[i].substring(eq + 1).trim());
            }
            repositories.put(fields[0].trim(), attributes);
        }
        reader.close();
    }

    /** The names of the repositories. */
    public List getRepositoryNames() {
        return new ArrayList(repositories.keySet());
    }

    /** The metadata attributes of a repository (id -> label); null when there is no such repository. */
    public Map getAttributes(String repository) {
        Map attributes = (Map) repositories.get(repository);
        return attributes == null ? null : new LinkedHashMap(attributes);
    }

    /**
     * Stores a file in the repository with its metadata: as a new version of the document of that
     * name when the repository holds one, else as a new document. Returns the document's URN.
     */
    public synchronized String checkIn(String repository, String name, String mimeType, byte[] content, Map metadata)
          throws IOException {
        File dir = null;
        int number = 1;
        int lastId = 0;
        File[] docs = documents(repository);
        for (int i = 0; i < docs.length; i++) {
            List versions = versions(repository, docs[i]);
            Version last = (Version) versions.get(versions.size() - 1);
            if (last.name.equals(name)) {
                dir = docs[i];
                number = last.number + 1;
            }
            lastId = Math.max(lastId, Integer.parseInt(docs[i].getName()));
        }
        if (dir == null) {
            dir = new File(new File(folder, repository), String.valueOf(lastId + 1));
            dir.mkdirs();
        }
        Properties p = new Properties();
        p.setProperty("name", name);
        p.setProperty("mimeType", mimeType);
        p.setProperty("created", String.valueOf(System.currentTimeMillis()));
        for (Iterator it = metadata.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            p.setProperty("meta." + e.getKey(), (String) e.getValue());
        }
        Files.write(new File(dir, number + ".content").toPath(), content);
        OutputStream out = new FileOutputStream(new File(dir, number + ".properties"));
        p.store(out, null);
        out.close();
        return URN_PREFIX + repository + ":" + dir.getName();
    }

    /** The versions of the document with the URN, oldest first; null when there is no such document. */
    public synchronized List getVersions(String urn) throws IOException {
        File dir = dir(urn);
        return dir == null ? null : versions(repositoryOf(urn), dir);
    }

    /** The content of a version of the document with the URN; null when there is none. */
    public synchronized byte[] getContent(String urn, int version) throws IOException {
        File dir = dir(urn);
        File file = dir == null ? null : new File(dir, version + ".content");
        return file == null || !file.isFile() ? null : Files.readAllBytes(file.toPath());
    }

    /**
     * The latest versions of the documents of the repository (every repository when it is null)
     * whose name and metadata match: a criterion matches a value containing it, ignoring case, where
     * * stands for any characters; empty criteria match everything.
     */
    public synchronized List search(String repository, String name, Map metadata) throws IOException {
        List found = new ArrayList();
        for (Iterator r = repositories.keySet().iterator(); r.hasNext(); ) {
            String repo = (String) r.next();
            if (repository != null && !repository.equals(repo)) {
                continue;
            }
            File[] docs = documents(repo);
            for (int i = 0; i < docs.length; i++) {
                List versions = versions(repo, docs[i]);
                Version last = (Version) versions.get(versions.size() - 1);
                boolean match = matches(name, last.name);
                for (Iterator it = metadata.entrySet().iterator(); match && it.hasNext(); ) {
                    Map.Entry e = (Map.Entry) it.next();
                    match = matches((String) e.getValue(), (String) last.metadata.get(e.getKey()));
                }
                if (match) {
                    found.add(last);
                }
            }
        }
        return found;
    }

    private static boolean matches(String criterion, String value) {
        if (criterion == null || criterion.length() == 0) {
            return true;
        }
        String[] parts = criterion.split("\\*", -1);
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            regex.append(i == 0 ? "" : ".*").append(Pattern.quote(parts[i]));
        }
        return value != null && Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).find();
    }

    /** The folders of the repository's documents, by id. */
    private File[] documents(String repository) {
        File[] docs = new File(folder, repository).listFiles(new FileFilter() {
            public boolean accept(File f) {
                return f.getName().matches("[0-9]+") && new File(f, "1.properties").isFile();
            }
        });
        if (docs == null) {
            return new File[0];
        }
        Arrays.sort(docs, new Comparator() {
            public int compare(Object a, Object b) {
                return Integer.parseInt(((File) a).getName()) - Integer.parseInt(((File) b).getName());
            }
        });
        return docs;
    }

    private List versions(String repository, File dir) throws IOException {
        List versions = new ArrayList();
        for (int n = 1; new File(dir, n + ".properties").isFile(); n++) {
            Properties p = new Properties();
            InputStream in = new FileInputStream(new File(dir, n + ".properties"));
            p.load(in);
            in.close();
            Version v = new Version();
            v.urn = URN_PREFIX + repository + ":" + dir.getName();
            v.repository = repository;
            v.number = n;
            v.name = p.getProperty("name");
            v.mimeType = p.getProperty("mimeType");
            v.created = Long.parseLong(p.getProperty("created"));
            v.size = new File(dir, n + ".content").length();
            Map attributes = (Map) repositories.get(repository);
            for (Iterator it = attributes.keySet().iterator(); it.hasNext(); ) {
                String id = (String) it.next();
                if (p.getProperty("meta." + id) != null) {
                    v.metadata.put(id, p.getProperty("meta." + id));
                }
            }
            versions.add(v);
        }
        return versions;
    }

    private String repositoryOf(String urn) {
        return urn.substring(URN_PREFIX.length(), urn.lastIndexOf(':'));
    }

    /** The folder of the document with the URN, or null. */
    private File dir(String urn) {
        if (urn == null || !urn.startsWith(URN_PREFIX) || urn.lastIndexOf(':') < URN_PREFIX.length()) {
            return null;
        }
        String id = urn.substring(urn.lastIndexOf(':') + 1);
        if (!repositories.containsKey(repositoryOf(urn)) || !id.matches("[0-9]+")) {
            return null;
        }
        File dir = new File(new File(folder, repositoryOf(urn)), id);
        return new File(dir, "1.properties").isFile() ? dir : null;
    }
}
