/*
 * Shows comparison results as one flat list built from a two-level tree, with each HeaderInfo row
 * followed by rows for its ChildInfo items. reInitItems numbers headers and children in that
 * order, and the numbers double as adapter positions. findById turns a position back into its
 * object for both getItemViewType and onBindViewHolder. A HeaderMessage set by setMessage becomes
 * the only row until setItem or a non-empty setItems clears it. Taps go to the
 * OnItemClickListener, with a ClickType telling which part of a child row was hit.
 */
package com.meldavo.zodiac.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavo.zodiac.R;
import com.meldavo.zodiac.engine.Base;

import java.util.ArrayList;
import java.util.List;

public class CompareRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int OTHER = 6;
    private static final int CHILD = 7;
    private static final int HEADER = 8;
    private static final int MESSAGE = 9;

    /**
     * Tells onChildClick whether the whole child row or its recommendation view was tapped.
     */
    public enum ClickType {
        HELP_TYPE,
        RECOMMENDATIONS_TYPE
    }

    public interface OnItemClickListener {
        void onHeaderClick(View view, int position, HeaderInfo obj, Context context);
        void onChildClick(View view, int position, ChildInfo obj, ClickType type, Context context);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_fio;
        public TextView tv_born;

        public ImageView tv_gender;
        public TextView tv_personstatus;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            tv_gender = itemView.findViewById(R.id.tv_message_icon);
            tv_fio = itemView.findViewById(R.id.tv_title);
            tv_born = itemView.findViewById(R.id.tv_message);
            tv_personstatus = itemView.findViewById(R.id.tv_personstatus);
        }
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_group;
        public TextView tv_description;
        public ImageView tv_help;
        public TextView tv_recommendation;

        public ChildViewHolder(View itemView) {
            super(itemView);

            tv_group = itemView.findViewById(R.id.tv_title);
            tv_description = itemView.findViewById(R.id.tv_description);
            tv_help = itemView.findViewById(R.id.tv_help);
            tv_recommendation = itemView.findViewById(R.id.tv_recommendation);
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_message;

        public MessageViewHolder(View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_message = itemView.findViewById(R.id.tv_message);
        }
    }


    /**
     * One person row. id is the flat position given by reInitItems and is overwritten on each
     * call; items are the rows shown under this header.
     */
    public static class HeaderInfo {
        private int id;
        public ArrayList<ChildInfo> items = new ArrayList<>();
        public int userID;
        public String fio;
        public String born;
        private Base.Gender gender;

        public String personstatus;

        public HeaderInfo(int uid, String fio, String born, Base.Gender gender, String personstatus) {
            this.userID = uid;
            this.fio = fio;
            this.born = born;
            this.gender = gender;

            this.personstatus = personstatus;
        }
    }

    /**
     * Title and text of the single message row. Its presence alone switches the adapter into
     * message mode.
     */
    static public class HeaderMessage {
        String title;
        String message;
    }

    /**
     * One row under a header. Its own items get no position, because reInitItems does not walk
     * them; they appear only as a list of their groups in this row's description.
     */
    public static class ChildInfo {
        private int id;

        public String group;
        public String description;
        public String fulldescription;
        public String recommendation;

        public ArrayList<ChildInfo> items = new ArrayList<>();

        public ChildInfo(String group, String description, String fulldescription, String recommendation) {
            this.group = group;
            this.description = description;
            this.fulldescription = fulldescription;
            this.recommendation = recommendation;
        }
    }

    private HeaderMessage headerMessage;

    private ArrayList<HeaderInfo> items = new ArrayList<>();
    /**
     * Row count. reInitItems sets it from the numbering, or it is forced to 1 while a message is
     * shown.
     */
    private int itemCount = 0;
    private OnItemClickListener onItemClickListener;
    /**
     * Used to load the gender icons and passed on to every click callback.
     */
    private Context context;

    public CompareRecyclerViewAdapter(OnItemClickListener onItemClickListener, Context context) {
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    /**
     * Numbers rows in order from 0 and sets itemCount to the total. Example: headers with two and
     * one children give H0=0, its children 1 and 2, H1=3, its child 4, and itemCount 5. Must run
     * after every change to items, since findById depends on these ids.
     */
    public void reInitItems() {
        int counter = 0;
        for (HeaderInfo h : items) {
            h.id = counter++;
            for (ChildInfo ch : h.items) {
                ch.id = counter++;
            }
        }
        itemCount = counter;
    }

    /**
     * Linear search, so each lookup can cost a pass over all rows. While a message is set, every
     * id returns the message, so any items held stay hidden.
     */
    private Object findById(int id) {
        if (headerMessage != null) {
            return headerMessage;
        }
        for (HeaderInfo h : items) {
            if (h.id == id) {
                return h;
            }
            for (ChildInfo ch : h.items) {
                if (ch.id == id) {
                    return ch;
                }
            }
        }
        return null;
    }

    /**
     * Only a non-empty list clears a pending message; after an empty one the message row stays.
     */
    public void setItems(List<HeaderInfo> items) {
        if (items.size() > 0) {
            headerMessage = null;
        }
        this.items.clear();
        this.items.addAll(items);
        // reInitItems resets itemCount from the items, so the message-row count of 1 has to be
        // restored after it.
        reInitItems();
        if (headerMessage != null) {
            itemCount = 1;
        }
        notifyDataSetChanged();
    }

    /**
     * Shows exactly one header with its children and always drops any message.
     */
    public void setItem(HeaderInfo item) {
        headerMessage = null;
        this.items.clear();

        this.items.add(item);
        reInitItems();
        notifyDataSetChanged();
    }

    /**
     * Keeps the items but hides them, because findById returns the message first. The next setItem
     * or non-empty setItems replaces them and removes the message.
     */
    public void setMessage(String title, String message) {
        headerMessage = new HeaderMessage();
        headerMessage.title = title;
        headerMessage.message = message;
        itemCount = 1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case MESSAGE:
                itemView = inflater.inflate(R.layout.zodiak_message, parent, false);
                viewHolder = new MessageViewHolder(itemView);
                break;
            case HEADER:
                itemView = inflater.inflate(R.layout.zodiak_header_info, parent, false);
                viewHolder = new HeaderViewHolder(itemView);
                break;
            case CHILD:
                itemView = inflater.inflate(R.layout.zodiak_item_view, parent, false);
                viewHolder = new ChildViewHolder(itemView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The position is looked up as an id, since reInitItems made the ids equal to row
        // positions.
        final Object item = findById(position);

        if (item != null) {
            switch (getItemViewType(position)) {
                case HEADER:
                    final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    headerViewHolder.tv_fio.setText(((HeaderInfo) item).fio);
                    headerViewHolder.tv_born.setText(((HeaderInfo) item).born);
                    headerViewHolder.tv_personstatus.setText(((HeaderInfo) item).personstatus);

                    // Only MALE and FEMALE set their icon. Any other value, or null, shows the
                    // layout's person icon, also in a recycled holder.
                    headerViewHolder.tv_gender.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_person));
                    if (((HeaderInfo) item).gender != null) {
                        switch (((HeaderInfo) item).gender) {
                            case MALE:
                                headerViewHolder.tv_gender.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_male));
                                break;
                            case FEMALE:
                                headerViewHolder.tv_gender.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_female));
                                break;
                        }
                    }

                    // Listeners are set on every bind, so a recycled holder reports the item and
                    // position bound now, not the previous ones.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            onItemClickListener.onHeaderClick(view, position, (HeaderInfo) item, context);
                        }
                    });
                    break;
                case CHILD:
                    final ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                    childViewHolder.tv_group.setText(((ChildInfo) item).group);
                    childViewHolder.tv_description.setText(((ChildInfo) item).description);

                    // A child with its own items shows their groups in place of its description,
                    // each formatted with a leading space and the result trimmed; groups A and B
                    // give A B.
                    if (((ChildInfo) item).items.size() > 0) {
                        String description = "";
                        for (ChildInfo h : ((ChildInfo) item).items) {
                            description += String.format(" %s", h.group);
                        }
                        childViewHolder.tv_description.setText(description.trim());
                    }

                    // The help icon and the recommendation view show only for non-null, non-empty
                    // text. Both are set either way, so a recycled holder does not keep an old
                    // visibility.
                    if (((ChildInfo) item).fulldescription != null && !((ChildInfo) item).fulldescription.isEmpty()) {
                        childViewHolder.tv_help.setVisibility(View.VISIBLE);
                    } else {
                        childViewHolder.tv_help.setVisibility(View.GONE);
                    }

                    if (((ChildInfo) item).recommendation != null && !((ChildInfo) item).recommendation.isEmpty()) {
                        childViewHolder.tv_recommendation.setVisibility(View.VISIBLE);
                    } else {
                        childViewHolder.tv_recommendation.setVisibility(View.GONE);
                    }

                    // A tap anywhere on the row is HELP_TYPE. A tap on the recommendation view is
                    // RECOMMENDATIONS_TYPE, because that view handles its own clicks.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            onItemClickListener.onChildClick(view, position, (ChildInfo) item, ClickType.HELP_TYPE, context);
                        }
                    });

                    childViewHolder.tv_recommendation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            onItemClickListener.onChildClick(view, position, (ChildInfo) item, ClickType.RECOMMENDATIONS_TYPE, context);
                        }
                    });

                    break;
                case MESSAGE:
                    MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
                    if (headerMessage != null) {
                        messageViewHolder.tv_title.setText(headerMessage.title);
                        messageViewHolder.tv_message.setText(headerMessage.message);
                    }
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the object found for the position to its row type. A position past the numbered
        // rows finds nothing and gets OTHER.
        Object object = findById(position);
        if (object != null) {
            if (object instanceof HeaderInfo) {
                return HEADER;
            } else if (object instanceof ChildInfo) {
                return CHILD;
            } else if (object instanceof HeaderMessage) {
                return MESSAGE;
            }
        }

        return OTHER;
    }

}
