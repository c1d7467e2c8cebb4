// Stand-in for the Paytm payment SDK's transaction callback (com.paytm.pgsdk, not served), under the
// name and members the app's code uses. Paytm is a billing service: see com.paytm.pgsdk.a_2.
package paytm;

import android.os.Bundle;

public interface PaytmCallback {
    void onPaytmResponse(Bundle response);

    void onNetworkUnavailable();

    void onTransactionCancelled(String message, Bundle response);

    void onTransactionFailed();

    void onPaytmError(String message);

    void onPaytmUiError(String message);
}
