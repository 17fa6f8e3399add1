package com.torreren.safeness.model.home;

import com.torreren.ccmuse.model.BannerModel;

import java.util.List;

/**
 * 首页顶部 model
 */

public class BannerAndTagModel {

    /** banner 列表 */
    public List<BannerModel> bannerModels;

    /** 标签模块数据 */
    public List<TagItemModel> tagItemModels;

    /** 通知数据 */
    public NotifyModel notifyModel;

}
