/*
 * Opens one greenDAO session over the guide database, building the program and channel DAOs from
 * cloned configs with the requested identity scope and registering them by entity class.
 */
package app.epg.guide;

import com.symerex.client.connect.core.epg.GDChannelDataDao;
import com.symerex.client.connect.core.epg.GDProgramDataDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The guide database's session: one DAO per table, each with its own copy of the table config.
 */
public class DaoSession extends AbstractDaoSession {
    public final GDProgramDataDao programDao;
    public final GDChannelDataDao channelDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so each session's identity scope stays separate from the master's config map and
        // from other sessions.
        DaoConfig programConfig = daoConfigMap.get(GDProgramDataDao.class).clone();
        programConfig.initIdentityScope(type);
        DaoConfig channelConfig = daoConfigMap.get(GDChannelDataDao.class).clone();
        channelConfig.initIdentityScope(type);
        programDao = new GDProgramDataDao(programConfig, this);
        channelDao = new GDChannelDataDao(channelConfig, this);
        // Registration lets the session's generic entity calls find the DAO for GDProgramData and
        // ChannelEntity.
        registerDao(GDProgramData.class, programDao);
        registerDao(ChannelEntity.class, channelDao);
    }
}
