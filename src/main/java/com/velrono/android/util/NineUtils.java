/*
 * Opens a shop or product link from an activity, choosing the route by URL scheme and login state.
 * For http links it needs isThs or a valid user OAuth; otherwise it logs an analytics event and
 * starts LoginActivity for a result with the url attached. Links in the app's own scheme go to
 * Utils.openVelronoScheme, and other schemes are ignored.
 */
package com.velrono.android.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.business.VelronoBusiness;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class NineUtils {

	public static void doGenDan( BaseSherlockActivity activity, String shopid, long pid, String url, String sclick, String lc, boolean isThs ) {
		// Returns without doing anything when url is empty, activity is null or the parsed URL has
		// no scheme.
		if ( TextUtils.isEmpty( url ) || activity == null )
			return;

		Uri uri = Uri.parse( url );
		String scheme = uri.getScheme();
		if ( TextUtils.isEmpty( scheme ) )
			return;

		ActivityHelper helper = activity.getActivityHelper();
		if ( scheme.equalsIgnoreCase( "http" ) ) {
			if ( isThs || Utils.isUserOAuthValid() ) {
				// For shopid "712", a pid of zero or less is read out of the url with the regexes
				// from raw resource 2. goUrlNew then gets the goshop URL and a bundle with ths,
				// sclick, lc and default_id 19. Inside pages are packed one way for goshop pages
				// and another way otherwise, and any other http link is wrapped by
				// getAuthPacketGoshop.
				if ( shopid.equals("712") ) {
					if ( pid <= 0 ) {
						String TAOBAO_REGEX = Utils.getFromRaw( activity, 2 );
						VelronoBusiness business = VelronoBusiness.getInstance( activity );
						Map<String, List<String>> mapRegexs = business.preferRegexs( TAOBAO_REGEX, 2 );
						pid = WebUtils.getTaobaoItemId( url, mapRegexs );
					}
					String goshopUrl = Utils.getAuthPacketGoshop( activity, url, lc );
					Bundle bundle = new Bundle();
					bundle.putBoolean( "ths", isThs );
					bundle.putInt( "default_id", 19 );
					bundle.putString( "sclick", sclick );
					bundle.putString( "lc", lc );
					helper.goUrlNew( pid, goshopUrl, url, null, bundle );
				} else if ( WebUtils.isInsidePage( url ) ) {
					if ( WebUtils.isGoshop( url ) ) {
						String packedUrl = Utils.getAlreadyPackedAuthGoshop( activity, Utils.urlToLc( url, lc ), 19, lc );
						helper.goUrl( packedUrl, url, null );
					} else {
					    String s = Utils.buildUrlNoLogin( activity, url );
	                    String packedUrl = Utils.getPacketGoUrlPostData( activity, Utils.getAuthPacketGoshop( activity, Utils.urlToLc( s, lc ), lc ) );
	                    helper.goUrlSuper( VelronoConfig.getGoUrl( s ), s, packedUrl );
					}
				} else {
				    String goshopUrl = Utils.getAuthPacketGoshop( activity, url, lc );
                    helper.goUrl( goshopUrl, url, null ); 
				}
			} else {
				MobclickAgent.onEvent( activity, "FL65" );
				Intent intent = new Intent( activity, LoginActivity.class ) ;
				intent.putExtra( "url", url ); 
				activity.startActivityForResult( intent, 0 );
			}
		} else if ( scheme.equalsIgnoreCase( VelronoConfig.VELRONO_SCHEME ) ) {
			Utils.openVelronoScheme( activity, url );
		}
	}
}
