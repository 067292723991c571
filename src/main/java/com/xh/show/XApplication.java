/*
 * Application object that sets up shared libraries at start, registers the address-to-page routes,
 * holds the user service inside a service manager, and tracks every Activity not yet destroyed
 * through lifecycle callbacks so exit can close them. Activities reach the router and user service
 * through it, and the ServiceProvider methods expose the same router and service manager under
 * other names.
 */
package com.xh.show;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xh.library.cache.meteor.Meteor;
import com.xh.library.net.RequestDispatcher;
import com.xh.library.net.RequestQueueFactory;
import com.xh.library.net.ServerUrlResolver;
import com.xh.library.net.okhttp.OkHttpStack;
import com.xh.library.prefs.PrefsManager;
import com.xh.library.tx.router.VideoRouter;
import com.xh.service.ServiceLifecycle;
import com.xh.service.ServiceManager;
import com.xh.service.ServiceProvider;
import com.xh.service.router.ActivityRoute;
import com.xh.service.router.RouteHandler;
import com.xh.service.router.Router;
import com.xh.service.user.UserService;
import com.xh.show.action.AudioRouter;
import com.xh.show.action.PreviewActivity;
import com.xh.show.base.MainActivity;
import com.xh.show.base.web.WebRouter;
import com.xh.show.record.RecordRouter;
import com.xh.show.setting.SettingRouter;
import com.xh.show.wxapi.LoginActivity;
import com.xh.widget.media.LocalMediaPageRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：持有路由与各项服务
 */
public class XApplication extends Application implements ServiceProvider, Application.ActivityLifecycleCallbacks {
    private final Router router = new Router();
    private final ServiceManager serviceManager = new ServiceManager();
    private final UserService userService = new UserService();
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences are set up before any code reads them through PrefsManager.getInstance,
        // including consumeFirstLaunch.
        PrefsManager.init(this);
        RequestDispatcher.getInstance().init(RequestQueueFactory.createQueue(this, new OkHttpStack()));
        RequestDispatcher.getInstance().setUrlResolver(new ServerUrlResolver());
        Meteor.getInstance().configure(true, R.drawable.bg_img_holder);
        // From here on every Activity created or destroyed in this process updates the activities
        // list.
        registerActivityLifecycleCallbacks(this);

        // Route names are the addresses passed to openPage and routeTo; the first three open a
        // fixed Activity, the rest use their own handlers.
        router.addRoute("Home", new ActivityRoute(MainActivity.class));
        router.addRoute("Preview", new ActivityRoute(PreviewActivity.class));
        router.addRoute("Login", new ActivityRoute(LoginActivity.class));
        router.addRoute("Setting", new SettingRouter());
        router.addRoute("Web", new WebRouter());
        router.addRoute("Video", new VideoRouter(new RecordRouter()));
        router.addRoute("LocalMedia", new LocalMediaPageRouter());
        router.addRoute("Audio", new AudioRouter());

        serviceManager.putService("user", userService);
        serviceManager.onCreate(this);
        serviceManager.onInit(this, 30);
    }

    /** 是否首次启动，只返回一次true */
    public boolean consumeFirstLaunch() {
        // A missing key reads as 1, so the first call ever sees true and stores 0; each later call
        // reads 0 and returns false.
        boolean first = PrefsManager.getInstance().getInt("first_launch", 1) == 1;
        if (first)
            PrefsManager.getInstance().putInt("first_launch", 0);
        return first;
    }

    /** 退出应用：关闭所有界面 */
    public void exit() {
        // Walks a copy because finishing an Activity can lead to onActivityDestroyed removing
        // entries from the list.
        for (Activity activity : new ArrayList<>(activities))
            activity.finish();
    }

    public Router getRouter() {
        return router;
    }

    public UserService getUserService() {
        return userService;
    }

    @Override
    public ServiceLifecycle getService(String type) {
        return serviceManager.getService(type);
    }

    @Override
    public RouteHandler getConfig() {
        return router;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each created Activity is recorded here and removed in onActivityDestroyed, so the list
        // holds those not yet destroyed.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
