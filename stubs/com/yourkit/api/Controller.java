/*
 * Stand-in for the controller API of the YourKit Java profiler agent (com.yourkit.api.Controller),
 * which comes with the vendor's agent and cannot be had here. It controls the "agent" of this JVM:
 * it keeps whether CPU profiling and allocation recording are started, and in which mode, and writes
 * snapshots of what the JDK's management beans give (standin.profiler.Recording).
 */
package com.yourkit.api;

import java.io.File;
import java.io.IOException;

import standin.profiler.Recording;

public class Controller {

    private static final Recording cpu = new Recording(true);
    private static final Recording alloc = new Recording(false);

    /** Starts CPU profiling in the mode sampling, tracing or j2ee. */
    public void startCPUProfiling(String mode) {
        cpu.start(mode, true);
    }

    public void stopCPUProfiling() {
        cpu.stop();
    }

    public boolean isCPUProfiling() {
        return cpu.isStarted();
    }

    /** Starts allocation recording in the mode adaptive or all. */
    public void startAllocationRecording(String mode) {
        alloc.start(mode, true);
    }

    public void stopAllocationRecording() {
        alloc.stop();
    }

    public boolean isAllocationRecording() {
        return alloc.isStarted();
    }

    /** Writes a snapshot of the recordings under way to the file, with heap the heap's class histogram; answers its path. */
    public String captureSnapshot(File file, boolean heap) throws IOException {
        return Recording.writeSnapshot(file, "YourKit", cpu, alloc, heap);
    }

    /** Writes a memory snapshot, the heap's class histogram included, to the file; answers its path. */
    public String captureMemorySnapshot(File file) throws IOException {
        return Recording.writeSnapshot(file, "YourKit memory", cpu, alloc, true);
    }
}
