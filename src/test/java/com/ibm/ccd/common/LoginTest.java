package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.Test;

/** Login: the check every page makes, the login page and where a login lands. */
public class LoginTest {

    @Test
    public void pageWithoutLoginShowsLoginForm() throws Exception {
        HttpResponse<String> r = new Browser().get("/administration/access_parent.jsp");
        assertTrue(r.body().contains("name=\"login_form\""));
        assertTrue(r.body().contains("name=\"trigo_login\""));
    }

    @Test
    public void adminLandsOnEnterpriseFrameset() throws Exception {
        HttpResponse<String> r = new Browser().login("trigo", "Admin", "admin");
        assertEquals("/cynetra/ccd_enterprise.jsp", r.uri().getPath());
        assertTrue(r.body().contains("<FRAME name=\"leftframe\" src='/utils/left_pane.jsp'"));
        assertTrue(r.body().contains("<FRAME name=\"rightframe\" src='/homepage.wpc'"));
    }

    @Test
    public void wrongPasswordOrEmptyUserShowsFormAgain() throws Exception {
        Browser browser = new Browser();
        HttpResponse<String> r = browser.login("trigo", "Admin", "wrong");
        assertTrue(r.body().contains("The company code, user name or password is not valid."));
        assertTrue(r.body().contains("name=\"login_form\""));
        r = browser.login("trigo", "", "admin");
        assertTrue(r.body().contains("Enter your user name."));
        // the user of another company does not log in to trigo
        Browser.user(50, "u50", 0);
        assertTrue(browser.login("trigo", "u50", "pw").body().contains("is not valid"));
        assertTrue(browser.login("acme", "u50", "pw").body().contains("<FRAMESET"));
    }

    @Test
    public void trigoLoginOnAPageLogsInThereAndFailedOnesComeBackAfterLogin() throws Exception {
        Browser browser = new Browser();
        HttpResponse<String> r = browser.post("/administration/access_parent.jsp?x=1",
                "trigo_login", "1", "company_code", "trigo", "user_name", "Admin", "password", "admin");
        assertTrue(r.body().contains("Catalog Access Console"));

        Browser other = new Browser();
        r = other.get("/administration/acg_parent.jsp?trigo_login=1&company_code=trigo&user_name=Admin&password=no");
        assertTrue(r.body().contains("is not valid"));
        // the login goes back to the URL that was asked for
        r = other.login("trigo", "Admin", "admin");
        assertEquals("/administration/acg_parent.jsp", r.uri().getPath());
    }
}
