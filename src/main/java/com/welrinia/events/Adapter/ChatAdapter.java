/*
 * Backs a chat ListView in which each row is a message bubble showing a ChatMessage's text and
 * date. The bubble's side and background depend on whether the message is the user's own. getView
 * reuses recycled rows through a ViewHolder stored as the view's tag. setAlignment then rewrites
 * every alignment property on each call, so a recycled row never keeps the layout of the message
 * it showed before. The message list is the one given to the constructor, and both add methods
 * append to that same list object.
 */
package com.welrinia.events.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrinia.events.Model.ChatMessage;
import com.welrinia.events.R;
import com.welrinia.events.Utils.Constant;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
    /**
     * Held as the caller's own list, not a copy, so changes made by the caller and by the add
     * methods act on the same list. getCount and getItem tolerate null here, but add does not.
     */
    private final List<ChatMessage> mListChatMessages;
    private AppCompatActivity mActivity;

    public ChatAdapter(AppCompatActivity context, List<ChatMessage> listMessages) {
        this.mActivity = context;
        this.mListChatMessages = listMessages;
    }

    @Override
    public int getCount() {
        int listCount = 0;
        if (mListChatMessages != null) {
            return mListChatMessages.size();
        } else {
            return listCount;
        }
    }

    @Override
    public ChatMessage getItem(int position) {
        // With a null list this returns null; getCount reports 0 in that case, so the ListView
        // requests no rows.
        if (mListChatMessages != null) {
            return mListChatMessages.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a message's id changes if messages are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ChatMessage chatMessage = getItem(position);
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means no recycled row is available: a fresh row is inflated and its
        // child lookups are cached in the tag. Otherwise the cached holder is reused without
        // further findViewById calls.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_chat_message, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Alignment is set before the text on every call because the recycled row may have shown a
        // message from the other side.
        setAlignment(holder, chatMessage.getIsme());
        holder.txtMessage.setText(chatMessage.getMessage());
        String txtInfoTextString = chatMessage.getDate();

        // Any exception while setting the date text is printed, and the row is still returned with
        // the message already set.
        try {
            holder.txtInfo.setText(txtInfoTextString);
        } catch (Exception eStrFormatException) {
            eStrFormatException.printStackTrace();
        }
        return convertView;
    }

    /**
     * Appends to the shared list. Neither add method notifies the adapter, so the ListView shows
     * new messages only after notifyDataSetChanged is called.
     */
    public void add(ChatMessage message) {
        mListChatMessages.add(message);
    }

    public void add(List<ChatMessage> messages) {
        mListChatMessages.addAll(messages);
    }

    private void setAlignment(ViewHolder holder, boolean isMe) {
        if (!isMe) {
            // A null bubble color falls back to "#0879bc". Any value that is set must be a string
            // Color.parseColor accepts, for example "#RRGGBB".
            if (Constant.RECEIVED_CHAT_BUBBLE_COLOR == null) {
                holder.contentWithBG.setBackgroundColor(Color.parseColor("#0879bc"));
            } else {
                holder.contentWithBG.setBackgroundColor(Color.parseColor(Constant.RECEIVED_CHAT_BUBBLE_COLOR));
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBG.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.contentWithBG.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
            // Clearing ALIGN_PARENT_RIGHT with a 0 anchor before adding ALIGN_PARENT_LEFT matters
            // for recycled rows. A row last used for an own message still carries the right rule,
            // and with both rules the content would stretch across the full width.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.content.setLayoutParams(lp);

            layoutParams = (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.txtMessage.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.txtInfo.setLayoutParams(layoutParams);
        } else {
            // Own messages use a drawable instead of a color. This is why the received branch sets
            // its color on every call, replacing any drawable left from reuse.
            holder.contentWithBG.setBackgroundResource(R.drawable.out_message_bg);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBG.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.contentWithBG.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
            // Mirrors the received branch: the left rule from a reused row is removed before the
            // right rule is applied.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.content.setLayoutParams(lp);

            layoutParams = (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.txtMessage.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.txtInfo.setLayoutParams(layoutParams);
        }
    }

    private ViewHolder createViewHolder(View viewRow) {
        ViewHolder holder = new ViewHolder();
        holder.txtMessage = (TextView) viewRow.findViewById(R.id.txtMessage);
        // Makes the message text selectable so users can copy it.
        holder.txtMessage.setTextIsSelectable(true);
        holder.content = (LinearLayout) viewRow.findViewById(R.id.content);
        holder.contentWithBG = (LinearLayout) viewRow.findViewById(R.id.contentWithBackground);
        holder.txtInfo = (TextView) viewRow.findViewById(R.id.txtInfo);
        return holder;
    }

    private static class ViewHolder {
        public LinearLayout content;
        public LinearLayout contentWithBG;
        public TextView txtInfo;
        public TextView txtMessage;
    }
}
