/*
 * Manages QQ and WeChat sign-in and holds the signed-in user. onCreate must run first: it builds
 * the Tencent and WeChat API objects that the other methods use, then restores a saved session. A
 * QQ login runs through tencent.login, onComplete and loadQqUser. A WeChat login runs through
 * sendReq, the activity's onResp, onResp here and WeChatTokenCallback. The loggingIn flag refuses
 * a second start and stops state from being saved during a login. Registered AuthListener objects
 * hear every outcome.
 */
package com.xh.service.user;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xh.library.util.Logger;
import com.xh.library.prefs.PrefsManager;
import com.xh.service.ServiceLifecycle;
import com.xh.service.user.model.AccessCredential;
import com.xh.service.user.model.OAuthToken;
import com.xh.service.user.request.QqLoginRequest;
import com.xh.service.user.request.WxCodeLoginRequest;
import com.xh.service.user.request.WxTokenLoginRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户认证的服务，整合了微信和QQ的认证。
 */
public class UserService  implements IWXAPIEventHandler, IUiListener,ServiceLifecycle {

    // ~ Methods ====================================================================================
    public UserService() {

    }

    @Override
    public void onCreate(Application application) {
        // The application context is kept rather than the Application passed in, and
        // tencent.logout uses it later.
        context = application.getApplicationContext();
        tencent = Tencent.createInstance(TX_APP_ID, context);
        wxApi = WXAPIFactory.createWXAPI(application, WX_APP_ID, false);
        wxApi.registerApp(WX_APP_ID);

        // Restoring depends on the stored type. For QQ, only a session that Tencent still reports
        // as valid is loaded and announced to listeners. For WeChat, a stored token that parses
        // and is valid starts a user-info request. A JSON error is logged, and the user stays
        // signed out. A stored -1 or any other value restores nothing.
        int savedType = PrefsManager.getInstance().getInt(userTypeKey, -1);
        if (savedType == typeQq) {
            if (tencent.checkSessionValid(TX_APP_ID)) {
                JSONObject savedSession = tencent.loadSession(TX_APP_ID);
                tencent.initSessionCache(savedSession);
                Logger.info(TAG, "QQ session loaded");
                //从缓存加载用户信息
                currentUser = loadQqUser();
                if(currentUser != null){
                    notifyLoginSuccess();
                }else{
                    notifyLoginFail();
                }
            }
        } else if (savedType == typeWeChat) {
            String savedContent = PrefsManager.getInstance().getString(wxUserKey, "");
            if (!TextUtils.isEmpty(savedContent)) {
                try {
                    JSONObject savedJson = new JSONObject(savedContent);
                    OAuthToken savedWxUser = new OAuthToken(savedJson);
                    if (savedWxUser.isValid()) {
                        fetchWeChatUserInfo(savedWxUser);
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, e);
                }
            }
        }
    }

    @Override
    public void onDestroy(Application application) {
        wxApi.unregisterApp();
        // Skipped while a login is running, so the state stored before that login stays in
        // preferences.
        if (!loggingIn) {
            saveUserState(currentUser);
        }
    }

    @Override
    public void onInit(Application application, int lifecycle) {
        // Only lifecycle value 2 is handled, and it saves state the same way onDestroy does; other
        // values do nothing.
        switch (lifecycle) {
            case 2: {
                if (!loggingIn) {
                    saveUserState(currentUser);
                }
                break;
            }
        }
    }

    /**
     * For QQ, only the type is stored and the WeChat entry is cleared, because onCreate restores
     * QQ from the Tencent session. For WeChat, the token JSON is stored. A null user resets both
     * keys, so nothing is restored. A user with neither credential leaves preferences unchanged.
     */
    private void saveUserState(UserInfo user) {
        if (user != null) {
            if (user.isQq()) {
                PrefsManager.getInstance().putInt(userTypeKey, typeQq);
                PrefsManager.getInstance().putString(wxUserKey, "");
            } else if (user.isWeChat()) {
                PrefsManager.getInstance().putInt(userTypeKey, typeWeChat);
                JSONObject wxUserJson = user.getWeChatJson();
                String savedContent = wxUserJson != null ? wxUserJson.toString() : "";
                PrefsManager.getInstance().putString(wxUserKey, savedContent);
            }
        } else {
            PrefsManager.getInstance().putInt(userTypeKey, -1);
            PrefsManager.getInstance().putString(wxUserKey, "");
        }
    }

