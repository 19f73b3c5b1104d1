// Stand-in for the Xabber chat client's NetworkException: the checked error AccountManager.addAccount throws.
package com.xabber.android.data;

public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
