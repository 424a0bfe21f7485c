// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
// (SectionedRecyclerViewAdapter library, not available to this build), written from this app's calls.
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * The layouts a Section inflates for its header and for each of its items.
 */
public class SectionParameters {

    final int itemResourceId;
    final int headerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private int itemResourceId;
        private int headerResourceId;

        public Builder itemResourceId(int itemResourceId) {
            this.itemResourceId = itemResourceId;
            return this;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
