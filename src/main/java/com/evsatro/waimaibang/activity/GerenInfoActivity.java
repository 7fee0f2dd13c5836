/*
 * Shows one user's profile header above a list of that user's short articles, both fetched over
 * HTTP for the user id passed in the launching intent. onCreate reads the stored registration
 * first, then findViewById chooses one of two header layouts and builds the adapter, setListener
 * wires the back button, and init starts both requests. Each response handler stores its parsed
 * data in a field and posts a message to mHandler, which applies that data to the views on the
 * main thread. Taps forwarded by the adapter open the login or article detail screen, and their
 * results are fed back into the adapter in onActivityResult.
 */
package com.evsatro.waimaibang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailActivity;
import com.evsatro.waimaibang.activity.wo.LoginActivity;
import com.evsatro.waimaibang.adapter.GerenDetailAdapter;
import com.evsatro.waimaibang.model.GsonUtil;
import com.evsatro.waimaibang.model.Register;
import com.evsatro.waimaibang.model.UserInfo;
import com.evsatro.waimaibang.model.wanfa.WanfaModel;
import com.evsatro.waimaibang.utils.AsyncHttpUtil;
import com.evsatro.waimaibang.utils.LocationBase;
import com.evsatro.waimaibang.utils.OptionsUtil;
import com.evsatro.waimaibang.utils.SharedpreferncesUtil;
import com.evsatro.waimaibang.view.RoundImageView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.Header;

