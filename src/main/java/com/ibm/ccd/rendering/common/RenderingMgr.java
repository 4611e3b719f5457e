package com.ibm.ccd.rendering.common;

import java.util.HashMap;
import java.util.Map;

import com.ibm.ccd.common.context.SessionContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.content.widgets.CategoryDataEntryScreen;
import com.ibm.ccd.content.widgets.WorkflowStepScreen;
import com.ibm.ccd.rendering.interfaces.IStandAloneWidget;

/** The widget types and the stand-alone widgets of a session, kept by name in its session context. */
public class RenderingMgr {

    /** The widget classes by type name. */
    private static final Map TYPES = new HashMap();

    static {
        TYPES.put("content/CategoryDataEntryScreen", CategoryDataEntryScreen.class);
        TYPES.put("content/WorkflowStepScreen", WorkflowStepScreen.class);
    }

    private static final String WIDGETS = "RenderingMgr.widgets";

    private final SessionContext session;

    public RenderingMgr(SessionContext session) {
        this.session = session;
    }

    /** A new widget of the type, named so (it replaces the session's widget of that name) and hosted by the page; null for an unknown type. */
    public IStandAloneWidget getNewStandAloneWidget(String type, String name, int pageId) {
        Class widgetClass = (Class) TYPES.get(type);
        if (widgetClass == null) {
            return null;
        }
        StandAloneWidget widget;
        try {
            widget = (StandAloneWidget) widgetClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new AustinException(e.toString());
        }
        widget.init(type, name, pageId);
        widgets().put(name, widget);
        return widget;
    }

    /** The session's widget of the name and type, or null; the page asking is not taken into account. */
    public IStandAloneWidget getExistingStandAloneWidget(String type, String name, int pageId) {
        StandAloneWidget widget = (StandAloneWidget) widgets().get(name);
        return widget != null && widget.getType().equals(type) ? widget : null;
    }

    private Map widgets() {
        Map widgets = (Map) session.getFromSession(WIDGETS);
        if (widgets == null) {
            widgets = new HashMap();
            session.saveIntoSession(WIDGETS, widgets);
        }
        return widgets;
    }
}
