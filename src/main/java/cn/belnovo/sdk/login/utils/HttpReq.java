/*
 * Holds server address constants and static wrappers that send a parameter map to an endpoint
 * through GetDataImpl and return the raw response text. Each wrapper returns "" for a null map.
 * Otherwise it fills a log map with the url, the input and the result, plus the exception on
 * failure, and logs it; some wrappers also pass it to FileStoreManager.printCrux. Exceptions from
 * the request call are caught, so a failed request returns whatever ret held, normally "".
 * doStatistics builds its parameters on the calling thread and sends them on a new thread.
 */
package cn.belnovo.sdk.login.utils;

import android.content.Context;

import cn.belnovo.sdk.common.GetDataImpl;
import cn.belnovo.sdk.crash.LqCrashHandler;
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.utils.FileStoreManager;
import cn.belnovo.sdk.utils.LqLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReq {
	public final static boolean RELEASE_VERSION = true;

    /**
     * IP has no scheme and ends with "/", so iphost plus a path such as "api/init.php" needs no
     * extra separator.
     */
    public static final String IP = "sdk.gameplatform.example/v2.0/";

	public static final String logIP = "slog.gameplatform.example/";

	public static final String floatUrlIP = "https://sdk.gameplatform.example/";
    
    /**
     * Base for the config, init, payment and common requests; the statistics requests use
     * logiphost instead.
     */
    public static final String iphost = "https://" + IP;

	public static final String logiphost = "https://" + logIP;
	
	public static final String couponList = iphost + "api/coupon.php";

	public static final String platform_coin_balance = iphost + "api/check_lq_platform_pay.php";

	//实名认证绑定手机号地址
	public static final String userBindCellPhone = "https://sdk.gameplatform.example/floatwin/common/html/userBindCellPhone_v3.html";

	//实名认证绑定身份证地址
	public static final String userBindIdCard = "https://sdk.gameplatform.example/floatwin/common/html/userBindIdCard.html";

	//微信公众号地址
	public static final String wxOfficialAccount = "https://sdk.gameplatform.example/floatwin/common/html/wxOfficialAccount.html";

	//使用条款旧网址
	public static final String oldUserAgreement = "https://sdk.gameplatform.example/api/protocol/md_protocol.html";

	//使用条款新网址
	public static final String newUserAgreement = "https://sdk.partnerplatform.example/api/protocol/hl_protocol.html";
	
	public static final String rePaylist = iphost +  "api/get_charge_list.php";
			
	/**
	 * Not final, so it can be reassigned at run time, unlike the constants above.
	 */
	public static String floaturl = floatUrlIP + "floatwin/index_vertical.php";


	/**
	 * Posts to the config endpoint. msgwhat is passed through to GetDataImpl.doRequestWithtime.
	 * Before sending, each parameter is logged as "[ key : value ]".
	 */
	public static String getConfig(Map<String, String> paramsMap ,int msgwhat) {
		String ret = "";
		if (paramsMap == null) {
			LqLogUtil.info("SelectSRequsetBind", "str is null");
			return "";
		}

		String url = iphost + "api/get_config.php";
		/**
		 * 统计字段 请求
		 */
		Map<String, String> doPay = new HashMap<String, String>();
		doPay.put("url", url);
		doPay.put("in", paramsMap.toString());
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
			sb.append("[ " + entry.getKey() +" :　" + entry.getValue() + " ],  ");
		}
		LqLogUtil.print_red(sb.toString());

		try {

			// ret changes only if the request returns. If it throws, ret stays "" and that is what
			// the caller gets.
			ret = GetDataImpl.doRequestWithtime(url, paramsMap ,msgwhat);

			// checkJson never throws, so a response that is not JSON is still logged and returned.
			checkJson(ret);
			/**
			 * 统计字段 返回
			 */
			doPay.put("result", ret);
			LqLogUtil.info("doPayRequest", doPay.toString());
		} catch (Exception e) {
			e.printStackTrace();
			/**
			 * 统计字段 错误
			 */
			doPay.put("result", ret);
			doPay.put("exception", e.toString());
			LqLogUtil.error("doPayRequest", doPay.toString());
		}

		return ret;
	}
	
	/**
	 * Uses a full fixed url rather than iphost, and sends through GetDataImpl.doRequest, which
	 * takes no msgwhat.
	 */
	public static String payIsSuccess(Map<String, String> paramsMap) {
		String ret = "";
		if (paramsMap == null) {
			LqLogUtil.info("doRequest", "str is null");
			return "";
		}

		String url = "https://sdk.gameplatform.example/api/check_is_report_charge.php";
		/**
		 * 统计字段 请求
		 */
		Map<String, String> doRequest = new HashMap<String, String>();
		doRequest.put("url", url);
		doRequest.put("in", paramsMap.toString());

		try {

			ret = GetDataImpl.doRequest(url, paramsMap);

			checkJson(ret);
			/**
			 * 统计字段 返回
			 */
			doRequest.put("result", ret);
			LqLogUtil.info("===doRequest try", doRequest.toString());
		} catch (Exception e) {
			e.printStackTrace();
			/**
			 * 统计字段 错误
			 */
			doRequest.put("result", ret);
			doRequest.put("exception", e.toString());
			LqLogUtil.error("===doRequest catch", doRequest.toString());
		}

		return ret;
	}

	/**
	 * Same flow as getConfig against the init endpoint. It also stores the logged map through
	 * FileStoreManager.printCrux.
	 */
	public static String initRequest(Map<String, String> paramsMap,int msgwhat) {
		String ret = "";
		if (paramsMap == null) {
			LqLogUtil.info("HttpReq.class", "str is null");
			return "";
		}

		String url = iphost + "api/init.php";
		/**
		 * 统计字段 请求
		 */
		Map<String, String> doPay = new HashMap<>();
		doPay.put("url", url);
		doPay.put("in", paramsMap.toString());
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
			sb.append("[ " + entry.getKey() +" :　" + entry.getValue() + " ],  ");
		}
		LqLogUtil.print_red(sb.toString());

		try {

			ret = GetDataImpl.doRequestWithtime(url, paramsMap ,msgwhat);

			checkJson(ret);
			/**
			 * 统计字段 返回
			 */
			doPay.put("result", ret);
			LqLogUtil.info("doPayRequest", doPay.toString());
			FileStoreManager.getInstance().printCrux(doPay.toString());
		} catch (Exception e) {
			e.printStackTrace();
			/**
			 * 统计字段 错误
			 */
			doPay.put("result", ret);
			doPay.put("exception", e.toString());
			LqLogUtil.error("doPayRequest", doPay.toString());
		}

		return ret;
	}

	/**
	 * Like initRequest, but the caller supplies the complete url.
	 */
	public static String doRequestTimeout(String url ,Map<String, String> paramsMap ,int msgwhat) {
		String ret = "";
		if (paramsMap == null) {
			LqLogUtil.info("SelectSRequsetBind", "str is null");
			return "";
		}
		/**
		 * 请求
		 */
		Map<String, String> doPay = new HashMap<String, String>();
		doPay.put("url", url);
		doPay.put("in", paramsMap.toString());
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
			sb.append("[ " + entry.getKey() +" :　" + entry.getValue() + " ],  ");
		}
		LqLogUtil.print_red(sb.toString());

		try {

			ret = GetDataImpl.doRequestWithtime(url, paramsMap ,msgwhat);

			checkJson(ret);
			/**
			 * 返回
			 */
			doPay.put("result", ret);
			LqLogUtil.info("doPayRequest", doPay.toString());
			FileStoreManager.getInstance().printCrux(doPay.toString());
		} catch (Exception e) {
			e.printStackTrace();
			/**
			 * 错误
			 */
			doPay.put("result", ret);
			doPay.put("exception", e.toString());
			LqLogUtil.error("doPayRequest", doPay.toString());
		}

		return ret;
	}
	
	/**
	 * path is appended to iphost, so "api/x.php" becomes iphost + "api/x.php". On failure the
	 * exception is also reported to LqCrashHandler before it is logged.
	 */
	public static String commonRequest(Map<String, String> paramsMap, String path) {
		String ret = "";
		if (paramsMap == null) {
			LqLogUtil.info("doRequest", "str is null");
			return "";
		}

		String url = iphost + path;
		/**
		 * 统计字段 请求
		 */
		Map<String, String> doRequest = new HashMap<String, String>();
		doRequest.put("url", url);
		doRequest.put("in", paramsMap.toString());

		LqLogUtil.info("commonRequest", "url=" + url
				+ "     请求参数    " + paramsMap.toString());

		try {
			ret = GetDataImpl.doRequest(url, paramsMap);
			checkJson(ret);
			/**
			 * 统计字段 返回
			 */
			doRequest.put("result", ret);

			LqLogUtil.info("doRequest", doRequest.toString());
			FileStoreManager.getInstance().printCrux(doRequest.toString());
		} catch (Exception e) {
			LqCrashHandler.getInstance().postCatchedException(
					"HttpReq.jave", "commonRequest url " + url, e);
			e.printStackTrace();
			/**
			 * 统计字段 错误
			 */
			doRequest.put("result", ret);
			doRequest.put("exception", e.toString());
			LqLogUtil.error("doRequest", doRequest.toString());
		}

		return ret;
	}
	
	/**
	 * 在后台线程中上报统计事件
	 *
	 *  customParams: 自定义参数
	 */
	public static void doStatistics(final Context ctx , final String event ,final String event_result, final String customParams){
		// The parameters are built from ctx on the caller's thread before the new thread starts;
		// the thread only sends the prepared map.
		final Map<String ,String> doRequest = BelnoVoBaseInfo.getInstance().buildStatisticsParams(ctx,event,event_result,customParams);
		
		// Each call starts its own thread. The response is only logged, and no value reaches the
		// caller of doStatistics.
		Thread thread = new Thread (new Runnable () {

			public void run () {
				String result = doStatisticsRequest(doRequest);
				if (result == null)
					return;

				LqLogUtil.e("statistics", "statistics back info: "+result);
			}
		});
		thread.start();
	}

	/**
	 * Sends statistics to logiphost through GetDataImpl.doRequest, and logs the exchange without
	 * storing it through printCrux.
	 */
	public static String doStatisticsRequest(Map<String,String> paramsMap) {
		String ret = "";
		if (paramsMap == null) {
			LqLogUtil.info("SelectSRequsetBind", "str is null");
			return "";
		}

		String url = logiphost + "api/statistics.php";
		/**
		 * 统计字段 请求
		 */
		Map<String,String> doRequest = new HashMap<String,String>();
		doRequest.put("url", url);
		doRequest.put("in", paramsMap.toString());

		try {

			ret = GetDataImpl.doRequest(url, paramsMap);

			checkJson(ret);
			/**
			 * 统计字段 返回
			 */
			doRequest.put("result", ret);
			LqLogUtil.info("doStatisticsRequest", doRequest.toString());
		} catch (Exception e) {
			e.printStackTrace();
			/**
			 * 统计字段 错误
			 */
			doRequest.put("result", ret);
			doRequest.put("exception", e.toString());
			LqLogUtil.error("doStatisticsRequest", doRequest.toString());
		}

		return ret;
	}

	/**
	 * 统计角色信息
	 * */
	public static String doRoleStatisRequest(Map<String, String> paramsMap) {
		String ret = "";
		if (paramsMap == null) {
			LqLogUtil.info("SelectSRequsetBind", "str is null");
			return "";
		}

		String url = logiphost + "api/statis_role.php";
		/**
		 * 统计字段 请求
		 */
		Map<String, String> doRequest = new HashMap<String, String>();
		doRequest.put("url", url);
		doRequest.put("in", paramsMap.toString());

		try {

			ret = GetDataImpl.doRequest(url, paramsMap);

			checkJson(ret);
			/**
			 * 统计字段 返回
			 */
			doRequest.put("result", ret);
			LqLogUtil.info("doRoleStatisRequest", doRequest.toString());
			FileStoreManager.getInstance().printCrux(doRequest.toString());
		} catch (Exception e) {
			e.printStackTrace();
			/**
			 * 统计字段 错误
			 */
			doRequest.put("result", ret);
			doRequest.put("exception", e.toString());
			LqLogUtil.error("doRoleStatisRequest", doRequest.toString());
		}

		return ret;
	}

	/**
	 * Parses the text as a JSON object only to log a JSONException, which it catches. An empty
	 * response, a JSON array or plain text is logged here and the caller continues normally.
	 */
	private static void checkJson(String ret) {
		try {
			new JSONObject(ret);
		} catch (JSONException e) {
			LqLogUtil.error("JSONException", e.toString());
		}
	}
}
