/*
 * Wraps a playback failure in a checked exception that carries a numeric error code and a
 * category. The two Throwable constructors run classify, which tests the cause against a fixed
 * chain of library and platform exception types and sets both fields from the first match. The
 * errno constructor stores the given code directly and leaves the category undefined. Callers read
 * the code through getErrno.
 */
package com.symerex.client.mediaengine;

import android.media.MediaCodec;
import android.media.MediaCryptoException;
import android.media.NotProvisionedException;

import com.google.android.exoplayer2.IllegalSeekPositionException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.decoder.DecoderException;
import com.google.android.exoplayer2.decoder.CryptoException;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class MediaException extends Exception {
    /**
     * Coarse category set by classify together with the code; several codes share one category.
     */
    public enum MEDIA_ERROR_TYPE {
        MEDIAENGINE_ERROR,
        CODEC_ERROR,
        CRYPTO_ERROR,
        DRM_ERROR,
        STREAM_ERROR,
        NETWORK_ERROR,
        UNDEFINED_ERROR
    }

    private static final long serialVersionUID = -2779852911687826248L;
    /**
     * Default code, kept when the cause is null and reused by the final fallback branch of
     * classify.
     */
    private long m_errno = 2147549184L;
    private MEDIA_ERROR_TYPE type = MEDIA_ERROR_TYPE.UNDEFINED_ERROR;

    public MediaException(Throwable t) {
        super(t);
        classify(t);
    }

    public MediaException(Throwable t, String reason) {
        super(reason, t);
        classify(t);
    }

    /**
     * Skips classify, so the category stays UNDEFINED_ERROR whatever code is passed.
     */
    public MediaException(long errno, String reason) {
        super(reason);
        m_errno = errno;
    }

    public long getErrno() {
        return m_errno;
    }

    /**
     * Final so that a subclass cannot override this method while the constructors are still
     * running it. A null cause leaves both defaults untouched.
     */
    public final void classify(Throwable t) {
        if (t == null) {
            return;
        }

        // Branches are tested in order and the first match wins, so more specific types must stay
        // ahead of broader ones such as HttpDataSourceException and IOException further down.
        if (t instanceof MediaCodecRenderer.DecoderInitializationException) {
            m_errno = 2147614721L;
            type = MEDIA_ERROR_TYPE.CODEC_ERROR;
        } else if (t instanceof MediaCodecUtil.DecoderQueryException) {
            m_errno = 2147614722L;
            type = MEDIA_ERROR_TYPE.CODEC_ERROR;
        } else if (Util.SDK_INT >= 21 && t instanceof MediaCodec.CodecException) {
            m_errno = 2147614723L;
            type = MEDIA_ERROR_TYPE.CODEC_ERROR;
        } else if (t instanceof DecoderException) {
            m_errno = 2147614725L;
            type = MEDIA_ERROR_TYPE.CODEC_ERROR;
        } else if (t instanceof AudioSink.InitializationException) {
            m_errno = 2147614727L;
            type = MEDIA_ERROR_TYPE.CODEC_ERROR;
        } else if (t instanceof SubtitleDecoderException) {
            m_errno = 2147614726L;
            type = MEDIA_ERROR_TYPE.CODEC_ERROR;
        } else if (t instanceof MediaCryptoException) {
            m_errno = 2147680264L;
            type = MEDIA_ERROR_TYPE.CRYPTO_ERROR;
        } else if (t instanceof UnsupportedEncodingException) {
            m_errno = 2147680265L;
            type = MEDIA_ERROR_TYPE.CRYPTO_ERROR;
        } else if (t instanceof UnsupportedDrmException) {
            m_errno = 2147745793L;
            type = MEDIA_ERROR_TYPE.DRM_ERROR;
        } else if (t instanceof KeysExpiredException ) {
            m_errno = 2147745794L;
            type = MEDIA_ERROR_TYPE.DRM_ERROR;
        } else if (t instanceof NotProvisionedException) {
            m_errno = 2147745795L;
            type = MEDIA_ERROR_TYPE.DRM_ERROR;
        } else if (t instanceof CryptoException) {
            m_errno = 2147747584L;
            type = MEDIA_ERROR_TYPE.DRM_ERROR;
        } else if (t instanceof BehindLiveWindowException) {
            m_errno = 2147811329L;
            type = MEDIA_ERROR_TYPE.STREAM_ERROR;
        } else if (t instanceof IllegalSeekPositionException) {
            m_errno = 2147811330L;
            type = MEDIA_ERROR_TYPE.STREAM_ERROR;
        } else if (t instanceof AudioSink.WriteException) {
            m_errno = 2147811333L;
            type = MEDIA_ERROR_TYPE.STREAM_ERROR;
        } else if (t instanceof HttpDataSource.InvalidResponseCodeException) {
            // The decimal digits of the response code are read as hex, e.g. 503 -> 0x503
            HttpDataSource.InvalidResponseCodeException e =
                    (HttpDataSource.InvalidResponseCodeException) t;
            // The code is the base plus the reparsed value: a response code of 503 parses as
            // 0x503, which is 1283, and that is added to the base. A failed parse leaves zero,
            // which gives the base alone.
            int errno =0;
            try {
                errno = Integer.parseInt(Integer.toString(e.responseCode), 16);
            } catch (Exception x) {
            }
            m_errno = 2147876864L + errno;
            type = MEDIA_ERROR_TYPE.NETWORK_ERROR;
        } else if (t instanceof DefaultAudioSink.InvalidAudioTrackTimestampException) {
            m_errno = 2147811331L;
            type = MEDIA_ERROR_TYPE.STREAM_ERROR;
        } else if (t instanceof ParserException) {
            m_errno = 2147811332L;
            type = MEDIA_ERROR_TYPE.STREAM_ERROR;
        } else if (t instanceof HttpDataSource.HttpDataSourceException) {
            m_errno = 2147876930L;
            type = MEDIA_ERROR_TYPE.NETWORK_ERROR;
        } else if (t instanceof IOException) {
            // The message is read as a hex error code
            int errno =0;
            try {
                // A null or non-hex message, or a value beyond int range, throws and leaves errno
                // at zero. For example, "1a" adds 26, while "timeout" adds nothing.
                errno = Integer.parseInt(t.getMessage(), 16);
            } catch (Exception x) {
            }
            // Any other IOException is filed as a DRM error, with the parsed value added to the
            // base.
            m_errno = 2147745792L + errno;
            type = MEDIA_ERROR_TYPE.DRM_ERROR;
        } else if (t instanceof IllegalStateException) {
            m_errno = 2147549186L;
            type = MEDIA_ERROR_TYPE.MEDIAENGINE_ERROR;
        } else {
            // Unmatched causes fall back to the same code and category as the field defaults.
            m_errno = 2147549184L;
            type = MEDIA_ERROR_TYPE.UNDEFINED_ERROR;
        }
    }
}
