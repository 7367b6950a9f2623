/*
 * Lets the user rate a finished order on three star bars and write a comment, then posts the
 * review. The order id comes from the launching intent. onCreate binds the views and the shared
 * click listener. Submit copies the ratings into string fields, checks the comment length and
 * starts CommentTask. That task sends everything with the user's token and, when the server
 * replies "200", broadcasts "pj" and closes the screen.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.util.JsonMethed;
import com.belrimex.view.ForumToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * 服务评价
 *
 */
public class Activity_ServiceEvaluation extends BaseActivity{
	
	RatingBar ratingBar_anmozhiliang,ratingBar_serviceattitude,ratingBar_shopenvironment;
	EditText et_suggesstion;
	Button btn_submit;
	
	/**
	 * Filled by GoToSubmit right before CommentTask starts, and read later in doInBackground, so
	 * they must be set before execute is called.
	 */
	String rb_anmozhiliang,rb_serviceattitude,rb_shopenvironment;
	
	/**
	 * Replaced in onCreate by the "order_id" extra, which is null if the caller did not supply it.
	 */
	String order_id = "";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_serviceevaluation);
		order_id = getIntent().getStringExtra("order_id");
		setView();
		setListener();
	}

	private void setView() {
		titlebar_name = (TextView)findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("服务评价");
		
		titlebar_left = (TextView)findViewById(R.id.titlebar_left);
		titlebar_left.setVisibility(View.VISIBLE);
		
		ratingBar_anmozhiliang = (RatingBar)findViewById(R.id.ratingBar_anmozhiliang);
		ratingBar_serviceattitude = (RatingBar)findViewById(R.id.ratingBar_serviceattitude);
		ratingBar_shopenvironment = (RatingBar)findViewById(R.id.ratingBar_shopenvironment);
		
		et_suggesstion = (EditText)findViewById(R.id.et_suggesstion);
		btn_submit = (Button)findViewById(R.id.btn_submit);
	}
	
	private void setListener(){
		titlebar_left.setOnClickListener(onClickListener);
		btn_submit.setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_left:
				finish();
				break;
			case R.id.btn_submit:
				GoToSubmit();
				break;

			default:
				break;
			}
		}
	};

	private void GoToSubmit() {
		// getRating returns a float, so the text sent is like "4.0" for four stars or "3.5" for
		// three and a half.
		rb_anmozhiliang = String.valueOf(ratingBar_anmozhiliang.getRating());
		rb_serviceattitude = String.valueOf(ratingBar_serviceattitude.getRating());
		rb_shopenvironment = String.valueOf(ratingBar_shopenvironment.getRating());
		
		// Empty text gets a prompt, and 1 to 14 characters get the minimum-length message. For
		// example, 10 characters are rejected and 15 or more start the upload.
		if (et_suggesstion.getText().length() == 0) {
			ForumToast.show("请输入评价内容");
		} else if (et_suggesstion.getText().length() < 15) {
			ForumToast.show("评价内容不能少于15个字");
		} else {
			new CommentTask().execute();
		}
	}
	
	public class CommentTask extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Activity_ServiceEvaluation.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs on a worker thread and sends the three rating strings and the comment text
			// along with the stored token.
			return DataDispose.OrderComment(BaseConstants.getToken(), order_id, rb_anmozhiliang, rb_serviceattitude, rb_shopenvironment, et_suggesstion.getText().toString());
		}
		
		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			// Dismissed before parsing so the dialog closes whatever the response is.
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			// A response that is not a JSON object shows nothing and leaves the screen open for
			// another try.
			if (jsonElement != null) {
				JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
				if (jsonObject != null) {
					String rescode = JsonMethed.getJsonString(jsonObject
							.get("status"));
					String msg = JsonMethed.getJsonString(jsonObject
							.get("message"));

					// On "200", the "pj" broadcast lets any registered receiver react to the new
					// review before this screen closes. Any other status only shows the server's
					// message and keeps the input.
					if (rescode.equals("200")) {
						Intent intent = new Intent("pj");
						sendBroadcast(intent);
						ForumToast.show(msg);
						finish();
					} else {
						ForumToast.show(msg);
					}
				}
			}
		}
	}
}
