/*
 * Receives AdColony SDK callbacks and mirrors them into AdColonyManager's shared state. The
 * availability flag is set from the SDK's availability reports and cleared whenever an ad starts
 * or finishes. Rewards are passed to the manager's listener only when ActivityHolder.rewardPending
 * is set, and that flag is cleared afterwards.
 */
package com.evvelio.ads.v;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import app.dialog.ActivityHolder;
import app.dialog.AdColonyManager;
import app.dialog.DebugLog;
import app.dialog.VideoAdController;

public class AdColonyListener implements AdColonyAdAvailabilityListener, AdColonyAdListener, AdColonyV4VCListener {

  @Override
  public void onAdColonyAdAvailabilityChange(boolean available, String reason) {
    if (available) {
      DebugLog.log("AC: Load Success!", "VideoAD");
      AdColonyManager.getInstance().available = true;
    }
    else {
      AdColonyManager.getInstance().available = false;
    }
  }

  @Override
  public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
    if (reward != null) {
      // Pays out only if the reward succeeded, a listener is registered and a reward is still
      // pending, using the amount stored in the manager.
      if (reward.success()) {
        if (AdColonyManager.getInstance().rewardListener != null) {
          if (ActivityHolder.rewardPending) {
            AdColonyManager.getInstance().rewardListener.reward(AdColonyManager.getInstance().rewardAmount);
          }
        }
      }
    }
    // Runs for every reward callback, including failed or null ones, so the pending flag cannot
    // outlive this ad.
    ActivityHolder.rewardPending = false;
    VideoAdController.onAdDismissed();
  }

  @Override
  public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
    if (ad != null) {
      if (ad.noFill()) {
        DebugLog.log("AC: Load Error = noFill", "VideoAD");
      }
      if (ad.shown()) {
        DebugLog.log("AC: Close:Play Finished", "VideoAD");
      }
      if (ad.skipped()) {
        DebugLog.log("AC: Close:Play Skipped", "VideoAD");
      }
      if (ad.canceled()) {
        DebugLog.log("AC: Close:Play Canceled", "VideoAD");
      }
    }
    // After any attempt the ad is consumed, so the manager must wait for a new availability report
    // before it shows again.
    AdColonyManager.getInstance().available = false;
  }

  @Override
  public void onAdColonyAdStarted(AdColonyAd ad) {
    AdColonyManager.getInstance().available = false;
  }

}
