/*
 * Shows a city's technicians in a pull-to-refresh list, topped by a horizontal strip of star
 * technicians, with four drop-down filters above it. onViewCreated wires the header, filters and
 * list, then calls getdata for the strip and getdata1 for the first page of the list; each starts
 * an AsyncTask whose onPostExecute updates the views on the main thread. The filter fields,
 * pageindex, commAdapter and list are shared state: a filter pick changes the fields and triggers
 * a refresh, pull-down resets paging and the adapter, pull-up advances the page, and showList
 * either builds a new adapter or appends. Tapping a strip item or a row opens the detail screen
 * with that technician's id.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.HorizontalScrollViewAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.Shop;
import com.belrimex.modle.TechnicianList;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ExpandTabView;
import com.belrimex.view.ForumToast;
import com.belrimex.view.MyHorizontalScrollView;
import com.belrimex.view.ViewLeft;
import com.alrizo.dadajs.Activity_Techniciandetail;
import com.alrizo.dadajs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 技师
 */
public class TechnicianFragment extends BaseFragment {

    private ListView mXlistView;
    PullToRefreshListView mPullListView;
    View parentView;
    /**
     * Null means the next page that arrives builds a new adapter; non-null means showList appends
     * to list.
     */
    CommonAdapter commAdapter;
    /**
     * True while the current ListView does not yet have the header view.
     */
    boolean isfirst = true;
    private List<Shop> shopList = new ArrayList<>();
    private boolean flag = true;
    int i = 0;
    private ExpandTabView expandTabView;
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private ViewLeft type_view, distance_view, sex_view, star_view;
    private String[] type_itmes = {"全部", "上门服务", "到店卡位"};
    private String[] distance_items = {"默认排序", "1km", "3km", "5km"};
    private String[] sex_itmes = {"不限", "男士", "女士"};
    private String[] star_itmes = {"不限", "一星", "二星", "三星", "四星", "五星"};
    private MyHorizontalScrollView mHorizontalScrollView;
    private HorizontalScrollViewAdapter mAdapter;
    private View headerview;
    /**
     * Filter values sent by getdata1; an empty string means no filter for that field. Each is set
     * from the chosen menu index in initDatas.
     */
    private String is_home = "";
    private String is_shop = "";
    private String distance = "";
    private String star = "";
    private String sex = "";
    /**
     * Page asked for by the next getdata1 call, 1-based; pull-up raises it, and a failed or empty
     * page lowers it again, never below 1.
     */
    int pageindex = 1;
    /**
     * list holds the rows shown in the main list and is indexed by the row click handler; starlist
     * holds the strip's items for the header click handler.
     */
    List<TechnicianList.TechnicianInfo> list, starlist;
    /**
     * City whose data is on screen; onResume reloads both lists when HomeFragment.cityid no longer
     * matches it.
     */
    String cityid = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_technician, container,
                false);
        titlebar_name = (TextView) parentView.findViewById(R.id.titlebar_name);
        mPullListView = (PullToRefreshListView) parentView.findViewById(R.id.lv_technician);
        expandTabView = (ExpandTabView) parentView.findViewById(R.id.expandtab_view);
        // Starts from the stored city, so the first onResume reloads only if HomeFragment.cityid
        // differs from it; onResume updates only this field, not the preference.
        cityid=PreferencesUtils.getStringPreferences("cityid","cityid","");
        return parentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent so it can be handed to addHeaderView below.
        headerview = LayoutInflater.from(getActivity()).inflate(R.layout.header_js, null);
        mHorizontalScrollView = (MyHorizontalScrollView) headerview
                .findViewById(R.id.id_horizontalScrollView);
        mHorizontalScrollView.setCurrentItemClickListener(new MyHorizontalScrollView.CurrentItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_Techniciandetail.class);
                // position indexes starlist, which GetStarTechnicianListTask sets before the strip
                // gets its adapter.
                intent.putExtra("technician_id", starlist.get(position).getId());
                startActivity(intent);

            }
        });
        initDatas();
        titlebar_name.setText("技师");
        // Further pages load only on a pull-up gesture, not by scrolling to the end of the list.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mXlistView = mPullListView.getRefreshableView();
        mXlistView.setDivider(null);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads the strip, then resets paging. pageindex and commAdapter must be reset
                // before getdata1, which reads pageindex when building its request, and so that
                // showList builds a fresh adapter instead of appending to the old rows.
                getdata();
                pageindex = 1;
                commAdapter = null;
                list = null;
                getdata1();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages are 1-based. A non-null commAdapter makes showList append this page to the
                // rows already shown; a failed or empty page gives the page number back.
                pageindex++;
                getdata1();
            }
        });
        mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so row n of list sits at position n + 1; e.g.
                // tapping position 3 opens list.get(2).
                if (position != 0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Activity_Techniciandetail.class);
                    intent.putExtra("technician_id", list.get(position - 1).getId());
                    startActivity(intent);
                }
            }
        });
        // The header is added only once for each view of this fragment (onDestroyView sets isfirst
        // again). It is added before any setAdapter call in showList.
        if (isfirst) {
            mXlistView.addHeaderView(headerview);
            isfirst = false;
        }
        getdata();
        getdata1();
    }

    /**
     * Asks for the star technicians of the city held in HomeFragment; the city is the only
     * parameter sent.
     */
    private void getdata() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("city_id", HomeFragment.cityid));
        new GetStarTechnicianListTask().execute(params);
    }

    /**
     * Builds the list request from the shared location in HomeFragment, the four filter fields and
     * the current page, at ten rows a page; e.g. page 2 with the 3km filter sends pageindex=2,
     * pagesize=10 and distance=3000.
     */
    private void getdata1() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("city_id", HomeFragment.cityid));
        params.add(new BasicNameValuePair("lng", HomeFragment.Longitude));
        params.add(new BasicNameValuePair("lat", HomeFragment.Latitude));
        params.add(new BasicNameValuePair("is_home", is_home));
        params.add(new BasicNameValuePair("is_shop", is_shop));
        params.add(new BasicNameValuePair("sex", sex));
        params.add(new BasicNameValuePair("star", star));
        params.add(new BasicNameValuePair("distance", distance));
        params.add(new BasicNameValuePair("pageindex", pageindex + ""));
        params.add(new BasicNameValuePair("pagesize", "10"));

        new GetTechnicianListTask().execute(params);
    }

    @Override
    public void onDestroyView() {
        // The next view gets a new list, which needs the header again and its rows from page 1.
        isfirst = true;
        pageindex = 1;
        commAdapter = null;
        list = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Only a city change reloads; the same city keeps the rows and the page already loaded.
        if(!HomeFragment.cityid.equals(cityid)){
            cityid=HomeFragment.cityid;
            getdata();
            pageindex = 1;
            commAdapter = null;
            list = null;
            // Passing the null adapter empties the list at once, while the new city's first page
            // is fetched.
            mXlistView.setAdapter(commAdapter);
            getdata1();
        }
        super.onResume();
    }

    /**
     * 初始化数据
     */
    protected void initDatas() {

        // Each menu shows its item array; the index passed to its listener is the position in that
        // array.
        type_view = new ViewLeft(getActivity(), type_itmes);
        sex_view = new ViewLeft(getActivity(), sex_itmes);
        distance_view = new ViewLeft(getActivity(), distance_items);
        star_view = new ViewLeft(getActivity(), star_itmes);


        // The order here fixes the tab index used by setTitle below and by onRefresh: type 0, star
        // 1, sex 2, distance 3. A new view's menus replace the last view's.
        mViewArray.clear();
        mViewArray.add(type_view);
        mViewArray.add(star_view);
        mViewArray.add(sex_view);
        mViewArray.add(distance_view);

        expandTabView.setValue(mViewArray);
        expandTabView.setTitle("类型", 0);
        expandTabView.setTitle("评分", 1);
        expandTabView.setTitle("性别", 2);
        expandTabView.setTitle("距离", 3);

        type_view.setOnSelectListener(new ViewLeft.OnSelectListener() {

            @Override
            public void getValue(int i, String showText) {
                // Each listener first closes the menu and updates the tab title, then maps the
                // chosen index to request values, then refreshes so the next getdata1 sends them.
                onRefresh(type_view, showText);
                switch (i) {
                    case 0:
                        is_home = "";
                        is_shop = "";
                        break;
                    // The second item sets is_home and the third sets is_shop; the first clears
                    // both, so at most one of the two is "1".
                    case 1:
                        is_home = "1";
                        is_shop = "";
                        break;
                    case 2:
                        is_home = "";
                        is_shop = "1";
                        break;
                    default:
                        break;
                }
                // Called after the filter fields are set, so the reload it asks for carries the
                // new filter.
                mPullListView.doPullRefreshing(true, 100);
            }
        });


        star_view.setOnSelectListener(new ViewLeft.OnSelectListener() {

            @Override
            public void getValue(int i, String showText) {
                onRefresh(star_view, showText);
                // Index i sends star "i", so the one-star item sends "1"; index 0 sends no star
                // filter.
                switch (i) {
                    case 0:
                        star = "";
                        break;
                    case 1:
                        star = "1";
                        break;
                    case 2:
                        star = "2";
                        break;
                    case 3:
                        star = "3";
                        break;
                    case 4:
                        star = "4";
                        break;
                    case 5:
                        star = "5";
                        break;
                    default:
                        break;
                }
                mPullListView.doPullRefreshing(true, 100);

            }
        });
        sex_view.setOnSelectListener(new ViewLeft.OnSelectListener() {

            @Override
            public void getValue(int i, String showText) {
                onRefresh(sex_view, showText);
                // Index 1 sends "1" and index 2 sends "2"; index 0 sends no sex filter.
                switch (i) {
                    case 0:
                        sex = "";
                        break;
                    case 1:
                        sex = "1";
                        break;
                    case 2:
                        sex = "2";
                        break;
                    default:
                        break;
                }
                mPullListView.doPullRefreshing(true, 100);
            }
        });

        distance_view.setOnSelectListener(new ViewLeft.OnSelectListener() {

            @Override
            public void getValue(int i, String showText) {
                onRefresh(distance_view, showText);
                // Each km item is sent as its number times 1000, e.g. the 3km item sends "3000";
                // the default-order item sends no distance.
                switch (i) {
                    case 0:
                        distance = "";
                        break;
                    case 1:
                        distance = "1000";
                        break;
                    case 2:
                        distance = "3000";
                        break;
                    case 3:
                        distance = "5000";
                        break;
                    default:
                        break;
                }
                mPullListView.doPullRefreshing(true, 100);
            }
        });


    }

    /**
     * Closes the open menu through onPressBack, then finds the menu's tab by identity in
     * mViewArray and shows the picked text as that tab's title. position stays -1 for a view not
     * in mViewArray, and then no title changes.
     */
    private void onRefresh(View view, String showText) {
        expandTabView.onPressBack();
        int position = -1;
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == view) {
                position = i;
            }
        }


        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
    }

    /**
     * Builds the adapter for the first page after a reset, otherwise appends. On the first path
     * list is set to result and the adapter is built over result, then attached to the ListView.
     */
    private void showList(List<TechnicianList.TechnicianInfo> result) {

        if (commAdapter == null) {
            list = result;
            commAdapter = new CommonAdapter<TechnicianList.TechnicianInfo>(getActivity(), result,
                    R.layout.item_js) {
                @Override
                public void convert(ViewHolder helper, TechnicianList.TechnicianInfo item) {
                    // Logos starting with "http" are used as they are; others are treated as paths
                    // and prefixed with BaseConfig.imgurl. An empty logo is passed to displayImage
                    // as an empty string.
                    if (!item.getPic_logo().equals("")) {
                        if (item.getPic_logo().substring(0, 4).equals("http")) {
                            imageLoader.displayImage(item.getPic_logo(),
                                    ((ImageView) helper.getView(R.id.iv_js_icon)), options1);
                        } else {
                            imageLoader.displayImage(BaseConfig.imgurl + item.getPic_logo(),
                                    ((ImageView) helper.getView(R.id.iv_js_icon)), options1);
                        }
                    } else {
                        imageLoader.displayImage("",
                                ((ImageView) helper.getView(R.id.iv_js_icon)), options1);
                    }
                    RatingBar ratingbar = (RatingBar) helper.getView(R.id.js_ratingBar);
                    // star arrives as text and is parsed into the bar's rating, e.g. "4" gives
                    // four stars.
                    ratingbar.setRating(Float.valueOf(item.getStar()));
                    helper.setText(R.id.iv_js_nnm, item.getId() + "号");
                    helper.setText(R.id.iv_js_sex, item.getSex_name());
                    // An empty distance shows blank; otherwise the number is passed through
                    // BaseConstants.round and shown with a km suffix.
                    if (!item.getDistance().equals("")) {
                        String jl = BaseConstants.round(Double.valueOf(item.getDistance()));
                        helper.setText(R.id.iv_js_jl, jl + "km");
                    } else {
                        helper.setText(R.id.iv_js_jl, "");
                    }
                    helper.setText(R.id.iv_js_type, item.getTitle());
                    helper.setText(R.id.tv_js_shopname, item.getShop_name());
                    // The two icons mark home service (is_home) and in-shop service (is_shop);
                    // each is shown only when its flag is "1", and hidden otherwise so a reused
                    // row does not keep it.
                    if (item.getIs_home().equals("1")) {
                        helper.getView(R.id.iv_js_smfw).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.iv_js_smfw).setVisibility(View.GONE);
                    }
                    if (item.getIs_shop().equals("1")) {
                        helper.getView(R.id.iv_js_ddkw).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.iv_js_ddkw).setVisibility(View.GONE);
                    }
                }
            };
            mXlistView.setAdapter(commAdapter);
        } else {
            // Append path: the new page's rows are added to list; if list is null or empty, the
            // page replaces it. The adapter is then given list through onDateChange.
            if (list != null && list.size() != 0) {
                for (int i = 0; i < result.size(); i++) {
                    list.add(result.get(i));
                }
            } else {
                list = result;
            }
            commAdapter.onDateChange(list);
        }
    }

    /**
     * Loads the star strip. Any failure in onPostExecute, including a null result from
     * DataDispose.getDataList, lands in the catch and shows a network error toast.
     */
    public class GetStarTechnicianListTask extends AsyncTask<List<NameValuePair>, Void, TechnicianList> {

        @Override
        protected void onPostExecute(TechnicianList result) {
            super.onPostExecute(result);
            try {
                pdialog.dismiss();
                if (result.getStatus().equals("200")) {
                    if (result.getData().size() != 0) {
                        mXlistView.setAdapter(null);
                        // starlist is set before the strip gets its adapter, so the click handler
                        // indexes the same items the strip shows.
                        starlist = result.getData();
                        headerview.setVisibility(View.VISIBLE);
                        mHorizontalScrollView.setVisibility(View.VISIBLE);
                        mAdapter = new HorizontalScrollViewAdapter(getActivity(), result.getData(), imageLoader);
                        mHorizontalScrollView
                                .initDatas(mAdapter);
                    } else {
                        // An empty star list hides the strip but keeps its space, as INVISIBLE
                        // rather than GONE.
                        mHorizontalScrollView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ForumToast.show(result.getMessage());
                }
            } catch (Exception e) {
                ForumToast.show("网络异常！");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog is made and shown only when pdialog is null; these tasks dismiss it but
            // never set it back to null.
            if (pdialog == null) {
                pdialog = new ProgressDialog(getActivity());
                pdialog.setMessage(getString(R.string.msg_loading));
                pdialog.setCancelable(true);
                pdialog.show();
            }
        }

        @Override
        protected TechnicianList doInBackground(List<NameValuePair>... params) {
            // Runs off the main thread; the returned object goes to onPostExecute as it is.
            TechnicianList result = DataDispose.getDataList(getActivity(), BaseConstants.GetStarTechnicianList, params[0], TechnicianList.class);
            return result;
        }

    }

    /**
     * Loads one page of the filtered list and hands non-empty pages to showList; failures step
     * pageindex back so the same page is asked for again.
     */
    public class GetTechnicianListTask extends AsyncTask<List<NameValuePair>, Void, TechnicianList> {

        @Override
        protected void onPostExecute(TechnicianList result) {
            super.onPostExecute(result);
            try {
                pdialog.dismiss();
                // Both pull states are ended whatever the outcome, before the result is checked,
                // so neither gesture stays pending on a failure.
                mPullListView.setLastUpdatedLabel(setLastUpdateTime());
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                if (result.getStatus().equals("200")) {
                    if (result.getData().size() != 0) {
                        showList(result.getData());
                    } else {
                        // An empty page after rows are shown means the end: the page number goes
                        // back, e.g. page 4 coming back empty after a pull-up returns pageindex to
                        // 3, so the next pull-up asks for page 4 again. An empty first page (list
                        // still null) shows no rows and no toast.
                        if (list != null) {
                            if (pageindex > 1) pageindex--;
                            ForumToast.show("无更多数据！");
                        }
                    }
                } else {
                    // The guard keeps pageindex at 1 or more when page 1 fails.
                    if (pageindex > 1) pageindex--;
                    ForumToast.show(result.getMessage());
                }
            } catch (Exception e) {
                if (pageindex > 1) pageindex--;
                ForumToast.show("网络异常！");
            }

        }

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

        @Override
        protected TechnicianList doInBackground(List<NameValuePair>... params) {
            // Runs off the main thread with the request built by getdata1; a null result is caught
            // in onPostExecute.
            TechnicianList result = DataDispose.getDataList(getActivity(), BaseConstants.GetTechnicianList, params[0], TechnicianList.class);
            return result;
        }

    }


}
