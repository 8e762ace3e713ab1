/*
 * Flattens the feed's sections into one list of rows and binds each row as text, a section header
 * or an item. buildRows turns the sections into rows and runs again whenever the collapsed set
 * changes, through a header tap or a restore, followed by a full notify. Item rows read their
 * quantity from the cart database at bind time, and the plus and minus buttons send the new
 * quantity through HomeFragment.updateCartItem, rebinding the row when the update succeeds. The
 * ids of collapsed sections survive recreation through onSaveInstanceState and
 * onRestoreInstanceState.
 */
package com.beltatra.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatra.R;
import com.beltatra.database.DatabaseUtil;
import com.beltatra.home.HomeFragment;
import com.beltatra.interfaces.SuccessCallback;
import com.beltatra.listener.menu.NotifyAdapterListener;
import com.beltatra.model.BannerModel;
import com.beltatra.model.MenuItemModel;
import com.beltatra.model.MenuSectionModel;
import com.beltatra.model.cart.CartItemModel;
import com.beltatra.views.expandable.ExpandCollapseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu list. Rows: reviews 1, banners 2 (a heading and the titles), popular 1, the "Menu"
 * title 1, each section's header and, while it is expanded, one row per item, the footer 1.
 */
public class MenuSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TEXT and HEADER rows use the same plain text layout but are separate view types, so only
     * HEADER holders are given a tap listener and TEXT holders never carry one.
     */
    private static final int TEXT = 0, HEADER = 1, ITEM = 2;
    private static final String COLLAPSED = "collapsed_sections";

    private final Activity activity;
    private final List<MenuSectionModel> sections;
    private final HomeFragment owner;
    private final NotifyAdapterListener notifyListener;
    private ExpandCollapseListener expandCollapseListener;
    /**
     * Ids of collapsed sections; a section missing from the list is expanded, so every section
     * starts expanded.
     */
    private final ArrayList<String> collapsed = new ArrayList<>();
    /**
     * What each adapter position shows; always rebuilt from sections, never edited in place.
     */
    private final List<Row> rows = new ArrayList<>();

    /**
     * One flattened row; section and item are set only where the row type needs them: both for
     * ITEM, only section for HEADER, neither for TEXT.
     */
    private static class Row {
        final int type;
        final String text;
        final MenuSectionModel section;
        final MenuItemModel item;

        Row(int type, String text, MenuSectionModel section, MenuItemModel item) {
            this.type = type;
            this.text = text;
            this.section = section;
            this.item = item;
        }
    }

    public MenuSectionAdapter(Activity activity, List<MenuSectionModel> sections, HomeFragment owner, NotifyAdapterListener notifyListener) {
        this.activity = activity;
        this.sections = sections;
        this.owner = owner;
        this.notifyListener = notifyListener;
        buildRows();
    }

    /**
     * Each section gives rows by the first field that matches, in this order, so a section with
     * both reviews and banners gives only its reviews row. Example: reviews, banners with 3
     * titles, popular, the static title, section A with 4 items, section B collapsed with 2 items
     * and an empty-view section give 1 + 2 + 1 + 1 + 5 + 1 + 1 = 12 rows.
     */
    private void buildRows() {
        rows.clear();
        for (MenuSectionModel section : sections) {
            if (section.getReviews() != null) {
                rows.add(new Row(TEXT, section.getReviews(), null, null));
            } else if (section.getBanners() != null) {
                List<String> titles = new ArrayList<>();
                for (BannerModel banner : section.getBanners()) {
                    titles.add(banner.getTitle());
                }
                rows.add(new Row(TEXT, activity.getString(R.string.offers), null, null));
                rows.add(new Row(TEXT, TextUtils.join("\n", titles), null, null));
            } else if (section.getPopular() != null) {
                List<String> names = new ArrayList<>();
                for (MenuItemModel item : section.getPopular()) {
                    names.add(item.getName());
                }
                rows.add(new Row(TEXT, owner.getPopularTitle() + "\n" + TextUtils.join("\n", names), null, null));
            } else if (section.isAddStaticTitle()) {
                rows.add(new Row(TEXT, activity.getString(R.string.menu), null, null));
            } else if (section.isShowEmptyView()) {
                rows.add(new Row(TEXT, "", null, null));
            } else {
                rows.add(new Row(HEADER, section.getSectionName(), section, null));
                // A collapsed section keeps its header, so it can be tapped open again.
                if (!collapsed.contains(section.getId())) {
                    for (MenuItemModel item : section.getMenuItemModelList()) {
                        rows.add(new Row(ITEM, item.getName(), section, item));
                    }
                }
            }
        }
    }

    public void setOnExpandCollapseListener(ExpandCollapseListener listener) {
        expandCollapseListener = listener;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList(COLLAPSED, collapsed);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Does nothing when there is no bundle or no saved list, keeping the current collapsed
        // set.
        if (savedInstanceState != null && savedInstanceState.getStringArrayList(COLLAPSED) != null) {
            collapsed.clear();
            collapsed.addAll(savedInstanceState.getStringArrayList(COLLAPSED));
            buildRows();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_1 is a bare TextView, which is why TEXT and HEADER rows cast itemView
        // straight to TextView.
        int layout = viewType == ITEM ? R.layout.menu_item_row : android.R.layout.simple_list_item_1;
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false)) {
        };
    }

    /**
     * Sums every cart row with this item id, whatever its parent or mapping id, and gives 0 when
     * the item is not in the cart; quantities are parsed as whole numbers, so text that is not an
     * integer throws.
     */
    private static int cartQty(String itemId) {
        int qty = 0;
        for (CartItemModel cartItem : DatabaseUtil.getAllCartItemsFromDb()) {
            if (cartItem.getItemId().equals(itemId)) {
                qty += Integer.parseInt(cartItem.getQty());
            }
        }
        return qty;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Row row = rows.get(position);
        if (row.type != ITEM) {
            ((TextView) holder.itemView).setText(row.text);
            if (row.type == HEADER) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at tap time, since the header may have moved since
                        // it was bound.
                        toggle(row.section, holder.getAdapterPosition());
                    }
                });
            }
            return;
        }
        // Captured at bind time; the button handlers count from this value until the row is bound
        // again.
        final int qty = cartQty(row.item.getId());
        TextView name = holder.itemView.findViewById(R.id.item_name);
        name.setText(row.item.getName());
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                owner.showItemDetail(row.item);
            }
        });
        ((TextView) holder.itemView.findViewById(R.id.item_price)).setText(activity.getString(R.string.price, row.item.getSp()));
        ((TextView) holder.itemView.findViewById(R.id.item_qty)).setText(String.valueOf(qty));
        holder.itemView.findViewById(R.id.item_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with 2 in the cart, plus sends "3" and minus sends "1".
                setQty(row.item, qty + 1, holder);
            }
        });
        holder.itemView.findViewById(R.id.item_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at 0, so minus never sends a negative quantity.
                if (qty > 0) {
                    setQty(row.item, qty - 1, holder);
                }
            }
        });
    }

    private void setQty(MenuItemModel item, int qty, final RecyclerView.ViewHolder holder) {
        // The item's id is sent along with two empty strings; the row refreshes only once the
        // update reports success.
        owner.updateCartItem(item, String.valueOf(qty), item.getId(), "", "", new SuccessCallback() {
            @Override
            public void onSuccess() {
                // Rebinding rereads the cart, so the shown quantity and both handlers move to the
                // new value.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    private void toggle(MenuSectionModel section, int position) {
        // remove returns true when the id was present, meaning the section was collapsed and now
        // opens; otherwise the id is added and the section closes.
        boolean expand = collapsed.remove(section.getId());
        if (!expand) {
            collapsed.add(section.getId());
        }
        buildRows();
        notifyDataSetChanged();
        // Rows above the header do not change, so position still points at the header after the
        // rebuild.
        if (expandCollapseListener != null) {
            if (expand) {
                expandCollapseListener.onListItemExpanded(position);
            } else {
                expandCollapseListener.onListItemCollapsed(position);
            }
        }
        if (notifyListener != null) {
            notifyListener.notifyAdapterChanged();
        }
    }
}
