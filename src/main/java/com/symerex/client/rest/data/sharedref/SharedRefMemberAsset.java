/*
 * Pairs a member's ref type and id with its asset. Only the program or the vod that matches
 * ref_type is filled; the other stays null.
 */
package com.symerex.client.rest.data.sharedref;

import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.VideoOnDemandData;

/**
 * One member of a shared reference: a program airing or a video on demand.
 */
public class SharedRefMemberAsset {
    public String ref_type;
    public String ref_id;
    public Asset asset;

    /**
     * The member itself; program or vod is set, as its ref type says.
     */
    public static class Asset {
        public ProgramData program;
        public VideoOnDemandData vod;
    }
}
