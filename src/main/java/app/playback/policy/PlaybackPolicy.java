package app.playback.policy;

import android.net.Uri;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.media.constants.MediaType;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.VideoOnDemandData;

import app.AppModels;
import app.ContentDataSourceFactory;
import app.config.ConfigResolver;
import app.di.providers.AppComponentImpl;
import app.entitlement.EntitlementChecker;
import app.epg.guide.Channel;
import app.epg.guide.EpgManager;
import app.playback.media.PathHelper;
import app.playback.policy.internal.ImageRequestHolder;
import app.media.session.PlaybackSession;
import app.util.TimeUtils;
import app.playback.resume.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kotlin.collections.EmptyList;

/**
 * Fixed rule sets: the first flag is inHome, the second includeShared. inHome lets programs and
 * recordings play without the out-of-home checks; includeShared adds recordings linked to a shared
 * reference and matching recordings of programs.
 */
public final class PlaybackPolicy {
    public static final PolicyRules restrictedRules = new PolicyRules(false, false);

    public static final PolicyRules defaultRules = new PolicyRules(false, true);

    public static final PolicyRules outOfHomeRules = new PolicyRules(true, true);
    public static final PolicyRules inHomeRules = new PolicyRules(true, false);

    /** Playable items of a shared reference, without the entitlement check.
     *
     * @param content shared reference content item
     * @return the playable items
     */
    public static List<ContentData> getPlayableSharedItems(ContentData content) {
        // Uses outOfHomeRules, so shared recordings are merged in and programs and recordings skip
        // the out-of-home checks. Throws IllegalArgumentException unless content is of type
        // SHARED_REF.
        return outOfHomeRules.resolveItems(content, false);
    }

    /**
     * The contents with each shared reference replaced by its playable items.
     */
    public static List<ContentData> expandSharedRef(List<ContentData> contents) {
        List<ContentData> expanded = new ArrayList<>();
        for (ContentData content : contents) {
            if (content.type == ContentData.Type.SHARED_REF) {
                expanded.addAll(getPlayableSharedItems(content));
            } else {
                expanded.add(content);
            }
        }
        return expanded;
    }

    /** Is the content able to be played?
     *
     * @param content content item
     * @return true if the content can be played, false, if not
     */
    public static boolean isPlayableSearch(ContentData content) {
        // In home this uses inHomeRules; otherwise restrictedRules, whose inHome is false, so
        // programs and recordings must also pass the out-of-home checks.
        boolean playable = PlaybackPolicy.isUserInHome() ? inHomeRules.isPlayableSearch(content) : restrictedRules.isPlayableSearch(content);

        return playable;
    }

    /**
     * Is the content able to be played, including the recordings of its programs?
     *
     * @param content content item
     * @return true if the content can be played, false, if not
     */
    public static boolean isAvailable(ContentData content) {
        // Both branches include shared recordings; only the in-home branch skips the out-of-home
        // checks.
        return PlaybackPolicy.isUserInHome() ?
				outOfHomeRules.isPlayableSearch(content) : defaultRules.isPlayableSearch(content);
    }

    /**
     * Is out of home nDVR playback allowed on the given channel?
     *
     * @param channelId Channel Id
     * @return true unless the channel's metadata disables it
     */
    public static boolean isNdvrAllowed(String channelId) {
		// The lineup location is checked before the lookup, so the channel read below belongs to
		// the current lineup.
		EpgManager epgManager = AppManager.epgManagerProvider.get();
		epgManager.epgDmaManager.checkIpLocation();
        Channel channel = (epgManager.getChannelById(channelId, EpgDmaManager.EpgDmaMode.Default));
        // Defaults to allowed: an unknown channel, or a channel without the metadata key, allows
        // nDVR playback.
        boolean allowed = true;

        if (channel != null) {
            String netLocation = ContentDataSourceFactory
					.getMetadataValue("em_out_of_home_ndvr_playback_ssmi",
					     channel.data.extended_metadata_attribute
					);

            if (netLocation != null) {
                // Any value other than "enabled", in any letter case, disables it.
                allowed = "enabled".equalsIgnoreCase(netLocation);
            }
        }

        return allowed;
    }
    
