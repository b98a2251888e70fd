/*
 * Routes ad requests to pluggable ad agents and reports their outcomes back through AdNative.
 * AdNative builds parameter objects and calls initAdSource, loadAd, openAd, closeAd and checkAd
 * here. Each of these picks agents from the inherited mAgentList whose getAdAgentName matches the
 * item's source name, ignoring case, and most then dispatch on the ad type string. initAdSource
 * has to run for a source before its items are loaded, since in this class it is the only place
 * that instantiates agents and adds them to mAgentList. Agents call back into showAdView and the
 * status, open, click and reward methods, which post the item id to AdNative's native methods on
 * the UI thread.
 */
package com.brirator.framework.ads;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brirator.framework.LySdk;
import com.brirator.framework.LyThread;
import com.brirator.framework.base.BaseAgent;
import com.brirator.framework.base.BaseManager;

import java.util.HashMap;
import java.util.Iterator;

public class AdManager extends BaseManager {

    /**
     * Created lazily on the first getInstance call, which also runs init, so plugin setup happens
     * before that first caller gets the instance.
     */
    private static AdManager mInstance = null;
    public static AdManager getInstance(){
        if(mInstance == null){
            mInstance = new AdManager();
            mInstance.init();
        }
        return mInstance;
    }
    private static final String TAG = "AdManager";

    /**
     * Keyed by ad position name. A registered callback takes over display in showAdView instead of
     * the default banner placement. A second put for the same name replaces the first callback.
     */
    HashMap<String, ShowAdCallback> mShowAdCallbackMap = new HashMap<>();
    /**
     * These two maps hold, per Activity, a full-screen overlay layout and the bottom-centred
     * banner container inside it. showAdView builds both lazily and activityOnDestroy drops them.
     */
    HashMap<Activity, RelativeLayout> mAdRelativeLayoutMap = new HashMap<>();
    HashMap<Activity, RelativeLayout> mBannerAdContainerMap = new HashMap<>();

    @Override
    public void init() {
        super.init();
        // Gives the inherited setup the plugin package and BaseAdAgent as the base type;
        // initAdSource later instantiates only classes assignable to BaseAdAgent.
        initSetPluginsPackagePath("com.brirator.plugins.ads", BaseAdAgent.class);
    }

    @Override
    public void applicationOnCreate(Application application) {
        super.applicationOnCreate(application);
        // Empties the agent list after the inherited setup; within this class, agents are added
        // back only by initAdSource.
        mAgentList.clear();
    }

    /**
     * Returns the first agent that has finished init and whose name matches, ignoring case. It
     * returns null when the list is empty or nothing matches, and an agent that matches by name
     * but is not initialised is skipped.
     */
    public BaseAdAgent getAdAgent(String adSourceAgent){
        BaseAdAgent adAgent = null;
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while(iter.hasNext()) {
            final BaseAdAgent temp = (BaseAdAgent) iter.next();
            if (temp.isInitFinish()){
                if(temp.getAdAgentName().equalsIgnoreCase(adSourceAgent)){
                    adAgent = temp;
                    break;
                }
            }
        }
        return adAgent;
    }

