/*
 * Requests one native ad by passing the context and ad id to the factory with a fixed channel type
 * constant.
 */
package com.brinedor.adcommon.request;

import android.content.Context;

import com.brinedor.adcommon.entity.AdNativeFactory;

/**
 * 单个广告的请求
 */

public class SingleAdRequest {
    public void requestAd(Context context,String id){
        AdNativeFactory.facotryNativeAd(context,AdNativeFactory.TYPE_BAIDU,id);
    }

}