    /**
     * 发起登录，type 为 1 时使用QQ，为 2 时使用微信。
     *
     * @return 0 已发起；-1 已登录；-5 正在登录；-3 未安装QQ；-4 未安装微信；-2 无法发起
     */
    public synchronized int startAuth(AuthActivity activity, int type) {
        // The checks run in this order, so an existing user yields -1 even while a restore request
        // is still running.
        if (isLoggedIn()) {
            return -1;
        } else if (loggingIn) {
            return -5;
        } else if (type == typeQq) {
            if (!tencent.isQQInstalled(activity)) {
                return -3;
            }
            // Set before tencent.login because the result arrives later. onComplete, onError and
            // onCancel each clear the flag through a notify method.
            loggingIn = true;
            tencent.login(activity, "all", this);
        } else if (type == typeWeChat) {
            if (!wxApi.isWXAppInstalled()) {
                return -4;
            }
            loggingIn = true;
            wxApi.handleIntent(activity.getIntent(), activity);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = String.valueOf(System.currentTimeMillis());
            if (wxApi.sendReq(req)) {
                return 0;
            }
            // Cleared when WeChat cannot be opened, so the next attempt is not refused with -5.
            loggingIn = false;
            return -2;
        } else {
            return -2;
        }

        // Reached only on the QQ path; 0 here means the login screen was requested, not that the
        // login succeeded.
        return 0;
    }

    /**
     * setIntent keeps getIntent current for startAuth. handleIntent delivers any WeChat response
     * in the intent to the activity's onResp, which forwards login responses here.
     */
    protected void handleAuthIntent(AuthActivity activity, Intent intent) {
        activity.setIntent(intent);
        wxApi.handleIntent(intent, activity);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Ignore;
    }

    /**
     * errCode 0 is the only success. The response is then cast to SendAuth.Resp, and its code is
     * passed to WxCodeLoginRequest. Any other code, including a user cancel, is reported through
     * onLoginFail.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Logger.info(TAG, "onResp: " + baseResp.errCode);
        if (baseResp.errCode == 0) {
            String code = ((SendAuth.Resp) baseResp).code;
            WxCodeLoginRequest wxRequest = new WxCodeLoginRequest(code);
            wxRequest.setListener(new WeChatTokenCallback(this));
            wxRequest.execute();
        } else {
            notifyLoginFail();
        }
    }

    /**
     * Used only when a saved WeChat token is restored. It sets loggingIn, so onDestroy and onInit
     * skip saving while the request is outstanding.
     */
    private void fetchWeChatUserInfo(final OAuthToken wxUser) {
        loggingIn = true;
        WxTokenLoginRequest infoRequest = new WxTokenLoginRequest(wxUser.accessToken);
        infoRequest.setListener(new WeChatUserInfoCallback(this));
        infoRequest.execute();
    }

