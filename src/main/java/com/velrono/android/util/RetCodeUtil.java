/*
 * Turns a numeric result code, passed in as text, into a localized message read from the app's
 * string resources. Callers get the one shared instance through getInstance, which keeps the
 * Context from its first call, and then call processRetCode. That method parses the code, picks a
 * resource string through a switch over the constant fields, stores it in m_strMessage and returns
 * it. The constants fall into blocks by leading digit, 1xxxx, 2xxxx, 3xxxx and 4xxxx, each block
 * under its own heading comment. Parsing happens before any lookup, so the input must be decimal
 * integer text.
 */
package com.velrono.android.util;

import android.content.Context;

import com.velrono.android.lib.R;

/**
 * ファンリー返却データ
 */
public class RetCodeUtil {

    // Log
    private String TAG = "RetCodeUtil";

    /**
     * Stays null until the first getInstance call and then refers to the same object for as long
     * as the class stays loaded, so its Context and last message are shared by every caller.
     */
    private static RetCodeUtil uniqueRetCodeUtil = null;

    /**
     * Holds the result of the latest call. It is shared by all callers of the singleton
     * and outlives each call; an unmatched code clears it to null.
     */
    private String m_strMessage = null;
    // ファンリーContext
    private Context mContext;

    /**
     * These constants serve as the case labels in processRetCode, so their values must stay
     * distinct: two equal constant labels in one switch do not compile. For example, 10002 leads
     * to R.string.wrong_email_format.
     */
    private final int _REG_SUCCESS_ = 10000; // 成功
    private final int _REG_ERROR_ = 10001; // 失敗
    private final int _REG_ERROR_EMAIL_ = 10002; // email正しくない
    private final int _REG_SUCCESS_EMAIL_ = 10003; // emailが使用出来る
    private final int _REG_ERROR_EMAIL_NO = 10004; // emailが使用されている
    private final int _REG_ERROR_USERNAME_FORMAT = 10005; // username正しくない
    private final int _REG_ERROR_USERNAME_LENGTH = 10006; // username长度
    private final int _REG_SUCCESS_USERNAME_ = 10007; // usernameが使用出来る
    private final int _REG_ERROR_USERNAME_NO = 10008; // usernameが使用されている
    private final int _REG_ERROR_PASSWORD_LENGTH = 10009; // 密码太短
    private final int _REG_ERROR_PASSWORD_FORMAI = 10010; // 密码过于简单
    private final int _REG_ERROR_PASSWORD_NO = 10011; // 密码与邮箱相同
    private final int _REG_ERROR_PASSWORD_ = 10012; // 二回目と密码が一致しない
    private final int _REG_ERROR_LOGIN = 10013; //既に登录状态
    private final int _REG_ERROR_LIMIT_ = 10014; // IP제한
    private final int _REG_ERROR_PASSWORD_ILEGAL = 10015; // 密码不合法
    private final int _REG_ERROR_PASSWORD_OLD = 10016; //不能使用旧密码
    private final int _REG_ERROR_PASSWORD_HISTORY = 10017; //密码已使用过
    private final int _REG_ERROR_PASSWORD_HISTORY_INPUT = 10018; //密码已使用过,请重新输入
    private final int _REG_ERROR_EMAIL_YAHOO = 10019; //雅虎中国邮箱停止服务
    private final int _REG_ERROR_MOBILE_ = 10020; // 手机格式不对
    private final int _REG_SUCCESS_MOBILE_ = 10021; // 手机可以使用
    private final int _REG_ERROR_MOBILE_NO = 10022; // 手机已经注册
    private final int _REG_ERROR_PASSWORD_FORMAI_FIX = 10023; // 密码格式不满足要求
    private final int _REG_ERROR_USERNAME_ONLY_NUMBER = 10024; // 用户名不能是纯数字
    private final int _REG_ERROR_NEED_VERIFYCODE = 10025; // 需要验证码

    /** 登录 */
    /**********************************************************/
    private final int _LOGIN_SUCCESS_ = 20000; // 成功
    /**
     * The login block runs without gaps from 20000 to 20015, while _LOGIN_ACTTACK_BAN_ further
     * down stands apart at 20100.
     */
    private final int _LOGIN_LAOLONG_ = 20001; // 在笼子
    private final int _LOGIN_ERROR_PASSWORD_ = 20002; // 密码不对
    private final int _LOGIN_REPEAT_ = 20003; // name重复
    private final int _LOGIN_BLACKLIST_ = 20004; // 黑名单
    private final int _LOGIN_ERROR_LIMIT_ = 20005; // 超过登录次数
    private final int _LOGIN_ERROR_VERIFY_ = 20006; // 验证码
    private final int _LOGIN_ERROR_ = 20007; // 登录失败
    private final int _LOGIN_ERROR_NOT_LOGIN_ = 20008; // 未登录
    private final int _LOGIN_ERROR_HAS_LOGIN_ = 20009; // 已经登录
    private final int _LOGIN_ERROR_USERNAME_EMPTY = 20010; // 用户名为空
    private final int _LOGIN_ERROR_PM_ACCOUNT = 20011; // PM帐号
    private final int _LOGIN_ERROR_USERMAIL_EMPTY = 20012; // 邮箱为空
    private final int _LOGIN_ERROR_PASSWORD_MOBILE_BIND_ = 20013; // 手机已绑定帐号
    private final int _LOGIN_ERROR_MOBILE_EMPTY_ = 20014; // 手机号为空
    private final int _LOGIN_ERROR_MOBILE_NOT_ALLOW_ = 20015; // 手机不能使用

