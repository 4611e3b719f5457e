package com.ibm.ccd.profiler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ibm.ccd.admin.util.RMIUtils;
import com.ibm.ccd.admin.util.SvcProxy;
import com.ibm.ccd.common.util.Configuration;

/** Which services of the service registry have profiling enabled. */
public class ProfilerUtils {

    /**
     * The full names of the registered services of this type whose profiling the setting
     * profiler_enabled_services (service names, comma-separated) enables; null when there is none.
     */
    public static String[] findProfilerEnabledSvcNamesByType(String serviceType) {
        List enabled = Arrays.asList(Configuration.getValue("profiler_enabled_services", "").trim().split("\\s*,\\s*"));
        ArrayList names = new ArrayList();
        ArrayList services = RMIUtils.findSvcFullNames();
        for (int i = 0; i < services.size(); i++) {
            String name = (String) services.get(i);
            if (new SvcProxy(name).getType().equals(serviceType) && enabled.contains(name)) {
                names.add(name);
            }
        }
        return names.isEmpty() ? null : (String[]) names.toArray(new String[names.size()]);
    }
}
