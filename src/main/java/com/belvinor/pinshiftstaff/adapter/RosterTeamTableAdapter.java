/*
 * Feeds a TableView roster grid. Each column header is a RosterDate, showing day and weekday in
 * red on Sundays and public holidays; each row header is an Employee, showing name and position.
 * Each cell holds the list of Rosters for one employee and date. That list is sorted by start and
 * shown in a nested RecyclerView driven by TableCellRosterTeamAdapter. The store and stores fields
 * are passed on to those nested adapters so they can tell rosters from other stores apart.
 */
package com.belvinor.pinshiftstaff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.model.Employee;
import com.belvinor.pinshiftstaff.model.Roster;
import com.belvinor.pinshiftstaff.model.RosterDate;
import com.belvinor.pinshiftstaff.model.RosterStartComparator;
import com.belvinor.pinshiftstaff.model.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class RosterTeamTableAdapter extends AbstractTableAdapter<RosterDate, Employee, ArrayList<Roster>> {

    /**
     * Keyed by store id. Each cell adapter keeps the map it is given when its holder is built, so
     * a later setStores call only reaches cells created after it.
     */
    private HashMap<Integer, Store> stores = new HashMap<>();

    Context context;

    /**
     * Unlike stores, this is copied into each cell's adapter on every bind, so a new value reaches
     * existing cells once they are bound again.
     */
    Store store;

    public RosterTeamTableAdapter(Context ctx) {
        context = ctx;
    }

    public Store getStore() {
        return this.store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public HashMap<Integer, Store> getStores() {
        return stores;
    }

    public void setStores(HashMap<Integer, Store> stores) {
        this.stores = stores;
    }

    @Override
    public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int i) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_roster_team, parent, false);
        return new RosterTeamTableAdapter.CellViewHolderRosterTeam(layout);
    }

    @Override
    public void onBindCellViewHolder(AbstractViewHolder holder, @Nullable ArrayList<Roster> rosterList, int x_index, int y_index) {

        CellViewHolderRosterTeam _holder = (CellViewHolderRosterTeam) holder;

        _holder.adapter.store = this.store;

        // Remove rosters first.
        _holder.rosters.clear();

        // Sort rosterList by start time.
        Collections.sort(rosterList, new RosterStartComparator());
        // rosterList is sorted in place with RosterStartComparator. The holder's rosters list is
        // the same object its nested adapter reads, so clearing it, refilling it and notifying
        // updates the nested list without making a new adapter.
        _holder.rosters.addAll(rosterList);

        _holder.adapter.notifyDataSetChanged();
    }

    @Override
    public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int i) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_column_header_roster_team, parent, false);
        return new RosterTeamTableAdapter.ColumnHeaderViewHolderRosterTeam(layout);
    }

    @Override
    public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, @Nullable RosterDate rosterDate, int x_index) {
        ColumnHeaderViewHolderRosterTeam _holder = (ColumnHeaderViewHolderRosterTeam) holder;

        if (rosterDate != null) {

            _holder.tvDay.setText(rosterDate.getDay());
            _holder.tvWeekday.setText(rosterDate.getWeekday());

            // Both branches set the colours because header holders are reused, and a red header
            // must turn gray again for an ordinary day.
            if(rosterDate.getSun() || rosterDate.getPublicHol()) {
                _holder.tvDay.setTextColor(context.getResources().getColor(R.color.red));
                _holder.tvWeekday.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                _holder.tvDay.setTextColor(context.getResources().getColor(R.color.colorDarkGray));
                _holder.tvWeekday.setTextColor(context.getResources().getColor(R.color.colorDarkGray));
            }
        }
    }

    @Override
    public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int i) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_row_header_roster_team, parent, false);
        return new RowHeaderViewHolderRosterTeam(layout);
    }

    @Override
    public void onBindRowHeaderViewHolder(AbstractViewHolder holder, @Nullable Employee employee, int y_index) {
        RowHeaderViewHolderRosterTeam _holder = (RowHeaderViewHolderRosterTeam) holder;
        _holder.tvName.setText(employee.getDisplay_name());
        _holder.tvPosition.setText(employee.getStore_position_name());
    }

    @Override
    public View onCreateCornerView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_corner_roster_team, parent, false);
    }

    /**
     * Every column header, row header and cell uses view type 0, so each kind of view has only one
     * layout.
     */
    @Override
    public int getColumnHeaderItemViewType(int position) {
        return 0;
    }

    @Override
    public int getRowHeaderItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCellItemViewType(int position) {
        return 0;
    }

    class ColumnHeaderViewHolderRosterTeam extends AbstractViewHolder {

        final TextView tvWeekday;
        final TextView tvDay;

        public ColumnHeaderViewHolderRosterTeam(View itemView) {
            super(itemView);
            tvWeekday = itemView.findViewById(R.id.tv_cell_column_header_weekday);
            tvDay = itemView.findViewById(R.id.tv_cell_column_header_day);
        }
    }

    class RowHeaderViewHolderRosterTeam extends AbstractViewHolder {

        final TextView tvName;
        final TextView tvPosition;
        final ConstraintLayout constraintLayout;

        public RowHeaderViewHolderRosterTeam(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_cell_row_header_name);
            tvPosition = itemView.findViewById(R.id.tv_cell_row_header_position);
            constraintLayout = itemView.findViewById(R.id.cl_cell_row_header_roster_team);
        }
    }

    // Cell Item
    // It contains recyclerview that shows colored roster time/name depends on store.
    class CellViewHolderRosterTeam extends AbstractViewHolder {
        final RecyclerView recyclerView;
        ArrayList<Roster> rosters = new ArrayList<>();
        TableCellRosterTeamAdapter adapter;

        /**
         * The nested adapter is built from the outer adapter's context, store and stores as they
         * are at this moment; the rosters list belongs to this holder and is refilled on each
         * bind.
         */
        public CellViewHolderRosterTeam(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.rv_cell_roster_team);
            adapter = new TableCellRosterTeamAdapter(
                    context,
                    rosters,
                    store,
                    stores);

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(this.adapter);
        }
    }
}