    /**
     * Runs on the UI thread in two passes. The first pass initialises any unfinished agent already
     * in the list and asks it to load this source. The second pass tries each configured class
     * name and creates at most one new agent for the source.
     */
    protected void initAdSource(final AdSourceParam adSourceParam){
        LyThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = LySdk.getInstance().getActivity();
                final String adSourceName = adSourceParam.getName();
                Iterator<BaseAgent> iter = mAgentList.iterator();
                while(iter.hasNext()) {
                    BaseAdAgent temp = (BaseAdAgent) iter.next();
                    if (!temp.isInitFinish()) {
                        temp.init(activity);
                    }
                    // Every listed agent gets loadAdSource here, whatever its name, not only the
                    // one named by the source.
                    temp.loadAdSource(activity, adSourceParam);
                }

                ClassLoader classLoader = LySdk.getInstance().getClassLoader();
                for (String className : mAgentClassNameList) {
                    try {
                        Class agentClass = classLoader.loadClass(className);
                        if (BaseAdAgent.class.isAssignableFrom(agentClass)) {
                            // Class.newInstance needs an accessible no-argument constructor; if
                            // there is none, the exception is caught below and the next class name
                            // is tried.
                            BaseAdAgent temp = (BaseAdAgent) agentClass.newInstance();
                            if(temp.getAdAgentName().equalsIgnoreCase(adSourceName)){
                                // The new agent is added to mAgentList only if init returns true;
                                // when init fails, nothing is added, and the break below still
                                // stops the scan.
                                if(temp.init(activity)){
                                    temp.loadAdSource(activity, adSourceParam);
                                    mAgentList.add(temp);
                                }
                                // Stops at the first class whose agent name matches, so one call
                                // creates at most one new agent.
                                break;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * The callback is stored under adPositionName and looked up in showAdView by the item's
     * position name.
     */
    public void setAdViewOnShow(String adPositionName, ShowAdCallback showAdCallback){
        mShowAdCallbackMap.put(adPositionName, showAdCallback);
    }

    /**
     * Posts the work to the UI thread. Only the first initialised agent with a matching name is
     * used, because of the break. The type is compared ignoring case, so "Banner" selects
     * loadBanner. An unknown type loads nothing but still ends the scan.
     */
    protected void loadAd(final Activity activity, final AdItemParam adItemParam){
        synchronized (AdManager.this) {
            LyThread.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String adSourceAgent = adItemParam.getAdSourceAgent();
                    String adType = adItemParam.getAdType();
                    Iterator<BaseAgent> iter = mAgentList.iterator();
                    while (iter.hasNext()) {
                        final BaseAdAgent temp = (BaseAdAgent) iter.next();
                        // An uninitialised matching agent marks the item as load-failed, but the
                        // scan goes on, so a later matching agent can still load it.
                        if (!temp.isInitFinish()){
                            if (temp.getAdAgentName().equalsIgnoreCase(adSourceAgent))
                                adItemParam.setStatusLoadFail();
                            continue;
                        }
                        if (temp.getAdAgentName().equalsIgnoreCase(adSourceAgent)) {
                            Log.d(TAG, "loadAd, id = " + adItemParam.getId()
                                    + ", adSourceAgent = " + adSourceAgent
                                    + ", adType = " + adType);
                            if ("splash".equalsIgnoreCase(adType)) {
                                temp.loadSplash(activity, adItemParam);
                            } else if ("banner".equalsIgnoreCase(adType)) {
                                temp.loadBanner(activity, adItemParam);
                            } else if ("interstitial".equalsIgnoreCase(adType)) {
                                temp.loadInterstitial(activity, adItemParam);
                            } else if ("video".equalsIgnoreCase(adType)) {
                                temp.loadVideo(activity, adItemParam);
                            }
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Unlike loadAd, this is not posted to the UI thread, so the agent's loadNativeAdData runs on
     * the caller's thread. count is passed through unchanged, and if no initialised agent matches,
     * nothing happens.
     */
    protected void loadNativeAdData(final Activity activity, final NativeAdParam nativeAdParam, int count){
        synchronized (AdManager.this) {
            String adSourceName = nativeAdParam.getAdSourceAgent();
            Iterator<BaseAgent> iter = mAgentList.iterator();
            while (iter.hasNext()) {
                final BaseAdAgent temp = (BaseAdAgent) iter.next();
                if (temp.isInitFinish()) {
                    if (temp.getAdAgentName().equalsIgnoreCase(adSourceName)) {
                        temp.loadNativeAdData(activity, nativeAdParam, count);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Unlike loadAd, there is no isInitFinish check and no break, so every agent whose name
     * matches is asked to open the item.
     */
    protected void openAd(final Activity activity, final AdItemParam adItemParam){
        synchronized (AdManager.this) {
            LyThread.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String adSourceAgent = adItemParam.getAdSourceAgent();
                    String adType = adItemParam.getAdType();
                    Iterator<BaseAgent> iter = mAgentList.iterator();
                    while (iter.hasNext()) {
                        final BaseAdAgent temp = (BaseAdAgent) iter.next();
                        if (temp.getAdAgentName().equalsIgnoreCase(adSourceAgent)) {
                            Log.d(TAG, "openAd, id = " + adItemParam.getId()
                                    + ", adSourceAgent = " + adSourceAgent
                                    + ", adType = " + adType);
                            if ("splash".equalsIgnoreCase(adType)) {
                                temp.openSplash(activity, adItemParam);
                            } else if ("banner".equalsIgnoreCase(adType)) {
                                temp.openBanner(activity, adItemParam);
                            } else if ("interstitial".equalsIgnoreCase(adType)) {
                                temp.openInterstitial(activity, adItemParam);
                            } else if ("video".equalsIgnoreCase(adType)) {
                                temp.openVideo(activity, adItemParam);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Only banner and interstitial types reach an agent; splash and video items produce a log line
     * but no close call.
     */
    protected void closeAd(final Activity activity, final AdItemParam adItemParam){
        synchronized (AdManager.this) {
            LyThread.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String adSourceAgent = adItemParam.getAdSourceAgent();
                    String adType = adItemParam.getAdType();
                    Iterator<BaseAgent> iter = mAgentList.iterator();
                    while (iter.hasNext()) {
                        final BaseAdAgent temp = (BaseAdAgent) iter.next();
                        if (temp.getAdAgentName().equalsIgnoreCase(adSourceAgent)) {
                            Log.d(TAG, "closeAd, id = " + adItemParam.getId()
                                    + ", adSourceAgent = " + adSourceAgent
                                    + ", adType = " + adType);
                            if ("banner".equalsIgnoreCase(adType)) {
                                temp.closeBanner(activity, adItemParam);
                            } else if ("interstitial".equalsIgnoreCase(adType)) {
                                temp.closeInterstitial(activity, adItemParam);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Hands the item to every agent with a matching name, whatever the ad type.
     */
    protected void checkAd(final AdItemParam adItemParam){
        synchronized (AdManager.this) {
            LyThread.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String adSourceAgent = adItemParam.getAdSourceAgent();
                    String adType = adItemParam.getAdType();
                    Iterator<BaseAgent> iter = mAgentList.iterator();
                    while (iter.hasNext()) {
                        final BaseAdAgent temp = (BaseAdAgent) iter.next();
                        if (temp.getAdAgentName().equalsIgnoreCase(adSourceAgent)) {
                            Log.d(TAG, "checkAd, id = " + adItemParam.getId()
                                    + ", adSourceAgent = " + adSourceAgent
                                    + ", adType = " + adType);
                            temp.checkAd(adItemParam);
                        }
                    }
                }
            });
        }
    }

    /**
     * Detaches the view from any current parent first, because Android's addView throws
     * IllegalStateException for a view that already has a parent. A callback registered for the
     * position wins. Without one, only banners are placed, at the bottom centre of the current
     * Activity; any other type is left detached and not shown.
     */
    protected void showAdView(BaseAdAgent adAgent, final AdItemParam adItemParam, final View adView){
        if (adView.getParent() != null){
            ((ViewGroup)adView.getParent()).removeView(adView);
        }
        ShowAdCallback showAdCallback = mShowAdCallbackMap.get(adItemParam.getAdPositionName());
        if(showAdCallback != null){
            showAdCallback.onShow(adView);
        } else if("banner".equalsIgnoreCase(adItemParam.getAdType())){
            //默认显示在当前Activity的底部
            Activity activity = LySdk.getInstance().getActivity();
            RelativeLayout bannerAdContainer = mBannerAdContainerMap.get(activity);
            // The first banner for an Activity adds a full-screen RelativeLayout on top of its
            // content via addContentView, with a wrap-content container at the bottom centre.
            // Later banners reuse that container.
            if(bannerAdContainer == null){
                RelativeLayout adRelativeLayout = new RelativeLayout(activity);
                activity.addContentView(adRelativeLayout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mAdRelativeLayoutMap.put(activity, adRelativeLayout);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bannerAdContainer = new RelativeLayout(activity);
                adRelativeLayout.addView(bannerAdContainer, layoutParams);
                mBannerAdContainerMap.put(activity, bannerAdContainer);
            }
            // The container needs RelativeLayout.LayoutParams for its rules, so only the old width
            // and height carry over and fields such as margins are dropped. For example, 320 by 50
            // stays 320 by 50, while missing params become wrap-content.
            ViewGroup.LayoutParams oldlayoutParams = adView.getLayoutParams();
            RelativeLayout.LayoutParams newlayoutParams = null;
            if(oldlayoutParams != null){
                newlayoutParams = new RelativeLayout.LayoutParams(
                        oldlayoutParams.width, oldlayoutParams.height);
            }else{
                newlayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            newlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            newlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adView.setLayoutParams(newlayoutParams);
            bannerAdContainer.addView(adView);
        }
    }

    /**
     * Only detaches the view; the per-Activity overlay and container stay in place for the next
     * banner.
     */
    protected void removeAdView(BaseAdAgent adAgent, final AdItemParam adItemParam, final View adView){
        if (adView.getParent() != null){
            ((ViewGroup)adView.getParent()).removeView(adView);
        }
    }

    @Override
    public void activityOnDestroy(Activity activity) {
        super.activityOnDestroy(activity);
        mAdRelativeLayoutMap.remove(activity);
        mBannerAdContainerMap.remove(activity);
    }

    /**
     * Every agent is asked, even after one has consumed the event, and the result is true if any
     * agent returned true. For agents returning false, true, false, all three run and the method
     * returns true; the third agent's result is ignored.
     */
    public boolean onBackPressed() {
        boolean consumed = false;
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while(iter.hasNext()) {
            BaseAdAgent adAgent = (BaseAdAgent)iter.next();
            if(consumed)
                adAgent.onBackPressed();
            else
                consumed = adAgent.onBackPressed();
        }
        return consumed;
    }

    /**
     * This and the three methods after it post the native report to the UI thread, passing the
     * item id plus the status or result.
     */
    protected void onAdStatusChanged(final AdItemParam adItemParam, final int status){
        LyThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdNative.nativeSetAdItemStatus(adItemParam.getId(), status);
            }
        });
    }

    protected void openAdResult(final AdItemParam adItemParam, final boolean isSuccess) {
        LyThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdNative.nativeOpenAdItemResult(adItemParam.getId(), isSuccess);
            }
        });
    }

    protected void onAdClicked(final AdItemParam adItemParam){
        LyThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdNative.nativeOnAdClicked(adItemParam.getId());
            }
        });
    }

    protected void onAdReward(final AdItemParam adItemParam){
        LyThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdNative.nativeOnAdItemReward(adItemParam.getId());
            }
        });
    }

    /**
     * Receives a view that has already been detached from any previous parent; the callback must
     * add it to a layout itself.
     */
    public interface ShowAdCallback{
        public void onShow(View adView);
    }

    public void onAgentInitFinish(BaseAdAgent adAgent) {

    }

    /**
     * resetGameFocus reads this field when the posted task runs, not when it is posted, so a
     * runnable set in between is the one that runs; null means nothing happens.
     */
    Runnable mOnResetGameFocusRunnable = null;
    public void setOnResetGameFocus(Runnable runnable){
        mOnResetGameFocusRunnable = runnable;
    }
    protected void resetGameFocus(){
        LyThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mOnResetGameFocusRunnable != null){
                    mOnResetGameFocusRunnable.run();
                }
            }
        });
    }
}
