/*
 * Builds playback URLs by filling a per-media-class URL template, stored in SharedPreferences
 * under "URL_TEMPLATE_" plus the class, with values from a PlaybackInfo and from fields set on the
 * builder. buildUrl copies the shared params map, overlays content, DAI, extended and custom-class
 * values, and replaces each {NAME} placeholder. For non-custom classes it then appends session
 * query parameters and, for HLS_EXO with "native" DRM and an ATS key, an HMAC-SHA1 signature.
 * fetchSessionUrl fetches and stores templates, so for a non-custom class getUrlTemplate yields
 * null until one is stored. Fields such as operator, uid, sessionId and appVersion are read by
 * buildUrl and must be set before it runs.
 */
package app.playback.policy;

import static app.playback.resume.CollectionUtils.isBlank;
import static app.playback.resume.CollectionUtils.isNotBlank;
import static app.playback.resume.CollectionUtils.toHex;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.media.constants.MediaClass;
import com.symerex.client.connect.core.media.constants.MediaPlaybackParams;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.mediaengine.PlayerType;
import com.symerex.client.rest.CoreAPI;
import com.symerex.client.util.NetworkUtil;
import com.symerex.client.util.ServerClock;

import app.config.ConfigResolver;
import app.playback.device.DeviceInfo;
import app.playback.device.DeviceInfoProvider;
import app.di.providers.AppComponentImpl;
import app.epg.guide.EpgManager;
import app.playback.api.ExtendedPlaybackInfo;
import app.playback.api.PlaybackInfo;
import app.playback.policy.internal.media.dai.DaiPlaybackInfo;

import rx.Single;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;

public class PlaybackUrlBuilder {
    /*
    These are all elements of url template that can be filled with values
    */
    private static final String MEDIA_INFO_ID = "MID";
    private static final String AD_ZONE_ID = "AD_ZONE";
    private static final String DRM = "DRM";
    private static final String SWITCH_GROUP = "SWITCHGROUP";
    private static final String SKU_ID = "SKUID";
    private static final String END_TIME = "ENDTIME";
    private static final String START_TIME = "STARTTIME";
    private static final String OPERATOR_ID = "OPERATOR";
    private static final String CHANNEL_NAME ="CHANNELNAME";
    private static final String PARTNER_NAME ="PARTNERNAME";

    //Branded Ads
    private static final String BaseUrl ="BASEURL";
    private static final String APP_VERSION ="APP_VERSION";
    private static final String ANDROID_ID ="DEVID";
    private static final String LAT ="DEVLAT";
    private static final String SCRSIZE ="SCREENSIZE";
    private static final String MVPD = "MVPD";
    private static final String DEV_TYPE = "DEVTYPE";
    private static final String ADUNITTYPE = "ADUNITTYPE";

    /**
     * These three keys are filled only when the playback info is an ExtendedPlaybackInfo.
     */
    private static final String RECORDING_ID = "RECID";
    private static final String USER_ID = "UID";
    private static final String SHARD_ID = "SHARDID";

    public static final Logger log = org.slf4j.LoggerFactory.getLogger(PlaybackUrlBuilder.class.getName());
    public static final String TAG = "t";

    /**
     * A media class equal to this key, ignoring case, is not treated as custom; while the key is
     * blank that check is skipped.
     */
    public static String secretKey = "";

    // Template parameter map
    public HashMap<String, String> params= new HashMap<>();
    public Set<String> knownClasses = new HashSet<>(0);

    public final SharedPreferences prefs;
    public EpgManager contentService;
	public final DeviceInfoProvider deviceInfo;
    public CoreAPI coreApi;

    public String operator;
    public String antId;
    public String appVersion;
	public String deviceName;
    public String screenSize;
    public String inHomeFlag;

    /**
     * sessionId, uid, packageCount, inHomeFlag and antId are appended as query parameters, but
     * only for non-custom media classes.
     */
    public String sessionId;
    public String uid;
    public int packageCount;
    public String baseUrl;

    public PlaybackUrlBuilder(SharedPreferences prefs, DeviceInfoProvider deviceInfo, String baseUrl) {
        this.prefs = prefs;
        this.deviceInfo = deviceInfo;
        this.baseUrl = baseUrl;
    }