	@Deprecated
	public static boolean prepareForPlayback(ContentData contentData) {
		// A null item is never playable; any type not handled below counts as playable.
		if (contentData == null) return false;

		((AppComponentImpl.ServiceComponentImpl) AppManager.serviceComponent).getIpLocationManager();
		ContentData.Type type = contentData.type;

        // Check Channel watchability
        if (type == ContentData.Type.CHANNEL) {
            ConfigResolver.locationOverrides.isActive();
            return true;
        }

        if (type == ContentData.Type.PROGRAM) {
            String channelId = contentData.getChannelId();
            if (CollectionUtils.isNotBlank(channelId)) {
                AppManager.epgManagerProvider.get().getChannelById(channelId);
            }
            ConfigResolver.locationOverrides.isActive();
            // A program is ready only while it is airing.
            return contentData.isAiring();
        }

        if (type == ContentData.Type.VOD) {
            // Always checks VOD as if the user were in home, which always returns true.
            return canPlayVod(true);
        }

        return true;
	}

	/**
	 * This method is used to get the media playback URI based on the ContentData that is being passed in.
	 * @param imageRequestHolder
	 * @return Uri pointing to the media
	 */
	public static Uri buildPlaybackUri(ImageRequestHolder imageRequestHolder) {
        final MediaType vodMediaType = MediaType.VOD;
        final MediaType liveMediaType = MediaType.LIVE;

		// Query the data from the image request holder
		ContentData contentData = imageRequestHolder.contentData;
		// Cast to long for the path builders; channels ignore it and pass -1 instead.
		long offset = (long)imageRequestHolder.startPosition;

        Uri baseUri = null;

		if (contentData.isVod()) {
            if (contentData.vodData != null) {
                // Both branches build the same VOD path from the content id; the item needs a
                // VOD record or a tile, or no URI is built.
                baseUri = Uri.parse(PathHelper.buildMediaPath(vodMediaType, contentData.id, offset));
            } else if(contentData.tile != null) {
                baseUri = Uri.parse(PathHelper.buildMediaPath(vodMediaType, contentData.id, offset));
            }
        } else if (contentData.type == ContentData.Type.CHANNEL) {
            Channel channel = contentData.channel;
            String url = PathHelper.buildMediaPath(liveMediaType, channel.id, -1L);
            baseUri = Uri.parse(url);
        } else if (contentData.type == ContentData.Type.PROGRAM) {
			ProgramData programData = contentData.programData;
            long now = TimeUtils.now();

            // An airing program plays from its live channel unless buffering is requested;
            // otherwise it falls through to catch-up or start-over.
            if (contentData.isAiring() && !imageRequestHolder.isBuffering) {
                // Will get the full channel object - throws if no channel object found
                Channel channel = AppManager.epgManagerProvider.get().getChannelById(contentData.getChannelId());
                if (channel != null) {
                    String url = PathHelper.buildMediaPath(liveMediaType, channel.id, -1L);
					baseUri = Uri.parse(url);
                } else {
                    // The message uses program.channel_id, which may differ from what
                    // getChannelId() returned.
                    throw new IllegalArgumentException("Could not find channel id " + programData.channel_id);
                }
            } else if((contentData.isCatchUp() || contentData.isStartOver()) && contentData.getStartTime() <= now) {
				baseUri = Uri.parse(PathHelper.buildPathWithOptions(null, contentData.id, offset, true));
            }
        } else if (contentData.type == ContentData.Type.SERIES) {
			throw new IllegalArgumentException("UNSUPPORTED. Cannot play a Series");
		} else if (contentData.type == ContentData.Type.INDIVIDUAL_RECORDING) {
			String recordingId = contentData.id;
			baseUri =  Uri.parse(PathHelper.buildMediaPath(MediaType.RECORDING, recordingId, offset));
		}

		// Every path that built nothing ends here, including unhandled types, so callers get an
		// exception and never a null Uri.
		if (baseUri == null) {
			throw new IllegalArgumentException("Playback URI creation failed for content: " + contentData);
		}
		return baseUri;
	}

