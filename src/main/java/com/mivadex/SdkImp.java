/*
 * Connects the SdkBase hooks to LqSdkManager. The resume, pause and destroy lifecycle events are
 * forwarded to it, and payment and role reporting call into it. Every other feature reports itself
 * as unsupported. The boolean that each feature method returns tells the caller whether to answer
 * the game at once through CallBackToGame or to wait for a later answer. Among the feature
 * methods, only Pay returns false. It stores its CallBackInfo under "Pay" in SdkManager, and the
 * SDK's pay callback later answers through CallBackToGame for "Pay".
 */
package com.mivadex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.entity.PayCallbackInfo;
import cn.belnovo.sdk.pay.LqPayCallback;

import com.lib.SDKActivity;
import com.lib.SdkBase;
import com.lib.SdkManager;

/* 配置模板说明
 * 
 * 在GetSDKName函数中,设置你自己的方法名
 * 在ExInvoke函数中,在这个函数里面自己增加方法
 */

public class SdkImp extends SdkBase{

	@Override
	public boolean IsSetGameExit()
	{
		return false;//游戏系统不需要监听游戏界面点击Home的情况
	}
	
	@Override
	public String GetSDKName() 
	{
		return "default";  //在这里可以修改sdk函数的别名
	}
	
	@Override
	public String GetSDKVersion() 
	{
		return ""; //获得sdk版本号
	}
	
	@Override
	public String GetAppID() 
	{
		return ""; //获得联运用户appid
	}

	@Override
	public String GetAppKey() 
	{
		return ""; //获得联运用户appkey
	}

	@Override
	public String GetPlatformSubID() 
	{
		return ""; //获得联运分区信息
	}

	public SdkImp(SDKActivity activity) 
	{
		// Hands the activity to SdkBase; Pay and StaticsReport pass m_activity into their
		// LqSdkManager calls.
		super(activity);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
	}

@Override
public void onResume() {
	// Forwarded so LqSdkManager follows the activity's lifecycle; onPause and onDestroy below do
	// the same.
	LqSdkManager.getInstance().onResume();
}

@Override
public void onPause() {
	LqSdkManager.getInstance().onPause();
}

@Override
public void onDestroy() {
	LqSdkManager.getInstance().Ondestroy();
}

	@Override
	public void onStart() 
	{
		
	}
	
	@Override
	public void onStop() 
	{
		
	}
	
	@Override
	public void onRestart() 
	{
		
	}
	
	@Override
	public void onNewIntent(Intent intent) 
	{
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
	}
	
	
	/** 显示登陆输入面板, 用户取消退出sdk
	 * 这里base_info里面,可以设置游戏公告等信息
	 * 这个函数的返回值:
	 *   true  -> 返回CallBackToGame(Method, true, ret_json)
	 *   false -> 返回CallBackToGame(Method, false, ret_json)  （大部分的联运都会返回false）
	 */
	@Override
	public boolean ShowUserLoginPanel(String Method, CallBackInfo call_back_info, String config_info_json) {
		
		// A false invoke_ret with null JSON marks the feature as unavailable, and returning true
		// lets the caller send that result to the game straight away.
		call_back_info.invoke_ret = false; //表示这个函数对方sdk没有提供
		call_back_info.call_back_ret_json = null;
		return true;
	}
	
	/** 显示账号注销的消息
	 * 这个函数的返回值:
	 *   true  -> 返回CallBackToGame(Method, true, ret_json)
	 *   false -> 返回CallBackToGame(Method, false, ret_json)  （大部分的联运都会返回false）
	 */
	@Override
	public boolean Logout(String Method, CallBackInfo call_back_info, String config_info_json) {
		
		call_back_info.invoke_ret = false; //表示这个函数对方sdk没有提供
		call_back_info.call_back_ret_json = null;
		return true;
	}
	
	/** 显示支付界面, 或者SDK自己去支付
	 * 这个函数的返回值:
	 *   true  -> 外层立刻回调这个函数CallBackToGame(Method, true, ret_json)
	 *   false -> 必须在sdk的回调中，调用CallBackToGame(Method, true, ret_json)
	 */
	@Override
	public boolean Pay(String Method, ParamPay param, CallBackInfo call_back_info, String config_info_json) {
		// Registered before the payment starts, because the SDK callback that answers the game may
		// run after this method has returned.
		SdkManager.getInstance().AddCallBackInfo("Pay", call_back_info);
		
		Log.e("=====JS传递参数", " 支付上报   param.product_type  "+param.product_type
				+"\n  game_name game_name"
				+"\n  param.money/100 "+param.money/100
				+"\n  param.title param.title"
				+"\n  param.product_name "+param.product_name
				+"\n  param.mid_order "+param.mid_order
				+"\n  param.role_id "+param.role_id
				+"\n  param.role_name "+param.role_name
				+"\n  param.s_id "+param.s_id
				+"\n  param.s_name "+param.s_name
				);
		// Money is divided by 100 before it reaches the SDK, so 600 becomes 6. The game name is a
		// fixed literal, and the other arguments come from ParamPay.
		LqSdkManager.getInstance().pay(m_activity,param.product_type, "彩虹Q传", param.money/100, "param.title", param.product_name, param.mid_order, param.role_id, param.role_name, param.s_id, param.s_name,new LqPayCallback() {
			
			@Override
			public void onPayFinish(PayCallbackInfo entity) {
				// Answers the game with success and null JSON when the SDK reports that payment
				// finished; the PayCallbackInfo entity is not read here.
				SdkManager.getInstance().CallBackToGame("Pay", true, null);//支付完成回调
			}
		});
		
		// False tells the caller not to answer the game now; the answer comes later from
		// onPayFinish above.
		return false;
	}
	
