/*
 * Builds the pull-to-refresh header: it inflates its layout into itself, holds a GIF image whose
 * playback the refresh controller starts and stops through the RefreshHeader callbacks, and hides
 * or shows itself. The constructor always passes true to initView, so the top section is shown.
 * Two 180 ms rotation animations are built during setup and kept in fields. Each GIF method casts
 * the image's drawable to GifDrawable, so the resource set in initView must load as a GifDrawable
 * or a ClassCastException is thrown.
 */
package com.miratec.soiree.view.xrefreshview;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import com.miratec.soiree.view.xrefreshview.callback.RefreshHeader;
import com.miratec.soiree.view.xrefreshview.utils.RefreshTimeFormatter;
import com.miratec.xhqapp.R;

import java.util.Calendar;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 下拉刷新的头部
 */

public class XRefreshViewHeader extends LinearLayout implements RefreshHeader {

	// 头布局
	private ViewGroup headerView;

	private GifImageView gifImage;
	private View topLayout;


	// 旋转动画
	private Animation rotateUpAnim;
	private Animation rotateDownAnim;
	/**
	 * Duration in milliseconds shared by both rotation animations.
	 */
	private final int animDuration = 180;

	public XRefreshViewHeader(Context context) {
		super(context);
		initView(context, true);
	}

	private void initView(Context context, boolean showTop) {
		// Inflating with this as root attaches the layout to the header itself, so the
		// findViewById calls below search it; the returned root is this view, cast to ViewGroup.
		headerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.xrefreshview_header, this);
		gifImage = findViewById(R.id.xrefreshview_header_ok);
		topLayout = findViewById(R.id.layout_top);
		topLayout.setVisibility(showTop ? VISIBLE : GONE);
		gifImage.setImageResource(R.drawable.gif_loading);
		// Turns from 0 to -180 degrees about the view's centre (0.5 of its own width and height);
		// fill-after holds the end angle once the animation finishes.
		rotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnim.setDuration(animDuration);
		rotateUpAnim.setFillAfter(true);
		// Reverse turn from -180 back to 0, so the two animations alternate between the same two
		// angles.
		rotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnim.setDuration(animDuration);
		rotateDownAnim.setFillAfter(true);
	}

	/**
	 * 根据最后更新的时间生成提示文字（结果未被使用）
	 */
	@Override
	public void setRefreshTime(long time) {
		final long passTime = Calendar.getInstance().getTimeInMillis() - time;
		// Elapsed milliseconds are truncated to whole minutes, so 150000 ms gives 2. Under 1
		// minute picks the just-now text, under 60 the minutes text, under 1440 the hours text
		// (125 minutes gives 2 hours), and anything longer the days text (minutes / 1440).
		final int minutes = (int) (passTime / 1000 / 60);
		Resources res = getContext().getResources();
		if (minutes < 1) {
			res.getString(R.string.xrefreshview_refresh_justnow);
		} else if (minutes < 60) {
			RefreshTimeFormatter.format(
					res.getString(R.string.xrefreshview_refresh_minutes_ago),
					minutes);
		} else if (minutes < 60 * 24) {
			RefreshTimeFormatter.format(
					res.getString(R.string.xrefreshview_refresh_hours_ago),
					minutes / 60);
		} else {
			RefreshTimeFormatter.format(
					res.getString(R.string.xrefreshview_refresh_days_ago),
					minutes / 60 / 24);
		}
	}

	@Override
	public void onMove(double offset, int offsetInt, int headerHeight) {
	}

	@Override
	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);

	}

	@Override
	public int getHeaderHeight() {
		// Measured height stays 0 until the view has been through a measure pass, so callers get a
		// real height only after layout.
		return getMeasuredHeight();
	}

	@Override
	public void stopGifLoading() {
		// The image is made visible before playback stops, so the frame it stops on stays on
		// screen.
		gifImage.setVisibility(View.VISIBLE);
		GifDrawable drawable = (GifDrawable)gifImage.getDrawable();
		drawable.stop();
	}


	@Override
	public void resetGifLoading() {
		gifImage.setVisibility(View.VISIBLE);
		GifDrawable drawable = (GifDrawable)gifImage.getDrawable();
		drawable.stop();
	}

	@Override
	public void startGifLoading() {
		gifImage.setVisibility(View.VISIBLE);
		GifDrawable drawable = (GifDrawable)gifImage.getDrawable();
		// Starting is the only difference from the other three GIF methods, which all call stop.
		drawable.start();
	}

	@Override
	public void finishGifLoading() {
		gifImage.setVisibility(View.VISIBLE);
		GifDrawable drawable = (GifDrawable)gifImage.getDrawable();
		drawable.stop();
	}

}
