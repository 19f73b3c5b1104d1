// Stand-in for the Xabber chat client's XMPPAccountSettings: the element type of AuthManager's settings lists.
package com.xabber.android.data.xaccount;

public class XMPPAccountSettings {
}
