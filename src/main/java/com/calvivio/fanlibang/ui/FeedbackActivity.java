/*
 * Shows the feedback conversation and sends new messages. onCreate wires up the send button and
 * the list, then loads the history. A send with empty text is refused. Otherwise one request runs
 * at a time, guarded by the sending flag. After a successful send, the message is added to the
 * list on the device, with no reload of the history.
 */
package com.calvivio.fanlibang.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.base.net.ApiRequest;
import com.calvivio.fanlibang.FlbBaseUiActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.adapter.FeedbackAdapter;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.entity.FeedbackEntity;
import com.calvivio.fanlibang.entity.StatusBean;

public class FeedbackActivity extends FlbBaseUiActivity {

  private RecyclerView chatList;
  private FeedbackAdapter chatAdapter;
  private EditText inputEdit;
  /**
   * Reacts only to the send view's id. Empty text puts focus back on the field and shows a toast.
   */
  private View.OnClickListener sendClickListener = new View.OnClickListener() {
    @Override public void onClick( View v ) {
      if (R.id.feedback_send_tv == v.getId()) {
        String content = inputEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
          inputEdit.requestFocus();
          FeedbackActivity.this.showToast("内容不能为空");
        } else {
          sendFeedback(content);
        }
      }
    }
  };
  /**
   * True from the start of a send request until its reply arrives.
   */
  private boolean sending = false;

  @Override protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);
    inputEdit = (EditText) findViewById(R.id.feedback_info_et);
    findViewById(R.id.feedback_send_tv).setOnClickListener(sendClickListener);

    chatList = (RecyclerView) findViewById(R.id.feedback_chat_list);
    chatAdapter = new FeedbackAdapter();
    chatList.setAdapter(chatAdapter);
    chatList.setLayoutManager(new LinearLayoutManager(appContext));
    chatList.setVerticalScrollBarEnabled(true);

    loadFeedbackList();
  }


  /**
   * While a request is pending, a second call makes no new request, because the flag is checked
   * inside a synchronized method.
   */
  private synchronized void sendFeedback(final String content) {
    showLoadingDialog("问题反馈中...");
    if (!sending) {
      sending = true;
      ApiClient.getInstance().sendFeedback(content, new ApiRequest.Callback<StatusBean>() {
        @Override public void onResponse( ApiEntity<StatusBean> apiEntity ) {
          dismissLoadingDialog();
          sending = false;

          if (apiEntity.isOk()) {
            showToast("反馈成功");

            inputEdit.setText("");
            // The local copy uses type 0. If the list has any items, it takes the avatar of the
            // first one; otherwise the avatar is left unset.
            FeedbackEntity.FeedbackBean feedbackBean = new FeedbackEntity.FeedbackBean();
            feedbackBean.setContent(content);
            feedbackBean.setType(0);
            if (chatAdapter.getItemCount() > 0) {
              feedbackBean.setUser_face_img(((FeedbackEntity.FeedbackBean) chatAdapter.getItemData(0))
                  .getUser_face_img());
            }
            chatAdapter.addData(feedbackBean);
            // Scrolls to the message just added, which is now the last position.
            chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
          } else {
            showToast(apiEntity.toString());
          }
        }
      });
    }
  }

  /**
   * Fetches and shows the feedback history.
   */
  private void loadFeedbackList() {
    showLoading();
    ApiClient.getInstance().getFeedbackList(new ApiRequest.Callback<FeedbackEntity>() {
      @Override public void onResponse( ApiEntity<FeedbackEntity> apiEntity ) {
        dismissLoadingDialog();
        // A failed reply, or one with no data, leaves the list unchanged.
        if (apiEntity.isOk() && apiEntity.getData() != null) {
          chatAdapter.setData(apiEntity.getData().getList());
          if (chatAdapter.getItemCount() > 0) chatList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
        }
      }
    });
  }
}
