package com.baidu.push;

import com.sylato.bean.UserInfo;
import com.sylato.bean.TempUserInfo;

/**
 * All callbacks reach one listener set through UserListenerProxy.setDelegate; a second call
 * replaces the first rather than adding to it.
 */
public interface UserListener {
	/**
	 * 观察者，接受申请注册用户结果
	 * 
	 * @param info 申请注册返回用户实体数据。
	 */
	void onUserApply(UserInfo info);

	/**
	 * 观察者，接受获取用户列表结果
	 * 
	 * @param info 用户实体。
	 * @param isOK 是否获取成功
	 */
	void onUserList(UserInfo info, boolean isOK);

	/**
	 * 观察者，接受临时登录帐号结果
	 * 
	 * @param info 临时用户实体。
	 * @param isOK 是否获取成功
	 */
	void onLoginAccount(TempUserInfo info, boolean isOK);

	/**
	 * 临时用户验证码观察者
	 * 
	 * @param tempCode 验证码
	 * @param valid 有效性
	 */
	void onTempCode(String tempCode, int valid);
	
	/**
	 * 观察者，回调，使用户可以得知删除成功与否
	 * @param isOK 删除用户的结果。
	 */
	void onUserDeleted(boolean isOK);
	
	/**
	 * 观察者，回调，使用户可以得知编辑成功与否
	 * 
	 * @param isOK 编辑用户的结果。
	 */
	void onUserEdited(boolean isOK);
	
	/**
	 * 新用户登录成功
	 */
	void onNewUserLogin();
	
	/**
	 * 回调用户退出
	 * 
	 * @param isOK 是否退出成功
	 */
	void onUserExit(boolean isOK);
	
	/**
	 * 应用被覆盖
	 */
	void onAppCovered();

	/**
	 * 二维码有效期过期
	 */
	void onQrCodeTimeout(boolean isOK);
}
