package net.selsavan.eisdigital.livestream.relay;

import android.content.Intent;

/**
 * A screen the relay launcher offers: the Intent that opens it, its label and the lowest Android
 * version (API level) it runs on.
 */
public class ActivityLink {
    private final Intent intent;
    private final String label;
    private final int minSdk;

    public ActivityLink(Intent intent, String label, int minSdk) {
        this.intent = intent;
        this.label = label;
        this.minSdk = minSdk;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getLabel() {
        return label;
    }

    public int getMinSdk() {
        return minSdk;
    }
}
