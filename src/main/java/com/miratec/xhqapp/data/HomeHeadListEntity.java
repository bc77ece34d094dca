/*
 * Bundles the three home-header lists into one holder with no setters, so one observer callback
 * receives all of them; AppClient.getHomeHeadListEntity builds it in its zip step.
 */
package com.miratec.xhqapp.data;

import java.util.List;

/**
 * Banners, categories and labels of the home header, gathered from three requests.
 */
public class HomeHeadListEntity {
    private List<BannerEntity> bannerEntityList;
    private List<GoodsCategoryEntity> goodsCategoryEntityList;
    private List<LabelEntity> labelEntityList;

    /**
     * From AppClient each list is non-null, because a part with no data becomes an empty list
     * there; any other caller passes its own lists.
     */
    public HomeHeadListEntity(List<BannerEntity> bannerEntityList, List<GoodsCategoryEntity> goodsCategoryEntityList,
                              List<LabelEntity> labelEntityList) {
        this.bannerEntityList = bannerEntityList;
        this.goodsCategoryEntityList = goodsCategoryEntityList;
        this.labelEntityList = labelEntityList;
    }

    public List<BannerEntity> getBannerEntityList() {
        return bannerEntityList;
    }

    public List<GoodsCategoryEntity> getGoodsCategoryEntityList() {
        return goodsCategoryEntityList;
    }

    public List<LabelEntity> getLabelEntityList() {
        return labelEntityList;
    }
}
