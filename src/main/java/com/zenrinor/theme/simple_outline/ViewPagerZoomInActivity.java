/*
 * Shows the theme's previews full size and lets the user swipe between them. It builds one
 * ImageView per preview, has Picasso fill each one, and hands the views to a
 * ZoomInViewPagerAdapter. A bare ViewPager holding that adapter becomes the whole content view.
 */
package com.zenrinor.theme.simple_outline;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the theme's previews full size, opened at the page given by the "currentItem" extra.
 */
public class ViewPagerZoomInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<View> previewViews = new ArrayList<View>();
		for (Object preview : ThemeUtils.getThemeInfo(this).getPreviews()) {
			ImageView view = new ImageView(this);
			// Each preview is cast to Integer, so every entry from getPreviews must be a boxed
			// resource id; any other type throws ClassCastException here.
			Picasso.with(this).load((Integer) preview).into(view);
			previewViews.add(view);
		}
		ViewPager viewPager = new ViewPager(this);
		viewPager.setAdapter(new ZoomInViewPagerAdapter(previewViews));
		// If the intent has no currentItem extra, the pager opens at page 0. MainActivityTest
		// checks that a tapped thumbnail's position arrives here.
		viewPager.setCurrentItem(getIntent().getIntExtra("currentItem", 0));
		setContentView(viewPager);
	}
}
