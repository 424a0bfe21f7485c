// Stand-in for com.bigkoo.pickerview.builder.OptionsPickerBuilder (Android-PickerView library, not
// available to this build), written from this app's calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Collects the settings of an OptionsPickerView. The picker shows one list, so the settings for
 * wheel text size, linked wheels and centered labels have nothing to act on.
 */
public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private String titleText;
    private String cancelText;
    private String submitText;
    private int selectedOption;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int contentTextSize) {
        return this;
    }

    /**
     * option1 is the item selected when the picker first shows; option2 has no list to select in.
     */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        selectedOption = option1;
        return this;
    }

    public OptionsPickerBuilder isRestoreItem(boolean restoreItem) {
        return this;
    }

    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public OptionsPickerBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener, titleText, cancelText, submitText, selectedOption);
    }
}
