/*
 * Runs three animated check pages chosen by the "fragid" extra: two four-item checklist animations
 * (page 0, titled wifi_safe, and page 1, titled signal_test) and a download speed test (page 2).
 * On pages 0 and 1 the four item spins are chained, each started from the previous spin's
 * onAnimationEnd; the last one either moves to the next page (one-key mode, "Onekey" extra equal
 * to 1) or opens that page's result activity. Page 2 starts two threads: one downloads a file and
 * posts measured speeds to the main-thread handler, the other eases the gauge needle toward the
 * target angle the download sets. isCurrentPage and isNeedleRunning are the stop flags shared
 * across these threads, cleared by finish() and onDestroy(). The speed test ends by passing a
 * DBSpeedHistory holding the peak speed to a result activity.
 */
package com.brinedor.wifi.activity;

import com.brinedor.locker.activity.FullscreenActivity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinedor.wifi.R;
import com.brinedor.wifi.SpeedApplication;
import com.brinedor.wifi.db.DBSpeedHistory;
import com.brinedor.wifi.util.FLog;
import com.brinedor.wifi.util.NetworkUtils;
import com.brinedor.wifi.view.SpeedTestViewProgress;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class DelectActivity extends FullscreenActivity {
    private static final String TAG = "DelectActivity";
    /**
     * These views are filled by ButterKnife.bind in onCreate, so they are null until that call and
     * must not be touched earlier.
     */
    @BindView(R.id.rl_title_back)
    RelativeLayout rl_title_back;
    @BindView(R.id.back_left_title)
    TextView back_left_title;
    @BindView(R.id.item1_value)
    TextView item1_value;
    @BindView(R.id.item2_value)
    TextView item2_value;
    @BindView(R.id.item3_value)
    TextView item3_value;
    @BindView(R.id.item4_icon)
    ImageView item4_icon;
    @BindView(R.id.item4_value)
    TextView item4_value;
    @BindView(R.id.delect_state_container)
    LinearLayout delect_state_container;
    @BindView(R.id.iv_scan_light)
    ImageView iv_scan_light;
    @BindView(R.id.wifi_safe_icon)
    ImageView wifi_safe_icon;
    @BindView(R.id.wifi_safe_rotate)
    ImageView wifi_safe_rotate;
    @BindView(R.id.wifi_safe_container)
    RelativeLayout wifi_safe_container;
    @BindView(R.id.signal_boost_icon)
    ImageView signal_boost_icon;
    @BindView(R.id.signal_boost_rotate)
    ImageView signal_boost_rotate;
    @BindView(R.id.signal_boost_container)
    RelativeLayout signal_boost_container;
    @BindView(R.id.speed_test_container)
    RelativeLayout speed_test_container;
    @BindView(R.id.spped_test_rotate)
    ImageView spped_test_rotate;
    @BindView(R.id.spped_test_icon)
    ImageView spped_test_icon;
    @BindView(R.id.item1_icon)
    ImageView item1_icon;
    @BindView(R.id.item2_icon)
    ImageView item2_icon;
    @BindView(R.id.item3_icon)
    ImageView item3_icon;
    @BindView(R.id.download_speed_panel)
    RelativeLayout download_speed_panel;
    @BindView(R.id.needle1)
    ImageView needle1;
    @BindView(R.id.wifi_safe_items)
    RelativeLayout wifi_safe_items;
    @BindView(R.id.speedTestViewProgress)
    SpeedTestViewProgress speedTestViewProgress;
    @BindView(R.id.download_speed_value)
    TextView download_speed_value;
    @BindView(R.id.download_speed_label)
    TextView download_speed_label;
    @BindView(R.id.wifi_safe_scan_rotate)
    ImageView wifi_safe_scan_rotate;
    private WifiManager mWifiManager;
    /**
     * Equal to 1 means one-key mode: page 0 leads into page 1 and page 1 into page 2, with the
     * header rings spinning. Any other value runs the single requested page and then opens its
     * result screen.
     */
    private int mOneKey;//是否为一键模式
    /**
     * Page index from the "fragid" extra: 0 and 1 are the checklist pages, 2 is the speed test,
     * and -1 (used internally) only hides the header rings.
     */
    private int mSelectPage;//选中
    /**
     * Created anew each time page 2 starts. The handler writes each displayed speed into it, and
     * it is then sent on to the result activity.
     */
    private DBSpeedHistory dbSpeedHistory;
    /**
     * Highest windowed download speed in MB/s. It is written by the download thread and read on
     * the main thread when the result is built; it stays 0 if no window completes.
     */
    private float mMaxSpeed = 0;
    /**
     * True only while the speed test page is running. It gates both the handler's message
     * processing and the download read loop, so clearing it stops both.
     */
    private boolean isCurrentPage = false;
    /**
     * Two decimals with at least one integer digit: 3.456f formats as "3.46", and 0.5f as "0.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00");//格式化

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delect);
        ButterKnife.bind(this);
        // Only stored here; nothing else in this class reads mWifiManager.
        mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        Intent intent = getIntent();
        // Both extras default to 0 when absent, so a bare start runs page 0 in single-page mode.
        mOneKey = intent.getIntExtra("Onekey", 0);
        mSelectPage = intent.getIntExtra("fragid", 0);
        // The row of step icons is shown only in one-key mode, where the user moves through all
        // three pages.
        if (mOneKey != 1) {
            delect_state_container.setVisibility(View.GONE);
        }
        showSelectPage(mSelectPage);
    }

    //设置可见，item还原，灰度1
    private void showSelectPage(final int selectPage) {
        // Used just before leaving: hiding the two header containers stops them showing while the
        // activity finishes. The null check guards calls made after the view has gone.
        if (selectPage == -1) {
            if (wifi_safe_container != null) {
                wifi_safe_container.setVisibility(View.GONE);
                signal_boost_container.setVisibility(View.GONE);
            }
            return;
        }
        // Stops the previous page's scan light, needle and item spins so that nothing from an
        // earlier page keeps turning once the new page starts.
        iv_scan_light.clearAnimation();
        needle1.clearAnimation();
        //把所有光束恢复可见状态
        wifi_safe_scan_rotate.clearAnimation();
        // Item icons go back to the loading image because a finished item was switched to
        // scan_normal_item by the chain below.
        if (selectPage == 0 || selectPage == 1) {
            item1_icon.setImageResource(R.drawable.loading_white);
            item2_icon.setImageResource(R.drawable.loading_white);
            item3_icon.setImageResource(R.drawable.loading_white);
            item4_icon.setImageResource(R.drawable.loading_white);
        }
        item1_icon.clearAnimation();
        item2_icon.clearAnimation();
        item3_icon.clearAnimation();
        item4_icon.clearAnimation();
        // In one-key mode this clears the endless ring started by the previous page before the new
        // page starts its own.
        wifi_safe_rotate.clearAnimation();
        signal_boost_rotate.clearAnimation();
        spped_test_rotate.clearAnimation();
        if (selectPage == 0 || selectPage == 1) {
            if (selectPage == 0) {
                wifi_safe_container.setVisibility(View.VISIBLE);
                signal_boost_container.setVisibility(View.INVISIBLE);
                rotateIcon(selectPage);
            } else {
                //动画延迟0.5秒消失
                if (mOneKey == 1) {
                    // Cross-fade from page 0 to page 1: both containers stay visible while one
                    // fades out and the other fades in over 500 ms.
                    wifi_safe_container.setVisibility(View.VISIBLE);
                    signal_boost_container.setVisibility(View.VISIBLE);
                    // Fades the page 0 header out; fillAfter keeps it at alpha 0 until
                    // onAnimationEnd hides it for good.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
                    LinearInterpolator lin = new LinearInterpolator();
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setRepeatCount(0);
                    alphaAnimation.setInterpolator(lin);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            wifi_safe_container.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    wifi_safe_container.startAnimation(alphaAnimation);
                    // Fades the page 1 header in. Its scan light starts only after the fade ends,
                    // not at once as on page 0.
                    AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1.0f);
                    LinearInterpolator lin2 = new LinearInterpolator();
                    alphaAnimation2.setInterpolator(lin2);
                    alphaAnimation2.setDuration(500);
                    alphaAnimation2.setRepeatCount(0);
                    alphaAnimation2.setFillAfter(true);
                    alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rotateIcon(selectPage);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    signal_boost_container.startAnimation(alphaAnimation2);

                } else {
                    // Outside one-key mode, page 1 shows only its own header and starts the scan
                    // light at once.
                    wifi_safe_container.setVisibility(View.GONE);
                    signal_boost_container.setVisibility(View.VISIBLE);
                    rotateIcon(selectPage);
                }
            }
            // Swaps the speed gauge out and the item list in, which pages 0 and 1 share.
            speed_test_container.setVisibility(View.INVISIBLE);
            wifi_safe_items.setVisibility(View.VISIBLE);
            download_speed_panel.setVisibility(View.GONE);
            //消失 4个items
            item1_icon.setVisibility(View.VISIBLE);
            item2_icon.setVisibility(View.INVISIBLE);
            item3_icon.setVisibility(View.INVISIBLE);
            item4_icon.setVisibility(View.INVISIBLE);
            // Active item at full opacity, pending items at 0.4; each chain step moves the full
            // opacity down by one row.
            item1_icon.setAlpha(1.0f);
            item2_icon.setAlpha(0.4f);
            item3_icon.setAlpha(0.4f);
            item4_icon.setAlpha(0.4f);
            item1_value.setAlpha(1.0f);
            item2_value.setAlpha(0.4f);
            item3_value.setAlpha(0.4f);
            item4_value.setAlpha(0.4f);
            // Page 0 marks its own icon as active and fills the four rows with its texts; the else
            // branch does the same for page 1.
            if (selectPage == 0) {
                //wifisafe选择
                wifi_safe_icon.setImageResource(R.drawable.wifi_safeing);
                signal_boost_icon.setImageResource(R.drawable.signal_boost_normal);
                wifi_safe_rotate.setVisibility(View.VISIBLE);
                signal_boost_rotate.setVisibility(View.GONE);
                item1_value.setText(getResources().getString(R.string.connected));
                item2_value.setText(getResources().getString(R.string.surf_net));
                item3_value.setText(getResources().getString(R.string.encrypted));
                item4_value.setText(getString(R.string.no_arp));
                back_left_title.setText(R.string.wifi_safe);
            } else {
                //信号优化
                wifi_safe_icon.setImageResource(R.drawable.wifi_safe_normal);
                signal_boost_icon.setImageResource(R.drawable.signal_boosting);
                wifi_safe_rotate.setVisibility(View.GONE);
                signal_boost_rotate.setVisibility(View.VISIBLE);
                item1_value.setText(getString(R.string.calibrate_wireless));
                item2_value.setText(getString(R.string.optimize_wireless));
                item3_value.setText(getString(R.string.select_configuration));
                item4_value.setText(getString(R.string.optimize_network));
                back_left_title.setText(R.string.signal_test);

            }

            // The speed test header stays idle and its ring stays hidden until page 2 is shown.
            spped_test_icon.setImageResource(R.drawable.speed_test_normal);
            spped_test_rotate.setVisibility(View.GONE);
            // In one-key mode the current header ring spins without end (INFINITE repeats, 2 s per
            // turn). It stops only when a later showSelectPage or finish() clears it.
            if (mOneKey == 1) {
                RotateAnimation mRotateAnim = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                mRotateAnim.setDuration(2000);
                mRotateAnim.setRepeatCount(Animation.INFINITE);
                LinearInterpolator lin2 = new LinearInterpolator();
                mRotateAnim.setInterpolator(lin2);
                if (selectPage == 0) {
                    wifi_safe_rotate.startAnimation(mRotateAnim);
                } else {
                    signal_boost_rotate.startAnimation(mRotateAnim);
                }
            }
            // Item 1 spins three times (repeatCount 2 adds two runs to the first), 800 ms each, so
            // 2.4 s. All four steps together take about 9.6 s.
            RotateAnimation mRotateAnim2 = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnim2.setDuration(800);
            mRotateAnim2.setRepeatCount(2);
            LinearInterpolator lin2 = new LinearInterpolator();
            mRotateAnim2.setInterpolator(lin2);
            item1_icon.startAnimation(mRotateAnim2);
            // The listener is attached right after startAnimation. The spin only begins on a later
            // frame, so its end still arrives here.
            mRotateAnim2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //执行角标1
                    item1_icon.setImageResource(R.drawable.scan_normal_item);
                    item1_icon.setAlpha(0.4f);
                    item1_value.setAlpha(0.4f);
                    //执行角标2
                    item2_icon.setVisibility(View.VISIBLE);
                    item2_icon.setAlpha(1.0f);
                    item2_value.setAlpha(1.0f);
                    // Passes selectPage along the chain so that the final step knows which page it
                    // ends.
                    nextTwoStep(selectPage);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else if (selectPage == 2) {
            back_left_title.setText(R.string.speed_test);
            // Set before the download starts so that the handler and the read loop accept work for
            // this page.
            isCurrentPage = true;
            // One-key entry into page 2: the page 1 header fades out and the speed test header
            // fades in, both over 500 ms.
            if (mOneKey == 1) {
                wifi_safe_container.setVisibility(View.GONE);
                signal_boost_container.setVisibility(View.VISIBLE);
                speed_test_container.setVisibility(View.VISIBLE);
                //动画延迟0.5秒消失
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
                LinearInterpolator lin = new LinearInterpolator();
                alphaAnimation.setDuration(500);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setRepeatCount(0);
                alphaAnimation.setInterpolator(lin);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        signal_boost_container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                signal_boost_container.startAnimation(alphaAnimation);

                AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1.0f);
                LinearInterpolator lin2 = new LinearInterpolator();
                alphaAnimation2.setInterpolator(lin2);
                alphaAnimation2.setDuration(500);
                alphaAnimation2.setRepeatCount(0);
                alphaAnimation2.setFillAfter(true);
                alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                speed_test_container.startAnimation(alphaAnimation2);
            }
            else {
                // Single-page mode shows only the speed test header, with no fade.
                wifi_safe_container.setVisibility(View.GONE);
                signal_boost_container.setVisibility(View.GONE);
                speed_test_container.setVisibility(View.VISIBLE);
            }
            wifi_safe_icon.setImageResource(R.drawable.wifi_safe_normal);
            signal_boost_icon.setImageResource(R.drawable.signal_boost_normal);
            spped_test_icon.setImageResource(R.drawable.speed_testing);
            wifi_safe_rotate.setVisibility(View.GONE);
            signal_boost_rotate.setVisibility(View.GONE);
            spped_test_rotate.setVisibility(View.VISIBLE);
            // As on the other pages, the endless header ring is used only in one-key mode.
            if (mOneKey == 1) {
                RotateAnimation mRotateAnim = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                mRotateAnim.setDuration(2000);
                mRotateAnim.setRepeatCount(Animation.INFINITE);
                LinearInterpolator lin2 = new LinearInterpolator();
                mRotateAnim.setInterpolator(lin2);
                spped_test_rotate.startAnimation(mRotateAnim);
            }
            wifi_safe_items.setVisibility(View.GONE);
            download_speed_panel.setVisibility(View.VISIBLE);
            // Resets the gauge arc and needle to zero before any speed arrives.
            speedTestViewProgress.setProgress(0f);
            needle1.setRotation(0);
            // A fresh record each run, so a value from an earlier run never leaks into this
            // result.
            dbSpeedHistory = new DBSpeedHistory();
            // Without Wi‑Fi no download is tried. After 2 s goStep reports mMaxSpeed, which is
            // still 0, so the result shows "0.00".
            if (NetworkUtils.isWifiConnected(SpeedApplication.getInstance())) {
                testDownloadSpeed();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goStep();
                    }
                }, 2000);
            }
        }
    }
    /**
     * Spins the scan light of the given page: page 0 uses wifi_safe_scan_rotate, and any other
     * value uses iv_scan_light.
     */
    private void rotateIcon(int selectPage) {
        RotateAnimation mRotateAnim = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Five turns (repeatCount 4 adds four runs to the first) of 1950 ms each come to 9.75 s,
        // close to the 9.6 s item chain.
        mRotateAnim.setDuration(1950);
        mRotateAnim.setRepeatCount(4);
        // fillAfter keeps the light at its last angle, near a full turn, rather than snapping back
        // to 0.
        mRotateAnim.setFillAfter(true);
        LinearInterpolator lin = new LinearInterpolator();
        mRotateAnim.setInterpolator(lin);
        if (selectPage == 0) {
            wifi_safe_scan_rotate.startAnimation(mRotateAnim);
        } else {
            iv_scan_light.startAnimation(mRotateAnim);
        }
    }
    //执行角标2进行3
    private void nextTwoStep(final int selectPage) {
        // Second step: same timing as item 1, three 800 ms turns. Its end marks item 2 done and
        // starts item 3.
        RotateAnimation mRotateAnim2 = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnim2.setDuration(800);
        mRotateAnim2.setRepeatCount(2);
        LinearInterpolator lin2 = new LinearInterpolator();
        mRotateAnim2.setInterpolator(lin2);
        item2_icon.startAnimation(mRotateAnim2);
        mRotateAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                //执行角标2
                item2_icon.setImageResource(R.drawable.scan_normal_item);
                item2_icon.setAlpha(0.4f);
                item2_value.setAlpha(0.4f);
                //执行角标3
                item3_icon.setVisibility(View.VISIBLE);
                item3_icon.setAlpha(1.0f);
                item3_value.setAlpha(1.0f);
                // Moves on to item 3 only after item 2 has been dimmed and item 3 lit.
                nextThreeStep(selectPage);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    //执行角标3进行4
    private void nextThreeStep(final int selectPage) {
        // Third step: same timing. Its end marks item 3 done and lights item 4.
        RotateAnimation mRotateAnim2 = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnim2.setDuration(800);
        mRotateAnim2.setRepeatCount(2);
        LinearInterpolator lin2 = new LinearInterpolator();
        mRotateAnim2.setInterpolator(lin2);
        item3_icon.startAnimation(mRotateAnim2);
        mRotateAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                //执行角标3
                item3_icon.setImageResource(R.drawable.scan_normal_item);
                item3_icon.setAlpha(0.4f);
                item3_value.setAlpha(0.4f);
                //执行角标4
                item4_icon.setVisibility(View.VISIBLE);
                item4_value.setAlpha(1.0f);
                item4_icon.setAlpha(1.0f);
                nextFourStep(selectPage);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    //执行角标4
    private void nextFourStep(final int selectPage) {
        // Last step: after item 4's three turns the page either chains to the next page or opens
        // its result activity.
        RotateAnimation mRotateAnim2 = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnim2.setDuration(800);
        mRotateAnim2.setRepeatCount(2);
        LinearInterpolator lin2 = new LinearInterpolator();
        mRotateAnim2.setInterpolator(lin2);
        item4_icon.startAnimation(mRotateAnim2);
        mRotateAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // finish() clears this spin, which also ends it: the user has left, so no next step.
                if (isFinishing()) {
                    return;
                }
                // One-key mode goes from page 0 to 1 and from page 1 to 2. Page 2 never reaches
                // here, because it does not run the item chain.
                if (mOneKey == 1) {
                    if (selectPage == 0) {
                        showSelectPage(1);
                    } else if (selectPage == 1) {
                        showSelectPage(2);
                    }
                } else {
                    if (selectPage == 0) {
                        // Single-page result for page 0; it passes "Onekey" 0 and "fragid" 0 on to
                        // the result screen.
                        Intent intent = new Intent();
                        intent.setClass(DelectActivity.this, WiFiSafeResultActivity.class);
                        intent.putExtra("Onekey", 0);
                        intent.putExtra("fragid", 0);
                        startActivity(intent);
                        // Hides the headers before finish() so that they are gone during the
                        // slide-out transition.
                        showSelectPage(-1);
                        finish();
                        overridePendingTransition(R.anim.slide_right_in_slow,
                                R.anim.slide_left_out_slow);
                    } else if (selectPage == 1) {
                        // Page 1's result activity is started with no extras.
                        Intent intent = new Intent();
                        intent.setClass(DelectActivity.this, SignalBoostResultActivity.class);
                        startActivity(intent);
                        showSelectPage(-1);
                        finish();
                        overridePendingTransition(R.anim.slide_right_in_slow,
                                R.anim.slide_left_out_slow);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Main-thread receiver for the worker threads. Every message is dropped once isCurrentPage is
     * false, so late posts after leaving the page do nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isCurrentPage) {
                switch (msg.what) {
                    //速度刷新
                    case 11184641:
                        if (msg.obj != null) {
                            // obj is the Float speed in MB/s from the download thread. A null obj
                            // is skipped.
                            float speed_s = (Float) msg.obj;
                            // Records the latest displayed speed. The finish case later replaces
                            // it with mMaxSpeed.
                            dbSpeedHistory.setDownload(decimalFormat.format(speed_s) + "");
                            try {
                                if (download_speed_value != null) {
                                    // For example, 3.456 MB/s shows as "3.46" followed by the mb_s
                                    // string.
                                    download_speed_value.setText(decimalFormat.format(speed_s) + getResources().getString(R.string.mb_s));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    //完成
                    case 11184642:
                        if (mOneKey == 1) {
                            Intent intent = new Intent(DelectActivity.this, OnekeyResultActivity.class);
                            // The stored download value is the peak windowed speed, not the last
                            // one shown.
                            dbSpeedHistory.setDownload(decimalFormat.format(mMaxSpeed * 1.0f) + "");
                            intent.putExtra("dbSpeedHistory", dbSpeedHistory);
                            startActivity(intent);
                            showSelectPage(-1);
                            // One-key mode keeps this activity for 1 s after starting the result
                            // screen and only then finishes. finish() then clears remaining
                            // handler posts.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                    overridePendingTransition(R.anim.slide_right_in_slow,
                                            R.anim.slide_left_out_slow);
                                }
                            }, 1000);
                        } else {
                            // Single-page mode passes the record in a Bundle as a Serializable and
                            // finishes at once.
                            Intent intent = new Intent();
                            intent.setClass(DelectActivity.this, SpeedTestResultActivity.class);
                            Bundle bundle = new Bundle();
                            dbSpeedHistory.setDownload(decimalFormat.format(mMaxSpeed * 1.0f) + "");
                            bundle.putSerializable("dbSpeedHistory", dbSpeedHistory);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            showSelectPage(-1);
                            finish();
                            overridePendingTransition(R.anim.slide_right_in_slow,
                                    R.anim.slide_left_out_slow);
                        }
                        break;
                    //渲染
                    case 11184643:
                        // 278 is the largest angle calculateAngleNew returns, so the arc runs from
                        // 0 to 1; an angle of 139 gives 0.5.
                        float angle = currentRotateSpeed / 278f;
                        if (speedTestViewProgress != null) {
                            speedTestViewProgress.setProgress(angle);
                        }
                        //指针旋转角度
                        if (needle1 != null) {
                            // The needle's rotation in degrees is the eased angle itself.
                            needle1.setRotation(currentRotateSpeed);
                        }
                        break;

                }
            }
        }
    };
    /**
     * Loop flag for the needle thread; finish() and onDestroy() clear it.
     */
    private boolean isNeedleRunning = true;
    /**
     * Target needle angle in degrees, set by the download thread through calculateAngleNew.
     */
    private float currentSpeed = 0;
    /**
     * Angle now shown, moved toward currentSpeed by the needle thread and read by the render
     * message.
     */
    private float currentRotateSpeed = 0;

    /**
     * Starts the needle easing thread and the download thread. Both run until their flags are
     * cleared or the download ends.
     */
    private void testDownloadSpeed() {
        // 指针逐步逼近目标角度
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs until finish() or onDestroy() clears isNeedleRunning. It does not check
                // isCurrentPage, so it keeps ticking after the download ends.
                while (isNeedleRunning) {
                    // Moves one degree per tick toward the target, snapping to it when less than a
                    // degree remains. From 0 to 112 takes 112 ticks, about 0.56 s at 5 ms each.
                    if (currentSpeed > currentRotateSpeed) {
                        if (currentRotateSpeed + 1 > currentSpeed) {
                            currentRotateSpeed = currentSpeed;
                        } else {
                            currentRotateSpeed = currentRotateSpeed + 1;
                        }
                        // Each change posts a render message so that the view updates on the main
                        // thread.
                        handler.sendMessage(handler.obtainMessage(11184643));
                    } else if (currentSpeed < currentRotateSpeed) {
                        if (currentRotateSpeed - 1 < currentSpeed) {
                            currentRotateSpeed = currentSpeed;
                        } else {
                            currentRotateSpeed = currentRotateSpeed - 1;
                        }
                        handler.sendMessage(handler.obtainMessage(11184643));
                    }

                    try {
                        // 5 ms between ticks sets the needle's top speed at about 200 degrees a
                        // second.
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        // Reads the test file in 1 KB chunks, measures throughput over windows longer than 500 ms,
        // and reports each window's speed.
        Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    URL url = new URL("http://cdn.speedtest.example/androidtools/speedtestfile.zip");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    // getContentLength is -1 when the size is unknown; then total never equals it,
                    // so only the 10 s limit or end of stream stops the loop.
                    int fileSize = conn.getContentLength();
                    int code = conn.getResponseCode();

                    // Any status other than 200 goes straight to the finish message, with
                    // mMaxSpeed still 0.
                    if (code == HttpURLConnection.HTTP_OK) {
                        in = conn.getInputStream();
                        byte[] buffer = new byte[1024];
                        long startTime = System.currentTimeMillis();
                        long endTime = 0l;
                        long tempTime;
                        long tempContentLength;
                        long tempStartTime = startTime;
                        int len = 0;
                        int total = 0; // 表示已经下载好的数据的总长度
                        int tempTotal = 0;
                        float mi;//秒
                        float speed, speed_1;
                        // Also checks isCurrentPage, so leaving the page stops the reads within
                        // one chunk.
                        while (isCurrentPage) {
                            len = in.read(buffer);
                            // read returns -1 at end of stream; this and any non-positive count
                            // end the loop through the else branch.
                            if (len > 0) {
                                tempTime = System.currentTimeMillis();
                                total += len;
                                // A window closes only after more than 500 ms, so short bursts are
                                // averaged before they are reported.
                                if (tempTime - tempStartTime > 500L) {
                                    mi = (tempTime - tempStartTime) / 1000f;
                                    tempStartTime = tempTime;
                                    tempContentLength = total - tempTotal;
                                    tempTotal = total;
                                    // Bytes to MB/s: for example 1,048,576 bytes over 0.512 s
                                    // gives 1024 KB / 0.512 = 2000 KB/s, which is about 1.95 MB/s.
                                    // speed and speed_1 give the same value by different order;
                                    // only speed_1 is used.
                                    speed = ((tempContentLength / 1024f) / 1024f) / mi;
                                    speed_1 = (((tempContentLength / 1024f) / mi) * 1f) / 1024f;
                                    // Keeps the peak window speed, which becomes the reported
                                    // result.
                                    if (mMaxSpeed < speed_1) {
                                        mMaxSpeed = speed_1;
                                    }
                                    // Sets the needle target; the easing thread moves the needle
                                    // there.
                                    currentSpeed = calculateAngleNew(speed_1 * 1f);
                                    handler.sendMessage(handler.obtainMessage(11184641, speed_1 * 1f));
                                }
                                // Ends the test when the whole file is read, or 10 s after the
                                // first chunk, whichever comes first.
                                if (fileSize == total || (tempTime - startTime > 10000L)) {
                                    endTime = tempTime;
                                    // Measures the last partial window, from the last window start
                                    // up to now, so that its bytes are reported too.
                                    mi = (endTime - tempStartTime) / 1000f;
                                    tempContentLength = total - tempTotal;
                                    speed = ((tempContentLength / 1024f) / 1024f) / mi;
                                    speed_1 = (((tempContentLength / 1024f) / mi) * 1f) / 1024f;
                                    FLog.e("Speed_data", "     测试完成");
                                    currentSpeed = calculateAngleNew(speed_1 * 1f);
                                    handler.sendMessage(handler.obtainMessage(11184641, speed_1 * 1f));
                                    break;
                                }
                            } else {
                                // End of stream before the size or time limit also ends the test
                                // normally.
                                break;
                            }
                        }
                        // Posts the finish message only while the page is still active; after
                        // leaving, nothing more is sent.
                        if (isCurrentPage) {
                            handler.sendMessage(handler.obtainMessage(11184642));
                        }
                        FLog.e("Speed_data", " xxxx试完成," + fileSize + "," + total);
                    } else {
                        // The non-200 path also finishes the test, again only while the page is
                        // still active.
                        if (isCurrentPage) {
                            handler.sendMessage(handler.obtainMessage(11184642));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // On any exception, such as a failed connection or read, goStep runs after 1 s
                    // to show the result reached so far.
                    if (isCurrentPage) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goStep();
                            }
                        }, 1000);
                    }

                } finally {
                    // The stream is closed on every path, including a break out of the loop or an
                    // exception.
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        downloadThread.start();
    }

    /**
     * Leaves the speed test with mMaxSpeed as the result, for the no-Wi‑Fi and error paths. It
     * mirrors the handler's finish case: one-key mode finishes after 1 s, and other modes finish
     * at once.
     */
    public void goStep() {
        if (mOneKey == 1) {
            Intent intent = new Intent(DelectActivity.this, OnekeyResultActivity.class);
            dbSpeedHistory.setDownload(decimalFormat.format(mMaxSpeed * 1.0f) + "");
            intent.putExtra("dbSpeedHistory", dbSpeedHistory);
            startActivity(intent);
            // showSelectPage(-1) is wrapped here so that a failure while hiding the headers cannot
            // stop the result screen from opening.
            try {
                showSelectPage(-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.slide_right_in_slow,
                            R.anim.slide_left_out_slow);
                }
            }, 1000);
        } else {
            Intent intent = new Intent();
            intent.setClass(DelectActivity.this, SpeedTestResultActivity.class);
            Bundle bundle = new Bundle();
            dbSpeedHistory.setDownload(decimalFormat.format(mMaxSpeed * 1.0f) + "");
            bundle.putSerializable("dbSpeedHistory", dbSpeedHistory);
            intent.putExtras(bundle);
            startActivity(intent);
            try {
                showSelectPage(-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            overridePendingTransition(R.anim.slide_right_in_slow,
                    R.anim.slide_left_out_slow);
        }
    }

    // 速度(MB/s)换算为指针角度
    private float calculateAngleNew(float speedTmp) {
        // Piecewise linear map from MB/s to needle degrees over the breakpoints 0, 1, 2, 5, 10, 20
        // and 50 MB/s, at 0, 48, 85, 139, 193, 230 and 278 degrees. For example, 3.5 MB/s gives 85
        // + (1.5/3)·54 = 112.
        if (speedTmp >= 0 && speedTmp < 1) {
            return speedTmp / 1 * 48f;
        } else if (speedTmp >= 1 && speedTmp < 2) {
            return 48f + ((speedTmp - 1) / 1 * 37f);
        } else if (speedTmp >= 2 && speedTmp < 5) {
            return 85f + ((speedTmp - 2) / 3 * 54f);
        } else if (speedTmp >= 5 && speedTmp < 10) {
            return 139f + ((speedTmp - 5) / 5 * 54f);
        } else if (speedTmp >= 10 && speedTmp < 20) {
            return 193f + ((speedTmp - 10) / 10 * 37f);
        } else if (speedTmp >= 20 && speedTmp < 50) {
            return 230f + ((speedTmp - 20) / 30 * 48f);
        } else {
            // Any value outside 0 to under 50, including 50 and above, pins the needle at its 278
            // degree maximum.
            return 278f;
        }
    }

    @OnClick({R.id.rl_title_back})
    public void onClick(View view) {
        // The title back area just leaves the page, and finish() stops all work.
        if (view.equals(rl_title_back)) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Set after super.finish() so both worker threads and the handler stop acting on this
        // page. The download loop and the handler check isCurrentPage; the needle loop checks
        // isNeedleRunning. A goStep still waiting on the handler is dropped.
        isCurrentPage = false;
        isNeedleRunning = false;
        handler.removeCallbacksAndMessages(null);
        // Clearing the item spins ends the scan chain; the isFinishing check in nextFourStep stops
        // it from moving on.
        item1_icon.clearAnimation();
        item2_icon.clearAnimation();
        item3_icon.clearAnimation();
        item4_icon.clearAnimation();
        wifi_safe_rotate.clearAnimation();
        signal_boost_rotate.clearAnimation();
        spped_test_rotate.clearAnimation();
    }

    @Override
    protected void onDestroy() {
        // Clears the flags again for a destroy that does not pass through finish(), so both
        // threads still stop.
        super.onDestroy();
        isCurrentPage = false;
        isNeedleRunning = false;
    }
}
