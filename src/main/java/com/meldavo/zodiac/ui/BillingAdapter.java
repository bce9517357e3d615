/*
 * Shows the billing list in one of three states: a single progress row while there is neither a
 * message nor any items, a single message row with a restart button, or one row per product.
 * submitList and setMessage each clear the other's data, so only one state is live at a time.
 * getItemCount and getItemViewType both read that state. Button taps go to the OnItemClickListener
 * given at construction, which may be null.
 */
package com.meldavo.zodiac.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavo.zodiac.R;
import com.meldavo.zodiac.db.billing.SkuDetailsExtended;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BillingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType gives the same code for every position, since each state
     * fills the whole list.
     */
    private static final int ITEM = 1;
    private static final int MESSAGE = 2;
    private static final int IN_PROGRESS = 3;
    private OnItemClickListener onItemClickListener;

    public BillingAdapter(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private List<SkuDetailsExtended> items = new ArrayList<>();
    /**
     * An empty message means no message is shown; a non-empty one overrides the items.
     */
    private String message = "";

    /**
     * Replaces the items with a copy of the list sorted by product title, ignoring case, so titles
     * beta and Alpha show as Alpha then beta. An empty list leaves the adapter in the progress
     * state.
     */
    public void submitList(List<SkuDetailsExtended> list) {
        this.message = "";
        this.items.clear();
        this.items.addAll(list);
        Collections.sort(this.items, new Comparator<SkuDetailsExtended>() {
            @Override
            public int compare(SkuDetailsExtended o1, SkuDetailsExtended o2) {
                return (o1.skuDetails.getTitle().compareToIgnoreCase(o2.skuDetails.getTitle()));
            }
        });
        this.notifyDataSetChanged();
    }

    public void setMessage(CharSequence message) {
        setMessage(message.toString());
    }

    /**
     * Clears the items so the message row is the only row. An empty string returns the adapter to
     * the progress state.
     */
    public void setMessage(String message) {
        this.message = message;
        this.items.clear();

        this.notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case ITEM: {
                View itemView = layoutInflater.inflate(R.layout.billing_item, parent, false);
                holder = new ItemHolder(itemView);
                break;
            }
            case MESSAGE: {
                View itemView = layoutInflater.inflate(R.layout.billing_message, parent, false);
                holder = new MessageHolder(itemView);
                break;
            }
            // IN_PROGRESS, and any other code, gets a plain holder made as an anonymous subclass,
            // because RecyclerView.ViewHolder is abstract and this row needs no view references.
            default: {
                View itemView = layoutInflater.inflate(R.layout.billing_in_progress, parent, false);
                    holder = new RecyclerView.ViewHolder(itemView) {
                        @NonNull
                        @Override
                        public String toString() {
                            return super.toString();
                        }
                    };
                break;
            }
        }

        return holder;
    }

    /**
     * Ignores the position because each state fills every row. Example: an empty message with no
     * items gives IN_PROGRESS; any non-empty message gives MESSAGE even if items are present;
     * otherwise the result is ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        if (message.isEmpty() && items.size() == 0) {
            return IN_PROGRESS;
        } else if (!message.isEmpty()) {
            return MESSAGE;
        } else {
            return ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case MESSAGE: {
                MessageHolder messageHolder = (MessageHolder) holder;
                messageHolder.tv_message.setText(message);

                // The click listener is set again on every bind because a recycled holder still
                // carries the one from its previous bind.
                messageHolder.btn_restart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onRestartClick();
                        }
                    }
                });

                break;
            }
            case ITEM: {
                // The pay listener receives the bound position and this item, both captured at
                // bind time, so a tap reports the row as it was when bound.
                final SkuDetailsExtended item = items.get(holder.getAdapterPosition());
                ItemHolder itemHolder = (ItemHolder) holder;
                itemHolder.tv_title.setText(item.skuDetails.getTitle());
                itemHolder.tv_description.setText(item.skuDetails.getDescription());
                itemHolder.tv_price.setText(item.skuDetails.getPrice());
                final Button btn_pay = itemHolder.btn_pay;
                btn_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onPayClick(view, position, item);
                        }
                    }
                });

                // Every branch sets both the enabled flag and the text, so a recycled button never
                // keeps the state of the product it showed before. PAID, DOWNLOADING, DOWNLOADED
                // and CONSUMED disable it with a matching label; any other status enables it as
                // buy.
                switch (item.purchaseStatus) {
                    case PAID: {
                        btn_pay.setEnabled(false);
                        btn_pay.setText(btn_pay.getContext().getText(R.string.paid));
                        break;
                    }
                    case DOWNLOADING: {
                        btn_pay.setEnabled(false);
                        btn_pay.setText(btn_pay.getContext().getText(R.string.downloading));
                        break;
                    }
                    case DOWNLOADED: {
                        btn_pay.setEnabled(false);
                        btn_pay.setText(btn_pay.getContext().getText(R.string.downloaded));
                        break;
                    }
                    case CONSUMED: {
                        btn_pay.setEnabled(false);
                        btn_pay.setText(btn_pay.getContext().getText(R.string.consumed));
                        break;
                    }
                    default: {
                        btn_pay.setEnabled(true);
                        btn_pay.setText(btn_pay.getContext().getText(R.string.buy));
                        break;
                    }
                }
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // Items are counted only in the items state; the progress and message states are one row
        // each.
        if (message.isEmpty() && items.size() != 0) {
            return items.size();
        } else {
            return 1;
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_description;
        TextView tv_price;
        Button btn_pay;

        public ItemHolder(View view) {
            super(view);

            tv_title = view.findViewById(R.id.tv_title);
            tv_description = view.findViewById(R.id.tv_description);
            tv_price = view.findViewById(R.id.tv_price);
            btn_pay = view.findViewById(R.id.btn_buy);
        }
    }

    public class MessageHolder extends RecyclerView.ViewHolder {

        TextView tv_message;
        Button btn_restart;

        public MessageHolder(View view) {
            super(view);

            tv_message = view.findViewById(R.id.tv_message);
            btn_restart = view.findViewById(R.id.btn_refresh);
        }
    }

    /**
     * onPayClick comes from a product row's pay button, and onRestartClick from the message row's
     * button.
     */
    public interface OnItemClickListener {
        void onPayClick(View view, int position, SkuDetailsExtended obj);
        void onRestartClick();
    }
}
