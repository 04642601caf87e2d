package app.client.core.base.common.filters

/**
 * A filter the configuration offers (a genre or a rating): the same thing as the filter the
 * filter model activates.
 */
typealias FilterOption = app.filter.Filter
