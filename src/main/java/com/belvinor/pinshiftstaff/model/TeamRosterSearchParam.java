package com.belvinor.pinshiftstaff.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Query parameters of the team roster: date range and store.
 */
public class TeamRosterSearchParam implements Serializable {
    private String startDate;
    private String endDate;
    private Integer storeId;

    /**
     * A fresh map on each call; a parameter is left out while it is null.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (startDate != null) {
            params.put("start_date", startDate);
        }
        if (endDate != null) {
            params.put("end_date", endDate);
        }
        if (storeId != null) {
            params.put("store_id", storeId.toString());
        }
        return params;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
