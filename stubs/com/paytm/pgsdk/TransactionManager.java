// Stand-in for the Paytm All-in-One SDK's TransactionManager. Paytm's gateway cannot be reached here, so
// startTransaction never takes a payment: it reports networkNotAvailable() on the main thread.
package com.paytm.pgsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TransactionManager {

    private final PaytmOrder order;
    private final PaytmPaymentTransactionCallback callback;
    private String showPaymentUrl;
    private boolean appInvokeEnabled;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    public void setShowPaymentUrl(String url) {
        showPaymentUrl = url;
    }

    public void setAppInvokeEnabled(boolean enabled) {
        appInvokeEnabled = enabled;
    }

    public void startTransaction(Activity activity, int requestCode) {
        Log.w("TransactionManager", "Paytm gateway not available; no payment made for " + order + " (" + showPaymentUrl + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.networkNotAvailable();
            }
        });
    }
}
