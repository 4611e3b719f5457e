package com.ibm.ccd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.plugins.wintertree.WinterTreePlugin;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.profiler.ProfilerUtils;
import com.ibm.ccd.profiler.client.ProfilerClient;
import com.ibm.ccd.services.spell.CCDLexicon;
import com.ibm.ccd.services.spell.SpellService;

/** The profiler console with its YourKit and JProfiler panels, and the spell-check dialogs. */
public class ProfilerSpellTest {

    static final String[] SETTINGS = {"profiler_enabled_services", "profiler_name", "data_dir", "spell_default_locale"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    String service;

    @Before
    public void enableAppServer() throws Exception {
        Browser.port();
        service = Configuration.getValue("service_name");
        System.setProperty("profiler_enabled_services", "other, " + service);
        System.setProperty("data_dir", folder.getRoot().getPath());
    }

    @After
    public void clearSettings() {
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
    }

    /** The console page after a panel command; fields are name, value, ... */
    String panel(Browser admin, String... fields) throws Exception {
        String[] form = {"service_type", "appsvr", "service_name", service};
        String[] all = Arrays.copyOf(form, form.length + fields.length);
        System.arraycopy(fields, 0, all, form.length, fields.length);
        return admin.post("/torvedex/torvedex_main.jsp", all).body();
    }

    String snapshot(String name) throws Exception {
        return new String(Files.readAllBytes(new File(new File(folder.getRoot(), "profiler"), name).toPath()), "UTF-8");
    }

    @Test
    public void consoleShowsTheTabsTheEnabledAppServerAndHowToEnableOthers() throws Exception {
        System.setProperty("profiler_name", "yourkit");
        Browser admin = new Browser().asAdmin();
        String none = admin.get("/torvedex/torvedex_main.jsp").body();
        for (String tab : new String[] {"admin", "event", "queuemanager", "scheduler", "workflow", "appsvr"}) {
            assertTrue(tab, none.contains("switchTab(\"" + tab + "\")"));
        }
        assertTrue(none.contains(">App server</button>") && none.contains("Choose a service type above."));
        String app = admin.post("/torvedex/torvedex_main.jsp", "service_type", "appsvr", "service_name", "null").body();
        assertTrue(app.contains("<option value=\"" + service + "\" selected>"));
        assertTrue(app.contains("YOURKIT<br/>") && app.contains("name=\"rb_cpu_capture\" value=\"sampling\""));
        String scheduler = admin.post("/torvedex/torvedex_main.jsp", "service_type", "scheduler", "service_name", "null").body();
        assertTrue(scheduler.contains("Profiling is not enabled") && scheduler.contains("--serviceType=scheduler"));
        assertFalse(scheduler.contains("profiler_form"));
    }

    @Test
    public void yourKitPanelStartsStopsAndSavesSnapshots() throws Exception {
        System.setProperty("profiler_name", "yourkit");
        Browser admin = new Browser().asAdmin();
        String started = panel(admin, "command", "Start", "rb_prof_type", "cpu", "rb_cpu_capture", "tracing");
        assertTrue(started.contains("CPU profiling started for " + service));
        assertTrue(started.contains("profiler/started.gif\" alt=\"Started\""));
        assertTrue(panel(admin, "command", "Start", "rb_prof_type", "cpu").contains("CPU profiling is already started"));
        assertTrue(panel(admin, "command", "Save", "save_file", "mid.snap").contains("The snapshot was saved"));
        assertTrue(snapshot("mid.snap").contains("CPU profiling: started (tracing)"));
        String stopped = panel(admin, "command", "Stop", "rb_prof_type", "cpu", "file", "cpu.snap", "cb_capture_heap", "true");
        assertTrue(stopped.contains("CPU profiling stopped for " + service + "; snapshot saved in "
                + new File(folder.getRoot(), "profiler/cpu.snap").getAbsolutePath()));
        assertTrue(snapshot("cpu.snap").contains("Heap histogram") && snapshot("cpu.snap").contains(" cpu="));
        assertTrue(panel(admin, "command", "Stop", "rb_prof_type", "cpu").contains("CPU profiling is already stopped"));

        assertTrue(panel(admin, "command", "Start", "rb_prof_type", "obj", "rb_alloc_mode", "all")
                .contains("Allocation recording started for " + service));
        assertTrue(panel(admin, "command", "Start", "rb_prof_type", "obj").contains("Allocation recording is already started"));
        assertTrue(panel(admin, "command", "Stop", "rb_prof_type", "obj", "file", "obj.snap").contains("Allocation recording stopped"));
        assertTrue(snapshot("obj.snap").contains("Allocation recording: started (all)") && snapshot("obj.snap").contains(" allocated="));
        assertTrue(panel(admin, "command", "CaptureMem", "file", "mem.snap").contains("The memory snapshot was captured"));
        assertTrue(snapshot("mem.snap").contains("Allocation recording: stopped") && snapshot("mem.snap").contains("Heap histogram"));
    }

    @Test
    public void jProfilerPanelStartsStopsAndSavesSnapshots() throws Exception {
        System.setProperty("profiler_name", "jprofiler");
        Browser admin = new Browser().asAdmin();
        String started = panel(admin, "command", "Start", "rb_prof_type", "cpu", "cb_reset", "true");
        assertTrue(started.contains("<b>Profiler:</b> JPROFILER") && started.contains("name=\"cb_save_on_exit\" value=\"true\" checked"));
        assertTrue(started.contains("CPU profiling started for " + service));
        assertTrue(panel(admin, "command", "Start", "rb_prof_type", "cpu").contains("CPU profiling is already started"));
        assertTrue(panel(admin, "command", "Stop", "rb_prof_type", "cpu", "file", "jcpu.snap").contains("CPU profiling stopped"));
        assertTrue(snapshot("jcpu.snap").startsWith("JProfiler snapshot") && snapshot("jcpu.snap").contains("CPU profiling: started"));
        assertTrue(panel(admin, "command", "Start", "rb_prof_type", "obj").contains("Allocation recording started"));
        assertTrue(panel(admin, "command", "Save", "save_file", "jmid.snap").contains("The snapshot was saved"));
        assertTrue(snapshot("jmid.snap").contains("Allocation recording: started"));
        assertTrue(panel(admin, "command", "Stop", "rb_prof_type", "obj").contains("Allocation recording stopped"));
        assertTrue(panel(admin, "command", "CaptureMem", "file", "jmem.snap").contains("The memory snapshot was captured"));
        assertTrue(snapshot("jmem.snap").contains("Heap histogram"));
        // a file the folder cannot hold is reported
        assertTrue(panel(admin, "command", "Save", "save_file", "no/such/dir/x").contains("Error saving the snapshot of the appsvr service"));
    }

    @Test
    public void spellDialogsOfferTheDefaultLanguageAloneWithTheirButtons() throws Exception {
        System.setProperty("spell_default_locale", "fr_FR");
        Browser admin = new Browser().asAdmin();
        for (String page : new String[] {"/spell/spell_checker.jsp", "/spell/all_spell_checker.jsp"}) {
            String body = admin.get(page).body();
            assertTrue(page, body.contains("name=\"locale\" value=\"fr_FR\""));
            assertTrue(page, body.contains("<option name=\"French (France)\" value=\"fr_FR\">French (France)</option>"));
            assertEquals(page, 1, body.split("<option").length - 1);
            assertTrue(page, body.contains("Ignore all") && body.contains("value=\"Add to dictionary\"")
                    && body.contains("Change all") && body.contains("Dictionary language") && body.contains("value=Cancel"));
        }
    }

    @Test
    public void profilingIsEnabledForTheRegisteredServicesOfTheTypeNamedInTheSetting() throws Exception {
        assertEquals(Arrays.asList(service), Arrays.asList(ProfilerUtils.findProfilerEnabledSvcNamesByType("appsvr")));
        assertNull(ProfilerUtils.findProfilerEnabledSvcNamesByType("scheduler"));
        new ProfilerClient("appsvr", service);
        System.setProperty("profiler_enabled_services", "other");
        assertNull(ProfilerUtils.findProfilerEnabledSvcNamesByType("appsvr"));
        try {
            new ProfilerClient("appsvr", service);
            fail("client of a service whose profiling is not enabled");
        } catch (AustinException e) {
            assertTrue(e.getMessage().contains(service));
        }
    }

    @Test
    public void noLanguagesDictionaryIsLicensed() {
        WinterTreePlugin plugin = (WinterTreePlugin) WinterTreePlugin.getInstance();
        assertTrue(SpellService.getLexiconList().size() > 1);
        for (Iterator it = SpellService.getLexiconList().iterator(); it.hasNext();) {
            String locale = ((CCDLexicon) it.next()).getLocale().toString();
            assertEquals(locale, Boolean.FALSE, plugin.isDictionaryAvailableForLocale(locale));
        }
        assertEquals(Boolean.FALSE, plugin.isDictionaryAvailableForLocale("xx_YY"));
    }
}