    @Override
    public void onComplete(Object o) {
        // The fields are copied into Tencent only when all three are non-empty. Otherwise, and for
        // a null or empty result, the existing Tencent session alone decides the outcome.
        if (o != null && o instanceof JSONObject && ((JSONObject) o).length() > 0) {
            JSONObject json = (JSONObject) o;
            try {
                String accessToken = json.optString("access_token");
                String expiresIn = json.optString("expires_in");
                String openId = json.optString("openid");
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
                    tencent.setAccessToken(accessToken, expiresIn);
                    tencent.setOpenId(openId);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        // Success is reported as soon as loadQqUser returns the credential-only user. Name, avatar
        // and profile arrive later through QqUserInfoCallback and onUserInfoUpdated.
        currentUser = loadQqUser();
        if(currentUser != null){
            notifyLoginSuccess();
        }else{
            notifyLoginFail();
        }
    }

    /**
     * Returns null when the Tencent session is not valid. Otherwise it starts QqLoginRequest and
     * immediately returns a UserInfo holding only the token and openid, without waiting for the
     * reply.
     */
    private UserInfo loadQqUser(){
        if (tencent.isSessionValid()) {
            UserInfo info;
            AccessCredential qqUser = new AccessCredential(tencent.getAccessToken(), tencent.getOpenId());
            QqLoginRequest qqRequest = new QqLoginRequest(qqUser, tencent.getAppId());
            qqRequest.setListener(new QqUserInfoCallback(this));
            qqRequest.execute();
            info = new UserInfo(qqUser);
            return info;
        }
        return null;
    }

    @Override
    public void onError(UiError uiError) {
        currentUser = null;
        notifyLoginFail();
    }

    @Override
    public void onCancel() {
        // Unlike onError, this reaches listeners as onLoginCancel rather than onLoginFail.
        currentUser = null;
        notifyLoginCancel();
    }

    public synchronized void logout() {
        // Does nothing when signed out, so onLogout fires only on a real sign-out. Only a QQ user
        // also needs the SDK logout; for WeChat, clearing the saved token is what prevents a
        // restore.
        if (isLoggedIn()) {
            if (currentUser.isQq()) {
                tencent.logout(context);
            }
            currentUser = null;
            saveUserState(currentUser);
            notifyLogout();
        }
    }

    /**
     * Duplicates are allowed: a listener added twice is called twice and needs two removals,
     * because removeAuthListener drops only the first match.
     */
    public void addAuthListener(AuthListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeAuthListener(AuthListener listener) {
        if (listeners != null) {
            int index = listeners.indexOf(listener);
            if (index >= 0) {
                listeners.remove(index);
            }
        }
    }

    /**
     * Package-visible so the network callbacks can report results. It clears loggingIn before
     * listeners run.
     */
    final void notifyLoginSuccess() {
        loggingIn = false;
        Logger.info(TAG, "[TX-AUTH] Login Success");
        if (listeners != null) { for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onLoginSuccess();
        }}
    }

    private void notifyLoginCancel() {
        loggingIn = false;
        Logger.info(TAG, "[TX-AUTH] Login Cancel");
        if (listeners != null) { for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onLoginCancel();
        }}
    }

    final void notifyLoginFail() {
        loggingIn = false;
        Logger.info(TAG, "[TX-AUTH] Login Fail");
        if (listeners != null) { for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onLoginFail();
        }}
    }

    /**
     * Unlike the login notifications, this leaves loggingIn unchanged.
     */
    private void notifyLogout() {
        Logger.info(TAG, "[TX-AUTH] Logout");
        if (listeners != null) { for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onLogout();
        }}
    }

    /**
     * Saves the user before notifying listeners, so the stored type and WeChat token match the
     * user they receive.
     */
    void updateUserInfo(final UserInfo user) {
        saveUserState(user);
        Logger.info(TAG, "[TX-AUTH] Update User Info");
        if (listeners != null) { for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onUserInfoUpdated(user);
        }}
    }

    // ~ Getters && Setters =========================================================================
    public boolean isLoggedIn() {
        return currentUser != null;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public Tencent getTencent() {
        return tencent;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    // ~ Fields =====================================================================================
    private IWXAPI wxApi;
    private Tencent tencent;
    /**
     * Package-visible so the network callbacks can assign it directly; a non-null value is what
     * isLoggedIn reports as signed in.
     */
    UserInfo currentUser = null;
    private ArrayList<AuthListener> listeners;
    private Context context;

    private boolean loggingIn;

    /**
     * Preference keys for the saved login type and the saved WeChat token JSON.
     */
    private final String userTypeKey = "key_sp_user_type";
    private final String wxUserKey = "key_sp_wx_user";

    private final int typeNone = -1;
    /**
     * These codes are both startAuth's type argument and the value stored under userTypeKey.
     */
    private final int typeQq = 1;
    private final int typeWeChat = 2;

    // ~ Static Fields ==============================================================================
    private static final String TAG = "UserService";
    private static final String TX_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
}
