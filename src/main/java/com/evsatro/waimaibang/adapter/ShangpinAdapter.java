/*
 * Product list adapter in which each row shows a cover, a name and a price. On first inflation, a
 * ViewHolder is stored in the row's tag and read back when the row is recycled. onReference swaps
 * in a new list and refreshes the rows.
 */
package com.evsatro.waimaibang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsatro.waimaibang.R;
import com.evsatro.waimaibang.model.Product;
import com.evsatro.waimaibang.utils.OptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品列表：封面、名称、价格
 */
public class ShangpinAdapter extends BaseAdapter {

	public Context context;
	public List<Product> productList;

	public ShangpinAdapter(Context context, List<Product> productList) {
		this.context = context;
		this.productList = productList;
	}

	/**
	 * 刷新列表
	 */
	public void onReference(List<Product> productList) {
		// The list is replaced by reference, so getCount and getView read the caller's list from
		// then on.
		this.productList = productList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_shangpin, parent, false);
			holder.shangpin_img = (ImageView) convertView
					.findViewById(R.id.shangpin_img);
			holder.shangpin_name = (TextView) convertView
					.findViewById(R.id.shangpin_name);
			holder.shangpin_price = (TextView) convertView
					.findViewById(R.id.shangpin_price);
			// Storing the holder lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = productList.get(position);
		// 没有封面时显示占位图
		String cover = product.getCover() != null ? product.getCover()
				.getFile_url() : null;
		// Passing null through ImageLoader, rather than skipping the call, means a recycled row
		// never keeps the previous product's cover.
		ImageLoader.getInstance().displayImage(cover, holder.shangpin_img,
				OptionsUtil.PicNormal());
		holder.shangpin_name.setText(product.getName());
		// The price is appended after the yuan sign as it is, so 99 shows as ¥99.
		holder.shangpin_price.setText("¥" + product.getPrice());
		return convertView;
	}

	public static class ViewHolder {
		public ImageView shangpin_img;
		public TextView shangpin_name, shangpin_price;
	}
}
