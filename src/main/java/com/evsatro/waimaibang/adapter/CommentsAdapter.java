/*
 * Binds a list of comments to list rows, each showing the author's avatar and nickname, the
 * formatted creation time and the content. The holding screen supplies the comment list and the
 * current login through the constructor or onReference, and registers a commentBack with setBack
 * to be told when a delete icon is tapped. Tapping an avatar opens GerenInfoActivity for that
 * comment's author.
 */
package com.evsatro.waimaibang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.activity.GerenInfoActivity;
import com.evsatro.waimaibang.model.Register;
import com.evsatro.waimaibang.model.wanfa.Comments;
import com.evsatro.waimaibang.tools.CircleImageView;
import com.evsatro.waimaibang.utils.DateUtils;
import com.evsatro.waimaibang.utils.OptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {
	public List<Comments> comments;
	public Context mContext;
	/**
	 * Set only through setBack; while it is null, tapping the delete icon does nothing.
	 */
	commentBack back;
	/**
	 * Login whose user id decides which rows show the delete icon; a null register, or one with no
	 * user, hides the icon on every row.
	 */
	public Register register;
	public String access_token;

	public interface commentBack {
		void clickDelete(Comments comment);

	}

	public CommentsAdapter(Context context, List<Comments> comments,
			Register register, String access_token) {
		mContext = context;
		this.comments = comments;
		this.register = register;
	}

	/**
	 * Replaces both the list and the login together, then notifyDataSetChanged makes the list call
	 * getView again for the visible rows.
	 */
	public void onReference(List<Comments> comments, Register register) {
		this.comments = comments;
		this.register = register;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is kept in the row view's tag, so a recycled convertView reuses its child
		// views without looking them up again.
		ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.listitem_wanfa_pinglun, parent, false);
			holder.comments_delete = (ImageView) convertView
					.findViewById(R.id.comments_delete);
			holder.comments_user_ima = (CircleImageView) convertView
					.findViewById(R.id.comments_user_ima);
			holder.comments_time = (TextView) convertView
					.findViewById(R.id.comments_time);
			holder.comments_content = (TextView) convertView
					.findViewById(R.id.comments_content);
			holder.comments_username = (TextView) convertView
					.findViewById(R.id.comments_username);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets the avatar, the delete visibility and the name, because a recycled row
		// would otherwise keep the previous comment's values.
		if (comments.get(position).getUser() != null) {
			if (comments.get(position).getUser().getPhoto() != null) {
				ImageLoader.getInstance().displayImage(
						comments.get(position).getUser().getPhoto()
								.getFile_url(), holder.comments_user_ima,
						OptionsUtil.PicNormal());
			} else {
				// Loading null still goes through the loader, so a recycled row does not keep
				// showing another user's photo.
				ImageLoader.getInstance().displayImage(null,
						holder.comments_user_ima, OptionsUtil.PicNormal());
			}
			if (register != null) {
				if (register.getUser() != null) {
					// The icon shows only on the viewer's own comments: a login with user id 7
					// sees it on comments by user 7 and on no others.
					if (register.getUser().getId() == comments.get(position)
							.getUser().getId()) {
						holder.comments_delete.setVisibility(View.VISIBLE);
					} else {
						holder.comments_delete.setVisibility(View.GONE);
					}
				} else {
					holder.comments_delete.setVisibility(View.GONE);
				}
			} else {
				holder.comments_delete.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(comments.get(position).getUser()
					.getNickname())) {
				holder.comments_username.setText(comments.get(position)
						.getUser().getNickname());
			} else {
				holder.comments_username.setText("");
			}
		} else {
			ImageLoader.getInstance().displayImage(null,
					holder.comments_user_ima, OptionsUtil.PicNormal());
			holder.comments_delete.setVisibility(View.GONE);
			holder.comments_username.setText("");
		}
		holder.comments_time.setText(DateUtils.convertTimeToFormat(comments
				.get(position).getCreated_at()));
		if (!TextUtils.isEmpty(comments.get(position).getContent())) {
			holder.comments_content.setText(comments.get(position).getContent());
		} else {
			holder.comments_content.setText("");
		}
		// Listeners are set again on every bind and capture this call's position, so a recycled
		// view reports the comment it now shows.
		holder.comments_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (back != null) {
					back.clickDelete(comments.get(position));
				}
			}
		});
		holder.comments_user_ima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A comment without a user has no profile to open.
				if (comments.get(position).getUser() != null) {
					Intent i = new Intent(mContext, GerenInfoActivity.class);
					// The author id is sent as a string extra under the key "id".
					i.putExtra("id",
							comments.get(position).getUser().getId() + "");
					mContext.startActivity(i);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private CircleImageView comments_user_ima;
		private TextView comments_username;
		private TextView comments_time;
		private TextView comments_content;
		private ImageView comments_delete;
	}

	/**
	 * The callback receives the full Comments object of the tapped row.
	 */
	public void setBack(commentBack back) {
		this.back = back;
	}
}
