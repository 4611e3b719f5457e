/*
 * Part of the stand-ins for the profiler agents (YourKit, JProfiler: com.yourkit.api.Controller and
 * com.jprofiler.api.agent.Controller), which are outside this product and cannot be had here.
 * A recording of this JVM, CPU time or allocated bytes per thread, started and stopped; and the
 * snapshot file the agents write, of what the JDK's management beans give.
 */
package standin.profiler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.ThreadInfo;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.management.JMException;
import javax.management.ObjectName;

import com.sun.management.ThreadMXBean;

public class Recording {

    private final boolean cpu;
    private boolean started;
    private String mode;
    private Map base;

    /** A recording of CPU time (cpu) or of allocated bytes. */
    public Recording(boolean cpu) {
        this.cpu = cpu;
    }

    /** Starts recording in the mode; reset, or nothing recorded before: counting starts from now. */
    public synchronized void start(String mode, boolean reset) {
        if (reset || base == null) {
            base = counters(cpu);
        }
        this.mode = mode;
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    private synchronized String describe() {
        return started ? "started" + (mode == null ? "" : " (" + mode + ")") : "stopped";
    }

    /** What each thread counted since the recording started, by thread id; none when stopped. */
    private synchronized Map since() {
        Map now = counters(cpu);
        Map since = new HashMap();
        for (Iterator it = now.keySet().iterator(); started && it.hasNext();) {
            Object id = it.next();
            Long before = (Long) base.get(id);
            since.put(id, Long.valueOf(((Long) now.get(id)).longValue() - (before == null ? 0 : before.longValue())));
        }
        return since;
    }

    private static Map counters(boolean cpu) {
        ThreadMXBean threads = (ThreadMXBean) ManagementFactory.getThreadMXBean();
        long[] ids = threads.getAllThreadIds();
        long[] values = cpu ? threads.getThreadCpuTime(ids) : threads.getThreadAllocatedBytes(ids);
        Map counters = new HashMap();
        for (int i = 0; i < ids.length; i++) {
            counters.put(Long.valueOf(ids[i]), Long.valueOf(values[i]));
        }
        return counters;
    }

    /**
     * Writes a snapshot to the file: the state of both recordings, the heap and non-heap memory and
     * each memory pool, each live thread with what the recordings counted and its stack, and with
     * heap the class histogram of the heap. Answers the file's path.
     */
    public static String writeSnapshot(File file, String profiler, Recording cpu, Recording alloc, boolean heap)
            throws IOException {
        Map cpuTimes = cpu.since();
        Map allocated = alloc.since();
        PrintWriter out = new PrintWriter(new FileWriter(file));
        try {
            out.println(profiler + " snapshot of " + ManagementFactory.getRuntimeMXBean().getName() + " at " + new Date());
            out.println("CPU profiling: " + cpu.describe());
            out.println("Allocation recording: " + alloc.describe());
            out.println();
            out.println("Memory (bytes)");
            out.println("heap: " + usage(ManagementFactory.getMemoryMXBean().getHeapMemoryUsage()));
            out.println("non-heap: " + usage(ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage()));
            for (Iterator it = ManagementFactory.getMemoryPoolMXBeans().iterator(); it.hasNext();) {
                MemoryPoolMXBean pool = (MemoryPoolMXBean) it.next();
                out.println("pool " + pool.getName() + " (" + pool.getType() + "): " + usage(pool.getUsage()));
            }
            out.println();
            out.println("Threads (CPU time in ms and allocated bytes while recorded)");
            ThreadInfo[] threads = ManagementFactory.getThreadMXBean().dumpAllThreads(false, false);
            for (int i = 0; i < threads.length; i++) {
                Long id = Long.valueOf(threads[i].getThreadId());
                out.println("\"" + threads[i].getThreadName() + "\" id=" + id + " " + threads[i].getThreadState()
                        + (cpuTimes.containsKey(id) ? " cpu=" + ((Long) cpuTimes.get(id)).longValue() / 1000000 + "ms" : "")
                        + (allocated.containsKey(id) ? " allocated=" + allocated.get(id) : ""));
                StackTraceElement[] stack = threads[i].getStackTrace();
                for (int j = 0; j < stack.length; j++) {
                    out.println("    at " + stack[j]);
                }
            }
            if (heap) {
                out.println();
                out.println("Heap histogram");
                out.println(ManagementFactory.getPlatformMBeanServer().invoke(
                        new ObjectName("com.sun.management:type=DiagnosticCommand"), "gcClassHistogram",
                        new Object[] {null}, new String[] {String[].class.getName()}));
            }
        } catch (JMException e) {
            throw new IOException("cannot read the heap histogram", e);
        } finally {
            out.close();
        }
        if (out.checkError()) {
            throw new IOException("cannot write " + file);
        }
        return file.getPath();
    }

    private static String usage(MemoryUsage usage) {
        return "used " + usage.getUsed() + ", committed " + usage.getCommitted() + ", max " + usage.getMax();
    }
}
