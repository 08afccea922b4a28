/*
 * Holds one snapshot of update and feature settings as a Serializable bean. extractFromXML walks
 * an XmlPullParser to the end of the document and fills a fresh bean from the attributes of each
 * FLAndroid element. While it walks, it also writes script entries from Account and Mall elements
 * into static maps on VelronoApplication, so one parse both returns a bean and changes shared
 * application state. onClone gives a shallow copy, and toString prints some of the fields for
 * logging.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;
import com.velrono.android.util.VelronoLog;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateInfoBean implements Serializable {

    /**
     * Declared explicitly, so deserialization compares this value rather than one computed from
     * the class structure.
     */
    private static final long serialVersionUID = 1L;

    private String alipayUrl;
    /**
     * Like every int field here, this stays 0 when its attribute is missing or empty, because
     * extractFromXML calls Integer.parseInt only on non-empty attribute text.
     */
    private int filterVersion;
    private String[] taobaoCartRegeNew;
    private int jsVersion;
    private int newJsVersion;
    private int newNewJsVersion;
    /**
     * Holds the pieces of the taobaoCartRege attribute split on five @ signs, and stays null when
     * the attribute is absent.
     */
    private String[] taobaoCartRege;
    private int taobaoLocVersion;
    private int hotwordVersion;
    private int helpVersion;
    private int refreshInterval;
    /**
     * The default of true holds when the taobaoCartShow attribute is absent. getVelronoPointSwitch
     * and showPhoneFee below work the same way.
     */
    private boolean showTaobaoCart = true;
    private String updateWords;
    private String taobaoCartJS1;
    private String taobaoCartJS2;
    private String url;
    private int verCode;
    private int targetVersion;
    private int minVersion;
    private String[] superBrowserUrls;
    /**
     * These three flags start false and become true only when their attribute is exactly "true".
     */
    private boolean withdrawHtml = false;
    private boolean suckByTb = false;
    private boolean suckByTbCart = false;
    private String tbDownloadUrl;
    private int tbRuleVersion;
    /**
     * The four dhm values are kept as raw attribute strings with no conversion, so dhm_on holds
     * whatever text the XML gave, not a boolean.
     */
    private String dhm_on;
    private String dhm_title;
    private String dhm_subtitle;
    private String dhm_url;
    /**
     * Created up front because extractFromXML adds pairs through getCheckUrlKV() with no null
     * check.
     */
    private Map<String, String> checkUrlKV = new HashMap<String, String>();

    private boolean getVelronoPointSwitch = true;
    
    private boolean showPhoneFee = true;

    private String localNotificationInfos;
    
    /**
     * Kept as one raw string. tbappScheme below is split into an array instead.
     */
    private String tbappRege;
    /**
     * Pieces of the tbappScheme attribute split on six @ signs, which is a different separator
     * from the five used for taobaoCartRege.
     */
    private String[] tbappScheme;

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVerCode() {
        return this.verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public int getTaobaoLocVersion() {
        return taobaoLocVersion;
    }

    public void setTaobaoLocVersion(int taobaoAllVerion) {
        this.taobaoLocVersion = taobaoAllVerion;
    }

    public int getHotwordVersion() {
        return hotwordVersion;
    }

    public void setHotwordVersion(int hotwordVersion) {
        this.hotwordVersion = hotwordVersion;
    }

    public int getHelpVersion() {
        return this.helpVersion;
    }

    public void setHelpVersion(int helpVersion) {
        this.helpVersion = helpVersion;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public int getJsVersion() {
        return jsVersion;
    }

    public void setJsVersion(int jsVersion) {
        this.jsVersion = jsVersion;
    }

    public int getFilterVersion() {
        return filterVersion;
    }

    public void setFilterVersion(int filterVersion) {
        this.filterVersion = filterVersion;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public int getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(int targetVersion) {
        this.targetVersion = targetVersion;
    }

    public int getTbRuleVersion() {
        return tbRuleVersion;
    }

    public void setTbRuleVersion(int tbRuleVersion) {
        this.tbRuleVersion = tbRuleVersion;
    }

    public String getUpdateWords() {
        return updateWords;
    }

    public int getNewJsVersion() {
        return newJsVersion;
    }

    public void setNewJsVersion(int newJsVersion) {
        this.newJsVersion = newJsVersion;
    }

    public void setUpdateWords(String updateWords) {
        this.updateWords = updateWords;
    }

    /**
     * Returns the array itself, so a change to its elements changes this bean and any onClone copy
     * that shares it.
     */
    public String[] getTaobaoCartRege() {
        return taobaoCartRege;
    }

    public void setTaobaoCartRege(String[] taobaoCartRege) {
        this.taobaoCartRege = taobaoCartRege;
    }

    public boolean isShowTaobaoCart() {
        return showTaobaoCart;
    }

    public void setShowTaobaoCart(boolean bShow) {
        this.showTaobaoCart = bShow;
    }

    public String getTaobaoCartJS1() {
        return taobaoCartJS1;
    }

    public void setTaobaoCartJS1(String taobaoCartJS1) {
        this.taobaoCartJS1 = taobaoCartJS1;
    }

    public String getTaobaoCartJS2() {
        return taobaoCartJS2;
    }

    public void setTaobaoCartJS2(String taobaoCartJS2) {
        this.taobaoCartJS2 = taobaoCartJS2;
    }

    public String getAlipayUrl() {
        return alipayUrl;
    }

    public void setAlipayUrl(String alipayUrl) {
        this.alipayUrl = alipayUrl;
    }

    public boolean isWithdrawHtml() {
        return withdrawHtml;
    }

    public void setWithdrawHtml(boolean withdrawHtml) {
        this.withdrawHtml = withdrawHtml;
    }

    public boolean isSuckByTb() {
        return suckByTb;
    }

    public void setSuckByTb(boolean suckByTb) {
        this.suckByTb = suckByTb;
    }

    public int getNewNewJsVersion() {
        return newNewJsVersion;
    }

    public void setNewNewJsVersion(int newNewJsVersion) {
        this.newNewJsVersion = newNewJsVersion;
    }

    public boolean isSuckByTbCart() {
        return suckByTbCart;
    }

    public void setSuckByTbCart(boolean suckByTbCart) {
        this.suckByTbCart = suckByTbCart;
    }

    /**
     * Returns the live map, not a copy. extractFromXML relies on this to add pairs through the
     * getter.
     */
    public Map<String, String> getCheckUrlKV() {
        return checkUrlKV;
    }

    /**
     * Replaces the map reference. onClone then shares whatever map is set here.
     */
    public void setCheckUrlKV(Map<String, String> checkUrlKV) {
        this.checkUrlKV = checkUrlKV;
    }

    public boolean isGetVelronoPointSwitch() {
        return getVelronoPointSwitch;
    }

    public void setGetVelronoPointSwitch(boolean getVelronoPointSwitch) {
        this.getVelronoPointSwitch = getVelronoPointSwitch;
    }

    public String getTbDownloadUrl() {
        return tbDownloadUrl;
    }

    public void setTbDownloadUrl(String tbDownloadUrl) {
        this.tbDownloadUrl = tbDownloadUrl;
    }

    public String getDhm_on() {
        return dhm_on;
    }

    public void setDhm_on(String dhm_on) {
        this.dhm_on = dhm_on;
    }

    public String getDhm_title() {
        return dhm_title;
    }

    public void setDhm_title(String dhm_title) {
        this.dhm_title = dhm_title;
    }

    public String getDhm_subtitle() {
        return dhm_subtitle;
    }

    public void setDhm_subtitle(String dhm_subtitle) {
        this.dhm_subtitle = dhm_subtitle;
    }

    public String getDhm_url() {
        return dhm_url;
    }

    public void setDhm_url(String dhm_url) {
        this.dhm_url = dhm_url;
    }

    
    public boolean isShowPhoneFee() {
        return showPhoneFee;
    }

    public void setShowPhoneFee(boolean showPhoneFee) {
        this.showPhoneFee = showPhoneFee;
    }

    public String getTbappRege() {
        return tbappRege;
    }

    public void setTbappRege(String tbappRege) {
        this.tbappRege = tbappRege;
    }

    public String[] getTbappScheme() {
        return tbappScheme;
    }

    public void setTbappScheme(String[] tbappScheme) {
        this.tbappScheme = tbappScheme;
    }

    /**
     * Walks the parser from its current event to END_DOCUMENT and returns one bean filled from the
     * FLAndroid tag attributes. Account and Mall entries are also written into the static maps on
     * VelronoApplication as a side effect. Any failure, including a bad number or a runtime
     * exception, comes out as HttpException, so the caller never gets a partly filled bean.
     */
    public static UpdateInfoBean extractFromXML(XmlPullParser parser)
            throws HttpException {
        // Each call builds its own bean. A field whose attribute never appears keeps its initial
        // value, such as 0, null or true.
        UpdateInfoBean bean = new UpdateInfoBean();
        try {
            // Starts from whatever event the parser is on now, so a caller that has already
            // advanced the parser skips the earlier elements.
            int eventType = parser.getEventType();
            // These hold the most recently opened Mall and Account elements. They are never reset
            // at END_TAG, so every later start tag in the document is treated as belonging to
            // them.
            MallJS mallJS = null;
            Account accountjs = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    // Element names match ignoring case, so "flandroid" also matches. Attribute
                    // names passed to getAttributeValue are looked up as written.
                    if (name.equalsIgnoreCase(Tags.FLANDROID)) {
                        String version = parser
                                .getAttributeValue(null, Tags.VERSION);
                        // TextUtils.isEmpty is true for null and for "", so a missing or empty
                        // attribute leaves verCode at 0. version="57" gives 57, while
                        // version="5.7" throws NumberFormatException, which is rethrown as
                        // HttpException.
                        if (!TextUtils.isEmpty(version)) {
                            bean.setVerCode(Integer.parseInt(version));
                        }
                        String version_loc = parser
                                .getAttributeValue(null, Tags.VERSION_LOC);
                        if (!TextUtils.isEmpty(version_loc)) {
                            bean.setTaobaoLocVersion(Integer
                                    .parseInt(version_loc));
                        }
                        String version_hotword = parser.getAttributeValue(null,
                                Tags.VERSION_HOT_WORD);
                        if (!TextUtils.isEmpty(version_hotword)) {
                            bean.setHotwordVersion(Integer
                                    .parseInt(version_hotword));
                        }
                        String versionHelp = parser
                                .getAttributeValue(null, Tags.VERSION_HELP);
                        if (!TextUtils.isEmpty(versionHelp)) {
                            bean.setHelpVersion(Integer.parseInt(versionHelp));
                        }
                        String refreshInterval = parser
                                .getAttributeValue(null,
                                        Tags.FAV_REFRESH_INTERVAL);
                        if (!TextUtils.isEmpty(refreshInterval)) {
                            bean.setRefreshInterval(Integer
                                    .parseInt(refreshInterval));
                        }
                        String jsVersion = parser.getAttributeValue(null,
                                Tags.VERSION_JS);
                        if (!TextUtils.isEmpty(jsVersion)) {
                            bean.setJsVersion(Integer.parseInt(jsVersion));
                        }

                        String newJSVerson = parser.getAttributeValue(null,
                                Tags.VERSION_NEW_JS);
                        if (!TextUtils.isEmpty(newJSVerson)) {
                            bean.setNewJsVersion(Integer.parseInt(newJSVerson));
                        }

                        String filterVersion = parser.getAttributeValue(null,
                                Tags.VERSION_FILTER);
                        if (!TextUtils.isEmpty(filterVersion)) {
                            bean.setFilterVersion(Integer
                                    .parseInt(filterVersion));
                        }

                        // minVersion and targetVersion follow the same empty check and parse, so
                        // "0" and a missing attribute give the same value.
                        String minStr = parser.getAttributeValue(null,
                                Tags.VERSION_MIN);
                        if (!TextUtils.isEmpty(minStr)) {
                            bean.setMinVersion(Integer.parseInt(minStr));
                        }

                        String targetStr = parser.getAttributeValue(null,
                                Tags.UPDATE_TARGET);
                        if (!TextUtils.isEmpty(targetStr)) {
                            bean.setTargetVersion(Integer.parseInt(targetStr));
                        }

                        String tbRuleStr = parser.getAttributeValue(null,
                                Tags.UPDATE_TB_RULES);
                        if (!TextUtils.isEmpty(tbRuleStr)) {
                            bean.setTbRuleVersion(Integer.parseInt(tbRuleStr));
                        }

                        String newNewJSVerson = parser.getAttributeValue(null,
                                Tags.VERSION_NEW_NEW_JS);
                        if (!TextUtils.isEmpty(newNewJSVerson)) {
                            bean.setNewNewJsVersion(Integer
                                    .parseInt(newNewJSVerson));
                        }

                        // updateWords and url are set with no null check. If a second FLAndroid
                        // element lacks them, it overwrites earlier values with null.
                        bean.setUpdateWords(parser.getAttributeValue(null,
                                Tags.UPDATE_WORD));
                        bean.setUrl(parser.getAttributeValue(null, Tags.URL));
                        
                        // Also set without a check, so a missing attribute writes null.
                        bean.setTbappRege(parser.getAttributeValue(null, Tags.TB_APP_REGE));

                        String regeTB = parser.getAttributeValue(null,
                                Tags.TAOBAO_CART_REGE);
                        // Only null is skipped here. An empty attribute gives a one-element array
                        // holding "", and "a@@@@@b" gives ["a", "b"]. split takes a regex, but @
                        // has no special meaning, so it matches literally.
                        if (regeTB != null) {
                            bean.setTaobaoCartRege(regeTB.split("@@@@@"));
                        }

                        String cartShow = parser.getAttributeValue(null,
                                Tags.TAOBAO_CART_SHOW);
                        // The match ignores case here, while withdrawHtml, suckByTb, suckByTbCart,
                        // getVelronoPoint and showPhoneFee below need exactly "true". Any other
                        // value, such as "TRUE" on those fields, sets false.
                        if (cartShow != null) {
                            // 字符串比较
                            bean.setShowTaobaoCart(cartShow
                                    .equalsIgnoreCase("true"));
                        }

                        String alipayUrl = parser.getAttributeValue(null,
                                Tags.ALIPAY_URL);
                        // alipayUrl changes only when the attribute is present. A later FLAndroid
                        // element without it keeps the earlier value, unlike url above.
                        if (alipayUrl != null) {
                            bean.setAlipayUrl(alipayUrl);
                        }

                        String withdrawHtml = parser.getAttributeValue(null,
                                Tags.WITHDRAW_HTML);
                        if (withdrawHtml != null) {
                            // An empty attribute is not null, so withDrawHtml="" sets false.
                            bean.setWithdrawHtml(withdrawHtml.equals("true"));
                        }

                        String suckByTb = parser.getAttributeValue(null,
                                Tags.SUCK_BY_TB);
                        if (suckByTb != null) {
                            bean.setSuckByTb(suckByTb.equals("true"));
                        }

                        String tbDownloadUrl = parser.getAttributeValue(null,
                                Tags.TB_DOWNLOAD_URL);

                        if (tbDownloadUrl != null) {
                            bean.setTbDownloadUrl(tbDownloadUrl);
                        }

                        // The dhm attributes are copied only when present, each on its own, so a
                        // later element can replace some and keep others.
                        String dhmOn = parser.getAttributeValue(null,
                                Tags.DHM_ON);
                        if (dhmOn != null) {
                            bean.setDhm_on(dhmOn);
                        }

                        String dhmTitle = parser.getAttributeValue(null,
                                Tags.DHM_TITLE);
                        if (dhmTitle != null) {
                            bean.setDhm_title(dhmTitle);
                        }

                        String dhmSubtitle = parser.getAttributeValue(null,
                                Tags.DHM_SUBTITLE);
                        if (dhmSubtitle != null) {
                            bean.setDhm_subtitle(dhmSubtitle);
                        }

                        String dhmUrl = parser.getAttributeValue(null,
                                Tags.DHM_URL);
                        if (dhmUrl != null) {
                            bean.setDhm_url(dhmUrl);
                        }

                        String suckByTbCart = parser.getAttributeValue(null,
                                Tags.SUCK_BY_TB_CART);
                        if (suckByTbCart != null) {
                            bean.setSuckByTbCart(suckByTbCart.equals("true"));
                        }

                        String getVelronoPoint = parser.getAttributeValue(null,
                                Tags.GET_VELRONO_POINT);
                        if (getVelronoPoint != null) {
                            bean.setGetVelronoPointSwitch(getVelronoPoint
                                    .equals("true"));
                        }

                        String checkUrlStr = parser.getAttributeValue(null,
                                Tags.CHECK_URL_KV);
                        // Pairs are separated by six @ signs, and key and value by five. For
                        // "a@@@@@1@@@@@@b@@@@@2" the outer split gives "a@@@@@1" and "b@@@@@2",
                        // and the map gets a=1 and b=2.
                        if (!TextUtils.isEmpty(checkUrlStr)) {
                            String[] checkUrls = checkUrlStr.split("@@@@@@");
                            if (checkUrls != null && checkUrls.length != 0) {
                                for (String string : checkUrls) {
                                    // Skips the empty piece that a leading six-@ separator
                                    // produces.
                                    if (!TextUtils.isEmpty(string)) {
                                        // A piece with no five-@ separator gives a one-element
                                        // array, so kv[1] throws and the whole parse fails as
                                        // HttpException. A piece like "k@@@@@v@@@@@x" splits into
                                        // three parts, and "x" is dropped.
                                        String[] kv = string.split("@@@@@", -1);
                                        // Splitting on "@@@@@" with a negative limit keeps a
                                        // trailing empty value, so a pair with no value stores an
                                        // empty string. A later pair with the same key replaces
                                        // the earlier value.
                                        bean.getCheckUrlKV().put(kv[0], kv[1]);
                                    }
                                }
                            }
                        }
                        
                        String tbappschemes = parser.getAttributeValue(
                                null, Tags.TB_APP_SCHEME);
                        // An empty attribute leaves tbappScheme null here. For taobaoCartRege
                        // above, an empty attribute gives an array holding "".
                        if (!TextUtils.isEmpty(tbappschemes)) {
                            bean.setTbappScheme(tbappschemes.split("@@@@@@"));
                        }
                        
                        // 是否展示手机服务费tag
                        String showPhoneFee = parser.getAttributeValue(
                                null, Tags.SHOW_PHONE_FEE);
                        // The isEmpty check means an empty attribute keeps the default of true,
                        // while an empty withDrawHtml sets false.
                        if (!TextUtils.isEmpty(showPhoneFee)) {
                            bean.setShowPhoneFee(showPhoneFee.equals("true"));
                        }

                    }

                    // This check is not chained to the FLAndroid one, so every start tag goes
                    // through the FLAndroid, Account and Mall checks in turn.
                    if (name.equalsIgnoreCase(Tags.Account)) {
                        accountjs = new Account();
                        accountjs.setmName(parser.getAttributeValue(null,
                                Tags.Category));
                        accountjs.setmTitle(parser.getAttributeValue(null,
                                Tags.Name));

                    } else {
                        // Runs for every non-Account start tag once any Account has been seen,
                        // including Mall and js tags. Each one puts the current account again
                        // under its category name, so a later account with the same category
                        // replaces the earlier one.
                        if (accountjs != null) {
                            if (name.equalsIgnoreCase(Tags.Get_JS)) {
                                // nextText reads the element's text and leaves the parser on its
                                // END_TAG. The next() at the bottom of the loop then moves past
                                // that element.
                                accountjs.setmGetJs(parser.nextText());
                            }
                            if (name.equalsIgnoreCase(Tags.Set_JS)) {
                                accountjs.setmSetJs(parser.nextText());
                            }
                            // The map stores the Account object itself, so a script set on it
                            // after this put is still visible through the map.
                            VelronoApplication.accJSHashMap.put(
                                    accountjs.getmName(), accountjs);
                        }
                    }

                    // Mall elements are handled the same way as Account, but they are keyed and
                    // tracked by a separate variable.
                    if (name.equalsIgnoreCase(Tags.Mall)) {
                        VelronoLog.i(
                                "Velrono",
                                "mall"
                                        + parser.getAttributeValue(null,
                                                Tags.Category));
                        // Replaces the current mall. The previous mall's entry stays in maHashMap.
                        mallJS = new MallJS();
                        mallJS.setM_name(parser.getAttributeValue(null,
                                Tags.Category));

                    } else {
                        if (mallJS != null) {
                            if (name.equalsIgnoreCase(Tags.JS)) {
                                mallJS.setM_js(parser.nextText());
                            }
                            // Stores the js string as it is at this moment, not the MallJS object.
                            // A later js child is recorded only because that tag's own start event
                            // triggers another put after setM_js.
                            VelronoApplication.maHashMap.put(mallJS.getM_name(),
                                    mallJS.getM_js());
                        }
                    }
                    break;
                // Nothing happens at end tags, so nesting is not tracked and the current Account
                // or Mall stays set past its closing tag.
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.TEXT:
                    // Logs the content of each TEXT event the parser reports.
                    VelronoLog.i("Velrono", "===" + parser.getText());
                    break;
                default:
                    break;
                }
                // Advances to the next event. Its XmlPullParserException or IOException is caught
                // below and rethrown as HttpException.
                eventType = parser.next();
            }
        } catch (NumberFormatException e) {
            throw new HttpException(e);
        } catch (XmlPullParserException e) {
            throw new HttpException(e);
        } catch (IOException e) {
            throw new HttpException(e);
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return bean;
    }

    /**
     * The copy is shallow. The arrays and the checkUrlKV map are shared with the source, so a
     * change to one is seen through the other.
     */
    public UpdateInfoBean onClone() {
        // Each instance field is assigned directly, including fields that extractFromXML never
        // sets. A field added to the class must be added here, or the copy keeps that field's
        // initial value.
        UpdateInfoBean bean = new UpdateInfoBean();
        bean.url = url;
        bean.verCode = verCode;
        bean.taobaoLocVersion = taobaoLocVersion;
        bean.hotwordVersion = hotwordVersion;
        bean.helpVersion = helpVersion;
        bean.refreshInterval = refreshInterval;
        bean.jsVersion = jsVersion;
        bean.newJsVersion = newJsVersion;
        bean.newNewJsVersion = newNewJsVersion;
        bean.tbRuleVersion = tbRuleVersion;
        bean.localNotificationInfos = localNotificationInfos;
        bean.filterVersion = filterVersion;
        bean.minVersion = minVersion;
        bean.targetVersion = targetVersion;
        bean.updateWords = updateWords;
        bean.taobaoCartRege = taobaoCartRege;
        bean.showTaobaoCart = showTaobaoCart;
        bean.taobaoCartJS1 = taobaoCartJS1;
        bean.taobaoCartJS2 = taobaoCartJS2;
        bean.alipayUrl = alipayUrl;
        bean.withdrawHtml = withdrawHtml;
        bean.suckByTb = suckByTb;
        bean.suckByTbCart = suckByTbCart;
        bean.taobaoCartRegeNew = taobaoCartRegeNew;
        bean.checkUrlKV = checkUrlKV;
        bean.getVelronoPointSwitch = getVelronoPointSwitch;
        bean.tbDownloadUrl = tbDownloadUrl;
        bean.dhm_on = dhm_on;
        bean.dhm_title = dhm_title;
        bean.dhm_subtitle = dhm_subtitle;
        bean.dhm_url = dhm_url;
        bean.superBrowserUrls = superBrowserUrls;
        bean.showPhoneFee = showPhoneFee;
        bean.tbappRege = tbappRege;
        bean.tbappScheme = tbappScheme;
        return bean;
    }

    @Override
    public String toString() {
        // Prints only the fields up to withdrawHtml. A null taobaoCartRege prints as "null"
        // through Arrays.toString.
        return "UpdateInfoBean [url=" + url + ", verCode=" + verCode
                + ", taobaoLocVersion=" + taobaoLocVersion
                + ", hotwordVersion=" + hotwordVersion + ", helpVersion="
                + helpVersion + ", refreshInterval=" + refreshInterval
                + ", jsVersion=" + jsVersion + ", newJsVersion=" + newJsVersion
                + ", filterVersion=" + filterVersion + ", minVersion="
                + minVersion + ", targetVersion=" + targetVersion
                + ", updateWords=" + updateWords + ", taobaoCartRege="
                + Arrays.toString(taobaoCartRege) + ", showTaobaoCart="
                + showTaobaoCart + ", taobaoCartJS1=" + taobaoCartJS1
                + ", taobaoCartJS2=" + taobaoCartJS2 + ", alipayUrl="
                + alipayUrl + ", withdrawHtml=" + withdrawHtml + "]";
    }

    /**
     * Account, Mall, FLAndroid, acGetJs, acSetJs and js are element names compared ignoring case.
     * The rest are attribute names passed to getAttributeValue with a null namespace.
     */
    private interface Tags {
        static final String Account = "Account";
        static final String Category = "category";
        static final String Name = "name";
        static final String Set_JS = "acSetJs";
        static final String Get_JS = "acGetJs";
        static final String Mall = "Mall";
        static final String JS = "js";
        static final String FLANDROID = "FLAndroid";
        static final String VERSION = "version";
        static final String VERSION_LOC = "versionLoc";
        static final String VERSION_HOT_WORD = "versionHotword";
        static final String VERSION_HELP = "versionHelp";
        static final String FAV_REFRESH_INTERVAL = "refreshInterval";
        static final String VERSION_JS = "versionJs";
        static final String VERSION_NEW_JS = "versionNewJs";
        static final String VERSION_FILTER = "versionCidFilter";
        static final String VERSION_MIN = "versionMin";
        static final String UPDATE_TARGET = "versionTarget";
        static final String UPDATE_TB_RULES = "versionTaobaoRules";
        static final String VERSION_NEW_NEW_JS = "versionNewNewJs";
        static final String UPDATE_WORD = "updateWords";
        static final String URL = "url";
        static final String TAOBAO_CART_REGE = "taobaoCartRege";
        static final String TAOBAO_CART_REGE_NEW = "taobaoCartRegeNew";
        static final String TAOBAO_CART_SHOW = "taobaoCartShow";
        static final String ALIPAY_URL = "alipayUrl";
        static final String WITHDRAW_HTML = "withDrawHtml";
        static final String SUCK_BY_TB = "suckByTaobao";
        static final String SUCK_BY_TB_CART = "suckByTaobaoCart";
        static final String TB_DOWNLOAD_URL = "tbDownloadUrl";
        static final String SUPER_URI = "superBrowserUrl";
        static final String DHM_ON = "dhmOn";
        static final String DHM_TITLE = "dhmTitle";
        static final String DHM_SUBTITLE = "dhmSubtitle";
        static final String DHM_URL = "dhmUrl";
        static final String GET_VELRONO_POINT = "getVelronoPointSwitch";
        static final String SHOW_PHONE_FEE = "showPhoneFee";
        static final String CHECK_URL_KV = "checkUrlKV";
        static final String TB_APP_REGE = "tbappRege";
        static final String TB_APP_SCHEME = "tbappScheme"; 
    }

    /**
     * This field is set only through its setter, and onClone carries it into the copy.
     */
    public String getLocalNotificationInfos() {
        return localNotificationInfos;
    }

    public void setLocalNotificationInfos(String localNotificationInfos) {
        this.localNotificationInfos = localNotificationInfos;
    }
}
