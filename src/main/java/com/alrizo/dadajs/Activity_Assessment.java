/*
 * Shows one order's health assessment as read-only radio-button choices. onCreate binds the views,
 * reads the order id from the launching Intent, then runs GetHealthAssessmentInfoTask. That task
 * shows a progress dialog and fetches the record with the stored token on a background thread.
 * Back on the UI thread it parses the JSON reply into the string fields and calls
 * setHealthAssessmentView to tick each button pair. The title-bar back arrow closes the screen.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.OrderDetail;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class Activity_Assessment extends BaseActivity implements View.OnClickListener {
	/**
	 * Stays null when the Intent has no "orderId" extra, and is passed unchanged to the request.
	 */
	String orderId;
	RadioButton rb_sy_good,rb_sy_bad,rb_jbs_no,rb_jbs_yes,rb_lqx_tengtong,rb_lqx_suanma,rb_czx_tengtong,rb_czx_suanma,rb_ngx_tengtong,
						rb_ngx_suanma,rb_smx_tengtong,rb_smx_suanma,rb_wzx_tengtong,rb_wzx_suanma,rb_xhx_tengtong,rb_xhx_suanma,rb_tsx_tengtong,
						rb_tsx_suanma,rb_jjx_tengtong,rb_jjs_suanma;
	OrderDetail.OrderDetailInfo.HealthInfo healthinfo;
	/**
	 * Set only in onPostExecute when the reply status is "200"; setHealthAssessmentView reads
	 * every one of them, so it must run only after they are assigned.
	 */
	String sy,jbs,lqx,czx,ngx,smx,wzx,xhx,tsx,jjx,discription;
	TextView tv_discription;
	TextView et_value_jbs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assesscustomer);
		// Views must be bound before the task's callbacks touch them.
		initView();
		// Must run before the task starts so doInBackground sees orderId.
		getData();
		new GetHealthAssessmentInfoTask().execute();
	}

	private void getData() {

		if (getIntent().getSerializableExtra("HealthInfo") != null) {
			healthinfo = (OrderDetail.OrderDetailInfo.HealthInfo) getIntent().getSerializableExtra("HealthInfo");

		}
		if (getIntent().getStringExtra("orderId") != null) {
			orderId = getIntent().getStringExtra("orderId");
		}

	}
	protected void initView(){
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("健康评估");
		titlebar_left.setOnClickListener(this);
		tv_discription = (TextView) findViewById(R.id.tv_discription);
		et_value_jbs = (TextView) findViewById(R.id.et_value_jbs);

		rb_sy_good = (RadioButton) findViewById(R.id.rb_sy_good);
		rb_sy_bad = (RadioButton) findViewById(R.id.rb_sy_bad);
		rb_jbs_no = (RadioButton) findViewById(R.id.rb_jbs_no);
		rb_jbs_yes = (RadioButton) findViewById(R.id.rb_jbs_yes);
		rb_lqx_tengtong = (RadioButton) findViewById(R.id.rb_lqx_tengtong);
		rb_lqx_suanma = (RadioButton) findViewById(R.id.rb_lqx_suanma);
		rb_czx_tengtong = (RadioButton) findViewById(R.id.rb_czx_tengtong);
		rb_czx_suanma = (RadioButton) findViewById(R.id.rb_czx_suanma);
		rb_ngx_tengtong = (RadioButton) findViewById(R.id.rb_ngx_tengtong);
		rb_ngx_suanma = (RadioButton) findViewById(R.id.rb_ngx_suanma);
		rb_smx_tengtong = (RadioButton) findViewById(R.id.rb_smx_tengtong);
		rb_smx_suanma = (RadioButton) findViewById(R.id.rb_smx_suanma);
		rb_wzx_tengtong = (RadioButton) findViewById(R.id.rb_wzx_tengtong);
		rb_wzx_suanma = (RadioButton) findViewById(R.id.rb_wzx_suanma);
		rb_xhx_tengtong = (RadioButton) findViewById(R.id.rb_xhx_tengtong);
		rb_xhx_suanma = (RadioButton) findViewById(R.id.rb_xhx_suanma);
		rb_tsx_tengtong = (RadioButton) findViewById(R.id.rb_tsx_tengtong);
		rb_tsx_suanma = (RadioButton) findViewById(R.id.rb_tsx_suanma);
		rb_jjx_tengtong = (RadioButton) findViewById(R.id.rb_jjx_tengtong);
		rb_jjs_suanma = (RadioButton) findViewById(R.id.rb_jjs_suanma);

	}

	/**
	 * Each field picks one button of a pair: "1" selects one side and any other value selects the
	 * other. Both buttons are set explicitly, so the result does not depend on a surrounding
	 * RadioGroup clearing the partner.
	 */
	private void setHealthAssessmentView() {
		// An empty description hides the text view instead of leaving a blank line.
		if (discription.equals("")){
			tv_discription.setVisibility(View.GONE);
		}else {
			tv_discription.setVisibility(View.VISIBLE);
			tv_discription.setText(discription);
		}
		// The flags are inverted here: "1" checks rb_jbs_no. Any other value checks rb_jbs_yes and
		// is shown as text. For example, jbs "1" gives "no" with no text, and jbs "abc" gives
		// "yes" with "abc" in et_value_jbs.
		if (jbs.equals("1")){
			rb_jbs_yes.setChecked(false);
			rb_jbs_no.setChecked(true);
		}else {
			rb_jbs_no.setChecked(false);
			rb_jbs_yes.setChecked(true);
			et_value_jbs.setText(jbs);
		}

		// "1" checks rb_sy_good; any other value, such as "0" or "", checks rb_sy_bad.
		if (sy.equals("1")){
			rb_sy_good.setChecked(true);
			rb_sy_bad.setChecked(false);
		}else {
			rb_sy_good.setChecked(false);
			rb_sy_bad.setChecked(true);
		}
		// For this pair and the seven after it, "1" checks the suanma button and any other value
		// checks tengtong. For example, lqx "2" checks rb_lqx_tengtong.
		if (lqx.equals("1")){
			rb_lqx_suanma.setChecked(true);
			rb_lqx_tengtong.setChecked(false);
		}else {
			rb_lqx_suanma.setChecked(false);
			rb_lqx_tengtong.setChecked(true);
		}if (czx.equals("1")){
			rb_czx_suanma.setChecked(true);
			rb_czx_tengtong.setChecked(false);
		}else {
			rb_czx_suanma.setChecked(false);
			rb_czx_tengtong.setChecked(true);
		}
		if (ngx.equals("1")){
			rb_ngx_suanma.setChecked(true);
			rb_ngx_tengtong.setChecked(false);
		}else {
			rb_ngx_suanma.setChecked(false);
			rb_ngx_tengtong.setChecked(true);
		}
		if (smx.equals("1")){
			rb_smx_suanma.setChecked(true);
			rb_smx_tengtong.setChecked(false);
		}else {
			rb_smx_suanma.setChecked(false);
			rb_smx_tengtong.setChecked(true);
		}
		if (wzx.equals("1")){
			rb_wzx_suanma.setChecked(true);
			rb_wzx_tengtong.setChecked(false);
		}else {
			rb_wzx_suanma.setChecked(false);
			rb_wzx_tengtong.setChecked(true);
		}
		if (xhx.equals("1")){
			rb_xhx_suanma.setChecked(true);
			rb_xhx_tengtong.setChecked(false);
		}else {
			rb_xhx_suanma.setChecked(false);
			rb_xhx_tengtong.setChecked(true);
		}
		if (tsx.equals("1")){
			rb_tsx_suanma.setChecked(true);
			rb_tsx_tengtong.setChecked(false);
		}else {
			rb_tsx_suanma.setChecked(false);
			rb_tsx_tengtong.setChecked(true);
		}
		// This pair's suanma side is the field bound as rb_jjs_suanma in initView.
		if (jjx.equals("1")){
			rb_jjs_suanma.setChecked(true);
			rb_jjx_tengtong.setChecked(false);
		}else {
			rb_jjs_suanma.setChecked(false);
			rb_jjx_tengtong.setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back arrow registers this listener, so no other id reaches here.
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;

		default:
			break;
		}
	}

	// 获取健康评估信息的Task
	public class GetHealthAssessmentInfoTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if (jsonElement == null) {
				ForumToast.show("获取失败");
			} else {
				JsonObject resultObject = JsonMethed.getJsonObject(jsonElement);
                if (resultObject != null) {
                    String rescode = JsonMethed.getJsonString(resultObject.get("status"));
                    String msg = JsonMethed.getJsonString(resultObject.get("message"));
					if (rescode.equals("200")) {
						// The assessment values sit under "data", each read by its own key.
						JsonObject jsonObject = JsonMethed.getJsonObject(resultObject.get("data"));
						 sy=JsonMethed.getJsonString(jsonObject.get("sy"));
						 jbs=JsonMethed.getJsonString(jsonObject.get("jbs"));
						 System.out.println("=====jbs===>>>"+jbs);
						 lqx=JsonMethed.getJsonString(jsonObject.get("lqx"));
						 czx=JsonMethed.getJsonString(jsonObject.get("czx"));
						 ngx=JsonMethed.getJsonString(jsonObject.get("ngx"));
						 smx=JsonMethed.getJsonString(jsonObject.get("smx"));
						 wzx=JsonMethed.getJsonString(jsonObject.get("wzx"));
						 xhx=JsonMethed.getJsonString(jsonObject.get("xhx"));
						 tsx=JsonMethed.getJsonString(jsonObject.get("tsx"));
						 jjx=JsonMethed.getJsonString(jsonObject.get("jjx"));
						 discription=JsonMethed.getJsonString(jsonObject.get("discription"));

						setHealthAssessmentView();

                    }else if (rescode.equals("100")) {
                        // Status "100" is handled as a token problem: it shows the token string
                        // resource, then BaseConstants.gotologin takes over.
                        ForumToast.show(getString(R.string.token));
                        BaseConstants.gotologin(Activity_Assessment.this);
                    } else {
						ForumToast.show(msg);
					}

				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// pdialog is inherited and shared, so onPostExecute dismisses the dialog created here.
			// It is cancelable, so the user can close it while the request keeps running.
			pdialog = new ProgressDialog(Activity_Assessment.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Defaults to "" when no token is stored, so the request gets an empty string rather
			// than null.
			String token = "";
			if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
				token = PreferencesUtils.getStringPreferences("token", "token", null);
			}
			return DataDispose.GetHealthAssessmentInfo(token, orderId);
		}

	}

}
