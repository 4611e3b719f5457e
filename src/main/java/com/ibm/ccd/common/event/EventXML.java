package com.ibm.ccd.common.event;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The catalogue of the events the product fires (events.xml), by group. Per group: its name, the
 * abbreviation its form fields use and its message key; per event: its group's name, its name and
 * the message key of its description. Arrays of the same kind run in parallel.
 */
public class EventXML {

    public static final String[] groups;
    public static final String[] groupsAbbr;
    public static final String[] groupsIndex;
    public static final String[] eventGroup;
    public static final String[] eventName;
    public static final String[] eventDesc;

    /** The names of the events marked fired="false". */
    static final List nonFired = new ArrayList();

    static {
        try {
            InputStream in = EventXML.class.getResourceAsStream("/events.xml");
            NodeList groupNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("group");
            in.close();
            List events = new ArrayList();
            groups = new String[groupNodes.getLength()];
            groupsAbbr = new String[groups.length];
            groupsIndex = new String[groups.length];
            for (int i = 0; i < groups.length; i++) {
                Element group = (Element) groupNodes.item(i);
                groups[i] = group.getAttribute("name");
                groupsAbbr[i] = group.getAttribute("abbr");
                groupsIndex[i] = group.getAttribute("key");
                NodeList eventNodes = group.getElementsByTagName("event");
                for (int j = 0; j < eventNodes.getLength(); j++) {
                    events.add(eventNodes.item(j));
                }
            }
            eventGroup = new String[events.size()];
            eventName = new String[events.size()];
            eventDesc = new String[events.size()];
            for (int i = 0; i < events.size(); i++) {
                Element event = (Element) events.get(i);
                eventGroup[i] = ((Element) event.getParentNode()).getAttribute("name");
                eventName[i] = event.getAttribute("name");
                eventDesc[i] = event.getAttribute("key");
                if ("false".equals(event.getAttribute("fired"))) {
                    nonFired.add(eventName[i]);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read events.xml", e);
        }
    }

    /** The index of the event of this name in the arrays of events, or -1 when there is none. */
    public static int getEventId(String name) {
        for (int i = 0; i < eventName.length; i++) {
            if (eventName[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
