/*
 * Binds a list of short articles (WanfaModel) to list rows, each showing the author, text with an
 * expand and collapse toggle, a photo grid, the destination and its distance, the publish time,
 * like and comment counts, and delete and share actions. getView inflates or reuses a row through
 * ViewHolder, fills it, and starts an asynchronous like-status request whose response is dropped
 * if the row has since been rebound to another article. Two position-keyed maps, shared by getView
 * and the HTTP callbacks, hold each row's expanded and liked state, and configCheckMap must reset
 * them whenever the list is replaced. Taps that need the host go through the QuguoBack given to
 * setBack. Share results arrive in the PlatformActionListener methods, which post codes to
 * handleMessage for toasts.
 */
package com.evsatro.waimaibang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.GalleryPicActivity;
import com.evsatro.waimaibang.activity.GerenInfoActivity;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailActivity;
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.model.GsonUtil;
import com.evsatro.waimaibang.model.Register;
import com.evsatro.waimaibang.model.ZanModel;
import com.evsatro.waimaibang.model.common.Author;
import com.evsatro.waimaibang.model.common.Destination;
import com.evsatro.waimaibang.model.common.Photos;
import com.evsatro.waimaibang.model.wanfa.WanfaModel;
import com.evsatro.waimaibang.utils.AsyncHttpUtil;
import com.evsatro.waimaibang.utils.DateUtils;
import com.evsatro.waimaibang.utils.OptionsUtil;
import com.evsatro.waimaibang.view.NoScrollGridView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class GerenDetailAdapter extends BaseAdapter
        implements PlatformActionListener, Handler.Callback {
    private LayoutInflater mInflater;

    private Context context;
    /**
     * Message codes passed from the share callbacks to handleMessage, which picks the toast text
     * from them.
     */
    private final static int SHARE_SUCCESS = 1;
    private final static int SHARE_CANCEL = 2;
    private final static int SHARE_ERROR = 3;
    private List<WanfaModel> wanfaList;
    /**
     * Per-position expanded flag for the article text: true allows up to 100 lines and shows the
     * collapse label, false clamps the text to 4 lines. configCheckMap fills it with false for
     * every index, and the toggle tap flips it.
     */
    private Map<Integer, Boolean> isClickable = new HashMap<Integer, Boolean>();
    /**
     * Per-position liked flag, set from the like-status response and after a successful like or
     * unlike. The like tap reads it to choose between sending a like and removing one, and it
     * stays false until the status response arrives.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    /**
     * Only the value geren makes the destination row visible; any other value hides it.
     */
    private String type;
    /**
     * Logged-in user. Null means not logged in, which hides every delete button and sends like
     * taps to the host instead of the server.
     */
    public Register register;
    /**
     * Host callbacks. May be null, and every use checks for that.
     */
    QuguoBack back;
    private WanfaModel clickWanfaModel;// 打开详情的那一条，详情返回的点赞数、评论数写进它
    /**
     * User location, null until onReferenceLocal is called. Distances are shown only once latitude
     * is set.
     */
    private Double latitude, longitude;
    /**
     * Sent with every like request and replaced by onReferenceUserInfo.
     */
    private String access_token;

    /**
     * configCheckMap walks the list, so it is skipped for a null list; getCount then reports no
     * rows.
     */
    public GerenDetailAdapter(Context context, List<WanfaModel> wanfaList, String type,
            Register register, String access_token) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.wanfaList = wanfaList;
        this.type = type;
        this.register = register;
        this.access_token = access_token;
        if (wanfaList != null) {
            configCheckMap(false);
        }
    }

    /**
     * Replaces the data and resets every row to collapsed and not liked before redrawing, so each
     * visible row asks the server again for its like status. The list must not be null here, since
     * configCheckMap iterates it.
     */
    public void onReference(List<WanfaModel> wanfaList) {
        this.wanfaList = wanfaList;
        configCheckMap(false);
        notifyDataSetChanged();
    }

    /**
     * Stores the user's location and redraws, so every visible row recomputes its distance.
     */
    public void onReferenceLocal(Double loc_latitude, Double loc_longitude) {
        this.latitude = loc_latitude;
        this.longitude = loc_longitude;
        notifyDataSetChanged();
    }

    /**
     * Applies both counts returned from the detail screen to the row opened last. The list is
     * redrawn twice, once by each helper.
     */
    public void notifyDataSetChangedTwo(boolean isUpdata, String addOrJian, String addOrJianNum,
            String pinglunNum) {
        notifyDataSetChangedDianzan(isUpdata, addOrJian, addOrJianNum);
        notifyDataSetChangedPinglun(isUpdata, pinglunNum);
    }

    /**
     * Writes addOrJianNum as the new like count into the row opened by the last detail tap.
     * addOrJian is only checked for being non-empty; its value does not change what is written.
     * Nothing is written when isUpdata is false or no row has been opened, but the list is redrawn
     * either way.
     */
    public void notifyDataSetChangedDianzan(boolean isUpdata, String addOrJian, String addOrJianNum) {
        if (isUpdata && clickWanfaModel != null && !TextUtils.isEmpty(addOrJian)
                && !TextUtils.isEmpty(addOrJianNum)) {
            clickWanfaModel.setUps_count(addOrJianNum);
        }
        notifyDataSetChanged();
    }

    /**
     * Same as the like version, for the comment count.
     */
    public void notifyDataSetChangedPinglun(boolean isUpdata, String pinglunNum) {
        if (isUpdata && clickWanfaModel != null && !TextUtils.isEmpty(pinglunNum)) {
            clickWanfaModel.setComments_count(pinglunNum);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in the newly logged-in user and its token, then redraws so delete buttons and like
     * taps follow the new user. register and its access token must be non-null.
     */
    public void onReferenceUserInfo(Register register) {
        this.register = register;
        this.access_token = register.getAccess_token().getToken();
        notifyDataSetChanged();
    }

    /**
     * Sets both the expanded and the liked flag to bool for every index from 0 to size minus 1.
     * Entries for indexes beyond the current list are left as they were.
     */
    public void configCheckMap(boolean bool) {
        for (int i = 0; i < wanfaList.size(); i++) {
            isCheckMap.put(i, bool);
            isClickable.put(i, bool);
        }
    }

    @Override public int getCount() {
        return wanfaList == null ? 0 : wanfaList.size();
    }

    @Override public Object getItem(int position) {
        return wanfaList.get(position);
    }

    @Override public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds the article at position to a new or reused row. A reused row still carries the
     * listeners, flags and text of its last article, so each view state here is set on every path
     * and each listener is replaced. A like-status request is started for this article on every
     * bind.
     */
    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates and looks up the child views once per row; later binds read them back from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_wanfa_detail, null);
            holder.wanfa2_avator = (ImageView) convertView.findViewById(R.id.wanfa2_avator);
            holder.detail_dianzan_img = (ImageView) convertView.findViewById(
                    R.id.detail_dianzan_img);
            holder.wanfa2_name = (TextView) convertView.findViewById(R.id.wanfa2_name);
            holder.wanfa2_shuoshuo = (TextView) convertView.findViewById(R.id.wanfa2_shuoshuo);
            holder.wanfa2_gridView = (NoScrollGridView) convertView.findViewById(
                    R.id.wanfa2_gridView);
            holder.wanfa2_layout = (LinearLayout) convertView.findViewById(R.id.wanfa2_layout);
            holder.wanfa2_text = (TextView) convertView.findViewById(R.id.wanfa2_text);
            holder.wanfa2_message_layout = (LinearLayout) convertView.findViewById(
                    R.id.wanfa2_message_layout);
            holder.wanfa_user_layout = (LinearLayout) convertView.findViewById(
                    R.id.wanfa_user_layout);
            holder.detail_local_address = (LinearLayout) convertView.findViewById(
                    R.id.detail_local_address);
            holder.local_name = (TextView) convertView.findViewById(R.id.local_name);
            holder.tags = (TextView) convertView.findViewById(R.id.tags);
            holder.detail_dianzan_layout = (LinearLayout) convertView.findViewById(
                    R.id.detail_dianzan_layout);
            holder.detail_dianzan_num = (TextView) convertView.findViewById(R.id.detail_dianzan_num);
            holder.detail_pinglun_layout = (LinearLayout) convertView.findViewById(
                    R.id.detail_pinglun_layout);
            holder.detail_pinglun_num = (TextView) convertView.findViewById(R.id.detail_pinglun_num);
            holder.local_juli = (TextView) convertView.findViewById(R.id.local_juli);
            holder.wanfa2_time = (TextView) convertView.findViewById(R.id.wanfa2_time);
            holder.wo_quguo_delete = (LinearLayout) convertView.findViewById(R.id.wo_quguo_delete);
            holder.detail_share_layout = (LinearLayout) convertView.findViewById(
                    R.id.detail_share_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WanfaModel wanfaModel = (WanfaModel) getItem(position);
        final Author author = wanfaModel.getUser();
        // Without a photo, the loader is still called with a null url, so the row's image is
        // handed to the loader for this article rather than left with the last one's request.
        if (author.getPhoto() != null) {
            ImageLoader.getInstance()
                    .displayImage(author.getPhoto().getFile_url(), holder.wanfa2_avator,
                            OptionsUtil.PicNormal());
        } else {
            ImageLoader.getInstance().displayImage(null, holder.wanfa2_avator, OptionsUtil.PicNormal());
        }
        holder.wanfa2_name.setText(author.getNickname());

        // Opens the author's profile, passing the id as a string.
        holder.wanfa_user_layout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(context, GerenInfoActivity.class);
                i.putExtra("id", author.getId() + "");
                context.startActivity(i);
            }
        });
        // The like handlers later parse this label back into an int, so it must hold a plain
        // number.
        holder.detail_dianzan_num.setText(wanfaModel.getUps_count() + "");
        holder.detail_pinglun_num.setText(wanfaModel.getComments_count() + "");

        // The comment area opens the article detail with type pinglun.
        holder.detail_pinglun_layout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(context, WanfaDetailActivity.class);
                i.putExtra("id", wanfaModel.getId() + "");
                i.putExtra("type", "pinglun");
                context.startActivity(i);
            }
        });

        // An article with no text hides both the text and the expand toggle.
        if (TextUtils.isEmpty(wanfaModel.getContent())) {
            holder.wanfa2_shuoshuo.setVisibility(View.GONE);
            holder.wanfa2_layout.setVisibility(View.GONE);
        } else {
            holder.wanfa2_shuoshuo.setVisibility(View.VISIBLE);
            holder.wanfa2_layout.setVisibility(View.VISIBLE);
            holder.wanfa2_shuoshuo.setText(wanfaModel.getContent());
        }
        // 复用的行按这一位置的展开状态显示
        holder.wanfa2_shuoshuo.setMaxLines(Boolean.TRUE.equals(isClickable.get(position)) ? 100 : 4);
        holder.wanfa2_text.setText(Boolean.TRUE.equals(isClickable.get(position)) ? "收起全文" : "展开阅读");
        // 行数要等排版后才有；不省略时才是全文的行数
        holder.wanfa2_shuoshuo.setEllipsize(null);
        // Runs after layout. More than 4 lines shows the toggle and ends the clamped text with an
        // ellipsis. Otherwise the toggle is hidden, which overrides the visibility set above for
        // short texts. For example, a 6-line text gets the toggle and a 3-line one does not.
        holder.wanfa2_shuoshuo.post(new Runnable() {
            @Override public void run() {
                if (holder.wanfa2_shuoshuo.getVisibility() == View.VISIBLE
                        && holder.wanfa2_shuoshuo.getLineCount() > 4) {
                    holder.wanfa2_shuoshuo.setEllipsize(TextUtils.TruncateAt.END);
                    holder.wanfa2_layout.setVisibility(View.VISIBLE);
                } else {
                    holder.wanfa2_shuoshuo.setEllipsize(null);
                    holder.wanfa2_layout.setVisibility(View.GONE);
                }
            }
        });
        // Flips this position's expanded flag and applies it to the views at once, so the row is
        // not redrawn; 100 is the expanded line limit.
        holder.wanfa2_layout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (!isClickable.get(position)) {
                    holder.wanfa2_shuoshuo.setMaxLines(100);
                    holder.wanfa2_text.setText("收起全文");
                    isClickable.put(position, true);
                    holder.wanfa2_shuoshuo.setEllipsize(null);
                } else {
                    holder.wanfa2_shuoshuo.setMaxLines(4);
                    holder.wanfa2_text.setText("展开阅读");
                    isClickable.put(position, false);
                    holder.wanfa2_shuoshuo.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
        // Remembers this row's model, so counts returned from the detail screen land on it, then
        // lets the host open the detail.
        holder.wanfa2_message_layout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                clickWanfaModel = wanfaModel;
                if (back != null) {
                    back.clickDetail(wanfaModel);
                }
            }
        });
        // A new grid adapter is made on each bind for this article's photos. Any photo tap opens
        // the gallery with the whole list; the tapped index is not passed.
        final List<Photos> photos = wanfaModel.getPhotos();
        holder.wanfa2_gridView.setAdapter(new MyGridAdapter(context, photos));
        holder.wanfa2_gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                Intent i = new Intent(context, GalleryPicActivity.class);
                i.putExtra("mImage", (Serializable) photos);
                context.startActivity(i);
            }
        });

        if (type.equals("geren")) {
            holder.detail_local_address.setVisibility(View.VISIBLE);
        } else {
            holder.detail_local_address.setVisibility(View.GONE);
        }

        // Every article must have a destination. Its name labels the row, and tapping the row
        // opens that destination's page with its id and name.
        final Destination destination = wanfaModel.getDestination();
        holder.local_name.setText(destination.getName());
        holder.detail_local_address.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(context, WanfaDetailMenuActivity.class);
                i.putExtra("id", destination.getId() + "");
                i.putExtra("titleName", destination.getName());
                context.startActivity(i);
            }
        });
        holder.tags.setText(wanfaModel.getTags_str());
        // Cleared first so a reused row shows no stale distance when this article has no
        // coordinates or the location is unknown.
        holder.local_juli.setText("");
        if (!TextUtils.isEmpty(wanfaModel.getDestination().getLongitude())) {
            Double destLongitude = Double.valueOf(wanfaModel.getDestination().getLongitude());
            Double destLatitude = Double.valueOf(wanfaModel.getDestination().getLatitude());
            if (latitude != null) {
                // Straight-line distance between the destination and the user. Formatting to two
                // decimals, dividing by 100, rounding and dividing by 10 gives kilometres with one
                // decimal: 12345.678 becomes 12345.68, then 123.4568, which rounds to 123 and
                // shows as 12.3km.
                float distance = AMapUtils.calculateLineDistance(
                        new LatLng(destLatitude, destLongitude),
                        new LatLng(latitude, longitude));
                DecimalFormat df = new DecimalFormat("###############0.00");
                String formatted = df.format(distance);
                double km = (double) Math.round(Double.valueOf(formatted) / 100) / 10;
                holder.local_juli.setText("距离 " + km + "km");
            }
        }
        holder.wanfa2_time.setText(DateUtils.formatDate(wanfaModel.getPublished_at()));

        // The delete button appears only when the logged-in user wrote this article. Any missing
        // user hides it, so a reused row never keeps another article's delete button.
        if (register != null) {
            if (register.getUser() != null) {
                if (register.getUser().getId() == wanfaModel.getUser().getId()) {
                    holder.wo_quguo_delete.setVisibility(View.VISIBLE);
                } else {
                    holder.wo_quguo_delete.setVisibility(View.GONE);
                }
            } else {
                holder.wo_quguo_delete.setVisibility(View.GONE);
            }
        } else {
            holder.wo_quguo_delete.setVisibility(View.GONE);
        }

        // Deletion is left to the host, which receives the model.
        holder.wo_quguo_delete.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (back != null) {
                    back.clickDelete(wanfaModel);
                }
            }
        });
        // Tags the icon with the article id before any request, so a response can tell whether the
        // row still shows this article.
        holder.detail_dianzan_img.setTag(wanfaModel.getId());
        http_get_zan(wanfaModel.getId(), position, holder.detail_dianzan_img,
                holder.detail_dianzan_num, holder.detail_dianzan_layout);

        // When logged in, the liked flag picks unlike or like; before the status response arrives
        // the flag is false, so a tap then sends a like. When logged out, the host handles the
        // tap.
        holder.detail_dianzan_layout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (register != null) {
                    if (isCheckMap.get(position)) {
                        http_quxiao_zan(wanfaModel.getId(), position, holder.detail_dianzan_img,
                                holder.detail_dianzan_num, holder.detail_dianzan_layout);
                    } else {
                        http_dianzan_zan(wanfaModel.getId(), position,
                                holder.detail_dianzan_img, holder.detail_dianzan_num,
                                holder.detail_dianzan_layout);
                    }
                } else {
                    if (back != null) {
                        back.clickDianzan(wanfaModel);
                    }
                }
            }
        });
        // Shares the article text and its first photo.
        holder.detail_share_layout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                showShare(wanfaModel.getContent(), photos);
            }
        });

        return convertView;
    }

    /**
     * Until this is called, detail, delete and logged-out like taps reach no host.
     */
    public void setBack(QuguoBack back) {
        this.back = back;
    }

    /**
     * Asks the server whether the token's user has liked article id, then sets the icon, the count
     * colour and the liked flag. A null up field in a successful response means not liked. A
     * nonzero error or a failed request leaves the row as it was.
     */
    public void http_get_zan(final int id, final int position, final ImageView imageView,
            final TextView textView, LinearLayout layout) {
        String url = "https://api.travelapp.example/v1/short_articles/" + id + "/ups/status.json";
        RequestParams params = new RequestParams();
        params.put("short_article_id", id);
        params.put("access_token", access_token);
        AsyncHttpUtil.get(url, params, new TextHttpResponseHandler() {
            @Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!Integer.valueOf(id).equals(imageView.getTag())) {
                    return;// 这一行已复用给别的文章
                }
                ZanModel zanModel = GsonUtil.getZanModel(responseString);
                if (zanModel.getError() == 0) {
                    if (zanModel.getUp() == null) {
                        isCheckMap.put(position, false);
                        imageView.setImageResource(R.drawable.icon_ding0);
                        textView.setTextColor(Color.parseColor("#cccccc"));
                    } else {
                        imageView.setImageResource(R.drawable.icon_ding2);
                        textView.setTextColor(Color.parseColor("#1f98d3"));
                        isCheckMap.put(position, true);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {

            }
        });
    }

    /**
     * Sends a like. On success it turns the icon on and adds one to the shown count, for example 7
     * becomes 8, instead of re-reading the server count. A failure shows a toast and changes
     * nothing else.
     */
    public void http_dianzan_zan(final int id, final int position, final ImageView imageView,
            final TextView textView, final LinearLayout layout) {
        String url = "https://api.travelapp.example/v1/short_articles/" + id + "/ups.json";
        RequestParams params = new RequestParams();
        params.put("short_article_id", id);
        params.put("access_token", access_token);
        AsyncHttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!Integer.valueOf(id).equals(imageView.getTag())) {
                    return;// 这一行已复用给别的文章
                }
                ZanModel zanModel = GsonUtil.getZanModel(responseString);
                if (zanModel.getError() == 0) {
                    imageView.setImageResource(R.drawable.icon_ding2);
                    int zanNum = Integer.valueOf(textView.getText().toString());
                    zanNum++;
                    textView.setText(zanNum + "");
                    textView.setTextColor(Color.parseColor("#1f98d3"));
                    isCheckMap.put(position, true);
                }
            }

            @Override public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Removes the like with a DELETE to the like url. On success it turns the icon off and
     * subtracts one from the shown count, for example 8 becomes 7. A failure only shows a toast.
     */
    public void http_quxiao_zan(final int id, final int position, final ImageView imageView,
            final TextView textView, final LinearLayout layout) {
        String url = "https://api.travelapp.example/v1/short_articles/" + id + "/ups.json";
        RequestParams params = new RequestParams();
        params.put("short_article_id", id);
        params.put("access_token", access_token);
        AsyncHttpUtil.delete(url, params, new TextHttpResponseHandler() {
            @Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!Integer.valueOf(id).equals(imageView.getTag())) {
                    return;// 这一行已复用给别的文章
                }
                ZanModel zanModel = GsonUtil.getZanModel(responseString);
                if (zanModel.getError() == 0) {
                    imageView.setImageResource(R.drawable.icon_ding0);
                    int zanNum = Integer.valueOf(textView.getText().toString());
                    zanNum--;
                    textView.setText(zanNum + "");
                    textView.setTextColor(Color.parseColor("#cccccc"));
                    isCheckMap.put(position, false);
                }
            }

            @Override public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a one-key share of the article text with a fixed title, link and site name. ShareSDK
     * is initialised on every call, before the OnekeyShare is made.
     */
    private void showShare(String shuoshuo, List<Photos> photos) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(context.getString(R.string.share));
        oks.setTitleUrl("http://www.travelapp.example/");
        oks.setText(shuoshuo);
        // 分享文章的第一张图片，显示时已缓存在磁盘上
        if (photos != null && !photos.isEmpty()) {
            // When the photo is not in the disk cache, findInCache returns null and the share goes
            // out without an image.
            File image = DiskCacheUtils.findInCache(photos.get(0).getFile_url(), ImageLoader.getInstance().getDiskCache());
            if (image != null)
                oks.setImagePath(image.getPath());
        }
        oks.setUrl("http://www.travelapp.example/");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://www.travelapp.example/");
        oks.show(context);
    }

    /**
     * Holds a row's child views, found once when the row is inflated and kept in the row's tag.
     */
    private static class ViewHolder {
        public ImageView wanfa2_avator;
        public TextView wanfa2_name;
        public TextView wanfa2_shuoshuo;
        public NoScrollGridView wanfa2_gridView;
        public LinearLayout wanfa2_layout;
        public TextView wanfa2_text;
        public LinearLayout wanfa2_message_layout;
        public LinearLayout wanfa_user_layout;
        public LinearLayout detail_local_address;
        public TextView local_name;
        public TextView tags;
        public ImageView detail_dianzan_img;
        public LinearLayout detail_dianzan_layout;
        public TextView detail_dianzan_num;
        public LinearLayout detail_pinglun_layout;
        public TextView detail_pinglun_num;
        public TextView local_juli;
        public TextView wanfa2_time;
        public LinearLayout wo_quguo_delete;
        public LinearLayout detail_share_layout;
    }

    /**
     * Host hooks for deleting the user's own article, a like tap while logged out, and opening the
     * detail from the text area. Each receives the row's model.
     */
    public interface QuguoBack {
        public void clickDelete(WanfaModel wanfaModel);

        public void clickDianzan(WanfaModel wanfaModel);

        public void clickDetail(WanfaModel wanfaModel);
    }

    /**
     * The share callbacks only post a code through UIHandler with this adapter as the callback, so
     * the toast is shown from handleMessage.
     */
    @Override public void onCancel(Platform platform, int action) {
        Log.i("", "onCancel");
        if (action == Platform.ACTION_SHARE) {
            // 主动调用UIHandler的sendEmptyMessage(int what)方法即可
            UIHandler.sendEmptyMessage(SHARE_CANCEL, this);
        }
    }

    /**
     * Either the share action or the text-share action sends the success code.
     */
    @Override public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Log.i("", "onComplete");
        if (action == Platform.ACTION_SHARE) {
            UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
            Log.i("", "响应分享事件");

        }
        if (action == Platform.SHARE_TEXT) {
            Log.i("", "响应分享文本事件");
            UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
            Log.i("", "..");
        }
    }

    /**
     * Only errors from the share action are reported.
     */
    @Override public void onError(Platform platform, int action, Throwable t) {
        Log.i("", "onError");
        if (action == Platform.ACTION_SHARE) {
            UIHandler.sendEmptyMessage(SHARE_ERROR, this);
        }
    }

    /**
     * Maps the code to a toast, and unknown codes do nothing. Returning false lets the handler's
     * own handleMessage run as well, as Handler.Callback defines.
     */
    @Override public boolean handleMessage(Message msg) {
        Log.i("", "what = " + msg.what);
        switch (msg.what) {
            case SHARE_SUCCESS: {
                Log.i("", "arg1 = " + "分享成功");
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            }
            break;
            case SHARE_CANCEL: {
                Log.i("", "arg1 = " + "取消分享");
                Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
            }
            break;
            case SHARE_ERROR: {
                Log.i("", "arg1 = " + "分享错误");
                Toast.makeText(context, "分享错误", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }
}
