/*
 * Shows one technician's profile, reached with a "technician_id" intent extra. On start it runs
 * two background requests: one asks whether the user has collected this technician, and one loads
 * the technician's details. The detail callback fills the header views, a photo grid and a product
 * list. It also stores technicianDetailInfo, technacialName, imageurl, address, is_home and
 * is_shop, which the click handlers, list rows and share builder read later. The title bar offers
 * back, a share popup (WeChat, Moments, QQ through OnekeyShare) and a collect toggle whose state
 * lives in iscollect.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.fragment.HomeFragment;
import com.belrimex.modle.CollectionItem;
import com.belrimex.modle.TechnicianDetail;
import com.belrimex.util.FileUtils;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.MyListView;
import com.belrimex.view.NoScrollGridView;
import com.belrimex.view.RoundImageView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//技师详情//
public class Activity_Techniciandetail extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent in onCreate. It is the key for every request here and for the share
     * link; if the extra is absent it stays null and is sent as such.
     */
    String technician_id;

    TextView sex_techniciandetail;
    TextView tv_age_techniciandetail;
    RoundImageView usericon_techniciandetail;
    TextView name_techniciandetail;
    TextView type_techniciandetail;
    TextView tv_zjds;
    TextView tv_jj_techniciandetail;
    TextView tv_md_techniciandetail;
    MyListView mlv_techniciandetail;
    CommonAdapter commAdapter;
    CommonAdapter picAdapter;
    RatingBar techniciandetail_ratingBar;
    TextView tv_pj_techniciandetail;
    LinearLayout ll_allpj_techniciandetail;
    NoScrollGridView gridview_techniciandetail;

    String technacialName = ""; //用于分享使用

    /**
     * Flags copied from the detail response. Product rows compare each with "1" to show or hide
     * the home-service and in-shop badges.
     */
    private String is_home = "";
    private String is_shop = "";
    /**
     * Full avatar URL assembled in the detail callback. It stays "" when the logo is empty, and it
     * is passed to the intro screen and to the share sheet.
     */
    private String imageurl = "";
    /**
     * Province, city, district and street joined with no separator, for example "A"+"B"+"C"+"D"
     * gives "ABCD". It is passed to the order screen.
     */
    private String address = "";
    /**
     * Path of the app icon copied out of assets in onCreate, so that goToShare can load it as a
     * bitmap by file path.
     */
    String iconPath = BaseConstants.CACHE_SAVE_IMG_PATH + "ic_launcher.png";

    /**
     * Set by the collection-status callback on status 200 and flipped by the collect and uncollect
     * callbacks; it decides which of those two tasks the star button starts.
     */
    boolean iscollect = false;

    /**
     * Null until a detail response with status 200 arrives. Handlers that need it check for null,
     * and the order screen receives it as an extra.
     */
    TechnicianDetail.TechnicianDetailInfo technicianDetailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_techniciandetail);

        // Must be read before initView, because initView immediately starts requests that send
        // this id.
        technician_id = getIntent().getStringExtra("technician_id");

        // ShareSDK is initialised here, before any share sheet can be opened from the title bar.
        ShareSDK.initSDK(this);
        //将程序内的icon保存到指定sd卡目录
        boolean isExist = ImageUtils.IsImageFileExist(iconPath);
        // The copy runs only while the file is missing, so later visits reuse the file already in
        // the cache directory.
        if (!isExist) {
            InputStream is;
            FileOutputStream fos = null;
            try {
                is = getAssets().open("ic_launcher.png");
                File saveFile = new File(iconPath);
                FileUtils.writeTextFile(saveFile, is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // Runs after the icon step, so the views and requests start only once onCreate has
        // prepared the icon file.
        initView();
    }

    protected void initView() {
        // The title-bar views are not declared in this class, so they are inherited fields; they
        // are looked up here and all four are made visible.
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_right1 = (TextView) findViewById(R.id.titlebar_right1);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.VISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_right1.setVisibility(View.VISIBLE);
        titlebar_name.setText("技师详情");
        titlebar_left.setOnClickListener(this);
        titlebar_right.setOnClickListener(this);
        titlebar_right1.setOnClickListener(this);

        // The right button is the share action; titlebar_right1 is the collect star, whose
        // background the collection callbacks swap between filled and empty.
        titlebar_right.setBackgroundResource(R.drawable.share);

        usericon_techniciandetail = (RoundImageView) findViewById(R.id.usericon_techniciandetail);
        name_techniciandetail = (TextView) findViewById(R.id.name_techniciandetail);
        sex_techniciandetail = (TextView) findViewById(R.id.sex_techniciandetail);
        type_techniciandetail = (TextView) findViewById(R.id.type_techniciandetail);
        tv_age_techniciandetail = (TextView) findViewById(R.id.tv_age_techniciandetail);
        tv_zjds = (TextView) findViewById(R.id.tv_zjds);
        gridview_techniciandetail = (NoScrollGridView) findViewById(R.id.gridview_techniciandetail);
        tv_jj_techniciandetail = (TextView) findViewById(R.id.tv_jj_techniciandetail);
        tv_md_techniciandetail = (TextView) findViewById(R.id.tv_md_techniciandetail);
        mlv_techniciandetail = (MyListView) findViewById(R.id.mlv_techniciandetail);
        ll_allpj_techniciandetail = (LinearLayout) findViewById(R.id.ll_allpj_techniciandetail);
        techniciandetail_ratingBar = (RatingBar) findViewById(R.id.techniciandetail_ratingBar);
        tv_pj_techniciandetail = (TextView) findViewById(R.id.tv_pj_techniciandetail);

        // These three content views route to onClick, where the review and shop cases do nothing
        // until details have loaded.
        tv_jj_techniciandetail.setOnClickListener(this);
        tv_md_techniciandetail.setOnClickListener(this);
        ll_allpj_techniciandetail.setOnClickListener(this);
        // The collection-status request and the detail request are started one after the other.
        // Their callbacks touch separate views and fields, so neither depends on the other
        // finishing first.
        getdata();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("technician_id", technician_id));
        new GetTechnicianDetailTask().execute(params);
    }

    /**
     * Asks the server whether the current token has collected this object. type_id "2" matches the
     * type the collect and uncollect tasks send, and obj_id is the technician id.
     */
    private void getdata() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", BaseConstants.getToken()));
        params.add(new BasicNameValuePair("type_id", "2"));
        params.add(new BasicNameValuePair("obj_id", technician_id));
        new GetCollectionItemTask().execute(params);
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all cases, and each case sets its own target class and extras.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.ll_allpj_techniciandetail:
                // technicianDetailInfo is set only after a successful detail response; until
                // then this and the shop link do nothing.
                if (technicianDetailInfo == null) {
                    break;
                }
                intent.setClass(this, Activity_AllPJ.class);
                intent.putExtra("type", "technician");
                intent.putExtra("id", technician_id);
                intent.putExtra("Average_star", technicianDetailInfo.getStar());
                startActivity(intent);
                break;
            case R.id.tv_jj_techniciandetail:
                // The intro screen gets the texts currently on screen. Before details load, these
                // are the layout defaults and an empty imageurl.
                intent.setClass(this, Activity_TechnicanIntro.class);
                intent.putExtra("imageurl", imageurl);
                intent.putExtra("title", type_techniciandetail.getText().toString());
                intent.putExtra("intro", tv_jj_techniciandetail.getText().toString());
                startActivity(intent);
                break;
            case R.id.tv_md_techniciandetail:
                if (technicianDetailInfo == null) {
                    break;
                }
                intent.setClass(this, Activity_ShopDetail.class);
                intent.putExtra("shop_id", technicianDetailInfo.getShop_id());
                intent.putExtra("type", "gg");
                // The coordinates come from static fields on HomeFragment, not from this screen.
                intent.putExtra("latitude", HomeFragment.Latitude);
                intent.putExtra("longitude", HomeFragment.Longitude);
                startActivity(intent);
                break;
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.titlebar_right:
                // Sharing and collecting both need a non-null "token" preference; without it the
                // user is sent to login instead.
                if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
                    showSharePopWin();
                } else {
                    BaseConstants.gotologin(this);
                }
                break;
            case R.id.titlebar_right1:
                if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
                    // iscollect changes only in the collect callbacks, so it reflects the last
                    // server answer rather than the last tap.
                    if (iscollect) {
                        new deleteCollectionRequestTask().execute();
                    } else {
                        new CollectionRequestTask().execute();
                    }
                } else {
                    BaseConstants.gotologin(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The share popup and its buttons are built on first use and then kept for reuse on later
     * shows.
     */
    PopupWindow pw_share;
    TextView share_qq;
    TextView share_wechat;
    TextView share_wechatmoment;
    Button btn_cancel;

    protected void showSharePopWin() {
        // Inflation and listener wiring happen only the first time; later calls just show the
        // existing window again.
        if (pw_share == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.pw_share, null);
            share_qq = (TextView) view.findViewById(R.id.share_qq);
            share_wechat = (TextView) view.findViewById(R.id.share_wechat);
            share_wechatmoment = (TextView) view.findViewById(R.id.share_wechatmoment);
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

            // Each platform button closes the popup first and then opens the share sheet for its
            // platform.
            share_wechatmoment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSharePopWin();
                    goToShare(TYPE_WECHATMOMENT);
                }
            });
            share_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSharePopWin();
                    goToShare(TYPE_WECHAT);
                }
            });
            share_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSharePopWin();
                    goToShare(TYPE_QQ);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSharePopWin();
                }
            });
            // Sized to fill the screen; the pw_share layout decides where its buttons appear
            // inside it.
            pw_share = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // These flags are set on every show, so that focus and outside touches act on the window
        // each time it opens.
        pw_share.setTouchable(true);
        pw_share.setFocusable(true);
        pw_share.setOutsideTouchable(true);
        // The list view serves only as an anchor to reach the activity window; the popup is pinned
        // to the bottom with no offset.
        pw_share.showAtLocation(mlv_techniciandetail, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Does nothing when the popup was never built or is already hidden, so every button can call
     * it without checks.
     */
    protected void dismissSharePopWin() {
        if (pw_share != null && pw_share.isShowing()) {
            pw_share.dismiss();
        }
    }

    /**
     * These values serve only as keys for the switch in goToShare; they only need to be distinct
     * from one another.
     */
    public static final int TYPE_QQ = -1;
    public static final int TYPE_WECHAT = -3;
    public static final int TYPE_WECHATMOMENT = -4;

    /**
     * Builds one OnekeyShare for the chosen platform. The title carries technacialName, which only
     * a successful detail load sets; before that it is empty.
     */
    protected void goToShare(int type) {

        String title = "发现一名好技师--" + technacialName;
        // The link is built on BaseConfig.imgurl with this technician's id and tag=2, so every
        // platform gets the same page.
        String shareurl = BaseConfig.imgurl + "/dds/wx/web/index.php/share/index?id=" + technician_id + "&tag=2";

        String text = "健康养生整合平台，最专业的足道推拿订制交易平台";
        // Titles of 140 characters or more are cut to their first 139; for example, a
        // 150-character title keeps characters 0 to 138.
        if (title.length() >= 140) {
            title = title.substring(0, 139);
        }

        String platform = "";//平台名称
        // Maps the share type to the ShareSDK platform name; an unknown type leaves platform as
        // "".
        switch (type) {
            case TYPE_WECHATMOMENT:
                platform = WechatMoments.NAME;
                break;
            case TYPE_WECHAT:
                platform = Wechat.NAME;
                break;
            case TYPE_QQ:
                platform = QQ.NAME;
                break;
            default:
                break;
        }

        OnekeyShare oks = new OnekeyShare();

        // The same icon bitmap is used for both the enabled and disabled states of the custom logo
        // entry.
        Bitmap enableLogo = ImageUtils.getBitmapByPath(iconPath);
        Bitmap disableLogo = ImageUtils.getBitmapByPath(iconPath);

        String label = platform + "分享";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
            }
        };

        oks.setCustomerLogo(enableLogo, disableLogo, label, listener);

        // WeChat and Moments take the link through setUrl, while QQ takes it through setTitleUrl.
        // An empty imageurl is not null, so it is still passed on as "".
        if (type == TYPE_WECHAT || type == TYPE_WECHATMOMENT) {//微信--朋友圈
            if (imageurl != null) {
                oks.setImageUrl(imageurl);
            }
            oks.setTitle(title);
            oks.setText(text);
            oks.setUrl(shareurl);
        }
        if (type == TYPE_QQ) {
            if (imageurl != null) {
                oks.setImageUrl(imageurl);
                System.out.println("技师详情QQ分享=imageurl==>>" + imageurl);
            }
            oks.setTitle(title);
            oks.setText(text);
            oks.setTitleUrl(shareurl);
        }
        // setSilent(false) opens the share editor instead of posting at once, and setPlatform
        // sends the share to the single platform chosen above.
        oks.setSilent(false);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.show(this);
    }

    private void showList(final List<TechnicianDetail.TechnicianDetailInfo.ProductInfo> result) {
        // convert is called for every visible row with a ViewHolder. Rows can be reused, so each
        // branch below writes every view it touches.
        commAdapter = new CommonAdapter<TechnicianDetail.TechnicianDetailInfo.ProductInfo>(this, result,
                R.layout.item_jsxm) {

            @Override
            public void convert(ViewHolder helper, final TechnicianDetail.TechnicianDetailInfo.ProductInfo item) {

                // An empty logo still goes through displayImage with "", so a reused row does not
                // keep the previous product's picture.
                if (!item.getPic_logo().equals("")) {
                    imageLoader.displayImage(BaseConfig.imgurl + item.getPic_logo(), (ImageView) helper.getView(R.id.icon_jsxm), options);
                } else {
                    imageLoader.displayImage("", (ImageView) helper.getView(R.id.icon_jsxm), options);
                }

                helper.setText(R.id.item_name_jsxm, item.getName());
                helper.setText(R.id.item_num_jsxm, "已售：" + item.getOrder_sold_amount());
                float price_now;
                if (item.getFlash_sale() != null && item.getFlash_sale().size() != 0) {
                    helper.getView(R.id.item_xsyh_jsxm).setVisibility(View.VISIBLE);
                    // Prices arrive as strings in hundredths and are divided by 100; for example,
                    // "1999" becomes 19.99 and shows as "￥19.99". With a flash sale, only the
                    // first sale entry's price is shown.
                    float price_yh = Float.valueOf(item.getFlash_sale().get(0).getPrice()) / 100;
                    price_now = Float.valueOf(item.getPrice_now()) / 100;
                    helper.setText(R.id.item_newprice_jsxm, "￥" + price_yh);
                } else {
                    price_now = Float.valueOf(item.getPrice_now()) / 100;
                    helper.setText(R.id.item_newprice_jsxm, "￥" + price_now);
                    helper.getView(R.id.item_xsyh_jsxm).setVisibility(View.GONE);
                }

                // The badge is set to visible or gone in both branches, because a reused row may
                // carry the other state.
                if (is_home.equals("1")) {
                    helper.getView(R.id.item_smfw_jsxm).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.item_smfw_jsxm).setVisibility(View.GONE);
                }

                if (is_shop.equals("1")) {
                    helper.getView(R.id.item_ddkw_jsxm).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.item_ddkw_jsxm).setVisibility(View.GONE);
                }

                // The listener is attached again on every bind, so it always uses this row's item.
                helper.getView(R.id.btn_buy_jsxm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
                            Intent intent = new Intent();
                            intent.setClass(Activity_Techniciandetail.this, Activity_Order_Submit_js.class);
                            intent.putExtra("technician_id", technician_id);
                            intent.putExtra("product_id", item.getId());
                            intent.putExtra("price_now", item.getPrice_now());
                            intent.putExtra("name", item.getName());
                            intent.putExtra("address", address);
                            // This row exists only after a successful detail load, so
                            // technicianDetailInfo is non-null here.
                            intent.putExtra("technicianDetailInfo", technicianDetailInfo);
                            // Flash-sale purchases carry type "yes" plus the first sale entry's
                            // max_num and price; other purchases carry only type "no".
                            if (item.getFlash_sale() != null && item.getFlash_sale().size() != 0) {
                                intent.putExtra("type", "yes");
                                intent.putExtra("max_num", item.getFlash_sale().get(0).getMax_num());
                                intent.putExtra("price", item.getFlash_sale().get(0).getPrice());
                            } else {
                                intent.putExtra("type", "no");
                            }
                            startActivity(intent);
                        } else {
                            BaseConstants.gotologin(Activity_Techniciandetail.this);
                        }
                    }
                });
            }
        };
        mlv_techniciandetail.setAdapter(commAdapter);
    }

    /**
     * Fills the photo grid, using the same rule for building URLs as the avatar.
     */
    private void showList1(final List<TechnicianDetail.TechnicianDetailInfo.PicListInfo> result) {
        picAdapter = new CommonAdapter<TechnicianDetail.TechnicianDetailInfo.PicListInfo>(this, result,
                R.layout.image_item) {

            @Override
            public void convert(ViewHolder helper, final TechnicianDetail.TechnicianDetailInfo.PicListInfo item) {

                if (!item.getTechnician_pic_url().equals("")) {
                    // Same rule as the avatar: values starting with "http" are used as given, and
                    // other values are joined to BaseConfig.imgurl.
                    if (item.getTechnician_pic_url().startsWith("http")) {
                        imageLoader.displayImage(item.getTechnician_pic_url(), (ImageView) helper.getView(R.id.item_img), options);
                    } else {
                        imageLoader.displayImage(BaseConfig.imgurl + item.getTechnician_pic_url(), (ImageView) helper.getView(R.id.item_img), options);
                    }
                } else {
                    imageLoader.displayImage("", (ImageView) helper.getView(R.id.item_img), options);
                }


                // Tapping a photo opens the image viewer, which gets the URL built by the same
                // http-prefix rule as the thumbnail.
                helper.getView(R.id.item_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(Activity_Techniciandetail.this, Activity_ImageScale.class);
                        if (item.getTechnician_pic_url().startsWith("http")) {
                            intent.putExtra("imageurl", item.getTechnician_pic_url());
                        } else {
                            intent.putExtra("imageurl", BaseConfig.imgurl + item.getTechnician_pic_url());
                        }
                        startActivity(intent);
                    }
                });
            }
        };
        gridview_techniciandetail.setAdapter(picAdapter);
    }

    //获取技师详情
    public class GetTechnicianDetailTask extends AsyncTask<List<NameValuePair>, Void, TechnicianDetail> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pdialog is an inherited field. A new dialog is created and shown only when none
            // exists yet.
            if (pdialog == null) {
                pdialog = new ProgressDialog(Activity_Techniciandetail.this);
                pdialog.setMessage(getString(R.string.msg_loading));
                pdialog.setCancelable(true);
                pdialog.show();
            }
        }


        @SafeVarargs
        @Override
        protected final TechnicianDetail doInBackground(List<NameValuePair>... params) {// technician_id


            // params[0] holds the single technician_id pair, and the response is turned into a
            // TechnicianDetail.
            TechnicianDetail result = DataDispose.getDataList(Activity_Techniciandetail.this,
                    BaseConstants.GetTechniciandetail, params[0], TechnicianDetail.class);
            return result;
        }

        @Override
        protected void onPostExecute(TechnicianDetail result) {
            // The whole callback is wrapped in one try, so any exception while reading the result
            // or its fields shows the "网络异常！" toast.
            try {
                pdialog.dismiss();
                // Only status "200" fills the screen; any other status shows the server's message
                // and leaves the fields at their defaults.
                if (result.getStatus().equals("200")) {
                    technicianDetailInfo = result.getData();
                    technacialName = technicianDetailInfo.getName();
                    //合成address
                    address = result.getData().getProvince_name() + result.getData().getCity_name() + result.getData().getDistrict_name() + result.getData().getAddress();
                    if (!result.getData().getPic_logo().equals("")) {
                        // A logo beginning with "http" (https included) is used as given; any
                        // other value is a path joined to BaseConfig.imgurl.
                        if (result.getData().getPic_logo().startsWith("http")) {
                            imageLoader.displayImage(result.getData().getPic_logo(), usericon_techniciandetail, options);
                            imageurl = result.getData().getPic_logo();
                        } else {
                            imageLoader.displayImage(BaseConfig.imgurl + result.getData().getPic_logo(), usericon_techniciandetail, options);
                            imageurl = BaseConfig.imgurl + result.getData().getPic_logo();
                        }
                    } else {
                        imageLoader.displayImage("", usericon_techniciandetail, options);
                    }
                    // The label keeps only the first three characters, which truncates rather than
                    // rounds: "4.666" shows as "4.6分" and "5" stays "5". The rating bar still gets
                    // the full parsed value.
                    String Average_star;
                    if (result.getData().getStar().length() > 3) {
                        Average_star = result.getData().getStar().substring(0, 3);
                    } else {
                        Average_star = result.getData().getStar();
                    }
                    tv_pj_techniciandetail.setText(Average_star + "分");
                    techniciandetail_ratingBar.setRating(Float.valueOf(result.getData().getStar()));
                    name_techniciandetail.setText(result.getData().getName());
                    sex_techniciandetail.setText(result.getData().getSex_name());
                    type_techniciandetail.setText(result.getData().getTitle());

                    tv_zjds.setText(result.getData().getOrder_amount());
                    tv_age_techniciandetail.setText(result.getData().getAge());
                    tv_jj_techniciandetail.setText(result.getData().getIntro());
                    tv_md_techniciandetail.setText(result.getData().getShop_name());
                    // These flags are stored before showList runs, so the rows bound by it see the
                    // current values.
                    is_home = result.getData().getIs_home();//是否上门
                    is_shop = result.getData().getIs_shop();//是否到店选位
                    // The grid and the list get an adapter only when their lists are non-empty; an
                    // empty list leaves that view without one.
                    if (result.getData().getTechnician_pic_list().size() != 0) {
                        showList1(result.getData().getTechnician_pic_list());
                    }
                    if (result.getData().getProduct_list().size() != 0) {
                        showList(result.getData().getProduct_list());
                    }
                } else {
                    ForumToast.show(result.getMessage());
                }
            } catch (Exception e) {
                ForumToast.show("网络异常！");
            }
        }
    }

    public class GetCollectionItemTask extends AsyncTask<List<NameValuePair>, Void, CollectionItem> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @SafeVarargs
        @Override
        protected final CollectionItem doInBackground(List<NameValuePair>... params) {

            CollectionItem result = DataDispose.getDataList(Activity_Techniciandetail.this,
                    BaseConstants.GetCollectionItem, params[0], CollectionItem.class);
            return result;
        }

        @Override
        protected void onPostExecute(CollectionItem result) {
            super.onPostExecute(result);
            try {
                // Status 200 means already collected; 100 means the token was rejected, which
                // leads to login; any other status shows the empty star and leaves iscollect
                // false.
                if (result.getStatus().equals("200")) {//已收藏
                    iscollect = true;
                    titlebar_right1.setBackgroundResource(R.drawable.shoucang_pre);
                } else if (result.getStatus().equals("100")) {
                    ForumToast.show(getString(R.string.token));
                    BaseConstants.gotologin(Activity_Techniciandetail.this);
                } else {
                    titlebar_right1.setBackgroundResource(R.drawable.dpxq_wjx);
                }
            } catch (Exception e) {
            }
        }
    }

    public class CollectionRequestTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is created on every run and replaces pdialog, and this callback
            // dismisses it.
            pdialog = new ProgressDialog(Activity_Techniciandetail.this);
            pdialog.setMessage(getString(R.string.msg_loading));
            pdialog.setCancelable(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Sends the same type "2" and object id as the status query, so the query reports this
            // collection on the next load.
            return DataDispose.Collection(BaseConstants.getToken(), "2", technician_id);
        }

        @Override
        protected void onPostExecute(String result) throws JsonParseException {
            pdialog.dismiss();
            // The raw reply is parsed through JsonMethed. If either the element or the object
            // comes back null, only the dialog closes.
            JsonElement jsonElement = JsonMethed.getJsonElement(result);
            if (jsonElement != null) {
                JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
                if (jsonObject != null) {
                    String rescode = JsonMethed.getJsonString(jsonObject.get("status"));
                    String msg = JsonMethed.getJsonString(jsonObject.get("message"));
                    // On success the star is filled and iscollect is set, so the next tap starts
                    // the uncollect task.
                    if (rescode.equals("200")) {
                        ForumToast.show("收藏成功");
                        titlebar_right1.setBackgroundResource(R.drawable.shoucang_pre);
                        iscollect = true;
                    } else if (rescode.equals("100")) {
                        ForumToast.show(getString(R.string.token));
                        BaseConstants.gotologin(Activity_Techniciandetail.this);
                    } else {
                        ForumToast.show(msg);
                    }
                }
            }
        }

    }

    public class deleteCollectionRequestTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(Activity_Techniciandetail.this);
            pdialog.setMessage(getString(R.string.msg_loading));
            pdialog.setCancelable(true);
            pdialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Mirrors the collect task, with the same token, type "2" and technician id.
            return DataDispose.deleteCollection(BaseConstants.getToken(), "2", technician_id);
        }

        @Override
        protected void onPostExecute(String result) throws JsonParseException {
            pdialog.dismiss();
            JsonElement jsonElement = JsonMethed.getJsonElement(result);
            if (jsonElement != null) {
                JsonObject jsonObject = JsonMethed.getJsonObject(jsonElement);
                if (jsonObject != null) {
                    String rescode = JsonMethed.getJsonString(jsonObject.get("status"));
                    String msg = JsonMethed.getJsonString(jsonObject.get("message"));
                    // On success the star is emptied and iscollect is cleared, so the next tap
                    // collects again; status 100 is handled as in the collect task.
                    if (rescode.equals("200")) {
                        ForumToast.show("取消收藏成功");
                        titlebar_right1.setBackgroundResource(R.drawable.dpxq_wjx);
                        iscollect = false;
                    } else if (rescode.equals("100")) {
                        ForumToast.show(getString(R.string.token));
                        BaseConstants.gotologin(Activity_Techniciandetail.this);
                    } else {
                        ForumToast.show(msg);
                    }
                }
            }
        }

    }
}
