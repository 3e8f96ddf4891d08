/*
 * Keeps a singleton cache of native ads keyed by id and relays their events to registered
 * AdListeners. requestAd skips ids already in flight and answers cached ads that are loaded and
 * unexpired. Otherwise it builds an ad with AdNativeFactory, records it in adMap and
 * loadingAdsMap, binds an internal listener and hands the ad to RequestTask. Ad events update the
 * two maps and are posted to a main-looper handler, whose handleMessage calls the matching notify
 * method. initConfig must succeed before Baidu-channel ads can be requested.
 */
package com.brinedor.adcommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.base.DuAdNetwork;
import com.brinedor.adcommon.entity.AbsNativeAd;
import com.brinedor.adcommon.entity.AdNativeFactory;
import com.brinedor.adcommon.request.AdRequest;
import com.brinedor.adcommon.request.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class AdManager extends Observable{
	private Context context;
	
	/**广告缓存了直接返回消息**/
	public static final int MESSAGE_AD_LOADED = 258;
	/**广告请求错误消息**/
	public static final int MESSAGE_AD_ERROR = 257;
	/**广告调用接口请求返回后，直接点击了广告**/
	public static final int MESSAGE_AD_CLICKED = 259;
	
	/**
	 * Bound to the main looper, so every notification posted through it reaches listeners on the
	 * UI thread, whatever thread the ad SDK calls back on.
	 */
	private Handler handler;
	
	private static volatile AdManager instance;
	/**缓存中已有的广告**/
	private Map<String, AbsNativeAd> adMap;
	/**存放已发出请求的广告实体**/
	private Map<String, AbsNativeAd> loadingAdsMap;
	/**广告事件监听器**/
	private List<AdListener> listeners;
	
	/**
	 * Set only after DuAdNetwork.init succeeds; while false, Baidu-channel requests fail at once.
	 */
	private boolean isInited = false;
	
	private AdManager(Context context) {
		this.context = context;
		this.handler = new InternalHandler();
		this.adMap = new HashMap<>();
		this.loadingAdsMap = new HashMap<>();
		
		this.listeners = new ArrayList<AdListener>();
	}
	
	/**
	 * Double-checked locking on the volatile field creates one instance holding the application
	 * context; the context argument of later calls is not used.
	 */
	public static AdManager instance(Context context) {
		if (instance == null) {
			synchronized (AdManager.class) {
				if (instance == null) {
					instance = new AdManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	
	/**
	 * A failed init is logged and leaves isInited false, so a later call tries again.
	 */
	public void initConfig(String jsonConfig) {
		if (!isInited) {
			try {
				DuAdNetwork.init(context, jsonConfig);
				isInited = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void requestAdList(List<AdRequest> adRequests) {
		for (AdRequest request : adRequests) {
			requestAd(request.type(), request.getId());
		}
	}

	public void requestAd(AdRequest adRequest) {
		requestAd(adRequest.type(), adRequest.getId());
	}
	/**
	 * 请求新的广告
	 * @param type 渠道信息
	 * @param id 广告id
	 */
	public void requestAd(int type, String id) {
		// An id that is already loading is ignored, so repeated requests before the SDK answers
		// start only one load.
		if (loadingAdsMap.containsKey(id)) return;
		
		AbsNativeAd ad = adMap.get(id);
		if (ad == null) {
			// Both refusals notify listeners synchronously on the caller's thread, passing a null
			// ad because none has been built.
			if (type == AdNativeFactory.TYPE_BAIDU && !isInited) {
				notifyAdErrors(ad);
			} else if (type == AdNativeFactory.TYPE_FB && !Utils.isFaceBookInstalled(context)) {
				notifyAdErrors(ad);
			} else {
				ad = AdNativeFactory.facotryNativeAd(context, type, id);
				// A null here means an unknown channel type, and nothing is cached or requested.
				if (ad != null) {
					adMap.put(id, ad);
					loadingAdsMap.put(id, ad);
					bindEvent(ad);
					RequestTask.requestAd(ad);
				}
			}
		} else {
			// isExpiredAd also stores the current time for this id, so expiry measures the gap
			// since the previous check; an expired ad is dropped and the recursive call builds a
			// new one.
			if (Utils.isExpiredAd(context, id)) {
				adMap.remove(ad.getId());
				requestAd(type, id);
			} else if (ad.isAdLoaded()){
				Message message = handler.obtainMessage(MESSAGE_AD_LOADED, ad);
				message.sendToTarget();
			}
		}
	}
	
	/**
	 * A load keeps the ad cached and only clears its in-flight mark. An error drops it from both
	 * maps so it can be requested again. A click removes it from the cache and detaches the
	 * listener, so later SDK events from that ad are ignored.
	 */
	private void bindEvent(final AbsNativeAd nativeAd) {
		nativeAd.setListener(new AdListener() {
			@Override
			public void onError(AbsNativeAd ad, Object error) {
				loadingAdsMap.remove(ad.getId());
				adMap.remove(nativeAd.getId());
				Message message = handler.obtainMessage(MESSAGE_AD_ERROR, nativeAd);
				message.sendToTarget();
			}
			@Override
			public void onAdLoaded(AbsNativeAd ad) {
				loadingAdsMap.remove(ad.getId());
				Message message = handler.obtainMessage(MESSAGE_AD_LOADED, nativeAd);
				message.sendToTarget();
			}
			@Override
			public void onClickAd(AbsNativeAd ad) {
				adMap.remove(ad.getId());
				ad.setListener(null);
				Message message = handler.obtainMessage(MESSAGE_AD_CLICKED, nativeAd);
				message.sendToTarget();
			}
		});
	}
	
	private void notifyAdErrors(AbsNativeAd ad) {
		synchronized (this) {
			if (listeners != null) {
				// Iterating over a copy lets a listener add or remove listeners during its own
				// callback.
				for (AdListener listener : new ArrayList<>(listeners)) {
					listener.onError(ad, null);
				}
			}
		}
	}
	private void notifyAdLoadeds(AbsNativeAd ad) {
		synchronized (AdManager.class) {
			if (listeners != null) {
				for (AdListener listener : new ArrayList<>(listeners)) {
					listener.onAdLoaded(ad);
				}
			}
		}
	}
	
	private void notifyAdClickeds(AbsNativeAd ad) {
		synchronized (AdManager.class) {
			if (listeners != null) {
				for (AdListener listener : new ArrayList<>(listeners)) {
					listener.onClickAd(ad);
				}
			}
		}
	}
	
	public void addListener(AdListener listener) {
		synchronized (AdManager.class) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}
	
	public void removeListener(AdListener listener) {
		synchronized (AdManager.class) {
			this.listeners.remove(listener);
		}
	}
	
	
	/**
	 * A failure while releasing one ad is swallowed so the remaining ads are still released.
	 */
	public void destory() {
		listeners.clear();
		for (AbsNativeAd ad : adMap.values()) {
			try {
				ad.unregisterView();
				ad.destroy();
			} catch (Exception e) {
				
			}
		}
		adMap.clear();
		loadingAdsMap.clear();
	}
	
	private class InternalHandler extends Handler {
		
		private InternalHandler() {
			super(Looper.getMainLooper());
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_AD_CLICKED:
				AbsNativeAd clickAd = (AbsNativeAd) msg.obj;
				notifyAdClickeds(clickAd);
				break;
			case MESSAGE_AD_ERROR:
				AbsNativeAd errorAd = (AbsNativeAd) msg.obj;
				notifyAdErrors(errorAd);
				break;
			case MESSAGE_AD_LOADED:
				AbsNativeAd loadedAd = (AbsNativeAd) msg.obj;
				notifyAdLoadeds(loadedAd);
				break;
			}
		}
	}
}
