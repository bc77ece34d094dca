/*
 * Feeds a home-screen RecyclerView laid out as an optional header, then label banners, then goods
 * cells, then whatever rows the base adapter adds. Every position-to-data mapping uses the same
 * running offsets: headerCount, the label count and the goods count, shared by getItemViewType,
 * getItemCount, getLabelItem and getGoodsItem. The constructor measures the screen once and sizes
 * the banner, label and goods images from its width. onAttachedToRecyclerView makes header and
 * label rows span the whole grid. Goods arrive later through setGoodsEntityList or
 * addGoodsEntityList, each followed by a full refresh.
 */
package com.miratec.xhqapp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.miratec.xhqapp.baseView.LoadMoreRecyclerView;
import com.miratec.xhqapp.data.BannerEntity;
import com.miratec.xhqapp.data.GoodsCategoryEntity;
import com.miratec.xhqapp.data.GoodsEntity;
import com.miratec.xhqapp.data.LabelEntity;
import com.miratec.xhqapp.goodsList.GoodsListActivity;
import com.miratec.xhqapp.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class HomeRecyclerAdapter extends LoadMoreRecyclerView.Adapter implements View.OnClickListener {

    /**
     * View types returned by getItemViewType; TYPE_ITEM is the only one given a single grid span.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LABEL = 1;
    private static final int TYPE_ITEM = 2;
    private static final int FOOTER_COUNT = 0;
    private static final String LOG_TAG = HomeRecyclerAdapter.class.getSimpleName();
    /**
     * The constructor replaces this list and labelEntityList with its arguments, so either may end
     * up null; the size checks and the button loop treat null as empty.
     */
    private List<GoodsCategoryEntity> goodsCategoryEntityList = new ArrayList<>();

    private List<LabelEntity> labelEntityList = new ArrayList<>();

    /**
     * Owned by the adapter and never replaced; the setters copy entries into it, so the caller's
     * list is not kept.
     */
    private List<GoodsEntity> goodsEntityList = new ArrayList<>();

    private Context context;

    /**
     * Zero or one: one when the constructor got a banner list or a category list.
     */
    private int headerCount = 1;

    /**
     * Passing only nulls gives no header, no labels and no click listener, so goods start at
     * position zero.
     */
    public HomeRecyclerAdapter(Context context) {
        this(context, null, null, null, null);
    }

    private View.OnClickListener onClickListener;
    private List<BannerEntity> bannerEntityList;

    private int screenWidth;
    private int spacingTiny;
    private int imageViewHeight;
    private int imageViewWidth;

    public HomeRecyclerAdapter(Context context, View.OnClickListener onClickListener,
                               List<BannerEntity> bannerEntityList, List<GoodsCategoryEntity> goodsCategoryEntityList,
                               List<LabelEntity> labelEntityList) {
        this.context = context;
        this.onClickListener = onClickListener;

        this.bannerEntityList = bannerEntityList;
        this.goodsCategoryEntityList = goodsCategoryEntityList;
        this.labelEntityList = labelEntityList;

        // The header is kept if either list exists, even when that list is empty.
        if (this.bannerEntityList == null && this.goodsCategoryEntityList == null) {
            headerCount = 0;
        } else {
            headerCount = 1;
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        //屏幕高度
        int screenHeight = dm.heightPixels;
        //屏幕宽度
        screenWidth = dm.widthPixels;
        Log.i(LOG_TAG, "get window display height:" + screenHeight + ", screenWidth:" + screenWidth);
        float density = context.getResources().getDisplayMetrics().density;
        Log.i(LOG_TAG, "context.getResources().getDisplayMetrics().density:" + density);

        // Example values: with a screen 1080 px wide, spacing_tiny 8 and spacing_macro 4, (1080 -
        // 8) / 2 = 536, minus 8 gives width 528, and the height is 528 * 750 / 500 = 792. Every
        // goods image gets this fixed size.
        spacingTiny = context.getResources().getDimensionPixelOffset(R.dimen.spacing_tiny);
        float imageViewWidth = (screenWidth - spacingTiny) / 2.0F;
        imageViewWidth -= (context.getResources().getDimensionPixelOffset(R.dimen.spacing_macro) * 2);
        // image aspect ratio is 500:750 (width:height)
        imageViewHeight = (int) (imageViewWidth * 750 / 500);
        this.imageViewWidth = (int) imageViewWidth;
        Log.i(LOG_TAG, "imageViewWidth=" + imageViewWidth + ", imageViewHeight=" + imageViewHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER: {
                View view = layoutInflater.inflate(R.layout.view_home_header, parent, false);
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
                holder = headerViewHolder;

                // Banner height keeps a 960:550 ratio to the screen width, and integer division
                // rounds down: 1080 * 550 / 960 = 618.
                int viewPagerHeight = screenWidth * 550 / 960;

                Log.i(LOG_TAG, "type header viewPagerHeight:" + viewPagerHeight);
                RelativeLayout.LayoutParams lp =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewPagerHeight);
                headerViewHolder.viewPager.setLayoutParams(lp);

                // A null listener, as from the one-argument constructor, leaves all six header
                // buttons without a click handler from this adapter.
                if (onClickListener != null) {
                    headerViewHolder.button0.setOnClickListener(onClickListener);
                    headerViewHolder.button1.setOnClickListener(onClickListener);
                    headerViewHolder.button2.setOnClickListener(onClickListener);
                    headerViewHolder.button3.setOnClickListener(onClickListener);
                    headerViewHolder.button4.setOnClickListener(onClickListener);
                    headerViewHolder.searchButton.setOnClickListener(onClickListener);
                }
                break;
            }
            case TYPE_LABEL: {
                View view = layoutInflater.inflate(R.layout.view_home_label_item, parent, false);
                LabelViewHolder labelViewHolder = new LabelViewHolder(view);
                holder = labelViewHolder;

                // Label row height is the screen width at a 750:500 ratio plus the macro spacing
                // on both sides: for example 1080 * 500 / 750 = 720, plus 8 gives 728.
                int viewHeight = screenWidth * 500 / 750;
                viewHeight += context.getResources().getDimensionPixelOffset(R.dimen.spacing_macro) * 2;
                Log.i(LOG_TAG, "type label viewHeight:" + viewHeight);
                ViewGroup.LayoutParams viewParams = view.getLayoutParams();
                viewParams.height = viewHeight;
                view.setLayoutParams(viewParams);


                break;
            }
            case TYPE_ITEM: {
                View view = layoutInflater.inflate(R.layout.view_home_grid_item, parent, false);
                ItemViewHolder itemViewHolder = new ItemViewHolder(view);

                // Applies the size computed once in the constructor, so all goods images share it
                // whatever the picture's own size.
                ViewGroup.LayoutParams lp = itemViewHolder.imageView.getLayoutParams();
                lp.height = imageViewHeight;
                lp.width = imageViewWidth;
                itemViewHolder.imageView.setLayoutParams(lp);


                holder = new ItemViewHolder(view);
                break;
            }
            // Types past the goods rows come from the base adapter's getItemViewType, so the base
            // adapter also creates their holders.
            default:
                holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // A new pager adapter is made on every bind. The pager advances every 3000 ms, with
            // its slide animation stretched by a factor of 4.
            HomeBannerPagerAdapter homeBannerPagerAdapter =
                    new HomeBannerPagerAdapter(context, bannerEntityList);
            headerViewHolder.viewPager.setAdapter(homeBannerPagerAdapter);

            headerViewHolder.viewPager.setInterval(3000);
            headerViewHolder.viewPager.setScrollDurationFactor(4);
            headerViewHolder.viewPager.startAutoScroll();

            // A null list or exactly one banner hides the indicator while keeping its space; any
            // other size links the indicator to the pager.
            if (bannerEntityList == null || bannerEntityList.size() == 1) {
                headerViewHolder.indicator.setVisibility(View.INVISIBLE);
            } else {
                headerViewHolder.indicator.setVisibility(View.VISIBLE);
                headerViewHolder.indicator.setViewPager(headerViewHolder.viewPager);
            }

            // Only buttons 1 to 4 take category names, and button0 always shows the news title.
            // With fewer than four categories, or none, the remaining buttons keep their layout
            // text.
            Button[] buttons = {headerViewHolder.button1, headerViewHolder.button2,
                    headerViewHolder.button3, headerViewHolder.button4};
            int btnImageWidth = context.getResources().getDimensionPixelOffset(R.dimen.size_home_category_img_width);
            int btnImageHeight = context.getResources().getDimensionPixelOffset(R.dimen.size_home_category_img_height);

            Log.i(LOG_TAG, "btnImageWidth:" + btnImageWidth + ", btnImageHeight:" + btnImageHeight);

            Button button0 = headerViewHolder.button0;
            button0.setText(R.string.title_news);
            for (int i = 0; goodsCategoryEntityList != null && i < buttons.length && i < goodsCategoryEntityList.size(); i++) {
                GoodsCategoryEntity goodsCategoryEntity = goodsCategoryEntityList.get(i);
                Button button = buttons[i];
                button.setText(goodsCategoryEntity.getName());
            }

        } else if (holder instanceof LabelViewHolder) {
            // The label index is position minus headerCount, so with a header, position 1 is label
            // 0.
            final LabelEntity labelEntity = getLabelItem(position);
            LabelViewHolder labelViewHolder = (LabelViewHolder) holder;

            // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so a rebound label
            // can reuse it without fetching again.
            Glide.with(context).load(labelEntity.getPicturl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(labelViewHolder.imageView);

            // A new listener is set on every bind and captures this position's label, so a
            // recycled row opens the label it now shows.
            labelViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // isList picks the target. A true value opens a goods list with the label's id
                    // and title. Otherwise a good_id of zero or above opens that goods page, and a
                    // negative one shows a failure toast.
                    boolean isGoodsListActivity = labelEntity.isList();
                    if (isGoodsListActivity) {
                        Intent intent = new Intent(context, GoodsListActivity.class);
                        intent.putExtra("id", labelEntity.getId());
                        intent.putExtra("title", labelEntity.getLabel());
                        context.startActivity(intent);
                    } else {
                        long goodsId = labelEntity.getGood_id();
                        if (goodsId >= 0) {
                            Intent intent = new Intent(context, GoodsDetailActivity.class);
                            intent.putExtra("goodsId", String.valueOf(goodsId));
                            context.startActivity(intent);
                        } else {
                            ToastHelper.show(context, R.string.request_failed2);
                        }
                    }
                }
            });


        }
        else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            GoodsEntity goodsEntity = getGoodsItem(position);

            // The app-version signature ties cached images to the installed version, so after an
            // update images are loaded afresh instead of from old disk entries.
            Glide.with(context).load(goodsEntity.getImage()).signature(
                    ApplicationVersionSignature.obtain(context)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(itemViewHolder.imageView);

            itemViewHolder.titleTextView.setText(goodsEntity.getName());
            itemViewHolder.subtitleTextView.setText(context.getString(R.string.rmb_money_format, goodsEntity.getPrice()));

            // The tag keeps the adapter position from this bind, and onClick maps it back to a
            // goods index. Every data change made through this class calls notifyDataSetChanged,
            // which rebinds the rows and refreshes the tag.
            itemViewHolder.cardView.setTag(position);
            // The alignment rules are set only when the card's parent is a RelativeLayout; under
            // any other parent the card keeps its own placement.
            if (itemViewHolder.cardView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams cardViewLp =
                        (RelativeLayout.LayoutParams) itemViewHolder.cardView.getLayoutParams();
                // Goods index parity picks the column: even aligns left, odd right. Example: one
                // header and two labels make position 3 index 0, so left. A recycled card drops
                // the other side's rule.
                if ((position - headerCount - getLabelListSize()) % 2 == 0) {
                    cardViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    cardViewLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else {
                    cardViewLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    cardViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                itemViewHolder.cardView.setLayoutParams(cardViewLp);
            }
            // One listener, the adapter itself, serves every card and tells the cards apart by
            // their tags.
            itemViewHolder.cardView.setOnClickListener(this);

        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Span sizes are set only if a GridLayoutManager is already attached at this moment.
        // spanCount is read once, so the lookup never sees a later change to it.
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final int spanCount = gridLayoutManager.getSpanCount();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header, label and base rows fill a whole row, and each goods cell takes one
                    // span. With spanCount 2, goods sit two to a row, matching the left/right
                    // alignment set in onBindViewHolder.
                    int type = getItemViewType(position);
                    switch (type) {
                        case TYPE_HEADER:
                        case TYPE_LABEL:
                            return spanCount;
                        case TYPE_ITEM:
                            return 1;
                        default:
                            return spanCount;
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // One header, two labels and five goods give 8, plus the base adapter's own count;
        // FOOTER_COUNT adds nothing.
        return headerCount + getLabelListSize() + getGoodsListSize() + FOOTER_COUNT + super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With headerCount 1, two labels and five goods: position 0 is the header, 1 and 2 are
        // labels, 3 to 7 are goods, and 8 onward is answered by the base adapter.
        return position < headerCount ? TYPE_HEADER:
                (position < headerCount + getLabelListSize() ? TYPE_LABEL :
                        (position < headerCount + getLabelListSize() + getGoodsListSize() ? TYPE_ITEM :
                                super.getItemViewType(position)));
    }

    GoodsCategoryEntity getGoodsCategoryItem(int index) {
        // Returns null past the end, or without categories, instead of throwing.
        return goodsCategoryEntityList == null || index >= goodsCategoryEntityList.size() ? null : goodsCategoryEntityList.get(index);
    }


    private int getLabelListSize() {
        return labelEntityList == null ? 0 : labelEntityList.size();
    }

    private int getGoodsListSize() {
        return goodsEntityList == null ? 0 : goodsEntityList.size();
    }

    private GoodsEntity getGoodsItem(int position) {
        // The goods index skips the header and label rows, so with one header and two labels
        // position 3 gives index 0; only goods positions are passed in.
        int index = position - headerCount - getLabelListSize();
        return goodsEntityList.get(index);
    }

    /**
     * A null argument is ignored and keeps the current goods; otherwise the entries are copied in,
     * replacing all old ones, and then every row is rebound.
     */
    public void setGoodsEntityList(List<GoodsEntity> goodsEntityList) {
        if (goodsEntityList != null) {
            this.goodsEntityList.clear();

            this.goodsEntityList.addAll(goodsEntityList);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the existing goods and rebinds all rows, rather than notifying only the
     * inserted range.
     */
    public void addGoodsEntityList(List<GoodsEntity> goodsEntityList) {
        if (goodsEntityList != null) {
            this.goodsEntityList.addAll(goodsEntityList);
            notifyDataSetChanged();
        }
    }

    private LabelEntity getLabelItem(int position) {
        int index = position - headerCount;
        return labelEntityList.get(index);
    }

    /**
     * Clears the very list given to the constructor, since it is held without copying, then
     * rebinds; with no label list nothing happens.
     */
    public void clearLabelItems() {
        if (this.labelEntityList != null) {
            this.labelEntityList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.cardView: {
                // The tag was set from an int in onBindViewHolder; going through String turns it
                // back into a position.
                int position = Integer.valueOf(String.valueOf(view.getTag()));
                GoodsEntity goodsEntity = getGoodsItem(position);

                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("goodsId", goodsEntity.getId());
                context.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The fields stay non-private so that the matching ViewBinder class can assign them when
     * ButterKnife.bind runs in the constructor.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.viewPager)
        AutoScrollViewPager viewPager;
        @Bind(R.id.indicator)
        CircleIndicator indicator;
        @Bind(R.id.headerBannerLayout)
        RelativeLayout headerBannerLayout;

        @Bind(R.id.button0)
        Button button0;
        @Bind(R.id.button1)
        Button button1;

        @Bind(R.id.button2)
        Button button2;

        @Bind(R.id.button3)
        Button button3;

        @Bind(R.id.button4)
        Button button4;

        @Bind(R.id.searchButton)
        Button searchButton;

        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Holds only the picture; label clicks are handled on the whole itemView.
     */
    static class LabelViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.imageView)
        ImageView imageView;

        LabelViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * cardView carries the position tag and the adapter as its click listener, and imageView is
     * resized once at creation.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.imageView)
        ImageView imageView;

        @Bind(R.id.titleTextView)
        TextView titleTextView;
        @Bind(R.id.subtitleTextView)
        TextView subtitleTextView;

        @Bind(R.id.cardView)
        CardView cardView;


        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }


}
