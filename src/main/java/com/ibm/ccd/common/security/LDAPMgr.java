package com.ibm.ccd.common.security;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import com.ibm.ccd.common.gendb.GenSecScuUser;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.util.Configuration;

/**
 * The LDAP directory that holds the names of the users whose LDAP flag is "Y": the directory at
 * ldap_url, whose entries under ldap_base_dn are found by uid. With no base DN set there is no
 * directory.
 */
public class LDAPMgr {

    /**
     * Fills the user's first and last name from the directory entry whose uid is the user name
     * (givenName and sn); the user stays as stored when there is no directory, no entry, or the
     * directory cannot be reached. Returns the user.
     */
    public GenSecScuUser populateLDAPUserData(GenSecScuUser user) {
        String url = Configuration.getValue("ldap_url", "");
        String baseDn = Configuration.getValue("ldap_base_dn", "");
        if (url.length() == 0 || baseDn.length() == 0) {
            return user;
        }
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, url);
        try {
            DirContext dir = new InitialDirContext(env);
            try {
                SearchControls controls = new SearchControls();
                controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                controls.setReturningAttributes(new String[] {"givenName", "sn"});
                NamingEnumeration found = dir.search(baseDn, "(uid={0})", new Object[] {user.getUsername()}, controls);
                if (found.hasMore()) {
                    Attributes attrs = ((SearchResult) found.next()).getAttributes();
                    user.setFirstName(value(attrs, "givenName", user.getFirstName()));
                    user.setLastName(value(attrs, "sn", user.getLastName()));
                }
                found.close();
            } finally {
                dir.close();
            }
        } catch (NamingException e) {
            Logger.getLogger("ldap").warn("cannot read the LDAP entry of " + user.getUsername(), e);
        }
        return user;
    }

    private static String value(Attributes attrs, String name, String dflt) throws NamingException {
        Attribute attr = attrs.get(name);
        return attr == null ? dflt : (String) attr.get();
    }
}
