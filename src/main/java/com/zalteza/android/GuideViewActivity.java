/*
 * Shows a three-page swipeable introduction with a row of dot indicators, and hands the button on
 * the last page a GuideClickListener. onCreate inflates the pages and the main layout, adds one
 * ImageView dot per page to the dot container, then attaches IntroPagerAdapter to serve the
 * prebuilt page views and PageChangeListener to restyle the dots. The page list and the dot array
 * are shared by onCreate and both inner classes, so they must stay the same length. goToSplash
 * opens SplashActivity and finishes this screen.
 */
package com.zalteza.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.hc.sql.R;
import com.zalteza.android.base.Logger;

import java.util.ArrayList;

public class GuideViewActivity extends KcBaseLibActivity{
	private ViewPager pager;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	// 包裹滑动图片的布局
	private ViewGroup main;
	// 包裹小圆点的布局
	private ViewGroup group;	
	private Button intoButton;	
	private static String  tag = "GuideViewActivity";
	private View.OnClickListener intoClickListener = new GuideClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is called further down.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		// 创建展示的Viewpage
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.item06, null));
		pageViews.add(inflater.inflate(R.layout.item01, null));
		// The third page is kept in a local because its button is looked up after the pager is
		// wired.
		View view = inflater.inflate(R.layout.item03, null);
		pageViews.add(view);
		// 创建图片数组
		imageViews = new ImageView[pageViews.size()];
		// 初始化滑动图片
		main = (ViewGroup) inflater.inflate(R.layout.main, null);
		group = (ViewGroup) main.findViewById(R.id.viewGroup);
		pager = (ViewPager) main.findViewById(R.id.guidePages);

		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(GuideViewActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			// Dot 0 starts with page_indicator to mark the first page and the others get
			// page_indicator_focused, the same pairing onPageSelected applies later.
			if (i == 0) {
				// 默认第一张
				imageViews[i].setBackgroundResource(R.drawable.page_indicator);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			}
			group.addView(imageViews[i]);
		}
		setContentView(main);
		pager.setAdapter(new IntroPagerAdapter());
		pager.setOnPageChangeListener(new PageChangeListener());
		// 最后一张图添加按钮
		intoButton = (Button) view.findViewById(R.id.IntoButton);
		intoButton.setOnClickListener(intoClickListener);
		
	}

	/**
	 * 页面切换器
	 * 
	 */
	class IntroPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count is fixed by the three views built in onCreate; the adapter never creates
			// pages.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison
			// matches a page to its key.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		/**
		 * Adds the prebuilt view for that position to the pager and returns it as the key;
		 * destroyItem removes the same view again.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}
	}
	/**
	 * 页面切换监听器
	 * 
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
            Logger.logDebug(tag, "onPageScrolled - "+arg0);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Gives the selected dot page_indicator and every other dot page_indicator_focused;
			// selecting page 2 of 3 leaves dots 0 and 1 in the focused style and dot 2 marked.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0]
						.setBackgroundResource(R.drawable.page_indicator);

				if (arg0 != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				}
			}

		}
	}
	
	/**
	 * finish removes the guide from the back stack, so pressing Back on the splash screen does not
	 * return here.
	 */
	public void goToSplash(){
		Intent intent = new Intent(); 
		intent.setClass(GuideViewActivity.this, SplashActivity.class);  
		startActivity(intent);  
		finish();
	}
}
