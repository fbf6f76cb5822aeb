/*
 * Builds a mixed ListView page from one list of CommodityBasic, where each record's getItemType
 * picks one of five row kinds: banner, welcome title, welcome item, suggest title or suggest item.
 * getView inflates the layout for that kind and keeps a holder in the view's tag the first time,
 * and it reads the holder back from the tag when a view is recycled. Only the two item kinds are
 * then filled with image, name, agency price, retail price and a buy button. Buy taps are passed
 * to the OnClickListener given to setOnClickListener, whose addCart receives the row's record.
 */
package com.cyremex.mayixuanmei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyremex.mayixuanmei.Imageloader.GlideImageLoader;
import com.cyremex.mayixuanmei.R;
import com.cyremex.mayixuanmei.entry.CommodityBasic;

import java.util.List;

public class UserNewSuggestAdapter extends BaseAdapter{
	private List<CommodityBasic> commodityBasics;
	private Context context;

	/**
	 * Values returned by CommodityBasic.getItemType, and they must stay in 0..4 because
	 * getViewTypeCount reports 5 and ListView uses the type as an index into its view recycler.
	 */
	public static final int TYPE_TOP_BANNER = 0;
	public static final int TYPE_WELCOME_CONTET = 1;
	public static final int TYPE_SUGGEST_CONTET = 2;
	public static final int TYPE_WELCOME_TITLE = 3;
	public static final int TYPE_SUGGEST_TITLE = 4;

	/**
	 * Banner and title rows bind no data, so their holders carry no fields and only tag the view.
	 */
	class BannerHolder {

	}

	public UserNewSuggestAdapter(List<CommodityBasic> commodityBasics, Context context) {
		this.commodityBasics = commodityBasics;
		this.context = context;
	}

	@Override
	public int getCount() {
		return (commodityBasics == null) ? 0 : commodityBasics.size();
	}

