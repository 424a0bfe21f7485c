package com.belvinor.pinshiftstaff.model;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A language the app offers: its LocaleManager code and the name the picker shows.
 */
public class Language implements IPickerViewData {
    private String code;
    private String name;

    public Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
