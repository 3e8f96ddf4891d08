/*
 * Shows the signal boost result screen, marks the signal boost score as 100 in shared preferences,
 * logs a view count and posts a safe-check-change event on RxBus. The download button and the
 * float_window_set frame both route to onClick, which picks the action by view id. The close frame
 * and the back key both finish the screen with the same slide animation.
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

import com.brinedor.base.event.ResultEvent;
import com.brinedor.base.event.RxBus;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.wifi.util.AnalysisUtils;
import com.brinedor.wifi.R;
import com.brinedor.wifi.ad.TWebRedirectViewActivity;

public class SignalBoostResultActivity extends FullscreenActivity implements View.OnClickListener{



    @BindView(R.id.result_progressbg1)
    ImageView result_progressbg1;
    @BindView(R.id.float_window_set)
    FrameLayout float_window_set;

    private Button download;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_signal_boost);
        // Must follow setContentView so the annotated views can be found in the inflated layout.
        ButterKnife.bind(this);

        download = (Button) findViewById(R.id.download);
        // The download button is not an annotated field, so it is wired by hand to the same
        // onClick as the close frame.
        download.setOnClickListener(this);
        //设置网络信息的本地数据
        SharedPreferencesUitl.setUserDefaultInteger("SecurityCheckData_SignalBoost", 100);
        AnalysisUtils.logEvent("信号增强结果页展示次数");

        // Sent after the preference write, so the new signal boost score is stored before the
        // event goes out.
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_SAFE_CHECK_CHANGE));
    }

    @OnClick(R.id.float_window_set)
    @Override
    public void onClick(View view) {
        // Any id other than the two cases is ignored.
        switch (view.getId()) {
            case R.id.float_window_set:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.download:
                downloadScreen();
                break;
        }
    }

    private void downloadScreen() {
        TWebRedirectViewActivity.goPlayStore(this,"https://ad.apps.fm/oRDqyzMfiUC8gMmt9se7aq5px440Px0vtrw1ww5B54xxsPzPMuNEkwAsC-Rl2mLUpO9fysCtgC_pM-8EuxYn2wX9Bs9xfpid1UM4Kn7b1iI");
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden immediately after finish so the slide pair replaces the
        // default exit.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
