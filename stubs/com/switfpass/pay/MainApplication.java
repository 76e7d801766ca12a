// Plain stand-in for a billing service: the SwiftPass pay plug-in, which can't be had here.
// Only the trade type that the pay page names.
package com.switfpass.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wap";
}
