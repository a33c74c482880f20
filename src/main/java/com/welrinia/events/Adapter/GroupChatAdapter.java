/*
 * Renders group chat messages in a ListView, with the user's own messages on the right on a fixed
 * bubble background and other people's messages on the left with a configurable color and the
 * sender's name. Rows are recycled: getView inflates a row only when none is passed in, caches its
 * child views in a ViewHolder stored as the view tag, and then setAlignment resets the background,
 * gravities, alignment rules and sender-name visibility for the message being shown. The message
 * list comes from the caller and is shared with it, and the add methods append to it without
 * refreshing, so the caller must call notifyDataSetChanged afterwards.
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

public class GroupChatAdapter extends BaseAdapter {
    private AppCompatActivity mContext;
    /**
     * Held by reference rather than copied, so add() also changes the caller's list; if it is
     * null, the adapter reports no rows.
     */
    private final List<ChatMessage> mChatMessages;

    public GroupChatAdapter(AppCompatActivity context, List<ChatMessage> chatMessages) {
        this.mContext = context;
        this.mChatMessages = chatMessages;
    }

    @Override
    public int getCount() {
        if (mChatMessages != null) {
            return mChatMessages.size();
        } else {
            return 0;
        }
    }

    @Override
    public ChatMessage getItem(int i) {
        if (mChatMessages != null) {
            return mChatMessages.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id follows the slot and not the message when
        // messages are inserted.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChatMessage message = getItem(i);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (view == null) {
            // Inflating with a null root means no parent turns the row's root XML layout
            // attributes into layout params at this point.
            view = inflater.inflate(R.layout.list_group_chat_message, null);
            holder = createViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled row already has its ViewHolder in the tag, so no child lookups are
            // repeated.
            holder = (ViewHolder) view.getTag();
        }
        // Decides the side and styling below; the same row view can show an own message on one
        // call and a received one on the next.
        boolean myMsg = message.getIsme();
        setAlignment(holder, myMsg);
        holder.txtMessage.setText(message.getMessage());
        holder.senderName.setText(message.getfullName());
        holder.txtInfo.setText(message.getDate());
        return view;
    }

    public void add(ChatMessage message) {
        // Appends only; the ListView shows the new message after the caller notifies the adapter.
        mChatMessages.add(message);
    }

    public void add(List<ChatMessage> messages) {
        mChatMessages.addAll(messages);
    }

    private static class ViewHolder {
        public LinearLayout content, contentWithBG;
        public TextView txtMessage, senderName, txtInfo;

    }

    /**
     * Both branches set the same group of properties in mirror image, so a recycled row keeps
     * nothing of its previous message's side.
     */
    private void setAlignment(ViewHolder holder, boolean isMe) {
        RelativeLayout.LayoutParams layoutParamsTwo, layoutParamsThree;
        LinearLayout.LayoutParams lp = null;
        LinearLayout.LayoutParams llp = null;
        LinearLayout.LayoutParams ll = null;

        if (!isMe) {

            // Uses a built-in color when no received-bubble color has been configured.
            if (Constant.RECEIVED_CHAT_BUBBLE_COLOR == null) {

                holder.contentWithBG.setBackgroundColor(Color.parseColor("#0879bc"));
            } else {
                holder.contentWithBG.setBackgroundColor(Color.parseColor(Constant.RECEIVED_CHAT_BUBBLE_COLOR));
            }

            lp = (LinearLayout.LayoutParams) holder.contentWithBG.getLayoutParams();
            lp.gravity = Gravity.LEFT;
            holder.contentWithBG.setLayoutParams(lp);

            layoutParamsTwo = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
            // Passing 0 clears the right-alignment rule a recycled own-message row may carry; with
            // both left and right parent alignment set, RelativeLayout would stretch the content
            // across the whole width.
            layoutParamsTwo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParamsTwo.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.content.setLayoutParams(layoutParamsTwo);

            llp = (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
            llp.gravity = Gravity.LEFT;
            holder.txtMessage.setLayoutParams(llp);

            // A recycled row may have hidden the sender name for an own message
            holder.senderName.setVisibility(View.VISIBLE);
            // The sender name takes the message text's params, so it gets the same left gravity.
            holder.senderName.setLayoutParams(llp);

            ll = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
            ll.gravity = Gravity.LEFT;
            holder.txtInfo.setLayoutParams(ll);
        } else {
            // Own messages use a drawable background instead of a flat color.
            holder.contentWithBG.setBackgroundResource(R.drawable.out_message_bg);

            lp = (LinearLayout.LayoutParams) holder.contentWithBG.getLayoutParams();
            lp.gravity = Gravity.RIGHT;
            holder.contentWithBG.setLayoutParams(lp);

            layoutParamsThree = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
            // Mirror of the received case: clears left alignment before adding right alignment.
            layoutParamsThree.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParamsThree.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.content.setLayoutParams(layoutParamsThree);

            llp = (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
            llp.gravity = Gravity.RIGHT;
            holder.txtMessage.setLayoutParams(llp);

            // Own messages show no sender name; the received branch makes it visible again.
            holder.senderName.setVisibility(View.GONE);

            ll = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
            ll.gravity = Gravity.RIGHT;
            holder.txtInfo.setLayoutParams(ll);
        }
    }

    /**
     * Looks up the child views once per inflated row so that recycled rows skip findViewById.
     */
    private ViewHolder createViewHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.txtMessage = (TextView) v.findViewById(R.id.txtMessage);
        holder.senderName = (TextView) v.findViewById(R.id.sender_name);
        holder.content = (LinearLayout) v.findViewById(R.id.content);
        holder.contentWithBG = (LinearLayout) v.findViewById(R.id.contentWithBackground);
        holder.txtInfo = (TextView) v.findViewById(R.id.txtInfo);
        return holder;
    }
}
