/*
 * Runs the crash-report path end to end. A local ReportServer is started once for the class, and
 * its URI reaches the app through the crash.report.uri property; this happens in @BeforeClass,
 * before Robolectric creates the application for the test. ACRA records a silent exception and
 * leaves a pending job. The test then runs ACRA's JobSenderService by hand with that job's id and
 * extras, waits for the job to finish, and checks the single JSON file the server saved. The
 * property is cleared afterwards so later classes in the same JVM do not see it.
 */
package com.melvario.sunpositiondemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.acra.ACRA;
import org.acra.sender.JobSenderService;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private static ReportServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // A fresh temporary folder, so no report file left from an earlier run can satisfy the
        // checks below.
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
        // The report is recorded without ending the process; sending is left to the scheduled job,
        // which is why exactly one pending job is expected next.
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("test crash"));
        // The app's sender job, run as the host runs it: its declared service gets the job's extras.
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        // Resolves the job's target against the merged manifest. This fails if the service is not
        // declared or lacks BIND_JOB_SERVICE, which JobScheduler requires of a job service.
        ServiceInfo service = app.getPackageManager().getServiceInfo(job.getService(), 0);
        assertEquals(JobSenderService.class.getName(), service.name);
        assertEquals("android.permission.BIND_JOB_SERVICE", service.permission);
        JobSenderService sender = Robolectric.buildService(JobSenderService.class).create().get();
        // JobParameters has no public constructor, so it is built by reflection, and the argument
        // list must match its hidden constructor on the SDK level Robolectric runs. Only the job
        // id and extras are real; the rest are nulls, zeros, false and an empty Bundle.
        JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                from(IBinder.class, null), from(String.class, null), from(int.class, job.getId()),
                from(PersistableBundle.class, job.getExtras()), from(Bundle.class, new Bundle()), from(ClipData.class, null),
                from(int.class, 0), from(boolean.class, false), from(boolean.class, false), from(boolean.class, false),
                from(Uri[].class, null), from(String[].class, null), from(Network.class, null));
        sender.onStartJob(params);
        // The job finishes off the calling thread, so this polls jobFinished for up to 100 × 50 ms
        // = 5 s; on a timeout it falls through, and the asserts below fail instead.
        for (int i = 0; i < 100 && !shadowOf(sender).getIsJobFinished(); i++) {
            Thread.sleep(50);
        }

        assertEquals(1, server.received);
        JSONObject report = new JSONObject(new String(Files.readAllBytes(new File(server.folder, "report-1.json").toPath())));
        assertTrue(report.getString("STACK_TRACE").contains("test crash"));
        assertEquals(app.getPackageName(), report.getString("PACKAGE_NAME"));
        // 16 is the count of top-level fields in the saved JSON, so changing which fields the app
        // reports changes this number.
        assertEquals(16, report.length());
    }
}
