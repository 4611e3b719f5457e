package com.ibm.ccd.profiler.client;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.profiler.ProfilerUtils;

/**
 * Controls the profiler agent of one profiler-enabled service of this program: the YourKit or the
 * JProfiler agent, as the setting profiler_name says. Snapshots are written under the folder
 * profiler of the setting data_dir, by the file name asked for or, when none is, by the service,
 * the kind of snapshot and the time.
 */
public class ProfilerClient {

    private final Hashtable parameters = new Hashtable();

    /** The client of the named service of this type; fails when the service's profiling is not enabled. */
    public ProfilerClient(String serviceType, String serviceName) {
        String[] names = ProfilerUtils.findProfilerEnabledSvcNamesByType(serviceType);
        if (names == null || !Arrays.asList(names).contains(serviceName)) {
            throw new AustinException("Profiling is not enabled for the " + serviceType + " service " + serviceName);
        }
        parameters.put("SERVICE_TYPE", serviceType);
        parameters.put("SERVICE_NAME", serviceName);
        parameters.put("PROFILER_NAME", Configuration.getValue("profiler_name", ""));
    }

    /** PROFILER_NAME (yourkit or jprofiler), SERVICE_TYPE, SERVICE_NAME or file (the last snapshot written); null if not set. */
    public String getParameter(String name) {
        return (String) parameters.get(name);
    }

    /** started or stopped. */
    public String getCpuStatus() {
        return status(isYourKit() ? yourKit().isCPUProfiling() : com.jprofiler.api.agent.Controller.isCPURecording());
    }

    /** started or stopped. */
    public String getObjStatus() {
        return status(isYourKit() ? yourKit().isAllocationRecording() : com.jprofiler.api.agent.Controller.isAllocRecording());
    }

    /** Starts CPU profiling (YourKit: in the mode LEVEL_OF_DETAIL); false when it is already started. */
    public boolean startCPUProfiling(Hashtable pars) {
        return start(true, pars);
    }

    /** Writes the snapshot to FILE_NAME and stops CPU profiling; false when it is not started. */
    public boolean stopCPUProfiling(Hashtable pars) throws IOException {
        return stop(true, pars);
    }

    /** Starts allocation recording (YourKit: in the mode ALLOC_MODE); false when it is already started. */
    public boolean startObjectAllocationTracking(Hashtable pars) {
        return start(false, pars);
    }

    /** Writes the snapshot to FILE_NAME and stops allocation recording; false when it is not started. */
    public boolean stopObjectAllocationTracking(Hashtable pars) throws IOException {
        return stop(false, pars);
    }

    private boolean start(boolean cpu, Hashtable pars) {
        if ((cpu ? getCpuStatus() : getObjStatus()).equals("started")) {
            return false;
        }
        boolean reset = "true".equals(pars.get("RESET_CAPTURED_DATA"));
        if (isYourKit() && cpu) {
            yourKit().startCPUProfiling(option(pars, "LEVEL_OF_DETAIL", "sampling"));
        } else if (isYourKit()) {
            yourKit().startAllocationRecording(option(pars, "ALLOC_MODE", "adaptive"));
        } else if (cpu) {
            com.jprofiler.api.agent.Controller.startCPURecording(reset);
        } else {
            com.jprofiler.api.agent.Controller.startAllocRecording(reset);
        }
        if (!isYourKit() && "true".equals(pars.get("SAVE_ON_EXIT"))) {
            com.jprofiler.api.agent.Controller.saveSnapshotOnExit(file(pars, "exit"));
        }
        return true;
    }

    private boolean stop(boolean cpu, Hashtable pars) throws IOException {
        if (!(cpu ? getCpuStatus() : getObjStatus()).equals("started")) {
            return false;
        }
        saveSnapshot(pars, cpu ? "cpu" : "obj");
        if (isYourKit() && cpu) {
            yourKit().stopCPUProfiling();
        } else if (isYourKit()) {
            yourKit().stopAllocationRecording();
        } else if (cpu) {
            com.jprofiler.api.agent.Controller.stopCPURecording();
        } else {
            com.jprofiler.api.agent.Controller.stopAllocRecording();
        }
        return true;
    }

    /** Writes a snapshot of the recordings under way to FILE_NAME; profiling goes on. */
    public void saveSnapshot(Hashtable pars) throws IOException {
        saveSnapshot(pars, "snapshot");
    }

    /** Writes a memory snapshot (memory, threads and the heap's class histogram) to FILE_NAME. */
    public void captureMemorySnapshot(Hashtable pars) throws IOException {
        File file = file(pars, "memory");
        if (isYourKit()) {
            yourKit().captureMemorySnapshot(file);
        } else {
            com.jprofiler.api.agent.Controller.saveSnapshot(file, true);
        }
    }

    private void saveSnapshot(Hashtable pars, String kind) throws IOException {
        File file = file(pars, kind);
        boolean heap = "true".equals(pars.get("CAPTURE_HEAP"));
        if (isYourKit()) {
            yourKit().captureSnapshot(file, heap);
        } else {
            com.jprofiler.api.agent.Controller.saveSnapshot(file, heap);
        }
    }

    /** The snapshot file under data_dir/profiler, remembered as the parameter file. */
    private File file(Hashtable pars, String kind) {
        String name = option(pars, "FILE_NAME", getParameter("SERVICE_NAME") + "_" + kind + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".snapshot");
        File dir = new File(Configuration.getValue("data_dir", "./data"), "profiler");
        dir.mkdirs();
        File file = new File(dir, name).getAbsoluteFile();
        parameters.put("file", file.getPath());
        return file;
    }

    private static String option(Hashtable pars, String name, String dflt) {
        String value = (String) pars.get(name);
        return value == null || value.trim().length() == 0 ? dflt : value.trim();
    }

    private boolean isYourKit() {
        return "yourkit".equalsIgnoreCase(getParameter("PROFILER_NAME"));
    }

    private static com.yourkit.api.Controller yourKit() {
        return new com.yourkit.api.Controller();
    }

    private static String status(boolean started) {
        return started ? "started" : "stopped";
    }
}
