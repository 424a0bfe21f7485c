/*
 * Orders rosters by start_time text, so "09:00" precedes "10:00"; null start_time throws.
 */
package com.belvinor.pinshiftstaff.model;

import java.util.Comparator;

public class RosterStartComparator implements Comparator<Roster> {
    @Override
    public int compare(Roster o1, Roster o2) {
        return o1.getStart_time().compareTo(o2.getStart_time());
    }
}
