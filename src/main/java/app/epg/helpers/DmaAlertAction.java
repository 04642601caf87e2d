/*
 * Runs when the user acts on the DMA change dialog, recording in PreferenceStore the alert and
 * toast state that follows the switch direction.
 */
package app.epg.helpers;

import android.app.Dialog;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgDmaManager;

import app.client.connect.main.core.ui.alert.AlertBase;
import app.di.providers.AppComponentImpl;
import app.playback.resume.CollectionUtils;

public final class DmaAlertAction implements AlertBase.DmaAlertCallback {
  public final EpgDmaManager.EpgDmaSwitch dmaSwitch;

  public DmaAlertAction(EpgDmaManager.EpgDmaSwitch dmaSwitch) {
    this.dmaSwitch = dmaSwitch;
  }

  @Override
  public final void onDialogAction(Dialog dialog) {
    EpgDmaManager.EpgDmaSwitch dmaSwitchType = this.dmaSwitch;
    PreferenceStore preferenceStore = PreferenceStore.getInstance();
    // IM_TO_OOM only resets the toast flag. Any switch value other than the two checked writes
    // nothing.
    if (EpgDmaManager.EpgDmaSwitch.IM_TO_OOM.equals(dmaSwitchType)) {
      preferenceStore.setDmaToastShown(false);
    } else if (EpgDmaManager.EpgDmaSwitch.OOM_TO_IM.equals(dmaSwitchType)) {
      // Writes the alert flag through the shared editor directly. It then stores the region id
      // from the IP location lookup as the last alerted DMA, skipping it when it has no text.
      preferenceStore.editor.putBoolean("IS_IN_HOME_DMA_ALERT_SHOWN", true);
      preferenceStore.editor.apply();
      preferenceStore.setDmaToastShown(true);
      String contentId = ((AppComponentImpl.ServiceComponentImpl) AppManager.appComponent).getIpLocationManager().location.regionId;
      if (CollectionUtils.hasText(contentId)) {
        preferenceStore.setLastAlertShownDma(contentId);
      }
    }
  }
}
