// Stand-in for the Xabber chat client's AuthManager (the Xabber account web API, not reachable here): each
// call completes at once with an empty result.
package com.xabber.android.data.xaccount;

import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;
import rx.Observable;

public class AuthManager {

    public static Observable<List<XMPPAccountSettings>> getClientSettings() {
        return Observable.just(Collections.<XMPPAccountSettings>emptyList());
    }

    public static Observable<List<XMPPAccountSettings>> deleteClientSettings(String jid) {
        return Observable.just(Collections.<XMPPAccountSettings>emptyList());
    }

    public static Observable<ResponseBody> logout() {
        return Observable.just(ResponseBody.create(null, ""));
    }
}
