package com.baidu.push;

import com.sylato.bean.ParamInfo;

/**
 * The proxy does not check length against params.length.
 */
public interface ParamListener {
	/**
	 * 接收设备参数回调接口
	 * 
	 * @param uid uid
	 * @param mode 模式
	 * @param length 参数个数
	 * @param params 参数实体数组
	 */
	void onParamList(String uid, int mode, int length, ParamInfo[] params);
}
