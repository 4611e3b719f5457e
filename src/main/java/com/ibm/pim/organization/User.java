package com.ibm.pim.organization;

/** A user of the public API: the user's name. */
public class User {

    private final String userName;

    public User(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
