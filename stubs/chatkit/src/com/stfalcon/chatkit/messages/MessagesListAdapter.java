// Stand-in for the outside library com.stfalcon.chatkit (MessagesListAdapter), which no Maven registry serves.
package com.stfalcon.chatkit.messages;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Adapter of a MessagesList. Messages are kept newest first (position 0 sits at the bottom of the
 * reversed list); a date header follows the oldest message of each day. A message whose user id equals
 * the sender id is outgoing, any other incoming. When the list is scrolled near its oldest item,
 * onLoadMore(page, messageCount) is called, once per growth of the list.
 */
public class MessagesListAdapter<M extends IMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Items from the end at which the next page is asked for. */
    private static final int LOAD_MORE_THRESHOLD = 5;

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    private final List<M> messages = new ArrayList<>();
    /** Each is a message (M) or a header (Date). */
    private final List<Object> items = new ArrayList<>();
    private OnLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;

    private int currentPage;
    private boolean loading;
    private int lastItemCount;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            checkLoadMore(rv);
        }
    };

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this(senderId, new MessageHolders(), imageLoader);
    }

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders != null ? holders : new MessageHolders();
        this.imageLoader = imageLoader;
    }

    /** Adds a new message at the bottom; scroll moves the list to it. */
    public void addToStart(M message, boolean scroll) {
        messages.add(0, message);
        rebuild();
        if (scroll && recyclerView != null) recyclerView.scrollToPosition(0);
    }

    /** Adds older messages above the current ones; reverse turns the given list around first. */
    public void addToEnd(List<M> older, boolean reverse) {
        if (older == null || older.isEmpty()) return;
        List<M> copy = new ArrayList<>(older);
        if (reverse) Collections.reverse(copy);
        messages.addAll(copy);
        rebuild();
    }

    public void clear() {
        messages.clear();
        loading = false;
        lastItemCount = 0;
        rebuild();
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Called when the oldest messages come into view; passes on to the OnLoadMoreListener. */
    public void onLoadMore(int page, int total) {
        if (loadMoreListener != null) loadMoreListener.onLoadMore(page, total);
    }

    private void rebuild() {
        items.clear();
        for (int i = 0; i < messages.size(); i++) {
            M message = messages.get(i);
            items.add(message);
            M older = i + 1 < messages.size() ? messages.get(i + 1) : null;
            if (older == null || !sameDay(message.getCreatedAt(), older.getCreatedAt())) {
                items.add(message.getCreatedAt());
            }
        }
        notifyDataSetChanged();
    }

    private static boolean sameDay(Date a, Date b) {
        if (a == null || b == null) return a == b;
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private void checkLoadMore(RecyclerView rv) {
        if (!(rv.getLayoutManager() instanceof LinearLayoutManager) || messages.isEmpty()) return;
        int total = getItemCount();
        if (total < lastItemCount) {
            lastItemCount = total;
            loading = false;
        }
        if (loading && total > lastItemCount) {
            loading = false;
        }
        int lastVisible = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
        if (!loading && lastVisible + LOAD_MORE_THRESHOLD >= total) {
            loading = true;
            lastItemCount = total;
            currentPage++;
            onLoadMore(currentPage, messages.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Date || item == null) return MessageHolders.VIEW_TYPE_DATE_HEADER;
        @SuppressWarnings("unchecked") M message = (M) item;
        boolean outgoing = message.getUser() != null && senderId != null && senderId.equals(message.getUser().getId());
        return outgoing ? MessageHolders.VIEW_TYPE_OUTCOMING_TEXT : MessageHolders.VIEW_TYPE_INCOMING_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return holders.create(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder instanceof MessageHolders.DateHeaderViewHolder) {
            ((MessageHolders.DateHeaderViewHolder) holder).bind((Date) item);
        } else {
            MessageHolders.BaseMessageViewHolder<M> h = (MessageHolders.BaseMessageViewHolder<M>) holder;
            h.imageLoader = imageLoader;
            h.onBind((M) item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        recyclerView = rv;
        rv.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView rv) {
        rv.removeOnScrollListener(scrollListener);
        if (recyclerView == rv) recyclerView = null;
    }

    /** Asked for the next page of older messages. */
    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }
}
