/*
 * Shows the rebate malls in a ListView backed by a BaseListAdapter. Each time the view is made,
 * onCreateView requests the mall list, stores the reply's trace code and fills the adapter. A tap
 * opens JumpWebActivity for that mall with its title, its id as a string and the stored trace
 * code.
 */
package com.calvivio.fanlibang.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlefen.base.adapter.BaseListAdapter;
import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.base.image.ImageLoader;
import com.ixlefen.base.net.ApiRequest;
import com.calvivio.fanlibang.LoginTabFragment;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.entity.MallEntity;
import com.calvivio.fanlibang.entity.MallEntity.MallBean;
import com.calvivio.fanlibang.ui.JumpWebActivity;

/**
 * Mall rebate: the malls with their rebate; a tap opens the mall through the user's rebate link.
 */
public class MallFragment extends LoginTabFragment {

    /**
     * Set only by a successful mall list reply and read on each tap, so it keeps the value from
     * the latest good reply.
     */
    private String traceCode;

    /**
     * Created once with the fragment, so its rows outlive a recreated view until the next reply
     * replaces them.
     */
    private final BaseListAdapter<MallBean> adapter = new BaseListAdapter<MallBean>() {
        @Override
        public int getItemLayoutId() {
            return R.layout.item_flb_mall;
        }

        @Override
        public void bindView(View view, int position, MallBean mall) {
            // The rebate text is shown after a fixed prefix exactly as the server gives it; for
            // example, a fanli of 5% shows 最高返5%.
            ImageLoader.displayImage((ImageView) findView(view, R.id.item_flb_mall_icon_iv), mall.getIcon());
            ((TextView) findView(view, R.id.item_flb_mall_name_tv)).setText(mall.getTitle());
            ((TextView) findView(view, R.id.item_flb_mall_fanli_tv)).setText("最高返" + mall.getFanli());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_mall, container, false);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A list position maps straight to an adapter row, because no header views are
                // added to this ListView.
                MallBean mall = (MallBean) adapter.getItemData(position);
                JumpWebActivity.showPageWithMall(getBaseActivity(), mall.getTitle(), String.valueOf(mall.getId()), traceCode);
            }
        });
        ApiClient.getInstance().getMallList(new ApiRequest.Callback<MallEntity>() {
            @Override
            public void onResponse(ApiEntity<MallEntity> result) {
                // The reply can arrive after the fragment has left its activity. Returning early
                // keeps getBaseActivity from being used without one.
                if (getActivity() == null) {
                    return;
                }
                if (result.isOk() && result.getData() != null) {
                    // The trace code is stored before the rows are set, so every row that becomes
                    // tappable already has it.
                    traceCode = result.getData().getTrace_code();
                    adapter.setData(result.getData().getList_mall());
                } else {
                    getBaseActivity().showToast(result.toString());
                }
            }
        });
        return list;
    }
}
