/*
 * Maps each template token name to a translator that takes text out of a ContentData, with
 * translate as the single lookup that turns a missing token, null content or null result into an
 * empty string. The table is filled once in the static initializer and only read afterwards. Most
 * tokens use shared translator instances; the rest are lambdas over the private helpers below,
 * which take the first present source among program, VOD and series data. resolve lets guide
 * programs use the same table by first converting them to content.
 */
package com.symerex.client.connect.core.util.metadata;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ExtendedMetaData;

import app.ContentDataSourceFactory;
import app.epg.guide.Program;
import app.metadata.AirDateTranslator;
import app.metadata.CountryCodeTranslator;
import app.metadata.DurationTranslator;
import app.metadata.ExpiryTranslator;
import app.metadata.FieldTranslator;
import app.metadata.ReleaseYearTranslator;
import app.metadata.StartDateTranslator;
import app.metadata.YearTranslator;
import app.playback.resume.CollectionUtils;
import app.util.TimeUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The metadata tokens a text template can name ("{year}", "{genre}", ...) and the translator that
 * turns a content into each token's text.
 */
public final class TokenTranslationMaps {

    /**
     * Turns a content into the text of one token.
     */
    public interface Translator {
        Object call(Object item);
    }

    /**
     * Keyed by the token name without braces; a token absent here translates to "".
     */
    private static final Map<String, Translator> TRANSLATORS = new HashMap<>();

    static {
        TRANSLATORS.put("title", FieldTranslator.INSTANCE);
        TRANSLATORS.put("year", YearTranslator.INSTANCE);
        TRANSLATORS.put("release_year", ReleaseYearTranslator.INSTANCE);
        TRANSLATORS.put("original_air_date", AirDateTranslator.INSTANCE);
        TRANSLATORS.put("original_air_date_mmdd", item -> {
            // The air date is in seconds, with Long.MIN_VALUE giving ""; it is scaled to
            // milliseconds and formatted as month/day without leading zeros, so March 7 gives
            // "3/7".
            long airDate = ContentDataSourceFactory.getOriginalAirDate((ContentData) item);
            return airDate == Long.MIN_VALUE ? "" : TimeUtils.formatDate("M/d", new Date(airDate * 1000L));
        });
        TRANSLATORS.put("country_code", CountryCodeTranslator.INSTANCE);
        TRANSLATORS.put("duration", DurationTranslator.INSTANCE);
        TRANSLATORS.put("expiry", ExpiryTranslator.INSTANCE);
        TRANSLATORS.put("upcoming_time", StartDateTranslator.INSTANCE);
        TRANSLATORS.put("description", item -> description((ContentData) item));
        TRANSLATORS.put("genre", item -> genres((ContentData) item));
        TRANSLATORS.put("season_and_episode", item -> seasonAndEpisode((ContentData) item));
        TRANSLATORS.put("parental_guidance_rating", item -> metadata((ContentData) item, "parental_guidance_rating"));
        TRANSLATORS.put("cast_crew", item -> metadata((ContentData) item, "cast_crew"));
    }

    private TokenTranslationMaps() {
    }

    /**
     * The text of the token for the content; "" for an unknown token or when the content has no
     * value for it.
     */
    public static String translate(String token, ContentData content) {
        Translator translator = TRANSLATORS.get(token);
        // The translator is skipped for null content, and a null result becomes "", so callers
        // never get null.
        Object text = translator != null && content != null ? translator.call(content) : null;
        return text != null ? text.toString() : "";
    }

    /**
     * The text of the token for a guide program.
     */
    public static String resolve(String token, Program program) {
        // The program's data is converted to a content first, so guide programs and other content
        // share one set of translators.
        return translate(token, ContentDataSourceFactory.programToContent(program.data));
    }

    /**
     * A country code is shown after the title of a content made in another country than the
     * device's.
     */
    public static boolean shouldShowCountryCode(ContentData content) {
        String code = content.countryCode;
        if (CollectionUtils.isBlank(code)) {
            return false;
        }
        String country = Locale.getDefault().getCountry();
        // Prefix match after upper-casing both sides: on a device set to "US", a code "USA" or
        // "us" is hidden and "GB" is shown. With no device country, every non-blank code shows.
        return country.isEmpty() || !code.toUpperCase(Locale.ROOT).startsWith(country.toUpperCase(Locale.ROOT));
    }

    private static String description(ContentData content) {
        // Program data wins over VOD and series data; a present source with a null description
        // still returns null, which translate turns into "".
        if (content.programData != null) {
            return content.programData.description;
        }
        if (content.vodData != null) {
            return content.vodData.description;
        }
        if (content.seriesData != null) {
            return content.seriesData.description;
        }
        return "";
    }

    private static String genres(ContentData content) {
        // Unlike the description, the genres also fall back to the shared reference; the first
        // present source is used even when its list is empty.
        List<String> genres = null;
        if (content.programData != null) {
            genres = content.programData.genre_list;
        } else if (content.vodData != null) {
            genres = content.vodData.genre_list;
        } else if (content.seriesData != null) {
            genres = content.seriesData.genre_list;
        } else if (content.sharedRef != null) {
            genres = content.sharedRef.genre_list;
        }
        return CollectionUtils.isEmpty(genres) ? "" : CollectionUtils.join(genres, ", ");
    }

    /**
     * Such as "S2 E5", "S2" or "E5".
     */
    private static String seasonAndEpisode(ContentData content) {
        String season = ContentDataSourceFactory.getSeasonNumber(content);
        String episode = ContentDataSourceFactory.getEpisodeNumber(content);
        StringBuilder text = new StringBuilder();
        // Each part is added only when it has text, and the space goes in only between two parts,
        // so when neither part has text the result is "".
        if (CollectionUtils.hasText(season)) {
            text.append('S').append(season);
        }
        if (CollectionUtils.hasText(episode)) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append('E').append(episode);
        }
        return text.toString();
    }

    private static String metadata(ContentData content, String name) {
        // Only program data carries these extended attributes; content from any other source reads
        // as "".
        List<ExtendedMetaData> attributes = content.programData != null ? content.programData.extended_metadata_attribute : null;
        String value = attributes != null ? ContentDataSourceFactory.getMetadataValue(name, attributes) : null;
        return value != null ? value : "";
    }
}
