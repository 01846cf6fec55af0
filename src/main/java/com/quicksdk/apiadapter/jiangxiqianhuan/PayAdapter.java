/*
 * Passes a game's payment request to the channel SDK's recharge window, and passes the result back
 * to the framework's pay notifier. pay checks the order and copies the role data and order fields
 * into the channel's own model classes. It then pulls timestamp and sign out of channelOrderID and
 * calls SdkShowRecharge. The result arrives later, when SdkAdapter's callback calls paySuccessed
 * or payFailed. The single instance keeps the last order and order id between these calls, and
 * isPaying is raised in pay and lowered by each success, failure and cancel path.
 */
package com.quicksdk.apiadapter.jiangxiqianhuan;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.model.GameRoleData;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {

	/**
	 * 支付状态
	 */
	private boolean isPaying = false;
	
	/**
	 * 订单信息
	 */
	private OrderInfo orderInfo;
	
	/**
	 * The order id exactly as passed to pay, which may be empty; getOrderId and paySuccessed read
	 * it after pay has returned.
	 */
	private String orderID;	

	@Override
	public String getPayParams() {

		// No extra pay parameters are supplied; callers get null.
		return null;
	}

    @Override
    public void pay(Activity activity, String orderID, String channelOrderID, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        String timeStamp = "";
        String sign = "";

        ChannelLog.w("pay");
        if (orderInfo == null) {
            ChannelLog.e("pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }
        // Raised before the checks below, so each early failure return passes through payFailed,
        // which lowers it again.
        setPaying(true);
        // Stored before the empty-id fallback just below, so the field can stay empty and
        // getOrderId has to repeat that fallback.
        this.orderID = orderID;
        this.orderInfo = orderInfo;

        if (TextUtils.isEmpty(orderID)) {
            orderID = orderInfo.getCpOrderID();
        }
        try {

            CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

            int channelId = AppConfig.getInstance().getChannelType();

            // 订单号需以渠道类型开头
            if (TextUtils.isEmpty(orderID) || !orderID.startsWith("" + channelId)) {
                // Example: with channel type 52, "52A001" passes, while "A52001" or an empty id
                // ends here with a failure.
                payFailed("订单生成失败");
                return;
            }

            GameRoleData data = new GameRoleData();
            // 游戏服务器区ID
            data.setServerId(gameRoleInfo.getServerID());
            // 游戏服务器名称
            data.setServerName(gameRoleInfo.getServerName());
            // 角色Id
            data.setRoleId(gameRoleInfo.getGameRoleID());
            // 角色呢称
            data.setRoleName(gameRoleInfo.getGameRoleName());
            // 角色等级
            data.setRoleLevel(gameRoleInfo.getGameRoleLevel());
            // 角色当前货币
            data.setRoleBalance(gameRoleInfo.getGameBalance());

            // 角色所属工会ID
            data.setPartyRoleId(gameRoleInfo.getPartyId());
            // 角色战力
            data.setRolePower(gameRoleInfo.getGameRolePower());
            // VIP等级
            data.setVipLevel(gameRoleInfo.getVipLevel());
            // 角色性别
            data.setRoleGender(gameRoleInfo.getGameRoleGender());
            // PartyName:公会名
            data.setPartyName(gameRoleInfo.getPartyName());
            // 职业ID
            data.setProfessionId(gameRoleInfo.getProfessionId());
            // 职业类型
            data.setProfession(gameRoleInfo.getProfession());
            // 好友列表
            data.setFriendList(gameRoleInfo.getFriendlist());

            // 设置事件名称
            data.setEventName("4");


            ChannelLog.w("pay channelOrderID=" + channelOrderID);
            // 从渠道参数中解析 timestamp 和 sign
            if (!TextUtils.isEmpty(channelOrderID)) {
                // Read as a query string, e.g. "timestamp=1700&sign=ab%3D" gives timeStamp "1700"
                // and sign "ab=". Other names are ignored, and a repeated name keeps its last
                // value.
                String[] split = channelOrderID.split("&");
                for (String attrPair : split) {
                    try {
                        int i = attrPair.indexOf('=');
                        // A pair with no '=' or with an empty name is skipped, and "sign=" with
                        // nothing after it yields an empty value.
                        if(i > 0) {
                            String name = attrPair.substring(0, i);
                            String value = i >= attrPair.length() - 1 ? "" : attrPair.substring(i+1);
                            value = Uri.decode(value);
                            if("timestamp".equals(name)) {
                                timeStamp = value;
                            } else if("sign".equals(name)) {
                                sign = value;
                            }
                        }
                    } catch (Exception e) {

                        // A bad pair is logged and skipped so the remaining pairs are still read;
                        // timeStamp and sign stay empty if they are never found.
                        ChannelLog.e("pay parse: " + attrPair + "\t" + e);
                    }
                }
            }

            ChannelLog.w("pay cporder=" + orderID + " timestamp=" + timeStamp + " sign=" + sign);

            com.norriria.usrcck.model.OrderInfo sdkOrderInfo = new com.norriria.usrcck.model.OrderInfo();
            sdkOrderInfo.setCpOrderID(orderID);
            sdkOrderInfo.setAmount(orderInfo.getAmount());
            sdkOrderInfo.setCount(orderInfo.getCount());
            sdkOrderInfo.setGoodsID(orderInfo.getGoodsID());
            sdkOrderInfo.setGoodsName(orderInfo
                    .getGoodsName());
            sdkOrderInfo
                    .setGoodsDesc(orderInfo.getGoodsDesc());
            // The extras field carries the order id again, not the game's own extras.
            sdkOrderInfo.setExtrasParams(orderID);
            NorriRiaManager.getInstance().SdkShowRecharge(data,
                    sdkOrderInfo, timeStamp, sign);
        } catch (Exception e) {
            // Any exception, such as one from a null gameRoleInfo in the field copies above, is
            // reported under ExNode.PAY and turned into a pay failure.
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }
    }

    //指的是正在支付
	public boolean isPaying() {
		return isPaying;
	}
	//修改支付状态
	public void setPaying(boolean isPaying) {
		this.isPaying = isPaying;
	}
	//格式化订单详情信息
	public String getGoodsDes() {
		// Needs orderInfo from an earlier pay. A count of 1 is dropped, so count 3 of "Gem" gives
		// "3Gem" and count 1 gives "Gem".
		return (orderInfo.getCount() == 1?"":orderInfo.getCount()) + orderInfo.getGoodsName();
	}
	//获取订单号
	public String getOrderId() {
		// Same fallback as pay: an empty stored id gives the game's cp order id.
		return TextUtils.isEmpty(orderID) ? orderInfo.getCpOrderID() : orderID;
	}

	//获取回调URL
	public String getCallbackURL() {
		// Joins the channel type and the product code as two path segments under a fixed base
		// address.
		return "http://callback.sdk.quicksdk.net/callback/" + AppConfig.getInstance().getChannelType() + "/" + AppConfig.getInstance().getProductCode();
	}

	//支付成功的回调
	public void paySuccessed() {
		ChannelLog.w("pay success");
		// Cleared before notifying, so the listener already sees isPaying as false.
		setPaying(false);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// Reports the stored order id with the cp order id and extras of the last order passed
			// to pay.
			QuickSDK.getInstance().getPayNotifier().onSuccess(orderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
		}
	}
    //支付失败回调
	public void payFailed(Throwable e) {
		ChannelLog.e("pay failed");
		setPaying(false);
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e.getMessage(),"");
		}
	}
	//支付失败回调
	public void payFailed(String msg) {
		ChannelLog.e("pay failed: " + msg);
		setPaying(false);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// Checks orderInfo for null because pay calls this before storing anything when no
			// order was given.
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), msg == null ? "" : msg,"");
		}
	}
	//支付取消
	public void payCanceled() {
		ChannelLog.w("pay canceled");
		setPaying(false);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo == null ? "" : orderInfo.getCpOrderID());
		}
	}
	
	/**
	 * 静态内部类单例
	 */
	private static class AdapterHolder {
		/**
		 * Created on the first getInstance call through class loading, which the JVM runs once
		 * under its own lock; SdkAdapter's callbacks use this same instance.
		 */
		private static PayAdapter adapter = new PayAdapter();
	}
	
	/**
	 * 单例模式
	 * @return PayAdapter
	 */
	public static PayAdapter getInstance() {
		return AdapterHolder.adapter;
	}

    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {

    }
}
