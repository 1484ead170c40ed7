package cn.melvirio.xihihidispatch.net;

/**
 * Holds the backend address and every endpoint path. Each endpoint is the base URL plus a fixed
 * method name, so changing IP or URL moves all requests together.
 */
public final class API extends APIUtils {

	/**
	 * Scheme and host only, with no trailing slash. URL appends "/rest/" itself, so adding a slash
	 * here would give a double slash. Read once from the system property "api.ip" (set it before
	 * API is first loaded); without it the address below.
	 */
	public static final String IP = System.getProperty("api.ip", "https://backend.example");

	/**
	 * 线上环境API地址
	 */
	public static final String URL = IP + "/rest/";


	/**
	 * Empty, so anything built as IMAGE_URL plus a path is just that path unchanged.
	 */
	public static final String IMAGE_URL = "";

	/**
	 * Equal to URL, so any path appended to it resolves under the same "/rest/" root as the
	 * endpoints below.
	 */
	public static final String XhhShifuCenterRestController = URL;

	/**
	 * Also equal to URL, with no controller-specific segment added.
	 */
	public static final String XhhSysSmsCodeRestController = URL;

	/** 密码登录 */
	public static final String login = URL + "login";
	/** 注册 */
	public static final String registe = URL + "registe";
	/** 忘记密码 */
	public static final String forget = URL + "forget";
	/** 获取验证码 */
	public static final String getXhhSysSmsCode = URL + "getXhhSysSmsCode/";
	/** 上传图片 */
	public static final String uploadImage = URL + "uploadImage";
	/** 查询所有基础配置 */
	public static final String getAllConfig = URL + "getAllConfig";
	/** 查询收益 */
	public static final String getIncome = URL + "getIncome";
	/** 改变接单状态 */
	public static final String changeWorkStatus = URL + "changeWorkStatus";
	/** 获取未读推送消息 */
	public static final String getPushShifuInfoNoRead = URL + "getPushShifuInfoNoRead";
	/** 改变是否已读状态 */
	public static final String changeReadFlag = URL + "changeReadFlag";
	/** 获取消息列表 */
	public static final String getPushShifuInfoList = URL + "getPushShifuInfoList";
	/** 获取我的信息 */
	public static final String myInfo = URL + "myInfo";
	/** 修改登录密码 */
	public static final String changeLoginPW = URL + "changeLoginPW";
	/** 获取认证信息 */
	public static final String renZhengInfo = URL + "renZhengInfo";
	/** 查询列表 */
	public static final String findList = URL + "findList";
	/** 修改验证过手机号 */
	public static final String dochangeNewPhone = URL + "dochangeNewPhone";
	/** 验证绑定手机号 */
	public static final String dochangeOldPhone = URL + "dochangeOldPhone";
	/** 设置头像 */
	public static final String headImg = URL + "headImg";
	/** 放弃接单 */
	public static final String refuseOrder = URL + "refuseOrder";
	/** 开始服务 */
	public static final String beginWork = URL + "beginWork";
	/** 到达服务地点 */
	public static final String arrive = URL + "arrive";
	/** 师傅订单详情 */
	public static final String shifuOrderInfo = URL + "shifuOrderInfo";
	/** 抢单 */
	public static final String grabOrder = URL + "grabOrder";
	/** 获取师傅等级列表 */
	public static final String getLevel = URL + "getLevel";
	/** 师傅申诉 */
	public static final String appeal = URL + "appeal";
	/** 获取原因列表 */
	public static final String getResonalList = URL + "getResonalList";
	/** 获取公司信息 */
	public static final String getCompInfo = URL + "getCompInfo";
	/** 提交提现申请 */
	public static final String doCashSubmit = URL + "doCashSubmit";
	/** 获取提现协议 */
	public static final String doCashDeal = URL + "doCashDeal";
	/** 获取我的钱包 */
	public static final String getMyPurse = URL + "getMyPurse";
	/** 获取投诉单详情 */
	public static final String getComplainOrder = URL + "getComplainOrder";
	/** 意见反馈提交 */
	public static final String saveFeedBack = URL + "saveFeedBack";
	/** 获取FAQ列表 */
	public static final String listXhhSysFaq = URL + "listXhhSysFaq";
	/** 获取FAQ详情 */
	public static final String getXhhSysFaq = URL + "getXhhSysFaq";
	/** 忘记支付密码提交 */
	public static final String saveForgetZfPw = URL + "saveForgetZfPw";
	/** 银行列表 */
	public static final String listXhhSysBank = URL + "listXhhSysBank";
	/** 删除当前银行卡 */
	public static final String delBank = URL + "delBank";
	/** 我的银行卡列表 */
	public static final String myBankCardList = URL + "myBankCardList";
	/** 设置支付密码 */
	public static final String addzfPW = URL + "addzfPW";
	/** 修改支付密码 */
	public static final String changezfPW = URL + "changezfPW";
	/** 提交退单 */
	public static final String addBack = URL + "addBack";
	/** 获取安卓版本信息 */
	public static final String getXhhSysAndroidVersion = URL + "getXhhSysAndroidVersion";
	/** 查询系统配置公共的接口 用于扩展 */
	public static final String getXhhSysConfig = URL + "getXhhSysConfig";
	/** 获取结算细则 */
	public static final String getShifuDeductDeal = URL + "getShifuDeductDeal";
}
