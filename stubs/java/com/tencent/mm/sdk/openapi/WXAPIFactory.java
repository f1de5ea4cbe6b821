// Stand-in for the WeChat SDK (billing). No WeChat app exists on this host, so a pay request is answered
// as the WeChat app answers a cancelled payment: it starts <package>.wxapi.WXPayEntryActivity with a pay
// response, errCode -2 (unpaid). Only a test's own call to setTestResult can make it answer otherwise.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	static final String EXTRA_TYPE = "_wxapi_command_type";
	static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
	static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
	static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

	private static volatile int result = -2;

	/** Test only: the errCode the next pay requests are answered with (-2 = cancelled, 0 = paid). */
	public static void setTestResult(int errCode) {
		result = errCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	private static class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			// In this stub any pay request is answered at once, with no field checked; WeChat's
			// sendReq returns false when a request's checkArgs fails or no WeChat app is
			// installed.
			PayReq pay = (PayReq) req;
			int code = result;
			String pkg = context.getPackageName();
			Log.d("WXAPI", "pay " + pay.prepayId + " answered errCode=" + code);
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERR_CODE, code);
			intent.putExtra(EXTRA_ERR_STR, code == 0 ? "" : "用户取消");
			intent.putExtra(EXTRA_TRANSACTION, pay.transaction);
			intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
			intent.putExtra(EXTRA_EXT_DATA, pay.extData);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
			handler.onResp(resp);
			return true;
		}
	}
}
