/*
 * Shows a fixed screen section: onCreateView inflates the fragment_1 layout into the given
 * container without attaching it, and the fragment adds no behaviour of its own.
 */
package com.selsavan.openlms.dashboard.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsavan.openlms.R;

public class Fragment1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_1, container, false);
    }
}
