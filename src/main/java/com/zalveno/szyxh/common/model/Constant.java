/*
 * Gathers the app's fixed values: the app type and hospital id, request and result codes, the keys
 * used to pass values between screens, the password pattern, and the server endpoints.
 */
package com.zalveno.szyxh.common.model;

public class Constant {
	public static final String APP_TYPE = "patient";

	/**
	 * 医院的id号
	 */
	public static final String HOSPITAL_ID = "1051";

	/**
	 * 结果码
	 */
	public static final int RESULTCODE_ONE = 3;
	/**
	 * Both result codes are only distinct values for telling returned results apart; they carry no
	 * meaning beyond that here.
	 */
	public static final int RESULTCODE_two = 4;

	/**
	 * 用来获得输入的数据类型的值的key
	 */
	public static final String KEY_1 = "key_1";
	/**
	 * KEY_1 and KEY_2 are lookup keys, so the sender and the reader must use the same constant.
	 */
	public static final String KEY_2 = "key_2";

	/**
	 * 密码的匹配规则
	 */
	public static final String REGEX_PASSWORD = "[^\\u4e00-\\u9fa5]{6,20}";

	/**
	 * IP 地址
	 */
	public static final String IP = "http://api.vendor.example:18088/v2/";

	/**
	 * 登陆
	 */
	public static final String USER_LOGIN = IP + "user/login";

	/**
	 * 检查版本
	 */
	public static final String CHECK_VERSION = IP + "app/update.jsp";
	/**
	 * 修改密码
	 */

	public static final String MODIFY_PWD = IP + "user/password";
	/**
	 * 刷新token
	 */
	public static final String REFRESH_TOKEN = IP + "token/refresh";

	/**
	 * 撤销access_token
	 */

	public static final String REVOKE_TOKEN = IP + "token/revoke";

	/**
	 * 用户上传头像
	 */
	public static final String UPLOAD_AVATAR = "http://cloud.vendor.example/pu/upload.php";
	/**
	 * 绑定头像
	 */
	public static final String BIND_AVATAR = IP + "user/avatar";

	/**
	 * 通讯录
	 */
	public static final String CONTACT_LIST = IP + "contact/list";

	/**
	 * 通讯录推送群发消息
	 */
	public static final String CONTACT_SENDMESSAGE = IP + "push/push";

	/**
	 * 通讯录通知详情
	 */
	public static final String CONTACT_NOTICEDETAILS = IP + "push/show";

	/**
	 * 通知列表
	 */
	public static final String NOTICE_LIST = IP + "push/query";
	/**
	 * 确认列表中的人
	 */
	public static final String NOTICE_CONFIRM_MAN = IP + "push/confirm_list";
	/**
	 * 通知数量汇总
	 */
	public static final String NOTICE_CONFIRM_NUM = IP + "push/show";



	/**
	 * 就诊问卷的列表
	 */
	public static final String EXCHANGE_LIST = "http://api.records.example/v2/quest/list";

	/**
	 * 就诊问卷的详情
	 */
	public static final String EXCHANGE_DETAIL = "http://api.records.example/v2/quest/detail";

	/**
	 * 就医手册列表
	 */
	public static final String MAGAZINE_LIST = IP + "news/list";

	/**
	 * 医院新闻列表
	 */
	public static final String NEWS_LIST = IP + "news/news";

	/**
	 * 新闻的详情
	 */
	public static final String NEWS_DETAIL = IP + "news/article";

	/**
	 * 确认阅读
	 */
	public static final String NOTICE_CONFIRM = IP + "push/confirm";

	/**
	 * 用来传递通知接口的参数的key
	 */
	public static final String NOTICE_KEY = "push_id";

}