	//设置角色信息
	@Override
	public boolean StaticsReport(String Method, ParamStatics param, CallBackInfo call_back_info, String config_info_json) {
		//只是调用JS的外部函数返回true或者false，不需要保存call_back_info变量。

		Log.e("=====JS传递参数", " 角色上报   \n  param.role_id "+param.role_id
				+"\n  param.role_name "+param.role_name
				+"\n  param.s_id "+param.s_id
				+"\n  param.s_name "+param.s_name
				+"\n  param.role_level "+param.role_level
				
				);
		
		// Packs the server and role fields into a Bundle under LqSdkManager's key constants;
		// role_level is turned into text with String.valueOf, so 12 becomes "12".
		Bundle extra = new Bundle();
		extra.putString(LqSdkManager.SEVER_ID, param.s_id);
		extra.putString(LqSdkManager.SEVER_NAME, param.s_name);
		extra.putString(LqSdkManager.ROLE_ID, param.role_id);
		extra.putString(LqSdkManager.ROLE_NAME, param.role_name);
		extra.putString(LqSdkManager.ROLE_LEVEL, String.valueOf(param.role_level));
		// param.type is passed through unchanged as the report's third argument.
		LqSdkManager.getInstance().rolestatis(m_activity, extra, param.type);
		
		return true;//表示函数执行完毕后，立刻调用CallBackToGame(Method, true, ret_json)
	}
	
	/** 显示平台分享面板
	 * 这个函数的返回值:
	 *   true  -> 返回CallBackToGame(Method, true, ret_json)
	 *   false -> 返回CallBackToGame(Method, false, ret_json)  （大部分的联运都会返回false）
	 */
	@Override
	public boolean PlatShare(String Method, CallBackInfo call_back_info, String config_info_json) {
		
		// Gives the same unsupported reply as ShowUserLoginPanel.
		call_back_info.invoke_ret = false; //表示这个函数对方sdk没有提供
		call_back_info.call_back_ret_json = null;
		return true;
	}
	
	/** 进入平台粉丝团讨论页面
	 * 这个函数的返回值:
	 *   true  -> 返回CallBackToGame(Method, true, ret_json)
	 *   false -> 返回CallBackToGame(Method, false, ret_json)  （大部分的联运都会返回false）
	 */
	@Override
	public boolean JoinFansTeam(String Method, CallBackInfo call_back_info, String config_info_json) {
		
		// Gives the same unsupported reply as ShowUserLoginPanel.
		call_back_info.invoke_ret = false; //表示这个函数对方sdk没有提供
		call_back_info.call_back_ret_json = null;
		return true;
	}
	
	/** 进入玩家评论页面
	 * 这个函数的返回值:
	 *   true  -> 返回CallBackToGame(Method, true, ret_json)
	 *   false -> 返回CallBackToGame(Method, false, ret_json)  （大部分的联运都会返回false）
	 */
	@Override
	public boolean UserComment(String Method, CallBackInfo call_back_info, String config_info_json) {
		
		// Gives the same unsupported reply as ShowUserLoginPanel.
		call_back_info.invoke_ret = false; //表示这个函数对方sdk没有提供
		call_back_info.call_back_ret_json = null;
		return true;
	}
	
	/** 扩展方法
	 * 这个函数的返回值:
	 *   true  -> 返回CallBackToGame(Method, true, ret_json)
	 *   false -> 返回CallBackToGame(Method, false, ret_json)  （大部分的联运都会返回false）
	 */
	@Override
	public boolean ExInvoke(String Method, String Action, CallBackInfo call_back_info, String config_info_json) {

		// Action is not read, so every extension call, whatever its action, gets this same
		// unsupported reply.
		call_back_info.invoke_ret = false; //表示这个函数对方sdk没有提供
		call_back_info.call_back_ret_json = null;
		return true;
	}

	
}
