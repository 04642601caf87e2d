package com.symerex.client.rest.data;

/**
 * One item of the user's watch history (recently watched), as the core API returns it. The wire
 * entity is the platform's recent-list item DTO; this type is the name the app's code uses for it.
 */
public class RecentsListItem extends com.symerex.platform.core.dto.RecentListItem {
}
