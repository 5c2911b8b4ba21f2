/*
 * Connects the game to AATKit ads, consent screens and AppsFlyer events through static methods
 * that can be called from any thread. State lives in static fields: adsEnabled gates the hide,
 * fullscreen, debug-email and lifecycle ad work; bannerShown records whether the banner is wanted;
 * and fullscreenPending marks a fullscreen ad whose close is reported on the next resume. Flags
 * are set on the caller's thread, while view and placement work is posted to the UI thread through
 * instance2. The constructor must run before the static methods, because they reach the activity
 * through instance3.
 */
package com.ixmeno;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.StickyBannerPlacement;

import java.util.HashMap;
import java.util.Map;

public class GameActivity extends GameActivityCommon implements
		GameApplicationAd.AdConsentListener
{
	/**
	 * Set by the constructor; the static methods reach this activity's members through it.
	 */
	static GameActivity instance3;
	static boolean adsEnabled;
	static boolean fullscreenPending;
	static boolean bannerShown;
	/**
	 * Right offset requested by the game, multiplied by getDisplayScale() when the banner is
	 * placed.
	 */
	static int bannerRightMargin;
	
	public GameActivity()
	{
		instance3 = this;
		nativeCallHelper = new NativeCallHelper();
	}

	public static void PersonalizedAds(final boolean show)
	{
		Log.d("GameActivity", "PersonalizedAds");
		instance2.runOnUiThread(new Runnable() {
			public void run()
			{
				Application app = instance3.getApplication();
				if (app instanceof GameApplicationAd)
				{
					GameApplicationAd adsApp = ((GameApplicationAd)app);
					adsApp.onResumeAds(instance3);
					if (show)
					{
						adsApp.editConsent(instance3);
					}
					else
					{				
						instance3.onConsentNeedsUi();						
					}
				}
			}
		});
	}
	
	public static void RightBannerMargin(int margin)
	{
		bannerRightMargin = margin;
		// Hiding and then showing re-adds the view, so the new margin takes effect at once; while
		// the banner is hidden, the margin is used on the next show.
		if(bannerShown)
		{
			hideBannerAd ();
			showBannerAd ();
		}
	}

	public static void hideBannerAd()
	{
		if(adsEnabled == false)
			return;
		
		// The flag changes at once on this thread, while the view removal waits for the UI thread.
		bannerShown = false;
		instance2.runOnUiThread(new Runnable() {
			public void run()
			{
				Log.d("GameActivity", "hideBannerAd");
				if (GameApplicationAd.bannerPlacement != null)
				{
					GameApplicationAd.bannerPlacement.stopAutoReload();
					hidePlacement(GameApplicationAd.bannerPlacement);
				}
			};
		});
	}
	
	static void showPlacement(StickyBannerPlacement placement)
	{
		addPlacementView(placement);
	}
	
	static void hidePlacement(StickyBannerPlacement placement)
	{
		removePlacementView(placement);
	}
	
	private static void addPlacementView(StickyBannerPlacement placement)
	{
		FrameLayout frameLayout = instance2.findViewById(android.R.id.content);

		View placementView = placement.getPlacementView();

		DisplayMetrics metrics = new DisplayMetrics();		
		WindowManager wm = (WindowManager) instance3.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
			wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        else
        {
        	wm.getDefaultDisplay().getMetrics(metrics);
        }
                        
        // Dividing pixels by density gives dp, the unit of the banner sizes and margins below;
        // from API R on, the real metrics include the system bars.
        float screenWidth = metrics.widthPixels/metrics.density;
        float screenHeight = metrics.heightPixels/metrics.density;

		float scale = instance2.getDisplayScale();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// Heights over 640 dp use the 768 dp banner width; the height is 50 dp above 480 dp and 40
		// dp otherwise. bannerX is 0.88 of the height times the scale, so 40 dp at scale 1 gives
		// 35.2.
		float bannerWidth = screenHeight > 640 ? 768.0f : 320.0f;
		float bannerHeight = screenHeight > 480 ? 50.0f : 40.0f;
		
		float bannerX = bannerHeight * 0.8f * 1.1f * scale;
				
		float margin = instance3.maxSideInset;
		float density = metrics.density;		
		// Centring margin: on an 850 dp wide screen with a 320 dp banner and bannerX 35.2, it is
		// (850 − 320 + 35.2) / 2 = 282.6 dp.
		float DBannerLeftMargin = (screenWidth - bannerWidth + bannerX) / 2.0f;
		float DBannerRightMargin = DBannerLeftMargin;
				
		float rightMargin = bannerRightMargin * scale; // convert to dp scale.
		// This gravity replaces the one set above. Up to 640 dp high, the margin is the larger of
		// the centring margin and screenWidth − rightMargin + bannerX; with rightMargin 100, that
		// is 850 − 100 + 35.2 = 785.2 dp, which wins over 282.6. Density turns the margins into
		// pixels.
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		if(screenHeight > 640)
			lp.setMargins(0, 0, (int)(DBannerRightMargin * density), 0);
		else if(DBannerRightMargin < screenWidth - rightMargin + bannerX)
			lp.setMargins(0, 0, (int)((screenWidth - rightMargin + bannerX) * density), 0);
		else
			lp.setMargins(0, 0, (int)(DBannerRightMargin * density), 0);
			
		// Adding a view that already has another parent throws, so this relies on
		// removePlacementView having detached it; a view already in the content frame is left
		// where it is.
		if (placementView.getParent() != frameLayout)
			frameLayout.addView(placementView, lp);
	}
	
	public static void sendAdInfoEmail(String email, String subject, String extraInfo)
	{
		if(adsEnabled == false)
			return;
		// Keeps only the text before "Available networks:". Each pattern below is cut from where
		// it matches to the end of its line, newline included; text before the match on that line
		// stays.
		String info = AATKit.getDebugInfo();
		int index = info.indexOf("Available networks:");
		if(index != -1)
			info = info.substring(0, index);
		info = info.replaceAll("\\(com.*\n?", "");
		info = info.replaceAll("Live Mode.*\n?", "");
		info = info.replaceAll("Banner AutoReload.*\n?", "");
		info = info.replaceAll("IsAdQualityEnabled.*\n?", "");
		info = info.replaceAll("Active Frequency.*\n?", "");
		info = info.replaceAll("minTimeBetween.*\n?", "");
		GameActivityBase.sendEmail(email, subject, extraInfo + info, "");
	}

	public static void showBannerAd()
	{
		// With ads off, this starts the consent flow, yet it still marks the banner as wanted and
		// posts the show, which the null check guards.
		if (adsEnabled == false)
		{
			PersonalizedAds(false);
		}
		bannerShown = true;
		instance2.runOnUiThread(new Runnable() {
			public void run()
			{
				Log.d("GameActivity", "showBannerAd");
				if (GameApplicationAd.bannerPlacement != null)
				{
					showPlacement(GameApplicationAd.bannerPlacement);
					GameApplicationAd.bannerPlacement.startAutoReload();
				}
			};
		});
	}
	
	public static boolean showFullscreenAd()
	{
		Log.d("GameActivity", "showFullscreenAd");
		if(adsEnabled == false)
			return false;
		// Returns true only when an ad is loaded and the show has been queued; the real outcome is
		// learned later on the UI thread.
		if(!GameApplicationAd.fullscreenPlacement.hasAd())
			return false;

		Log.d("GameActivity", "Have fullscreen ad");
		fullscreenPending = true;
		instance2.runOnUiThread(new Runnable() {
			public void run()
			{
				// If show fails, the close callback fires at once when ready is true; if it
				// succeeds, the flag stays set and onResume reports the close.
				fullscreenPending = GameApplicationAd.fullscreenPlacement.show();
				if(fullscreenPending == false && instance2.ready == true)
					instance3.nativeCallHelper.callFullscreenAdClosed();
			};
		});

		return true;
	} 
	
	private static void removePlacementView(StickyBannerPlacement placement)
	{
		View placementView = placement.getPlacementView();
		// A view with no parent is skipped, so a second hide does nothing.
		if (placementView.getParent() != null)
		{
			Log.d("GameActivity", "removePlacementView");
			((ViewGroup) placementView.getParent()).removeView(placementView);
		}	
	}
	
	public static void trackEvent(String eventName, String eventValue)
	{
		// Nothing is logged when isGooglePlayAvailable() is false.
		if(instance2.isGooglePlayAvailable() == false) 
			return;

		Map<String, Object> eventValues = new HashMap<String, Object>();
		if(eventValue.isEmpty() == false)
		{
			// Parses "name,value;name,value": "level,3;score,120" gives {level=3, score=120}.
			// Pairs with a missing or empty part are skipped, and parts after the second are
			// ignored, so "a,b,c" gives a=b. An empty string logs the event with an empty map.
			String[] nameAndValuesPair = eventValue.split(";");
			for(String x: nameAndValuesPair)
			{
				String[] nameAndValue = x.split(",");
				if(nameAndValue.length > 1 && nameAndValue[0].isEmpty() == false && nameAndValue[1].isEmpty() == false)
					eventValues.put(nameAndValue[0], nameAndValue[1]);
			}
		}
		AppsFlyerLib.getInstance().logEvent(appContext, eventName, eventValues);
	}

	@Override
	public void onConsentFailed() {
		instance3.nativeCallHelper.callHandleCMPError();
	}

	@Override
	public void onConsentNeedsUi() {
		//start cmp screen.
		GameApplicationAd adsApp = ((GameApplicationAd)getApplication());		
		adsApp.showConsentIfNeeded(this);
	}
	
	public void changeConsentSettings(View view) {
		GameApplicationAd adsApp = ((GameApplicationAd)getApplication());		
		adsApp.editConsent(this);
	}
	
	@Override
	protected void onPause() {
		Log.d("GameActivity", "onPause");	
		if(adsEnabled)
		{
			GameApplicationAd.fullscreenPlacement.stopAutoReload();
			// bannerShown stays true, so onResume puts the detached banner back.
			if(bannerShown)
			{
				GameApplicationAd.bannerPlacement.stopAutoReload();
				removePlacementView(GameApplicationAd.bannerPlacement);
			}
			AATKit.onActivityPause(this);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("GameActivity", "onResume");
		// Shows Google's error dialog with request code 4 when Play services are not available;
		// the ad work below still runs.
		if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS)
			GoogleApiAvailability.getInstance().getErrorDialog(this, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this), 4).show();
		if(adsEnabled)
		{
			AATKit.onActivityResume(this);
			GameApplicationAd.fullscreenPlacement.startAutoReload();
			// A fullscreen ad still pending at resume counts as closed, and the game is told only
			// when ready is true.
			if(fullscreenPending)
			{
				Log.d("GameActivity", "callFullscreenAdClosed");
				fullscreenPending = false;
				if(ready)
					NativeCallHelper.callFullscreenAdClosed();
			}
			// The banner view that onPause removed goes back on screen.
			if(bannerShown)
			{
				showPlacement(GameApplicationAd.bannerPlacement);
				GameApplicationAd.bannerPlacement.startAutoReload();
			}
		}
	}
	
	/**
	 * Until this runs, the gated ad calls return early, and showBannerAd starts the consent flow
	 * instead.
	 */
	public void enableAds()
	{
		adsEnabled = true;
	}
}
