/*
 * Shows the Wi-Fi safety result screen. On creation it logs a Flurry "Main" event and marks the
 * Wi-Fi safety score as 100 in shared preferences. It then logs a view count and posts a
 * safe-check-change event on RxBus. The download button, wired by hand, and the float_window_set
 * frame both go to onClick, which chooses by view id between opening a store page and finishing
 * with a slide animation. The back key finishes with the same animation.
 */
package com.brinedor.wifi.activity;

import com.brinedor.locker.activity.FullscreenActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flurry.android.FlurryAgent;
import com.brinedor.base.event.ResultEvent;
import com.brinedor.base.event.RxBus;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.wifi.util.AnalysisUtils;
import com.brinedor.wifi.R;
import com.brinedor.wifi.ad.TWebRedirectViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * WiFi安全结果展示
 */
public class WiFiSafeResultActivity extends FullscreenActivity implements View.OnClickListener {

    @BindView(R.id.result_progressbg1)
    ImageView result_progressbg1;
    @BindView(R.id.float_window_set)
    FrameLayout float_window_set;

    private Button download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_safe);
        Map<String, String> appInfo = new HashMap<>();
        appInfo.put("touch_event", "relat");
        // The Flurry event carries a single parameter, touch_event, with the value "relat".
        FlurryAgent.logEvent("Main", appInfo);

        // Called after setContentView so the annotated views exist in the layout.
        ButterKnife.bind(this);
        //保存无线网安全检测结果--wifi安全强度
        SharedPreferencesUitl.setUserDefaultInteger("SecurityCheckData_WiFiSafe", 100);
        download = (Button) findViewById(R.id.download);
        download.setOnClickListener(this);
        AnalysisUtils.logEvent("WiFi安全检测结果页展示次数");
        // Posted after the Wi-Fi safety score is written above.
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_SAFE_CHECK_CHANGE));
    }

    @OnClick(R.id.float_window_set)
    @Override
    public void onClick(View view) {
        // Ids other than the close frame and the download button fall through with no action.
        switch (view.getId()) {
            case R.id.float_window_set:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.download:
                downloadEmoji();
                break;
        }
    }

    private void downloadEmoji() {
        TWebRedirectViewActivity.goPlayStore(this,"https://ad.apps.fm/XDQOhdR0Ig9htooBk4VcNq5px440Px0vtrw1ww5B54zY4NlYw3LGXK8XrIj9oRONEOLYimo_wIOE_sMXW46-hY95xGzcB9G-jTHdyGHp4P-tgnnERJlUDGjGEZyQG6Dx");
    }

    @Override
    public void onBackPressed() {
        // The animation override is called right after finish so it applies to this exit.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
