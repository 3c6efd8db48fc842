/*
 * Holds the server endpoints as constants, each made by appending a module and an action to the
 * shared base and paired with an int request code. Codes run from 1 to 42 without gaps or repeats,
 * so each code stands for exactly one endpoint wherever requests are keyed by number. Every value
 * is a compile-time constant, so callers get the values inlined and must be recompiled after an
 * edit here.
 */
package com.calvivio.fanlib.json;

/**
 * 接口访问地址
 *
 */
@SuppressWarnings("all")
public class FanlibURL {

	/**
	 * Ends at the module parameter, so each endpoint supplies a module name, then an action
	 * parameter with its action; for example, the home list appends the Tao module and the getList
	 * action.
	 */
	private static final String BASE_URL = "https://api.rebate-app.example/?g=Api&m=";
	
	/**
	 * 首页
	 */
	public static final String Home = BASE_URL + "Tao&a=getList";	
	/**
	 * Codes are plain ints with no check for clashes, so a new endpoint must take an unused
	 * number, the next being 43, or two requests would share one code.
	 */
	public static final int CODE_HOME = 1;
	
	/**
	 * 商家分类
	 */
	public static final String MALL_LIST = BASE_URL + "Mall&a=getList";	
	/**
	 * Only this entry uses the Mall module; the others here use Tao, More, User, Passport,
	 * ConvertTaobao or Search.
	 */
	public static final int CODE_MALL_LIST = 2;
	
	/**
	 * 检查更新
	 */
	public static final String IS_UPDATE = BASE_URL + "More&a=checkUpgrade";	
	/**
	 * The update check and feedback (code 4) both go to the More module, as do the order notify
	 * filter (38) and the advice list (40).
	 */
	public static final int CODE_IS_UPDATE = 3;
	
	/**
	 * 意见反馈
	 * advise
	 */
	public static final String FEEDBACK = BASE_URL + "More&a=advise";
	public static final int CODE_FEEDBACK = 4;
	
	/**
	 * 个人中心
	 * getBaseInfo
	 */
	public static final String MY_CENTER = BASE_URL + "User&a=getBaseInfo";
	public static final int CODE_MY_CENTER = 5;
	
	/**
	 * 登录
	 * loginNormal
	 */
	public static final String LOGIN = BASE_URL + "Passport&a=loginNormal";
	/**
	 * Passport actions are used by codes 6, 7, 8, 19, 20, 25, 30, 41 and 42.
	 */
	public static final int CODE_LOGIN = 6;
	
	/**
	 * 忘记密码_邮箱
	 * sendEmailCode
	 */
	public static final String FWD_EMAIL = BASE_URL + "Passport&a=sendEmailCode";
	public static final int CODE_FWD_EMAIL = 7;
	
	/**
	 * 忘记密码_手机号
	 * sendMobileCode
	 */
	public static final String FWD_PHONE = BASE_URL + "Passport&a=sendMobileCode";
	public static final int CODE_FWD_PHONE = 8;
	
	/**
	 * 签到url
	 */
	public static final String PUNCH_CARD = BASE_URL + "User&a=checkQiandao";
	public static final int CODE_PUNCH_CARD = 9;
	
	/**
	 * 签到url
	 */
	public static final String SURE_PUNCH_CARD = BASE_URL + "User&a=subQiandao";
	/**
	 * Has the same doc text as code 9, but code 9 calls the checkQiandao action and this one calls
	 * subQiandao, so the two codes stay distinct requests.
	 */
	public static final int CODE_SURE_PUNCH_CARD = 10;
	

	/**
	 * 我的邀请
	 * getInviteInfo
	 */
	public static final String MY_INVITE = BASE_URL + "User&a=getInviteInfo";
	public static final int CODE_MY_INVITE = 11;
	
	/**
	 * 邀请信息
	 * getInviteList
	 */
	public static final String INVITE_INFO = BASE_URL + "User&a=getInviteList";
	public static final int CODE_INVITE_INFO = 12;
	
	/**
	 * getRebateList
	 */
	public static final String MY_MONEY = BASE_URL + "User&a=getRebateList";
	public static final int CODE_MY_MONEY = 13;
	
	/**
	 * getJfbList
	 */
	public static final String MY_JIFENBAO = BASE_URL + "User&a=getJfbList";
	public static final int CODE_MY_JIFENBAO = 14;
	
	/**
	 * getOrderList
	 */
	public static final String MY_ORDER = BASE_URL + "User&a=getOrderList";
	public static final int CODE_MY_ORDER = 15;
	
	/**
	 * 提现
	 * getWithdrawList
	 */
	public static final String MY_HISTORY = BASE_URL + "User&a=getWithdrawList";
	public static final int CODE_MY_HISTORY = 16;
	
	/**
	 * 兑换记录
	 * getExchangeList
	 */
	public static final String MY_EXCHANGE = BASE_URL + "User&a=getExchangeList";
	public static final int CODE_MY_EXCHANGE = 17;
	
	/**
	 * 我的设置
	 * getSecurityInfo
	 */
	public static final String MY_SETTING = BASE_URL + "User&a=getSecurityInfo";
	public static final int CODE_MY_SETTING = 18;
	
	/**
	 * 验证邮箱修改
	 * modifyPassword
	 */
	public static final String EMAILL_CODE = BASE_URL + "Passport&a=modifyPassword";
	/**
	 * The name suggests an email code, but this calls the Passport modifyPassword action; go by
	 * the action string, not the constant name.
	 */
	public static final int CODE_EMAILL_CODE = 19;
	
