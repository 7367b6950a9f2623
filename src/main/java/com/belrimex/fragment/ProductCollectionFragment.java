/*
 * Shows a paged list of the user's collected products. getdata sends the saved token, a fixed
 * type_id, the coordinates held in HomeFragment and the page parameters to GetCollectionListTask.
 * Its onPostExecute passes a non-empty page to showList, which builds the adapter on the first
 * page and appends later pages to the same list. Pull-down resets the page, adapter and list and
 * reloads, and pull-up asks for the next page. Tapping a row opens the product detail screen,
 * passing the fs_price fields when the item has one.
 */
package com.belrimex.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.SearchList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.alrizo.dadajs.Activity_Productdetail;
import com.alrizo.dadajs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProductCollectionFragment extends BaseFragment{

    PullToRefreshListView mPullListView;       //刷新控件
    private ListView mXlistView;
    /**
     * When null, the next reply counts as the first page, so showList builds a new adapter instead
     * of appending.
     */
    CommonAdapter commAdapter;
    /**
     * Page number of the next request. Pull-up raises it, and failures or empty pages step it back
     * so the same page is asked for again.
     */
    int pageindex = 1;
    /**
     * Items shown. It starts as the first page's list and is grown in place by later pages.
     */
    List<SearchList.SearchListInfo>list;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.collection_fragment, container, false);
        mPullListView = (PullToRefreshListView) parentView
                .findViewById(R.id.lv_collection);
       return parentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-up loading is on but loading on reaching the end is off, so more items load only on
        // an explicit pull-up.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mXlistView = mPullListView.getRefreshableView();
        // 加横线
        mXlistView.setDivider(getActivity().getResources().getDrawable(R.drawable.line));
            // The first page is requested here; the refresh listener set below handles later
            // pulls.
            getdata();
            // 下拉刷新／上拉加载更多监听
            mPullListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Resetting adapter and list together makes showList start over. It
                            // also means an empty reply clears the list instead of showing "no
                            // more data".
                            pageindex = 1;
                            commAdapter = null;
                            list = null;
                            getdata();
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // 上拉是加载更多数据
                            pageindex++;
                            getdata();
                        }
                    });


    }
    private void getdata(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
            params.add(new BasicNameValuePair("token", PreferencesUtils
                    .getStringPreferences("token", "token", null)));
        }
        // The type_id value is the same on every request. lng and lat are read from HomeFragment's
        // static fields when the request is built.
        params.add(new BasicNameValuePair("type_id", "3"));
        params.add(new BasicNameValuePair("lng", HomeFragment.Longitude));
        params.add(new BasicNameValuePair("lat", HomeFragment.Latitude));
        params.add(new BasicNameValuePair("pageindex",pageindex+""));
        params.add(new BasicNameValuePair("pagesize","10"));
        new GetCollectionListTask().execute(params);

    }
    private void showList(final List<SearchList.SearchListInfo> result) {
        if(commAdapter==null){
            // The first page's list becomes both list and the adapter's data, so appending to list
            // later grows what the adapter shows.
            list=result;
            commAdapter=new CommonAdapter<SearchList.SearchListInfo>(getActivity(),result, R.layout.item_search) {

                @Override
                public void convert(ViewHolder helper,final SearchList.SearchListInfo item) {
                    helper.getView(R.id.ll_js).setVisibility(View.GONE);
                    helper.getView(R.id.ll_shop).setVisibility(View.GONE);
                    helper.getView(R.id.ll_product).setVisibility(View.VISIBLE);

                    if (!item.getPic().equals("")) {
                        imageLoader.displayImage(BaseConfig.imgurl + item.getPic(), (ImageView) helper.getView(R.id.item_icon_shopdetail), options);
                    } else {
                        imageLoader.displayImage("", (ImageView) helper.getView(R.id.item_icon_shopdetail), options);
                    }
                    helper.setText(R.id.item_name_shopdetail, item.getName());
                    // Prices arrive as strings and are divided by 100 for display: fs_price "1990"
                    // and price_old "2990" show as ￥19.9 and ￥29.9. With a fs_price both prices
                    // and the badge are shown; without one, price_old is shown alone as the
                    // current price.
                    if (item.getFs_price() != null && !item.getFs_price().equals("")) {
                        helper.getView(R.id.item_xsyh_shopdetail).setVisibility(View.VISIBLE);
                        float price_yh = Float.valueOf(item.getFs_price()) / 100;
                        float price_now = Float.valueOf(item.getPrice_old()) / 100;
                        helper.setText(R.id.item_oldprice_shopdetail, "￥" + price_now);
                        helper.setText(R.id.item_newprice_shopdetail, "￥" + price_yh);
                        helper.getView(R.id.fl_oldprice_shopdetail).setVisibility(View.VISIBLE);
                    } else {
                        float price_now = Float.valueOf(item.getPrice_old()) / 100;
                        helper.setText(R.id.item_newprice_shopdetail, "￥" + price_now);
                        helper.getView(R.id.item_xsyh_shopdetail).setVisibility(View.GONE);
                        helper.getView(R.id.fl_oldprice_shopdetail).setVisibility(View.GONE);
                    }
                    helper.setText(R.id.item_num_shopdetail, "已售：" + item.getHas_sold());
                    // Each marker is shown only when is_home or is_shop is exactly "1".
                    if (item.getIs_home().equals("1")) {
                        helper.getView(R.id.item_smfw_shopdetail).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.item_smfw_shopdetail).setVisibility(View.GONE);
                    }
                    if (item.getIs_shop().equals("1")) {
                        helper.getView(R.id.item_ddkw_shopdetail).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.item_ddkw_shopdetail).setVisibility(View.GONE);
                    }
                    helper.getView(R.id.ll_product).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // With a fs_price, the detail screen gets type "yes" plus fs_max_num
                            // and fs_price; otherwise it gets type "no" and the id only.
                            if (item.getFs_price() != null && !item.getFs_price().equals("")) {
                                intent.setClass(getActivity(), Activity_Productdetail.class);
                                intent.putExtra("id", item.getId());
                                intent.putExtra("type", "yes");
                                intent.putExtra("max_num", item.getFs_max_num());
                                intent.putExtra("price", item.getFs_price());
                                startActivity(intent);
                            } else {
                                intent.setClass(getActivity(), Activity_Productdetail.class);
                                intent.putExtra("id", item.getId());
                                intent.putExtra("type", "no");
                                startActivity(intent);
                            }

                        }
                    });
                }

            };
            mXlistView.setAdapter(commAdapter);
        }
        else
        {
            // A later page is appended to list, or replaces it when list is null or empty, and the
            // result is handed to the adapter's onDateChange.
            if(list!=null&&list.size()!=0){
                for (int i = 0; i < result.size(); i++) {
                    list.add(result.get(i));
                }
            }
            else {
                list=result;
            }
            commAdapter.onDateChange(list);
        }

    }

    /**
     * Fetches one page of collected products. onPreExecute builds and shows a progress dialog only
     * while pdialog is null, and onPostExecute dismisses it without clearing the field, so later
     * requests show no dialog while it stays set.
     */
    public class GetCollectionListTask extends AsyncTask<List<NameValuePair>, Void, SearchList> {

        // 该方法不运行在UI线程中，主要用户异步操作，不在该方法中更新UI.
        // 可通过publishProcess()去更新UI,通过在运行在UI线程的onProgressUpdate方法中更新UI
        @Override
        protected SearchList doInBackground(List<NameValuePair>... params) {
            SearchList result=DataDispose.getDataList(getActivity(),BaseConstants.GetCollectionList,params[0],SearchList.class);
            return result;
        }

        // 运行在UI线程中，在doInBackground()执行完毕后执行
        @Override
        protected void onPostExecute(SearchList result) {
            super.onPostExecute(result);
            try {
                pdialog.dismiss();
                // Both pull indicators are ended on every reply, whichever gesture started the
                // request.
                mPullListView.setLastUpdatedLabel(setLastUpdateTime());
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                if (result.getStatus().equals("200")) {
                    if (result.getData().size() != 0) {

                        showList(result.getData());

                    } else {
                        // An empty page while items are shown ends paging with a toast and steps
                        // pageindex back. An empty reply with no items clears the list.
                        if(list!=null){
                            if (pageindex > 1) pageindex--;
                            ForumToast.show("无更多数据！");
                        }else {
                            mXlistView.setAdapter(null);
                        }


                    }
                } else {
                    // On a server error or an exception, a page above 1 is lowered by one so the
                    // next pull-up asks for it again.
                    if (pageindex > 1) pageindex--;
                    ForumToast.show(result.getMessage());
                }
            } catch (Exception e) {
                if (pageindex > 1) pageindex--;
                ForumToast.show("网络异常！");
            }
        }

        // 该方法运行在UI线程中,于doInBackground()执行之前执行，一般用于双方一些准备工作，如在界面上显示进度条等
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pdialog == null) {
                pdialog = new ProgressDialog(getActivity());
                pdialog.setMessage(getString(R.string.msg_loading));
                pdialog.setCancelable(true);
                pdialog.show();
            }

        }
    }
}
