// Stand-in for MPAndroidChart 3.0.3's ComponentBase: the on/off switch shared by Description, Legend and the axes.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
