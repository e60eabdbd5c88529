/*
 * Shows the ad library's full-screen ad as soon as it is created. When that ad returns a result
 * under request code 84017921, it passes the result code and data on to its own caller and
 * finishes.
 */
package co.kr.renmelor.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weldano.tad.AdFullScreenBannerManager;

public class SKTFullScreenAdsActivity extends Activity {
    /**
     * 전면 광고 요청 코드.
     */
    public static final int REQUEST_CODE = 5858;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showFullBanner();
    }

    /**
     * 전면 광고 다이얼로그 띄어줌.
     */
    private void showFullBanner() {
        AdFullScreenBannerManager fullScreen = new AdFullScreenBannerManager();
        fullScreen.show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 84017921) {
            setResult(resultCode, data);
            finish();
        }
    }
}
