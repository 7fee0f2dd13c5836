/*
 * Binds a list of posts to rows showing the author, publish time, text that collapses to four
 * lines, a photo grid, destination, tags, like state and count, comment count and a share entry.
 * Two position-keyed maps hold each row's expand state and like state; configCheckMap (run by
 * onReference) fills both, and the expand and like tap handlers unbox those entries, so it must
 * run before rows can be tapped. Like state is fetched over HTTP each time a row binds and is
 * changed by POST or DELETE requests on the same resource. Taps on content or comments record the
 * post in clickWanfaModel and go to the host through WanfaDetailAdapterBack; the
 * notifyDataSetChanged* methods later write counts back into that post.
 */
package com.evsatro.waimaibang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.GalleryPicActivity;
import com.evsatro.waimaibang.activity.GerenInfoActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class WanfaDetailAdapter extends BaseAdapter implements PlatformActionListener, Handler.Callback {
	
	private Context context;
	private LayoutInflater mInflater;
	private List<WanfaModel> wanfaList;
	private String type;//首页玩法和个人玩法的区别：个人玩法需要多一个地点入口
	
	/**
	 * Sent with every like request. onReferenceUserInfo replaces this and register together; a
	 * null register is how a like tap detects a logged-out user.
	 */
	private String access_token;
	private Register register; 
	
	/**
	 * Position to whether that row's text is expanded. It is keyed by list index, not post id, so
	 * onReference resets every index to collapsed.
	 */
	private Map<Integer, Boolean> isClickable = new HashMap<Integer, Boolean>();
	/**
	 * Position to whether the current user has liked that row's post. It is written by status,
	 * like and unlike replies, and read by the like tap to choose DELETE or POST.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	
	/**
	 * The post whose row opened the detail screen. The counts handed back from that screen are
	 * written into it, so its row shows them on every bind.
	 */
	private WanfaModel clickWanfaModel;

	/**
	 * Leaves both state maps empty; onReference or configCheckMap must fill them before any row is
	 * tapped.
	 */
	public WanfaDetailAdapter(Context context,
			List<WanfaModel> wanfaList, String type, 
			String access_token, Register register) {
		
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.wanfaList = wanfaList;
		this.type = type;
		this.register = register;
		this.access_token = access_token;
	}
	
	/**
	 * Swaps in the new list, resets expand and like state to false for each of its indices, then
	 * redraws.
	 */
	public void onReference(List<WanfaModel> wanfaList) {
		this.wanfaList = wanfaList;
		
		configCheckMap(false);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Applies a returned like count and comment count in one call; each half has its own guards.
	 */
	public void notifyDataSetChangedTwo(boolean isUpdata, String addOrJian, String addOrJianNum, String pinglunNum) {
		notifyDataSetChangedDianzan(isUpdata, addOrJian, addOrJianNum);
		notifyDataSetChangedPinglun(isUpdata, pinglunNum);
	}
	
	/**
	 * addOrJian is only checked for being non-empty; the value stored is addOrJianNum. Nothing is
	 * written unless isUpdata is true and a row was tapped earlier, but the list redraws either
	 * way.
	 */
	public void notifyDataSetChangedDianzan(boolean isUpdata, String addOrJian, String addOrJianNum) {
		if (isUpdata && clickWanfaModel != null && !TextUtils.isEmpty(addOrJian) && !TextUtils.isEmpty(addOrJianNum))
			clickWanfaModel.setUps_count(addOrJianNum);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Same guards as the like version: writes the comment count into the last tapped post only
	 * when isUpdata is true and the count is non-empty.
	 */
	public void notifyDataSetChangedPinglun(boolean isUpdata, String pinglunNum) {
		if (isUpdata && clickWanfaModel != null && !TextUtils.isEmpty(pinglunNum))
			clickWanfaModel.setComments_count(pinglunNum);
		
		notifyDataSetChanged();
	}
	
	/**
	 * The token is taken from the new register, so register and its access token must be non-null.
	 */
	public void onReferenceUserInfo(Register register) {
		this.register = register;
		this.access_token = register.getAccess_token().getToken();
		notifyDataSetChanged();
	}
	
	/**
	 * Sets both maps to bool for indices 0 to size-1. A list of 3 gives keys 0, 1 and 2; keys left
	 * by a longer earlier list stay as they were.
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < wanfaList.size(); i++) {
			isCheckMap.put(i, bool);
			isClickable.put(i, bool);
		}
	}

	@Override
	public int getCount() {
		// With no list the view shows no rows.
		return wanfaList == null ? 0 : wanfaList.size();
	}

	@Override
	public Object getItem(int position) {
		return wanfaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 
	 * 将组件对象缓存到convertView的tag中，避免每次数据变更时都调用findViewById
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		// A fresh row is inflated and its views looked up once; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_wanfa_detail, null);
			
			holder.wanfa2_avator = (ImageView) convertView.findViewById(R.id.wanfa2_avator);
			holder.wanfa2_name = (TextView) convertView.findViewById(R.id.wanfa2_name);
			holder.wanfa2_shuoshuo = (TextView) convertView.findViewById(R.id.wanfa2_shuoshuo);
			holder.wanfa2_gridView = (NoScrollGridView) convertView.findViewById(R.id.wanfa2_gridView);
			holder.wanfa2_layout = (LinearLayout) convertView.findViewById(R.id.wanfa2_layout);
			holder.wanfa2_text = (TextView) convertView.findViewById(R.id.wanfa2_text);
			holder.wanfa2_message_layout = (LinearLayout) convertView.findViewById(R.id.wanfa2_message_layout);
			
			holder.wanfa_user_layout = (LinearLayout) convertView.findViewById(R.id.wanfa_user_layout);
			holder.detail_local_address = (LinearLayout) convertView.findViewById(R.id.detail_local_address);
			holder.local_name = (TextView) convertView.findViewById(R.id.local_name);
			holder.tags = (TextView) convertView.findViewById(R.id.tags);
			holder.detail_dianzan_layout = (LinearLayout) convertView.findViewById(R.id.detail_dianzan_layout);
			holder.detail_dianzan_num = (TextView) convertView.findViewById(R.id.detail_dianzan_num);
			holder.detail_pinglun_layout = (LinearLayout) convertView.findViewById(R.id.detail_pinglun_layout);
			holder.detail_pinglun_num = (TextView) convertView.findViewById(R.id.detail_pinglun_num);
			holder.detail_dianzan_img = (ImageView) convertView.findViewById(R.id.detail_dianzan_img);
			holder.detail_share_layout = (LinearLayout) convertView.findViewById(R.id.detail_share_layout);
			holder.wanfa2_time = (TextView) convertView.findViewById(R.id.wanfa2_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final WanfaModel wanfaModel = (WanfaModel) getItem(position);
		
		final Author author = wanfaModel.getUser();
		if (author != null) {
			// An author without a photo still gets a load call with a null URL, so a recycled row
			// does not keep the previous avatar.
			if (author.getPhoto() != null) {
				ImageLoader.getInstance().displayImage(author.getPhoto().getFile_url(), 
						holder.wanfa2_avator, OptionsUtil.PicNormal());
			} else {
				ImageLoader.getInstance().displayImage(null, holder.wanfa2_avator, OptionsUtil.PicNormal());
			}
			if (!TextUtils.isEmpty(author.getNickname()))
				holder.wanfa2_name.setText(author.getNickname());
			else
				holder.wanfa2_name.setText("");
		} else {//没有作者时清掉复用行上一条的头像和昵称
			ImageLoader.getInstance().displayImage(null, holder.wanfa2_avator, OptionsUtil.PicNormal());
			holder.wanfa2_name.setText("");
		}
		
		//发布时间
		holder.wanfa2_time.setText(DateUtils.formatDate(wanfaModel.getPublished_at()));
		
		//跳转至个人信息界面
		holder.wanfa_user_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (author != null) {//没有作者时无个人信息可看
					Intent i = new Intent(context, GerenInfoActivity.class);
					i.putExtra("id", author.getId() + "");
					context.startActivity(i);
				}
			}
		});
		
		//点赞...
		holder.detail_dianzan_num.setText(wanfaModel.getUps_count() + "");
		holder.detail_pinglun_num.setText(wanfaModel.getComments_count() + "");
		
		// Recording the post here is what lets notifyDataSetChangedPinglun update the right post
		// after the comment screen returns.
		holder.detail_pinglun_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickWanfaModel = wanfaModel;
				if (back != null)
					back.clickMessageDetail(wanfaModel);
			}
		});
		
		if (TextUtils.isEmpty(wanfaModel.getContent())) {//如果描述为空，则都不显示
			holder.wanfa2_shuoshuo.setVisibility(View.GONE);
			// Both the text and its expand bar are hidden; with text, the bar's final visibility
			// is decided by the posted check below.
			holder.wanfa2_layout.setVisibility(View.GONE);
		} else {
			holder.wanfa2_shuoshuo.setVisibility(View.VISIBLE);
			holder.wanfa2_layout.setVisibility(View.VISIBLE);
			
			holder.wanfa2_shuoshuo.setText(wanfaModel.getContent());
		}
		
		// A recycled row takes this position's stored expand state, not that of the row it showed.
		holder.wanfa2_shuoshuo.setMaxLines(Boolean.TRUE.equals(isClickable.get(position)) ? 100 : 4);
		holder.wanfa2_text.setText(Boolean.TRUE.equals(isClickable.get(position)) ? "收起全文" : "展开阅读");
		
		// The threshold matches the setMaxLines(4) used when collapsing. The expand bar is shown
		// only when the text needs more than 4 lines. The lines are known only once the text is
		// laid out, so the check waits for that; collapsed, the layout stops at the 4th line and
		// ellipsizes it when more text follows.
		holder.wanfa2_shuoshuo.post(new Runnable() {
			
			@Override
			public void run() {
				// getLayout is null until the text has been laid out; then the bar stays hidden.
				Layout layout = holder.wanfa2_shuoshuo.getLayout();
				if (holder.wanfa2_shuoshuo.getVisibility() == View.VISIBLE && layout != null
						&& (layout.getLineCount() > 4 || layout.getEllipsisCount(layout.getLineCount() - 1) > 0)) {//超过4行时显示展开入口
					holder.wanfa2_layout.setVisibility(View.VISIBLE);
				} else {
					holder.wanfa2_layout.setVisibility(View.GONE);
				}
			}
		});
		
		// Toggles only this holder's views and the stored state; no redraw is requested. Unboxing
		// the stored Boolean needs configCheckMap to have filled this position.
		holder.wanfa2_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isClickable.get(position) == false) {
					holder.wanfa2_shuoshuo.setMaxLines(100);
					holder.wanfa2_text.setText("收起全文");
					isClickable.put(position, true);
				} else {
					holder.wanfa2_shuoshuo.setMaxLines(4);
					holder.wanfa2_text.setText("展开阅读");
					isClickable.put(position, false);
				}
			}
		});
		
		// Recording the post before the callback lets notifyDataSetChangedDianzan write the
		// returned like count into it.
		holder.wanfa2_message_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickWanfaModel = wanfaModel;
				if (back != null)
					back.clickDetail(wanfaModel);
			}
		});
		
		final List<Photos> photos = wanfaModel.getPhotos();//设置图片
		// A new grid adapter is made on each bind, carrying this post's photos.
		holder.wanfa2_gridView.setAdapter(new MyGridAdapter(context, photos));
		// The whole photo list is sent to the gallery; the tapped index, which shadows the row
		// position here, is not put in the Intent.
		holder.wanfa2_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent i = new Intent(context, GalleryPicActivity.class);
				// The cast needs the list returned by getPhotos to be Serializable at runtime.
				i.putExtra("mImage", (Serializable)photos);
				context.startActivity(i);
			}
		});
		
		// type must be non-null; only "geren" shows the destination entry, every other value hides
		// it.
		if (type.equals("geren")) {//个人玩法页面加入商家点
			holder.detail_local_address.setVisibility(View.VISIBLE);
		} else {
			holder.detail_local_address.setVisibility(View.GONE);
		}
		
		final Destination destination = wanfaModel.getDestination();
		
		// The name is set even when the entry is hidden, so destination must be non-null on every
		// post.
		holder.local_name.setText(destination.getName());
		holder.detail_local_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Opens the destination's screen with its id as a string and its name as the
				// title.
				Intent i = new Intent(context, WanfaDetailMenuActivity.class);
				i.putExtra("id", destination.getId() + "");
				i.putExtra("titleName", destination.getName());
				
				context.startActivity(i);
			}
		});
		
		holder.tags.setText(wanfaModel.getTags_str());
		
		//网络请求，获取点赞的状态...
		holder.detail_dianzan_img.setTag(wanfaModel.getId());//回复到达时据此判断这一行是否仍显示该玩法
		// A status request goes out on every bind, including rebinds while scrolling; the tag set
		// above lets a late reply be dropped.
		http_get_zan(wanfaModel.getId(), position, holder.detail_dianzan_img, holder.detail_dianzan_num);
		// Logged in, the stored like state decides the request: true sends DELETE, false sends
		// POST. Logged out, the host decides what to do through clickDianzan.
		holder.detail_dianzan_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (register != null) {//进行登录验证
					
					if (isCheckMap.get(position)) {//取消赞
						http_quxiao_zan(wanfaModel.getId(), position, holder.detail_dianzan_img, holder.detail_dianzan_num);
					} else {//点赞
						http_dianzan_zan(wanfaModel.getId(), position, holder.detail_dianzan_img, holder.detail_dianzan_num);
					}
					
				} else {
					if (back != null)
						back.clickDianzan();//未登录时交给回调处理
				}
			}
		});
		
		// Shares this post's text and, if it is cached on disk, its first photo.
		holder.detail_share_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showShare(wanfaModel.getContent(), photos);
			}
		});
		
		return convertView;
	}
	
	/**
	 * One per inflated row, kept in the row's tag so getView skips findViewById on reuse.
	 */
	private static class ViewHolder {
		
		public ImageView wanfa2_avator;//头像
		public TextView wanfa2_name;//昵称
		public TextView wanfa2_time;//时间
		public TextView wanfa2_shuoshuo;//说说
		public TextView wanfa2_text;//展开全文
		public NoScrollGridView wanfa2_gridView;//gridView...
		public LinearLayout wanfa2_layout;//展开全文处的layout
		public LinearLayout wanfa2_message_layout;//点击进入详情
		
		public LinearLayout wanfa_user_layout;//点击进入个人信息
		public LinearLayout detail_local_address;//进入商家点
		public TextView local_name;//商家name
		public TextView tags;//tags
		//点赞
		public LinearLayout detail_dianzan_layout;//点赞
		public TextView detail_dianzan_num;//点赞数
		public ImageView detail_dianzan_img;//点赞...
		//评论
		public LinearLayout detail_pinglun_layout;//评论
		public TextView detail_pinglun_num;//评论数
		//分享
		public LinearLayout detail_share_layout;//分享
	}
	
	/**
	 * Host callbacks; every use checks for null, so without one those taps do nothing.
	 */
	WanfaDetailAdapterBack back;
	
	/**
	 * Implemented by the host: clickDetail for content taps, clickDianzan for like taps while
	 * logged out, clickMessageDetail for comment taps.
	 */
	public interface WanfaDetailAdapterBack {

		//点击内容进入详情...
		void clickDetail(WanfaModel wanfaModel);
		
		//未登录时点击点赞...
		void clickDianzan();
		
		void clickMessageDetail(WanfaModel wanfaModel);
	}
	
	public void setBack(WanfaDetailAdapterBack back) {
		
		this.back = back;
	}
	
	/**
	 * Fetches whether the current user has liked post id and paints the row's icon and count
	 * colour to match. A null up in the reply means not liked (grey), otherwise liked (blue).
	 */
	public void http_get_zan(final int id, final int position, final ImageView imageView, final TextView textView) {
		
		String url = "https://api.app.example/v1/short_articles/" + id + "/ups/status.json";
		RequestParams params = new RequestParams();
		params.put("short_article_id", id);
		params.put("access_token", access_token);
		
		AsyncHttpUtil.get(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				
				ZanModel zanModel = GsonUtil.getZanModel(responseString);
				
				// Nothing changes unless error is 0 and the row still shows this post (a recycled
				// row has its own request). The failure callbacks are empty too, so the row keeps
				// its last state.
				if (zanModel.getError() == 0 && Integer.valueOf(id).equals(imageView.getTag())) {
					
					if (zanModel.getUp() == null) {//未点赞
						
						isCheckMap.put(position, false);
						
						imageView.setImageResource(R.drawable.icon_ding0);
						
						textView.setTextColor(Color.parseColor("#cccccc"));
						
					} else {//已点赞
						
						imageView.setImageResource(R.drawable.icon_ding2);
						
						isCheckMap.put(position, true);
						textView.setTextColor(Color.parseColor("#1f98d3"));
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});
	}
	
	/**
	 * POSTs a like, then on error 0 turns the icon and count blue and marks the position liked.
	 * The new count comes from the text the view shows, so "12" becomes "13"; that text must parse
	 * as an integer. Only the view changes; the model's ups count is left as is.
	 */
	public void http_dianzan_zan(final int id, final int position, final ImageView imageView, final TextView textView) {
		
		String url = "https://api.app.example/v1/short_articles/" + id + "/ups.json";
		RequestParams params = new RequestParams();
		params.put("short_article_id", id);
		params.put("access_token", access_token);
		
		AsyncHttpUtil.post(url, params, new TextHttpResponseHandler() {
			

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				
				ZanModel zanModel = GsonUtil.getZanModel(responseString);
				
				if (zanModel.getError() == 0) {
					
					imageView.setImageResource(R.drawable.icon_ding2);
					textView.setTextColor(Color.parseColor("#1f98d3"));
					int zanNum = Integer.valueOf(textView.getText().toString());
					int dianNum = zanNum + 1;
					textView.setText(dianNum + "");
					
					isCheckMap.put(position, true);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
			}
		});
	}
	
	/**
	 * DELETEs the like on the same URL the like POST uses. On error 0 the icon and count turn grey
	 * and the shown count drops by one, so "12" becomes "11"; the model is not changed.
	 */
	public void http_quxiao_zan(final int id, final int position, final ImageView imageView, final TextView textView) {
		
		String url = "https://api.app.example/v1/short_articles/" + id + "/ups.json";
		RequestParams params = new RequestParams();
		params.put("short_article_id", id);
		params.put("access_token", access_token);
		
		AsyncHttpUtil.delete(url, params, new TextHttpResponseHandler() {
			

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				
				// As in http_dianzan_zan, the views change only when the reply's error is 0.
				ZanModel zanModel = GsonUtil.getZanModel(responseString);
				
				if (zanModel.getError() == 0) {
					
					imageView.setImageResource(R.drawable.icon_ding0);
					textView.setTextColor(Color.parseColor("#cccccc"));
					int zanNum = Integer.valueOf(textView.getText().toString());
					int dianNum = zanNum - 1;
					textView.setText(dianNum + "");
					
					isCheckMap.put(position, false);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				
			}
		});
	}
	
	/**
	 * 分享功能 
	 */
	private static final int SHARE_SUCCESS = 1;
	/**
	 * Message codes that the share callbacks send through UIHandler to handleMessage.
	 */
	private static final int SHARE_CANCEL = 2;
	private static final int SHARE_ERROR = 3;

	/**
	 * Initialises the share SDK on each call, then builds a share with a fixed title, links and
	 * site name plus the post text.
	 */
	private void showShare(String text, List<Photos> photos) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 通过OneKeyShare实现对于分享的代码封装
		oks.disableSSOWhenAuthorize();
		oks.setTitle(context.getString(R.string.share));
		oks.setTitleUrl("http://www.app.example/");
		// text是分享文本
		oks.setText(text);
		// 分享本地图片：玩法的第一张图片，显示时已缓存在磁盘上
		if (photos != null && !photos.isEmpty()) {
			// findInCache returns null when the first photo is not in the disk cache; the share
			// then goes out without an image.
			File image = DiskCacheUtils.findInCache(photos.get(0).getFile_url(), ImageLoader.getInstance().getDiskCache());
			if (image != null)
				oks.setImagePath(image.getPath());
		}
		
		oks.setUrl("http://www.app.example/");
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.app.example/");
		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * Runs on the UI thread for the share codes above; it only logs them, and returning false
	 * leaves the message unhandled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Log.i("", "what = " + msg.what);
		switch (msg.what) {
		case SHARE_SUCCESS:
			Log.i("", "arg1 = 分享成功");
			break;
		case SHARE_CANCEL:
			Log.i("", "arg1 = 取消分享");
			break;
		case SHARE_ERROR:
			Log.i("", "arg1 = 分享错误");
			break;
		}
		return false;
	}

	/**
	 * Only a cancelled share action is passed on, as SHARE_CANCEL, with this adapter as the
	 * message's callback.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Log.i("", "onCancel");
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_CANCEL, this);
		}
	}

	/**
	 * Both a share action and a share-text action send SHARE_SUCCESS to handleMessage.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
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
	 * Only a failed share action is passed on, as SHARE_ERROR; the throwable is not logged.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Log.i("", "onError");
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_ERROR, this);
		}
	}
	
}
