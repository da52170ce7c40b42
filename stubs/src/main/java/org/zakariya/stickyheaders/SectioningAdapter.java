// Stand-in for zakariya stickyheaders' SectioningAdapter (org.zakariya.stickyheaders, not served).
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays sections out as adapter rows: per section an optional header, its items, an optional
 * footer. Subclasses say how many sections and items there are and create/bind the holders.
 */
public class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {
    /**
     * Every header, footer and item type passed to subclasses is 0, because this stub has no
     * user-type hooks; the real adapter takes them from getSectionHeaderUserType,
     * getSectionFooterUserType and getSectionItemUserType.
     */
    private static final int ITEM = 0, HEADER = 1, FOOTER = 2;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) { super(itemView); }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) { super(itemView); }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) { super(itemView); }
    }

    public static class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View itemView) { super(itemView); }
    }

    public int getNumberOfSections() { return 0; }
    public int getNumberOfItemsInSection(int sectionIndex) { return 0; }
    public boolean doesSectionHaveHeader(int sectionIndex) { return false; }
    public boolean doesSectionHaveFooter(int sectionIndex) { return false; }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) { return null; }
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) { return null; }
    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) { return null; }
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) { }
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType) { }
    public void onBindFooterViewHolder(FooterViewHolder viewHolder, int sectionIndex, int footerType) { }

    /** Sections, items or both changed: redraws every row. */
    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    private int rowsIn(int section) {
        return (doesSectionHaveHeader(section) ? 1 : 0) + getNumberOfItemsInSection(section)
                + (doesSectionHaveFooter(section) ? 1 : 0);
    }

    /** {section, kind, item index} of an adapter position. */
    private int[] locate(int position) {
        for (int s = 0, n = getNumberOfSections(); s < n; s++) {
            int rows = rowsIn(s);
            if (position < rows) {
                if (doesSectionHaveHeader(s) && position-- == 0) return new int[] { s, HEADER, -1 };
                if (position < getNumberOfItemsInSection(s)) return new int[] { s, ITEM, position };
                return new int[] { s, FOOTER, -1 };
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Each header adds one row here; the real adapter also places a ghost-header row after
        // each header so headers can stick, so its row counts and positions run higher.
        for (int s = 0, n = getNumberOfSections(); s < n; s++) count += rowsIn(s);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1];
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) return onCreateHeaderViewHolder(parent, 0);
        if (viewType == FOOTER) return onCreateFooterViewHolder(parent, 0);
        return onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == HEADER) onBindHeaderViewHolder((HeaderViewHolder) holder, at[0], 0);
        else if (at[1] == FOOTER) onBindFooterViewHolder((FooterViewHolder) holder, at[0], 0);
        else onBindItemViewHolder((ItemViewHolder) holder, at[0], at[2], 0);
    }
}
