/*
 * Tests the update check that runs when the weather screen starts, under Robolectric. Each test
 * resets the process through Host and captures standard output, because the local portal prints
 * the requests it receives. A test sets the reply at PortalData.RELEASE, starts WeatherActivity
 * and answers the policy dialog. Accepting the policy posts the statistics form, and a reply with
 * a newer version then opens an update dialog. postedForm waits for the POST line and then runs
 * the looper, so the reply and the dialog's delay have passed before anything is asserted.
 */
package com.jalvatro.qman.qmanbobrweatherby;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.jalvatro.qman.qmanbobrweatherby.activities.WeatherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplicationUpdaterTest {

    /**
     * The real stream is kept so tearDown can put it back; otherwise later tests in the same JVM
     * would keep printing into this buffer.
     */
    private final PrintStream out = System.out;
    /**
     * Collects everything printed during one test; postedForm searches it for the request line and
     * the form fields.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // Autoflush is on and the charset is UTF-8, so text lands in the buffer at once and
        // decodes the same way postedForm reads it.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
    }

    @After
    public void tearDown() {
        System.setOut(out);
    }

    /** Waits for the posted form, then lets the reply reach the app and the dialog's delay pass. */
    private String postedForm() throws InterruptedException {
        // Host.await tries up to 1000 times with 10 ms sleeps, so this fails after about 10 s if
        // no POST to the release path is ever printed.
        assertTrue(Host.await(() -> printed.toString(StandardCharsets.UTF_8).contains("POST /" + PortalData.RELEASE)));
        // Real time lets the reply reach the app. The await with an always-true condition then
        // runs started services and drains the looper once, and idle(2000) moves the clock 2 s so
        // delayed posts run.
        Thread.sleep(300);
        Host.await(() -> true);
        Host.idle(2000);
        return printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void acceptingThePolicyPostsTheStatisticsAndANewerVersionShowsTheUpdateDialog() throws Exception {
        // Version 2.0 is above the app's own 1.9, which the form reports as app_version.
        Host.serve(PortalData.RELEASE,
                "{\"version\": \"2.0\", \"time\": \"20.12.2026\", \"entities\": [\"Первое\", \"Второе\"]}");
        // Stored as 4 so that this start makes it 5, the value the form must carry.
        SettingsUtil.setStartCount(Host.app(), 4L);
        Robolectric.buildActivity(WeatherActivity.class).setup();
        // Kept so the update dialog can later be told apart from it.
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();

        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted without moving the clock.
        Host.idle(0);

        assertTrue(SettingsUtil.getUserPolicy(Host.app()));
        String form = postedForm();
        // device_id is the ANDROID_ID that Host.reset wrote, and inet_type comes from the Wi-Fi
        // network it made active.
        for (String field : new String[]{"device_model=", "app_version=1.9", "os_version=15",
                "start_count=5", "inet_type=WIFI", "firebase_token=NONE", "device_id=" + Host.DEVICE_ID}) {
            assertTrue(field + " in " + form, form.contains(field));
        }
        // Each round moves the clock 100 ms, so a delayed dialog appears within the await's limit.
        assertTrue(Host.await(() -> {
            Host.idle(100);
            return ShadowDialog.getLatestDialog() != policy;
        }));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The message is the version and time, a blank line, then one line per entity; each line
        // ends with a newline.
        assertEquals("Обнаружена новая версия 2.0 от 20.12.2026:\n\nПервое\nВторое\n",
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aNewerVersionShowsNoDialogOnceItsActivityIsLeft() throws Exception {
        Host.serve(PortalData.RELEASE, "{\"version\": \"2.0\", \"time\": \"1\", \"entities\": []}");
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        // Runs the updater directly on the activity instead of waiting for the policy to be
        // accepted.
        ApplicationUpdater updater = new ApplicationUpdater(activity);
        updater.execute();

        // Finishing before the task completes is the case under test: its result must not open a
        // dialog.
        activity.finish();
        assertTrue(Host.await(() -> {
            Host.idle(100);
            return updater.getStatus() == AsyncTask.Status.FINISHED;
        }));
        Host.idle(2000);
        // No new dialog appeared, even after the task finished and another 2 s passed.
        assertSame(policy, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theSameVersionOrAnUnparsableReplyShowsNoDialog() throws Exception {
        // With the policy already accepted, the activity posts at once and shows no policy dialog,
        // so any dialog would come from the reply.
        SettingsUtil.setUserPolicy(Host.app(), true);
        // One reply has the app's own version and the other is not JSON; neither may open a
        // dialog.
        for (String reply : new String[]{"{\"version\": \"1.9\", \"time\": \"1\", \"entities\": []}", "<html>"}) {
            Host.serve(PortalData.RELEASE, reply);
            // Cleared so postedForm waits for this round's POST and not the previous one.
            printed.reset();
            Robolectric.buildActivity(WeatherActivity.class).setup();
            postedForm();
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void decliningThePolicyClosesTheAppAndAsksAgainNextStart() throws Exception {
        WeatherActivity first = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog cannot be dismissed without a choice.
        assertFalse(shadowOf(policy).isCancelable());

        policy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(0);

        assertTrue(first.isFinishing());
        assertFalse(SettingsUtil.getUserPolicy(Host.app()));
        Robolectric.buildActivity(WeatherActivity.class).setup();
        // The second start asks again because nothing was stored as accepted.
        assertTrue(ShadowDialog.getLatestDialog() != policy && ShadowDialog.getLatestDialog().isShowing());
        // The count starts at 0 after the reset and each of the two starts adds one.
        assertEquals(2L, SettingsUtil.getStartCount(Host.app()));
    }
}
