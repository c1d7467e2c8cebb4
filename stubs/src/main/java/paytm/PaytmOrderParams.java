// Stand-in for the Paytm payment SDK's order (com.paytm.pgsdk, not served), under the name the
// app's code uses: the order's request parameters (MID, ORDER_ID, TXN_AMOUNT, CHECKSUMHASH ...).
package paytm;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrderParams {
    private final Map<String, String> requestParams;

    public PaytmOrderParams(Map<String, String> requestParams) {
        this.requestParams = new HashMap<>(requestParams);
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }
}
