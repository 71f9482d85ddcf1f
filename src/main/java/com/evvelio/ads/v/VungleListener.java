/*
 * Relays Vungle ad events to VideoAdController and to the reward listener held by VungleAdManager.
 */
package com.evvelio.ads.v;

import com.vungle.publisher.EventListener;

import app.dialog.ActivityHolder;
import app.dialog.DebugLog;
import app.dialog.VungleAdManager;
import app.dialog.VideoAdController;

public class VungleListener implements EventListener {

  @SuppressWarnings("unused")
  @Override
  public void onAdEnd(boolean wasCallToActionClicked) {
    // Pays the stored amount only when a listener exists and a reward is pending, then clears the
    // flag on every ad end.
    if (VungleAdManager.getInstance().rewardListener != null && ActivityHolder.rewardPending) {
      DebugLog.log("VG: Close:Reward", "VideoAD");
      VungleAdManager.getInstance().rewardListener.reward(VungleAdManager.getInstance().rewardAmount);
    }
    else {
      DebugLog.log("VG: Close", "VideoAD");
    }
    ActivityHolder.rewardPending = false;
    VideoAdController.onAdDismissed();
    // The video-finished notice is sent only when the call-to-action was clicked, after the
    // dismissal has been reported.
    if(wasCallToActionClicked) {
      VideoAdController.onVideoFinished();
    }
  }

  @SuppressWarnings("unused")
  @Override
  public void onAdPlayableChanged(boolean isAdPlayable) {
    if (isAdPlayable) {
      DebugLog.log("VG: Load Success!", "VideoAD");
    }
  }

  @Override
  public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {

  }

  @Override
  public void onAdStart() {

  }

  @SuppressWarnings("unused")
  @Override
  public void onAdUnavailable(String reason) {
    DebugLog.log("AL: Load Error Code=" + reason, "VideoAD");
  }

}
