/*
 * Supplies a prepared list of views to a ViewPager, adding and removing them by position. Pages 0
 * and 2 take 0.8 of the pager width and every other page takes 0.7.
 */
package com.zenrinor.theme.simple_outline;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
	private static final String TAG = "ViewPagerAdapter";
	private ArrayList mThumbnailViews;

	public ViewPagerAdapter(ArrayList views) {
		this.mThumbnailViews = views;
	}

	@Override
	public int getCount() {
		return mThumbnailViews == null ? 0 :  mThumbnailViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the list's view at position; it is the same object that instantiateItem
		// returned.
		container.removeView((View) mThumbnailViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The views are reused, not created, so a view must not still have a parent when it is
		// added.
		container.addView((View) mThumbnailViews.get(position));
		return mThumbnailViews.get(position);
	}
	
	@Override
	public float getPageWidth(int position) {
		// Widths below 1 leave part of the neighbouring pages visible beside the current one.
		float pageWidth = 0.7f;
		switch (position) {
		case 0:
			pageWidth = 0.8f;
			break;
		case 1:
			pageWidth = 0.7f;
			break;
		case 2:
			pageWidth = 0.8f;
			break;
		default:
			break;
		}
		return pageWidth;
	}
	
}
