/*
 * Relays Unity Ads callbacks to logging, dismissal handling and the reward handler. It keeps the
 * Activity given at construction, because the reward handler takes an Activity rather than an
 * amount.
 */
package com.evvelio.ads.v;

import android.app.Activity;

import com.unity3d.ads.android.IUnityAdsListener;

import app.dialog.ActivityHolder;
import app.dialog.DebugLog;
import app.dialog.UnityAdsManager;
import app.dialog.VideoAdController;

public class UnityListener implements IUnityAdsListener {

  private Activity mActivity = null;

  public UnityListener(Activity activity) {
    mActivity = activity;
  }

  @SuppressWarnings("unused")
  @Override
  public void onFetchCompleted() {
    DebugLog.log("U3: Load Success!", "VideoAD");
  }

  @SuppressWarnings("unused")
  @Override
  public void onFetchFailed() {
    DebugLog.log("U3: Load Error!", "VideoAD");
  }

  @SuppressWarnings("unused")
  @Override
  public void onShow() {
  }

  @SuppressWarnings("unused")
  @Override
  public void onHide() {
    DebugLog.log("U3: Close", "VideoAD");
    // Dismissal is reported on hide, separately from the reward, which comes from
    // onVideoCompleted.
    VideoAdController.onAdDismissed();
  }

  @SuppressWarnings("unused")
  @Override
  public void onVideoStarted() {
  }

  @SuppressWarnings("unused")
  @Override
  public void onVideoCompleted(String id, boolean didSkip) {
    // Rewards only while a reward is pending. The pending flag is then cleared on every
    // completion, so one video yields at most one reward.
    if (UnityAdsManager.rewardHandler != null) {
      if (ActivityHolder.rewardPending) {
        UnityAdsManager.rewardHandler.reward(mActivity);
      }
    }
    ActivityHolder.rewardPending = false;
  }

}
