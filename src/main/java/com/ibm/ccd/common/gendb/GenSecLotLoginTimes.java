package com.ibm.ccd.common.gendb;

import java.util.Date;

/** A row of tsec_lot_login_times: a login, and its logout once the session has ended. */
public class GenSecLotLoginTimes {

    private final Date loginTime;
    private final Date logoutTime;
    private final String logoutMethod;
    private final String serviceName;

    public GenSecLotLoginTimes(int sessionId, int userId, int companyId, Date loginTime, Date logoutTime,
            String logoutMethod, String serviceName) {
        this.loginTime = loginTime;
        this.logoutTime = logoutTime;
        this.logoutMethod = logoutMethod;
        this.serviceName = serviceName;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    /** Null while the session lasts. */
    public Date getLogoutTime() {
        return logoutTime;
    }

    /** T: the session timed out, U: the user logged out, else a system error. */
    public String getLogoutMethod() {
        return logoutMethod;
    }

    public String getServiceName() {
        return serviceName;
    }
}
