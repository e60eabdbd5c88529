/*
 * Shows the ad library's privacy-policy consent dialog when created. When a result arrives under
 * request code 84017921, it hands the result code and data back to its own caller and finishes.
 * Other request codes are ignored and leave the activity open.
 */
package co.kr.renmelor.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.weldano.tad.AdDialogManager;
import com.weldano.tad.PrivacyPolicyKind;

public class SKTPrivacyPolicyDialogActivity extends Activity {
    /**
     * 개인 정보 활용 동의 요청 다이얼로그.
     */
    public static final int REQUEST_CODE = 1818;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // 개인 정보 활용 동의 다이얼로그 요청 및 표시
        AdDialogManager dlgManager = new AdDialogManager();
        dlgManager.show(this, PrivacyPolicyKind.PrivacyPolicy);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 84017921) {
            setResult(resultCode, data);
            finish();
        }
	}

}
