/*
 * Holds the server endpoints as string constants. Those built on IPAddress or CEAddress are
 * absolute URLs; the order, ticket, payment and city-message paths carry no base and must be
 * joined to one by the caller.
 */
package com.ixreza.tuxingsun.net;

public class NetUrl {

	/**
	 * Each base ends with a slash, so the paths below are appended without a leading one.
	 */
	public static final String IPAddress = "http://gateway.example:8086/";
	public static final String CITYIPAddress = "http://citytest.example:8083/";
	/**
	 * Only the authentication endpoint IP_HTTPS uses this base.
	 */
	public static final String CEAddress = "https://gateway.example:6443/";

	/**
	 * 获取站点数据
	 */
	public static final String GETSQL = IPAddress+"App/Service/GetStationData";
	/**
	 * 登录
	 */
	public static final String LOGINURL = IPAddress+"app/user/login";
	/**
	 * 注册
	 */
	public static final String REGISTER = IPAddress+"app/user/registered";
	/**
	 * 找回密码
	 */
	public static final String RETRIEVEPASSWORD = IPAddress+"app/user/retrievePassword";
	/**
	 * 获取验证码
	 */
	public static final String GETTEST = IPAddress+"app/user/getVerificationCode";
	/**
	 * 修改用户信息
	 */
	public static final String CHANGE_INFO = IPAddress+"app/user/editUser";
	/**
	 * 校验验证码
	 */
	public static final String TESTCODE = IPAddress+"app/user/checkVerificationCode";
	/**
	 * 获取版本号
	 */
	public static final String GETVERSION = IPAddress+"app/Service/getVersion";
	/**
	 * 意见反馈
	 */
	public static final String FACEBACK = IPAddress+"app/user/faceback";
	
	/**
	 * 获取城市数据
	 */
	public static final String CHECKCITY = IPAddress+"App/Service/GetCityData";
	/**
	 * 认证
	 */
	public static final String IP_HTTPS = CEAddress+"app/Service/AuthentTES";

	/**
	 * 创建订单
	 */
	public static final String CREATEORDER = "app/Order/createOrder";
	/**
	 * 固定金额票
	 */
	public static final String FIXEDTICKET = "app/Ticket/appFixedTicket";
	/**
	 * 生成二维码
	 */
	public static final String GENERATIONQRCODE = "app/Order/generationQrcode";
	/**
	 * 订单详情
	 */
	public static final String ORDERDETAIL = "app/Order/orderDetail";
	/**
	 * 查询订单
	 */
	public static final String QUERYORDER = "app/Order/queryOrder";
	
	/**
	 * 退票
	 */
	public static final String TICKETREFUND = "app/Order/ticketRefund";
	/**
	 * 微信获取bean
	 */
	public static final String WEIXIN = "app/Pay/wx_getpostjson";
	
	/**
	 * 获取支付宝配置
	 */
	public static final String GETALIPAY = "App/Pay/alipay_config";
	
	/**
	 * 支付宝回调
	 */
	public static final String PAYCOFORM = "app/Pay/notify_url";
	/**
	 * 获取最大数量
	 */
	public static final String GETMAXCOUNT = "App/Order/getmaxcount";

	/**
	 * 检查城市版本
	 */
	public static final String CHECKCITYVERSION = IPAddress+"App/Service/checkCityVersion";
	
	/**
	 * 获取城市列表
	 */
	public static final String CHECKCITYLIST = IPAddress+"App/Service/getCityList";
	
	/**
	 * 获取城市信息
	 */
	public static final String ACTIVESATION = "App/Service/GetCityMsg";
}
