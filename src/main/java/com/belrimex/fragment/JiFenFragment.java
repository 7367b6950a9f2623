/*
 * Runs the points mall screen. A list header holds an ad gallery, its page indicator and the
 * user's current score, above a single list row whose non-scrolling grid holds the goods. Three
 * AsyncTasks fetch data in the background and apply it in onPostExecute: GetJFListTask passes one
 * page of goods to showList, GetAdListTask fills the gallery and indicator, and GetUserInfoTask
 * writes the score into the header. onViewCreated starts all three. Pull-down resets paging and
 * reloads, and pull-up asks for the next page. The paging requests and the goods result handler
 * share pageindex, and the handler steps it back when a page brings nothing.
 */
package com.belrimex.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.AdvertisementList;
import com.belrimex.modle.IntegralGoodsList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.MyGallery;
import com.belrimex.view.NoScrollGridView;
import com.belrimex.view.PageIndicatorView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.alrizo.dadajs.Activity_IntegralExchangeDetails;
import com.alrizo.dadajs.R;
import com.alrizo.dadajs.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JiFenFragment extends BaseFragment{

    PullToRefreshListView mPullListView;       //刷新控件
    private ListView mXlistView;
    /**
     * Header layout inflated in onViewCreated. It holds the gallery, the indicator and the score
     * text, and is added to the list at most once per view.
     */
    private View headerview;
    MyGallery gallery;
    PageIndicatorView view_page;
    /**
     * commAdapter drives the outer list, which has one row, and commAdapter1 drives the goods grid
     * inside that row. A null commAdapter tells showList to build both anew instead of appending.
     */
    CommonAdapter commAdapter,commAdapter1;
    NoScrollGridView gridview;
    /**
     * Ads shown in the gallery, indexed by gallery position on click. It stays null until an ad
     * request returns status 200 with at least one ad.
     */
    List<AdvertisementList.AdvertisementInfo> adLists;
    TextView tv_jf_header;
    /**
     * Guards addHeaderView so the header is added only once to each view's list; onDestroyView
     * sets it back for the next view.
     */
    boolean isfirst=true;
    /**
     * Page number of the next goods request, starting at 1. Pull-up raises it before asking, and
     * failed or empty pages lower it again so the same page is asked for next time.
     */
    int pageindex=1;
    /**
     * Goods shown in the grid. It is set from the first page when the row is bound and grown in
     * place by later pages.
     */
    List<IntegralGoodsList.IntegralGoodsInfo> goodLists;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_jifen, container, false);
        mPullListView = (PullToRefreshListView) parentView
                .findViewById(R.id.lv_jifen);
        titlebar_name = (TextView) parentView.findViewById(R.id.titlebar_name);
        titlebar_name.setText("积分商城");
        return parentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The header is inflated without a parent so it can be handed to addHeaderView below.
        headerview= LayoutInflater.from(getActivity()).inflate(R.layout.header_jifen,null);
        gallery=(MyGallery)headerview.findViewById(R.id.jf_head_gallery);
        view_page=(PageIndicatorView)headerview.findViewById(R.id.jf_view_page);
        tv_jf_header = (TextView) headerview.findViewById(R.id.tv_jf_header);
        gallery.setFocusable(true);
        gallery.setFocusableInTouchMode(true);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                view.requestFocus();
                // Opens the ad's link in WebActivity only when the URL is non-empty. The position
                // indexes adLists, the same list the gallery adapter was built from.
                if(!adLists.get(position).getUrl().equals("")){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebActivity.class);
                    intent.putExtra("type", "广告");
                    intent.putExtra("url", adLists.get(position).getUrl());
                    startActivity(intent);
                }

            }
        });
        // 对gallery进行监听设置选中响应事件
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Keeps the indicator on the ad the gallery currently shows.
                view_page.setCurrentPage(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Pull-up loading is on but loading on reaching the end is off, so a new page is asked for
        // only by an explicit pull-up.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);

        mXlistView = mPullListView.getRefreshableView();
        mXlistView.setDivider(null);
        // 下拉刷新／上拉加载更多监听
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // Restarting at page 1 and dropping the adapter makes showList build a new
                        // grid from the reply instead of appending to the old one.
                        pageindex = 1;
                        commAdapter=null;
                        // Ads are requested again only when none have been loaded yet; once the
                        // gallery has ads, a refresh keeps them.
                        if (adLists == null) {
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            if(PreferencesUtils.getStringPreferences("token", "token", null)!=null){
                                params.add(new BasicNameValuePair("token", PreferencesUtils
                                        .getStringPreferences("token", "token", null)));
                            }
                            new GetAdListTask().execute(params);
                        }
                        getdata();
                        new GetUserInfoTask().execute();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Asks for the next page; GetJFListTask lowers pageindex again if that
                        // page is empty or fails.
                        pageindex++;
                        getdata();
                    }
                });
        if(isfirst){
            mXlistView.addHeaderView(headerview);
            isfirst=false;
        }
        // First load: page 1 of goods, the ads and the score are requested one after another, and
        // each result handler updates only its own views.
        getdata();
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
        if(PreferencesUtils.getStringPreferences("token", "token", null)!=null){
            params1.add(new BasicNameValuePair("token", PreferencesUtils
                    .getStringPreferences("token", "token", null)));
        }
        new GetAdListTask().execute(params1);
        new GetUserInfoTask().execute();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view gets its own header and a new adapter from page 1.
        isfirst=true;
        pageindex=1;
        commAdapter=null;
    }

    /**
     * Builds the goods request for the current pageindex with a fixed page size of 10, adds the
     * saved token only when one is stored, and runs it on GetJFListTask.
     */
    private void getdata(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if(PreferencesUtils.getStringPreferences("token", "token", null)!=null){
            params.add(new BasicNameValuePair("token", PreferencesUtils
                    .getStringPreferences("token", "token", null)));
        }
        params.add(new BasicNameValuePair("pageindex",pageindex+""));
        params.add(new BasicNameValuePair("pagesize","10"));
        new GetJFListTask().execute(params);
    }

    /**
     * 列表
     */
    private void showList(final List<IntegralGoodsList.IntegralGoodsInfo> result) {
        Log.d(this.getTag(), "showList-->" + new Gson().toJson(result));
        // The outer list has one dummy item, so it shows exactly one row, the goods grid; the
        // goods themselves live in the grid's adapter.
        List<String> list = new ArrayList<String>();
        list.add("1");
        // A null commAdapter means this is the first page since the view was created or pulled
        // down, so the row and grid are built; otherwise the page is added to the existing grid.
        if (commAdapter == null) {

            commAdapter = new CommonAdapter<String>(getActivity(), list, R.layout.listview_jifen) {

                @Override
                public void convert(ViewHolder helper, String item) {

               // This runs each time the row is bound, not when the adapter is built, so goodLists
               // takes the first page only once the list draws the row.
               goodLists=result;
                        gridview = helper.getView(R.id.gridview_jifen);
                        gridview
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {
                                        Intent intent=new Intent();
                                        // The clicked grid position indexes goodLists, the list
                                        // the grid adapter shows.
                                        intent.putExtra("integral_goods_id", goodLists.get(position).getId());
                                        intent.setClass(getActivity(), Activity_IntegralExchangeDetails.class);
                                        startActivity(intent);
                                    }
                                });
                          // The grid adapter is built over goodLists itself, so items later
                          // appended to that list appear after notifyDataSetChanged.
                          commAdapter1 = new CommonAdapter<IntegralGoodsList.IntegralGoodsInfo>(getActivity(), goodLists, R.layout.item_jifen) {

                            @Override
                            public void convert(ViewHolder helper, IntegralGoodsList.IntegralGoodsInfo item) {
                                TextView tv_jifen_name = helper.getView(R.id.tv_jifen_name);
                                TextView tv_jifen = helper.getView(R.id.tv_jifen);
                                ImageView img_jifen_pic = helper.getView(R.id.img_jifen_pic);
                                tv_jifen_name.setText(item.getName());
                                tv_jifen.setText("积分：" + item.getCost());

                                // Picture paths starting with "http" are used as given, any other
                                // non-empty path is put after BaseConfig.imgurl, and an empty path
                                // is passed on as an empty string.
                                if (!item.getPicLogo().equals("")) {
                                    if (item.getPicLogo().substring(0, 4).equals("http")) {
                                        imageLoader.displayImage(item.getPicLogo(), img_jifen_pic, options);
                                    } else {
                                        imageLoader.displayImage(BaseConfig.imgurl + item.getPicLogo(), img_jifen_pic, options);
                                    }

                                } else {
                                    imageLoader.displayImage("", img_jifen_pic, options);
                                }

                            }
                        };
                        helper.setNoScrollGridViewAdapter(R.id.gridview_jifen, commAdapter1);


                }
            };
            mXlistView.setAdapter(commAdapter);
        }
        else
        {
            // Later pages go into goodLists in place: after a first page of 10, a second page of
            // 10 makes the grid show 20 items.
            if(goodLists!=null&&goodLists.size()!=0){
                for (int i = 0; i < result.size(); i++) {
                    goodLists.add(result.get(i));
                }
            }
            else {
                goodLists=result;
            }
            // Only the grid is refreshed; the outer list keeps its single row.
            commAdapter1.notifyDataSetChanged();
        }

    }
    /**
     * Fetches one page of goods and passes a successful non-empty page to showList. On an empty
     * later page, a server error or an exception, it steps pageindex back so the next pull-up asks
     * for the same page again.
     */
    public class GetJFListTask extends AsyncTask<List<NameValuePair>, Void, IntegralGoodsList> {

        // 该方法不运行在UI线程中，主要用户异步操作，不在该方法中更新UI.
        // 可通过publishProcess()去更新UI,通过在运行在UI线程的onProgressUpdate方法中更新UI
        @Override
        protected IntegralGoodsList doInBackground(List<NameValuePair>... params) {
            // params[0] is the list built by getdata; DataDispose returns the reply as an
            // IntegralGoodsList.
            IntegralGoodsList result=DataDispose.getDataList(getActivity(),BaseConstants.GetIntegralGoodsList,params[0],IntegralGoodsList.class);
            return result;
        }

        // 运行在UI线程中，在doInBackground()执行完毕后执行
        @Override
        protected void onPostExecute(IntegralGoodsList result) {
            super.onPostExecute(result);
            Log.d(getTag(), "GetJFListTask result-->" + new Gson().toJson(result));
            try {
                // Both pull indicators are ended on every reply, since the task does not know
                // whether a pull-down or a pull-up started it.
                mPullListView.setLastUpdatedLabel(setLastUpdateTime());
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // Status "200" is handled as success. Status "100" shows the token message and
                // opens the login screen, and any other status shows the server's message.
                if (result.getStatus().equals("200")) {
                    if (result.getData().size() != 0) {

                        showList(result.getData());

                    } else {
                        // An empty page after earlier pages means the end was reached, and that
                        // page is asked again on the next pull-up. An empty first result clears
                        // the list instead.
                        if(goodLists!=null&&pageindex>1){
                            pageindex--;
                            ForumToast.show("无更多数据！");
                        }else {
                            mXlistView.setAdapter(null);
                        }


                    }
                } else if (result.getStatus().equals("100")) {
                    // Each failure path lowers a page above 1 by one. For example, a failed
                    // pull-up to page 3 leaves pageindex at 2, so the next pull-up asks for 3
                    // again.
                    if(pageindex>1) pageindex--;
                    ForumToast.show(getActivity().getString(R.string.token));
                    BaseConstants.gotologin(getActivity());
                } else {
                    if(pageindex>1) pageindex--;
                    ForumToast.show(result.getMessage());
                }
            } catch (Exception e) {
                // If result is null, the status check throws and the reply lands here as a network
                // error.
                e.printStackTrace();
                // The page that failed is asked again on the next pull-up.
                if(pageindex>1) pageindex--;
                ForumToast.show("网络异常！");
            }
        }

        // 该方法运行在UI线程中,于doInBackground()执行之前执行，一般用于双方一些准备工作，如在界面上显示进度条等
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
    /**
     * Fetches the ad list. When it succeeds with at least one ad, it stores the list in adLists
     * and gives the gallery an adapter over that same list.
     */
    public class GetAdListTask extends AsyncTask<List<NameValuePair>, Void,AdvertisementList> {

        // 该方法不运行在UI线程中，主要用户异步操作，不在该方法中更新UI.
        // 可通过publishProcess()去更新UI,通过在运行在UI线程的onProgressUpdate方法中更新UI
        @Override
        protected AdvertisementList doInBackground(List<NameValuePair>... params) {
            AdvertisementList result=DataDispose.getDataList(getActivity(),BaseConstants.GetIntegralAdList,params[0],AdvertisementList.class);

            return result;
        }

        // 运行在UI线程中，在doInBackground()执行完毕后执行
        @Override
        protected void onPostExecute(AdvertisementList result) {
            super.onPostExecute(result);
            try {
                Log.d(getTag(), "GetAdListTask result-->" + new Gson().toJson(result));
                // A failed status or an empty ad list leaves the gallery and adLists as they were.
                if (result.getStatus().equals("200")&&result.getData().size()!=0){
                    adLists=result.getData();
                            gallery.setAdapter(new CommonAdapter<AdvertisementList.AdvertisementInfo>(getActivity(), result.getData(), R.layout.jifen_item) {

                                @Override
                                public void convert(ViewHolder helper, AdvertisementList.AdvertisementInfo item)
                                {
                                    if(!item.getPic().equals("")){
                                        // Uses the same path rule as the goods pictures: "http"
                                        // paths as given, others after BaseConfig.imgurl.
                                        if(item.getPic().substring(0, 4).equals("http")){
                                            imageLoader.displayImage(item.getPic(), (ImageView)helper.getView(R.id.iv_jifen), options);
                                        }else{
                                            imageLoader.displayImage(BaseConfig.imgurl + item.getPic(), (ImageView)helper.getView(R.id.iv_jifen), options);
                                        }
                                    }else{
                                        imageLoader.displayImage("", (ImageView)helper.getView(R.id.iv_jifen), options);
                                    }
                                }
                            });
                    // The indicator gets one page per ad and starts on page 1.
                    view_page.setTotalPage(result.getData().size());
                    view_page.setCurrentPage(1);
                }

            } catch (Exception e) {
                // Any exception here, including a null result, shows a network error and leaves
                // the gallery unchanged.
                ForumToast.show("网络异常！");
            }
        }

        // 该方法运行在UI线程中,于doInBackground()执行之前执行，一般用于双方一些准备工作，如在界面上显示进度条等
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
    /**
     * Reads the user's score with the saved token and shows it in the header text.
     */
    public class GetUserInfoTask extends AsyncTask<Void, Void,String> {

        // 该方法不运行在UI线程中，主要用户异步操作，不在该方法中更新UI.
        // 可通过publishProcess()去更新UI,通过在运行在UI线程的onProgressUpdate方法中更新UI
        @Override
        protected String doInBackground(Void... params) {
            // With no stored token, the request is sent with an empty string.
            String token = "";
            if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
                token = PreferencesUtils.getStringPreferences("token", "token", null);
            }
            String result=DataDispose.GetUserInfo(token);
            return result;
        }

        // 运行在UI线程中，在doInBackground()执行完毕后执行
        @Override
        protected void onPostExecute(String result) throws JsonParseException {
            JsonElement jsonElement = JsonMethed.getJsonElement(result);
            // When JsonMethed gives no element for the reply, a failure toast is shown and the
            // score text is left alone.
            if (jsonElement == null) {
                ForumToast.show("获取失败");
            } else {
                Log.d(getTag(), "GetUserInfoTask result-->" + result);
                JsonObject resultObject = JsonMethed.getJsonObject(jsonElement);
                if (resultObject != null) {
                    String rescode = JsonMethed.getJsonString(resultObject.get("status"));
                    String resmsg = JsonMethed.getJsonString(resultObject.get("message"));
                    // Only status "200" changes the header; any other status leaves the score text
                    // as it was.
                    if (rescode.equals("200")) {
                        JsonObject jsonObject = JsonMethed.getJsonObject(resultObject.get("data"));
                        String score = JsonMethed.getJsonString(jsonObject.get("score_now"));
                        // An empty score_now is shown as 0.
                        if(score.equals("")){
                            tv_jf_header.setText("我的积分：0");
                        }else {
                            tv_jf_header.setText("我的积分：" + score);
                        }

                    } else if (rescode.equals("100")) {
                    } else {

                    }
                }
            }


        }

        // 该方法运行在UI线程中,于doInBackground()执行之前执行，一般用于双方一些准备工作，如在界面上显示进度条等
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
