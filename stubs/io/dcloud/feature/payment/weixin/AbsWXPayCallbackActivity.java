// Stand-in for the app SDK's WeChat Pay callback base, which no registry serves (WeChat Pay is a
// billing service, not rebuilt here): it takes the callback intent, answers unpaid and closes.
package io.dcloud.feature.payment.weixin;

import android.content.Intent;

public class AbsWXPayCallbackActivity extends AbsWXCallbackActivity {
    @Override
    protected void onNewIntent(Intent intent) {
        setResult(RESULT_CANCELED);
        super.onNewIntent(intent);
    }
}
