package com.symerex.client.connect.core.recording;

import static com.infinitylink.tv.platform.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.infinitylink.tv.platform.MainActivity;
import com.infinitylink.tv.platform.R;
import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;
import com.symerex.client.connect.core.search.SearchModel;
import com.symerex.client.connect.tv.search.TvSearchFragment;
import com.symerex.client.rest.data.AllRecordingsResponse;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.ScheduledEpisode;
import com.symerex.client.rest.data.SeriesRecording;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.client.connect.main.core.recording.RecordingsRequest;
import app.content.DetailsFragment;
import app.content.DetailsFragmentTest;
import app.home.HomeFragment;
import app.recording.loader.SeriesRecordingGroup;
import app.util.TimeUtils;

/**
 * Cloud recordings from the app's start, against the backend stand-in: the quota read after
 * sign-in, and the record actions of an upcoming program's details screen. The recordings are
 * kept in ObjectBox, whose native library loads only on x86-64; elsewhere the app keeps none, so
 * its screens cannot tell what is recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class RecordingManagerTest {
    private static final boolean STORE_LOADS = System.getProperty("os.arch").matches("amd64|x86_64");

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    /** The account's usage summary sets a fixed quota; it is kept where the store loads. */
    @Test
    public void theQuotaIsReadAfterSignIn() {
        // The manager is a singleton: an earlier start in this process may have read a quota.
        RecordingManager.INSTANCE.setQuotaType(QuotaType.ZERO);
        StandInApp.startSignedIn();
        waitFor(() -> RecordingManager.INSTANCE.getQuotaType() == QuotaType.FIXED, "the recording quota");
        assertEquals(STORE_LOADS ? 360000L : 0L, RecordingManager.INSTANCE.getUsageSummary().time_alloted);
    }

    @Test
    public void anUpcomingProgramIsRecordedShowsAsScheduledAndIsCancelled() {
        DetailsFragment details = openUpcomingAiring();
        ContentData program = details.presenter.request.contentInfo.content;
        Button record = details.getView().findViewById(R.id.details_record);
        assertEquals("Record", record.getText().toString());

        record.performClick();
        waitFor(() -> recordingOf(program) != null, "the recording at the stand-in");
        assertEquals("scheduled", recordingOf(program).recording_status);
        if (!STORE_LOADS) {
            StandInApp.idle();
            assertEquals("nothing kept, nothing shown", "Record", record.getText().toString());
            RecordingManager.INSTANCE.cancelRecording(program).await();
            return;
        }
        waitFor(() -> record.getText().toString().equals("Scheduled: Cancel Recording"), "the recording shown as scheduled");

        record.performClick();
        waitFor(() -> recordingOf(program) == null, "the recording cancelled at the stand-in");
        waitFor(() -> record.getText().toString().equals("Record"), "the program offered for recording again");
    }

    /** A series recording is made; cancelling it drops the episode it had scheduled, in the app too. */
    @Test
    public void aSeriesRecordingIsMadeAndDeleted() {
        DetailsFragment details = openUpcomingAiring();
        ContentData program = details.presenter.request.contentInfo.content;
        Button record = details.getView().findViewById(R.id.details_record);
        Button series = details.getView().findViewById(R.id.details_record_series);
        assertEquals("Record Series", series.getText().toString());

        series.performClick();
        waitFor(() -> seriesRecording() != null, "the series recording at the stand-in");
        if (!STORE_LOADS) {
            StandInApp.idle();
            assertEquals("nothing kept, nothing shown", "Record Series", series.getText().toString());
            SeriesRecording rule = seriesRecording();
            RecordingManager.INSTANCE.cancelSeriesOnChannels(rule.series_id,
                    Collections.singletonList(rule.channel_id), rule.is_series_across_all_channels).await();
            return;
        }
        waitFor(() -> series.getText().toString().equals("Series Recorded: Cancel"), "the series shown as recorded");
        // the episode the series scheduled at the stand-in comes with the recordings' sync
        RecordingManager.INSTANCE.fetchRecordingsFiltered(null, true).await();
        assertEquals("scheduled", RecordingManager.INSTANCE.getRecordingByProgram(program.programData.id).recording_status);

        series.performClick();
        // asked as stopping the series when the series records one of its episodes now
        boolean onNow = recordings().recordings.recording.stream()
                .anyMatch(recording -> "s-lighthouse".equals(recording.series_id) && "ongoing".equals(recording.recording_status));
        confirm(onNow ? "Stop Series Recording" : "Cancel Series Recording");
        waitFor(() -> seriesRecording() == null, "the series recording deleted at the stand-in");
        waitFor(() -> series.getText().toString().equals("Record Series"), "the series offered for recording again");
        assertNull(recordingOf(program));
        assertNull(RecordingManager.INSTANCE.getRecordingByProgram(program.programData.id));
        assertEquals("Record", record.getText().toString());
    }

    /** A series recording made with repeats is updated to leave them out: its episodes are loaded anew. */
    @Test
    public void turningRepeatsOffReloadsTheScheduledEpisodes() {
        ContentData program = openUpcomingAiring().presenter.request.contentInfo.content;
        SeriesRecordingGroup rules = new SeriesRecordingGroup("s-lighthouse");
        rules.getChannelIds().add(program.getChannelId());
        rules.setAllowRepeatRecording(true);
        RecordingManager.INSTANCE.createSeriesRecording(rules, "").await();
        // the episodes kept from before
        ScheduledEpisode earlier = new ScheduledEpisode();
        earlier.program_id = "p-earlier";
        earlier.series_id = "s-lighthouse";
        RecordingManager.INSTANCE.getRecordingStorage().updateSeriesPrograms(Collections.singletonList("s-lighthouse"), Collections.singletonList(earlier));
        try {
            rules.setAllowRepeatRecording(false);
            RecordingManager.INSTANCE.updateSeriesRecordingRules("", rules).await();
            if (STORE_LOADS) {
                waitFor(() -> RecordingManager.INSTANCE.getRecordingStorage().getScheduledEpisodeByProgram("p-earlier") == null,
                        "the series' episodes loaded anew from the stand-in");
            }
        } finally {
            RecordingManager.INSTANCE.cancelSeriesOnChannels("s-lighthouse", rules.getChannelIds(), false).await();
        }
    }

    /**
     * A program on now is recorded; stopping it asks first and leaves it recorded, and deleting it
     * asks first and removes it.
     */
    @Test
    public void anAiringProgramIsRecordedStoppedAndDeleted() {
        DetailsFragment details = openOnNowOffering(R.id.details_record);
        ContentData program = details.presenter.request.contentInfo.content;
        Button record = details.getView().findViewById(R.id.details_record);
        assertEquals("Record", record.getText().toString());

        record.performClick();
        waitFor(() -> recordingOf(program) != null, "the recording at the stand-in");
        assertEquals("ongoing", recordingOf(program).recording_status);
        if (!STORE_LOADS) {
            StandInApp.idle();
            assertEquals("nothing kept, nothing shown", "Record", record.getText().toString());
            RecordingManager.INSTANCE.deleteRecording(program).await();
            return;
        }
        waitFor(() -> record.getText().toString().equals("Recording: Stop"), "the recording shown as ongoing");

        stopThenDelete(record, program);
        waitFor(() -> record.getText().toString().equals("Record"), "the program offered for recording again");
    }

    /** The recording, shown as ongoing, is stopped and then deleted, each once confirmed. */
    public static void stopThenDelete(Button record, ContentData program) {
        record.performClick();
        confirm("Stop Recording");
        waitFor(() -> "completed".equals(recordingOf(program).recording_status), "the recording stopped at the stand-in");
        waitFor(() -> record.getText().toString().equals("Recorded: Delete"), "the recording shown as recorded");

        record.performClick();
        confirm("Delete this recording?");
        waitFor(() -> recordingOf(program) == null, "the recording deleted at the stand-in");
    }

    /**
     * A series one of whose episodes is recording now asks to stop the series; confirming stops
     * that episode's recording too.
     */
    @Test
    public void aSeriesRecordingAnEpisodeNowIsStopped() {
        DetailsFragment details = openOnNowOffering(R.id.details_record_series);
        ContentData program = details.presenter.request.contentInfo.content;
        Button record = details.getView().findViewById(R.id.details_record);
        Button series = details.getView().findViewById(R.id.details_record_series);
        try {
            record.performClick();
            waitFor(() -> recordingOf(program) != null, "the episode's recording at the stand-in");
            series.performClick();
            waitFor(() -> seriesRule(program.seriesId) != null, "the series recording at the stand-in");
            if (!STORE_LOADS) {
                StandInApp.idle();
                assertEquals("nothing kept, nothing shown", "Record Series", series.getText().toString());
                return;
            }
            waitFor(() -> series.getText().toString().equals("Series Recorded: Cancel"), "the series shown as recorded");

            series.performClick();
            confirm("Stop Series Recording");
            waitFor(() -> seriesRule(program.seriesId) == null, "the series recording deleted at the stand-in");
            waitFor(() -> "completed".equals(recordingOf(program).recording_status), "the episode's recording stopped");
        } finally {
            SeriesRecording rule = seriesRule(program.seriesId);
            if (rule != null) {
                RecordingManager.INSTANCE.cancelSeriesOnChannels(rule.series_id,
                        Collections.singletonList(rule.channel_id), rule.is_series_across_all_channels).await();
            }
            RecordingManager.INSTANCE.deleteRecording(program).await();
        }
    }

    /** The confirmation with the title shows; its first button is chosen. */
    public static void confirm(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(title, dialog);
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Without a recording quota the DVR-required alert shows instead, and nothing is recorded. */
    @Test
    public void withoutAQuotaTheDvrAlertShowsAndNothingIsRecorded() {
        DetailsFragment details = openUpcomingAiring();
        ContentData program = details.presenter.request.contentInfo.content;
        RecordingManager.INSTANCE.setQuotaType(QuotaType.ZERO);
        try {
            details.getView().findViewById(R.id.details_record).performClick();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("DVR Required", shadowOf(alert).getTitle().toString());
            assertEquals("Add DVR to your account to record programs.", shadowOf(alert).getMessage().toString());
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StandInApp.idle();
            assertNull(recordingOf(program));
        } finally {
            RecordingManager.INSTANCE.setQuotaType(QuotaType.FIXED);
        }
    }

    /**
     * Signs in, searches for "lighthouse" with the menu's search tab and opens the first of the
     * upcoming airings.
     */
    private static DetailsFragment openUpcomingAiring() {
        MainActivity activity = startWithTheLineup();
        activity.findViewById(R.id.main_menu).findViewWithTag(MenuId.SEARCH).performClick();
        StandInApp.idle();
        TvSearchFragment search = (TvSearchFragment) activity.getSupportFragmentManager().findFragmentByTag(MenuId.SEARCH);
        search.queryView.setText("lighthouse");
        search.queryView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ContentData[] upcoming = new ContentData[1];
        waitFor(() -> {
            for (SearchModel.SearchResult row : search.rows) {
                if ("Upcoming".equals(search.getString(row.type.getTitleId()))) {
                    // one that does not start while the test records it
                    upcoming[0] = row.items.stream().filter(item -> item.getStartTime() > TimeUtils.now() + 60).findFirst().orElse(null);
                }
            }
            return upcoming[0] != null;
        }, "the upcoming airings");
        DetailsFragment details = DetailsFragmentTest.openItem(activity, search.getView(), upcoming[0]);
        View record = details.getView().findViewById(R.id.details_record);
        waitFor(record::isShown, "the record action");
        return details;
    }

    /** Signs in; the session loads the lineup, which tells which channels can be recorded. */
    private static MainActivity startWithTheLineup() {
        ActivityController<MainActivity> main = StandInApp.startSignedIn();
        // The sign-in screen has closed: the main screen is in front again, where dialogs show.
        main.pause().resume();
        MainActivity activity = main.get();
        waitFor(() -> RecordingManager.INSTANCE.getQuotaType() == QuotaType.FIXED, "the recording quota");
        waitFor(() -> AppManager.appComponent.getEpgManager().getChannelById("ch-106") != null, "the lineup");
        return activity;
    }

    /** The recording of the program as the stand-in has it, asked for as the app asks for the account's list. */
    public static Recording recordingOf(ContentData program) {
        for (Recording recording : recordings().recordings.recording) {
            if (program.programData.id.equals(recording.program_id)) {
                return recording;
            }
        }
        return null;
    }

    private static SeriesRecording seriesRecording() {
        return seriesRule("s-lighthouse");
    }

    private static SeriesRecording seriesRule(String seriesId) {
        for (SeriesRecording rule : recordings().seriesRecordings.series_recording) {
            if (seriesId.equals(rule.series_id)) {
                return rule;
            }
        }
        return null;
    }

    private static AllRecordingsResponse recordings() {
        return new RecordingsRequest(null).call().toBlocking().value();
    }

    /**
     * The details screen of the first program on now (from the home screen's "On Now" row) that
     * shows the given button; one that ends within five minutes cannot be recorded.
     */
    private static DetailsFragment openOnNowOffering(int buttonId) {
        MainActivity activity = startWithTheLineup();
        HomeFragment home = DetailsFragmentTest.openHome(activity);
        List<ContentData> onNow = new ArrayList<>();
        waitFor(() -> {
            home.modules.stream().filter(module -> "On Now".equals(module.name)).forEach(module -> onNow.addAll(module.items));
            return !onNow.isEmpty();
        }, "the programs on now");
        DetailsFragment details = null;
        for (ContentData item : onNow) {
            details = DetailsFragmentTest.openFromHome(activity, item.id);
            View page = details.getView();
            waitFor(() -> ((TextView) page.findViewById(R.id.details_header)).length() > 0, "the program's panel");
            if (page.findViewById(buttonId).isShown()) {
                break;
            }
        }
        return details;
    }
}
