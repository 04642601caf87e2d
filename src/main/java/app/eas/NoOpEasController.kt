/*
 * An EasController whose alert handling does nothing. Clearing alerts and handling an alert both
 * return an already completed Completable, so subscribers finish at once without side effects.
 */
package app.eas

import app.client.lib.feature.core.eas.EasController
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import rx.Completable

class NoOpEasController(easAPI: EAS, ccm: ClientConfig, profileManager: ProfileManager)
  : EasController(easAPI, ccm, profileManager) {

  override fun clearAlerts(): Completable {
    return Completable.complete()
  }

  /**
   * The alert and fipsCode are ignored.
   */
  override fun handleAlert(alert: Alert, fipsCode: String): Completable {
    return Completable.complete()
  }
}
