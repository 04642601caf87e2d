/*
 * Resolves the transport for a media class and asks CoreAPI for its URL template, passing the
 * builder's base URL, app version and device name with the given template name, session id and
 * extra. Being a Callable, the request runs only when call is invoked.
 */
package app.playback.policy;

import com.symerex.client.connect.core.media.constants.MediaClass;
import com.symerex.client.rest.CoreAPI;

import app.AppModels;
import app.playback.resume.CollectionUtils;

import java.util.concurrent.Callable;

public final class TemplateUrlCallable implements Callable {
    public final PlaybackUrlBuilder session;
    public final String mediaClass;
    public final String templateName;
    public final String sessionId;
    public final String extra;

    @Override
    public final Object call() {
        PlaybackUrlBuilder session = this.session;
        String mediaClass = this.mediaClass;
        String templateName = this.templateName;
        String sessionId = this.sessionId;
        String extra = this.extra;

        CoreAPI coreApi = session.coreApi;
        // A blank media class keeps this empty transport and still makes the request.
        String transport = "";

        if (!CollectionUtils.isBlank(mediaClass)) {
            // A class equal, ignoring case, to the stored secretKey override uses the tv_transport
            // setting and skips the enum lookup.
            if (CollectionUtils.hasText(PlaybackUrlBuilder.secretKey) &&
                    PlaybackUrlBuilder.secretKey.equalsIgnoreCase(mediaClass)) {

                transport = PlaybackUtils.getConfigString("tv_transport");

            } else {
                try {
                    // The name is upper-cased before valueOf; the switch keys on ordinal positions
                    // 0, 1 and 2, so reordering MediaClass constants changes which config key is
                    // read.
                    switch (MediaClass.valueOf(mediaClass.toUpperCase()).ordinal()) {
                        case 0:
                            transport = PlaybackUtils.getConfigString("tv_transport");
                            break;
                        case 1:
                            transport = PlaybackUtils.getConfigString("vod_transport");
                            break;
                        case 2:
                            // Unlike the two cases above, this transport comes from AppModels
                            // rather than PlaybackUtils.
                            transport = AppModels.getInstance().getString("recording_transport");
                            break;
                        // Any later constant, and any name that is not in MediaClass through the
                        // catch below, falls back to streaming_url.
                        default:
                            transport = "streaming_url";
                    }
                } catch (IllegalArgumentException e) {
                    transport = "streaming_url";
                }
            }
        }

        return coreApi.getTemplate(mediaClass, transport, session.baseUrl, session.appVersion,
                                           session.deviceName, templateName, sessionId, extra, "android", Boolean.toString(true), "launch_sequence");
    }

    public TemplateUrlCallable(PlaybackUrlBuilder session, String mediaClass, String templateName, String sessionId,
            String extra) {
        this.session = session;
        this.mediaClass = mediaClass;
        this.templateName = templateName;
        this.sessionId = sessionId;
        this.extra = extra;
    }
}
