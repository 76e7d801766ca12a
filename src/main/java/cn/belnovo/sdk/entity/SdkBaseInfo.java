/*
 * Gives static access to stored contact values and an agreement URL, each read by a fixed short
 * key from FileStoreManager's store. A null context or a missing key both give an empty string, so
 * callers never receive null from these methods.
 */
package cn.belnovo.sdk.entity;

import android.content.Context;

import cn.belnovo.sdk.utils.FileStoreManager;

public class SdkBaseInfo
{
	/**
	 * Public, static and not final, so any code can change the version number that other classes
	 * read.
	 */
	public static int sdkVersion = 41110; // 版本
	
	public static String getServQQ(Context context)
    {
        return getStringInfoFromXml(context, "a");
    }
	
	public static String getServEmail(Context context)
    {
        return getStringInfoFromXml(context, "b");
    }
	
	public static String getServTel(Context context)
    {
        return getStringInfoFromXml(context, "c");
    }
	
	public static String getUserAgreementUrl(Context context)
    {
        return getStringInfoFromXml(context, "g");
    }
	
	/**
	 * Every getter above comes through here; the empty-string default passed to FileStoreManager
	 * makes an absent key look the same as a stored empty value.
	 */
	public static String getStringInfoFromXml( Context context, String strName ) 
    {
    	if( context != null )
    	{
    		return FileStoreManager.getInstance().getString( context, strName, "" );
    	}
    	return "";
    }
}
