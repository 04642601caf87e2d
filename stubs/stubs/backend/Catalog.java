// Stand-in for the operator's backend: its catalogue (channels, programs over time, series, VOD, networks, offers, tiles) and the guide search over it.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The content of backend-data.json in the shapes the app reads. Programs are laid out once, when
 * the catalogue is built: each channel's schedule repeats end to end from the hour of the start,
 * back and ahead the configured number of days. Series values that depend on the time (the
 * airings still to come, the latest aired episode) are worked out when asked for.
 */
final class Catalog {
    private static final long DAY = 86400L;

    /** Query keys the search reads itself; every other key filters on the item field of its name. */
    private static final Set<String> SEARCH_KEYS = new HashSet<>(Arrays.asList(
            "q", "ref_types", "regions", "region", "sort_by", "sort_direction", "offset", "length",
            "start_time", "timeslice", "content_criteria", "facets", "expand_results", "available_only",
            "exclude_genre", "filters"));

    final JsonObject data;
    /** The hour the schedules are laid out from (epoch seconds). */
    final long anchor;
    final Map<String, JsonObject> channels = new LinkedHashMap<>();
    final Map<String, List<String>> channelRegions = new LinkedHashMap<>();
    final Map<String, JsonObject> series = new LinkedHashMap<>();
    final Map<String, JsonObject> movies = new LinkedHashMap<>();
    final Map<String, JsonObject> programs = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> programsByChannel = new LinkedHashMap<>();
    final Map<String, JsonObject> vods = new LinkedHashMap<>();
    final Map<String, JsonObject> networks = new LinkedHashMap<>();
    final Map<String, JsonObject> offers = new LinkedHashMap<>();
    final Map<String, JsonObject> tiles = new LinkedHashMap<>();