public class GerenInfoActivity extends BaseActivity implements View.OnClickListener,
        GerenDetailAdapter.QuguoBack {

    /**
     * Message codes for mHandler; each response handler posts one so that view updates happen on
     * the main thread rather than in the HTTP callback.
     */
    private static final int USERINFO_FINISH = 1000;
    private static final int WANFA_FINISH = 1001;

    private ImageView title_bar_left;
    private TextView title_bar_text;

    private ListView gereninfo_list;

    private RoundImageView user_ima;
    private TextView user_name;
    private TextView tags;
    private TextView intro;
    private TextView user_name_wanfa;

    private RoundImageView user_ima1;
    private TextView user_name1;
    private TextView tags1;
    private TextView intro1;
    private TextView user_name_wanfa1;

    private ImageView zhoumo_bg1;

    private GerenDetailAdapter mAdapter;

    public Register register;
    public String access_token;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult to decide how
     * the returned intent is read.
     */
    public static final int Type_Detail = 2;
    public static final int Type_Dianzan_Login = 3;

    /**
     * Set by the user-info response just before USERINFO_FINISH is posted; setUserInfo reads it
     * only after that.
     */
    private UserInfo userInfo;
    private String id;

    /**
     * The adapter is given this same list instance, so the articles response clears and refills it
     * in place and then asks the adapter to refresh.
     */
    private List<WanfaModel> lists = new ArrayList<>();
    
    private Double latitude;
    private Double longitude;

    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread's looper; messages with any other code are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case USERINFO_FINISH:
                    setUserInfo();
                    break;
                case WANFA_FINISH:
                    setWanfaList();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gereninfo);

        // Must be read before findViewById, which derives access_token from it and passes both
        // values to the adapter.
        register = SharedpreferncesUtil.getRegisterInfo(this);

        findViewById();
        setListener();
        init();
    }

    private List<Integer> hImageList = new ArrayList<Integer>();

    @Override
    protected void findViewById() {

        // The id extra selects which user both requests fetch and which header layout is attached.
        id = getIntent().getStringExtra("id");

        // access_token stays null when nothing is stored or when the stored registration carries
        // no token object.
        if (register == null) {
            access_token = null;
        } else {
            if (register.getAccess_token() != null) {
                access_token = register.getAccess_token().getToken();
            } else {
                access_token = null;
            }
        }

        title_bar_left = (ImageView) findViewById(R.id.title_bar_left);
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("周末达人");

        gereninfo_list = (ListView) findViewById(R.id.gereninfo_list);

        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout header = (LinearLayout) inflator.inflate(
                R.layout.view_geren_detail_herder, null);
        LinearLayout header1 = (LinearLayout) inflator.inflate(
                R.layout.view_geren_detail_herder1, null);
        // Only one header is attached to the list, yet both are inflated and all their views
        // looked up below, so setUserInfo can fill both sets without checking which one is
        // visible; id "1" gets the layout that has the cover image.
        if (id.equals("1")) {
            gereninfo_list.addHeaderView(header1);
        } else {
            gereninfo_list.addHeaderView(header);
        }

        user_ima = (RoundImageView) header.findViewById(R.id.user_ima);
        user_name = (TextView) header.findViewById(R.id.user_name);
        tags = (TextView) header.findViewById(R.id.tags);
        intro = (TextView) header.findViewById(R.id.intro);
        user_name_wanfa = (TextView) header.findViewById(R.id.user_name_wanfa);

        user_ima1 = (RoundImageView) header1.findViewById(R.id.user_ima1);
        user_name1 = (TextView) header1.findViewById(R.id.user_name1);
        tags1 = (TextView) header1.findViewById(R.id.tags1);
        intro1 = (TextView) header1.findViewById(R.id.intro1);
        user_name_wanfa1 = (TextView) header1
                .findViewById(R.id.user_name_wanfa1);

        zhoumo_bg1 = (ImageView) header1.findViewById(R.id.zhoumo_bg1);

        // setBack routes the adapter's delete, like and detail callbacks to this activity.
        mAdapter = new GerenDetailAdapter(this, lists, "geren", register,
                access_token);
        mAdapter.setBack(this);
        gereninfo_list.setAdapter(mAdapter);
    }

    /**
     * Photo and cover are loaded only when present, so a user without them keeps the layout's
     * default images.
     */
    private void setUserInfo() {
        if (userInfo.getPhoto() != null) {
            ImageLoader.getInstance().displayImage(
                    userInfo.getPhoto().getFile_url(), user_ima,
                    OptionsUtil.PicNormal());
            ImageLoader.getInstance().displayImage(
                    userInfo.getPhoto().getFile_url(), user_ima1,
                    OptionsUtil.PicNormal());
        }
        if (userInfo.getCover() != null) {
            ImageLoader.getInstance().displayImage(
                    userInfo.getCover().getFile_url(), zhoumo_bg1,
                    OptionsUtil.PicNormal());
        }
        user_name.setText(userInfo.getNickname());
        user_name1.setText(userInfo.getNickname());

        // Tags are joined with the Chinese enumeration comma and the trailing separator is cut
        // off, so "a b" becomes "a、b" and no tags gives an empty string.
        String tagsText = "";
        List<String> stringList = splitBySpace(userInfo.getTags_str());
        for (int i = 0; i < stringList.size(); i++) {
            tagsText += stringList.get(i) + "、";
        }
        if (tagsText.length() > 0) {
            tagsText = tagsText.substring(0, tagsText.length() - 1);
        }
        tags.setText(tagsText);
        tags1.setText(tagsText);

        // A null or empty intro shows a fixed placeholder sentence in both headers instead.
        if (TextUtils.isEmpty(userInfo.getIntro())){
            intro.setText("该作者比较矜持，还没想好怎么介绍自己呢~");
            intro1.setText("该作者比较矜持，还没想好怎么介绍自己呢~");
        }else{
            intro.setText(userInfo.getIntro());
            intro1.setText(userInfo.getIntro());
        }

        user_name_wanfa.setText(userInfo.getNickname());
        user_name_wanfa1.setText(userInfo.getNickname());
    }

    private void setWanfaList() {
        mAdapter.onReference(lists);
    }

    @Override
    protected void setListener() {
        title_bar_left.setOnClickListener(this);
    }

    /**
     * StringTokenizer skips runs of spaces, so "a  b " yields [a, b] with no empty entries; tokens
     * are counted first to size the array, then copied into the list in order.
     */
    public List<String> splitBySpace(String text) {
        List<String> strList = new ArrayList<>();

        StringTokenizer st = new StringTokenizer(text, " ");
        String[] pieces = new String[st.countTokens()];

        int i = 0;
        while (st.hasMoreTokens()) {
            pieces[i++] = st.nextToken();
        }
        for (int j = 0; j < pieces.length; j++) {
            strList.add(pieces[j]);
        }
        return strList;
    }

    @Override
    protected void init() {
        // The two requests are independent and may finish in either order, since each one updates
        // only its own part of the screen; the articles request asks for page 1 with 20 per page.
        getUserInfo();
        getShortArticles(1, 20);
    }

    private void getUserInfo() {
        // The response body is parsed as a map of UserInfo values, and the user is taken from its
        // "user" key.
        String url = "http://api.example" + String.format("/v1/users/%s.json", id);
        AsyncHttpUtil.get(url, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                Gson gson = new Gson();
                Map<String, UserInfo> retMap = gson.fromJson(responseString,
                        new TypeToken<Map<String, UserInfo>>() {
                        }.getType());
                userInfo = retMap.get("user");
                // A zero delay just queues the message, so setUserInfo runs on a later pass of the
                // main loop.
                mHandler.sendEmptyMessageDelayed(USERINFO_FINISH, 0);
            }

            // Failures are ignored, so the header keeps whatever the layout shows by default.
            @Override
            public void onFailure(int statusCode, Header[] header,
                                  String responseString, Throwable throwable) {
            }
        });
    }

    private void getShortArticles(int page, int per_page) {
        String url = "http://api.example"
                + String.format("/v1/users/%s/short_articles.json", id);
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("per_page", per_page);
        AsyncHttpUtil.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A new location lookup starts each time articles arrive; its callback hands
                // coordinates to the adapter separately from the list refresh below.
                getLocation();
                List<WanfaModel> wanfaModels = GsonUtil.getWanfaLists(responseString);
                // Old entries are cleared rather than appended to, so a repeated response replaces
                // the list instead of duplicating it.
                if (lists.size() > 0) {
                    lists.clear();
                }
                if (wanfaModels.size() > 0) {
                    lists.addAll(wanfaModels);
                }
                // setWanfaList then tells the adapter to redraw from the refilled shared list.
                mHandler.sendEmptyMessageDelayed(WANFA_FINISH, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
        }
    }

    @Override
    public void clickDelete(WanfaModel wanfaModel) {
    }

    @Override
    public void clickDianzan(WanfaModel wanfaModel) {
        // After login, an OK result with data makes onActivityResult hand the newly stored
        // registration to the adapter.
        Intent i = new Intent(GerenInfoActivity.this, LoginActivity.class);
        startActivityForResult(i, Type_Dianzan_Login);
    }

    @Override
    public void clickDetail(WanfaModel wanfaModel) {
        Intent i = new Intent(GerenInfoActivity.this,
                WanfaDetailActivity.class);
        // The id is sent as a string, and "xiangqing" is the type value given to the detail
        // screen.
        i.putExtra("id", wanfaModel.getId() + "");
        i.putExtra("type", "xiangqing");
        startActivityForResult(i, Type_Detail);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Type_Dianzan_Login:
                // The registration is reread from storage instead of from the returned intent, and
                // the adapter is refreshed only if one was actually stored.
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        register = SharedpreferncesUtil
                                .getRegisterInfo(GerenInfoActivity.this);
                        if (register != null) {
                            mAdapter.onReferenceUserInfo(register);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Type_Detail:// 从详情返回
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        // The type extra says which counts came back: "two" carries both the like
                        // change and the comment count, "dianzan" only the like change, "pinglun"
                        // only the comment count, and any other value changes nothing; a missing
                        // type throws and is caught below, leaving the list as it was.
                        String type = data.getStringExtra("type");
                        if (type.equals("two")) {
                            String addOrJian = data.getStringExtra("addOrJian");
                            String addOrJianNum = data
                                    .getStringExtra("addOrJianNum");
                            String pinglunNum = data.getStringExtra("pinglunNum");
                            mAdapter.notifyDataSetChangedTwo(true, addOrJian,
                                    addOrJianNum, pinglunNum);
                        } else if (type.equals("dianzan")) {
                            String addOrJian = data.getStringExtra("addOrJian");
                            String addOrJianNum = data
                                    .getStringExtra("addOrJianNum");
                            mAdapter.notifyDataSetChangedDianzan(true,
                                    addOrJian, addOrJianNum);
                        } else if (type.equals("pinglun")) {
                            String pinglunNum = data.getStringExtra("pinglunNum");
                            mAdapter.notifyDataSetChangedPinglun(true,
                                    pinglunNum);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // The superclass is called for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getLocation() {
        // Assigns mLocationBase a new lookup whose callback stores latitude and longitude and
        // forwards them to the adapter without reading isLocSuccess.
        mLocationBase = new LocationBase(GerenInfoActivity.this, true,
                new LocationBase.LocationListener() {
                    @Override
                    public void onGetGaodeLocation(
                            LocationBase.LocationContent locationContent,
                            boolean isLocSuccess) {
                        latitude = locationContent.getLatitude();
                        longitude = locationContent.getLongitude();

                        mAdapter.onReferenceLocal(latitude, longitude);

                    }
                });
    }
    
    @Override
	 public void onResume() {
	   super.onResume();
	   // Umeng analytics session tracking needs onResume and onPause reported in pairs for this
	   // page.
	   MobclickAgent.onResume(this);
	 }
	 @Override
	 public void onPause() {
	   super.onPause();
	   MobclickAgent.onPause(this);
	 }

}
