/*
 * Holder that carries one GuideAPI instance as a read-only property.
 */
package app.recording.loader

import com.symerex.client.rest.GuideAPI

class GuideApiHolder(
        val guideApi: GuideAPI
)
