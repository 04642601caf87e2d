/*
 * Records whether viewership data sharing was accepted, together with the agreement.
 */
package com.symerex.client.connect.core.legal

data class ViewershipDataUserSetting(
    val accepted: Boolean = false,
    val agreement: String = ""
)
