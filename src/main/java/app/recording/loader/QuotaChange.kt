package app.recording.loader

import com.symerex.client.connect.core.recording.QuotaChangeType
import com.symerex.client.connect.core.recording.QuotaType

/**
 * A change of the account's recording quota: the new quota type, whether it went up or down, and
 * whether it changed at all.
 */
data class QuotaChange(@JvmField val quotaType: QuotaType,
                       @JvmField val changeType: QuotaChangeType,
                       @JvmField val changed: Boolean)