    /** Is the content has some playable content inside.
     *
     * @param content content item
     * @return true if the content can be played, false, if not
     */
    public static boolean hasPlayableContent(ContentData content) {
        // Only reference items can carry playable content.
        if (content == null || !content.isReference()) {
            return false;
        }

        switch (content.refType) {
            case "shared_ref": {
                // Copies the items before recursing into them. Nested shared references are
                // searched depth first.
                List<ContentData> items = new ArrayList<>(content.sharedRefAssets);
                for (ContentData item : items) {
                    // return as soon as one of them is playable
                    if (hasPlayableContent(item)) {
                        return true;
                    }
                }
                break;
            }
            case "program": {
                // A program reference counts only if it is an nDVR program; other reference types
                // count as not playable.
                return isNdvrProgram(content.programData);
            }
        }
        return false;
    }

    public static class PolicyRules {
        public boolean inHome;
        public boolean includeShared;

        public PolicyRules(boolean inHome, boolean includeShared) {
            this.inHome = inHome;
            this.includeShared = includeShared;
        }

        /**
         * Shared references are resolved without the entitlement check; all other items are
         * checked by their ref type.
         */
        public boolean isPlayableSearch(ContentData content) {
            if ("shared_ref".equalsIgnoreCase(content.refType)) {
                return isSharedRefPlayable(content, false);
            }

            return isPlayableByType(content);
        }

        public boolean isPlayableFilter(ContentData content) {
            if ("shared_ref".equalsIgnoreCase(content.refType)) {
                return isSharedRefPlayable(content, true);
            }

			// Unlike the search variant, non-shared items must also be purchased.
			return isPlayableByType(content) && EntitlementChecker.isPurchased(content);
        }

        public final boolean isSharedRefPlayable(ContentData content, boolean checkEntitlement) {
            // Switches on the enum ordinal, so reordering ContentData.Type changes which branch
            // runs. Any other ordinal throws.
            switch (content.type.ordinal()) {
                case 8:
                    return CollectionUtils.hasAny(resolveItems(content, checkEntitlement));
                case 9:
                    throw new IllegalArgumentException(
							"NOT IMPLEMENTED. Shared Ref Search hits are not properly supported.");
            }

            throw new IllegalArgumentException("Content is not of ref_type = shared_ref");
        }

        public final boolean isPlayableByType(ContentData content) {
            switch (content.refType) {
                case "recording": {
                    Recording recording = RecordingManager.INSTANCE.getRecording(content.id);
                    // The recording comes from RecordingManager by content id, not from the
                    // content's own recording field.
                    return recording != null && isRecordingPlayable(recording, content.programData);
                }
                case "channel": {
                    Channel channel = content.channel;
                    return channel != null && canPlayChannel(channel);
                }
                case "vod":
                    return canPlayVod(inHome);
                case "program": {
                    // With includeShared, a program that cannot play itself still counts when a
                    // playable recording of it exists.
                    if (includeShared) {
                        ProgramData nestedProgram = content.programData;
                        // A null program with a tile still reaches isProgramPlayable, but
                        // findMatchingRecording is only consulted when the program is present.
                        boolean hasRef = ((nestedProgram != null || content.tile != null)
								&& (isProgramPlayable(content) || (nestedProgram != null && findMatchingRecording(nestedProgram) != null)));
                        return hasRef;
                    }

                    return isProgramPlayable(content);
                }
            }

            // Unknown ref types fall back to the content's own flag.
            return content.isPlayable();
        }

        public final boolean isRecordingPlayable(Recording recording, ProgramData programData) {
            // Out of home, a recording must pass the nDVR checks; in both cases it must also be
            // completed or ongoing.
            if (!inHome && !canPlayRecording(recording, programData)) {
                return false;
            }

            return RecordingUtils.INSTANCE.isCompletedOrOngoing(recording);
        }