    Catalog(JsonObject data, long now) {
        this.data = data;
        this.anchor = now - now % 3600;
        for (JsonElement e : data.getAsJsonArray("networks")) {
            networks.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("offers")) {
            offers.put(str(e.getAsJsonObject(), "offer_id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("series")) {
            series.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("movies")) {
            movies.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("tiles")) {
            tiles.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        JsonObject schedule = data.getAsJsonObject("schedule");
        long from = anchor - schedule.get("days_back").getAsLong() * DAY;
        long to = anchor + schedule.get("days_ahead").getAsLong() * DAY;
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject source = e.getAsJsonObject();
            String id = str(source, "id");
            channels.put(id, channel(source));
            channelRegions.put(id, strings(source.getAsJsonArray("regions")));
            programsByChannel.put(id, layOut(source, from, to));
        }
        for (List<JsonObject> list : programsByChannel.values()) {
            for (JsonObject program : list) {
                programs.put(str(program, "id"), program);
            }
        }
        JsonObject window = data.getAsJsonObject("vod_window_days");
        long soa = anchor - window.get("before").getAsLong() * DAY;
        long eoa = anchor + window.get("after").getAsLong() * DAY;
        for (JsonObject movie : movies.values()) {
            if (movie.has("vod") && movie.get("vod").getAsBoolean()) {
                JsonObject vod = vod("v-" + str(movie, "id"), str(movie, "name"), str(movie, "description"), "movie",
                        str(movie, "network"), movie.getAsJsonArray("sku_ids"), movie.getAsJsonArray("genres"), soa, eoa);
                vod.addProperty("shared_ref_id", "sr-" + str(movie, "id"));
                vod.add("category", single("movies"));
                vod.addProperty("year", str(movie, "year"));
                vod.addProperty("duration", movie.get("minutes").getAsLong() * 60);
                vod.addProperty("original_air_date", yearStart(str(movie, "year")));
                vods.put(str(vod, "id"), vod);
            }
        }
        for (JsonObject s : series.values()) {
            int count = s.get("vod_episodes").getAsInt();
            for (int i = 0; i < count; i++) {
                int[] se = seasonEpisode(s, i);
                JsonObject vod = vod("v-" + str(s, "id") + "-" + se[0] + "-" + se[1], str(s, "name"),
                        episodeDescription(s, i), "episode", str(s, "network"), s.getAsJsonArray("sku_ids"),
                        s.getAsJsonArray("genres"), soa, eoa);
                vod.addProperty("series_id", str(s, "id"));
                vod.addProperty("series_name", str(s, "name"));
                vod.add("category", single(str(s, "category")));
                vod.addProperty("shared_ref_id", episodeRef(s, i));
                vod.addProperty("season_number", Integer.toString(se[0]));
                vod.addProperty("episode_number", Integer.toString(se[1]));
                vod.addProperty("year", Integer.toString(s.get("first_year").getAsInt() + se[0] - 1));
                vod.addProperty("duration", s.get("episode_minutes").getAsLong() * 60);
                vod.addProperty("original_air_date", episodeAirDate(s, i));
                vods.put(str(vod, "id"), vod);
            }
        }
    }

    // ---- building ----

    private JsonObject channel(JsonObject source) {
        String id = str(source, "id");
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", str(source, "name"));
        c.addProperty("channel_number", source.get("channel_number").getAsLong());
        c.addProperty("call_sign", str(source, "call_sign"));
        c.addProperty("region", source.getAsJsonArray("regions").get(0).getAsString());
        c.addProperty("network", str(source, "network"));
        c.addProperty("image_id", "logo-" + id);
        c.addProperty("image_version", "1");
        c.add("images", images("logo-" + id, "logo"));
        c.add("sku_ids", source.getAsJsonArray("sku_ids").deepCopy());
        c.add("offers", offerInfos(source.getAsJsonArray("sku_ids")));
        long catchup = source.get("catchup_hours").getAsLong() * 3600;
        long timeshift = source.get("timeshift_hours").getAsLong() * 3600;
        c.addProperty("is_catchup_enabled", catchup > 0);
        c.addProperty("catchup_duration", catchup);
        c.addProperty("is_startover_enabled", source.get("startover").getAsBoolean());
        c.addProperty("is_timeshift_enabled", timeshift > 0);
        c.addProperty("timeshift_duration", timeshift);
        c.addProperty("is_recording_enabled", source.get("recording").getAsBoolean());
        // free channels play out of home too
        c.addProperty("is_free", source.has("is_free") && source.get("is_free").getAsBoolean());
        c.add("extended_metadata_attribute", new JsonArray());
        return c;
    }

    /** The channel's programs from 'from' to 'to', its schedule repeated end to end. */
    private List<JsonObject> layOut(JsonObject source, long from, long to) {
        JsonObject channel = channels.get(str(source, "id"));
        JsonArray schedule = source.getAsJsonArray("schedule");
        Map<String, Integer> airings = new LinkedHashMap<>();
        List<JsonObject> list = new ArrayList<>();
        long start = from;
        for (int slot = 0; start < to; slot++) {
            JsonObject entry = schedule.get(slot % schedule.size()).getAsJsonObject();
            JsonObject p = new JsonObject();
            for (String key : new String[]{"series_id", "series_name", "season_number", "episode_number",
                    "shared_ref_id", "subcategory"}) {
                p.add(key, JsonNull.INSTANCE);
            }
            long minutes;
            if (entry.has("series")) {
                JsonObject s = series.get(str(entry, "series"));
                int airing = airings.merge(str(s, "id"), 1, Integer::sum) - 1;
                int index = airing % (s.get("seasons").getAsInt() * s.get("episodes_per_season").getAsInt());
                int[] se = seasonEpisode(s, index);
                minutes = s.get("episode_minutes").getAsLong();
                p.addProperty("name", str(s, "name"));
                p.addProperty("description", episodeDescription(s, index));
                p.addProperty("type", "episode");
                p.addProperty("series_id", str(s, "id"));
                p.addProperty("series_name", str(s, "name"));
                p.addProperty("season_number", Integer.toString(se[0]));
                p.addProperty("episode_number", Integer.toString(se[1]));
                p.addProperty("shared_ref_id", episodeRef(s, index));
                p.addProperty("year", Integer.toString(s.get("first_year").getAsInt() + se[0] - 1));
                p.addProperty("original_air_date", episodeAirDate(s, index));
                p.add("category", single(str(s, "category")));
                p.add("genre_list", s.getAsJsonArray("genres").deepCopy());
                if (s.has("subcategory")) {
                    p.addProperty("subcategory", str(s, "subcategory"));
                }
            } else if (entry.has("movie")) {
                JsonObject m = movies.get(str(entry, "movie"));
                minutes = m.get("minutes").getAsLong();
                p.addProperty("name", str(m, "name"));
                p.addProperty("description", str(m, "description"));
                p.addProperty("type", "movie");
                p.addProperty("shared_ref_id", "sr-" + str(m, "id"));
                p.addProperty("year", str(m, "year"));
                p.addProperty("original_air_date", yearStart(str(m, "year")));
                p.add("category", single("movies"));
                p.add("genre_list", m.getAsJsonArray("genres").deepCopy());
            } else {
                minutes = entry.get("minutes").getAsLong();
                p.addProperty("name", str(entry, "show"));
                p.addProperty("description", str(entry, "show") + " on " + str(channel, "name") + ".");
                p.addProperty("type", "show");
                p.addProperty("year", Integer.toString(LocalDate.ofEpochDay(Math.floorDiv(start, DAY)).getYear()));
                p.addProperty("original_air_date", start);
                p.add("category", single(str(entry, "category")));
                p.add("genre_list", entry.getAsJsonArray("genres").deepCopy());
            }
            long end = start + minutes * 60;
            p.addProperty("id", "p-" + str(channel, "id") + "-" + start);
            p.addProperty("channel_id", str(channel, "id"));
            p.addProperty("linked_channel_number", channel.get("channel_number").getAsLong());
            p.addProperty("start_time", start);
            p.addProperty("end_time", end);
            p.addProperty("duration", end - start);
            p.addProperty("start_of_availability", start);
            p.add("sku_ids", channel.get("sku_ids").deepCopy());
            p.add("provider_networks", single(str(channel, "network")));
            p.add("extended_metadata_attribute", new JsonArray());
            p.addProperty("is_recording_enabled", channel.get("is_recording_enabled").getAsBoolean());
            p.addProperty("is_catchup_enabled", channel.get("is_catchup_enabled").getAsBoolean());
            p.addProperty("catchup_duration", channel.get("catchup_duration").getAsLong());
            p.addProperty("is_startover_enabled", channel.get("is_startover_enabled").getAsBoolean());
            p.addProperty("is_timeshift_enabled", channel.get("is_timeshift_enabled").getAsBoolean());
            p.addProperty("timeshift_duration", channel.get("timeshift_duration").getAsLong());
            // catch-up ends the channel's catch-up time after the program (0: the channel keeps none)
            long catchupEnd = channel.get("is_catchup_enabled").getAsBoolean() ? end + channel.get("catchup_duration").getAsLong() : 0L;
            p.addProperty("suspension_time", catchupEnd);
            list.add(p);
            start = end;
        }
        return list;
    }

    private JsonObject vod(String id, String name, String description, String type, String network,
                           JsonArray skus, JsonArray genres, long soa, long eoa) {
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("name", name);
        v.addProperty("description", description);
        v.addProperty("type", type);
        v.addProperty("media_id", "media-" + id);
        v.addProperty("network", network);
        v.addProperty("provider_id", network);
        for (String key : new String[]{"series_id", "series_name", "season_number", "episode_number"}) {
            v.add(key, JsonNull.INSTANCE);
        }
        v.addProperty("start_of_availability", soa);
        v.addProperty("end_of_availability", eoa);
        v.add("genre_list", genres.deepCopy());
        v.add("sku_ids", skus.deepCopy());
        v.add("offers", offerInfos(skus));
        v.add("images", images("img-" + id, "thumbnail"));
        v.add("extended_metadata_attribute", new JsonArray());
        return v;
    }

    private JsonArray offerInfos(JsonArray skus) {
        JsonArray list = new JsonArray();
        for (JsonObject offer : offers.values()) {
            JsonArray granted = new JsonArray();
            for (JsonElement sku : offer.getAsJsonArray("sku")) {
                if (skus.contains(sku)) {
                    granted.add(sku.getAsString());
                }
            }
            if (granted.size() > 0) {
                JsonObject info = new JsonObject();
                info.addProperty("offer_id", str(offer, "offer_id"));
                info.addProperty("offer_type", str(offer, "offer_type"));
                info.add("sku_ids", granted);
                list.add(info);
            }
        }
        return list;
    }

    private static JsonArray images(String id, String type) {
        JsonObject image = new JsonObject();
        image.addProperty("id", id);
        image.addProperty("version", "1");
        image.addProperty("type", type);
        JsonArray list = new JsonArray();
        list.add(image);
        return list;
    }

    private static int[] seasonEpisode(JsonObject s, int index) {
        int perSeason = s.get("episodes_per_season").getAsInt();
        return new int[]{index / perSeason + 1, index % perSeason + 1};
    }

    private static String episodeRef(JsonObject s, int index) {
        int[] se = seasonEpisode(s, index);
        return "sr-" + str(s, "id") + "-" + se[0] + "-" + se[1];
    }

    private static String episodeDescription(JsonObject s, int index) {
        JsonArray titles = s.getAsJsonArray("episode_titles");
        int[] se = seasonEpisode(s, index);
        return "S" + se[0] + " E" + se[1] + " \"" + titles.get(index % titles.size()).getAsString() + "\". "
                + str(s, "description");
    }

    /** First airing of the episode: one a week from the start of the series' first year. */
    private static long episodeAirDate(JsonObject s, int index) {
        return yearStart(Integer.toString(s.get("first_year").getAsInt())) + index * 7 * DAY;
    }

    private static long yearStart(String year) {
        return LocalDate.of(Integer.parseInt(year), 1, 1).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
    }

    // ---- lookups ----

    /** The program on the channel at the time, or null. */
    JsonObject programAt(String channelId, long time) {
        for (JsonObject p : programsByChannel.getOrDefault(channelId, List.of())) {
            if (p.get("start_time").getAsLong() <= time && time < p.get("end_time").getAsLong()) {
                return p;
            }
        }
        return null;
    }

    /** The channel's program after the given one, or null. */
    JsonObject programAfter(JsonObject program) {
        List<JsonObject> list = programsByChannel.get(str(program, "channel_id"));
        int i = list.indexOf(program);
        return i >= 0 && i + 1 < list.size() ? list.get(i + 1) : null;
    }

    /** The channel, its region set to the first of the regions it is in (all when null). */
    JsonObject channelIn(String id, Set<String> regions) {
        JsonObject c = channels.get(id).deepCopy();
        if (regions != null) {
            for (String region : channelRegions.get(id)) {
                if (regions.contains(region.toLowerCase(Locale.ROOT))) {
                    c.addProperty("region", region);
                    break;
                }
            }
        }
        return c;
    }

    boolean inRegions(String channelId, Set<String> regions) {
        if (regions == null) {
            return true;
        }
        for (String region : channelRegions.getOrDefault(channelId, List.of())) {
            if (regions.contains(region.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** A series as of now: its airings to come (live_children) and its latest aired episode. */
    JsonObject seriesData(String id, long now) {
        JsonObject s = series.get(id);
        if (s == null) {
            return null;
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("name", str(s, "name"));
        d.addProperty("description", str(s, "description"));
        d.addProperty("type", "series");
        d.addProperty("network", str(s, "network"));
        d.addProperty("provider_id", str(s, "network"));
        d.addProperty("shared_ref_id", "sr-" + id);
        d.addProperty("latest_duration", s.get("episode_minutes").getAsLong() * 60);
        long latest = 0;
        long first = Long.MAX_VALUE;
        JsonArray live = new JsonArray();
        for (JsonObject p : programs.values()) {
            if (id.equals(str(p, "series_id"))) {
                long start = p.get("start_time").getAsLong();
                first = Math.min(first, start);
                if (start <= now) {
                    latest = Math.max(latest, p.get("original_air_date").getAsLong());
                }
                if (p.get("end_time").getAsLong() > now) {
                    live.add(str(p, "id"));
                }
            }
        }
        for (JsonObject v : vods.values()) {
            if (id.equals(str(v, "series_id"))) {
                first = Math.min(first, v.get("start_of_availability").getAsLong());
                latest = Math.max(latest, v.get("original_air_date").getAsLong());
            }
        }
        d.addProperty("latest_original_air_date", latest);
        d.addProperty("start_of_availability", first == Long.MAX_VALUE ? 0 : first);
        d.add("genre_list", s.getAsJsonArray("genres").deepCopy());
        JsonObject liveChildren = new JsonObject();
        liveChildren.add("inventory_ids_list", live);
        d.add("live_children", liveChildren);
        return d;
    }

    // ---- search ----

    /**
     * One page of the guide search: the items of the asked ref types that match the text, the
     * regions, the time window and the field filters, sorted, grouped by shared reference when
     * asked, counted by the asked facets and cut to the page.
     */
    JsonObject search(Map<String, String> q, boolean sharedGrouping, long now) {
        Set<String> refTypes = lowerSet(q.get("ref_types"));
        if (refTypes == null) {
            refTypes = new LinkedHashSet<>(Arrays.asList("channel", "program", "vod", "series"));
        }
        Set<String> regions = lowerSet(q.containsKey("regions") ? q.get("regions") : q.get("region"));
        String text = q.get("q") == null ? null : q.get("q").trim().toLowerCase(Locale.ROOT);
        Long windowStart = longOrNull(q.get("start_time"));
        Long slice = longOrNull(q.get("timeslice"));
        boolean availableOnly = "true".equalsIgnoreCase(q.get("available_only"));
        Set<String> excluded = lowerSet(q.get("exclude_genre"));
        Map<String, Set<String>> filters = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (!SEARCH_KEYS.contains(e.getKey()) && e.getValue() != null) {
                filters.put(e.getKey(), lowerSet(e.getValue()));
            }
        }
        if (q.get("filters") != null) {
            for (String part : q.get("filters").split(";")) {
                int colon = part.indexOf(':');
                if (colon > 0) {
                    filters.put(part.substring(0, colon).trim(), lowerSet(part.substring(colon + 1)));
                }
            }
        }

        List<JsonObject[]> hits = new ArrayList<>(); // {hit, item}
        for (String refType : refTypes) {
            List<JsonObject> items = new ArrayList<>();
            switch (refType) {
                case "channel":
                    for (String id : channels.keySet()) {
                        if (inRegions(id, regions)) {
                            items.add(channelIn(id, regions));
                        }
                    }
                    break;
                case "program":
                    for (JsonObject p : programs.values()) {
                        long start = p.get("start_time").getAsLong();
                        long end = p.get("end_time").getAsLong();
                        if (windowStart != null && (end <= windowStart
                                || (slice != null && start >= windowStart + slice))) {
                            continue;
                        }
                        if (availableOnly && !(start <= now && (end > now || (p.get("is_catchup_enabled").getAsBoolean()
                                && end > now - p.get("catchup_duration").getAsLong())))) {
                            continue;
                        }
                        if (inRegions(str(p, "channel_id"), regions)) {
                            items.add(p);
                        }
                    }
                    break;
                case "vod":
                    for (JsonObject v : vods.values()) {
                        if (!availableOnly || (v.get("start_of_availability").getAsLong() <= now
                                && now < v.get("end_of_availability").getAsLong())) {
                            items.add(v);
                        }
                    }
                    break;
                case "series":
                    for (String id : series.keySet()) {
                        items.add(seriesData(id, now));
                    }
                    break;
                default:
                    break;
            }
            for (JsonObject item : items) {
                if (text != null && !text.isEmpty() && !nameMatches(item, text)) {
                    continue;
                }
                if (excluded != null && anyIn(item.get("genre_list"), excluded)) {
                    continue;
                }
                boolean pass = true;
                for (Map.Entry<String, Set<String>> f : filters.entrySet()) {
                    if (!fieldMatches(item, refType, f.getKey(), f.getValue())) {
                        pass = false;
                        break;
                    }
                }
                if (pass) {
                    hits.add(new JsonObject[]{hit(refType, item), item});
                }
            }
        }

        List<String> sortBy = list(q.get("sort_by"));
        List<String> directions = list(q.get("sort_direction"));
        if (!sortBy.isEmpty()) {
            Comparator<JsonObject[]> order = null;
            for (int i = 0; i < sortBy.size(); i++) {
                String field = sortBy.get(i);
                boolean desc = i < directions.size() && "desc".equalsIgnoreCase(directions.get(i));
                Comparator<JsonObject[]> c = (a, b) -> compareField(a[1], b[1], field, desc);
                order = order == null ? c : order.thenComparing(c);
            }
            hits.sort(order);
        }
        if (sharedGrouping) {
            Set<String> seen = new HashSet<>();
            hits.removeIf(h -> {
                String ref = str(h[1], "shared_ref_id");
                return ref != null && !seen.add(ref);
            });
        }

        JsonArray navigators = new JsonArray();
        for (String facet : list(q.get("facets"))) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            int count = 0;
            for (JsonObject[] h : hits) {
                JsonElement value = h[1].get(facet);
                if (value == null || value.isJsonNull()) {
                    continue;
                }
                count++;
                for (JsonElement v : value.isJsonArray() ? value.getAsJsonArray() : single(value)) {
                    counts.merge(v.getAsString(), 1, Integer::sum);
                }
            }
            JsonObject navigator = new JsonObject();
            navigator.addProperty("name", facet);
            navigator.addProperty("count", count);
            JsonArray entries = new JsonArray();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", e.getKey());
                entry.addProperty("count", e.getValue());
                entries.add(entry);
            }
            navigator.add("entries", entries);
            navigators.add(navigator);
        }

        int offset = (int) Math.max(0, orDefault(longOrNull(q.get("offset")), 0L));
        int length = (int) Math.max(0, orDefault(longOrNull(q.get("length")), 100L));
        JsonArray page = new JsonArray();
        for (int i = offset; i < hits.size() && i < offset + length; i++) {
            page.add(hits.get(i)[0]);
        }
        JsonObject response = new JsonObject();
        response.add("hits", page);
        response.addProperty("total", hits.size());
        response.add("navigators", navigators);
        return response;
    }

    static JsonObject hit(String refType, JsonObject item) {
        JsonObject hit = new JsonObject();
        hit.addProperty("ref_type", refType);
        hit.addProperty("ref_id", str(item, "id"));
        JsonObject result = new JsonObject();
        result.add(refType, item);
        hit.add("result", result);
        return hit;
    }

    private static boolean nameMatches(JsonObject item, String text) {
        for (String key : new String[]{"name", "series_name", "call_sign"}) {
            String value = str(item, key);
            if (value != null && value.toLowerCase(Locale.ROOT).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the item's field has one of the values (a list field: any of its elements). A key
     * that is no field of this kind of item does not filter it; a field the item lacks fails.
     */
    private static boolean fieldMatches(JsonObject item, String refType, String key, Set<String> values) {
        String field = key;
        if ("genre".equals(key)) {
            field = "genre_list";
        } else if ("channel_ids".equals(key) || "channel_id".equals(key)) {
            field = "channel".equals(refType) ? "id" : "channel_id";
        } else if ("series_ids".equals(key)) {
            field = "series_id";
        }
        if (values == null) {
            return true;
        }
        if (!item.has(field)) {
            // an item of no series (a channel, a movie) is left out by a series filter
            return !"series_id".equals(field);
        }
        return anyIn(item.get(field), values);
    }

    private static boolean anyIn(JsonElement value, Set<String> values) {
        if (value == null || value.isJsonNull()) {
            return false;
        }
        for (JsonElement v : value.isJsonArray() ? value.getAsJsonArray() : single(value)) {
            if (!v.isJsonNull() && values.contains(v.getAsString().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static int compareField(JsonObject a, JsonObject b, String field, boolean desc) {
        JsonElement x = sortValue(a, field);
        JsonElement y = sortValue(b, field);
        boolean xMissing = x == null || x.isJsonNull() || x.isJsonArray() || x.isJsonObject();
        boolean yMissing = y == null || y.isJsonNull() || y.isJsonArray() || y.isJsonObject();
        if (xMissing || yMissing) {
            return Boolean.compare(xMissing, yMissing); // missing values last either way
        }
        int c;
        Long lx = longOrNull(x.getAsString());
        Long ly = longOrNull(y.getAsString());
        if (lx != null && ly != null) {
            c = Long.compare(lx, ly);
        } else {
            c = x.getAsString().compareToIgnoreCase(y.getAsString());
        }
        return desc ? -c : c;
    }

    private static JsonElement sortValue(JsonObject item, String field) {
        if ("availability_time".equals(field)) {
            return item.get("start_of_availability");
        }
        return item.get(field);
    }

    // ---- tiles ----

    /**
     * A tile as the aggregator sends it: its items resolved against the catalogue at the time
     * (program items name a channel and "now" or "next"), less the items outside the regions and,
     * when networks are named (by id or name), the items of other networks.
     */
    JsonObject tile(JsonObject source, Set<String> regions, Set<String> networkFilter, long now) {
        Set<String> networkNames = null;
        if (networkFilter != null) {
            networkNames = new HashSet<>(networkFilter);
            for (String value : networkFilter) {
                for (JsonObject n : networks.values()) {
                    if (value.equalsIgnoreCase(str(n, "id"))) {
                        networkNames.add(str(n, "network").toLowerCase(Locale.ROOT));
                    }
                }
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", str(source, "id"));
        t.addProperty("tile_name", str(source, "tile_name"));
        JsonArray items = new JsonArray();
        JsonArray sourceItems = source.getAsJsonArray("tile_items");
        String query = source.has("tile_query") ? str(source, "tile_query") : "";
        // a tile without items that names a guide search goes out as an app tile: the app's own
        // sources fetch its items
        if (sourceItems.size() == 0 && !query.startsWith("app:") && query.matches(".*(search|shared|popular)\\.json\\?.*")) {
            query = "app:" + query;
        }
        t.addProperty("tile_query", query);
        for (JsonElement e : sourceItems) {
            JsonObject in = e.getAsJsonObject();
            String refType = str(in, "ref_type");
            JsonObject item = new JsonObject();
            item.addProperty("ref_type", refType);
            JsonObject content = null;
            switch (refType) {
                case "program":
                    if (!inRegions(str(in, "channel_id"), regions)) {
                        continue;
                    }
                    content = programAt(str(in, "channel_id"), now);
                    if (content != null && "next".equals(str(in, "at"))) {
                        content = programAfter(content);
                    }
                    if (content != null) {
                        item.addProperty("start_time", content.get("start_time").getAsLong());
                        item.addProperty("end_time", content.get("end_time").getAsLong());
                    }
                    break;
                case "channel":
                    content = inRegions(str(in, "ref_id"), regions) ? channels.get(str(in, "ref_id")) : null;
                    break;
                case "vod":
                    content = vods.get(str(in, "ref_id"));
                    break;
                case "series":
                    content = seriesData(str(in, "ref_id"), now);
                    break;
                case "network":
                    content = networks.get(str(in, "ref_id"));
                    break;
                case "offer":
                    content = offers.containsKey(str(in, "ref_id")) ? new JsonObject() : null;
                    if (content != null) {
                        content.addProperty("id", str(in, "ref_id"));
                        content.addProperty("name", str(offers.get(str(in, "ref_id")), "name"));
                    }
                    break;
                default:
                    break;
            }
            if (content == null || (networkNames != null
                    && !anyIn(content.has("provider_networks") ? content.get("provider_networks") : content.get("network"),
                    networkNames))) {
                continue;
            }
            // a network is referred to by its name, as the app looks networks up (network_names)
            item.addProperty("ref_id", str(content, "network".equals(refType) ? "network" : "id"));
            if (content.has("is_catchup_enabled")) {
                item.addProperty("is_catchup_enabled", content.get("is_catchup_enabled").getAsBoolean());
            }
            for (String key : new String[]{"year", "original_air_date", "start_of_availability"}) {
                if (content.has(key) && !content.get(key).isJsonNull()) {
                    item.addProperty(key, content.get(key).getAsString());
                }
            }
            JsonArray attributes = in.has("extended_metadata_attributes")
                    ? in.getAsJsonArray("extended_metadata_attributes").deepCopy() : new JsonArray();
            // the item's title, as the aggregator names it ("name", read by the app's TileInfo)
            String title = content.has("display_name") ? str(content, "display_name") : content.has("name") ? str(content, "name") : null;
            if (title != null) {
                JsonObject name = new JsonObject();
                name.addProperty("field_name", "name");
                name.addProperty("field_value", title);
                attributes.add(name);
            }
            item.add("extended_metadata_attributes", attributes);
            items.add(item);
        }
        t.add("tile_items", items);
        t.add("extended_metadata_attributes", source.has("extended_metadata_attributes")
                ? source.get("extended_metadata_attributes").deepCopy() : new JsonArray());
        return t;
    }

    // ---- small helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonArray single(String value) {
        JsonArray a = new JsonArray();
        a.add(value);
        return a;
    }

    private static JsonArray single(JsonElement value) {
        JsonArray a = new JsonArray();
        a.add(value);
        return a;
    }

    static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsString());
        }
        return list;
    }

    /** The comma-separated values, trimmed, without empty ones. */
    static List<String> list(String csv) {
        List<String> list = new ArrayList<>();
        if (csv != null) {
            for (String part : csv.split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    /** The comma-separated values in lower case; null when none is given. */
    static Set<String> lowerSet(String csv) {
        List<String> values = list(csv);
        if (values.isEmpty()) {
            return null;
        }
        Set<String> set = new LinkedHashSet<>();
        for (String v : values) {
            set.add(v.toLowerCase(Locale.ROOT));
        }
        return set;
    }

    static Long longOrNull(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long orDefault(Long value, long fallback) {
        return value == null ? fallback : value;
    }

}
