/*
 * 替身 (stand-in): 微信 SDK (com.tencent.mm.sdk, 旧包结构) 的工厂, 无法从仓库获得, 按调用方需要自写.
 * 没有微信客户端: 分享请求直接被接受, 与真 SDK 一样启动应用的 <包名>.wxapi.WXEntryActivity,
 * 把结果 (ERR_OK) 放在 Intent 里; 那个页面调 handleIntent 时, 结果交给它的 onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    /**
     * appId and checkSignature are ignored here, while the real SDK binds the API object to that
     * app id.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context.getApplicationContext());
    }

    private static class StandInWXAPI implements IWXAPI {

        // Intent 里放响应的键
        private static final String EXTRA_RESP_ERRCODE = "_wxapi_standin_resp_errcode";
        private static final String EXTRA_RESP_TRANSACTION = "_wxapi_standin_resp_transaction";

        private final Context context;

        private final Handler handler = new Handler(Looper.getMainLooper());

        StandInWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only share requests succeed, and no WeChat client opens: ERR_OK is always sent back,
            // whereas the real SDK reports what the user actually did.
            if (!(req instanceof SendMessageToWX.Req)) {
                return false;
            }
            SendMessageToWX.Req sendReq = (SendMessageToWX.Req) req;
            Log.d("WXAPI", "分享 scene=" + sendReq.scene + " title=" + (sendReq.message == null ? null : sendReq.message.title));

            final Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_RESP_ERRCODE, BaseResp.ErrCode.ERR_OK);
            intent.putExtra(EXTRA_RESP_TRANSACTION, req.transaction);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
            if (intent == null || !intent.hasExtra(EXTRA_RESP_ERRCODE)) {
                return false;
            }
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra(EXTRA_RESP_TRANSACTION);
            eventHandler.onResp(resp);
            return true;
        }
    }
}
