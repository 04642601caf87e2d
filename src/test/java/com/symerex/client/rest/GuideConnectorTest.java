/*
 * Calls the GuideAPI built by AppManager's component after the sign-in in @Before, blocking on
 * each RxJava result with toBlocking. search() sends raw query maps to searchDetails. The tests
 * cover the channel lineup, a program found by time slice and by id, paged text search through
 * SearchRequest, and the create, list and delete cycle of a recording. They also check how a
 * failed create is translated into an error. AppManager is shut down after each test.
 */
package com.symerex.client.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.infinitylink.tv.platform.StandInApp;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;
import com.symerex.platform.guide.dto.RecordingInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The guide API on the connector that the app's object graph builds, signed in, against the
 * backend stand-in: its channel, program, search and recording calls go out and come back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.Application.class, qualifiers = "television")
public class GuideConnectorTest {
    /**
     * Set freshly by signIn before each test, from the component of that test's session.
     */
    private GuideAPI api;

    @Before
    public void signIn() {
        StandInApp.startSignedIn();
        api = AppManager.appComponent.getGuideApi();
    }

    @After
    public void endSession() {
        AppManager.shutdown();
    }

    private SearchDetailsResponse search(Map<String, String> query) {
        // The first argument is the cache time that the SearchRequest test passes from
        // getCacheTime; here it is null.
        return api.searchDetails(null, query).toBlocking().first();
    }

    private static List<String> ids(SearchDetailsResponse page) {
        // Keeps each hit's ref_id in the order of the response.
        List<String> ids = new ArrayList<>();
        for (SearchHitDetails hit : page.hits) {
            ids.add(hit.ref_id);
        }
        return ids;
    }

    /** The lineup of the regions, a channel's program at a time, and that program by its id. */
    @Test
    public void channelsAndTheirPrograms() {
        Map<String, String> channels = new HashMap<>();
        channels.put("ref_types", "channel");
        channels.put("regions", "national,metro-east");
        channels.put("sort_by", "channel_number");
        channels.put("sort_direction", "asc");
        SearchDetailsResponse lineup = search(channels);
        // Both regions, sorted by channel number in ascending order; index 3 is ch-104.
        assertEquals(List.of("ch-101", "ch-102", "ch-103", "ch-104", "ch-105", "ch-106", "ch-201"), ids(lineup));
        assertEquals("Cinema Vault", lineup.hits.get(3).result.channel.name);

        // Seconds since the epoch, the unit of the program's start_time and end_time compared
        // below.
        long now = System.currentTimeMillis() / 1000;
        Map<String, String> programs = new HashMap<>();
        programs.put("ref_types", "program");
        programs.put("channel_id", "ch-104");
        programs.put("start_time", Long.toString(now));
        programs.put("timeslice", "1");
        // A start_time with timeslice 1 on one channel must give a single hit, the program whose
        // span contains now.
        SearchDetailsResponse onAir = search(programs);
        assertEquals(1, onAir.total);
        ProgramData program = onAir.hits.get(0).result.program;
        assertEquals("ch-104", program.channel_id);
        assertTrue(program.start_time <= now && now < program.end_time);

        // The id from the time-slice search must fetch the same program by its id.
        List<ProgramData> byId = api.getProgramByIds(program.id).toBlocking().first().programs;
        assertEquals(1, byId.size());
        assertEquals(program.name, byId.get(0).name);
    }

    /** A text search of series and programs, a page at a time, as the app's search request puts it. */
    @Test
    public void searchFindsTheMatchingItemsByPage() {
        SearchRequest request = new SearchRequest();
        request.setQuery("lighthouse");
        request.addRefType(SearchRequest.RefType.SERIES);
        request.addRefType(SearchRequest.RefType.PROGRAM);
        // From offset 0, two hits; the total reported must still exceed the page.
        request.setPaging(0, 2);
        SearchDetailsResponse first = api.searchDetails(request.getCacheTime(), request.convertToQueryMap())
                .toBlocking().first();
        assertEquals(2, first.hits.size());
        assertTrue(first.total > 2);
        // The series is ranked before the programs.
        assertEquals("series", first.hits.get(0).ref_type);
        assertEquals("The Lighthouse Keepers", first.hits.get(0).result.series.name);

        // Asks for the last offset: with a total of 5, offset 4 leaves one hit, even though the
        // page size is still 2.
        request.setPaging(first.total - 1, 2);
        SearchDetailsResponse last = api.searchDetails(request.getCacheTime(), request.convertToQueryMap())
                .toBlocking().first();
        assertEquals(1, last.hits.size());
        assertEquals("s-lighthouse", last.hits.get(0).result.program.series_id);
    }

    /**
     * A recording of a program to come is created, listed for the profile and deleted; a recording
     * of an unknown program fails with the server's error, as the recording manager translates it.
     */
    @Test
    public void recordingsAreCreatedAndDeleted() {
        Map<String, String> tomorrow = new HashMap<>();
        tomorrow.put("ref_types", "program");
        tomorrow.put("channel_id", "ch-106");
        // 86400 seconds ahead of now, so the program found has not started yet.
        tomorrow.put("start_time", Long.toString(System.currentTimeMillis() / 1000 + 86400));
        tomorrow.put("timeslice", "1");
        // The first program airing on ch-106 at that time becomes the one recorded.
        ProgramData program = search(tomorrow).hits.get(0).result.program;
        ProfileManager profiles = AppManager.appComponent.getProfileManager();

        RecordingInput create = new RecordingInput();
        create.programId = program.id;
        // The recording call gives a single value, so value() blocks for it.
        Recording created = api.performRecordingAction("create", create).toBlocking().value();
        assertEquals(program.id, created.program_id);
        assertEquals(profiles.getActiveProfileId(), created.profile_id);
        // Exactly the new recording must be listed for that program and profile.
        assertEquals(List.of(created.id), recordingIdsOf(program, profiles));

        RecordingInput delete = new RecordingInput();
        delete.recordingId = created.id;
        api.performRecordingAction("delete", delete).toBlocking().value();
        // After the delete, the program's list for the profile must no longer hold the recording's
        // id.
        assertFalse(recordingIdsOf(program, profiles).contains(created.id));

        RecordingInput unknown = new RecordingInput();
        unknown.programId = "no-such-program";
        // The HTTP failure is turned into a MobiErrorException by the translator.
        // Completable.get() then returns that error instead of throwing, so the cast below reads
        // its codes.
        Throwable error = api.performRecordingAction("create", unknown).toCompletable()
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable()).get();
        assertEquals(404, ((MobiErrorException) error).getHttpErrorCode());
        assertEquals("program_not_found", ((MobiErrorException) error).getErrorCode());
    }

    private List<String> recordingIdsOf(ProgramData program, ProfileManager profiles) {
        List<String> ids = new ArrayList<>();
        // Lists recordings for the account and active profile with the filter "all", narrowed to
        // the program's id; the other filters are null.
        for (Recording recording : api.getListSingleRecording(profiles.getAccountId(), profiles.getActiveProfileId(),
                "all", null, null, program.id, null, null, null, null).toBlocking().first().recording) {
            ids.add(recording.id);
        }
        return ids;
    }
}
