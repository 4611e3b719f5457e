package com.ibm.ccd.workflow.common;

import java.util.List;
import java.util.Map;

import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.workflow.common.steps.AbstractStep;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;
import com.ibm.ccd.workflow.interfaces.IWorkflow;

/**
 * The script the diagram viewer and editor run: define_steps() fills the array steps with an object
 * per step of the workflow ({id, name, type}), in a collaboration area also its number of entries.
 */
public class WorkflowGuiUtils {

    public static String getInitStepsFunction(IWorkflow workflow) {
        return function(workflow.getSteps(), null);
    }

    public static String getInitStepsFunction(ICollaborationArea area) {
        return function(area.getWorkflow().getSteps(), area.getEntryCounts());
    }

    private static String function(List steps, Map counts) {
        StringBuffer js = new StringBuffer("function define_steps()\n{\n  steps = new Array();\n");
        for (int i = 0; i < steps.size(); i++) {
            AbstractStep step = (AbstractStep) steps.get(i);
            js.append("  steps[steps.length] = {id: ").append(step.getId()).append(", name: \"").append(StringUtils.escapeForJS(step.getName()))
                .append("\", type: \"").append(step.getType()).append('"');
            if (counts != null) {
                Integer count = (Integer) counts.get(Integer.valueOf(step.getId()));
                js.append(", entries: ").append(count == null ? 0 : count.intValue());
            }
            js.append("};\n");
        }
        return js.append("}\n").toString();
    }
}
