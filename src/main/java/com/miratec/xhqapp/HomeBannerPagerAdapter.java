/*
 * Supplies the banner pages of a pager. Each page inflates an item layout, loads the banner's
 * image with Glide and, when tapped, opens WebActivity with the banner's URL if that URL is not
 * empty. The adapter holds the list reference it is given. setBannerEntityList clears and refills
 * that same list and then notifies the pager.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.data.BannerEntity;
import com.miratec.xhqapp.webview.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerPagerAdapter extends PagerAdapter {
    private static final String LOG_TAG = HomeBannerPagerAdapter.class.getSimpleName();

    private List<BannerEntity> bannerEntityList = new ArrayList<>();

    private Context context;

    /**
     * The list is kept by reference, so setBannerEntityList later clears and refills the caller's
     * own list object.
     */
    public HomeBannerPagerAdapter(Context context, List<BannerEntity> bannerEntityList) {
        this.context = context;
        this.bannerEntityList = bannerEntityList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return bannerEntityList == null ? 0 : bannerEntityList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The URL is captured in a final local for the click listener. getItem throws for a
        // position outside 0 to getCount() - 1.
        final String url = getItem(position).getUrl();
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_header_banner_item, container, false);

        ImageView imageView = view.findViewById(R.id.imageView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A null or empty URL makes the tap do nothing.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(context,WebActivity.class);
                    intent.putExtra("URL", url);
                    context.startActivity(intent);
                }
            }
        });

        // The page must be attached to the container before it is returned. destroyItem removes
        // this same view.
        container.addView(view);

        // DiskCacheStrategy.SOURCE makes Glide cache the downloaded source data rather than the
        // resized result.
        Glide.with(this.context).load(getItem(position).getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setBannerEntityList(List<BannerEntity> bannerEntityList) {
        // Clearing first means a null argument leaves an empty list. notifyDataSetChanged then
        // makes the pager query getCount again.
        this.bannerEntityList.clear();
        if (bannerEntityList != null) {
            this.bannerEntityList.addAll(bannerEntityList);
        }
        notifyDataSetChanged();
    }

    public BannerEntity getItem(int position) {
        // With three banners, positions 0 to 2 are returned and position 3 or -1 throws.
        if (position < 0 || position >= getCount()) {
            throw new IndexOutOfBoundsException("index out of banner list.");
        }
        return bannerEntityList.get(position);
    }
}
