/*
 * Builds a fresh TLockerView on each showLockView call and hands it to a TShowInterface for
 * display. It tears the view down when the view reports a successful unlock. On success it
 * broadcasts a close action, logs an analytics event, optionally plays an unlock sound, stops and
 * removes the view, and sets the static isOpenScreen. reshowLockerView and pauseLockerView forward
 * onStart and onStop to the current view, if there is one.
 */
package com.brinedor.locker.manager;

import android.content.Context;
import android.content.Intent;

import com.brinedor.locker.Util.LogUtils;
import com.brinedor.locker.service.NitificationAccessibilityService;
import com.brinedor.wifi.util.AnalysisUtils;
import com.brinedor.locker.utils.FileUtils;
import com.brinedor.locker.view.TLockerView;
import com.brinedor.settings.AppSettings;

/**
 * 锁屏界面对象生成类，用于生成一个新的锁屏界面
 */
public class TLockManager {

    TShowInterface showManager;
    Context context;
    /**
     * Because this is static, LockerShowManager.addLockView sets it to true before showLockView
     * resets it to false.
     */
    public static boolean isOpenScreen = false;//滑动解锁后是否要打开屏幕
    TLockerView locShowView;

    public TLockManager(Context mContext, TShowInterface mshowManager) {
        showManager = mshowManager;
        context=mContext;
    }


    public void showLockView(){
        // The voice setting is read once when the view is shown. Changing it while the screen is
        // locked does not change whether the unlock sound plays.
        final boolean flag = AppSettings.LockScreenSettings.canLockScreenVoice();
        // The static notification list is emptied each time a new lock view is built.
        if(NitificationAccessibilityService.listCurrentNotifications!=null){
            NitificationAccessibilityService.listCurrentNotifications.clear();
        }
        try {
            locShowView = new TLockerView(context.getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        if(locShowView!=null){
            showManager.addLockView(locShowView);
            isOpenScreen=false;
        }
        // onStart runs after the view has been handed to showManager. It runs even if the window
        // could not be added.
        locShowView.onStart();
        locShowView.setLisener(new TLockerView.OnLockerShowViewListener() {
            @Override
            public void isValidateSuccess(boolean isSuccess) {
               // Only a successful validation triggers teardown. A failed one leaves the view in
               // place.
               if(isSuccess){
                   Intent intent = new Intent();
                    intent.setAction("com.brinedor.closeactivity");
                    intent.putExtra("name", "close");
                    context.sendBroadcast(intent);
                   LogUtils.e("TransParentActivity","锁屏解锁次数TransparentActivity CLose");
                   AnalysisUtils.logEvent("锁屏解锁次数");
                   if(flag){
                       FileUtils.startMediaplayerFromAssets(context,"voice/unlock.ogg");
                   }
                   if(locShowView!=null) {
                       // The view is stopped before it is removed from the window, and then the
                       // reference is cleared. After an unlock, isOpenScreen ends up true.
                       locShowView.onStop();
                       showManager.removeView(locShowView, 0);
                       locShowView = null;
                       isOpenScreen = true;
                   }
                }
            }
        });
        // The lock sound plays only after the view has been created and added.
        if(flag) {
            FileUtils.startMediaplayerFromAssets(context, "voice/lock.ogg");
        }
    }

    public void reshowLockerView() {
        // Exceptions from onStart are swallowed, so calling this with no view or a broken view has
        // no effect.
        try {
            if(locShowView!=null) {
                locShowView.onStart();
            }
        }catch (Exception e){

        }
    }

    public void pauseLockerView() {
        // Exceptions from onStop are swallowed. The view stays referenced, so reshowLockerView can
        // start it again.
        try {
            if(locShowView!=null) {
                locShowView.onStop();
            }
        }catch (Exception e){

        }
    }

}
