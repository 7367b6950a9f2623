/*
 * Shows the user's collected technicians as a paged, pull-to-refresh list. onViewCreated sets up
 * the pull listeners and requests page 1; getdata packs the token, HomeFragment's location and
 * pageindex into a request with type_id "2" and runs GetCollectionListTask. On the UI thread the
 * task passes non-empty pages to showList, which creates the adapter on the first page and appends
 * later ones. A pull-down clears pageindex, list and commAdapter to start over, while failed or
 * empty follow-up pages step pageindex back.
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
import com.alrizo.dadajs.Activity_Techniciandetail;
import com.alrizo.dadajs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TechnicianCollectionFragment extends BaseFragment{
	
	PullToRefreshListView mPullListView;	
	private ListView mXlistView;
	/**
	 * pageindex is the page last requested, starting at 1; list and commAdapter are null before
	 * the first non-empty page and after each pull-down.
	 */
	int pageindex=1;
	List<SearchList.SearchListInfo> list;
	CommonAdapter commAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.collection_fragment, container, false);
		mPullListView = (PullToRefreshListView) parentView.findViewById(R.id.lv_collection);
		return parentView;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getActivity().getResources().getDrawable(R.drawable.line));
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With adapter and list null, the next result replaces the rows instead of being
				// appended; the current rows remain visible until then.
				pageindex=1;
				commAdapter=null;
				list=null;
				getdata();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Asks for the next page. A non-empty result is appended to the rows already
				// shown; a failed or empty one gives the page number back.
				pageindex++;
				getdata();
			}
		});
		getdata();
	}
	private void getdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A missing token simply leaves the token parameter out.
		if(PreferencesUtils.getStringPreferences("token", "token", null)!=null){
			params.add(new BasicNameValuePair("token", PreferencesUtils.getStringPreferences("token", "token", null)));
		}
		params.add(new BasicNameValuePair("type_id", "2"));//收藏类型：技师
		// Location comes from HomeFragment's static fields as they are when the request is built.
		params.add(new BasicNameValuePair("lng", HomeFragment.Longitude));
		params.add(new BasicNameValuePair("lat", HomeFragment.Latitude));
		params.add(new BasicNameValuePair("pageindex", pageindex + ""));
		params.add(new BasicNameValuePair("pagesize", "10"));
		// A new task per call; overlapping requests are not prevented here.
		new GetCollectionListTask().execute(params);
	}
	
	public class GetCollectionListTask extends AsyncTask<List<NameValuePair>, Void, SearchList> {
		@Override
		protected void onPostExecute(SearchList result) {
			super.onPostExecute(result);
			try {
				// If result is null, result.getStatus() below throws and the catch handles it.
				pdialog.dismiss();
				mPullListView.setLastUpdatedLabel(setLastUpdateTime());
				// Closing both indicators covers a load started by either pull direction.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if(result.getStatus().equals("200")){
					if(result.getData().size()!=0){
						showList(result.getData());
					}else if(list!=null) {
						// No rows on a later page means the end of the collection; the page number
						// steps back, e.g. 3 to 2, so the next pull-up retries page 3.
						if(pageindex>1) pageindex--;
						ForumToast.show("无更多数据！");
					}else{
						// A first page with no rows empties the view, removing rows left from
						// before a pull-down.
						mXlistView.setAdapter(null);
					}
				}else{
					// The server's message is shown and the page is stepped back, never below 1.
					if(pageindex>1) pageindex--;
					ForumToast.show(result.getMessage());
				}
			} catch (Exception e) {
				if(pageindex>1) pageindex--;
				ForumToast.show("网络异常！");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only a null pdialog leads to a new dialog being built and shown.
			if (pdialog == null) {
				pdialog = new ProgressDialog(getActivity());
				pdialog.setMessage(getString(R.string.msg_loading));
				pdialog.setCancelable(true);
				pdialog.show();
			}
		}

		@Override
		protected SearchList doInBackground(List<NameValuePair>... params) {
			// Same request as the shop list; type_id "2" selects technicians.
			SearchList result = DataDispose.getDataList(getActivity(),BaseConstants.GetCollectionList, params[0],SearchList.class);
			return result;
		}
	}
	
	private void showList(final List<SearchList.SearchListInfo> result) {
		if(commAdapter==null){
			// The same page object becomes both list and the adapter's data argument.
			list = result;
			commAdapter=new CommonAdapter<SearchList.SearchListInfo>(getActivity(), result, R.layout.item_search) {
				
				@Override
				public void convert(ViewHolder helper,final SearchList.SearchListInfo item) {
					// Only the technician section of item_search is visible for this list, and the
					// iv_js_xian view inside it is hidden.
					helper.getView(R.id.ll_js).setVisibility(View.VISIBLE);
					helper.getView(R.id.ll_shop).setVisibility(View.GONE);
					helper.getView(R.id.ll_product).setVisibility(View.GONE);
					
					helper.getView(R.id.iv_js_xian).setVisibility(View.GONE);
					//技师头像
					if(!item.getPic().equals("")){
						// A pic starting with "http" is used as-is; any other non-empty value is
						// joined to BaseConfig.imgurl, e.g. "a/b.jpg" becomes imgurl + "a/b.jpg".
						if(item.getPic().startsWith("http")){
							imageLoader.displayImage(item.getPic(), (ImageView) helper.getView(R.id.iv_js_icon), options1); 
						}else{
							imageLoader.displayImage(BaseConfig.imgurl + item.getPic(), (ImageView) helper.getView(R.id.iv_js_icon), options1); 
						}
					}else{
						// An empty pic still calls the loader, with an empty URI.
						imageLoader.displayImage("", (ImageView) helper.getView(R.id.iv_js_icon), options1); 
					}
					//技师编号
					helper.setText(R.id.iv_js_nnm, item.getId()+"号");
					//性别
					helper.setText(R.id.iv_js_sex, item.getSex_name());
					//距离
					if(!item.getDistance().equals("")){
						// Non-empty distance text is parsed, rounded by BaseConstants.round and
						// shown with km; an empty one leaves the label blank.
						String jl=BaseConstants.round(Double.valueOf(item.getDistance()));
						helper.setText(R.id.iv_js_jl, jl+"km");
					}else{
						helper.setText(R.id.iv_js_jl, "");
					}
					//服务名称
					helper.setText(R.id.iv_js_type, item.getTitle());
					//店铺名称
					helper.setText(R.id.tv_js_shopname, item.getO_shop_name());
					//上门服务 默认不显示
					if(item.getIs_home().equals("1")){
						helper.getView(R.id.iv_js_smfw).setVisibility(View.VISIBLE);
					}else{
						helper.getView(R.id.iv_js_smfw).setVisibility(View.GONE);
					}
					//店铺堂宫服务  默认不显示
					if(item.getIs_shop().equals("1")){
						helper.getView(R.id.iv_js_ddkw).setVisibility(View.VISIBLE);
					}else{
						helper.getView(R.id.iv_js_ddkw).setVisibility(View.GONE);
					}
					
					// Reset on every bind so a click opens the item currently in this row; only
					// technician_id is passed on.
					helper.getView(R.id.ll_js).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), Activity_Techniciandetail.class);
							intent.putExtra("technician_id", item.getId());
							startActivity(intent);
						}
					});
					
				}
			};
			mXlistView.setAdapter(commAdapter);
		}else{
			// Follow-up pages are added to list one item at a time; a null or empty list is
			// replaced by the page.
			if(list!=null && list.size()!=0){
				for(int i=0;i<result.size();i++){
					list.add(result.get(i));
				}
			}else{
				list = result;
			}
			// The adapter then receives the full accumulated list.
			commAdapter.onDateChange(list);
		}
	}
}
