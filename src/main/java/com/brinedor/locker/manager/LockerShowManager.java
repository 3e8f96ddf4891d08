/*
 * Shows and hides a lock screen view as a full-screen system alert window, using the WindowManager
 * of the owning LockerService. addLockView first removes any view already shown, then adds the new
 * one and records it in lockView and isAdd. removeView takes the window down, stops
 * LocationUpdateService and recycles a TLockerView. isLockViewShowing and the getters report the
 * state that lockView and isAdd hold together.
 */
package com.brinedor.locker.manager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.locker.service.LocationUpdateService;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.view.TLockerView;
import com.brinedor.settings.AppSettings;

/**
 * 解锁界面的管理层，负责加载和删除解锁界面
 */
public class LockerShowManager implements TShowInterface {
    private View lockView=null;
    /**
     * True only between a successful WindowManager.addView and the next removeView.
     */
    private boolean isAdd;
    private LockerService service=null;
    public LockerShowManager(LockerService mService) {
        service=mService;
    }

    @Override
    public void addLockView(View lockview) {
        // removeView ignores its argument and removes the stored lockView. A second add therefore
        // replaces the old window instead of stacking a new one on top.
        removeView(lockview,0);
        // TLockManager.showLockView sets this back to false right after this method returns.
        TLockManager.isOpenScreen = true;
        if (!isAdd) {
            // A null view returns after the earlier removal, so afterwards nothing is shown.
            if (lockview == null)return;
            WindowManager.LayoutParams params = getLockViewLayoutParams();
            // The flag is ORed in here, after getLockViewLayoutParams has assigned its flags, so
            // that assignment cannot overwrite it. It applies only on API 19 (KITKAT) and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            }
            WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            // If the window cannot be added, the view is not kept. The service is restarted only
            // while the lock-screen feature is on.
            try {
                windowManager.addView(lockview, params);
                lockView = lockview;
                isAdd = true;
            }catch (Exception e){
                if (AppSettings.canLockScreenFeature()) {
                    LockerService.startService(lockview.getContext().getApplicationContext());
                }
                isAdd = false;
            }

        }
    }

    public View getLockView(){
        return lockView;
    }
    public boolean getIsAdd(){
        return isAdd;
    }

    @Override
    public void setBrightness(float brignthness) {

    }

    @Override
    public void removeView(View view, int delaytime) {
        // This does nothing unless an add succeeded. A failed add leaves isAdd false.
        if (isAdd&&lockView!=null) {
            WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(lockView);
            LocationUpdateService.stopService(service.getApplicationContext());
            isAdd = false;
            // lockView is cleared only for a TLockerView. Any other view stays referenced, so
            // getLockView still returns it while isLockViewShowing reports false.
            if(lockView instanceof TLockerView){
                ((TLockerView) lockView).recycler();
                lockView=null;
            }
        }
    }

    @Override
    public boolean isLockViewShowing() {
        return (lockView!=null)&&isAdd;
    }

    /**
     * TYPE_SYSTEM_ALERT windows require the app to hold the system alert window permission. The
     * window fills the screen in portrait, and assigning flags here replaces the defaults.
     */
    private WindowManager.LayoutParams getLockViewLayoutParams() {
        WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
        winParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        winParams.screenOrientation= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        winParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
        winParams.height=ViewGroup.LayoutParams.MATCH_PARENT;
        winParams.flags=WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS| WindowManager.LayoutParams.FLAG_FULLSCREEN;
        winParams.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        return winParams;
    }

}
