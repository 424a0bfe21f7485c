/*
 * Draws the rosters of one grid cell as a vertical list of rows. A roster from a different store
 * than the current one gets a dark gray row showing that store's code. A roster of the current
 * store shows its own code and colour, plus before and after labels for overtime or time off. With
 * more than one roster, the cell's 38 dp are split between the rows and the text is made smaller.
 */
package com.belvinor.pinshiftstaff.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.model.Roster;
import com.belvinor.pinshiftstaff.model.Store;

import java.util.ArrayList;
import java.util.HashMap;

public class TableCellRosterTeamAdapter extends RecyclerView.Adapter<TableCellRosterTeamAdapter.TableCellRosterteamViewHolder> {

    private HashMap<Integer, Store> stores = new HashMap<>();
    private Context context;
    public Store store;
    private ArrayList<Roster> rosters;
    private static ClickListener clickListener;

    /**
     * The rosters list is kept by reference, not copied, so the owning cell can refill it and then
     * call notifyDataSetChanged.
     */
    public TableCellRosterTeamAdapter(Context context, ArrayList<Roster> rosters, Store store, HashMap<Integer, Store> stores) {
        this.context = context;
        this.store = store;
        this.rosters = rosters;
        this.stores = stores;
    }

    @Override
    public TableCellRosterTeamAdapter.TableCellRosterteamViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_row_roster, parent, false);

        return new TableCellRosterTeamAdapter.TableCellRosterteamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TableCellRosterTeamAdapter.TableCellRosterteamViewHolder holder, int position) {

        Roster roster = this.rosters.get(position);

        // If store is null, do nothing.
        if (this.store == null) {
            // This return comes before the reset below, so a reused holder keeps whatever it
            // showed last.
            return;
        }

        // Reset the cell roster.
        holder.itemView.getLayoutParams().height = (int) (38 * context.getResources().getDisplayMetrics().density);

        holder.tvCode.setText("");
        holder.tvCode.setTextSize(14);
        holder.tvBefore.setText("");
        holder.tvBefore.setTextSize(8);
        holder.tvBefore.setVisibility(View.GONE);
        holder.tvAfter.setText("");
        holder.tvAfter.setTextSize(8);
        holder.tvAfter.setVisibility(View.GONE);
        holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));

        // Set out of store roster.
        if (roster.getStore_id() != null
                && this.store != null
                && this.store.getId() != null
                && !roster.getStore_id().equals(this.store.getId())) {
            holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.colorDarkGray));

            if (stores.containsKey(roster.getStore_id())) {
                holder.tvCode.setText(stores.get(roster.getStore_id()).getCode());
            }

            // It shares the cell's height with the other rosters, as below.
            if (this.rosters.size() > 1) {
                // 38 / size is integer division done before the density is applied. For example 3
                // rosters give 12, and at density 2.0 that is 24 px, not about 25.3.
                holder.itemView.getLayoutParams().height = (int) (38 / this.rosters.size() * context.getResources().getDisplayMetrics().density);
                holder.tvCode.setTextSize(10);
            }

            return;
        }

        // Set roster code.
        holder.tvCode.setText(roster.getCode());

        // Set background color.
        holder.linearLayout.setBackgroundColor(Color.parseColor(roster.getColor()));

        // Set Overtime before.
        if (roster.getOt_before_hrs() != null) {
            holder.tvBefore.setText("O +" + roster.getOt_before_hrs().toString());
            holder.tvBefore.setVisibility(View.VISIBLE);
        }
        // Set Time Off before.
        if ( roster.getTimeoff_before_hrs() != null) {
            holder.tvBefore.setText("TO -" + roster.getTimeoff_before_hrs().toString());
            holder.tvBefore.setVisibility(View.VISIBLE);
        }
        // Set Overtime after.
        if (roster.getOt_after_hrs() != null) {
            holder.tvAfter.setText("O +" + roster.getOt_after_hrs().toString());
            holder.tvAfter.setVisibility(View.VISIBLE);
        }
        // Set Time Off after.
        if ( roster.getTimeoff_after_hrs() != null) {
            holder.tvAfter.setText("TO -" + roster.getTimeoff_after_hrs().toString());
            holder.tvAfter.setVisibility(View.VISIBLE);
        }

        // If there is more than 1 rosters set height smaller.
        if (this.rosters.size() > 1) {

            // Same integer split as for the other-store row; for example 2 rosters give 19 *
            // density pixels each.
            holder.itemView.getLayoutParams().height = (int) (38 / this.rosters.size() * context.getResources().getDisplayMetrics().density);

            // Set the text size smaller.
            holder.tvCode.setTextSize(10);

            // If Time Off or OT, set the text size much smaller.
            if (roster.getTimeoff_after_hrs() != null
                    || roster.getTimeoff_before_hrs() != null
                    || roster.getOt_after_hrs() != null
                    || roster.getOt_before_hrs() != null) {
                // setTextSize(float) is in sp, so rows with overtime or time off use 6 sp for the
                // code and 4 sp for the labels.
                holder.tvCode.setTextSize(6);
                holder.tvBefore.setTextSize(4);
                holder.tvAfter.setTextSize(4);
            }

        }

    }

    @Override
    public int getItemCount() {
        return rosters.size();
    }

    public class TableCellRosterteamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout linearLayout;
        public TextView tvCode;
        public TextView tvBefore;
        public TextView tvAfter;

        public TableCellRosterteamViewHolder(View view) {
            super(view);

            linearLayout = view.findViewById(R.id.ll_adapter_row_roster);
            tvCode = view.findViewById(R.id.tv_adapter_row_roster_code);
            tvBefore = view.findViewById(R.id.tv_adapter_row_roster_before);
            tvAfter = view.findViewById(R.id.tv_adapter_row_roster_after);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(TableCellRosterTeamAdapter.ClickListener clickListener) {
        TableCellRosterTeamAdapter.clickListener = clickListener;
    }

}
