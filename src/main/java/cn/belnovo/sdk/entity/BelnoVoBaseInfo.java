/*
 * Builds the parameter maps the SDK sends for login, registration, real-name checks, payment,
 * coupons, anti-addiction, statistics and the float window, and signs each with the shared
 * login_key. init stores the game, channel, app and company identifiers and the key in static
 * fields, and every builder reads them, so init must run first. Until login_key is set, most
 * builders return null. Most builders fill a few request-specific keys and then call addCommParam,
 * which adds the device, package and SDK fields, computes the ticket from the map as it stands,
 * then appends more device identifiers. WebPayRequestParam, getConfig and queryPayIsSuccess
 * compute their tickets themselves, and callers reach the single instance through getInstance.
 */
package cn.belnovo.sdk.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.RoleStatis;
import cn.belnovo.sdk.common.Md5;
import cn.belnovo.sdk.crash.LqCrashHandler;
import cn.belnovo.sdk.floatwind.FloatWebView;
import cn.belnovo.sdk.utils.CheckSimulator;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.DeviceInfoManager;
import cn.belnovo.sdk.utils.FileStoreManager;
import cn.belnovo.sdk.utils.ManifestManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class BelnoVoBaseInfo {
	/**
	 * Sent as sdk_version by addCommParam and getConfig; being static, it is shared by every
	 * instance.
	 */
	private static String sdk_verion_s = "2.0.2.9";

	/**
	 * Sent as svn_version next to sdk_version, both in the common block and in getConfig.
	 */
	private static final String BELNOVO_SDK_ANDROID_SVN_VERSION = "1";

	/**
	 * Set by init and read by every builder; being static, a second init call replaces them for
	 * all callers, and they stay null until the first call.
	 */
	private static String game_id, channel_id, app_id, game_name, orange_company_id;

	/**
	 * Signing key for every ticket; while it is null or empty, the guarded builders return null
	 * instead of building a request.
	 */
	public static String login_key;
	
	public static boolean isBelnoVoCharge; 
	
	public static boolean isBelnoVoLogin = true;

	/**
	 * Device markers supplied through setDevieSignWithKV and copied into the log_* fields by
	 * addCommParam; PackageVersion is the package_version value sent with each request.
	 */
	private String mobilemacsign, mobilemacfile, logmactime, logfilectime, logimei, logfileimei, logimeictime, logfileimeictime, PackageVersion;

	/**
	 * Login credentials stored by SetLoginAuMess and handed out as the same object by
	 * GetLoginAuMess; init replaces it with a new empty map.
	 */
	private Map<String, String> LoginAuMap;
	/**
	 * Holds the credentials and item details of the most recent SetPayAuMess call, because each
	 * call overwrites the same keys.
	 */
	private Map<String, String> PayAuMap;

	/**
	 * Starts every device marker as an empty string, so addCommParam sends empty values for
	 * markers never set through setDevieSignWithKV.
	 */
	public BelnoVoBaseInfo() {
		mobilemacsign = "";
		mobilemacfile = "";
		logmactime = "";
		logfilectime = "";
		logimei = "";
		logfileimei = "";
		logimeictime = "";
		logfileimeictime = "";
		PackageVersion = "2022.05.24";
	}

	/**
	 * Returns the one shared instance; the holder class is initialized only on first access, and
	 * JVM class initialization makes that creation happen once even with concurrent callers.
	 */
	public static BelnoVoBaseInfo getInstance() {
		return BelnoVoBaseInfoHolder.instance;
	}

	private static class BelnoVoBaseInfoHolder {
		private static BelnoVoBaseInfo instance = new BelnoVoBaseInfo();
	}

	/**
	 * Must run before any builder, since it stores the identifiers and the signing key in the
	 * static fields and starts both credential maps empty.
	 */
	public void init(Context context, String gameId, String channelId, String loginKey, String appId, String gameName, String uid,
					 boolean iscu, final String orange_company_id) {
		login_key = loginKey;
		game_id = gameId;
		channel_id = channelId;
		game_name = gameName;
		app_id = appId;
		this.orange_company_id = orange_company_id;

		// Replacing the maps discards credentials left by any earlier SetLoginAuMess or
		// SetPayAuMess call.
		LoginAuMap = new HashMap<String, String>();
		LoginAuMap.clear();
		PayAuMap = new HashMap<String, String>();
	}

	/**
	 * Creates the map if init has not run yet, then overwrites the same keys, so only the latest
	 * purchase is kept; the user name and MD5 password are read from CommMessage at call time.
	 */
	public void SetPayAuMess(String propsId, String gamename, String money, String title, String item_desc, String ext, String authenticate) {
		if (PayAuMap == null) {
			PayAuMap = new HashMap<String, String>();
		}
		PayAuMap.put("plat_user_name", CommMessage.currentUserName);
		PayAuMap.put("password", CommMessage.currentMD5Password);
		PayAuMap.put("authenticate", authenticate);
		
		PayAuMap.put("propsId", propsId);
		PayAuMap.put("gamename", gamename);
		PayAuMap.put("money", money);
		PayAuMap.put("title", title);
		PayAuMap.put("item_desc", item_desc);
		PayAuMap.put("ext", ext);
	}

	// 获取 支付结果是否成功
	public Map<String, String> queryPayIsSuccess(Context context, String orderId, int amount, String itemDesc, String propsId,
                                                 String roleId, String roleName, String serverId, String serverName) throws IOException {

		// Builds the order-status query; the map is filled before login_key is checked, so a
		// missing key still yields null and the built map is dropped.
		Map<String, String> map = new HashMap<String, String>();

		map.put("game_id", game_id);
		map.put("channel_id", channel_id);

		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("uid", CommMessage.currentUserId);
		map.put("order", orderId);
		// Amounts are whole units turned into hundredths: amount 6 gives "600". The product is int
		// arithmetic, so amounts above 21474836 wrap around.
		map.put("money", String.valueOf(amount * 100));
		map.put("item_desc", itemDesc);

			// 赋值包名
			if (context != null) {
				// With a null context the bundle key is left out, and the lookup below throws
				// inside the try, leaving the version empty.
				map.put("bundle", context.getPackageName());
			}
			// 赋值app版本
			String version_name = "";
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				// The version is versionName and versionCode joined by a dot: name "1.3" with code
				// 12 gives "1.3.12". Any failed lookup leaves it empty.
				version_name = pi.versionName + "." + pi.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			map.put("version", version_name);
		map.put("props_id", propsId);
		map.put("role_id", roleId);
		map.put("role_name", roleName);
		map.put("server_id", serverId);
		map.put("server_name", serverName);

		if ((login_key == null) || ("".equals(login_key)))
			return null;
		// The ticket covers every key put so far; imei is added after signing, so it is not part
		// of the signed content.
		map.put("ticket", Md5.buildSign(map, login_key));
		map.put("imei", DeviceInfoManager.getInstance().getImei());
		return map;
	}

	// 获取 支付列表
	public Map<String, String> GetPayList(Context context) {
		// Asks for the payment configuration via method_name get_payment_config; the common block
		// and ticket come from addCommParam.
		if ((login_key == null) || ("".equals(login_key)))
			return null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("method_name", "get_payment_config");
		addCommParam(map, context);

		return map;
	}

	// 获取 GetPlatformCoinNum
	public Map<String, String> GetPlatformCoinNum(Context context, String money) {
		// Sends money exactly as passed in, while the payment builders scale an int amount by 100.
		if ((login_key == null) || ("".equals(login_key)))
			return null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("money", money);
		map.put("uid", CommMessage.currentUserId);

		addCommParam(map, context);
		return map;
	}

	// 获取 网页 支付请求参数
	public Map<String, String> WebPayRequestParam(Context ctx, String pt, int amount, String extra, String item_desc,
                                                  String roleId, String roleName, String serverId, String serverName) {
		// Builds web-payment parameters with its own signature instead of addCommParam, so none of
		// the common-block fields are present. It does not check login_key, so the map is built
		// even before init; with a null key the signed string ends in the text null.
		Map<String, String> param = new HashMap<String, String>();
		param.put("game_id", game_id);
		param.put("channel_id", channel_id);

		param.put("plat_user_name", CommMessage.currentUserName);
		param.put("uid", CommMessage.currentUserId);
		param.put("money", String.valueOf(amount * 100));
		param.put("item_desc", item_desc);

			param.put("extra", extra);
			param.put("mac", DeviceInfoManager.getInstance().getMac());

			// 赋值包名
			if (ctx != null) {
				// With a null ctx, bundle is left out and getPackageManager throws inside the try,
				// so app_version stays empty.
				param.put("bundle", ctx.getPackageName());
			}
			// 赋值app版本
			String app_ver = "";
			try {
				PackageInfo pi = ctx.getPackageManager().getPackageInfo(
						ctx.getPackageName(), 0);
				app_ver = pi.versionName + "." + pi.versionCode;
			} catch (Exception e) {
				// Reports the caught failure to the crash handler and carries on, so the request
				// is still built with an empty app version.
				LqCrashHandler.getInstance().postCatchedException(
						"BelnoVoBaseInfo.java", " WebPayRequestParam()", e);
				e.printStackTrace();
			}
			param.put("app_version", app_ver);

			param.put("role_id", roleId);
			param.put("role_name", roleName);

			param.put("server_id", serverId);
			param.put("server_name", serverName);
			param.put("web_type", "web");

			// 签名
			String prs = "app_ver=" + app_ver + "&bundle=" + param.get("bundle")
					+ "&channel_id=" + channel_id + "&extra=" + extra
					+ "&game_id=" + game_id + "&item_desc=" + item_desc + "&mac="
					+ DeviceInfoManager.getInstance().getMac() + "&money="
					+ (amount * 100) + "&plat_user_name=" + CommMessage.currentUserName
					+ "&role_id=" + roleId + "&role_name=" + roleName + "&server_id="
					+ serverId + "&server_name=" + serverName + "&uid="
					+ param.get("uid") + "&web_type=web" + login_key;
			
			// The signed string lists key=value pairs in alphabetical key order joined by &, with
			// login_key appended right after web_type=web and no separator. A field added to the
			// map must also be placed in this string at its alphabetical position, or the ticket
			// will not cover it. A missing bundle appears as the text null.
			String sign = Md5.md5Digest(prs);

			param.put("ticket", sign);
			Log.e("====aaaaaa所有", param.toString());

		return param;
	}

	// 获取 支付请求参数
	public Map<String, String> PayRequestParam(Context context, String pt,
											   int amount, String ext, String item_desc, String role_id, String role_name,
											   String server_id, String server_name) {
		// Takes the payment type pt and the game's ext value; money is amount scaled by 100, so 30
		// becomes "3000".
		if ((login_key == null) || ("".equals(login_key)))
			return null;
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("pay_type", pt);
		map.put("uid", CommMessage.currentUserId);
		map.put("ext", ext);
		map.put("money", String.valueOf(amount * 100));
		map.put("item_desc", item_desc);

		map.put("role_id", role_id);
		map.put("role_name", role_name);
		map.put("server_id", server_id);
		map.put("server_name", server_name);
		
		addCommParam(map, context);
		return map;
	}

	// 获取 支付请求参数（带优惠券）
	public Map<String, String> PayRequestParam(Context context, String pt,
											   int amount, String ext, String item_desc, String role_id, String role_name,
											   String server_id, String server_name, String coupon_id) {
		// Same keys as the overload above plus coupon_id; a null coupon_id is still stored, since
		// HashMap accepts null values.
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("pay_type", pt);
		map.put("coupon_id", coupon_id);
		map.put("uid", CommMessage.currentUserId);
		map.put("ext", ext);
		map.put("money", String.valueOf(amount * 100));
		map.put("item_desc", item_desc);

		map.put("role_id", role_id);
		map.put("role_name", role_name);
		map.put("server_id", server_id);
		map.put("server_name", server_name);
		
		addCommParam(map, context);
		return map;
	}

	/**
	 * Like PayRequestParam, except that the ext slot carries cpOrderId and item_desc carries
	 * productName.
	 */
	public Map<String, String> buildCommonPayParams(int amount,
													String productName, String cpOrderId, String pt, Context context,
													String roleId, String roleName, String serverId, String serverName) {
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("pay_type", pt);
		map.put("uid", CommMessage.currentUserId);
		map.put("money", String.valueOf(amount * 100));
		map.put("item_desc", productName);
		map.put("ext", cpOrderId);
		map.put("role_id", roleId);
		map.put("role_name", roleName);
		map.put("server_id", serverId);
		map.put("server_name", serverName);

		addCommParam(map, context);
		return map;
	}

	/**
	 * Coupon variant of buildCommonPayParams; apart from coupon_id the keys are the same.
	 */
	public Map<String, String> buildCommonPayParams(int amount,
			String productName, String cpOrderId, String pt, Context context,
			String roleId, String roleName, String serverId, String serverName,
			String coupon_id) {
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("pay_type", pt);
		map.put("coupon_id", coupon_id);
		map.put("uid", CommMessage.currentUserId);
		map.put("money", String.valueOf(amount * 100));
		map.put("item_desc", productName);
		map.put("ext", cpOrderId);
		map.put("role_id", roleId);
		map.put("role_name", roleName);
		map.put("server_id", serverId);
		map.put("server_name", serverName);
		addCommParam(map, context);
		return map;
	}

	/**
	 * Stores one device marker by key name. Null or empty keys and values are ignored, so no
	 * marker can be cleared back to empty here, and unknown key names have no effect. For example,
	 * ("logmac", v) sets mobilemacsign, which addCommParam sends as log_mac.
	 */
	public void setDevieSignWithKV(String key, String value) {
		if (key == null || value == null || key.equals("") || value.equals("")) {
			return;
		}
		if (key.equals("logmacctime")) {
			this.logmactime = value;
		} else if (key.equals("logmacfilectime")) {
			this.logfilectime = value;
		} else if (key.equals("logmac")) {
			this.mobilemacsign = value;
		} else if (key.equals("logmacfile")) {
			this.mobilemacfile = value;
		} else if (key.equals("logimei")) {
			this.logimei = value;
		} else if (key.equals("logfileimei")) {
			this.logfileimei = value;
		} else if (key.equals("logimeictime")) {
			this.logimeictime = value;
		} else if (key.equals("logfileimeictime")) {
			this.logfileimeictime = value;
		}
	}

	// 获取优惠券列表
	public Map<String, String> getCouponList(Context ctx, int amount) {
		// Coupon lookup for a payment amount scaled by 100: amount 12 sends pay_money "1200". The
		// device MAC and IMEI also go out as device_mac and device, ahead of the common block.
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("device_mac", DeviceInfoManager.getInstance().getMac());
		map.put("device", DeviceInfoManager.getInstance().getImei());
		map.put("pay_money", String.valueOf(amount * 100));

		map.put("action_type", "getCouponList");

		addCommParam(map, ctx);
		return map;
	}

	/**
	 * Builds the configuration request without addCommParam, so only the listed SDK, app and
	 * package fields are signed and no device identifiers are sent. context must not be null,
	 * because its package name is read.
	 */
	public Map<String, String> getConfig(Context context) {
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();

		map.put("game_id", game_id);

		map.put("channel_id", channel_id);

		map.put("sdk_version", sdk_verion_s);
//		sdk svn版本号
		map.put("svn_version", BELNOVO_SDK_ANDROID_SVN_VERSION);
//		渠道包标识
		map.put("co_id", CommMessage.body_type);
//		游戏app版本
		map.put("app_version", ManifestManager.getInstance().getVersionName());
//		系统类型
		map.put("system_type", "android");

		// 包名
		map.put("package_name", context.getPackageName());

//		游戏名称
		map.put("app_name", game_name);
//		包类型
		map.put("package_type", "android");
//		打包的版本
		map.put("package_version", PackageVersion);

		// 签名
		String sign = Md5.buildSign(map, login_key);
		map.put("ticket", sign);
		return map;
	}

	// 初始化
	public Map<String, String> initRequest(Context context) {
		
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		// Startup request that sends the device MAC and IMEI ahead of the common block.
		map.put("device_mac", DeviceInfoManager.getInstance().getMac());
		map.put("device", DeviceInfoManager.getInstance().getImei());
		addCommParam(map, context);
		return map;
	}

	// 本机号码登录校验
	public Map<String, String> V2OnKeyLogin(Context context, String token,
											String phoneNumber) {
		// One-tap phone login: when a token is present the phone number is sent empty, and
		// otherwise the given phoneNumber is sent. token must not be null, since equals is called
		// on it.
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}

		Map<String, String> map = new HashMap<String, String>();

		map.put("register_type", "phonenum_onekey");
		if (!token.equals("")) {
			map.put("phone_num", "");
		} else {
			map.put("phone_num", phoneNumber);
		}
		map.put("token", token);

		// The simulator check is sent as "1" or "0", the same convention the other login and
		// registration builders use.
		if (CheckSimulator.isSimulator(context)) {
			map.put("is_simulator", "1");
		} else {
			map.put("is_simulator", "0");
		}
		addCommParam(map, context);
		return map;
	}

	// 手机号码获取验证码
	public Map<String, String> V2PhoneLoginGetCode(Context context,
												   String phoneNumber, String codetype) {
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}

		Map<String, String> map = new HashMap<String, String>();

		// Verification-code request; reg_game_id repeats the game id from init, and code_type is
		// passed through unchanged.
		map.put("reg_game_id", game_id);
		map.put("phone", phoneNumber);
		map.put("code_type", codetype);

		addCommParam(map, context);
		return map;
	}

	// 重置密码
	public Map<String, String> ResetPhonePwd(Context context,
											 String phoneNumber, String codetype) {
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}

		Map<String, String> map = new HashMap<String, String>();

		// Same fields as the code request, plus the user name CommMessage holds at call time.
		map.put("reg_game_id", game_id);
		map.put("phone", phoneNumber);
		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("code_type", codetype);

		addCommParam(map, context);
		return map;
	}

	// 验证码登录
	public Map<String, String> V2PhoneCodeLogin(Context context,
												String userPhone, String usercode, String type) {
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}

		Map<String, String> map = new HashMap<String, String>();

		// Code login: type is sent as register_type, along with the phone and the code.
		map.put("register_type", type);
		map.put("phone", userPhone);
		map.put("code", usercode);

		if (CheckSimulator.isSimulator(context)) {
			map.put("is_simulator", "1");
		} else {
			map.put("is_simulator", "0");
		}
		addCommParam(map, context);
		return map;
	}

	// 本机号码登录
	public Map<String, String> buildParamsOneKeyMaybeNoPass(Context context, String token, String phoneNumber, String logintype) {
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		// Sends the user name and MD5 password held in CommMessage under the given login_type.
		map.put("login_type", logintype);
		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("password", CommMessage.currentMD5Password);
		addCommParam(map, context);

		return map;
	}

	public Map<String, String> getPayRealSing(Context context) {
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}
		// method_name check_idcard, with only the current user name ahead of the common block.
		Map<String, String> map = new HashMap<String, String>();
		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("method_name", "check_idcard");
		addCommParam(map, context);
		return map;
	}

	public Map<String, String> getRealRequestMap(Context ctx, String name, String num,
                                                 String userName, String password, String source) {
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}
		// Submits a real name and ID number with method_name authenticate; the account fields are
		// read from CommMessage.
		Map<String, String> map = new HashMap<String, String>();
		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("password", CommMessage.currentMD5Password);
		map.put("reg_game_id", game_id);
		map.put("method_name", "authenticate");
		map.put("source", source);
		
		map.put("real_name", name);
		map.put("idcard", num);
		
		addCommParam(map, ctx);
		return map;
	}

	public Map<String, String> checkouRealParams(Context ctx, String name, String num,
                                                 String userName, String password, String source) {
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}
		// Same fields as getRealRequestMap, except that method_name is check_idcard.
		Map<String, String> map = new HashMap<String, String>();
		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("password", CommMessage.currentMD5Password);
		map.put("reg_game_id", game_id);
		map.put("method_name", "check_idcard");
		map.put("source", source);
		map.put("real_name", name);
		map.put("idcard", num);

		addCommParam(map, ctx);
		return map;
	}

	// GetOnlineConfigParams 防沉迷参数
	public Map<String, String> GetOnlineConfigParams(Context context) {
		if ((login_key == null) || ("".equals(login_key)))
			return null;
		// Anti-addiction config request; role and server fields are read from RoleStatis at call
		// time, so they reflect whatever was last stored there.
		Map<String, String> map = new HashMap<String, String>();
		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("method_name", "get_anti_addiction");
		map.put("role_id", RoleStatis.role_id);
		map.put("role_name", RoleStatis.role_name);
		map.put("server_id", RoleStatis.server_id);
		map.put("server_name", RoleStatis.server_name);
		addCommParam(map, context);
		return map;
	}

	public Map<String, String> buildgetBindParamsMain(Context context, String code, String phone, String type, String bindmethodName,
                                                      String password, String vcode) {
		if ((login_key == null) || ("".equals(login_key)))
			return null;
		// Binding request: method_name is the caller's bindmethodName, and the code sent is vcode.
		Map<String, String> map = new HashMap<String, String>();
		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("password", CommMessage.currentMD5Password);
		map.put("reg_game_id", game_id);
		map.put("phone", phone);
		map.put("method_name", bindmethodName);
		map.put("code", vcode);
		addCommParam(map, context);

		return map;

	}

	public Map<String, String> ResetPhonePwd(Context context, String userphone, String userpwd, String usercode, String code, String methodName) {
		if ((login_key == null) || ("".equals(login_key)))
			return null;
		Map<String, String> map = new HashMap<String, String>();

		map.put("reg_game_id", game_id);
//		手机号重设密码（有码）
		map.put("method_name", methodName);
		map.put("plat_user_name", CommMessage.currentUserName);
		// The new password is MD5-hashed here before sending, while PhoneAccountLogin sends
		// userpwd as given.
		String md_5_pawd = Md5.md5Digest(userpwd);
		map.put("phone", userphone);
		map.put("password", md_5_pawd);
		map.put("code", usercode);
		addCommParam(map, context);

		return map;
	}

	public Map<String, String> PhonePwdCodeRegister(Context context, String userphone, String userpwd, String usercode, String code, String type) {
		if ((login_key == null) || ("".equals(login_key)))
			return null;
		Map<String, String> map = new HashMap<String, String>();

		map.put("reg_game_id", game_id);
		map.put("phone", userphone);
		map.put("register_type", type);
		// Like the reset builder, this hashes userpwd before putting it in the map.
		String md_5_pawd = Md5.md5Digest(userpwd);
		map.put("password", md_5_pawd);
		map.put("code", usercode);
		addCommParam(map, context);

		return map;
	}

	public Map<String, String> PhoneAccountRegister(Context context, String userphone, String userpwd, String type) {
		if ((login_key == null) || ("".equals(login_key)))
			return null;
		Map<String, String> map = new HashMap<String, String>();

		map.put("register_type", type);
		// The phone number serves as the platform user name, and userpwd is sent as given, so the
		// caller decides whether it is already hashed.
		map.put("plat_user_name", userphone);
		map.put("password", userpwd);
		if (CheckSimulator.isSimulator(context)) {
			map.put("is_simulator", "1");
		} else {
			map.put("is_simulator", "0");
		}

		addCommParam(map, context);

		return map;
	}

	public Map<String, String> buildRoleStatisParams(Context context) {
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		// Uses camelCase userName and userId keys, where the other builders use plat_user_name and
		// uid.
		map.put("userName", CommMessage.currentUserName);
		map.put("userId", CommMessage.currentUserId);
		addCommParam(map, context);
		return map;
	}

	public Map<String, String> quicklyLogin(Context context, String type, String cpToken, String tempPAU) {
		if ((login_key == null) || ("".equals(login_key)))
			return null;
		Map<String, String> map = new HashMap<String, String>();

		map.put("login_type", type);
		map.put("token", cpToken);
		// tempPAU is sent as first_login_model_type, next to the login type and token.
		map.put("first_login_model_type", tempPAU);

		if (CheckSimulator.isSimulator(context)) {
			map.put("is_simulator", "1");
		} else {
			map.put("is_simulator", "0");
		}
		addCommParam(map, context);
		return map;
	}

	public Map<String, String> PhoneAccountLogin(Context context, String userphone,
			String userpwd, String type) {

		if ((login_key == null) || ("".equals(login_key)))
			return null;
		Map<String, String> map = new HashMap<String, String>();
		// Password login with the phone as user name; it carries the same simulator flag as
		// registration.
		map.put("login_type", type);
		map.put("plat_user_name", userphone);
		map.put("password", userpwd);

		if (CheckSimulator.isSimulator(context)) {
			map.put("is_simulator", "1");
		} else {
			map.put("is_simulator", "0");
		}

		addCommParam(map, context);

		return map;
	}

	public Map<String, String> GetLoginAuMess() {
		// Returns the stored map itself, so later SetLoginAuMess calls show through it; it is null
		// before init or SetLoginAuMess.
		return LoginAuMap;
	}
	public void clearLogMap()
	{
		// Empties the login map in place, keeping the object GetLoginAuMess already handed out.
		if (LoginAuMap != null) {
			LoginAuMap.clear();
		}
	}

	/**
	 * Returns the value stored by init, or null before it runs.
	 */
	public String getGameId() {
		return game_id;
	}

	public String getChannelId() {
		return channel_id;
	}

	private void addCommParam(Map<String, String> map, Context ctx) {
		// Adds the fields every signed request shares, signs the map with login_key and stores the
		// result as ticket; ctx must not be null. A null map is left alone. Keys the caller put
		// before this call are covered by the ticket, and keys put afterwards, such as remark in
		// buildStatisticsParams, are not.
		if (map == null) {
			return;
		}
		map.put("game_id", game_id);

// 渠道编号
		map.put("channel_id", channel_id);

//		sdk版本
		map.put("sdk_version", sdk_verion_s);
//		sdk svn版本号
		map.put("svn_version", BELNOVO_SDK_ANDROID_SVN_VERSION);
//		渠道包标识
		map.put("co_id", CommMessage.body_type);
//		游戏app版本
		map.put("app_version", ManifestManager.getInstance().getVersionName());
//		mac
		map.put("mac", DeviceInfoManager.getInstance().getMac());

		// A null company id is sent as an empty string, so the key is always present in the signed
		// map.
		if (orange_company_id != null) {
			map.put("orange_company_id", orange_company_id);
		} else {
			map.put("orange_company_id", "");
		}

//		包名
		map.put("package_name", ctx.getPackageName());
//		system_version
		map.put("system_version", DeviceInfoManager.getInstance().getSystemVersion());
//		游戏名称
		map.put("app_name", game_name);
//		系统类型
		map.put("system_type", "android");
//    客户端网络类型
		map.put("network_type", DeviceInfoManager.getInstance().getNetwork());
		map.put("device_type", DeviceInfoManager.getInstance().getDevType());
		// Prefers the uuid held in CommMessage, which must not be null, and falls back to the
		// stored device_uuid value.
		if (!CommMessage.device_uuid.equals("")) {
			map.put("uuid", CommMessage.device_uuid);
		} else {
			map.put("uuid", FileStoreManager.getInstance().getUUIDData("device_uuid"));
		}
		map.put("package_type", "android");
		map.put("package_version", PackageVersion);
		map.put("reg_mac", DeviceInfoManager.getInstance().getMac());

		map.put("webview_ua", DeviceInfoManager.getInstance().getWVUA());

		if (CommMessage.GetApuid() != null && !CommMessage.GetApuid().equals("")) {
			map.put("auid", CommMessage.GetApuid());
		}

		// With storage permission the fallback is getUUIDData; without it, the string saved under
		// device_uuid through the SDK context, defaulting to empty. A non-empty CommMessage value
		// wins either way.
		if (CommMessage.isStoragePermission()) {
			if (!CommMessage.device_uuid.equals("")) {
				map.put("device_uuid", CommMessage.device_uuid);
			} else {
				map.put("device_uuid", FileStoreManager.getInstance().getUUIDData("device_uuid"));
			}
		} else {
			if (!CommMessage.device_uuid.equals("")) {
				map.put("device_uuid",CommMessage.device_uuid);
			} else {
				map.put("device_uuid", FileStoreManager.getInstance().getString(LqSdkManager.getInstance().getContext(), "device_uuid", ""));
			}

		}

		// Markers that are empty or equal to "default" are sent as empty strings, so the key is
		// always present.
		if (mobilemacsign != null && !mobilemacsign.equals("") && !mobilemacsign.equals("default")) {
			map.put("log_mac", mobilemacsign);
		} else {
			map.put("log_mac", "");
		}
		if (mobilemacfile != null && !mobilemacfile.equals("") && !mobilemacfile.equals("default")) {
			map.put("log_mac_file", mobilemacfile);
		} else {
			map.put("log_mac_file", "");
		}

		// Creation-time markers only need to be non-empty to be sent.
		if (logmactime != null && !logmactime.equals("")) {
			map.put("log_mac_ctime", logmactime);
		} else {
			map.put("log_mac_ctime", "");
		}

		if (logfilectime != null && !logfilectime.equals("")) {
			map.put("log_macfile_ctime", logfilectime);
		} else {
			map.put("log_macfile_ctime", "");
		}

		// IMEI markers are also blanked when they equal the literal 02:00:00:00:00:00, besides
		// empty and "default".
		if (logimei != null && !logimei.equals("") && !logimei.equals("default") && !logimei.equals("02:00:00:00:00:00")) {
			map.put("log_imei", logimei);
		} else {
			map.put("log_imei", "");
		}

		if (logfileimei != null && !logfileimei.equals("") && !logfileimei.equals("default") && !logfileimei.equals("02:00:00:00:00:00")) {
			map.put("log_imei_file", logfileimei);
		} else {
			map.put("log_imei_file", "");
		}


		if (logimeictime != null && !logimeictime.equals("")) {
			map.put("log_imei_ctime", logimeictime);
		} else {
			map.put("log_imei_ctime", "");
		}

		if (logfileimeictime != null && !logfileimeictime.equals("")) {
			map.put("log_imeifile_ctime", logfileimeictime);
		} else {
			map.put("log_imeifile_ctime", "");
		}

		// 签名（以下参数不参与签名）
		String sign = Md5.buildSign(map, login_key);
		map.put("ticket", sign);

		map.put("oaid", DeviceInfoManager.getInstance().getOAID());
		map.put("ua", DeviceInfoManager.getInstance().getUA());
		map.put("android_id", DeviceInfoManager.getInstance().getAndroidId());
		map.put("imei", DeviceInfoManager.getInstance().getImei());
		map.put("serialnumber", DeviceInfoManager.getInstance().getSerialNumber());
		// client_uid carries the same IMEI value as imei.
		map.put("client_uid", DeviceInfoManager.getInstance().getImei());
	}

	public void SetLoginAuMess(String userName, String password, String authenticate) {
		// Creates the map if init has not run yet; repeated calls overwrite the same three keys.
		if (LoginAuMap == null) {
			LoginAuMap = new HashMap<String, String>();
		}
		LoginAuMap.put("plat_user_name", userName);
		LoginAuMap.put("password", password);
		LoginAuMap.put("authenticate", authenticate);
	}

	// 统计参数
	public Map<String, String> buildStatisticsParams(Context context, String process, String status, String clk) {
		if ((login_key == null) || ("".equals(login_key))) {
			return null;
		}

		Map<String, String> map = new HashMap<String, String>();
		// ac is click_event only for that exact clk value; any other value, or null, gives
		// statistics.
		if (clk != null && clk.equals("click_event")) {
			map.put("ac", "click_event");
		} else {
			map.put("ac", "statistics");
		}
		map.put("plat_user_name", CommMessage.currentUserName);
		map.put("uid", CommMessage.currentUserId);
		map.put("process", process);
		map.put("status", status);

		addCommParam(map, context);
		// remark is put after addCommParam has signed the map, so it is outside the ticket; a null
		// clk is stored as a null value.
		map.put("remark", clk);
		return map;
	}

	public Map<String, String> GetPayAuMess() {
		// Returns the stored payment map itself, which is null before init or SetPayAuMess.
		return PayAuMap;
	}

	public Map<String, String> getFloatParams(Context context) {
		if ((login_key == null) || ("".equals(login_key)))
			return null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("plat_user_name", CommMessage.currentUserName);
		// redpointModule is turned into text by string concatenation before it is sent.
		map.put("floatwin_module", FloatWebView.redpointModule + "");
		map.put("uid", CommMessage.currentUserId);
		//mac
		map.put("device_mac", DeviceInfoManager.getInstance().getMac());
		//设备id
		map.put("device", DeviceInfoManager.getInstance().getImei());
		// The stored MD5 password and the device MAC and IMEI are sent ahead of the common block,
		// so the ticket covers them.
		map.put("password", CommMessage.currentMD5Password);

		addCommParam(map, context);
		return map;
	}
}
