/*
 * Shows the speed test result and stores the measured download speed. The speed comes from the
 * "dbSpeedHistory" intent extra and is displayed with a Mbps suffix, or as the zero text when
 * absent. Only a non-empty value is saved as SecurityCheckData_SpeedTest. Afterwards a
 * safe-check-change event is posted on RxBus. SpeedTestResultActivity_ViewBinding fills the
 * annotated fields and forwards close-frame clicks to onClick, and the download button is wired
 * here to that same method.
 */
package com.brinedor.wifi.activity;

import com.brinedor.locker.activity.FullscreenActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinedor.base.event.ResultEvent;
import com.brinedor.base.event.RxBus;
import com.brinedor.locker.common.SharedPreferencesUitl;
import com.brinedor.wifi.util.AnalysisUtils;
import com.brinedor.wifi.R;
import com.brinedor.wifi.ad.TWebRedirectViewActivity;
import com.brinedor.wifi.db.DBSpeedHistory;

public class SpeedTestResultActivity extends FullscreenActivity implements View.OnClickListener {

    @BindView(R.id.result_progressbg1)
    ImageView result_progressbg1;
    @BindView(R.id.float_window_set)
    FrameLayout float_window_set;
    @BindView(R.id.download_speed)
    TextView download_speed;

    private Button download;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_cesu);
        // Must come after setContentView; the binding looks up float_window_set,
        // result_progressbg1 and download_speed there and fails if any is missing.
        ButterKnife.bind(this);

        download = (Button) findViewById(R.id.download);
        download.setOnClickListener(this);

        //得到download数据
        DBSpeedHistory dbSpeedHistory = (DBSpeedHistory) getIntent().getSerializableExtra("dbSpeedHistory");
        // A null extra, a null download or "" all show R.string.zero_mbps. For example, "8.3"
        // shows as "8.3" followed by the R.string.mb_s text.
        if(dbSpeedHistory !=null &&  dbSpeedHistory.getDownload() != null && !"".equals(dbSpeedHistory.getDownload())){
            String mbs = this.getResources().getString(R.string.mb_s);
            download_speed.setText(dbSpeedHistory.getDownload() + mbs);
            // Skipped in the else branch, so an empty result keeps whatever speed was stored
            // before.
            SharedPreferencesUitl.setUserDefaultString("SecurityCheckData_SpeedTest", dbSpeedHistory.getDownload());
        }else{
            download_speed.setText(R.string.zero_mbps);
        }

        AnalysisUtils.logEvent("WiFi测速结果页展示次数");
        // Posted after the conditional preference write above.
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_SAFE_CHECK_CHANGE));
    }

    @OnClick(R.id.float_window_set)
    @Override
    public void onClick(View view) {
        // Close-frame clicks arrive through the binding's debouncing listener, while download
        // clicks arrive directly from the listener set in onCreate.
        switch (view.getId()) {
            case R.id.float_window_set:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.download:
                downloadapplock();
                break;
        }
    }

    private void downloadapplock() {
        TWebRedirectViewActivity.goPlayStore(this,"https://ad.apps.fm/mT1y0Pwoz-8SOkcbGNKNA65px440Px0vtrw1ww5B54yZhYEIEzdcxCOnyV6RFyDJG77t8zHtWKcfjyIoDiu1YqeXXy2z2-2GSDiWA7hfg-c");
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition must directly follow finish to replace the default exit
        // animation.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
