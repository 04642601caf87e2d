package com.symerex.client.connect.core.filters

import app.client.core.base.common.filters.FilterOption

/**
 * Class for wrapping complete set of filters configuration
 */
data class FilterConfig(
    val ratings: List<FilterOption>,
    val genres: List<FilterOption>
)
