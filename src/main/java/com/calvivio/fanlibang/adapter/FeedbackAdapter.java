/*
 * Shows the feedback messages in a RecyclerView, with each row laid out by message type. The
 * user's own messages sit on the right with no avatar; replies sit on the left with the sender's
 * face image loaded.
 */
package com.calvivio.fanlibang.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.base.image.ImageLoader;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.entity.FeedbackEntity.FeedbackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback conversation: the user's own messages on the right, the replies on the left.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.Holder> {

    /**
     * Starts empty, so getItemCount is 0 before any setData call.
     */
    private List<FeedbackBean> data = new ArrayList<>();

    public void setData(List<FeedbackBean> data) {
        // The given list is kept rather than copied, so addData appends to the caller's list; null
        // becomes a new empty list.
        this.data = data == null ? new ArrayList<FeedbackBean>() : data;
        notifyDataSetChanged();
    }

    public void addData(FeedbackBean bean) {
        data.add(bean);
        // Notifying only the new last position lets the list animate one insertion instead of
        // rebinding every row.
        notifyItemInserted(data.size() - 1);
    }

    public Object getItemData(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FeedbackBean bean = data.get(position);
        // Type 0 marks the user's own message; any other value is treated as a reply.
        boolean own = bean.getType() == 0;
        ((LinearLayout) holder.itemView).setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
        // Gravity, avatar visibility and background are set in both branches because holders are
        // reused. Otherwise a row could keep the look of the message it showed before.
        holder.avatar.setVisibility(own ? View.GONE : View.VISIBLE);
        if (!own) {
            ImageLoader.displayImage(holder.avatar, bean.getUser_face_img());
        }
        holder.content.setText(bean.getContent());
        holder.content.setBackgroundResource(own ? R.color.feedback_own : R.color.window_bg);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView content;

        Holder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.item_feedback_avatar_iv);
            content = (TextView) itemView.findViewById(R.id.item_feedback_content_tv);
        }
    }
}
