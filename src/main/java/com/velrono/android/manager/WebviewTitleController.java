/*
 * Chooses how a web page's title is shown by matching its URL against the rules in
 * VelronoApplication.pageTitleBeans, returning one of the STATS_ flags with a title text. Rules
 * are checked in list order. A match named exception, taobao or velrono returns at once; other
 * outcomes update the result and the loop goes on, so a later rule can overwrite them. For shop
 * pages the title comes from VelronoApplication.shoptitleCatch or from a GetShopInfoTask. b2cFlag
 * and shopid persist between calls, so a later URL can keep an earlier shop title.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetShopInfoTask;
import com.velrono.android.bean.PageTitleBean;
import com.velrono.android.bean.ShopInfoBean;
import com.velrono.android.bean.TitleControllerReturnBean;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.util.WebUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebviewTitleController {
	private String url;
	private long numid = -1;
	private boolean b2cFlag = false;
	public static final int STATS_NONE = -1;
	public static final int STATS_FIX = 1;
	public static final int STATS_HTML = 2;
	public static final int STATS_FL = 3;
	public static final int STATS_TB = 4;
	public static final int STATS_SHOP = 5;
	private String shopid;
	private AbstractController.IAdapter shopInfoListener;
	/**
	 * Every call returns this same instance, and fields that no branch sets keep the values from
	 * the previous call.
	 */
	TitleControllerReturnBean titleControllerReturnBean = new TitleControllerReturnBean();


	/**
	 * Returns null when the rule list or url is null, or when a matching rule has no name;
	 * otherwise returns the shared result, either from an early branch or after the loop.
	 */
	public TitleControllerReturnBean getTitle(String url,Context context){
		if (VelronoApplication.pageTitleBeans != null && url != null) {
			for (int i = 0; i < VelronoApplication.pageTitleBeans.size(); i++) {
				String regex=VelronoApplication.pageTitleBeans.get(i).getRule();
				if ( regex != null) {
					// Each rule is compiled again on every call, and find accepts a match anywhere
					// in the url, not only a match of the whole string.
					Pattern p1 = Pattern.compile(regex);
					Matcher m1 = p1.matcher(url);
					if (m1.find()) {
						PageTitleBean pageTitleBean=VelronoApplication.pageTitleBeans.get(i);
						if (pageTitleBean ==null||
								pageTitleBean.getName()==null||(pageTitleBean.getRule()==null&&pageTitleBean.getState()==null&&pageTitleBean.getTitle()==null))
							return null;
						//exception
						if (pageTitleBean.getName().equals("exception")){
							// States 2 and 3 both use the page's own HTML title; any other state
							// returns the result unchanged from the last call.
							if (pageTitleBean.getState().equals("1")){
								titleControllerReturnBean.flag=STATS_FIX;
								titleControllerReturnBean.value=pageTitleBean.getTitle();
								return titleControllerReturnBean;
							}else if (pageTitleBean.getState().equals("2")){
								titleControllerReturnBean.flag=STATS_HTML;
								titleControllerReturnBean.value="";
								return titleControllerReturnBean;
							}else if (pageTitleBean.getState().equals("3")){
								titleControllerReturnBean.flag=STATS_HTML;
								titleControllerReturnBean.value="";
								return titleControllerReturnBean;
							}else return titleControllerReturnBean;
						}else if (pageTitleBean.getName().equals("taobao")){
							if (pageTitleBean.getState().equals("1")){
								titleControllerReturnBean.flag=STATS_FIX;
								titleControllerReturnBean.value=VelronoApplication.pageTitleBeans.get(i).getTitle();
								return titleControllerReturnBean;
							}else  if (pageTitleBean.getState().equals("2")){
								titleControllerReturnBean.flag=STATS_HTML;
								titleControllerReturnBean.value="";
							} else  if (pageTitleBean.getState().equals("3")){
								// State 3 shows a fixed rebate caption, and an unknown state keeps
								// the previous flag and value; every taobao match clears b2cFlag.
								titleControllerReturnBean.flag=STATS_FL;
								titleControllerReturnBean.value="返利模式购买";
							}
							b2cFlag=false;
							return titleControllerReturnBean;
						}else if(pageTitleBean.getName().equals("shops")){
							if (pageTitleBean.getState().equals("1")){
								titleControllerReturnBean.flag=STATS_FIX;
								titleControllerReturnBean.value=pageTitleBean.getTitle();
							}else if (pageTitleBean.getState().equals("2")){
								titleControllerReturnBean.flag=STATS_HTML;
								titleControllerReturnBean.value="";
							}else if (pageTitleBean.getState().equals("3")){
									// The id comes from the rule's first capture group. 712 leads
									// to STATS_TB; any other id marks the page as a shop page and
									// keeps its id for later URLs.
									long spid=getShopItemId(url, pageTitleBean.getRule());
									if (spid!=712) {
										b2cFlag=true;
										shopid=String.valueOf(spid);												
										if (VelronoApplication.shoptitleCatch.containsKey(""+spid)&&
												VelronoApplication.shoptitleCatch.get(""+spid)!=null){
											titleControllerReturnBean.flag=STATS_FL;
											titleControllerReturnBean.value=VelronoApplication.shoptitleCatch.get(""+spid);
											return titleControllerReturnBean;
										}
										else{												
											// Not cached yet: the task fetches shop info for
											// shopInfoListener, and STATS_SHOP with an empty title
											// tells the caller to wait for that result.
											GetShopInfoTask task = new GetShopInfoTask(context,shopInfoListener,""+spid);
											task.execute2();
											titleControllerReturnBean.flag=STATS_SHOP;
											titleControllerReturnBean.value="";		
											return titleControllerReturnBean;					
										}
									}
									else{
										titleControllerReturnBean.flag=STATS_TB;
										titleControllerReturnBean.value="";		
										return titleControllerReturnBean;
									}
							}
						}else if (pageTitleBean.getName().equals("velrono")){
							if (pageTitleBean.getState().equals("1")){
								titleControllerReturnBean.flag=STATS_FIX;
								titleControllerReturnBean.value=pageTitleBean.getTitle();
							}else if (pageTitleBean.getState().equals("2")){
								titleControllerReturnBean.flag=STATS_HTML;
								titleControllerReturnBean.value="";
							}else if (pageTitleBean.getState().equals("3")) {
								titleControllerReturnBean.flag=STATS_HTML;
								titleControllerReturnBean.value="";
							}
							b2cFlag=false;
							return titleControllerReturnBean;
						}else if (!b2cFlag){
							titleControllerReturnBean.flag=STATS_HTML;
							titleControllerReturnBean.value="";
						}
						
					}else{	
						// For a rule that does not match on a shop page, an empty shopid gives
						// STATS_NONE. A cached shop title is returned unless WebUtils.isInsidePage
						// accepts the url. Away from a shop page the HTML title is used.
						if (b2cFlag){
							if (TextUtils.isEmpty(shopid)){
								titleControllerReturnBean.flag=STATS_NONE;
								titleControllerReturnBean.value="";

							}else{
								if (!WebUtils.isInsidePage(url)&&VelronoApplication.shoptitleCatch.containsKey(shopid)&&
										VelronoApplication.shoptitleCatch.get(shopid)!=null){
									titleControllerReturnBean.flag=STATS_FL;
									titleControllerReturnBean.value=VelronoApplication.shoptitleCatch.get(shopid);
									return titleControllerReturnBean;
								}
							}
						}else {
							titleControllerReturnBean.flag=STATS_HTML;
							titleControllerReturnBean.value="";
						}
					}					
				}
			}
			return titleControllerReturnBean;
		}
		return null;
	}

	public long getNumid() {
		return numid;
	}
	public void setNumid(long numid) {
		this.numid = numid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}	

	//decide by url whether it's b2c url and return shopid
	private long getShopItemId(String itemUrl,String ruleUrl) {
		// Parses the first capture group of ruleUrl's first match in itemUrl, e.g. a group (\d+)
		// matching id=12345 gives 12345; no rule, no match or a non-numeric group gives 0.
		long ret = 0;
		if (ruleUrl != null) {
			Pattern pattern = Pattern.compile(ruleUrl);
			Matcher matcher = pattern.matcher(itemUrl);
			if (matcher.find()) {
				try {
					String str = matcher.group(1);
					ret = Long.parseLong(str);
				} catch (NumberFormatException e) {
					ret = 0;
				}
			}
		}
		return ret;
	}

	/**
	 * Each GetShopInfoTask started by getTitle receives this listener, so set it before requesting
	 * titles that need shop info.
	 */
	public void setShopInfoListener(AbstractController.IAdapter<ShopInfoBean> listener) {
		this.shopInfoListener = listener;
	}
}
