/*
 * Extends the chat list adapter so that the page number sent on each load-more request comes from
 * a counter kept in this adapter. The page number the library passes in is ignored.
 */
package ir.jalveno.jalveno.view.adapter;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

public class MyMessagesAdapter<MESSAGE extends IMessage> extends MessagesListAdapter {

    /**
     * Starts at 0 unless setFirstPage is called.
     */
    private int mPage;

    /**
     * Sets the counter's base: the next load-more call sends this value plus one.
     */
    public void setFirstPage(int mPage) {
        this.mPage = mPage;
    }

    public MyMessagesAdapter(String senderId, ImageLoader imageLoader) {
        super(senderId, imageLoader);
    }

    public MyMessagesAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        super(senderId, holders, imageLoader);
    }

    // Pages are counted here instead of using the page number passed in
    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        // Pre-increment, so after setFirstPage(1) the first call sends 2 and the next sends 3;
        // without setFirstPage the first call sends 1.
        super.onLoadMore(++mPage, totalItemsCount);
    }
}
