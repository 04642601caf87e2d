/*
 * Three directions a recording quota change can take, including none.
 */
package com.symerex.client.connect.core.recording

/**
 * The direction of a change of the recording quota.
 */
enum class QuotaChangeType {
    UPGRADE,
    DOWNGRADE,
    NONE
}
