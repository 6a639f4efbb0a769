/*
 * Both chat shares wrap the link in a webpage message and send it through an API object made for
 * the app id string resource; only the scene constant differs. The colleague share posts a string
 * map to community/share. Every outcome reaches the user as a short toast.
 */
package com.galmetra.android.defaults.live.util;

import android.app.Activity;
import android.widget.Toast;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/** Shares a link to WeChat (friend / moments, through the OpenSDK) or to the colleague circle (server). */
public class LiveShare {
    private final Activity mActivity;

    public LiveShare(Activity activity) {
        mActivity = activity;
    }

    public void wxFriendShare(String title, String desc, String imgUrl, String url) {
        wxShare(title, desc, url, SendMessageToWX.Req.WXSceneSession);
    }

    public void wxCircleShare(String title, String desc, String imgUrl, String url) {
        wxShare(title, desc, url, SendMessageToWX.Req.WXSceneTimeline);
    }

    private void wxShare(String title, String desc, String url, int scene) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time stamp keeps each request's transaction distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // A new API object is made for each share. A false return from sendReq means the request
        // was not handed off, so the user is told.
        if (!WXAPIFactory.createWXAPI(mActivity, mActivity.getString(R.string.els_ui_wx_app_id)).sendReq(req)) {
            toast(mActivity.getString(R.string.els_ui_wx_unavailable));
        }
    }

    public void tsCircleShare(String courseId, String coverUrl, String title, String linkUrl, String desc, String module) {
        Map<String, String> body = new HashMap<>();
        // Every argument goes in under its own name, null values included.
        body.put("courseId", courseId);
        body.put("coverUrl", coverUrl);
        body.put("title", title);
        body.put("linkUrl", linkUrl);
        body.put("desc", desc);
        body.put("module", module);
        // The <Object> witness lets the transformer match share's Observable<Object>.
        ServiceManager.getService(Api.class).share(body)
                .compose(RxJavaUtil.<Object>applySchedulersAndHandleError())
                .subscribe(response -> toast(mActivity.getString(R.string.els_ui_share_success)), throwable -> toast(throwable.getMessage()));
    }

    private void toast(String text) {
        // The application context keeps the toast from holding on to the activity.
        Toast.makeText(mActivity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public interface Api {
        @POST("community/share")
        Observable<Object> share(@Body Map<String, String> body);
    }
}