	@Override
	public Object getItem(int position) {
		return commodityBasics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = convertView;
		WelcomeViewHolder welcomeViewHolder = null;
		SuggestViewHolder suggestViewHolder = null;
		// ListView hands back a recycled view only for a position of the same view type, so the
		// holder in its tag matches the case chosen by type.
		if (convertView == null) {
			switch (type) {
				case TYPE_WELCOME_CONTET:
					welcomeViewHolder = new WelcomeViewHolder();
					// With a null root the layout's own root parameters are dropped, and ListView
					// gives the row default parameters when it adds the view.
					view=LayoutInflater.from(context).inflate(R.layout.layout_newuser_welcome_item, null);
					welcomeViewHolder.mImage = view.findViewById(R.id.seach_shop_iamges);
					welcomeViewHolder.mtitle = view.findViewById(R.id.seach_shop_name);
					welcomeViewHolder.mprice = view.findViewById(R.id.grid_procts_price);
					welcomeViewHolder.mretail = view.findViewById(R.id.grid_procts_retailprice);
					welcomeViewHolder.btn_buy = view.findViewById(R.id.btn_buy);
					view.setTag(welcomeViewHolder);
					break;
				case TYPE_SUGGEST_CONTET:
					suggestViewHolder = new SuggestViewHolder();
					view=LayoutInflater.from(context).inflate(R.layout.layout_newuser_suggest_item, null);
					suggestViewHolder.mImage = view.findViewById(R.id.seach_shop_iamges);
					suggestViewHolder.mtitle = view.findViewById(R.id.seach_shop_name);
					suggestViewHolder.mprice = view.findViewById(R.id.grid_procts_price);
					suggestViewHolder.mretail = view.findViewById(R.id.grid_procts_retailprice);
					suggestViewHolder.btn_buy = view.findViewById(R.id.btn_buy);
					view.setTag(suggestViewHolder);
					break;
				case TYPE_TOP_BANNER:
					BannerHolder bannerHolder = new BannerHolder();
					view=LayoutInflater.from(context).inflate(R.layout.layout_newuser_banner, null);
					view.setTag(bannerHolder);
					break;
				case TYPE_WELCOME_TITLE:
					WelcomeTitleHolder welcomeTitleHolder = new WelcomeTitleHolder();
					view=LayoutInflater.from(context).inflate(R.layout.layout_newuser_welcome_title, null);
					view.setTag(welcomeTitleHolder);
					break;
				case TYPE_SUGGEST_TITLE:
					SuggestTitleHolder suggestTitleHolder = new SuggestTitleHolder();
					view=LayoutInflater.from(context).inflate(R.layout.layout_newuser_suggest_title, null);
					view.setTag(suggestTitleHolder);
					break;
			}
		}else{
			switch (type) {
				case TYPE_WELCOME_CONTET:
					// Only the two item holders are needed by the binding step below.
					welcomeViewHolder = (WelcomeViewHolder) view.getTag();
					break;
				case TYPE_SUGGEST_CONTET:
					suggestViewHolder =	(SuggestViewHolder) view.getTag();
					break;
				case TYPE_TOP_BANNER:
					BannerHolder bannerHolder = (BannerHolder) view.getTag();
					break;
				case TYPE_WELCOME_TITLE:
					WelcomeTitleHolder welcomeTitleHolder = (WelcomeTitleHolder) view.getTag();
					break;
				case TYPE_SUGGEST_TITLE:
					SuggestTitleHolder suggestTitleHolder = (SuggestTitleHolder) view.getTag();
					break;
			}
		}

		// Banner and title rows are returned as inflated, and only item rows are filled from their
		// record.
		switch (type) {
			case TYPE_WELCOME_CONTET:
			{
				final CommodityBasic basic = commodityBasics.get(position);
				// Every "small" in the image URL becomes "large", so a path such as small/x.jpg
				// loads as large/x.jpg, and a URL without it loads unchanged.
				String img = basic.getImageURL().replace("small", "large");
				String title = basic.getCommodityName();
				GlideImageLoader.loadTransfer(context, img, welcomeViewHolder.mImage);

				welcomeViewHolder.mtitle.setText(title);
				// Joining the price to an empty string gives setText a CharSequence built from the
				// numeric value.
				welcomeViewHolder.mprice.setText(""+basic.getAngencyPrice());
				welcomeViewHolder.mretail.setText(""+basic.getRetailPrice());
				// The captured final record ties the tap to this row's data, and each rebind
				// replaces the button listener with one for the new record. mOnClickListener is
				// read when the tap happens, so it must be registered before a buy button is
				// pressed.
				welcomeViewHolder.btn_buy.setOnClickListener(v -> mOnClickListener.addCart(basic));
			}
				break;
			case TYPE_SUGGEST_CONTET:
			{
				// Suggest rows use the same record, image and price handling as welcome rows, but
				// bind into their own layout's views.
				final CommodityBasic basic = commodityBasics.get(position);
				String img = basic.getImageURL().replace("small", "large");
				String title = basic.getCommodityName();
				GlideImageLoader.loadTransfer(context, img, suggestViewHolder.mImage);
				suggestViewHolder.mtitle.setText(title);
				suggestViewHolder.mprice.setText(""+basic.getAngencyPrice());
				suggestViewHolder.mretail.setText(""+basic.getRetailPrice());
				suggestViewHolder.btn_buy.setOnClickListener(v -> mOnClickListener.addCart(basic));
			}
				break;
			default:
				break;
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		// This must match the number of TYPE_ constants so that each row kind gets its own recycle
		// pool.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// The type comes from the data, so list order sets the page layout. For example, a record
		// whose item type is 4 renders as the suggest section title.
		CommodityBasic commodityBasic = commodityBasics.get(position);
		return commodityBasic.getItemType();
	}

	class WelcomeViewHolder {

		ImageView mImage;//商品图片
		TextView mtitle;//商品标题
		TextView mretail;//商品的零售价
		TextView mprice;//商品的代理价
		Button btn_buy;
	}

	class WelcomeTitleHolder {

	}

	class SuggestTitleHolder {

	}

	class SuggestViewHolder {

		ImageView mImage;//商品图片
		TextView mtitle;//商品标题
		TextView mretail;//商品的零售价
		TextView mprice;//商品的代理价
		Button btn_buy;
	}

	private OnClickListener mOnClickListener;

	public void setOnClickListener(OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * Callbacks for the item rows' buy actions, each receiving that row's CommodityBasic.
	 */
	public interface OnClickListener {
		void addCart(CommodityBasic commodityBasic);
		void doBuy(CommodityBasic commodityBasic);
	}

}
