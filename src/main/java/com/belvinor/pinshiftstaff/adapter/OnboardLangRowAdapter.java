/*
 * Shows a list of language codes in a RecyclerView, one code per row. Each row's label is the
 * string resource whose name is the code with hyphens turned into underscores. A row click reports
 * its adapter position to the listener given through setOnItemClickListener.
 */
package com.belvinor.pinshiftstaff.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.pinshiftstaff.R;

import java.util.List;

// Onboard language list row adapter.
public class OnboardLangRowAdapter extends RecyclerView.Adapter<OnboardLangRowAdapter.LangViewHolder> {

    /**
     * Static, so setOnItemClickListener on any instance replaces the listener used by the rows of
     * every instance.
     */
    private static OnboardLangRowAdapter.ClickListener clickListener;
    private List<String> langList;
    private Context context;

    public OnboardLangRowAdapter(Context context, List<String> langList) {
        this.context = context;
        this.langList = langList;
    }

    @Override
    public LangViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_row_onboardlang, viewGroup, false);

        return new LangViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LangViewHolder holder, int position) {

        String lang = this.langList.get(position);

        // The copy keeps the current configuration unchanged, so langContext resolves strings with
        // the same locale as context.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        String packageName = context.getPackageName();

        // For example "pt-BR" is looked up as the string resource "pt_BR". getIdentifier returns 0
        // when no such resource exists, and getString(0) then throws Resources.NotFoundException.
        int langReferenceId = context.getResources().getIdentifier(lang.replace("-", "_"), "string", packageName);

        Context langContext = context.createConfigurationContext(config);
        String title = langContext.getResources().getString(langReferenceId);

        holder.lang.setText(title);

    }

    @Override
    public int getItemCount() {
        return this.langList.size();
    }

    public class LangViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView lang;
        public LangViewHolder(View view) {
            super(view);

            lang = view.findViewById(R.id.tvLang);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports getAdapterPosition(), the row's current position in the adapter, together
            // with the clicked view.
            OnboardLangRowAdapter.clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(OnboardLangRowAdapter.ClickListener clickListener) {
        OnboardLangRowAdapter.clickListener = clickListener;
    }

}
