/*
 * Holds a store, parsed from a JSONObject or built from its seven fields, with the name and the
 * address each kept in two variants: name_tc/name_en and address_tc/address_en. getName and
 * getAddress use the Locale that LocaleManager returns for the context's resources. They pick the
 * tc variant when that locale's language is zh and the en variant otherwise. As IPickerViewData it
 * supplies picker text built from both names. It is Serializable, so a Roster holding it can be
 * serialized.
 */
package com.belvinor.pinshiftstaff.model;

import android.content.Context;
import android.util.Log;

import com.contrarywind.interfaces.IPickerViewData;
import com.belvinor.pinshiftstaff.helper.LocaleManager;

import java.io.Serializable;

import org.json.JSONObject;

public class Store implements Serializable, IPickerViewData {
    private Integer id;
    private String code;
    private String name_tc;
    private String name_en;
    private String address_tc;
    private String address_en;
    private String color;

    /**
     * Each key is read only when present and not JSON null. A read that throws is logged and stops
     * parsing, leaving later fields null.
     */
    public Store(JSONObject obj) {
        try {
            if (obj.has("id") && !obj.isNull("id")) {
                setId(obj.getInt("id"));
            }
            if (obj.has("code") && !obj.isNull("code")) {
                setCode(obj.getString("code"));
            }
            if (obj.has("name_en") && !obj.isNull("name_en")) {
                setName_en(obj.getString("name_en"));
            }
            if (obj.has("name_tc") && !obj.isNull("name_tc")) {
                setName_tc(obj.getString("name_tc"));
            }
            if (obj.has("address_tc") && !obj.isNull("address_tc")) {
                setAddress_tc(obj.getString("address_tc"));
            }
            if (obj.has("address_en") && !obj.isNull("address_en")) {
                setAddress_en(obj.getString("address_en"));
            }
            if (obj.has("color") && !obj.isNull("color")) {
                setColor(obj.getString("color"));
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    public Store(Integer id, String code, String name_tc, String name_en, String address_tc, String address_en, String color) {
        this.id = id;
        this.code = code;
        this.name_tc = name_tc;
        this.name_en = name_en;
        this.address_tc = address_tc;
        this.address_en = address_en;
        this.color = color;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName(Context context) {
        // The comparison ignores case: a zh-TW or zh-HK locale has language zh and yields name_tc,
        // while en or fr yields name_en. The chosen field is returned as stored and may be null.
        return LocaleManager.getLocale(context.getResources()).getLanguage().equalsIgnoreCase("zh") ? name_tc : name_en;
    }

    public String getName_tc() {
        return name_tc;
    }

    public void setName_tc(String name_tc) {
        this.name_tc = name_tc;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getAddress(Context context) {
        return LocaleManager.getLocale(context.getResources()).getLanguage().equalsIgnoreCase("zh") ? address_tc : address_en;
    }

    public String getAddress_tc() {
        return address_tc;
    }

    public void setAddress_tc(String address_tc) {
        this.address_tc = address_tc;
    }

    public String getAddress_en() {
        return address_en;
    }

    public void setAddress_en(String address_en) {
        this.address_en = address_en;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public String getPickerViewText() {
        // Joins both names with a space whatever the locale; by Java string concatenation, a null
        // name appears as the text null.
        return getName_tc() + " " + getName_en();
    }
}
