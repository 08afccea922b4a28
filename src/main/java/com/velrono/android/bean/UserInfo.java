/*
 * Turns a user-profile JSON object from the server into a serializable UserInfo. It fills text
 * fields, a balance, exchange tiers and fee rules for three withdrawal routes. It also builds a
 * nested UserInfoDynamicBean from the same object. extractFromJSON is the only method here that
 * reads JSON; the other members are getters and setters over the stored fields. The version string
 * picks which key supplies the balance and is passed on unchanged to the nested bean. Most keys
 * are read with opt calls, so missing ones yield empty strings or zeros, but a few strict reads
 * can make the whole parse throw.
 */
package com.velrono.android.bean;

import com.velrono.android.util.JsonParser;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {
    /**
     * Fixed serial id, so stored UserInfo data stays readable across builds; changing it makes
     * existing serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1695322932165337412L;
    private String userid;
    private String userface;
    private String joinDate;
    private String lastLogin;
    private String isLocked;
    private String username;
    private String useremail;
    private String question;
    private String qDesc;
    private String isNamelock;
    private String birthday;
    private String identify;
    private String identifyType;
    /**
     * Balance as text after dividing the raw hundredths by 100, so "1234" is stored as "12.34"; it
     * stays null when that parse fails.
     */
    private String velrono;
    /**
     * Raw int from optInt, which gives 0 when the key is missing or not numeric.
     */
    private int expire_velrono;
    private String jifen;
    private int expire_jifen;
    // 0未领过奖励 -1未知
    private int isFirstExchange = -1;
    /**
     * The -1 start values of both exchange flags only last until extractFromJSON runs, since
     * optInt writes 0 into them when a key is missing.
     */
    private int isFirstFbExchange = -1;
    private String mobile;
    private String realname;

    /**
     * True only when "isCash" reads as the text "1"; an absent key yields "" and so false.
     */
    private boolean canDoCash;
    private String noDoCashMsg;
    
    private String safelevel;
    private int super_order;//漏返订单数量
    private int tb_order;//购物车订单数量

    /**
     * These three tip fields stay null unless the response carries an "expire_tip" object.
     */
    private String[] expire_tip_action;
    private String expire_tip_content;
    private String expire_tip_title;
    
    //是否提交过兑现申请
    private String isApplyDuixian;
    /**
     * Starts at -1, but extractFromJSON overwrites it with 0 when "islaolong" is absent.
     */
    private int isLaolong=-1;

    private float fbLowest;// 返呗兑现提额所需额
    private float fbFee;// 手续费率
    private String fbNotice;

    /**
     * cashArray values are scaled down by 100 from the raw list, while fbArray keeps the raw longs
     * unscaled.
     */
    private float[] cashArray;// 兑现档位
    private long[] fbArray;// 兑换档位

    /**
     * The alipay, bank and fb fee and lowest fields stay 0, and their notices stay null, when the
     * matching rule object is absent.
     */
    private float alipayLowest, bankLowest;// 提额所需最低额
    private float alipayFee, bankFee;// 手续费率
    private String bankNotice;//提示
    private String alipayNotice;
    
    private String velrono_default;//默认显示交易分比例
    private String jifen_default;//默认显示积分比例
    private String vip;//vip等级

    /**
     * Public and assigned last in extractFromJSON from the same JSON object, so it is null on a
     * UserInfo made with new.
     */
    public UserInfoDynamicBean dynamicBean;

    /**
     * Returns null for a null object; otherwise it fills a new instance section by section.
     * Failures in the balance, flag and tier blocks are swallowed, but a JSONException propagates
     * when a present fee rule object lacks "notice".
     */
    public static UserInfo extractFromJSON(String mVersion, JSONObject orig) throws JSONException {

        UserInfo info = null;
        if (orig == null) {
            return null;
        } else {
            info = new UserInfo();
        }
        info.expire_velrono = orig.optInt("expire_velrono");
        info.expire_jifen = orig.optInt("expire_jifen");
        // The tip fields are copied only when "expire_tip" is an object; a missing or non-array
        // "action" leaves the action array null.
        JSONObject expire_tip = orig.optJSONObject("expire_tip");
        if (expire_tip != null) {
            info.expire_tip_title = expire_tip.optString("title");
            info.expire_tip_content = expire_tip.optString("content");
            JSONArray expire_tip_action = expire_tip.optJSONArray("action");
            if (expire_tip_action != null) {
                info.expire_tip_action = new String[expire_tip_action.length()];
                for (int i = 0; i < expire_tip_action.length(); i++) {
                    // optString turns a non-string element into its text form, so 5 becomes "5".
                    info.expire_tip_action[i] = expire_tip_action.optString(i);
                }
            }
        }
        // For the keys read with optString, a missing key yields an empty string rather than null,
        // so those getters return "" for absent data.
        info.setUserid(orig.optString("userid"));
        info.setUserface(orig.optString("userface"));
        info.setJoinDate(orig.optString("join_date"));
        info.setLastLogin(orig.optString("last_login"));
        info.setIsLocked(orig.optString("isLocked"));
        info.setUsername(orig.optString("username"));
        info.setUseremail(orig.optString("useremail"));
        info.setQuestion(orig.optString("question"));
        info.setqDesc(orig.optString("q_desc"));
        info.setIsNamelock(orig.optString("is_namelock"));
        info.setBirthday(orig.optString("birthday"));
        info.setIdentify(orig.optString("identify"));
        info.setIdentifyType(orig.optString("identify_type"));
        // The level is stored as text, and a missing or non-numeric level gives "0".
        info.setVip(String.valueOf(orig.optInt("level")));
        info.setSuper_order(orig.optInt("super_order"));
        info.setTb_order(orig.optInt("tb_order"));
        // "3.0" reads the balance from "balance", other versions from "velrono"; both are in
        // hundredths, e.g. "1234" becomes "12.34". A missing or non-numeric value leaves velrono
        // null, and a null mVersion also lands in the catch.
        try {
            if (mVersion.equals("3.0")) {
                info.setVelrono(String.valueOf(
                        Float.parseFloat(orig.getString("balance")) / 100f));
            } else {
                info.setVelrono(String.valueOf(
                        Float.parseFloat(orig.getString("velrono")) / 100f));
            }
        } catch (Exception e) {
        }
        info.setJifen(orig.optString("jifen"));
        info.setMobile(orig.optString("mobile"));
        info.setRealname(orig.optString("realname"));
        // The local field isFirstExchange is fed from "isFirstVelronoExchange" and isFirstFbExchange
        // from "isFirstExchange"; the key names cross over on purpose of mapping, so keep them
        // paired this way when renaming.
        info.setIsFirstExchange(orig.optInt("isFirstVelronoExchange"));
        info.setIsFirstFbExchange(orig.optInt("isFirstExchange"));
        info.setSafelevel(orig.optString("safelevel"));
        
        // optString and optInt do not throw for missing keys, so an absent pair leaves
        // isApplyDuixian as "" and isLaolong as 0.
        try {
        	info.setIsApplyDuixian(orig.optString("isApplyDuixian"));
        	info.setIsLaolong(orig.optInt("islaolong"));
		} catch (Exception e) {
		}
        

        // Both lists share one try: if "velrono_list" is absent or holds a non-number, "jifen_list"
        // is never read and fbArray stays null. Entries in "velrono_list" are hundredths, e.g. 5000
        // becomes 50.0.
        try {

            JSONArray fl_list = orig.optJSONArray("velrono_list");
            info.cashArray = new float[fl_list.length()];
            for (int i = 0; i < fl_list.length(); i++) {
                // getLong truncates a fractional number, so 50.5 becomes 50 before the division by
                // 100 gives 0.5.
                long num = fl_list.getLong(i);
                info.cashArray[i] = num / 100f;
            }

            JSONArray fb_list = orig.optJSONArray("jifen_list");
            // Unlike cashArray, these entries are stored as read, without dividing by 100.
            info.fbArray = new long[fb_list.length()];
            for (int i = 0; i < fb_list.length(); i++) {
                info.fbArray[i] = fb_list.getLong(i);
            }

        } catch (Exception e) {
        }

        // getString throws JSONException when "notice" is missing, which aborts the whole method
        // even though fee and lowest were already set on the instance being built.
        JSONObject fee_rule_alipay = orig.optJSONObject("fee_rule_alipay");
        if (fee_rule_alipay != null) {
            info.setAlipayFee(JsonParser.getFloatSafe(fee_rule_alipay, "fee"));
            info.setAlipayLowest(JsonParser.getFloatSafe(fee_rule_alipay, "lowest"));
            info.setAlipayNotice(fee_rule_alipay.getString("notice"));
        }

        // Same pattern as the alipay rule, for the bank route.
        JSONObject fee_rule_bank = orig.optJSONObject("fee_rule_bank");
        if (fee_rule_bank != null) {
            info.setBankFee(JsonParser.getFloatSafe(fee_rule_bank, "fee"));
            info.setBankLowest(JsonParser.getFloatSafe(fee_rule_bank, "lowest"));
            info.setBankNotice(fee_rule_bank.getString("notice"));
        }

        // Same pattern again; the rule read from "jifen_fee_rule" is stored in the fb fields.
        JSONObject jifen_fee_rule = orig.optJSONObject("jifen_fee_rule");
        if (jifen_fee_rule != null) {
            info.setFbFee(JsonParser.getFloatSafe(jifen_fee_rule, "fee"));
            info.setFbLowest(JsonParser.getFloatSafe(jifen_fee_rule, "lowest"));
            info.setFbNotice(jifen_fee_rule.getString("notice"));
        }
        // optString stringifies a numeric 1 as well, so both 1 and "1" enable cash; any other
        // value, or an absent key, disables it.
        info.setCanDoCash(orig.optString("isCash").equals("1"));
        info.setNoDoCashMsg(orig.optString("cashReason"));
        
		// The has checks keep these defaults null when the key is absent, instead of the empty
		// string that optString would give.
		if (orig.has("velrono_default")) {
			info.setVelrono_default(orig.optString("velrono_default"));
		}
		
		if (orig.has("jifen_default")) {
			info.setJifen_default(orig.getString("jifen_default"));
		}

        // The nested bean always reads "velrono", so under "3.0" its velronoGot can differ from
        // the "balance"-based velrono set above.
        info.dynamicBean = UserInfoDynamicBean.extractFromJSON(mVersion, orig);

        return info;

    }


    public String getUserid() {
        return userid;
    }

    public String getUserface() {
        return userface;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getIsLocked() {
        return isLocked;
    }

    public String getUsername() {
        return username;
    }

    public String getUseremail() {
        return useremail;
    }

    public String getQuestion() {
        return question;
    }

    public String getqDesc() {
        return qDesc;
    }

    public String getIsNamelock() {
        return isNamelock;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIdentify() {
        return identify;
    }

    public String getIdentifyType() {
        return identifyType;
    }

    public String getVelrono() {
        return velrono;
    }

    public String getJifen() {
        return jifen;
    }

    public int getIsFirstExchange() {
        return isFirstExchange;
    }

    public String getSafelevel() {
        return safelevel;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserface(String userface) {
        this.userface = userface;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setIsLocked(String isLocked) {
        this.isLocked = isLocked;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setqDesc(String qDesc) {
        this.qDesc = qDesc;
    }

    public void setIsNamelock(String isNamelock) {
        this.isNamelock = isNamelock;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setIdentifyType(String identifyType) {
        this.identifyType = identifyType;
    }

    public void setVelrono(String velrono) {
        this.velrono = velrono;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public void setIsFirstExchange(int isFirstExchange) {
        this.isFirstExchange = isFirstExchange;
    }

    public void setSafelevel(String safelevel) {
        this.safelevel = safelevel;
    }

    public int getIsFirstFbExchange() {
        return isFirstFbExchange;
    }

    public void setIsFirstFbExchange(int isFirstFbExchange) {
        this.isFirstFbExchange = isFirstFbExchange;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

	public String getIsApplyDuixian() {
		return isApplyDuixian;
	}

	public void setIsApplyDuixian(String isApplyDuixian) {
		this.isApplyDuixian = isApplyDuixian;
	}

	public int getIsLaolong() {
		return isLaolong;
	}

	public void setIsLaolong(int isLaolong) {
		this.isLaolong = isLaolong;
	}


	/**
	 * Returns the stored array itself, so a caller's edits change this object's tiers.
	 */
	public float[] getCashArray() {
        return cashArray;
    }

    public void setCashArray(float[] cashArray) {
        this.cashArray = cashArray;
    }

    /**
     * Also returns the stored array itself rather than a copy.
     */
    public long[] getFbArray() {
        return fbArray;
    }

    public void setFbArray(long[] fbArray) {
        this.fbArray = fbArray;
    }

    public float getAlipayLowest() {
        return alipayLowest;
    }

    public void setAlipayLowest(float alipayLowest) {
        this.alipayLowest = alipayLowest;
    }

    public float getAlipayFee() {
        return alipayFee;
    }

    public void setAlipayFee(float alipayFee) {
        this.alipayFee = alipayFee;
    }

    public String getAlipayNotice() {
        return alipayNotice;
    }

    public void setAlipayNotice(String alipayNotice) {
        this.alipayNotice = alipayNotice;
    }

    public float getBankLowest() {
        return bankLowest;
    }

    public void setBankLowest(float bankLowest) {
        this.bankLowest = bankLowest;
    }

    public float getBankFee() {
        return bankFee;
    }

    public void setBankFee(float bankFee) {
        this.bankFee = bankFee;
    }

    public String getBankNotice() {
        return bankNotice;
    }

    public void setBankNotice(String bankNotice) {
        this.bankNotice = bankNotice;
    }

    public float getFbLowest() {
        return fbLowest;
    }

    public void setFbLowest(float fbLowest) {
        this.fbLowest = fbLowest;
    }

    public float getFbFee() {
        return fbFee;
    }

    public void setFbFee(float fbFee) {
        this.fbFee = fbFee;
    }

    public String getFbNotice() {
        return fbNotice;
    }

    public void setFbNotice(String fbNotice) {
        this.fbNotice = fbNotice;
    }

    public boolean isCanDoCash() {
        return canDoCash;
    }

    public void setCanDoCash(boolean canDoCash) {
        this.canDoCash = canDoCash;
    }

    public String getNoDoCashMsg() {
        return noDoCashMsg;
    }

    public void setNoDoCashMsg(String noDoCashMsg) {
        this.noDoCashMsg = noDoCashMsg;
    }

	public String getVelrono_default() {
		return velrono_default;
	}

	public void setVelrono_default(String velrono_default) {
		this.velrono_default = velrono_default;
	}

	public String getJifen_default() {
		return jifen_default;
	}

	public void setJifen_default(String jifen_default) {
		this.jifen_default = jifen_default;
	}

	public int getExpire_velrono() {
		return expire_velrono;
	}


	public void setExpire_velrono(int expire_velrono) {
		this.expire_velrono = expire_velrono;
	}


	public int getExpire_jifen() {
		return expire_jifen;
	}


	public void setExpire_jifen(int expire_jifen) {
		this.expire_jifen = expire_jifen;
	}


	public String getExpire_tip_title() {
		return expire_tip_title;
	}


	public void setExpire_tip_title(String expire_tip_title) {
		this.expire_tip_title = expire_tip_title;
	}


	public String getExpire_tip_content() {
		return expire_tip_content;
	}


	public void setExpire_tip_content(String expire_tip_content) {
		this.expire_tip_content = expire_tip_content;
	}


	/**
	 * Returns the stored array itself; it is null when the response had no "action" array.
	 */
	public String[] getExpire_tip_action() {
		return expire_tip_action;
	}


	public void setExpire_tip_action(String[] expire_tip_action) {
		this.expire_tip_action = expire_tip_action;
	}


	public String getVip() {
		return vip;
	}


	public void setVip(String vip) {
		this.vip = vip;
	}


	public int getSuper_order() {
		return super_order;
	}


	public void setSuper_order(int super_order) {
		this.super_order = super_order;
	}


	public int getTb_order() {
		return tb_order;
	}


	public void setTb_order(int tb_order) {
		this.tb_order = tb_order;
	}


	@Override
    public String toString() {
        // Covers identity, contact, balance and flag fields only; tiers, fee rules, tip data and
        // dynamicBean are left out of the text.
        return "UserInfo [userid=" + userid + ", userface=" + userface
                + ", joinDate=" + joinDate + ", lastLogin=" + lastLogin
                + ", isLocked=" + isLocked + ", username=" + username
                + ", useremail=" + useremail + ", question=" + question
                + ", qDesc=" + qDesc + ", isNamelock=" + isNamelock
                + ", realname=" + realname + ", mobile=" + mobile
                + ", birthday=" + birthday + ", identify=" + identify
                + ", identifyType=" + identifyType + ", velrono=" + velrono
                + ", jifen=" + jifen + ", isFirstExchange=" + isFirstExchange
                + ", isFirstFbExchange=" + isFirstFbExchange + ", safelevel="
                + safelevel + "]";
    }

}
