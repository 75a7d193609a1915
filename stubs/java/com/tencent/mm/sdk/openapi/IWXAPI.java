package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's IWXAPI: WeChat can't be reached here.
 */
public interface IWXAPI {

	boolean registerApp(String appId);
}