    /**
     * Set apart from the 20000 to 20015 run, so any check on the login block by range would have
     * to account for this value separately.
     */
    private final int _LOGIN_ACTTACK_BAN_ = 20100; // 攻击封禁

    /**********************************************************/
    /** 密码 */
    /**********************************************************/

    private final int _PASSWORD_SUCCESS_ = 30000; // 成功
    /**
     * 30003 and 30004 both map to R.string.repeat_regain_psw in processRetCode, so the caller
     * cannot tell these two codes apart from the returned text.
     */
    private final int _PASSWORD_ERROR_EMAIL_ = 30001; // 电邮发送失败
    private final int _PASSWORD_ERROR_EMAIL_NO = 30002; // 电邮没注册
    private final int _PASSWORD_ERROR_EMAIL_TIME = 30003; // 重置密码的邮件已经发送，避免重复重置密码
    private final int _PASSWORD_ERROR_EMAIL_URLVOID = 30004; // 密码重置链接失效
    private final int _PASSWORD_ERROR_EMAIL_URLUSE = 30005; // 密码重置链接已使用
    private final int _PASSWORD_ERROR_SAVE_ = 30006; // 更新失败
    private final int _PASSWORD_ERROR_SAVE_PRIMEVAL = 30007; // 原密码错误
    private final int _PASSWORD_ERROR_SAVE_EQQAL = 30008; // 新密码与原密码一样
    private final int _PASSWORD_ERROR_INCORRECT_ = 30009; // 密码不对
    private final int _PASSWORD_ERROR_NOT_VERIFY_ = 30010; // 密码没校验

    /**********************************************************/
    /** 第三方登录注册 */
    /**********************************************************/
    private final int _OAUTH_SUCCESS_ = 40000; // 登录成功

    /**
     * Every code from 40000 to 40012 has its own case. 40000, 40006 and 40009 report success, so a
     * non-null return from processRetCode means only that the code was known, not that the request
     * failed.
     */
    private final int _OAUTH_ERROR_BOUND_NO = 40001; // 记录绑定用户失败
    private final int _OAUTH_ERROR_ = 40002; // 内部错误
    private final int _OAUTH_ERROR_TIMEOUT = 40003; // 超时
    private final int _OAUTH_ERROR_USER_NO = 40004; // 获取用户资料失败
    private final int _OAUTH_ERROR_EMAIL_NO = 40005; // 该邮箱已被注册
    private final int _OAUTH_SUCCESS_BINDED = 40006; // 绑定成功

    private final int _OAUTH_ERROR_EMPTY_OPENID = 40007; // 第三方帐号为空
    private final int _OAUTH_ERROR_HAS_BOUND = 40008; // 第三方账号已被绑定
    private final int _OAUTH_UNBIND_SUCCESS = 40009; // 解绑成功
    private final int _OAUTH_ERROR_UPDATE_FAIL = 40010; // 更新数据失败
    private final int _OAUTH_ERROR_ILLEGAL_TYPE = 40011; // 非法授权类型
    private final int _OAUTH_ERROR_TOKEN_EXPIRE = 40012; // 授权过期
    /**********************************************************/

    private RetCodeUtil(Context context) {
        // Every getString call in processRetCode goes through this Context, so the language and
        // wording of the messages come from this Context's resources.
        this.mContext = context;
    }

    /**
     * Only the Context from the first call is kept. A later call with a different Context gets the
     * existing instance, and its argument is ignored.
     */
    public static RetCodeUtil getInstance(Context context) {
        // The first call finds null and builds the instance, and each later call skips this branch
        // and returns that same object.
        if (uniqueRetCodeUtil == null) {
            uniqueRetCodeUtil = new RetCodeUtil(context);
        }
        return uniqueRetCodeUtil;
    }