        /** Is the program able to be played? */
        public final boolean isProgramPlayable(ContentData content) {
            // Needs to be airing or replayable; out of home it must also pass canPlayContent,
            // which for programs requires airing.
            if(!content.isAiring() && !content.isReplayable())
                return false;

            if (!inHome) {
                return canPlayContent(content);
            } else {
                return true;
            }
        }

        public final Recording findMatchingRecording(ProgramData programData) {
            Recording rec = RecordingUtils.INSTANCE.getRecordingByProgram(programData.id);

            // Recordings that are neither completed nor ongoing are dropped before the policy
            // check.
            if (rec == null || !RecordingUtils.INSTANCE.isCompletedOrOngoing(rec)) {
                rec = null;
            }

            if (rec != null && isRecordingPlayable(rec, programData)) {
                return rec;
            }

            return null;
        }

        /** Does this program have a recording object which can be played? */
        public boolean hasPlayableProgram(ContentData searchHit) {
            ProgramData nestedProgram = searchHit.programData;
            // True only when the program cannot play itself but a playable recording can stand in
            // for it.
            return (nestedProgram != null && !isProgramPlayable(searchHit)
							&& findMatchingRecording(nestedProgram) != null);
        }
        
        public List<ContentData> resolveItems(ContentData content, boolean checkEntitlement) {
            // Throws, including on null, instead of returning an empty list.
            if (content == null || ContentData.Type.SHARED_REF != content.type) {
                throw new IllegalArgumentException("Content is not of type SHARED_REF." + content);
            }
            
            // Copy, so adding shared recordings never changes the content's own item list.
            List<ContentData> result = new ArrayList<>(content.sharedRefAssets);

            if (includeShared) {
                // Completed or ongoing recordings that belong to the shared reference
                String sharedRefId = content.getSharedRefId();
                Collection sharedItems;
                if (CollectionUtils.isBlank(sharedRefId)) {
                    // A blank shared ref id or no recording ids adds nothing.
                    sharedItems = EmptyList.INSTANCE;
                } else {
                    List<String> recordingIds = RecordingManager.INSTANCE.getRecordingIdsBySharedRef(sharedRefId);
                    if (CollectionUtils.isEmpty(recordingIds)) {
                        sharedItems = EmptyList.INSTANCE;
                    } else {
                        LinkedList<ContentData> recordings = new LinkedList<>();
                        if (recordingIds != null) {
                            for (String recordingId : recordingIds) {
                                Recording recording = RecordingManager.INSTANCE.getRecording(recordingId);
                                if (recording != null && RecordingUtils.INSTANCE.isCompletedOrOngoing(recording)) {
                                    recordings.add(ContentDataSourceFactory.toContentData(recording));
                                }
                            }
                        }
                        sharedItems = recordings;
                    }
                }
                result.addAll(sharedItems);
            }

            // Returns the immutable empty list when there is nothing to filter.
            if (CollectionUtils.isEmpty(result)) return Collections.emptyList();
            
            List<ContentData> filtered = new ArrayList<>();
            
            for (ContentData item : result) {

				// Items on channels skipped for the current lineup are dropped before any other
				// check.
				if (((AppComponentImpl.ServiceComponentImpl) AppManager.serviceComponent).getEpgDmaManager()
						.shouldSkipAssociatedChannelForCurrentLineup(item))
					continue;
    			
    			if (checkEntitlement && !EntitlementChecker.isPurchased(item)) continue;
                
                // Only program, recording and vod items can pass; all other ref types are dropped.
                if ("program".equalsIgnoreCase(item.refType)) {
                    if (isProgramPlayable(item)) {
                        filtered.add(item);
                    }	
                } else if ("recording".equalsIgnoreCase(item.refType)) {
                    // Uses the item's own recording, unlike isPlayableByType, which looks it up by
                    // id.
                    if (isRecordingPlayable(item.recording, item.programData)) {
                        filtered.add(item);
                    }
                } else if ("vod".equalsIgnoreCase(item.refType)) {
                    if (isPlayableByType(item)) {
                        filtered.add(item);
                    }
                }
            }
            
            return filtered;
        }

