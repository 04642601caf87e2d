/*
 * Maps an aggregator tile header and its content data into a ContentModule, reading optional
 * settings from the tile's extended metadata attributes by case-insensitive field name.
 * buildModule uses findMetadata and resolveTemplate to choose the tile id, template, title and
 * call-to-action flags, auto-rotation and query. isAppTile is a separate check for app-query tiles
 * without items.
 */
package app.aggregator.sections;

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse.Tiles;
import com.symerex.client.connect.core.aggregator.rest.ExtendedMetadata;
import com.symerex.client.connect.core.datasources.ContentData;

import app.content.KnownTemplates;
import app.content.model.ContentModule;
import app.playback.resume.CollectionUtils;

import java.util.Collections;
import java.util.List;

public class ModuleMapper {

    /**
     * Returns the first attribute whose name matches ignoring case, or null when none does; it
     * iterates extended_metadata_attributes directly, so that list must not be null.
     */
    public final ExtendedMetadata findMetadata(String field, Tiles tile) {
        for(ExtendedMetadata data: tile.extended_metadata_attributes) {
            if (field.equalsIgnoreCase(data.field_name)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Keeps the first split entry of the template attribute found in KnownTemplates.templates;
     * with no attribute, no entries or no known entry it falls back to landscape_brief.
     */
    public String resolveTemplate(Tiles header) {
        String resolved = "landscape_brief";
        List<String> fields = Collections.emptyList();
        ExtendedMetadata metadata = findMetadata("template", header);

        if(metadata != null) {
            fields = CollectionUtils.split(metadata.field_value);
        }

        if(!CollectionUtils.isEmpty(fields)) {
            for (String field : fields) {
                if(KnownTemplates.templates.contains(field)) {
                    resolved = field;
                    break;
                }
            }
        }

        return resolved;
    }

    public boolean isAppTile(Tiles tile) {
        String query = tile.tile_query;
        // True only for a non-null query starting with app: and no tile items, e.g. app:networks
        // with an empty tile_items list.
        return query != null && query.startsWith("app:") && CollectionUtils.isEmpty(tile.tile_items);
    }

    public ContentModule buildModule(List<ContentData> data, Tiles header) {
        if (header == null) {
            return null;
        }

        String	tileId;
        ExtendedMetadata metadata = findMetadata("tile_id", header);
        // A tile_id attribute overrides header.id as the tile id, while header.id is still set as
        // the module id below.
        tileId = metadata != null ? metadata.field_value : header.id;

        String template = resolveTemplate(header);

        boolean hasTitle = false;
        boolean hasCallToAction = false;
        metadata = findMetadata("template_elements", header);
        if (metadata != null)
        {
            hasTitle = false;
            hasCallToAction = false;
            List<String> templateElements = CollectionUtils.split(metadata.field_value);
            for (String element : templateElements)
            {
                if (element.equals("title"))
                {
                    hasTitle = true;
                }
                if (element.equals("call_to_action"))
                {
                    hasCallToAction = true;
                }
            }
        }

        // A full_bleed template turns off title and call to action regardless of what
        // template_elements listed.
        if ("full_bleed".equals(resolveTemplate(header)))
        {
            hasTitle = false;
            hasCallToAction = false;
        }

        boolean autoRotate = false;
        metadata = findMetadata("auto_rotate", header);
        if (metadata != null) {
            // Boolean.valueOf gives true only for the text true in any letter case; any other
            // value gives false.
            autoRotate = Boolean.valueOf(metadata.field_value);
        }

        String query = header.tile_query;
        // A blank query becomes app:networks only for the curated network list tile id, otherwise
        // an empty string, so the module never receives a null query.
        if (CollectionUtils.isBlank(query))
        {
            if ("feature-network-curated-list".equalsIgnoreCase(tileId))
            {
                query = "app:networks";
            } else {
                query = "";
            }
        }

        ContentModule module = new ContentModule(header.tile_name, tileId, query, data, template);
        module.setId(header.id);

        module.hasTitle        = hasTitle;
        module.hasCallToAction = hasCallToAction;
        module.autoRotate      = autoRotate;
        return module;
    }
}
