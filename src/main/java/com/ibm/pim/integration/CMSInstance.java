package com.ibm.pim.integration;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import cms.ContentServer;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.util.Configuration;

/**
 * A connection to the content-management server: its repositories and their metadata attributes,
 * and the documents (by URN) with their versions. The server keeps its documents under the folder
 * cms of the setting data_dir.
 */
public class CMSInstance {

    private final AustinContext ctx;
    private ContentServer server;

    public CMSInstance(AustinContext ctx) {
        this.ctx = ctx;
    }

    /** Logs on to the server. */
    public void logon() {
        try {
            server = ContentServer.connect(new File(Configuration.getValue("data_dir", "./data"), "cms"));
        } catch (IOException e) {
            throw error(ResourceList.INTEGRATION_ERROR_LOCATING_CMS_SERVER, e);
        }
    }

    /** The names of the repositories. */
    public Collection getRepositories() {
        return server().getRepositoryNames();
    }

    /** The metadata attributes of a repository: id -> label. */
    public Map getMetaDataAttributes(String repositoryName) {
        Map attributes = server().getAttributes(repositoryName);
        if (attributes == null) {
            throw error(ResourceList.INTEGRATION_ERROR_INVALID_REPOSITORY_NAME, null);
        }
        return attributes;
    }

    /**
     * Stores a file in the repository with the values of its metadata attributes, as a new version
     * when the repository holds a document of that name; returns the document's URN.
     */
    public String addContent(String repositoryName, String name, String mimeType, byte[] content, Map metadata) {
        getMetaDataAttributes(repositoryName);
        try {
            return server().checkIn(repositoryName, name, mimeType, content, metadata);
        } catch (IOException e) {
            throw error(ResourceList.INTEGRATION_ERROR_ITEM_COULD_NOT_BE_CREATED_IN_REPO, e);
        }
    }

    /** The versions (ContentServer.Version) of the document with the URN, oldest first. */
    public List getVersions(String urn) {
        try {
            List versions = server().getVersions(urn);
            if (versions == null) {
                throw error(ResourceList.INTEGRATION_ERROR_INVALID_URN, null);
            }
            return versions;
        } catch (IOException e) {
            throw error(ResourceList.INTEGRATION_ERROR_COMMUNICATING_WITH_SERVER, e);
        }
    }

    /** The content of a version of the document with the URN. */
    public byte[] getContent(String urn, int version) {
        try {
            byte[] content = server().getContent(urn, version);
            if (content == null) {
                throw error(ResourceList.INTEGRATION_ERROR_INVALID_VERSION_ID, null);
            }
            return content;
        } catch (IOException e) {
            throw error(ResourceList.INTEGRATION_ERROR_COMMUNICATING_WITH_SERVER, e);
        }
    }

    /**
     * The latest versions of the documents of a repository (of all when it is empty) whose name and
     * metadata values (attribute id -> criterion) match; see ContentServer.search.
     */
    public List search(String repositoryName, String name, Map metadata) {
        if (repositoryName.length() > 0) {
            getMetaDataAttributes(repositoryName);
        }
        try {
            return server().search(repositoryName.length() == 0 ? null : repositoryName, name, metadata);
        } catch (IOException e) {
            throw error(ResourceList.INTEGRATION_ERROR_COMMUNICATING_WITH_SERVER, e);
        }
    }

    private ContentServer server() {
        if (server == null) {
            throw error(ResourceList.INTEGRATION_ERROR_USER_NOT_LOGGED_ON_TO_REPO, null);
        }
        return server;
    }

    private AustinException error(ResourceList.Key key, Exception cause) {
        return new AustinException(ctx.getErrorMessage(key) + (cause == null ? "" : " " + cause.getMessage()));
    }
}