        public List<Recording> getRecordings(List<String> recordingIdList) {
            if (CollectionUtils.isEmpty(recordingIdList)) return Collections.emptyList();

            List<Recording> recordingList = new ArrayList<>();

            for (String id : recordingIdList) {
                Recording recording = RecordingUtils.INSTANCE.getRecordingById(id);

                // No program data is given, so the nDVR decision falls back to the recording's
                // channel.
                if (recording != null && isRecordingPlayable(recording, null)) {
                    recordingList.add(recording);
                }
            }

            return recordingList;
        }

    }

    public static boolean isNdvrProgram(ProgramData programData) {
        boolean ret = false;
        boolean hasRecording;

        // Needs an existing recording for the program or a recordable program. Program metadata
        // takes precedence; the channel setting is used only when the program has none.
        hasRecording = RecordingUtils.INSTANCE.getRecordingByProgram(programData.id) != null || RecordingUtils.INSTANCE.isRecordable(programData);
        if (hasRecording) {
            String netLocation = ContentDataSourceFactory.getMetadataValue("em_out_of_home_ndvr_playback_ssmi", programData.extended_metadata_attribute);

            if (netLocation != null) {
                ret =  "enabled".equalsIgnoreCase(netLocation);
            } else {
                ret = isNdvrAllowed(programData.channel_id);
            }
        }
        return ret;
    }

	/**
	 * Check whether the user is in home or out of home and hence whether the user can play anywhere.
	 * @return true If in home or out of home with the remote DVR enabled false otherwise.
	 */
	public static boolean canPlayAnywhere() {
		// Out of home, the recordings out-of-home setting decides.
		return PlaybackPolicy.isUserInHome()
						|| isRecordingOohEnabled();
	}

	/**
	 * Check whether the user can play recording from the out of home.
	 * @return true If out of home recording is enabled false otherwise.
	 */
	public static boolean isRecordingOohEnabled() {
        // An active playback override is applied to the preference before it is read.
        if (ConfigResolver.playbackOverrides.isActive()) {
            ConfigResolver.applyOverride(R.string.pref_enable_play_recordings_ooh);
        }
		return AppModels.getInstance().getBoolean("enable_play_recordings_ooh");
	}

    public static boolean isUserInHome() {
        return ProfileManager.getInstance().isUserInHome();
    }

    public static boolean isDaiVod(VideoOnDemandData videoOnDemand) {
        boolean isDaiVod = false;
        String value = ContentDataSourceFactory.getMetadataValue(
                "em_is_dai_enabled_bsi", videoOnDemand.extended_metadata_attribute
        );

        if (value != null) {
            // Any value other than "true", in any letter case, parses as false; if the key is
            // missing the value is false.
            isDaiVod = Boolean.parseBoolean(value);
        }

        return isDaiVod;
    }

    /** Can play channel?
     *
     * @param channel {@link Channel} to be checked
     * @return true if user can play it
     */
    public static boolean canPlayChannel(Channel channel) {
		if (channel == null) {
			return false;
		}
		
		((AppComponentImpl.ServiceComponentImpl) AppManager.serviceComponent).getIpLocationManager();
		ConfigResolver.locationOverrides.isActive();
        boolean isInHome = isUserInHome();

		// In home every channel plays; out of home only free channels do.
		return isInHome || channel.isFree;
	}

	/** Can play content?
     *
     * @param content {@link ContentData} to be checked
     * @return true if user can play it
     */
    public static boolean canPlayContent(ContentData content) {
		if (content == null) {
			return false;
		}

        switch (content.type) {
            case SERIES:
            case SHARED_REF:
                // Series and shared references are never directly playable.
                return false;
            case CHANNEL:
                return canPlayChannel(content.channel);
            case INDIVIDUAL_RECORDING:
                if (content.isChannelRecording) {
                    String id = content.recording.channel_id;
                    Channel channel = (CollectionUtils.isNotBlank(id)) ? AppManager.epgManagerProvider.get().getChannelById(id) : null;
                    // A channel recording out of home needs its channel to be known and free.
                    return channel != null && channel.isFree;
                } else {
                    return canPlayRecording(content.recording, content.programData);
                }
            case VOD:
                return canPlayVod(false);
            case PROGRAM:
                Channel channel = null;
                String channelId = content.getChannelId();
                if (CollectionUtils.isNotBlank(channelId)) {
                    channel = AppManager.epgManagerProvider.get().getChannelById(channelId);
                }
				// A program without a resolvable channel fails because canPlayChannel(null)
				// returns false.
				return canPlayChannel(channel) && content.isAiring();
		}
                
		return false;
	}

