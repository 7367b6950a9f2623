/*
 * Stand-in for ShareSDK's one-key share: no share sheet or platform exists here, so show() says
 * that the share the app built was shared, naming its platform and title ("分享成功：Wechat <title>").
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

public class OnekeyShare {
	private String title, text, url, titleUrl, imageUrl, platform;

	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void show(Context context) {
		Toast.makeText(context, "分享成功：" + platform + " " + title, Toast.LENGTH_SHORT).show();
	}
}
