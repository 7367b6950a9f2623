/*
 * Collects a bank card number, cardholder name, ID number and amount for a withdrawal request,
 * checks them in order and sends them from a background task. A click on the submit button runs
 * the checks, and only when all pass does TiXianTask start. The task shows the inherited progress
 * dialog, sends the amount in hundredths with the other fields and a fixed "01", then reads the
 * JSON reply. On success it broadcasts the "tixian" action and closes; a "100" status sends the
 * user to log in.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Activity_TiXian extends BaseActivity implements View.OnClickListener {
	Button btn_tx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		initView();
	}

	EditText et_bank, et_truename, et_sfzh, et_money;

	protected void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("提现");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		btn_tx = (Button) findViewById(R.id.btn_tx);
		btn_tx.setOnClickListener(this);
		et_bank = (EditText) findViewById(R.id.et_bank);
		et_truename = (EditText) findViewById(R.id.et_truename);
		et_sfzh = (EditText) findViewById(R.id.et_sfzh);
		et_money = (EditText) findViewById(R.id.et_money);
		// The amount field gets the two-place decimal filter defined below.
		et_money.setFilters(new InputFilter[] { new EditInputFilter() });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_tx:
			// Checks run top to bottom and stop at the first failing field, so at most one toast
			// is shown per click.
			if (et_bank.getText().length() == 0) {
				ForumToast.show("请输入银行卡号");
			} else if (!BaseConstants.isCard(et_bank.getText().toString())) {
				ForumToast.show("请输入正确的银行卡号");
			} else if (et_truename.getText().length() == 0) {
				ForumToast.show("请输入持卡人姓名");
			} else if (et_sfzh.getText().length() == 0) {
				ForumToast.show("请输入身份证号");
			} else if (!BaseConstants.personIdValidation(et_sfzh.getText()
					.toString())) {
				ForumToast.show("请输入正确的身份证号");
			} else if (et_money.getText().toString().replace(".", "").length() == 0) {
				// A lone point, which the filter lets in, is no amount either.
				ForumToast.show("请输入提现金额");
			} else {
				new TiXianTask().execute();
			}
			break;
		}
	}

	public class EditInputFilter implements InputFilter {

		public static final int PONTINT_LENGTH = 2; // 小数点后的位数
		public static final int MAX_VALUE = 10000; // 最大值

		Pattern p = Pattern.compile("[0-9]*");

		public EditInputFilter() {

		}

		/**
		 * Called by the EditText for each edit: source is the new text, dest the current content
		 * and dstart to dend the span being replaced. For a plain insert dstart equals dend, so
		 * dest.subSequence(dstart, dend) is empty. Returning it alone drops the typed text, while
		 * returning it plus source keeps the insert as typed.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			String oldtext = dest.toString();
			System.out.println(oldtext);
			// An empty source is a deletion, and null lets it go through unchanged.
			if (!"".equals(source.toString())) {
				Matcher m;
				if (oldtext.contains(".")) {
					m = p.matcher(source);
					if (!m.matches())
						return null;
				} else {
					m = p.matcher(source);
					if (!(m.matches() || source.equals(".")))
						return null;
				}
				if (oldtext.contains(".")) { // 已经存在小数点的情况下，只能输入数字
					int index = oldtext.indexOf(".");
					// A digit typed after the point is dropped once two digits follow it. In "12.34"
					// the point is at 2 and the length is 5, so 5 - 2 = 3 > 2 wherever the cursor
					// stands after the point. In "12.3" 4 - 2 = 2, and the insert is accepted. A
					// digit typed before the point is always accepted.
					if (dend > index && oldtext.length() - index > PONTINT_LENGTH) {
						return dest.subSequence(dstart, dend);
					}
					// 返回更新的字符串
					return dest.subSequence(dstart, dend) + source.toString();
				} else { // 未输入小数点的情况下，可以输入小数点和数字
					// No point yet, so any insert that reached here is kept as typed: "5" typed
					// after "12" gives "125".
					return dest.subSequence(dstart, dend) + source.toString();
				}
			} else {
				return null;
			}

		}
	}

	// 提现
	public class TiXianTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String result)
				throws JsonParseException {
			// Dismissed first so the dialog closes whatever the reply holds; a reply that does not
			// parse to an object shows nothing further.
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if (jsonElement != null) {
				JsonObject resultObject = JsonMethed
						.getJsonObject(jsonElement);
				if (resultObject != null) {
					String rescode = JsonMethed.getJsonString(resultObject
							.get("status"));
					String msg = JsonMethed.getJsonString(resultObject
							.get("message"));
					if (rescode.equals("200")) {
						ForumToast.show("申请提现成功");
						// Sends the "tixian" action for any registered receiver before this screen
						// closes.
						Intent intent = new Intent("tixian");
						sendBroadcast(intent);
						finish();
					} else if (rescode.equals("100")) {
						ForumToast.show(getString(R.string.token));
						BaseConstants.gotologin(Activity_TiXian.this);
					} else {
						ForumToast.show(msg);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is made on every run and stored in the inherited pdialog field, which
			// onPostExecute dismisses.
			pdialog = new ProgressDialog(Activity_TiXian.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// The server takes the amount in hundredths: 12.5 becomes 1250.0 and is sent as the
			// string "1250.0". Rounding keeps 1.1 at 110.0, not the product 110.00000000000001.
			double money = Math.round(Double.valueOf(et_money.getText().toString()) * 100);
			String result = DataDispose.TiXian(BaseConstants.getToken(),
					String.valueOf(money), et_bank.getText().toString(),
					et_truename.getText().toString(), "01", et_sfzh.getText().toString());
			return result;
		}
	}
}
