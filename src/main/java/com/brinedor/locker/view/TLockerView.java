package com.brinedor.locker.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinedor.base.event.ResultEvent;
import com.brinedor.base.event.RxBus;
import com.brinedor.locker.Util.TCommUtil;
import com.brinedor.locker.activity.LockerSettingActivity;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.settings.AppSettings;
import com.brinedor.wifi.R;
import com.brinedor.wifi.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * The lock screen: the lock-screen image behind a pager of pages. The first page is blank, so
 * sliding the main page away to the right uncovers it and unlocks; the main page comes next and is
 * where the lock screen opens; the wallpaper page follows it.
 */
public class TLockerView extends FrameLayout {

    private static final int PAGE_BLANK = 0;
    private static final int PAGE_MAIN = 1;
    private static final int PAGE_WALLPAPER = 2;

    public interface OnLockerShowViewListener {
        void isValidateSuccess(boolean isSuccess);
    }

    /**
     * Page order matters: the blank page unlocks and must stay first, the main page second.
     */
    private final List<LockScreenBaseView> pages = new ArrayList<>();
    private final View wallpaperLayer;
    private final ImageView backgroundView;
    private final View blurView;
    private final ViewPager viewPager;
    private OnLockerShowViewListener listener;
    private LockPatternTotalView patternView;
    private Subscription subscription;
    /**
     * What to open once unlocked (a button on a page asked for it), or null.
     */
    private Intent afterUnlock;

    public TLockerView(Context context) {
        super(context);
        FrameLayout layer = new FrameLayout(context);
        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layer.addView(backgroundView);
        blurView = new View(context);
        blurView.setBackgroundResource(R.color.locker_blur);
        blurView.setAlpha(0f);
        layer.addView(blurView);
        addView(layer);
        wallpaperLayer = layer;
        registerEvent();

        pages.add(new LockScreenBlankView(context));
        pages.add(new LockerMainView(context));
        pages.add(new WallpaperLockerView(context));

        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setCurrentItem(PAGE_MAIN);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The lock-screen image fades out as the main page slides off towards the blank one.
                wallpaperLayer.setAlpha(position == PAGE_BLANK ? positionOffset : 1f);
            }