	/**
	 * 获取手机验证码
	 * sendMobileAuthCode
	 */
	public static final String PHONE_CODE = BASE_URL + "Passport&a=sendMobileAuthCode";
	public static final int CODE_PHONE_CODE = 20;
	
	/**
	 * 提交支付宝验证码
	 * bindAlipay
	 */
	public static final String COMMIT_ALIPAY = BASE_URL + "User&a=bindAlipay";
	public static final int CODE_COMMIT_ALIPAY = 21;
	
	/**
	 * 提交手机更改的验证码
	 * bindMobile
	 */
	public static final String COMMIT_PHONE = BASE_URL + "User&a=bindMobile";
	public static final int CODE_COMMIT_PHONE = 22;
	
	/**
	 * 现金提现
	 *  subWithdrawRebate
	 */
	public static final String REBATE_CASH = BASE_URL + "User&a=subWithdrawRebate";
	public static final int CODE_REBATE_CASH = 23;
	
	/**
	 * 提现
	 * subWithdrawJifenbao
	 */
	public static final String JIFENBAO = BASE_URL + "User&a=subWithdrawJifenbao";
	/**
	 * Withdrawal submissions: code 23 sends the subWithdrawRebate action and this one sends
	 * subWithdrawJifenbao, both under User.
	 */
	public static final int CODE_JIFENBAO = 24;
	
	/**
	 * 第三方登录
	 * loginThirdCallback
	 */
	public static final String THIRDLOGIN = BASE_URL + "Passport&a=loginThirdCallback";
	public static final int CODE_THIRDLOGIN = 25;
	
	/**
	 * 淘宝转链
	 * danpin
	 */
	public static final String TAOCONVERT = BASE_URL + "ConvertTaobao&a=danpin";
	public static final int CODE_TAOCONVERT = 26;
	
	/**
	 * 搜索关键字热词
	 */
	public static final String SEARCH_KEY = BASE_URL + "Search&a=keywords";
	public static final int CODE_SEARCH_KEY = 27;
	
	/**
	 * 搜索
	 */
	public static final String SEARCH = BASE_URL + "Search&a=searchByKeyword";
	public static final int CODE_SEARCH = 28;
	
	/**
	 * aps消息推送
	 */
	public static final String APS = BASE_URL + "User&a=saveAps";
	public static final int CODE_APS = 29;
	
	/**
	 * 更新token
	 */
	public static final String UPDATE_TOKEN = BASE_URL + "Passport&a=checkSessionExpired";
	public static final int CODE_UPDATE_TOKEN = 30;
	
	/**
	 * 获取新版首页
	 */
	public static final String NEW_HOME_API = BASE_URL + "Tao&a=getHomeList";
	/**
	 * Codes 31 to 36 form a group of Tao list actions, one per screen named in the doc comments;
	 * code 1 is a separate Tao getList call.
	 */
	public static final int CODE_NEW_HOME_API = 31;
	
	/**
	 * 获取新版上新界面
	 */
	public static final String NEW_HOME_SHANGXIN_API = BASE_URL + "Tao&a=getNewList";
	public static final int CODE_NEW_HOME_SHANGXIN_API = 32;
	
	/**
	 * 获取新版预告界面
	 */
	public static final String NEW_HOME_YUGAO_API = BASE_URL + "Tao&a=getFutureList";
	public static final int CODE_NEW_HOME_YUGAO_API = 33;
	
	/**
	 * 获取新版秒杀界面
	 */
	public static final String NEW_HOME_MIAOSHA_API = BASE_URL + "Tao&a=getMiaoshaList";
	public static final int CODE_NEW_HOME_MIAOSHA_API = 34;
	
	/**
	 * 获取新版超返界面
	 */
	public static final String NEW_HOME_CHAOFAN_API = BASE_URL + "Tao&a=getChaofanList";
	public static final int CODE_NEW_HOME_CHAOFAN_API = 35;
	
	/**
	 * 获取新版专题界面
	 */
	public static final String NEW_HOME_TOPIC_API = BASE_URL + "Tao&a=getTopicList";
	public static final int CODE_NEW_HOME_TOPIC_API = 36;
	
	/**
	 * 获取搜索结果
	 */
	public static final String NEW_TAO_SEARCH_API = BASE_URL + "Tao&a=searchTaoByKeyword";
	/**
	 * Tao keyword search, distinct from code 28, which calls the Search module's searchByKeyword
	 * action.
	 */
	public static final int CODE_NEW_TAO_SEARCH_API = 37;
	
	/**
	 * From here on the entries have no doc comment; the action name in each string is the only
	 * description.
	 */
	public static final String NEW_NOTIFY_SWITCH_API = BASE_URL + "More&a=filterOrderNotify";
	public static final int CODE_NEW_NOTIFY_SWITCH_API = 38;
	
	public static final String NEW_USER_EMAIN_BIND_API = BASE_URL + "User&a=bindEmail";
	public static final int CODE_NEW_USER_EMAIN_BIND_API = 39;
	
	public static final String NEW_USER_QUESTION_LIST_API = BASE_URL + "More&a=adviseList";
	public static final int CODE_NEW_USER_QUESTION_LIST_API = 40;
	
	public static final String NEW_MOBILE_CODE_CHECK_API = BASE_URL + "Passport&a=checkMobileCode";
	public static final int CODE_NEW_MOBILE_CODE_CHECK_API = 41;
	
	public static final String NEW_EMAIL_CODE_CHECK_API = BASE_URL + "Passport&a=checkEmailCode";
	/**
	 * Highest code in use; the run from 1 has no gaps up to here.
	 */
	public static final int CODE_NEW_EMAIL_CODE_CHECK_API = 42;
	
}
