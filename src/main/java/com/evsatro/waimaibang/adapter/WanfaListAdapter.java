/*
 * Renders a list of 玩法 posts as rows showing the author, photos, a collapsible description,
 * destination, tags, price, product count, distance from the user and like/comment counts. getView
 * binds each row through a cached ViewHolder and wires its clicks either to activities started
 * directly or to the host's WanfaListAdapterBack. Two position-keyed maps hold per-row state that
 * outlives view recycling: whether the description is expanded and whether the current user has
 * liked the post. Like state is fetched from the server on every bind, and like/unlike requests
 * update the row's views in place. Each response first checks the image view's tag so it never
 * paints a row that now shows another post.
 */
package com.evsatro.waimaibang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evsatro.waimaibang.activity.wanfa.WanfaDetailMenuActivity;
import com.evsatro.waimaibang.model.GsonUtil;
import com.evsatro.waimaibang.model.Register;
import com.evsatro.waimaibang.model.ZanModel;
import com.evsatro.waimaibang.model.common.Author;
import com.evsatro.waimaibang.model.common.Destination;
import com.evsatro.waimaibang.model.common.Photos;
import com.evsatro.waimaibang.model.wanfa.WanfaModel;
import com.evsatro.waimaibang.tools.CircleImageView;
import com.evsatro.waimaibang.tools.HorizontalListView;
import com.evsatro.waimaibang.utils.AsyncHttpUtil;
import com.evsatro.waimaibang.utils.OptionsUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.Header;

/**
 * 
 * @ClassName: WanfaListAdapter
 * @Description: (玩法)
 */
public class WanfaListAdapter extends BaseAdapter implements PlatformActionListener, Handler.Callback{
	/**
	 * Backing data; positions passed to getView, isClickable and isCheckMap all index into this
	 * list, so it is replaced only together with a map reset.
	 */
	public List<WanfaModel> list;
	public Activity context;
	/**
	 * Overwritten on every getView call, so it only refers to the photo adapter of the most
	 * recently bound row.
	 */
	public WanfaHolAdapter wAdapter;
	private Register register;// 用户对象
	private String access_token;
	/**
	 * Host callback set through setBack; may be null, and every use checks it before calling.
	 */
	WanfaListAdapterBack back;
	/**
	 * Position to expanded flag: true means the description shows up to 100 lines and the toggle
	 * reads 收起全文.
	 */
	private Map<Integer, Boolean> isClickable = new HashMap<Integer, Boolean>();// 展开 收起
	/**
	 * Position to liked flag; set from the status, like and unlike responses and read by the like
	 * button to choose between DELETE and POST.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();// 点赞变色
	// 打开详情的那一条，详情返回的点赞数、评论数写进它
	private WanfaModel clickWanfaModel;

	/**
	 * The list must be non-null because configCheckMap reads its size; every row starts collapsed
	 * and not liked.
	 */
	public WanfaListAdapter(Activity context, List<WanfaModel> list,
			String access_token, Register register) {
		super();
		this.context = context;
		this.list = list;
		this.register = register;
		this.access_token = access_token;
		configCheckMap(false);
	}

	/**
	 * User location; while latitude is null no distance is shown. Only set by
	 * notifyDataSetChanged(list, latitude, longitude).
	 */
	private Double latitude;
	private Double longitude;

