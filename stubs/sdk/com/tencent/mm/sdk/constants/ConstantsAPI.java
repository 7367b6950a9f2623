/* Stand-in for the WeChat SDK (not served by any registry): the type of an answer. */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_PAY_BY_WX = 5;
}