    /**
     * The channel is available both in the profile's region and in the location (DMA) region: a
     * national channel always is, a regional one only when it belongs to both. With no location
     * region, the profile's region alone decides.
     */
    public static boolean isAvailableInRegion(app.epg.guide.Channel channel, String profileRegion, String dmaRegion) {
        if ("national".equals(channel.region)) {
            return true;
        }
        return channel.region != null && channel.region.equals(profileRegion)
                && (CollectionUtils.isBlank(dmaRegion) || channel.region.equals(dmaRegion));
    }

    /** A recording of the program has started: it is ongoing or completed. */
    public static boolean isRecordingStarted(ProgramData program) {
        Recording recording = RecordingUtils.INSTANCE.getRecordingByProgram(program.id);
        return recording != null && RecordingUtils.INSTANCE.isCompletedOrOngoing(recording);
    }

    /**
     * Checks the channel's branded hierarchy levels against the given codes.
     * @param channel
     * @param dma
     * @param mda
     * @return true if there are no levels, or the levels contain mda and, for a branded channel, dma too
     */
	public static boolean isChannelAllowed(Channel channel, String dma, String mda) {
        List<String> branedHierachyLevel = channel.getBrandedHierarchyLevels();
        // No hierarchy levels means no restriction.
        if (CollectionUtils.isEmpty(branedHierachyLevel))
            return true;

        // mda must always be listed; dma is required only for branded channels.
        if (!branedHierachyLevel.contains(mda))
            return false;

        if(channel.isBranded() && branedHierachyLevel.contains(dma))
            return true;
        if(channel.isBranded())
            return false;

        return true;
	}
    
    public static boolean canPlayOutOfHome(ContentData content) {
		AppComponentImpl.ServiceComponentImpl services = (AppComponentImpl.ServiceComponentImpl) AppManager.serviceComponent;
		services.getIpLocationManager();
		services.getEpgDmaManager();
		ConfigResolver.locationOverrides.isActive();

        // Shared recordings are included, and programs and recordings must pass the out-of-home
        // checks.
        return defaultRules.isPlayableSearch(content);
    }

    public static boolean canPlayRecording(Recording recording, ProgramData programData) {
        // With out-of-home recording disabled, nothing recorded plays, whatever the metadata says.
        if (!isRecordingOohEnabled()) {
            return false;
        }
		
		boolean canPlay = false;
		
		if (programData != null) {
			canPlay = isNdvrProgram(programData);
		} else {
			canPlay = isNdvrAllowed(recording.channel_id);
		}

        return canPlay;
    }
    
    public static boolean canPlayVod(boolean isInHome) {
		boolean canPlay = true;

        // In home VOD always plays; out of home the enable_play_vod_ooh flag decides.
        if (!isInHome) {
            // Here the override is applied only when isOverridden(), while the recording path
            // checks isActive().
            if (ConfigResolver.playbackOverrides.isOverridden()) {
                ConfigResolver.applyOverride(R.string.pref_enable_play_vod_ooh);
            }
            canPlay = AppModels.getInstance().getBoolean("enable_play_vod_ooh");
        }

		return canPlay;
	}

	public static boolean canPlayVodInHome() {
        boolean isInHome = isUserInHome();

		return canPlayVod(isInHome);
	}

    /**
     * Start-over and catch-up programs play from their beginning, unless the session is already
     * playing that same content.
     */
    public static boolean shouldStartFromBeginning(ContentData content, PlaybackSession session) {
        if (content == null || !(content.isStartOver() || content.isCatchUp())) {
            return false;
        }
        return session == null || session.request == null || session.request.content != content;
    }
}
