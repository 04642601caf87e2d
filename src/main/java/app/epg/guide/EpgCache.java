/*
 * Holds the guide cache's channel, program and detail DAOs as shared fields for callers to assign
 * and use; detailStore stays null.
 */
package app.epg.guide;

import org.greenrobot.greendao.AbstractDao;

/**
 * The tables of the guide's cache: channels, programs and program details. The cache keeps no
 * separate detail table, so detailStore stays null.
 */
public abstract class EpgCache {
    public AbstractDao channelStore;
    public AbstractDao programStore;
    public AbstractDao detailStore;
}
