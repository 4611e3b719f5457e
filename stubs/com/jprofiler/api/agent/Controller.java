/*
 * Stand-in for the controller API of the JProfiler agent (com.jprofiler.api.agent.Controller), which
 * comes with the vendor's agent and cannot be had here. It controls the "agent" of this JVM: it keeps
 * whether CPU and allocation recording are started, keeps what they counted across a restart unless
 * told to reset it, and writes snapshots of what the JDK's management beans give
 * (standin.profiler.Recording), also when the JVM exits if asked to.
 */
package com.jprofiler.api.agent;

import java.io.File;
import java.io.IOException;

import standin.profiler.Recording;

public class Controller {

    private static final Recording cpu = new Recording(true);
    private static final Recording alloc = new Recording(false);
    private static File exitFile;

    /** Starts CPU recording; reset: what was recorded before is dropped. */
    public static void startCPURecording(boolean reset) {
        cpu.start(null, reset);
    }

    public static void stopCPURecording() {
        cpu.stop();
    }

    public static boolean isCPURecording() {
        return cpu.isStarted();
    }

    /** Starts allocation recording; reset: what was recorded before is dropped. */
    public static void startAllocRecording(boolean reset) {
        alloc.start(null, reset);
    }

    public static void stopAllocRecording() {
        alloc.stop();
    }

    public static boolean isAllocRecording() {
        return alloc.isStarted();
    }

    /** Writes a snapshot of the recordings under way to the file, with heap the heap's class histogram. */
    public static void saveSnapshot(File file, boolean heap) throws IOException {
        Recording.writeSnapshot(file, "JProfiler", cpu, alloc, heap);
    }

    /** Has a snapshot written to the file when the JVM exits (the last file asked for). */
    public static synchronized void saveSnapshotOnExit(File file) {
        if (exitFile == null) {
            Runtime.getRuntime().addShutdownHook(new Thread("JProfiler snapshot on exit") {
                public void run() {
                    try {
                        saveSnapshot(exitFile, false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        exitFile = file;
    }
}
