/*
 * Static factory that turns server program, recording and series-recording records into
 * ContentData, setting type, ref type, id and display fields. The recording variants all start
 * from fromRecording and then lay a program or a series on top, so the later data overrides the
 * name and related fields. setProgram is the only place program fields are copied, and both
 * fromProgram and fromRecordingAndProgram use it.
 */
package app.client.connect.main.core;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesRecording;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Makes content items from the server's program and recording records.
 */
public final class ContentDataFactory {

    private ContentDataFactory() {
    }

    public static ContentData fromProgram(ProgramData program) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.PROGRAM;
        content.refType = "program";
        content.id = program.id;
        setProgram(content, program);
        return content;
    }

    public static ContentData fromRecording(Recording recording) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.INDIVIDUAL_RECORDING;
        content.refType = "recording";
        content.id = recording.id;
        content.recording = recording;
        // an episode shows under its series' name, a movie under its own
        content.name = hasText(recording.series_name) ? recording.series_name : recording.name;
        content.seriesId = recording.series_id;
        // Only a series id marks an episode; without one the content type stays null rather than
        // MOVIE.
        content.contentType = hasText(recording.series_id) ? ContentData.ContentType.EPISODE : null;
        content.recordingStartTime = String.valueOf(recording.recording_start_time);
        // The duration is end minus start in the record's own units; for example, 3600 to 5400
        // gives 1800.
        content.duration = recording.end_time - recording.start_time;
        return content;
    }

    /**
     * A recording with the program it recorded, when that is known.
     */
    public static ContentData fromRecordingAndProgram(Recording recording, ProgramData program) {
        ContentData content = fromRecording(recording);
        if (program != null) {
            // setProgram overwrites the name, series id and duration taken from the recording, so
            // the program's values win. The content type changes only when the program is a movie
            // or has a series id.
            setProgram(content, program);
        }
        return content;
    }

    /**
     * A recording of an episode with its series, when that is known.
     */
    public static ContentData fromIndividualRecording(Recording recording, SeriesData series) {
        ContentData content = fromRecording(recording);
        if (series != null) {
            content.seriesData = series;
            // The series name replaces whatever name fromRecording chose, even one taken from the
            // recording's own series_name.
            content.name = series.name;
        }
        return content;
    }

    public static ContentData fromSeriesRecording(SeriesRecording seriesRecording) {
        ContentData content = new ContentData();
        content.type = ContentData.Type.SERIES_RECORDING;
        content.refType = "series";
        content.id = seriesRecording.id;
        content.name = seriesRecording.name;
        content.seriesRecording = seriesRecording;
        content.seriesId = seriesRecording.series_id;
        // Series recordings are always marked as episodes.
        content.contentType = ContentData.ContentType.EPISODE;
        return content;
    }

    /**
     * Delivers the items on the io scheduler.
     */
    public static <T> Observable<T> observeOnIo(Observable<T> observable) {
        // Only delivery moves to the io scheduler; observeOn does not change where the upstream
        // work runs.
        return observable.observeOn(Schedulers.io());
    }

    private static void setProgram(ContentData content, ProgramData program) {
        content.programData = program;
        content.name = program.name;
        content.seriesId = program.series_id;
        content.duration = program.duration;
        // A movies category takes precedence even when a series id is present; with neither, the
        // content type keeps its earlier value.
        if (program.category != null && program.category.contains("movies")) {
            content.contentType = ContentData.ContentType.MOVIE;
        } else if (hasText(program.series_id)) {
            content.contentType = ContentData.ContentType.EPISODE;
        }
    }

    private static boolean hasText(String value) {
        // Null and empty count the same, so an empty series id marks nothing as an episode.
        return value != null && !value.isEmpty();
    }
}
