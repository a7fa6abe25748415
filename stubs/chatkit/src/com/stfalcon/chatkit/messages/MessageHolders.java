// Stand-in for the outside library com.stfalcon.chatkit (MessageHolders), which no Maven registry serves.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.lang.reflect.Constructor;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Which holder class and layout show incoming messages, outgoing messages and date headers. Holders are
 * made by reflection through their (View, Object payload) constructor, or (View) if there is none.
 * In a layout, the holders look for views named by the ids "messageText", "messageTime" and
 * "messageUserAvatar" (as defined by the app's resources), or else by those strings as view tags.
 */
public class MessageHolders {

    static final int VIEW_TYPE_DATE_HEADER = 1;
    static final int VIEW_TYPE_INCOMING_TEXT = 2;
    static final int VIEW_TYPE_OUTCOMING_TEXT = 3;

    private Class<? extends BaseMessageViewHolder> incomingTextHolder = IncomingTextMessageViewHolder.class;
    private int incomingTextLayout;
    private Class<? extends BaseMessageViewHolder> outcomingTextHolder = OutcomingTextMessageViewHolder.class;
    private int outcomingTextLayout;
    private int dateHeaderLayout;

    public MessageHolders() {
    }

    public MessageHolders setIncomingTextConfig(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, int layout) {
        incomingTextHolder = holder;
        incomingTextLayout = layout;
        return this;
    }

    public MessageHolders setOutcomingTextConfig(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, int layout) {
        outcomingTextHolder = holder;
        outcomingTextLayout = layout;
        return this;
    }

    public MessageHolders setDateHeaderLayout(int layout) {
        dateHeaderLayout = layout;
        return this;
    }

    RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_DATE_HEADER:
                return new DateHeaderViewHolder(inflate(parent, dateHeaderLayout, viewType));
            case VIEW_TYPE_INCOMING_TEXT:
                return newHolder(incomingTextHolder, inflate(parent, incomingTextLayout, viewType));
            default:
                return newHolder(outcomingTextHolder, inflate(parent, outcomingTextLayout, viewType));
        }
    }

    private static View inflate(ViewGroup parent, int layout, int viewType) {
        if (layout != 0) return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return defaultView(parent.getContext(), viewType);
    }

    /** A plain row used when no layout was configured: a text and a time, tagged for the holders. */
    private static View defaultView(Context context, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 12, 24, 12);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int gravity = viewType == VIEW_TYPE_DATE_HEADER ? Gravity.CENTER_HORIZONTAL
                : viewType == VIEW_TYPE_INCOMING_TEXT ? Gravity.START : Gravity.END;
        row.setGravity(gravity);
        TextView text = new TextView(context);
        text.setTag("messageText");
        row.addView(text);
        if (viewType != VIEW_TYPE_DATE_HEADER) {
            TextView time = new TextView(context);
            time.setTag("messageTime");
            time.setTextSize(11);
            row.addView(time);
        }
        return row;
    }

    private static RecyclerView.ViewHolder newHolder(Class<? extends BaseMessageViewHolder> cls, View view) {
        try {
            try {
                Constructor<? extends BaseMessageViewHolder> c = cls.getDeclaredConstructor(View.class, Object.class);
                c.setAccessible(true);
                return c.newInstance(view, null);
            } catch (NoSuchMethodException e) {
                Constructor<? extends BaseMessageViewHolder> c = cls.getDeclaredConstructor(View.class);
                c.setAccessible(true);
                return c.newInstance(view);
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot create message holder " + cls.getName(), e);
        }
    }

    /** Finds a child by the app's id of that name, or else by tag. */
    static <V extends View> V findChatView(View itemView, String name) {
        Context c = itemView.getContext();
        int id = c.getResources().getIdentifier(name, "id", c.getPackageName());
        View v = id != 0 ? itemView.findViewById(id) : null;
        if (v == null) v = itemView.findViewWithTag(name);
        @SuppressWarnings("unchecked") V found = (V) v;
        return found;
    }

    /** Base of the message holders: binds one message into its row. */
    public abstract static class BaseMessageViewHolder<M extends IMessage> extends RecyclerView.ViewHolder {
        protected Object payload;
        protected ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView) {
            this(itemView, null);
        }

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }

        public abstract void onBind(M message);
    }

    /** Holder of a text message from another user: text, time and (when an ImageLoader is set) avatar. */
    public static class IncomingTextMessageViewHolder<M extends IMessage> extends BaseMessageViewHolder<M> {
        protected TextView text;
        protected TextView time;
        protected ImageView userAvatar;

        public IncomingTextMessageViewHolder(View itemView) {
            this(itemView, null);
        }

        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            text = findChatView(itemView, "messageText");
            time = findChatView(itemView, "messageTime");
            userAvatar = findChatView(itemView, "messageUserAvatar");
        }

        @Override
        public void onBind(M message) {
            if (text != null) text.setText(message.getText());
            if (time != null) time.setText(formatTime(message.getCreatedAt()));
            if (userAvatar != null) {
                boolean show = imageLoader != null && message.getUser() != null
                        && message.getUser().getAvatar() != null && !message.getUser().getAvatar().isEmpty();
                userAvatar.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) imageLoader.loadImage(userAvatar, message.getUser().getAvatar(), null);
            }
        }
    }

    /** Holder of a text message sent by this user: text and time. */
    public static class OutcomingTextMessageViewHolder<M extends IMessage> extends BaseMessageViewHolder<M> {
        protected TextView text;
        protected TextView time;

        public OutcomingTextMessageViewHolder(View itemView) {
            this(itemView, null);
        }

        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            text = findChatView(itemView, "messageText");
            time = findChatView(itemView, "messageTime");
        }

        @Override
        public void onBind(M message) {
            if (text != null) text.setText(message.getText());
            if (time != null) time.setText(formatTime(message.getCreatedAt()));
        }
    }

    /** Holder of a day header: the date in its "messageText" view, or the row itself if it is a TextView. */
    static class DateHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView text;

        DateHeaderViewHolder(View itemView) {
            super(itemView);
            TextView t = findChatView(itemView, "messageText");
            text = t != null ? t : itemView instanceof TextView ? (TextView) itemView : null;
        }

        void bind(Date date) {
            if (text != null && date != null) text.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
        }
    }

    static String formatTime(Date date) {
        return date == null ? "" : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }
}
