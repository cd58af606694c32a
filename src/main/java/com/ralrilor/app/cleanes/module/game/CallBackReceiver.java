/*
 * Turns every broadcast it receives into a NotificaionSuceess event on the default EventBus,
 * ignoring the intent's action and extras.
 */
package com.ralrilor.app.cleanes.module.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrilor.app.cleanes.model.eventbus.NotificaionSuceess;

import org.greenrobot.eventbus.EventBus;

public class CallBackReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    EventBus.getDefault().post(new NotificaionSuceess());
  }
}