    /**
     * A class is custom when it is non-blank, does not match secretKey and matches none of the
     * first three MediaClass constants, ignoring case; a blank class is never custom.
     */
    public static boolean isCustomMediaClass(String mediaType) {
        if (isBlank(mediaType)) {
            return false;
        }

        if (isNotBlank(secretKey) && secretKey.equalsIgnoreCase(mediaType)) {
            return false;
        }

        MediaClass[] mediaClasses = MediaClass.values();

        // Only the first three MediaClass constants are compared, so any later constant's name
        // counts as custom here.
        for (int i = 0; i < 3; i++) {
            if (mediaClasses[i].toString().equalsIgnoreCase(mediaType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a null URL or one that java.net.URL cannot parse.
     */
    public final String getHost(String url) {
        String host = null;

        if (url != null) {
            try {
                host = new URL(url).getHost();
            } catch (MalformedURLException ignored) {
            }
        }

        return host;
    }

    public String buildUrl(Context context, PlaybackInfo playback,
            MediaSessionType sst, String atsKey, PlayerType pt) {
        // Work on a per-call copy of params, so values set by an earlier call do not carry
        // over.
        HashMap<String, String> p = new HashMap<>(params);

        // MID is written several times and the last write wins: the content id here, then the DAI
        // media id, then the ExtendedPlaybackInfo media info id, and for custom classes the
        // content id again.
        p.put(MEDIA_INFO_ID, playback.getContentId());
        p.put(SKU_ID, playback.getSkuId());
        p.put(SWITCH_GROUP, playback.getSwitchGroup());
        p.put(DRM, playback.getDrm());
        p.put(OPERATOR_ID, operator);

        // For DAI playback the AD_ZONE key receives the playback's ad zone; DAI itself only
        // switches MID and adds DAI=true when isDaiEnabled agrees.
        if (playback instanceof DaiPlaybackInfo) {
            String adZone = null;
            ConfigResolver.adOverrides.isActive();
            if (isNotBlank(null)) {
                ConfigResolver.adOverrides.isActive();
            } else {
                adZone = playback.getAdZone();
            }
            p.put(AD_ZONE_ID, adZone);

            if (isDaiEnabled((DaiPlaybackInfo) playback)) {
                p.put(MEDIA_INFO_ID, playback.getDaiMediaId());
                p.put("DAI", Boolean.TRUE.toString());
            }
        }

		if (playback instanceof ExtendedPlaybackInfo) {
			ExtendedPlaybackInfo play = (ExtendedPlaybackInfo) playback;
		    p.put(MEDIA_INFO_ID, play.getMediaInfoId());
		    // Start and end times are written as decimal strings of the long values.
		    p.put(START_TIME, String.valueOf(play.getStartTime()));
		    p.put(END_TIME, String.valueOf(play.getEndTime()));
		    p.put(RECORDING_ID, play.getContentId());
		    p.put(USER_ID, play.getUserId());
		    p.put(SHARD_ID, play.getShardId());
		} 

        if(isCustomMediaClass(playback.getMediaClass()) && isNotBlank(playback.getContentId())) {
            String channelName = "NA";
            String partnerName = "NA";

            Uri currentRequest = Uri.parse(playback.getContentId());
            if (currentRequest.getQueryParameter(CHANNEL_NAME.toLowerCase()) != null)
                channelName = currentRequest.getQueryParameter(CHANNEL_NAME.toLowerCase());
            if (currentRequest.getQueryParameter(PARTNER_NAME.toLowerCase()) != null)
                partnerName = currentRequest.getQueryParameter(PARTNER_NAME.toLowerCase());

            // APP_VERSION is the operator followed by the app version with dots turned into
            // underscores: operator "op" and version "5.2.1" give "op5_2_1".
            String ver = appVersion.replace(".", "_");
            String mvpdid = operator;
            mvpdid += ver;

            String adunitType = ConfigResolver.isProduction ? "video" : "test_ad_unit";
            int ampIdx = playback.getContentId().indexOf("?");
            // A '?' at index 0 is not treated as a split, so the whole content id becomes BASEURL.
            String baseUrl = ampIdx > 0 ? playback.getContentId().substring(0, ampIdx) : playback.getContentId();

            p.put(MEDIA_INFO_ID, playback.getContentId());
            p.put(BaseUrl, baseUrl);
            p.put(ADUNITTYPE, adunitType);
            p.put(APP_VERSION, mvpdid);
            p.put(ANDROID_ID, ((DeviceInfo) deviceInfo).deviceId);
            p.put(LAT, String .valueOf(((DeviceInfo) deviceInfo).latitude));
            p.put(DEV_TYPE, "adid");
            p.put(SCRSIZE, screenSize);
            p.put(MVPD, operator);

            p.put(CHANNEL_NAME, channelName);
            p.put(PARTNER_NAME, partnerName);

        }

        String tokenizedUrl = "";
        String mt = playback.getMediaClass();

        // When DAI is enabled the template is looked up by the DAI media class rather than the
        // normal one.
        if (playback instanceof DaiPlaybackInfo && isDaiEnabled((DaiPlaybackInfo) playback)) {
            mt = playback.getDaiMediaClass();
        }

        String urlTemplate = null;

        urlTemplate = getUrlTemplate(mt);
        if (urlTemplate == null) {
            log.error("url template not available is not available for this media class");
        } else {
            Matcher m = Pattern.compile("\\{(.+?)\\}").matcher(urlTemplate);
            StringBuffer result = new StringBuffer();

            while (m.find()) {
                String cand = p.get(m.group(1));

                m.appendReplacement(result, "");
                if (cand != null) {
                    result.append(cand);
                }
            }

            m.appendTail(result);
            tokenizedUrl = result.toString();

            // Custom media classes get neither the extra query parameters nor the ATS signature
            if (isCustomMediaClass(mt)) {
                return tokenizedUrl;
            }

            NetworkUtil.NetworkInfo networkInfo = NetworkUtil.getNetworkInfo(context);
            Uri urlUri = Uri.parse(tokenizedUrl);
            // The query parameters are added through Uri.Builder, which encodes each value.
            tokenizedUrl =
                    urlUri
                            .buildUpon()
                            .appendQueryParameter(MediaPlaybackParams.UID.getParamType(), uid)
                            .appendQueryParameter(
                                    MediaPlaybackParams.SESSION_ID.getParamType(), sessionId)
                            .appendQueryParameter(
                                    MediaPlaybackParams.NETWORK_TYPE.getParamType(),
                                    networkInfo.networkType.toString())
                            .appendQueryParameter(
                                    MediaPlaybackParams.PACKAGE_COUNT.getParamType(),
                                    Integer.toString(packageCount))
                            .appendQueryParameter(
                                    MediaPlaybackParams.IN_HOME.getParamType(), inHomeFlag)
                            .appendQueryParameter(
                                    MediaPlaybackParams.ANT_ID.getParamType(), antId)
                            .appendQueryParameter(MediaPlaybackParams.SST.getParamType(), sst.toString()).build()
                            .toString();


            // Signing needs all three: the HLS_EXO player, a non-blank ATS key and DRM exactly
            // "native".
            boolean useAts = pt == PlayerType.HLS_EXO && isNotBlank(atsKey)
							&& "native".equals(playback.getDrm());

            if (useAts) {
                // Expiry is server time in seconds plus 900; a time of 1000 gives E=1900.
                long time = ServerClock.getInstance().getTime() / 1000L;
				long exp = time + 900; // validity is 900 sec
                int algorithm = 1;
                int key = 0;
                String pset = "1";
                String token = "";
                String prefix;
                String baseUrl;
                String query;
                String url = tokenizedUrl;

                // Skip the scheme and any slashes after it
                int start = url.indexOf("http://");

                if (start >= 0) {
                    start += 7;

                    while ((url.charAt(start) == '/') && (start < url.length())) {
                        start++;
                    }
                } else {
                    start = 0;
                }

                baseUrl = url.substring(start);
                prefix = url.substring(0, start);
                String sep = "?";

                if (baseUrl.contains("?")) {
                    sep = "&";
                }

                query = String.format(Locale.US, "%s%sE=%d&A=%d&K=%d&P=%s&S=", baseUrl, sep, exp,
						algorithm, key, pset
				);

                // The digest of the query bytes under the UTF-8 key is hex-encoded and appended
                // after "S=". On NoSuchAlgorithmException the unsigned URL is kept; on
                // InvalidKeyException the query is kept with an empty token.
                try {
					Mac mac = Mac.getInstance("HmacSHA1");
					SecretKeySpec secret = new SecretKeySpec(atsKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1");
					mac.init(secret);
					byte[] digest = mac.doFinal(query.getBytes(StandardCharsets.UTF_8));
					token = toHex(digest);

					tokenizedUrl = prefix + query + token;
				} catch (NoSuchAlgorithmException e) {
					log.error("cannot find algorithm : {} : {}", "HmacSHA1", e);
				} catch (InvalidKeyException e) {
					log.error("cannot generate key for algorithm : {} : {}", "HmacSHA1", e);
					tokenizedUrl = prefix + query + token;
                }
                log.info("ATS URL : " + url + " -> " + tokenizedUrl);
            }
        }

        return tokenizedUrl;
    }

	/**
	 * Fails at once when there is no CoreAPI or the class is blank; otherwise the template request
	 * is deferred until subscription, and its result is stored for the class on success.
	 */
	public final rx.Completable fetchSessionUrl(String mediaClass) {
		rx.Completable result;

		if (coreApi == null || isBlank(mediaClass)) {
			result = rx.Completable.error(
							new IllegalArgumentException("No Core API provided or invalid media type"));
		} else {
			String deviceId = ((DeviceInfo) deviceInfo).getDeviceId();
			String osVersion = Build.VERSION.RELEASE;
			String deviceModel = Build.MODEL;
			result = Single.defer(new TemplateUrlCallable(this, mediaClass, deviceId, deviceModel, osVersion))
							.doOnSuccess(new TemplateUrlStore(this, mediaClass)).toCompletable();
		}

		return result;
	}

	/**
	 * A blank stored template becomes "{MID}" for custom classes, so the content id passes through
	 * as the URL, and null for all others.
	 */
	public String getUrlTemplate(String mediaClass) {
		String result = prefs.getString("URL_TEMPLATE_" + mediaClass, "");
		if (isBlank(result) && isCustomMediaClass(mediaClass)) {
			result = "{MID}";
		} else if (!isNotBlank(result)) {
			result = null;
		}

		return result;
	}

    /**
     * DAI needs playback support first; an active ad override then decides, and otherwise the
     * "support_dai_channels" feature flag does.
     */
    public final boolean isDaiEnabled(DaiPlaybackInfo playback) {
        if (!playback.supportsDai()) {
            return false;
        }

        if (ConfigResolver.adOverrides.isOverridden()) {
            return ConfigResolver.adOverrides.isEnabled();
        }

        return ((AppComponentImpl.ServiceComponentImpl) AppManager.serviceComponent)
				.getFeatureFlags().getBoolean("support_dai_channels");
    }
}
