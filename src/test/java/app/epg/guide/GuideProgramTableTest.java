/*
 * Writes ProgramData values as GDProgramData rows into a greenDAO database and reads them back.
 * openDatabase runs before every test with a null database name, so each test gets a fresh
 * in-memory SQLite database. program fills a ProgramData with a fixed name, catch-up flag and
 * genres, then maps it into a row with batch id batch-1.
 */
package app.epg.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.symerex.client.connect.core.epg.GDProgramDataDao;
import com.symerex.client.rest.data.ProgramData;

import org.greenrobot.greendao.database.Database;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The guide's greenDAO program table: programs are written, read back and looked up by channel and time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideProgramTableTest {
    private GDProgramDataDao programs;

    @Before
    public void openDatabase() {
        Database db = new DaoMaster.OpenHelper(RuntimeEnvironment.getApplication(), null).getWritableDb();
        programs = new DaoMaster(db).newSession().programDao;
    }

    /** A program as the guide API sends it, mapped into the table's row by the guide's own mapping. */
    private static GDProgramData program(String id, String channel, long start, long end) {
        ProgramData p = new ProgramData();
        p.id = id;
        p.channel_id = channel;
        p.name = "Program " + id;
        p.start_time = start;
        p.end_time = end;
        p.is_catchup_enabled = true;
        p.genre_list = Arrays.asList("news", "sport");
        return new GDProgramData("batch-1", p);
    }

    @Test
    public void programsRoundTripThroughTheTable() {
        GDProgramData saved = program("p1", "ch-101", 1000, 2800);
        // insert returns the row key, which load then uses to read the same row.
        long key = programs.insert(saved);

        GDProgramData read = (GDProgramData) programs.load(key);
        assertEquals("p1", read.id);
        assertEquals("ch-101", read.channelId);
        assertEquals(1000, read.startTime);
        assertEquals(2800, read.endTime);
        assertEquals("batch-1", read.batchId);
        assertTrue(read.isCatchupEnabled);
        // Fields the source never set come back at their defaults: isEpisode is false and seriesId
        // is null.
        assertFalse(read.isEpisode);
        assertEquals(Arrays.asList("news", "sport"), read.genreList);
        assertNull(read.seriesId);
    }

    @Test
    public void programsAreFoundByChannelAndTime() {
        programs.insertInTx(Arrays.asList(
                program("p1", "ch-101", 1000, 2800),
                program("p2", "ch-101", 2800, 4600),
                program("p3", "ch-102", 1000, 4600)));

        // Selects programs on ch-101 airing at 3000: the start is at or before 3000 and the end is
        // strictly after. p1 ends at 2800 and is excluded by the strict bound, p2 (2800 to 4600)
        // matches, and p3 is on another channel, so exactly one row comes back.
        @SuppressWarnings("unchecked")
        List<GDProgramData> onAt3000 = programs.queryBuilder()
                .where(GDProgramDataDao.Properties.Channel_id.eq("ch-101"),
                        GDProgramDataDao.Properties.Start_time.le(3000),
                        GDProgramDataDao.Properties.End_time.gt(3000))
                .list();
        assertEquals(1, onAt3000.size());
        assertEquals("p2", onAt3000.get(0).id);

        // deleteAll removes every row, whatever its channel, and leaves the count at zero.
        programs.deleteAll();
        assertEquals(0, programs.count());
    }
}