            @Override
            public void onPageSelected(int position) {
                // 69 starts and 70 stops what runs only while the main page is in view.
                RxBus.getDefault().post(new ResultEvent(position == PAGE_MAIN
                        ? ResultEvent.EVENT_CODE_BATTERYVIEW_START_TIME : ResultEvent.EVENT_CODE_BATTERYVIEW_STOP_TIME));
                if (position == PAGE_BLANK) {
                    unlock(null);
                } else if (position == PAGE_WALLPAPER) {
                    ((WallpaperLockerView) pages.get(PAGE_WALLPAPER)).requestWallpaperCates();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    SharedPreferencesUitl.setUserDefaultBool(getContext(), "viewpager_slide_once", true);
                }
            }
        });
        addView(viewPager);

        showLockScreenImage();
        // The main page shows its tip for the first few lock screens; this counts them.
        int showed = SharedPreferencesUitl.getUserDefaultInteger("locker_have_showed_news", 0);
        SharedPreferencesUitl.setUserDefaultInteger("locker_have_showed_news", showed + 1);
    }

    public void setLisener(OnLockerShowViewListener listener) {
        this.listener = listener;
    }

    /**
     * The screen came on: the pages start their clocks and animations.
     */
    public void onStart() {
        for (LockScreenBaseView page : pages) {
            page.onStart();
        }
    }

    /**
     * The screen went off, or the view is leaving.
     */
    public void onStop() {
        for (LockScreenBaseView page : pages) {
            page.onStop();
        }
    }

    /**
     * Called once the view is off the window: lets go of the bus and the image.
     */
    public void recycler() {
        unregisterEvent();
        listener = null;
        afterUnlock = null;
        backgroundView.setImageDrawable(null);
    }

    public static void adUnlock() {
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_AD_TO_UNLOCK));
    }

    public static void showToast(int stringId) {
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_SHOW_TOAST, stringId));
    }

    /**
     * 0 shows the lock-screen image clear, 1 fully dimmed behind the message panel.
     */
    public static void locker_message_view_blur(float blur) {
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_LOCKER_MESSAGE_VIEW_BLUR, blur));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEvent();
    }

    /**
     * Also called before the pages are built, so what they post while being built (the message
     * panel dimming the image) is not lost.
     */
    private void registerEvent() {
        unregisterEvent();
        subscription = RxBus.getDefault().toObserverable(ResultEvent.class).subscribe(event -> {
            switch (event.event) {
                case ResultEvent.EVENT_CODE_CHANGED_WALLPAPER:
                    showLockScreenImage();
                    break;
                case ResultEvent.EVENT_CODE_GO_TO_LOCKER_SETTING:
                    unlock(new Intent(getContext(), LockerSettingActivity.class));
                    break;
                case ResultEvent.EVENT_CODE_GO_TO_WEATHER_MAIN_APP:
                    unlock(new Intent(getContext(), MainActivity.class));
                    break;
                case ResultEvent.EVENT_CODE_GO_TO_WEATHER_MAIN_CHECK_APP:
                    unlock(new Intent(getContext(), MainActivity.class).putExtra("check", 1));
                    break;
                case ResultEvent.EVENT_CODE_GO_TO_SELELCT_WALLPAPER:
                    if (pages.size() > PAGE_WALLPAPER) {
                        viewPager.setCurrentItem(PAGE_WALLPAPER);
                    }
                    break;
                case ResultEvent.EVENT_CODE_CLOSE_WALLPAPER:
                    viewPager.setCurrentItem(PAGE_MAIN);
                    break;
                case ResultEvent.EVENT_CODE_AD_TO_UNLOCK:
                    unlock(null);
                    break;
                case ResultEvent.EVENT_CODE_SHOW_TOAST:
                    Toast.makeText(getContext(), (Integer) event.obj, Toast.LENGTH_SHORT).show();
                    break;
                case ResultEvent.EVENT_CODE_LOCKER_MESSAGE_VIEW_BLUR:
                    blurView.setAlpha((Float) event.obj);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEvent();
    }

    private void unregisterEvent() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Unlocks, through the pattern view when gesture unlock is on, then opens {@code then} if given.
     */
    private void unlock(Intent then) {
        afterUnlock = then;
        if (AppSettings.LockScreenSettings.canGestureUnlockFeature() && showPatternView()) {
            return;
        }
        onUnlocked();
    }

    /**
     * Puts the pattern view over the pages, set to verify the stored pattern, calling onUnlocked()
     * when it matches and going back to the main page when cancelled. Returns whether it is shown;
     * with no stored pattern there is nothing to verify and unlocking goes straight on.
     */
    private boolean showPatternView() {
        String password = AppSettings.LockScreenSettings.getLockScreenPossword();
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        if (patternView == null) {
            patternView = new LockPatternTotalView(getContext());
            patternView.setValidatePassWord(password);
            patternView.setTips(R.string.present_password);
            patternView.getBgImageView().setImageDrawable(backgroundView.getDrawable());
            patternView.setListener(new LockPatternTotalView.LockPatternViewListener() {
                @Override
                public void isSetPassWordFinished(String md5PassWord) {
                }

                @Override
                public void isValidateSuccess(boolean validateSucces) {
                    if (validateSucces) {
                        hidePatternView();
                        onUnlocked();
                    }
                }

                @Override
                public void isCancelInput() {
                    hidePatternView();
                    afterUnlock = null;
                    viewPager.setCurrentItem(PAGE_MAIN);
                }
            });
            addView(patternView);
        }
        return true;
    }

    private void hidePatternView() {
        removeView(patternView);
        patternView = null;
    }

    private void onUnlocked() {
        Intent then = afterUnlock;
        afterUnlock = null;
        Context context = getContext();
        if (listener != null) {
            listener.isValidateSuccess(true);
        }
        if (then != null) {
            try {
                context.startActivity(then.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the chosen lock-screen image, scaled down near the screen's height, or the plain
     * lock-screen colour when none is chosen or it cannot be read.
     */
    private void showLockScreenImage() {
        String path = AppSettings.LockScreenSettings.getLockScreenImage();
        Bitmap bitmap = null;
        if (path != null) {
            // The wallpaper page stores the picture's file URI; a plain path reads the same.
            path = Uri.parse(path).getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int screenHeight = Math.max(1, TCommUtil.screenHeight(getContext()));
            options.inSampleSize = Math.max(1, options.outHeight / screenHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (bitmap != null) {
            backgroundView.setImageBitmap(bitmap);
        } else {
            backgroundView.setImageResource(R.color.locker_background);
        }
    }
}