	/**
	 * Positions now refer to new items, so both maps are reset to false before the rows are
	 * rebound.
	 */
	public void notifyDataSetChanged(List<WanfaModel> list, Double latitude,
			Double longitude) {
		this.list = list;
		this.latitude = latitude;
		this.longitude = longitude;
		// 需要重新设置一下
		configCheckMap(false);
		notifyDataSetChanged();
	}
	/**
	 * 
	 * @Title: notifyDataSetChangedTwo 
	 * @Description: (点赞和评论) 
	 * @param isUpdata
	 * @param addOrJian
	 * @param addOrJianNum
	 * @param pinglunNum
	 *
	 */
	public void notifyDataSetChangedTwo(boolean isUpdata, String addOrJian,
			String addOrJianNum,String pinglunNum) {
		// Each of these calls notifyDataSetChanged, so the list is rebound twice.
		notifyDataSetChangedDianzan(isUpdata, addOrJian, addOrJianNum);
		notifyDataSetChangedPinglun(isUpdata, pinglunNum);
	}
	/**
	 * 
	 * @Title: notifyDataSetChangedDianzan 
	 * @Description: (点赞) 
	 * @param isUpdata
	 * @param addOrJian
	 * @param addOrJianNum
	 *
	 */
	public void notifyDataSetChangedDianzan(boolean isUpdata, String addOrJian,
			String addOrJianNum) {
		// Writes only into the item last opened through a detail or comment click; addOrJian must
		// be non-empty but its value is not used, and addOrJianNum becomes the new count text.
		if (isUpdata && clickWanfaModel != null && !TextUtils.isEmpty(addOrJian)
				&& !TextUtils.isEmpty(addOrJianNum)) {
			clickWanfaModel.setUps_count(addOrJianNum);
		}
		notifyDataSetChanged();
	}
	/**
	 * 
	 * @Title: notifyDataSetChangedPinglun 
	 * @Description: (评论) 
	 * @param isUpdata
	 * @param pinglunNum
	 *
	 */
	public void notifyDataSetChangedPinglun(boolean isUpdata, String pinglunNum) {
		// Same rule as the like count: only the remembered item changes, and a blank count leaves
		// it as is.
		if (isUpdata && clickWanfaModel != null && !TextUtils.isEmpty(pinglunNum)) {
			clickWanfaModel.setComments_count(pinglunNum);
		}
		notifyDataSetChanged();
	}

	/**
	 * register must be non-null with a token; the rebind that follows refetches every visible
	 * row's like status with the new token.
	 */
	public void onReferenceUserInfo(Register register) {
		// 更新用户信息数据源
		this.register = register;
		this.access_token = register.getAccess_token().getToken();
		notifyDataSetChanged();
	}

