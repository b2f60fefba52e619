/*
 * Feeds a fixed list of views to a ViewPager at the default full page width. A position's view is
 * added to the container when its page is created and removed when it is destroyed, and the view
 * itself serves as the page key.
 */
package com.zenrinor.theme.simple_outline;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ZoomInViewPagerAdapter extends PagerAdapter {
	private static final String TAG = "ZoomInViewPagerAdapter";
	private List mThumbnailViews;
	public ZoomInViewPagerAdapter(List views) {
		this.mThumbnailViews = views;
	}
	@Override
	public int getCount() {
		// A null list gives zero pages.
		return mThumbnailViews == null ? 0 :  mThumbnailViews.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) mThumbnailViews.get(position));
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) mThumbnailViews.get(position));
		return mThumbnailViews.get(position);
	}
}
