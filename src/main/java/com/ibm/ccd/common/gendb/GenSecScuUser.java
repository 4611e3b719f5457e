package com.ibm.ccd.common.gendb;

/** A row of tsec_scu_user: a user of a company. */
public class GenSecScuUser {

    int userId;
    int companyId;
    String userName;
    String firstName;
    String lastName;
    int logFlag;
    String email;
    String notifyEmail;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /** Bit 0: the user's page views are logged; bit 1: the user's activity is notified. */
    public int getLogFlag() {
        return logFlag;
    }

    public void setLogFlag(int logFlag) {
        this.logFlag = logFlag;
    }

    public void setNotifyEmail(String notifyEmail) {
        this.notifyEmail = notifyEmail;
    }

    String ldapFlag;

    /** The user name (as getUserName). */
    public String getUsername() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** "Y": the user's names are kept in the LDAP directory (see LDAPMgr). */
    public String getLdapFlag() {
        return ldapFlag;
    }
}