	/**
	 * 配置点赞选中装态
	 * 
	 * @param bool
	 */
	public void configCheckMap(boolean bool) {
		// Overwrites keys 0 to size-1 only; keys past the end left over from a longer earlier list
		// keep their values.
		for (int i = 0; i < list.size(); i++) {
			isCheckMap.put(i, bool);
			isClickable.put(i, bool);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are inflated only when no recycled view is given; the holder is stored in the
		// view's tag and reused afterwards.
		LayoutInflater inflater = LayoutInflater.from(context);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_wanfa_layout, null);
			// 作者信息
			holder.user_layout = (LinearLayout) convertView.findViewById(R.id.user_layout);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.user_img = (CircleImageView) convertView
					.findViewById(R.id.user_img);
			// 描述
			holder.wanfa_shuoshuo = (TextView) convertView.findViewById(R.id.wanfa_shuoshuo);
			// 内容图标
			holder.neirong_img_list = (HorizontalListView) convertView
					.findViewById(R.id.neirong_img_list);
			holder.neirong_img = (ImageView) convertView
					.findViewById(R.id.neirong_img);

			holder.zhankai_or_shousuo_layout = (LinearLayout) convertView
					.findViewById(R.id.zhankai_or_shousuo_layout);
			holder.zhankai_text = (TextView) convertView
					.findViewById(R.id.zhankai_text);
			// 详情
			holder.neicong_layout = (LinearLayout) convertView
					.findViewById(R.id.neicong_layout);

			// 地名
			holder.wanfa_position_layout = (LinearLayout) convertView
					.findViewById(R.id.wanfa_position_layout);
			holder.lvyou_diming = (TextView) convertView
					.findViewById(R.id.lvyou_diming);
			// 标签
			holder.wanfa_tags = (TextView) convertView
					.findViewById(R.id.wanfa_tags);
			// 描述布局
			holder.wanfa_shuoshuo_layout = (LinearLayout) convertView
					.findViewById(R.id.wanfa_shuoshuo_layout);
			// 点赞
			holder.wanfa_dianzan_num = (TextView) convertView
					.findViewById(R.id.wanfa_dianzan_num);
			holder.wanfa_comments_count = (TextView) convertView
					.findViewById(R.id.wanfa_comments_count);
			// 人民币
			holder.wanfa_money = (TextView) convertView
					.findViewById(R.id.wanfa_money);
			// 距离
			holder.wanfa_juli = (TextView) convertView
					.findViewById(R.id.wanfa_juli);
			// 评论
			holder.wanfa_comments_layout = (LinearLayout) convertView
					.findViewById(R.id.wanfa_comments_layout);
			// 点赞
			holder.wanfa_dianzan_layout = (LinearLayout) convertView
					.findViewById(R.id.wanfa_dianzan_layout);
			// 点赞图片
			holder.wanfa_dianzan_img = (ImageView) convertView
					.findViewById(R.id.wanfa_dianzan_img);
			// 分享
			holder.wanfa_share_layout = (LinearLayout) convertView
					.findViewById(R.id.wanfa_share_layout);
			// 商品
			holder.shangpin_layout = (LinearLayout) convertView
					.findViewById(R.id.shangpin_layout);
			// 商品数量
			holder.shangpin_num = (TextView) convertView
					.findViewById(R.id.shangpin_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 获取数据
		final WanfaModel wanfaModel = (WanfaModel) getItem(position);
		// 作者信息
		final Author author = wanfaModel.getUser();

		// With no photo, null is still passed so the recycled view does not keep another author's
		// avatar.
		if (author.getPhoto() != null) {// 作者头像
			ImageLoader.getInstance().displayImage(
					author.getPhoto().getFile_url(), holder.user_img,
					OptionsUtil.PicNormal());
		} else {
			ImageLoader.getInstance().displayImage(null, holder.user_img, OptionsUtil.PicNormal());
		}
		holder.user_name.setText(author.getNickname());// 作者姓名
		holder.user_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击头像
				Intent intent = new Intent(context, GerenInfoActivity.class);
				// The author id is passed as a string extra under "id".
				intent.putExtra("id", author.getId()+"");
				context.startActivity(intent);
			}
		});
		// 获取照片数据
		final List<Photos> photos = wanfaModel.getPhotos();
		// 内容图片加载
		if (photos.size() != 0) {
			// The suffixed URL here must match the one showShare looks up in the disk cache, or
			// sharing finds no image file.
			ImageLoader.getInstance().displayImage(
					photos.get(0).getFile_url() + "!photo.scale.big",
					holder.neirong_img, OptionsUtil.PicMudidiNormal());

		}
		// 内容列表图片
		wAdapter = new WanfaHolAdapter(context, photos, holder.neirong_img);
		// A new horizontal photo adapter is built for each bind and is also given the big image
		// view.
		holder.neirong_img_list.setAdapter(wAdapter);
		holder.neirong_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 大图
				Intent i = new Intent(context, GalleryPicActivity.class);
				// Relies on the concrete photo list being Serializable, since the cast is
				// unchecked at compile time.
				i.putExtra("mImage", (Serializable) photos);
				context.startActivity(i);
			}
		});
		if (!TextUtils.isEmpty(wanfaModel.getContent())) {
			holder.wanfa_shuoshuo_layout.setVisibility(View.VISIBLE);
			holder.wanfa_shuoshuo.setText(wanfaModel.getContent());
		}else{
			holder.wanfa_shuoshuo_layout.setVisibility(View.GONE);
		
		}
		// 复用的行按这一位置的展开状态显示
		holder.wanfa_shuoshuo.setMaxLines(Boolean.TRUE.equals(isClickable.get(position)) ? 100 : 4);
		holder.zhankai_text.setText(Boolean.TRUE.equals(isClickable.get(position)) ? "收起全文" : "展开阅读");
		// 行数要等排版后才有；不省略时才是全文的行数
		holder.wanfa_shuoshuo.setEllipsize(null);
		holder.wanfa_shuoshuo.post(new Runnable() {
			@Override
			public void run() {
				// Example: text wrapping to 6 lines gets an end ellipsis and a visible toggle; 3
				// lines hides the toggle. A hidden description always hides the toggle.
				if (holder.wanfa_shuoshuo_layout.getVisibility() == View.VISIBLE
						&& holder.wanfa_shuoshuo.getLineCount() > 4) {
					// 超过四行需要展开全文收起全文布局
					holder.wanfa_shuoshuo.setEllipsize(TextUtils.TruncateAt.END);// 设置省略号
					holder.zhankai_or_shousuo_layout.setVisibility(View.VISIBLE);
				} else {
					// 未超过四行不要展开全文收起全文布局
					holder.zhankai_or_shousuo_layout.setVisibility(View.GONE);
					holder.wanfa_shuoshuo.setEllipsize(null);
				}
			}
		});
		holder.zhankai_or_shousuo_layout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips the stored flag and updates this holder directly, without a
						// rebind, so the state survives scrolling through the map.
						if (!isClickable.get(position)) {
							// 展开全文
							holder.wanfa_shuoshuo.setMaxLines(100);
							holder.zhankai_text.setText("收起全文");
							isClickable.put(position, true);
							holder.wanfa_shuoshuo.setEllipsize(null);
						} else {
							// 收起全文
							holder.wanfa_shuoshuo.setMaxLines(4);
							holder.zhankai_text.setText("展开阅读");
							isClickable.put(position, false);
							holder.wanfa_shuoshuo
									.setEllipsize(TextUtils.TruncateAt.END);
						}
					}
				});
		// 点击详情
		holder.neicong_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remembered so the counts reported back from the detail screen through
				// notifyDataSetChangedDianzan or Pinglun land on this item.
				clickWanfaModel = wanfaModel;
				if (back != null) {
					back.clickDetail(wanfaModel);
				}
			}
		});
		// 点击评论
		holder.wanfa_comments_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickWanfaModel = wanfaModel;
				if (back != null) {
					back.clickMessageDetail(wanfaModel);
				}

			}
		});
		// 目的地名称
		final Destination destination = wanfaModel.getDestination();

		// Destination is read without a null check, so every model is expected to carry one.
		holder.lvyou_diming.setText(destination.getName());
		holder.wanfa_position_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,
						WanfaDetailMenuActivity.class);
				i.putExtra("id", destination.getId() + "");
				i.putExtra("titleName", destination.getName());
				context.startActivity(i);
			}
		});

		// tags标签
		if (!TextUtils.isEmpty(wanfaModel.getTags_str())) {
			// Tags are split on spaces and joined with two spaces each, so "a b" shows as "a  b
			// ".
			List<String> listString = splitBySpace(wanfaModel.getTags_str());
			String text = "";
			for (int i = 0; i < listString.size(); i++) {
				text = text + listString.get(i) + "  ";
			}
			holder.wanfa_tags.setText(text);
		} else {
			holder.wanfa_tags.setText("");
		}
		// 点赞
		holder.wanfa_dianzan_num.setText(wanfaModel.getUps_count());
		// 评论
		holder.wanfa_comments_count.setText(wanfaModel.getComments_count());
		// 钱
		if (TextUtils.isEmpty(wanfaModel.getConsumption())) {
			// Example: consumption "50" shows "RMB 50/人"; an empty value hides the price entirely.
			holder.wanfa_money.setVisibility(View.GONE);
		} else {
			holder.wanfa_money.setVisibility(View.VISIBLE);
			holder.wanfa_money.setText("RMB " + wanfaModel.getConsumption()
					+ "/人");
		}
		// 商品
		if (destination.getProducts_count() == 0) {
			// A zero product count hides the product link.
			holder.shangpin_layout.setVisibility(View.GONE);
		} else {
			holder.shangpin_layout.setVisibility(View.VISIBLE);
			holder.shangpin_num
					.setText(destination.getProducts_count() + "");
		}
		// Opens the same destination screen as the place name, with an extra "type" of "goods".
		holder.shangpin_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,
						WanfaDetailMenuActivity.class);
				i.putExtra("id", destination.getId() + "");
				i.putExtra("titleName", destination.getName());
				i.putExtra("type", "goods");
				context.startActivity(i);
			}
		});
		// 距离
		holder.wanfa_juli.setText("");
		// Only the longitude is checked for emptiness; the latitude is parsed with Double.valueOf
		// as well.
		if (!TextUtils.isEmpty(wanfaModel.getDestination().getLongitude())) {
			Double destLongitude = Double.valueOf(wanfaModel.getDestination()
					.getLongitude());
			Double destLatitude = Double.valueOf(wanfaModel.getDestination()
					.getLatitude());

			// latitude 纬度 longitude 经度
			if (latitude != null) {
				// AMap returns the straight-line distance in metres as a float.
				float distance = AMapUtils.calculateLineDistance(new LatLng(
						destLatitude, destLongitude), new LatLng(latitude, longitude));
				DecimalFormat df = new DecimalFormat("###############0.00");
				String formatted = df.format(distance);
				// Metres become kilometres with one decimal: 1234.56 gives 12.3456, rounds to 12,
				// then 1.2 km.
				double km = (double) Math.round(Double.valueOf(formatted) / 100) / 10;
				holder.wanfa_juli.setText("距离 " + km + "km");
			}
		}
		// The post id in the tag marks which post this row shows; each like callback compares
		// against it before touching the views.
		holder.wanfa_dianzan_img.setTag(wanfaModel.getId());
		// One status request per bind, so scrolling issues a new request for every row that is
		// shown.
		http_get_zan(wanfaModel.getId(), position, holder.wanfa_dianzan_img,
				holder.wanfa_dianzan_num, holder.wanfa_dianzan_layout);
		// 点击点赞
		holder.wanfa_dianzan_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a logged-in user nothing is sent; the host is told instead so it can
				// react.
				if (register != null) {
					// Until the status response arrives this reads the false default set by
					// configCheckMap, so a click then sends a like.
					if (isCheckMap.get(position)) {
						// 为选中状态
						http_quxiao_zan(wanfaModel.getId(), position,
								holder.wanfa_dianzan_img,
								holder.wanfa_dianzan_num,
								holder.wanfa_dianzan_layout);

					} else {
						// 非选中状态
						http_dianzan_zan(wanfaModel.getId(), position,
								holder.wanfa_dianzan_img,
								holder.wanfa_dianzan_num,
								holder.wanfa_dianzan_layout);
					}
				} else {
					if (back != null) {
						back.clickDianzan(wanfaModel);
					}
				}
			}
		});
		// 点击分享
		holder.wanfa_share_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare(wanfaModel.getContent(), photos);
			}
		});
		return convertView;
	}

	public void setBack(WanfaListAdapterBack back) {
		this.back = back;
	}

	public static class ViewHolder {
		public LinearLayout user_layout;
		public TextView user_name;// 名字
		public CircleImageView user_img;

		public TextView wanfa_shuoshuo;
		public HorizontalListView neirong_img_list;// 可以横向滑动 图片
		public ImageView neirong_img;

		public LinearLayout wanfa_shuoshuo_layout;
		
		public LinearLayout zhankai_or_shousuo_layout;
		public TextView zhankai_text;

		public LinearLayout neicong_layout;

		public LinearLayout wanfa_position_layout;
		public TextView lvyou_diming;
		public TextView wanfa_tags;
		public TextView wanfa_dianzan_num;
		public TextView wanfa_comments_count;
		public TextView wanfa_juli;
		public TextView wanfa_money;
		

		public LinearLayout wanfa_comments_layout;
		public LinearLayout wanfa_dianzan_layout;// 点赞的父布局
		public ImageView wanfa_dianzan_img;// 点赞的图片

		public LinearLayout wanfa_share_layout;

		public LinearLayout shangpin_layout;
		public TextView shangpin_num;

	}

	// 查看用户是否点过赞
	public void http_get_zan(final int id, final int position,
			final ImageView imageView, final TextView textView,
			final LinearLayout layout) {
		// Both the post id and the access token go as query parameters of a GET.
		String url = "https://api.travel-app.example/v1/short_articles/" + id
				+ "/ups/status.json";
		RequestParams params = new RequestParams();
		params.put("short_article_id", id);
		params.put("access_token", access_token);
		AsyncHttpUtil.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// The row was rebound to another post while the request was in flight, so this
				// result is dropped.
				if (!Integer.valueOf(id).equals(imageView.getTag())) {
					return;// 这一行已复用给别的内容
				}
				// 还是做一次解析看是否error是否为0
				ZanModel zanModel = GsonUtil.getZanModel(responseString);
				if (zanModel.getError() == 0) {
					// A null up object means the user has not liked the post; anything else means
					// liked.
					if (zanModel.getUp() == null) {
						// 为null状态 此时为未点赞状态
						isCheckMap.put(position, false);
						imageView.setImageResource(R.drawable.icon_ding0);
						layout.setBackgroundResource(R.drawable.dianzan_bg);
						textView.setTextColor(Color.parseColor("#cccccc"));

					} else {
						// 有id 此时为点赞装态
						imageView.setImageResource(R.drawable.icon_ding1);
						layout.setBackgroundResource(R.drawable.dianzan_bg_press);
						textView.setTextColor(Color.WHITE);
						isCheckMap.put(position, true);

					}
				}

			}

			// Failures are ignored, so the row keeps whatever like styling it already had.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});

	}

	// 点赞
	public void http_dianzan_zan(final int id, final int position,
			final ImageView imageView, final TextView textView,
			final LinearLayout layout) {
		// Liking is a POST to the ups resource of the post.
		String url = "https://api.travel-app.example/v1/short_articles/" + id
				+ "/ups.json";
		RequestParams params = new RequestParams();
		params.put("short_article_id", id);
		params.put("access_token", access_token);
		AsyncHttpUtil.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (!Integer.valueOf(id).equals(imageView.getTag())) {
					return;// 这一行已复用给别的内容
				}
				// 还需要判断一样error是否为0
				ZanModel zanModel = GsonUtil.getZanModel(responseString);
				if (zanModel.getError() == 0) {
					imageView.setImageResource(R.drawable.icon_ding1);
					layout.setBackgroundResource(R.drawable.dianzan_bg_press);
					textView.setTextColor(Color.WHITE);
					// The count is incremented from the displayed text, e.g. "7" becomes "8"; the
					// model's ups_count is not changed here.
					int zanNum = Integer.valueOf(textView.getText().toString());
					textView.setText(++zanNum + "");
					isCheckMap.put(position, true);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	// 取消点赞
	public void http_quxiao_zan(final int id, final int position,
			final ImageView imageView, final TextView textView,
			final LinearLayout layout) {
		// Unliking is a DELETE on the same URL that liking POSTs to.
		String url = "https://api.travel-app.example/v1/short_articles/" + id
				+ "/ups.json";
		RequestParams params = new RequestParams();
		params.put("short_article_id", id);
		params.put("access_token", access_token);
		AsyncHttpUtil.delete(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (!Integer.valueOf(id).equals(imageView.getTag())) {
					return;// 这一行已复用给别的内容
				}
				// 还需要判断一样error是否为0
				ZanModel zanModel = GsonUtil.getZanModel(responseString);
				if (zanModel.getError() == 0) {
					layout.setBackgroundResource(R.drawable.dianzan_bg);
					imageView.setImageResource(R.drawable.icon_ding0);
					// Mirrors the like path: the displayed count drops by one and the flag returns
					// to false.
					int zanNum = Integer.valueOf(textView.getText().toString());
					textView.setText(--zanNum + "");
					textView.setTextColor(Color.parseColor("#cccccc"));
					isCheckMap.put(position, false);

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Implemented by the host; called from row clicks for detail, comments, and liking while
	 * logged out.
	 */
	public interface WanfaListAdapterBack {
		public void clickDetail(WanfaModel wanfaModel);

		public void clickMessageDetail(WanfaModel wanfaModel);

		public void clickDianzan(WanfaModel wanfaModel);
	}

	/**
	 * 
	 * @Title: showShare
	 * @Description: (在这里给分享一段文本)
	 * @param text
	 * 
	 */
	private void showShare(String text, List<Photos> photos) {
		// The SDK is initialised on every share before the dialog is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(context.getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.travel-app.example/");
		// text是分享文本
		oks.setText(text);
		// imagePath是图片的本地路径：玩法的第一张大图，显示时已缓存在磁盘上
		if (photos != null && !photos.isEmpty()) {
			// An image missing from the disk cache gives null, and the share proceeds with text
			// only.
			File image = DiskCacheUtils.findInCache(photos.get(0).getFile_url() + "!photo.scale.big",
					ImageLoader.getInstance().getDiskCache());
			if (image != null)
				oks.setImagePath(image.getPath());
		}
		// url
		oks.setUrl("http://www.travel-app.example/");
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.travel-app.example/");

		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * The share callbacks post a message with this adapter as the Handler.Callback, so
	 * handleMessage receives it.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		// 回调信息为取消事件
		Log.i("", "onCancel");
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_CANCEL, this);
		}

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// 回调信息为分享后的回调信息
		Log.i("", "onComplete");
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
			// 响应分享事件
			Log.i("", "响应分享事件");
		}

		// Checked independently of ACTION_SHARE, so both branches can send a success message for
		// one callback.
		if (action == Platform.SHARE_TEXT) {
			// 响应分享文本事件
			Log.i("", "响应分享文本事件");
			UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
			Log.i("", "..");
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// 回调信息为错误信息
		Log.i("", "onError");
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(SHARE_ERROR, this);
		}

	}

	/**
	 * Message codes sent by the share callbacks and read as msg.what in handleMessage.
	 */
	private static final int SHARE_SUCCESS = 1;
	private static final int SHARE_CANCEL = 2;
	private static final int SHARE_ERROR = 3;

	@Override
	public boolean handleMessage(Message msg) {
		// Only logs the outcome; returning false leaves the message unhandled for any further
		// handler.
		Log.i("", "what = " + msg.what);
		switch (msg.what) {
		case SHARE_SUCCESS:
			Log.i("", "arg1 = " + "分享成功");
			break;
		case SHARE_CANCEL:
			Log.i("", "arg1 = " + "取消分享");
			break;
		case SHARE_ERROR:
			Log.i("", "arg1 = " + "分享错误");
			break;
		default:
			break;
		}
		return false;
	}
	/**
	 * StringTokenizer skips repeated spaces, so "a  b" yields [a, b]; an empty or all-space string
	 * yields an empty list.
	 */
	public List<String> splitBySpace(String text){
        List<String> strList = new ArrayList<String>();
            StringTokenizer st = new StringTokenizer(text," ");
            // Tokens are counted first to size the array, then copied into the list in order.
            String[] buf = new String[st.countTokens()]; //" "为分隔符
            for(int i = 0; st.hasMoreTokens(); i++){
            	buf[i] = st.nextToken();
            }
            for(int k = 0; k < buf.length; k++){
            	  strList.add(buf[k]);
            }
        return strList;
}
}
