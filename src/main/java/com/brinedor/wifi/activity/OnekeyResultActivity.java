/*
 * Shows the one-key check result screen and records the check as complete. onCreate marks both the
 * Wi-Fi safety and signal boost scores as 100 in shared preferences. It then shows the download
 * speed from the "dbSpeedHistory" intent extra and, when that value is present, saves it as the
 * speed-test result. After those writes it posts a safe-check-change event on RxBus. The download
 * button opens a store page through TWebRedirectViewActivity, and both the back key and the close
 * frame finish the screen, each with its own exit animation.
 */
package com.brinedor.wifi.activity;

import com.brinedor.locker.activity.FullscreenActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flurry.android.FlurryAgent;
import com.brinedor.base.event.ResultEvent;
import com.brinedor.base.event.RxBus;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.wifi.util.AnalysisUtils;
import com.brinedor.wifi.R;
import com.brinedor.wifi.ad.TWebRedirectViewActivity;
import com.brinedor.wifi.db.DBSpeedHistory;
import com.brinedor.wifi.view.MarqueeTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键检测完成结果
 */
public class OnekeyResultActivity extends FullscreenActivity implements View.OnClickListener {
    /**
     * Close frame, wired by hand in onCreate; onClick matches it by equals, so no id switch is
     * needed.
     */
    private FrameLayout back;
    private Button download;

    /**
     * Filled by OnekeyResultActivity_ViewBinding during ButterKnife.bind and set back to null by
     * its unbind.
     */
    @BindView(R.id.tv_titile)
    TextView mTvTitile;
    @BindView(R.id.tv_result_youspeed)
    MarqueeTextView mTvResultYouspeed;
    private TextView tv_pager_one;
    private TextView tv_pager_three;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_onekey);

        Map<String, String> appInfo = new HashMap<>();
        appInfo.put("touch_event", "relat");
        FlurryAgent.logEvent("Main", appInfo);

        // Must run after setContentView, because the binding looks views up in the inflated
        // layout; a missing tv_titile or tv_result_youspeed fails here.
        ButterKnife.bind(this);
        download = (Button) findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadweather();
            }
        });
        back = (FrameLayout) findViewById(R.id.float_window_set);
        tv_pager_three = (TextView) findViewById(R.id.tv_pager_three);
        tv_pager_one = (TextView) findViewById(R.id.tv_pager_one);

        //设置wifi安全的本地数据
        SharedPreferencesUitl.setUserDefaultInteger("SecurityCheckData_WiFiSafe", 100);
        //设置网络信息的本地数据
        SharedPreferencesUitl.setUserDefaultInteger("SecurityCheckData_SignalBoost", 100);

        //得到download数据
        DBSpeedHistory dbSpeedHistory = (DBSpeedHistory) getIntent().getSerializableExtra("dbSpeedHistory");
        // Null and empty download values both fall through to the zero text. For example, "12.5"
        // shows as "12.5" followed by the R.string.mb_s text, while "" shows R.string.zero_mbps.
        if(dbSpeedHistory !=null && dbSpeedHistory.getDownload() != null && !"".equals(dbSpeedHistory.getDownload())){
            String mbs = this.getResources().getString(R.string.mb_s);
            tv_pager_one.setText( dbSpeedHistory.getDownload()+mbs );
            // Only a non-empty value is stored, so a missing result leaves the earlier
            // SecurityCheckData_SpeedTest value unchanged.
            SharedPreferencesUitl.setUserDefaultString("SecurityCheckData_SpeedTest", dbSpeedHistory.getDownload());
        }else{
            tv_pager_one.setText(R.string.zero_mbps);
        }
        // Posted only after all three preference writes above, so it comes after the stored scores
        // change.
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_SAFE_CHECK_CHANGE));
        AnalysisUtils.logEvent("一键检测结果页展示次数");
        back.setOnClickListener(this);
        // initData reads the same extra a second time rather than receiving it from onCreate.
        initData();

    }




    private void downloadweather() {
        TWebRedirectViewActivity.goPlayStore(this, "https://ad.apps.fm/rdHZvEjfyQgZSf6zHUw_hK5px440Px0vtrw1ww5B54xEcV_NHI3SFPJXL2LWywz38WVIqO4Vkh_lxrbVQlZZRCF4XIt35rW5eojl3QGLSNTQkigER8BfEu_Z1OUfAYh3ztFmxIOfQeP0RIwQPw2OYQ");
    }


    /** 初始化数据 */
    private void initData() {

        //一键检测通过意图得到download数据
        DBSpeedHistory dbSpeedHistory = (DBSpeedHistory) getIntent().getSerializableExtra("dbSpeedHistory");
        // Prints the extra's toString, or "null" when the extra is absent, to standard output.
        System.out.println(dbSpeedHistory);

    }

    private void downloadEmoji() {
        TWebRedirectViewActivity.goPlayStore(this, "https://ad.apps.fm/XDQOhdR0Ig9htooBk4VcNq5px440Px0vtrw1ww5B54zY4NlYw3LGXK8XrIj9oRONEOLYimo_wIOE_sMXW46-hY95xGzcB9G-jTHdyGHp4P-tgnnERJlUDGjGEZyQG6Dx");
    }

    private void downloadapplock() {
        TWebRedirectViewActivity.goPlayStore(this, "https://ad.apps.fm/mT1y0Pwoz-8SOkcbGNKNA65px440Px0vtrw1ww5B54yZhYEIEzdcxCOnyV6RFyDJG77t8zHtWKcfjyIoDiu1YqeXXy2z2-2GSDiWA7hfg-c");
    }

    private void downloadScreen() {
        TWebRedirectViewActivity.goPlayStore(this, "https://ad.apps.fm/oRDqyzMfiUC8gMmt9se7aq5px440Px0vtrw1ww5B54xxsPzPMuNEkwAsC-Rl2mLUpO9fysCtgC_pM-8EuxYn2wX9Bs9xfpid1UM4Kn7b1iI");
    }


    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finish so that the slide pair replaces
        // the default exit animation.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(back)) {
            finish();
            // Uses a scale-in exit, unlike the slide pair used by onBackPressed.
            overridePendingTransition(R.anim.center_scale_in,R.anim.hold);
        }
    }
}
