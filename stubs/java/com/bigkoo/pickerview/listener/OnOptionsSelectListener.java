// Stand-in for com.bigkoo.pickerview.listener.OnOptionsSelectListener (Android-PickerView library,
// not available to this build), written from this app's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Told of the option confirmed in an OptionsPickerView.
 */
public interface OnOptionsSelectListener {

    /**
     * options1 is the index of the chosen item; this picker has one list, so option2 and
     * options3 are always 0.
     */
    void onOptionsSelect(int options1, int option2, int options3, View v);
}
