// Stand-in for com.contrarywind.interfaces.IPickerViewData (Android-PickerView library, not
// available to this build), written from this app's calls.
package com.contrarywind.interfaces;

/**
 * An item that supplies its own text for a picker.
 */
public interface IPickerViewData {

    String getPickerViewText();
}
