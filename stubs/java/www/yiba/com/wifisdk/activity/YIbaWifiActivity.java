// Stand-in for the Yiba Wi-Fi SDK's Wi-Fi list activity (third-party, not served by Maven Central):
// a plain screen saying that the Wi-Fi list is a stand-in.
package www.yiba.com.wifisdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class YIbaWifiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Wi-Fi list (stand-in)");
        setContentView(text);
    }
}
