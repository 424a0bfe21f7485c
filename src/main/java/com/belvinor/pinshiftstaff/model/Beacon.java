/*
 * Reads a beacon record from server JSON into boxed fields, nesting its store through Store's JSON
 * constructor. A key that is missing or JSON null leaves its field null. A parse error is logged,
 * and the fields read before it keep their values. getRegion turns uuid, major and minor into an
 * AltBeacon Region matching this one beacon, so those three must be set before it is called.
 */
package com.belvinor.pinshiftstaff.model;

import android.util.Log;

import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A store beacon from the server JSON. Its AltBeacon Region is built when asked, so the object
 * stays serialisable for intent extras.
 */
public class Beacon implements Serializable {
    private Integer id;
    private String uuid;
    private Integer major;
    private Integer minor;
    private Store store;

    public Beacon(JSONObject obj) {
        try {
            // Checking has and isNull leaves the field null, rather than throwing, for an absent
            // key or a JSON null.
            if (obj.has("id") && !obj.isNull("id")) {
                setId(obj.getInt("id"));
            }
            if (obj.has("uuid") && !obj.isNull("uuid")) {
                setUuid(obj.getString("uuid"));
            }
            if (obj.has("major") && !obj.isNull("major")) {
                setMajor(obj.getInt("major"));
            }
            if (obj.has("minor") && !obj.isNull("minor")) {
                setMinor(obj.getInt("minor"));
            }
            if (obj.has("store") && !obj.isNull("store")) {
                setStore(new Store(obj.getJSONObject("store")));
            }
        } catch (Exception e) {
            // This catches cases such as "major" holding non-numeric text. The keys read before it
            // stay set, and the later ones stay null.
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * The region that ranges exactly this beacon: uuid as id1, major as id2, minor as id3.
     */
    public Region getRegion() {
        // The region's unique id is "beacon-" plus the id, so beacon 7 gives "beacon-7". The uuid
        // text is parsed into an identifier, and major and minor are wrapped as integer
        // identifiers.
        return new Region("beacon-" + id, Identifier.parse(uuid), Identifier.fromInt(major), Identifier.fromInt(minor));
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getMajor() {
        return major;
    }

    public void setMajor(Integer major) {
        this.major = major;
    }

    public Integer getMinor() {
        return minor;
    }

    public void setMinor(Integer minor) {
        this.minor = minor;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }
}
