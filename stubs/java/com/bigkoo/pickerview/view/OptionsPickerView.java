// Stand-in for com.bigkoo.pickerview.view.OptionsPickerView (Android-PickerView library, not
// available to this build), written from this app's calls.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing one line per item, with the item's picker text (or its string form). The submit
 * button hands the selected index to the listener; cancel closes the dialog.
 */
public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String titleText;
    private final String cancelText;
    private final String submitText;
    /**
     * Index of the selected item. Like a wheel, the picker keeps it from one showing to the next.
     */
    private int selectedOption;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String titleText,
                             String cancelText, String submitText, int selectedOption) {
        this.context = context;
        this.listener = listener;
        this.titleText = titleText;
        this.cancelText = cancelText;
        this.submitText = submitText;
        this.selectedOption = selectedOption;
    }

    public void setPicker(List<T> items) {
        this.items = items;
    }

    public void show() {
        CharSequence[] texts = new CharSequence[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // An index outside the list, for instance with no items, selects nothing.
        if (selectedOption < 0 || selectedOption >= texts.length) {
            selectedOption = -1;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setSingleChoiceItems(texts, selectedOption, (dialog, which) -> selectedOption = which)
                .setNegativeButton(cancelText != null ? cancelText : context.getText(android.R.string.cancel), null)
                .setPositiveButton(submitText != null ? submitText : context.getText(android.R.string.ok),
                        (dialog, which) -> {
                            if (selectedOption >= 0) {
                                listener.onOptionsSelect(selectedOption, 0, 0, ((AlertDialog) dialog).getListView());
                            }
                        });
        if (titleText != null) {
            builder.setTitle(titleText);
        }
        builder.show();
    }
}
