/*
 * Keeps the last selected tile's details for events. Every field starts at "NA" and is reset to
 * "NA" rather than null, so all four keys are always serialized. getTileType turns content data
 * into the tile type string that callers store here.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.datasources.ContentData;

import app.remotelog.CachedJsonObject;

import java.util.Objects;

/**
 * The tile the user selected last: its position, type and name, and the section it was in. Fields
 * are "NA" until set.
 */
public class NavigationInfo extends CachedJsonObject {

    @SerializedName("selected_index")
    public String SelectedIndex;

    @SerializedName("tile_type")
    public String TileType;

    @SerializedName("tile_name")
    public String TileName;

    @SerializedName("catalog_section")
    public String CatalogSection;

    public NavigationInfo() {
        // Without this call the fields would start null and be left out of payloads.
        resetNavigationInfo();
    }

    /**
     * The server's kind of the tile's content ("program", "vod", "channel", ...), else the
     * content's type; "NA" when neither is known.
     */
    public static String getTileType(ContentData content) {
        if (content == null) {
            return "NA";
        }
        // An empty refType is treated as missing and falls through to the type.
        if (content.refType != null && !content.refType.isEmpty()) {
            return content.refType;
        }
        // The enum constant's name in lower case, e.g. a constant named LIVE gives "live".
        return content.type != null ? content.type.name().toLowerCase() : "NA";
    }

    public void resetNavigationInfo() {
        // All four go back to "NA" together, so a partly filled selection never survives a reset.
        SelectedIndex = "NA";
        TileType = "NA";
        TileName = "NA";
        CatalogSection = "NA";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NavigationInfo that = (NavigationInfo) o;
        return Objects.equals(SelectedIndex, that.SelectedIndex) &&
                Objects.equals(TileType, that.TileType) &&
                Objects.equals(TileName, that.TileName) &&
                Objects.equals(CatalogSection, that.CatalogSection);
    }

    @Override
    public int hashCode() {
        return Objects.hash(SelectedIndex, TileType, TileName, CatalogSection);
    }
}
