package com.melvario.sunpositiondemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.acra.ACRA;
import org.acra.config.CoreConfiguration;
import org.acra.sender.SendingConductor;
import org.acra.util.IOUtils;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private static ReportServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReportServer(Files.createTempDirectory("reports").toFile());
        System.setProperty("crash.report.uri", server.uri("/crash_report/acra-app"));
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("crash.report.uri");
        server.stop();
    }

    @Test
    public void aThrownExceptionSendsOneJsonReport() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("test crash"));
        // The app's sender job, as the job scheduler would run it.
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        CoreConfiguration config = IOUtils.INSTANCE.deserialize(CoreConfiguration.class,
                jobs.get(0).getExtras().getString("acraConfig"));
        new SendingConductor(app, config).sendReports(false, new Bundle());

        assertEquals(1, server.received);
        JSONObject report = new JSONObject(new String(Files.readAllBytes(new File(server.folder, "report-1.json").toPath())));
        assertTrue(report.getString("STACK_TRACE").contains("test crash"));
        assertEquals(app.getPackageName(), report.getString("PACKAGE_NAME"));
        assertEquals(16, report.length());
    }
}