    /**
     * Maps one code string to its message text. For example, "10007" parses to 10007, matches
     * _REG_SUCCESS_USERNAME_ and returns the text of R.string.user_name_availabe, while "10013"
     * matches no case and returns null. Input that Integer.parseInt rejects, such as null, "",
     * "abc", " 10000" or a value beyond int range, throws NumberFormatException before
     * m_strMessage is assigned, so the field keeps the previous call's text. A leading sign is
     * accepted, so "-10000" parses to -10000 and falls to default.
     */
    public String processRetCode(String retCode) {
        // The log call comes before parsing, so it runs even for input that then fails to parse.
        VelronoLog.i(TAG, "retCode: " + retCode);
        // Any NumberFormatException from this line is not caught here, so it propagates to the
        // caller.
        int code = Integer.parseInt(retCode);
        // Each case ends in break. Without one, control would fall into the next case, and the
        // wrong string would overwrite the right one. The order of the cases does not affect the
        // result.
        switch (code) {
            case _REG_SUCCESS_:
                m_strMessage = mContext.getString(R.string.verification_success);
                break;
            case _REG_ERROR_:
                m_strMessage = mContext.getString(R.string.register_fail);
                break;
            case _REG_ERROR_EMAIL_:
                m_strMessage = mContext.getString(R.string.wrong_email_format);
                break;
            case _REG_SUCCESS_EMAIL_:
                m_strMessage = mContext.getString(R.string.email_available);
                break;
            case _REG_ERROR_EMAIL_NO:
                m_strMessage = mContext.getString(R.string.email_occupied);
                break;
            case _REG_ERROR_USERNAME_FORMAT:
                m_strMessage = mContext.getString(R.string.wrong_user_name_format);
                break;
            case _REG_ERROR_USERNAME_LENGTH:
                m_strMessage = mContext.getString(R.string.wrong_user_name_length);
                break;
            case _REG_SUCCESS_USERNAME_:
                m_strMessage = mContext.getString(R.string.user_name_availabe);
                break;
            case _REG_ERROR_USERNAME_NO:
                m_strMessage = mContext.getString(R.string.user_name_occupied);
                break;
            case _REG_ERROR_PASSWORD_LENGTH:
                m_strMessage = mContext.getString(R.string.psw_too_short);
                break;
            case _REG_ERROR_PASSWORD_FORMAI:
                m_strMessage = mContext.getString(R.string.psw_format_hint);
                break;
            case _REG_ERROR_PASSWORD_NO:
                m_strMessage = mContext.getString(R.string.psw_same_with_email);
                break;
            case _REG_ERROR_PASSWORD_:
                m_strMessage = mContext.getString(R.string.psw_not_same);
                break;
            case _REG_ERROR_LIMIT_:
                m_strMessage = mContext.getString(R.string.register_ip_out_of_limited);
                break;
            case _REG_ERROR_PASSWORD_ILEGAL: // 密码不合法
                m_strMessage = mContext.getString(R.string.illegal_character_in_psw);
                break;
            case _REG_ERROR_PASSWORD_HISTORY: // 密码使用过
                m_strMessage = mContext.getString(R.string.history_psw);
                break;
            case _REG_ERROR_PASSWORD_HISTORY_INPUT: // 判断使用过的密码
                m_strMessage = mContext.getString(R.string.judge_history_psw);
                break;
            case _REG_ERROR_EMAIL_YAHOO: //雅虎中国邮箱停止服务
                m_strMessage = mContext.getString(R.string.yahoo_china_email_out_of_service);
                break;
            case _REG_ERROR_MOBILE_: // 手机格式不正确
                m_strMessage = mContext.getString(R.string.wrong_phone_num_format);
                break;
            case _REG_SUCCESS_MOBILE_: // 手机可以使用
                m_strMessage = mContext.getString(R.string.phone_num_available);
                break;
            case _REG_ERROR_MOBILE_NO: //  手机号已使用
                m_strMessage = mContext.getString(R.string.phone_num_occupied);
                break;
            // The login cases begin here. 20010 maps to R.string.wrong_user_name and 20012 to
            // R.string.wrong_email, not to resources named after empty fields.
            case _LOGIN_SUCCESS_:
                m_strMessage = mContext.getString(R.string.login_successfully);
                break;
            case _LOGIN_LAOLONG_:
                m_strMessage = mContext.getString(R.string.user_in_cage);
                break;
            case _LOGIN_ERROR_PASSWORD_:
                m_strMessage = mContext.getString(R.string.wrong_psw);
                break;
            case _LOGIN_REPEAT_:
                m_strMessage = mContext.getString(R.string.user_name_repeat);
                break;
            case _LOGIN_BLACKLIST_:
                m_strMessage = mContext.getString(R.string.blacklist);
                break;
            case _LOGIN_ERROR_LIMIT_:
                m_strMessage = mContext.getString(R.string.ip_out_of_limited);
                break;
            case _LOGIN_ERROR_VERIFY_:
                m_strMessage = mContext.getString(R.string.wrong_verify_code);
                break;
            case _LOGIN_ERROR_:
                m_strMessage = mContext.getString(R.string.login_fail);
                break;
            case _LOGIN_ERROR_NOT_LOGIN_:
                m_strMessage = mContext.getString(R.string.login_first);
                break;
            case _LOGIN_ERROR_USERNAME_EMPTY: // 用户名为空
                m_strMessage = mContext.getString(R.string.wrong_user_name);
                break;
            case _LOGIN_ERROR_USERMAIL_EMPTY: // 邮箱为空
                m_strMessage = mContext.getString(R.string.wrong_email);
                break;
            case _PASSWORD_SUCCESS_:
                m_strMessage = mContext.getString(R.string.password_success);
                break;
            case _PASSWORD_ERROR_EMAIL_:
                m_strMessage = mContext.getString(R.string.send_email_failed);
                break;
            case _PASSWORD_ERROR_EMAIL_NO:
                m_strMessage = mContext.getString(R.string.email_address_not_exsit);
                break;
            case _PASSWORD_ERROR_EMAIL_TIME:
                m_strMessage = mContext.getString(R.string.repeat_regain_psw);
                break;
            // Uses the same resource as the 30003 case just above, so both codes yield identical
            // text.
            case _PASSWORD_ERROR_EMAIL_URLVOID:
                m_strMessage = mContext.getString(R.string.repeat_regain_psw);
                break;
            case _PASSWORD_ERROR_EMAIL_URLUSE:
                m_strMessage = mContext.getString(R.string.link_used);
                break;
            case _PASSWORD_ERROR_SAVE_:
                m_strMessage = mContext.getString(R.string.modify_psw_fail);
                break;
            case _PASSWORD_ERROR_SAVE_PRIMEVAL:
                m_strMessage = mContext.getString(R.string.wrong_old_psw);
                break;
            case _PASSWORD_ERROR_SAVE_EQQAL:
                m_strMessage = mContext.getString(R.string.new_psw_same_with_old_one);
                break;
            case _PASSWORD_ERROR_INCORRECT_:
                m_strMessage = mContext.getString(R.string.wrong_psw_input);
                break;
            case _PASSWORD_ERROR_NOT_VERIFY_: // 密码未校验
                m_strMessage = mContext.getString(R.string.psw_not_verified);
                break;


            // The third-party login and binding cases begin here. Success and failure codes alike
            // set a non-null message.
            case _OAUTH_SUCCESS_:
                m_strMessage = mContext.getString(R.string.union_login_success);
                break;
            case _OAUTH_ERROR_BOUND_NO:
                m_strMessage = mContext.getString(R.string.record_binded_user_data_fail);
                break;
            case _OAUTH_ERROR_:
                m_strMessage = mContext.getString(R.string.inner_error);
                break;
            case _OAUTH_ERROR_TIMEOUT:
                m_strMessage = mContext.getString(R.string.timeout);
                break;
            case _OAUTH_ERROR_USER_NO:
                m_strMessage = mContext.getString(R.string.retrieve_user_data_fail);
                break;
            case _OAUTH_ERROR_EMAIL_NO:
                m_strMessage = mContext.getString(R.string.email_has_been_registered);
                break;
            case _OAUTH_SUCCESS_BINDED:
                m_strMessage = mContext.getString(R.string.binded_successfully);
                break;
            case _OAUTH_ERROR_EMPTY_OPENID:
                m_strMessage = mContext.getString(R.string.empty_third_party_account);
                break;
            case _OAUTH_ERROR_HAS_BOUND:
                m_strMessage = mContext.getString(R.string.binded_third_party_account);
                break;
            case _OAUTH_UNBIND_SUCCESS:
                m_strMessage = mContext.getString(R.string.unbinded_successfully);
                break;
            case _OAUTH_ERROR_UPDATE_FAIL:
                m_strMessage = mContext.getString(R.string.update_data_failed);
                break;
            case _OAUTH_ERROR_ILLEGAL_TYPE:
                m_strMessage = mContext.getString(R.string.illegal_authorization_type);
                break;
            case _OAUTH_ERROR_TOKEN_EXPIRE:
                m_strMessage = mContext.getString(R.string.authorization_out_of_date);
                break;
            // Codes with no case of their own end up here and get no message. This
            // includes 10013, 10016, 10023 to 10025, 20009, 20011, 20013 to 20015 and 20100.
            default:
                m_strMessage = null;
                break;
        }
        // A code that matches no case sets m_strMessage to null, so the caller gets null rather
        // than the text from an earlier call on this shared instance.
        return m_strMessage;
    }

}
