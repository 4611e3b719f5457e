package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.menu.TopMenu2;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.security.SecurityContext;

/** The rules the pages rest on: messages, the page registry, object actions and the access check. */
public class RulesTest {

    @Test
    public void messagesFillTheirArgumentsAndErrorsLeadWithTheirCode() {
        AustinContext ctx = new AustinContext();
        assertEquals("Your session will expire in 5 minutes. Do you want to continue working?",
                ctx.getMessage(ResourceList.COMMON_INFO_SESSION_TIME_OUT, new Object[] {"5"}));
        assertEquals("Welcome, Ann Lee", ctx.getMessage(ResourceList.COMMON_INFO_NEWUI_WELCOME_LABEL, new Object[] {"Ann", "Lee"}));
        assertEquals("Warning", ctx.getMessage(ResourceList.ADMIN_INFO_WARNING));
        assertTrue(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[] {"x"})
                .matches("CWPCM\\d{4}E: An exception occurred: x"));
        assertEquals("Sync fail", ctx.getJavaScriptMessage(1974));
        assertEquals("Loading", ctx.getJavaScriptMessage(1841));
    }

    @Test
    public void registryTreeAndBreadcrumbChain() {
        for (Iterator it = Tools.getPages().iterator(); it.hasNext(); ) {
            TopMenu2 page = (TopMenu2) it.next();
            assertFalse(Tools.getURL(page.getMainPageId()).isEmpty());
            if (page.getParentMenu() != null) {
                assertFalse("parent of " + page.getMainPageId(), Tools.getURL(page.getParentMenu().getMainPageId()).isEmpty());
            }
        }
        AustinContext ctx = new AustinContext();
        TopMenu2 menu = ctx.getMenu(359);
        assertEquals(200, menu.getParentMenu().getMainPageId());
        assertEquals(3, menu.getParentMenu().getParentMenu().getMainPageId());
        assertNull(menu.getParentMenu().getParentMenu().getParentMenu());
        assertEquals("/utils/login.jsp", Tools.getURL(271));
        assertEquals("/cynetra/ccd_enterprise.jsp", Tools.getURL(71));
        assertEquals("PAGE_OBJ_SITE_MAP", ctx.getPageId(86));
        assertTrue(ctx.getPageAustinOnlyFlag(372));
        assertFalse(ctx.getPageAustinOnlyFlag(86));
        assertEquals("", ctx.getPageId(99999));
    }

    @Test
    public void objectActionsRoundTripAndUnknownNamesGetNewIds() {
        assertEquals(359, ObjectActionInfo.PAGE_OBJ_ACCESS_PARENT__view);
        assertEquals("PAGE_OBJ_ACCESS_PARENT__view", ObjectActionInfo.getObjectActionName(359));
        assertEquals("PAGE_OBJ_MODULE_HOME__view", ObjectActionInfo.getObjectActionName(0));
        int id = ObjectActionInfo.getObjectActionId("Something__new");
        assertEquals(id, ObjectActionInfo.getObjectActionId("Something__new"));
        assertEquals("Something__new", ObjectActionInfo.getObjectActionName(id));
        assertEquals("", ObjectActionInfo.getObjectActionName(-7));
    }

    @Test
    public void nobodyLoggedInHasNoAccessAndNoSettings() {
        SecurityContext sec = new SecurityContext();
        assertFalse(sec.isValid());
        assertFalse(sec.hasAccess(ObjectActionInfo.PAGE_OBJ_SITE_MAP__view));
        assertNull(sec.getUserSettingValue("LOCALE", "DEFAULT_INSTANCE"));
        assertFalse(new AustinContext().isAustin());
    }
}
