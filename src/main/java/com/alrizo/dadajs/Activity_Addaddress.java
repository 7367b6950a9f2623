/*
 * Lets the user add a new address or edit an existing one, and sends it to the server. The "type"
 * intent extra picks the mode: "update" edits, any other value adds. Tapping the region text
 * starts a chain of requests: ProvinceListTask, then CityListTask for the first province, then
 * DistrictListTask for the first city, which opens a popup with three wheels. Scrolling a wheel
 * re-runs the lower part of the chain. The street text and coordinates come back from
 * Activity_SearchAddress. Confirm checks the three fields, then SaveAddressRequestTask posts
 * district_id, both texts, Lng and Lat, broadcasts "addressrefresh" and closes the screen.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.AddressList;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_Addaddress extends BaseActivity implements View.OnClickListener,
        OnWheelChangedListener,OnWheelScrollListener{
    TextView tv_ssq;
    TextView tv_jddZ;
    EditText et_xxdz;
    Button btn_qr;
    /**
     * The mode flag from the "type" extra; the extra must be present, because onCreate, initView
     * and the save task call equals on it.
     */
    String type ;
    /**
     * Set only in update mode. It supplies the starting texts, names, district id and coordinates,
     * and the id that UpdateAddress receives.
     */
    AddressList.AddressListInfo addressListInfo;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    Button btn_selectcity;
    private PopupWindow popupwindow;
    /**
     * Province names and ProvinceId are parallel arrays: name i has id i. A successful
     * ProvinceListTask replaces both at once with arrays of the same length, so they stay in step.
     * The city and district pairs follow the same rule in their own tasks.
     */
    protected String[] mProvinceDatas;
    protected String[] mCityDatas;
    protected String[] mDistrictDatas;
    protected String[] ProvinceId;
    protected String[] CityId;
    protected String[] DistrictId;
    protected Map<String ,String[]> mCitisDatasMap = new HashMap<String,String[]>();
    //地区————名称————邮编的   Map
    protected Map<String,String[]> mDistrictDatasMap =new HashMap<String,String[]>();
    protected Map<String,String> mZipcodeDatasMap =new HashMap<String,String>();
    /**
     * The current names start empty. Each list task sets them to element 0 of the list it just
     * loaded, and scrolling a wheel changes them. btn_selectcity joins them into tv_ssq.
     */
    protected String mCurrentProviceName = "";
    protected String mCurrentCityName = "";
    protected String mCurrentDistrictName = "";
    /**
     * Stays true until setUpData first binds the wheels. While it is true, CityListTask and
     * DistrictListTask only store their arrays and leave the wheels alone, because the wheels have
     * not been looked up yet.
     */
    boolean isfirst = true;
    String address = "";
    /**
     * Of the three ids only district_id is sent when saving. province_id and city_id only feed the
     * next list request.
     */
    String province_id;
    String city_id;
    String district_id;
    double distance;
    /**
     * In add mode these stay 0.0 until a street result arrives. They are sent as String.valueOf
     * text, so 116.4 goes out as "116.4".
     */
    double Lng;
    double Lat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        type = getIntent().getStringExtra("type");
        // Only update mode reads the serialized address. In add mode addressListInfo stays null,
        // and initView does not touch it.
        if(type.equals("update")){
            addressListInfo = (AddressList.AddressListInfo) getIntent().getSerializableExtra("addressListInfo");
        }
        initView();
    }

    /**
     * 初始化view
     */
    protected void initView() {
        // The title bar views are fields this class inherits, not fields it declares. They must be
        // looked up before their listeners are set.
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);

        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("添加地址");
        titlebar_left.setOnClickListener(this);
        // The right button is hidden but still gets the listener. onClick has no case for its id,
        // so a tap on it does nothing.
        titlebar_right.setOnClickListener(this);
        tv_ssq = (TextView) findViewById(R.id.tv_ssq);//省市区
        tv_jddZ = (TextView) findViewById(R.id.tv_jddZ);//街道 地址
        et_xxdz = (EditText) findViewById(R.id.et_xxdz);//详细地址
        btn_qr = (Button) findViewById(R.id.btn_qr);//确认
        if(type.equals("update")){
            // The three names are joined with no separator, so "A", "B" and "C" show as "ABC". The
            // same format is used at the btn_selectcity case.
            tv_ssq.setText(addressListInfo.getProvince_name()+addressListInfo.getCity_name()+addressListInfo.getDistrict_name());
            tv_jddZ.setText(addressListInfo.getStreet());
            et_xxdz.setText(addressListInfo.getAddress());
            // Only district_id is restored in update mode. province_id and city_id stay null until
            // the wheels are used, which is enough because saving sends only district_id.
            district_id = addressListInfo.getDistrict_id();
            mCurrentProviceName = addressListInfo.getProvince_name();
            mCurrentCityName = addressListInfo.getCity_name();
            mCurrentDistrictName = addressListInfo.getDistrict_name();
            // Double.valueOf parses the stored strings. A null or non-numeric value throws here,
            // while the screen is being created.
            Lng = Double.valueOf(addressListInfo.getLng());
            Lat = Double.valueOf(addressListInfo.getLat());
        }

        tv_ssq.setOnClickListener(this);
        tv_jddZ.setOnClickListener(this);
        btn_qr.setOnClickListener(this);
    }
    /**
     * 点击事件触发
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.tv_ssq://省市区
                // The token is added only when one is stored, so the province request can go out
                // without it.
                List<NameValuePair> parms = new ArrayList<NameValuePair> ();
                if(PreferencesUtils.getStringPreferences("token", "token", null)!=null){
                    parms.add(new BasicNameValuePair("token",PreferencesUtils.getStringPreferences("token", "token", null)));
                }
                // Starts the province-city-district chain. The popup appears only after all three
                // requests have succeeded in turn.
                new ProvinceListTask().execute(parms);//省列表
                break;

            case R.id.tv_jddZ://街道地址
                // A region counts as chosen once tv_ssq no longer holds the literal placeholder
                // text. The btn_selectcity case or update mode replaces that text.
                if(tv_ssq.getText().toString().equals("请选择")){
                    ForumToast.show("请选择省市区");
                }else{
                    Intent intent = new Intent();
                    intent.setClass(this, Activity_SearchAddress.class);
                    // The current city name goes out as the "city" extra. The reply is handled in
                    // onActivityResult.
                    intent.putExtra("city",mCurrentCityName);
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.btn_qr://确认
                // The checks run in order: region, then street, then detail text. Only the first
                // one that fails shows a toast. Detail text made only of spaces passes, because it
                // is compared only with "".
                if(tv_ssq.getText().toString().equals("请选择")){
                    ForumToast.show("请选择省市区");
                }else if(tv_jddZ.getText().toString().equals("请选择")){
                    ForumToast.show("请选择街道地址");
                }else if(et_xxdz.getText().toString().equals("")){
                    ForumToast.show("请输入详细地址");
                }else{
                    //保存地址
                    new SaveAddressRequestTask().execute();
                }
                break;
            case R.id.btn_selectcity://选择省市区
                // Copies the names held at this moment into tv_ssq. The matching ids were already
                // updated by onScrollingFinished or the list tasks, so no id work is needed here.
                tv_ssq.setText(mCurrentProviceName+mCurrentCityName+mCurrentDistrictName);
                if(popupwindow != null && popupwindow.isShowing()){
                    popupwindow.dismiss();
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This tests resultCode, not requestCode, so the search screen must finish with result
        // code 10 for the street to be taken.
        if(resultCode == 10){
            try{
                // Reads the "address", "latitude" and "longitude" extras. If latitude is missing
                // or not a number, the exception is caught after the street text has already
                // changed, and Lat and Lng keep their old values.
                address = data.getExtras().getString("address");
                tv_jddZ.setText(address);
                Lat = Double.valueOf(data.getStringExtra("latitude"));
                Lng = Double.valueOf(data.getStringExtra("longitude"));
                new LatLng(Lat, Lng);//经纬度
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * 页面弹出窗口（选择-省市区）
     */
    private void initmPopupWindowView() {
        // 获取自定义布局文件的视图
        View customView = getLayoutInflater().inflate(R.layout.select_province_city,
                null, false);
        // 创建PopupWindow实例,宽度占满,高度自适应
        popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow的背景
        popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_trans));
        // 设置popupWindow以外可点击
        popupwindow.setOutsideTouchable(true);
        // The wheels live inside the popup's own layout, so they are looked up on customView, not
        // on the activity.
        mViewProvince = (WheelView) customView.findViewById(R.id.id_province);
        mViewCity = (WheelView) customView.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) customView.findViewById(R.id.id_district);
        btn_selectcity = (Button) customView.findViewById(R.id.btn_selectcity);
        // All three wheels report to this activity. onScrollingFinished tells them apart by
        // comparing the wheel reference.
        mViewProvince.addChangingListener(this);//改变监听
        mViewCity.addChangingListener(this);//改变监听
        mViewDistrict.addChangingListener(this);//改变监听
        mViewProvince.addScrollingListener(this);//滚动监听
        mViewCity.addScrollingListener(this);//滚动监听
        mViewDistrict.addScrollingListener(this);//滚动监听
        btn_selectcity.setOnClickListener(this);
        // Must run before the popup is shown. It uses the arrays that the three list tasks have
        // just filled.
        setUpData();
        // 设置好参数之后再show
        popupwindow.showAtLocation(tv_jddZ, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Binds each wheel to its current array and moves it to item 0. This matches the names and ids
     * the list tasks set from element 0. Clearing isfirst makes later city and district loads
     * rebind their wheels.
     */
    private void setUpData() {
        // Seven visible rows apply to each wheel.
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        mViewProvince.setViewAdapter(new ArrayWheelAdapter(this, mProvinceDatas));
        mViewProvince.setCurrentItem(0);//当前条目
        mViewCity.setViewAdapter(new ArrayWheelAdapter(this, mCityDatas));
        mViewCity.setCurrentItem(0);
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter(this, mDistrictDatas));
        mViewDistrict.setCurrentItem(0);
        isfirst = false;
    }
    /**
     * One index is shared by all three wheels. It holds the latest new position from whichever
     * wheel last changed, and the stopped wheel's own position once a wheel stops.
     */
    int index = 0;
    /**
     * 选择改变监听
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only records the latest position. Name and id updates and new requests wait for
        // onScrollingFinished.
        index = newValue;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    /**
     * Reads the position of the wheel that just stopped. A province change reloads cities, then
     * districts; a city change reloads districts only; a district change only updates the current
     * name and id.
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        index = wheel.getCurrentItem();
        if(wheel == mViewProvince){//省
            // index selects the entry in the parallel arrays, so the name and id always come from
            // the same position.
            mCurrentProviceName = mProvinceDatas[index];
            province_id = ProvinceId[index];
            List<NameValuePair> parms = new ArrayList<NameValuePair> ();
            if(PreferencesUtils.getStringPreferences("token", "token", null)!=null){
                parms.add(new BasicNameValuePair("token",PreferencesUtils.getStringPreferences("token", "token", null)));
            }
            parms.add(new BasicNameValuePair("province_id",province_id));
            // Fetching cities also fetches districts for city 0, through CityListTask, so all
            // three levels stay consistent after a province change.
            new CityListTask().execute(parms);

        }else if(wheel == mViewCity){//市
            mCurrentCityName = mCityDatas[index];
            city_id = CityId[index];
            List<NameValuePair> parms = new ArrayList<NameValuePair> ();
            if(PreferencesUtils.getStringPreferences("token", "token", null)!=null){
                parms.add(new BasicNameValuePair("token",PreferencesUtils.getStringPreferences("token", "token", null)));
            }
            parms.add(new BasicNameValuePair("city_id",city_id));
            // A city change reloads only the district list; the province wheel keeps its position.
            new DistrictListTask().execute(parms);
        }else if(wheel == mViewDistrict){//区
            mCurrentDistrictName = mDistrictDatas[index];
            district_id = DistrictId[index];
        }
    }

    /**
     * Posts to GetProvinceList. On status "200" with non-empty data it fills the province arrays,
     * selects province 0, and requests that province's cities.
     */
    public class ProvinceListTask extends AsyncTask<List<NameValuePair>, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JsonElement je = JsonMethed.getJsonElement(result);
                if (je == null) {
                } else {
                    JsonObject jo = JsonMethed.getJsonObject(je);
                    if (jo == null) {

                    } else {
                        // The status is compared as text, so "200" counts as success, and any
                        // other value shows the server message.
                        String rescode = JsonMethed.getJsonString(jo.get("status"));//返回的状态码
                        String msg = JsonMethed.getJsonString(jo.get("message"));//返回的消息
                        if (rescode.equals("200")) {
                            JsonArray jsonarray = JsonMethed.getJsonArray(jo.get("data"));

                            // An empty list keeps the previous arrays and stops the chain, so no
                            // popup opens.
                            if (jsonarray.size() == 0) {

                            } else {
                                mProvinceDatas = new String[jsonarray.size()];
                                ProvinceId = new String[jsonarray.size()];
                                for (int i = 0; i < jsonarray.size(); i++) {
                                    JsonObject jsonObject = JsonMethed.getJsonObject(jsonarray.get(i));
                                    mProvinceDatas[i]=JsonMethed.getJsonString(jsonObject.get("province_name"));
                                    ProvinceId[i]=JsonMethed.getJsonString(jsonObject.get("province_id"));
                                }
                                // Element 0 is preselected because setUpData starts every wheel at
                                // item 0.
                                mCurrentProviceName = mProvinceDatas[0];
                                province_id = ProvinceId[0];
                                List<NameValuePair> parms =new ArrayList<NameValuePair>();
                                if(PreferencesUtils.getStringPreferences("token", "token", null)!=null){
                                    parms.add(new BasicNameValuePair("token",PreferencesUtils.getStringPreferences("token", "token", null)));
                                }
                                parms.add(new BasicNameValuePair("province_id",province_id));
                                new CityListTask().execute(parms);
                            }
                        } else {
                            ForumToast.show(msg);
                        }
                    }
                }
            } catch (Exception e) {
                ForumToast.show("网络异常！");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(List<NameValuePair>... params) {

            // params[0] is the list passed to execute, with the token when one is stored.
            String result = DataDispose.getDataList1(Activity_Addaddress.this, BaseConstants.GetProvinceList, params[0]);
            return result;
        }

    }
    /**
     * Posts to GetCityListByProvince with province_id. It works like ProvinceListTask, but also
     * rebinds the city wheel once the popup has been built, then requests districts for city 0.
     */
    public class CityListTask extends AsyncTask<List<NameValuePair>, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JsonElement je = JsonMethed.getJsonElement(result);
                if (je == null) {
                } else {
                    JsonObject jo = JsonMethed.getJsonObject(je);
                    if (jo == null) {

                    } else {
                        String rescode = JsonMethed.getJsonString(jo.get("status"));//返回的状态码
                        String msg = JsonMethed.getJsonString(jo.get("message"));//返回的消息
                        if (rescode.equals("200")) {
                            JsonArray jsonarray = JsonMethed.getJsonArray(jo.get("data"));

                            if (jsonarray.size() == 0) {

                            } else {
                                mCityDatas = new String[jsonarray.size()];
                                CityId = new String[jsonarray.size()];
                                for (int i = 0; i < jsonarray.size(); i++) {
                                    JsonObject jsonObject = JsonMethed.getJsonObject(jsonarray.get(i));
                                    mCityDatas[i]=JsonMethed.getJsonString(jsonObject.get("city_name"));
                                    CityId[i]=JsonMethed.getJsonString(jsonObject.get("city_id"));
                                }
                                // Before setUpData runs the wheels are still null. After it, the
                                // city wheel is rebound and reset to item 0 to match the new list.
                                if(!isfirst){
                                    mViewCity.setViewAdapter(new ArrayWheelAdapter(Activity_Addaddress.this, mCityDatas));
                                    mViewCity.setCurrentItem(0);
                                }
                                // City 0 becomes current, so the district request below uses the
                                // same city the wheel shows.
                                mCurrentCityName = mCityDatas[0];
                                city_id = CityId[0];
                                List<NameValuePair> parms =new ArrayList<NameValuePair>();
                                if(PreferencesUtils.getStringPreferences("token", "token", null)!=null){
                                    parms.add(new BasicNameValuePair("token",PreferencesUtils.getStringPreferences("token", "token", null)));
                                }
                                parms.add(new BasicNameValuePair("city_id",city_id));
                                new DistrictListTask().execute(parms);
                            }
                        } else {
                            ForumToast.show(msg);
                        }
                    }
                }
            } catch (Exception e) {
                ForumToast.show("网络异常！");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(List<NameValuePair>... params) {

            String result = DataDispose.getDataList1(Activity_Addaddress.this, BaseConstants.GetCityListByProvince, params[0]);
            return result;
        }

    }
    /**
     * Posts to GetDistrictListByCity with city_id. It is the last link of the chain: it fills the
     * district arrays, selects district 0, and decides whether to build the popup.
     */
    public class DistrictListTask extends AsyncTask<List<NameValuePair>, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JsonElement je = JsonMethed.getJsonElement(result);
                if (je == null) {
                } else {
                    JsonObject jo = JsonMethed.getJsonObject(je);
                    if (jo == null) {

                    } else {
                        String rescode = JsonMethed.getJsonString(jo.get("status"));//返回的状态码
                        String msg = JsonMethed.getJsonString(jo.get("message"));//返回的消息
                        if (rescode.equals("200")) {
                            JsonArray jsonarray = JsonMethed.getJsonArray(jo.get("data"));

                            if (jsonarray.size() == 0) {

                            } else {
                                mDistrictDatas = new String[jsonarray.size()];
                                DistrictId = new String[jsonarray.size()];
                                for (int i = 0; i < jsonarray.size(); i++) {
                                    JsonObject jsonObject = JsonMethed.getJsonObject(jsonarray.get(i));
                                    mDistrictDatas[i]=JsonMethed.getJsonString(jsonObject.get("district_name"));
                                    DistrictId[i]=JsonMethed.getJsonString(jsonObject.get("district_id"));
                                }
                                // Same rule as in CityListTask: the district wheel is rebound only
                                // after the wheels exist.
                                if(!isfirst){
                                    mViewDistrict.setViewAdapter(new ArrayWheelAdapter(Activity_Addaddress.this, mDistrictDatas));
                                    mViewDistrict.setCurrentItem(0);
                                }
                                mCurrentDistrictName = mDistrictDatas[0];
                                district_id = DistrictId[0];
                                // A new popup is built when none exists or the old one was
                                // dismissed; setUpData then resets all wheels to item 0. While the
                                // popup is showing, as after a wheel scroll, only the district
                                // wheel is rebound above.
                                if(popupwindow == null){
                                    initmPopupWindowView();
                                }else if(!popupwindow.isShowing()){
                                    initmPopupWindowView();
                                }
                            }
                        } else {
                            ForumToast.show(msg);
                        }
                    }
                }
            } catch (Exception e) {
                ForumToast.show("网络异常！");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(List<NameValuePair>... params) {

            String result = DataDispose.getDataList1(Activity_Addaddress.this, BaseConstants.GetDistrictListByCity, params[0]);
            return result;
        }

    }
    /**
     * 保存地址（添加或编辑）
     *
     */
    public class SaveAddressRequestTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(String result) throws JsonParseException {
            // 解析参数
            // 停止加载框
            pdialog.dismiss();
            // Parsing starts only after the dialog is dismissed. A null element ends the method
            // without closing the screen.
            JsonElement je = JsonMethed.getJsonElement(result);
            if (je == null) {
            } else {
                JsonObject jo = JsonMethed.getJsonObject(je);
                if (jo == null) {
                } else {
                    String rescode = JsonMethed.getJsonString(jo
                            .get("status"));
                    String msg = JsonMethed.getJsonString(jo
                            .get("message"));
                    // On status "200" a toast names the mode, and the "addressrefresh" broadcast
                    // goes out before the screen closes below.
                    if (rescode.equals("200")) {
                        if(type.equals("update")){
                            ForumToast.show("编辑成功");
                        }else{
                            ForumToast.show("添加成功");
                        }
                        Intent intent = new Intent("addressrefresh");
                        sendBroadcast(intent);
                    }else if(rescode.equals("100")){
                        ForumToast.show(getString(R.string.token));
                        BaseConstants.gotologin(Activity_Addaddress.this);
                        return;
                    }
                    else {
                        ForumToast.show(msg);
                        return;
                    }
                }
                // Reached on status "200", and also when the element is not a JSON object, because
                // that empty branch falls through to here.
                Activity_Addaddress.this.finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelable, so Back hides it while the request keeps running.
            // onPostExecute still runs and handles the result.
            pdialog = new ProgressDialog(Activity_Addaddress.this);
            pdialog.setMessage(getString(R.string.msg_loading));
            pdialog.setCancelable(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Both calls get the token from BaseConstants.getToken(), district_id, the street
            // text, the detail text, then Lng and Lat as strings. Only update mode also sends
            // addressListInfo.getId(), just after the token.
            return type.equals("update")?DataDispose.UpdateAddress(BaseConstants.getToken(),addressListInfo.getId(), district_id,tv_jddZ.getText().toString(),et_xxdz.getText().toString(),String.valueOf(Lng),String.valueOf(Lat)):DataDispose.SaveAddress(BaseConstants.getToken(), district_id,tv_jddZ.getText().toString(),et_xxdz.getText().toString(),String.valueOf(Lng),String.valueOf(Lat));
        }

    }

}
