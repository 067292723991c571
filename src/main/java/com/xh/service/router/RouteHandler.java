package com.xh.service.router;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

/**
 * 为Router提供实现接口，按address处理对应的页面、功能或其他业务逻辑。
 */
public interface RouteHandler {
    /**
     * 由Fragment发起的转发接口
     *
     * @param sender      发起转发的Fragment
     * @param address     用于转发的地址
     * @param requestCode 请求码
     * @param params      附加的参数
     * @return 如果成功转发则返回true，否则返回false
     */
    boolean routeTo(Fragment sender, String address, int requestCode, Bundle params);

    /**
     * 转发接口
     *
     * @param sender  发起转发的Context
     * @param address 用于转发的地址，可支持某个页面、功能、应用或其他
     * @param params  附加的参数，用于启动Activity，或执行相关操作
     * @return 如果成功转发则返回true，否则返回false
     */
    boolean routeTo(Context sender, String address, Bundle params);

    /**
     * 带请求码的转发接口
     *
     * @param sender      发起转发的Context
     * @param address     用于转发的地址
     * @param requestCode 请求码
     * @param params      附加的参数
     * @return 如果成功转发则返回true，否则返回false
     */
    boolean routeTo(Context sender, String address, int requestCode, Bundle params);

}
