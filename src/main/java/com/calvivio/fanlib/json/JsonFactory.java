/*
 * Sends a request to the server and turns its JSON reply into a typed response object.
 * getNewFactory hands out one shared instance. getData builds a parameter map from device, user
 * and session values plus the non-null fields of a request object, which copyParam reads by
 * reflection, and sends it through NetWork. On HTTP 200 or 408 it passes the reply to
 * analyzingJSON, which reads "status". A status of 1 picks a response class by interfaceNo; any
 * other status yields a BaseResponse whose msg goes to the current BaseActivity. The fields
 * context, responseCode, message and baseResponse carry over between calls, so the getters report
 * the latest request.
 */
package com.calvivio.fanlib.json;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvivio.fanlib.MyApplication;
import com.calvivio.fanlib.json.request.BaseRequest;
import com.calvivio.fanlib.json.response.AdviseListResponse;
import com.calvivio.fanlib.json.response.ApsResponse;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.ChaofanResponse;
import com.calvivio.fanlib.json.response.CommitAlipayResponse;
import com.calvivio.fanlib.json.response.CommitPhoneResponse;
import com.calvivio.fanlib.json.response.ConvertTaoResponse;
import com.calvivio.fanlib.json.response.EmailBindResponse;
import com.calvivio.fanlib.json.response.EmailCodeCheckResponse;
import com.calvivio.fanlib.json.response.EmaillCodeResponse;
import com.calvivio.fanlib.json.response.FeedbackResponse;
import com.calvivio.fanlib.json.response.FwdEamilResponse;
import com.calvivio.fanlib.json.response.FwdPhoneResponse;
import com.calvivio.fanlib.json.response.HomeResponse;
import com.calvivio.fanlib.json.response.InviteInfoResponse;
import com.calvivio.fanlib.json.response.IsUpdateResponse;
import com.calvivio.fanlib.json.response.JifenbaoResponse;
import com.calvivio.fanlib.json.response.LoginReponse;
import com.calvivio.fanlib.json.response.MallResponse;
import com.calvivio.fanlib.json.response.MiaoshaResponse;
import com.calvivio.fanlib.json.response.MobileCodeCheckResponse;
import com.calvivio.fanlib.json.response.MyCenterResponse;
import com.calvivio.fanlib.json.response.MyExchangeResponse;
import com.calvivio.fanlib.json.response.MyHistoryResponse;
import com.calvivio.fanlib.json.response.MyInviteResponse;
import com.calvivio.fanlib.json.response.MyJifenbaoResponse;
import com.calvivio.fanlib.json.response.MyMoneyResponse;
import com.calvivio.fanlib.json.response.MyOrderResponse;
import com.calvivio.fanlib.json.response.MySettingResponse;
import com.calvivio.fanlib.json.response.NotifySwitchResponse;
import com.calvivio.fanlib.json.response.PhoneCodeResponse;
import com.calvivio.fanlib.json.response.PunchCardResponse;
import com.calvivio.fanlib.json.response.RabateCashResponse;
import com.calvivio.fanlib.json.response.SearchKeyResponse;
import com.calvivio.fanlib.json.response.SearchResponse;
import com.calvivio.fanlib.json.response.SurePunchCardResponse;
import com.calvivio.fanlib.json.response.ThirdLoginResponse;
import com.calvivio.fanlib.json.response.TopicResponse;
import com.calvivio.fanlib.json.response.UpdateTokenResponse;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.NetworkUtil;
import com.calvivio.fanlib.util.SystemUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class JsonFactory {
	private static final String TAG = "JsonFactory";
	/**
	 * Shared instance, created by the first getNewFactory call and never reset afterwards.
	 */
	private static JsonFactory factory;
	/**
	 * Created once in the constructor and updated by every analyzingJSON call with the interface
	 * number and a response code. setResponseCode is called twice there, so the HTTP code written
	 * second replaces the "status" value written first.
	 */
	private BaseResponse baseResponse;
	private Context context;
	/**
	 * Holds -1 when getData finds no network, otherwise the HTTP code NetWork reported for the
	 * latest request.
	 */
	private int responseCode;
	/**
	 * A request field whose string form is "-888" is left out of the parameter map, while any
	 * other non-null value is sent.
	 */
	private final int FLAG = -888;
	/**
	 * Starts as a generic busy text. analyzingJSON replaces it with the server's msg on a failed
	 * status, except for interfaces 29 and 6, and it keeps that value for later calls.
	 */
	private String message = "服务器忙，请稍后再试...";

	/**
	 * Private, so the only way to get an instance is getNewFactory.
	 */
	private JsonFactory(Context c) {
		this.context = c;
		baseResponse = new BaseResponse();
	
	}

	/**
	 * Only the first call creates the instance, with the Context it is given. Each later call with a
	 * BaseActivity replaces that Context, so the error paths, which cast it to BaseActivity, send to
	 * the screen that used the factory last.
	 */
	public static JsonFactory getNewFactory(Context c) {
		if (factory == null) {
			factory = new JsonFactory(c);
		} else if (c instanceof BaseActivity) {
			factory.context = c;
		}
		return factory;
	}

	/**
	 * 请求网络，获取数据
	 */
	public Object getData(String url, Object requestObj, int interfaceNo) {
		Log.e("request server url ", "URL=" + url);
		Object object = null;

		// With no network the server is never called: responseCode becomes -1 and null is
		// returned.
		if (NetworkUtil.getNetworkType() == -1) {
			responseCode = -1;
		} else {

			// Every request carries these base parameters. copyParam runs afterwards, so a request
			// field with the same name, such as userid, overwrites the base value.
			Map<String, String> map = new HashMap<>();
			map.put("device", "android");
			map.put("userid", UserInfoUtil.getId()+"");
			map.put("session_token", UserInfoUtil.getToken());
			map.put("version",SystemUtil.getVersion(MyApplication.applicationContext));
			// Sent as MODEL|SDK|RELEASE, three build values joined by vertical bars.
			map.put("device_info", android.os.Build.MODEL + "|"+ android.os.Build.VERSION.SDK + "|"+ android.os.Build.VERSION.RELEASE);
			// This BaseRequest is created here rather than taken from requestObj. Only when its
			// getRequestType returns 0 is a 200 reply parsed; any other type leaves the result
			// null.
			BaseRequest baseRequestObj = new BaseRequest();
			if (requestObj != null) {
				copyParam(requestObj, map);
			}
			// getMap masks session_token before the parameters reach the log.
			Log.e("request param list ", getMap(map));
			String json = null;
			NetWork netWork = new NetWork(context);

			// Interface numbers above 10000 send with mode 0 and all others with mode 1. For
			// example, 10001 uses mode 0, while 42 and 10000 use mode 1.
			if (interfaceNo > 10000) {

				json = netWork.getString(netWork.requestHTTPClient(url, map, 0));
			} else {

				json = netWork.getString(netWork.requestHTTPClient(url, map, 1));
			}


			// Read after the request so that the switch below and getResponseCode both see this
			// request's code.
			responseCode = netWork.getResponseCode();
			switch (responseCode) {
			case 200:
				// A 200 reply with a null body returns null without parsing.
				if (json != null) {
					switch (baseRequestObj.getRequestType()) {
					case 0:
						// Any exception while parsing, such as malformed JSON, is replaced by a
						// BaseResponse with status 0 and the busy text. The same text is sent to
						// the activity under code 10002, which requires context to be a
						// BaseActivity at this point.
						try {
							object = analyzingJSON(json, interfaceNo);
						} catch (Exception e) {
							BaseResponse response = new BaseResponse();
							response.setStatus(0);
							response.setMsg("亲，系统这会有点忙，稍后重试哈");
							object = response;
							((BaseActivity) context)
							.sendBackMessage(
									10002,
									"亲，系统这会有点忙，稍后重试哈");
						}
						break;
					}
				}
				break;
			// A 408 reply goes to the parser as well, without the null-body and request-type
			// checks that a 200 reply gets.
			case 408:
				try {
					object = analyzingJSON(json, interfaceNo);
				} catch (Exception e) {
					BaseResponse response = new BaseResponse();
					response.setStatus(0);
					response.setMsg("亲，系统这会有点忙，稍后重试哈");
					object = response;
					((BaseActivity) context)
							.sendBackMessage(
									10002,
									"亲，系统这会有点忙，稍后重试哈");
				}
				break;
			// Any other HTTP code returns null. Callers can tell the cases apart through
			// getResponseCode.
			default:
				break;
			}
			Log.e("server response",  object == null ? "this is null": object.toString());
		}
		return object;
	}

	private Object analyzingJSON(String str, int interfaceNo) {
		// keep the session token out of the log
		Log.e("-------->json", "string:" + String.valueOf(str).replaceAll("(\"session_token\"\\s*:\\s*\")[^\"]*", "$1***"));
		Object object = null;
		int errCode = 0;

		// The whole reply is wrapped once. Its "status" decides below between the typed success
		// parse and the generic error parse.
		JsonUtil jsonUtil = JsonUtil.newJsonUtil(str);
		errCode = jsonUtil.getInt("status");

		// Writes onto the shared field, so getBaseResponse always shows the reply parsed most
		// recently.
		baseResponse.setInterfaceNo(interfaceNo);
		baseResponse.setResponseCode(errCode);
		baseResponse.setResponseCode(responseCode);
		// 将string转换成json解析对象
		Gson gson = new Gson();
		Log.e("errCode==", errCode + "");

		// Only status 1 counts as success. Every other value, including 0 or a missing status,
		// goes to the generic error branch.
		if (errCode == 1) {

			// Each interface number maps to one response class. A number not listed here leaves
			// the result null even on success.
			switch (interfaceNo) {
			case 1:

				// Only the body part from getBodyJson is parsed here, so status, msg and jump_flag
				// are set afterwards from the full reply. Cases 27, 28 and 31 to 37 do the same.
				HomeResponse homeApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<HomeResponse>() {}.getType());
				homeApiResponse.setStatus(jsonUtil.getInt("status"));
				homeApiResponse.setMsg(jsonUtil.getString("msg"));
				homeApiResponse.setJump_flag(jsonUtil.getInt("jump_flag"));
				object = homeApiResponse;
				break;

			case 2:

				MallResponse mallApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<MallResponse>() {}.getType());
				object = mallApiResponse;
				break;

			case 3:

				// A msg of "lasted" gives a plain BaseResponse parsed from the full reply; any
				// other msg gives an IsUpdateResponse parsed from the body. A null msg would throw
				// at equals, and getData turns that exception into the busy reply.
				String code_msg = jsonUtil.getString("msg");
				if (code_msg.equals("lasted")) {

					BaseResponse isUpdateApiResponse = gson
							.fromJson(str,new TypeToken<BaseResponse>() {}.getType());

					object = isUpdateApiResponse;
				} else {

					IsUpdateResponse isUpdateApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
									new TypeToken<IsUpdateResponse>() {}.getType());

					object = isUpdateApiResponse;
				}
				break;

			case 4:

				// This case, like 8, 20, 23, 24, 38, 39, 41 and 42, parses the full reply rather
				// than the body, so the top-level fields map directly onto the object.
				FeedbackResponse feedbackApiResponse = gson.fromJson(str,
						new TypeToken<FeedbackResponse>() {}.getType());

				object = feedbackApiResponse;

				break;

			case 5:

				MyCenterResponse myCenterApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<MyCenterResponse>() {}.getType());

				object = myCenterApiResponse;

				break;

			case 6:

				LoginReponse loginApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<LoginReponse>() {}.getType());

				object = loginApiResponse;

				break;

			case 7:

				FwdEamilResponse fwdEamilResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<FwdEamilResponse>() {}.getType());

				object = fwdEamilResponse;

				break;

			case 8:
				
				FwdPhoneResponse fwdPhoneResponse = gson.fromJson(str,
						new TypeToken<FwdPhoneResponse>() {}.getType());

				object = fwdPhoneResponse;

				break;

			case 9:

				PunchCardResponse punchCardApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<PunchCardResponse>() {}.getType());
				object = punchCardApiResponse;

				break;

			case 10:

				SurePunchCardResponse surePunchCardApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<SurePunchCardResponse>() {}.getType());

				object = surePunchCardApiResponse;

				break;
			case 11:

				MyInviteResponse myInviteApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<MyInviteResponse>() {}.getType());

				object = myInviteApiResponse;

				break;

			case 12:

				InviteInfoResponse inviteInfoApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<InviteInfoResponse>() {}.getType());

				object = inviteInfoApiResponse;

				break;

			case 13:

				MyMoneyResponse myMoneyApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<MyMoneyResponse>() {}.getType());

				object = myMoneyApiResponse;

				break;

			case 14:

				MyJifenbaoResponse myJifenbaoApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<MyJifenbaoResponse>() {}.getType());

				object = myJifenbaoApiResponse;
				break;

			case 15:

				MyOrderResponse myOrderApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<MyOrderResponse>() {}.getType());

				object = myOrderApiResponse;

				break;

			case 16:

				MyHistoryResponse myHistoryApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<MyHistoryResponse>() {}.getType());

				object = myHistoryApiResponse;

				break;

			case 17:

				MyExchangeResponse myExchangeApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<MyExchangeResponse>() {}.getType());

				object = myExchangeApiResponse;

				break;

			case 18:

				MySettingResponse mySettingApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<MySettingResponse>() {}.getType());

				object = mySettingApiResponse;

				break;

			case 19:
				
				EmaillCodeResponse emaillCodeResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<EmaillCodeResponse>() {}.getType());

				object = emaillCodeResponse;

				break;

			case 20:
				
				PhoneCodeResponse phoneCodeResponse = gson.fromJson(str,
						new TypeToken<PhoneCodeResponse>() {}.getType());

				object = phoneCodeResponse;

				break;

			case 21:

				CommitAlipayResponse commitAlipayApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<CommitAlipayResponse>() {}.getType());

				object = commitAlipayApiResponse;

				break;

			case 22:

				CommitPhoneResponse commitPhoneResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<CommitPhoneResponse>() {}.getType());

				object = commitPhoneResponse;

				break;

			case 23:
				
				RabateCashResponse rabateCashResponse = gson.fromJson(str,
						new TypeToken<RabateCashResponse>() {}.getType());

				object = rabateCashResponse;

				break;

			case 24:
				
				JifenbaoResponse jifenbaoResponse = gson.fromJson(str,
						new TypeToken<JifenbaoResponse>() {}.getType());

				object = jifenbaoResponse;
				
				break;

			case 25:

				ThirdLoginResponse thirdLoginResponse = gson.fromJson(jsonUtil.getBodyJson(str),
						new TypeToken<ThirdLoginResponse>() {}.getType());

				object = thirdLoginResponse;

				break;
				
			case 26:

				ConvertTaoResponse taoConvertResponse = gson.fromJson(jsonUtil.getBodyJson(str),
						new TypeToken<ConvertTaoResponse>() {}.getType());
				object = taoConvertResponse;
				break;
			case 27:
				SearchKeyResponse searchKeyResponse = gson.fromJson(jsonUtil.getBodyJson(str),
						new TypeToken<SearchKeyResponse>() {}.getType());
				searchKeyResponse.setStatus(jsonUtil.getInt("status"));
				searchKeyResponse.setMsg(jsonUtil.getString("msg"));
				searchKeyResponse.setJump_flag(jsonUtil
						.getInt("jump_flag"));
				object = searchKeyResponse;
				break;
			case 28:
				SearchResponse searchResponse = gson.fromJson(jsonUtil.getBodyJson(str),
						new TypeToken<SearchResponse>() {}.getType());
				searchResponse.setStatus(jsonUtil.getInt("status"));
				searchResponse.setMsg(jsonUtil.getString("msg"));
				searchResponse.setJump_flag(jsonUtil.getInt("jump_flag"));
				object = searchResponse;
				break;
				
			case 29:
				
				// The reply content is ignored here: an empty ApsResponse is returned whenever
				// status is 1.
				object = new ApsResponse();
				
				break;
			case 30:
				UpdateTokenResponse token = gson.fromJson(jsonUtil.getBodyJson(str),
						new TypeToken<UpdateTokenResponse>() {}.getType());
				object = token;
				break;
			case 31:

				// Interfaces 31, 32, 33 and 37 all reuse HomeResponse and copy the top-level
				// fields the same way as interface 1.
				HomeResponse newHomeApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
										new TypeToken<HomeResponse>() {}.getType());
				newHomeApiResponse.setStatus(jsonUtil.getInt("status"));
				newHomeApiResponse.setMsg(jsonUtil.getString("msg"));
				newHomeApiResponse.setJump_flag(jsonUtil.getInt("jump_flag"));
				object = newHomeApiResponse;

				break;
			case 32:
				
				HomeResponse newHomeShangxinApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
										new TypeToken<HomeResponse>() {}.getType());
				newHomeShangxinApiResponse.setStatus(jsonUtil.getInt("status"));
				newHomeShangxinApiResponse.setMsg(jsonUtil.getString("msg"));
				newHomeShangxinApiResponse.setJump_flag(jsonUtil.getInt("jump_flag"));
				object = newHomeShangxinApiResponse;

				break;
				
			case 33:

				HomeResponse newHomeYugaoApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
										new TypeToken<HomeResponse>() {}.getType());
				newHomeYugaoApiResponse.setStatus(jsonUtil.getInt("status"));
				newHomeYugaoApiResponse.setMsg(jsonUtil.getString("msg"));
				newHomeYugaoApiResponse.setJump_flag(jsonUtil.getInt("jump_flag"));
				object = newHomeYugaoApiResponse;

				break;
				
			case 34:

				MiaoshaResponse newHomeMiaoshaApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
										new TypeToken<MiaoshaResponse>() {}.getType());
				newHomeMiaoshaApiResponse.setStatus(jsonUtil.getInt("status"));
				newHomeMiaoshaApiResponse.setMsg(jsonUtil.getString("msg"));
				newHomeMiaoshaApiResponse.setJump_flag(jsonUtil.getInt("jump_flag"));
				object = newHomeMiaoshaApiResponse;

				break;
				
			case 35:

				ChaofanResponse newHomeChaofanApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
										new TypeToken<ChaofanResponse>() {}.getType());
				newHomeChaofanApiResponse.setStatus(jsonUtil.getInt("status"));
				newHomeChaofanApiResponse.setMsg(jsonUtil.getString("msg"));
				newHomeChaofanApiResponse.setJump_flag(jsonUtil.getInt("jump_flag"));
				object = newHomeChaofanApiResponse;

				break;
				
			case 36:

				TopicResponse newHomeTopicApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
										new TypeToken<TopicResponse>() {}.getType());
				newHomeTopicApiResponse.setStatus(jsonUtil.getInt("status"));
				newHomeTopicApiResponse.setMsg(jsonUtil.getString("msg"));
				newHomeTopicApiResponse.setJump_flag(jsonUtil.getInt("jump_flag"));
				object = newHomeTopicApiResponse;

				break;
				
			case 37:

				HomeResponse newTaoSearchApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
										new TypeToken<HomeResponse>() {}.getType());
				newTaoSearchApiResponse.setStatus(jsonUtil.getInt("status"));
				newTaoSearchApiResponse.setMsg(jsonUtil.getString("msg"));
				newTaoSearchApiResponse.setJump_flag(jsonUtil.getInt("jump_flag"));
				object = newTaoSearchApiResponse;

				break;
			case 38:

				NotifySwitchResponse newNotifySwitchResponse = gson.fromJson(str,
						new TypeToken<NotifySwitchResponse>() {}.getType());

				object = newNotifySwitchResponse;
				break;
			case 39:

				EmailBindResponse newUserEmailBindApiResponse = gson.fromJson(str,
						new TypeToken<EmailBindResponse>() {}.getType());

				object = newUserEmailBindApiResponse;
				
				break;

			case 40:

				AdviseListResponse newUserQuestionListApiResponse = gson.fromJson(jsonUtil.getBodyJson(str),
								new TypeToken<AdviseListResponse>() {}.getType());

				object = newUserQuestionListApiResponse;
				break;

			case 41:

				MobileCodeCheckResponse newMobileCodeCheckResponse = gson.fromJson(str,
						new TypeToken<MobileCodeCheckResponse>() {}.getType());

				object = newMobileCodeCheckResponse;
				break;
			case 42:
				EmailCodeCheckResponse newEmailCodeCheckApiResponse = gson.fromJson(str,
						new TypeToken<EmailCodeCheckResponse>() {}.getType());

				object = newEmailCodeCheckApiResponse;
				break;
			}
		} else {
			// This local variable hides the shared baseResponse field, which stays unchanged in
			// this branch apart from the codes set above.
			BaseResponse baseResponse = gson.fromJson(str,new TypeToken<BaseResponse>() {}.getType());
			object = baseResponse;
			if (baseResponse.msg != null) {
				// The log shows the message held before this reply, because message is replaced
				// only after this line.
				Log.e("error_msg", "error_msg=="+ message);
				// For interfaces 29 and 6 a failure message is neither stored nor shown, and the
				// caller receives only the returned BaseResponse. For all other interfaces, msg
				// becomes message and is sent to the activity under code 10002.
				if(interfaceNo != 29 && interfaceNo != 6){
					message = baseResponse.msg;
					((BaseActivity) context).sendBackMessage(
							10002, message);
				}
				
			}
		}
		return object;
	}

	/**
	 * 将map中的key和value的值组成字符窜
	 */
	private String getMap(Map<String, String> map) {
		String str = null;
		if (map != null) {
			StringBuffer buffer = new StringBuffer();
			Object keyArray[] = map.keySet().toArray();
			for (int i = 0; i < keyArray.length; i++) {
				Object key = keyArray[i];
				Object value = map.get(key);
				// keep the session token out of the log
				if ("session_token".equals(key) && value != null) {
					value = "***";
				}
				buffer.append(key + "=" + value).append("&");
			}
			str = buffer.toString();
		}
		return str;
	}

	/**
	 * Copies each field declared directly in the request object's class into the map under the
	 * field's name, using its toString value. Inherited fields are not read. field.get is called
	 * without setAccessible, so a field this class cannot reach throws IllegalAccessException.
	 * That exception is printed, and the field is then skipped because its value stays null.
	 */
	private void copyParam(Object requestObject, Map<String, String> map) {
		Class<?> c = requestObject.getClass();
		Field[] fields = c.getDeclaredFields();
		String key;
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				key = fields[i].getName();
				String value = null;
				try {
					Field field = fields[i];
					Object obj = field.get(requestObject);
					if (obj != null) {
						value = obj.toString();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// Null values and the -888 marker are skipped. For example, page=-888 is omitted,
				// while page=2 is added as "page"="2", replacing any base parameter with that key.
				if ((value != null) && (!value.equals(FLAG + ""))) {
					map.put(key, value);
				}
			}
		}
	}

	/**
	 * Returns the busy text or the latest failure msg stored by analyzingJSON. It is not cleared
	 * between requests.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Returns the shared object that analyzingJSON updates; every caller sees the same instance.
	 */
	public BaseResponse getBaseResponse() {
		return baseResponse;
	}

	/**
	 * Returns -1 when there was no network, otherwise the latest HTTP code from NetWork.
	 */
	public int getResponseCode() {
		return responseCode;
	}
}
