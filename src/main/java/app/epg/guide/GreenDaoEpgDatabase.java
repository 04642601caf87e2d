/*
 * Keeps the guide's channels and programs in a SQLite database opened through greenDAO, and
 * answers the lookups that ProgramFetcher and RegionChannelsCombiner make. The constructor opens
 * one writable database and gives its two DAOs both to this class's fields and to the inherited
 * channelStore and programStore. Writes replace a whole region or batch inside one transaction:
 * they delete the matching rows, then insert the new list. The two single-program lookups catch
 * SQLiteException and return null instead of throwing; getPrograms does not catch it.
 */
package app.epg.guide;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.symerex.client.connect.core.epg.GDChannelDataDao;
import com.symerex.client.connect.core.epg.GDProgramDataDao;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.ProgramData;

import app.remotelog.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide's greenDAO database: the channel table per region and the program table per loaded
 * batch. Every query goes through greenDAO's QueryBuilder, which binds the values as parameters.
 */
public class GreenDaoEpgDatabase extends EpgCache implements EpgDatabase {
    public static final String TAG = "GreenDaoEpgDatabase";

    public final DaoSession session;
    public final GDChannelDataDao channelDao;
    public final GDProgramDataDao programDao;
    /**
     * Optional; when set, it is told after every storeChannels with the region and the number of
     * channels written, and when null nobody is told.
     */
    public ChannelDatabaseListener databaseListener;

    public GreenDaoEpgDatabase(Context context, String name) {
        // The database is opened writable once, here, and the session and both DAOs share it for
        // the object's whole life.
        session = new DaoMaster(new DaoMaster.OpenHelper(context, name).getWritableDb()).newSession();
        channelDao = session.channelDao;
        programDao = session.programDao;
        // Points the inherited stores at the same DAOs, so EpgCache's code and this class work on
        // the same tables.
        channelStore = channelDao;
        programStore = programDao;
    }

    /**
     * The program airing on the channel at the time (seconds), or null when the cache has none;
     * with log set, the lookup is logged.
     */
    public ProgramData getProgramAt(String channelId, long time, boolean log) {
        List<GDProgramData> rows;
        try {
            // Start at or before time and end strictly after it make the range half-open: for a
            // program running 3000–3600, time 3600 misses it and matches the next program, which
            // starts at 3600. If rows overlap, the highest _id (the last one inserted) wins.
            rows = programDao.queryBuilder().where(GDProgramDataDao.Properties.Channel_id.eq(channelId),
                            GDProgramDataDao.Properties.Start_time.le(time),
                            GDProgramDataDao.Properties.End_time.gt(time))
                    .orderDesc(GDProgramDataDao.Properties._id).limit(1).list();
        } catch (SQLiteException e) {
            EventTracker.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "getProgramAt {} failed: {}", channelId, e);
            return null;
        }
        // An empty result gives null; toProgramData runs only on a found row.
        ProgramData program = rows.isEmpty() ? null : rows.get(0).toProgramData();
        // Logged after the query so the message carries the result, null included.
        if (log) {
            EventTracker.getInstance().log(TAG, EventConstants.LogLevel.VERBOSE, "getProgramAt {} {}: {}", channelId, time, program);
        }
        return program;
    }

    /** The newest cached copy of the program, or null. */
    public ProgramData getCachedProgram(String programId) {
        try {
            // The same program id can sit in several batches; ordering by _id descending with
            // limit 1 returns the copy inserted last.
            List<GDProgramData> rows = programDao.queryBuilder().where(GDProgramDataDao.Properties.Id.eq(programId))
                    .orderDesc(GDProgramDataDao.Properties._id).limit(1).list();
            return rows.isEmpty() ? null : rows.get(0).toProgramData();
        } catch (SQLiteException e) {
            EventTracker.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "getCachedProgram {} failed: {}", programId, e);
            return null;
        }
    }

    /** Replaces the region's stored lineup with the given channels. */
    public void storeChannels(final String regionId, final List<ChannelData> channels) {
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                // The delete and the inserts share one transaction, so if an insert throws,
                // runInTx rolls the delete back too, the old lineup stays, and the exception
                // reaches the caller.
                channelDao.queryBuilder().where(GDChannelDataDao.Properties.RegionId.eq(regionId))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                for (ChannelData channel : channels) {
                    // Each row carries regionId, which is what the delete above matches on the
                    // next call for this region.
                    channelDao.insert(new ChannelEntity(regionId, channel));
                }
            }
        });
        // Runs only after the transaction has committed. An empty list still clears the region's
        // lineup and reports 0.
        if (databaseListener != null) {
            databaseListener.onChannelsStored(regionId, channels.size());
        }
    }

    /** Replaces the programs stored for the batch with the given ones. */
    public void storePrograms(final String batchId, final List<ProgramData> programs) {
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                // This is the same delete-then-insert as storeChannels, keyed by batchId, so
                // storing one batch twice leaves only the second list.
                programDao.queryBuilder().where(GDProgramDataDao.Properties.BatchId.eq(batchId))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                for (ProgramData program : programs) {
                    programDao.insert(new GDProgramData(batchId, program));
                }
            }
        });
    }

    /** The programs stored for the batch, by channel and start time. */
    public List<ProgramData> getPrograms(String batchId) {
        // Sorting by channel and then start time keeps each channel's programs together, earliest
        // first. A SQLiteException here reaches the caller.
        List<GDProgramData> rows = programDao.queryBuilder().where(GDProgramDataDao.Properties.BatchId.eq(batchId))
                .orderAsc(GDProgramDataDao.Properties.Channel_id, GDProgramDataDao.Properties.Start_time).list();
        List<ProgramData> programs = new ArrayList<>(rows.size());
        for (GDProgramData row : rows) {
            programs.add(row.toProgramData());
        }
        return programs;
    }
}
