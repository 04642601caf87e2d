/*
 * Lists three recording quota levels as plain constants without fields.
 */
package com.symerex.client.connect.core.recording

/**
 * How much the account may record, from least to most: nothing, a fixed number of hours, or
 * without limit.
 */
enum class QuotaType {
    ZERO,
    FIXED,
    UNLIMITED
}
