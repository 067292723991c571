package com.xh.service;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 在 {@link AppCompatActivity} 基础上增加了一些额外的功能：
 * <p>
 * <li> 1.工具方法：{@link #showDialog(ClickListener)}
 * <li> 2.系统适管理: {@link #hasPermission(String)}{@link #requestPermissions(String... permissions)}
 * <p>
 */
public class PermissionActivity extends AppCompatActivity {
    /**
     * Listeners are keyed by request code. Each one is removed when its result arrives, so it is
     * called at most once.
     */
    private SparseArray<PermissionResultListener> mPermissionListener = new SparseArray<>();
    
    /** 保存状态后暂缓显示的弹窗，恢复后再显示 */
    private List<ClickListener> mPendingDialogList;
    
    /**
     * Between onSaveInstanceState and the next onResume the pending list is non-null, so dialogs
     * are queued instead of shown. A dialog already in the queue (by equals) is not added again.
     * Nothing is shown or queued once the activity is finishing or destroyed.
     */
    public void showDialog(ClickListener dialog) {
        if(!isFinishing() && !isDestroyed()) {
            if(mPendingDialogList != null) {
                if(!mPendingDialogList.contains(dialog))
                    mPendingDialogList.add(dialog);
            } else {
                dialog.show(getFragmentManager());
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Shows the queued dialogs in the order they were queued. Dropping the list afterwards
        // makes later calls show dialogs immediately again.
        if(mPendingDialogList != null) {
            for(ClickListener dialog : mPendingDialogList)
                dialog.show(getFragmentManager());
            mPendingDialogList.clear();
            mPendingDialogList = null;
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A non-null list marks that state has been saved. It replaces any earlier list, so
        // dialogs still queued from an earlier save are discarded.
        mPendingDialogList = new ArrayList<>();
    }
    
    //===================================================
    // 动态权限
    //===================================================
    /** 请求权限的结果。见{@link #requestPermissions(int, String...)} */
    protected static final int REQ_CODE_PERMISSION = 0xff00;
    
    /**
     * 确认是否拥有权限<p>
     * 描述：通过 {@link PermissionChecker#checkSelfPermission(Context, String)} 方法逐项确认
     *
     * @param permissions 想要知道的权限
     * @return 返回查询的权限是否都具有
     */
    public boolean hasPermission(String... permissions) {
        // An empty argument list returns true.
        for(String permission : permissions) {
            if(!hasPermission(permission))
                return false;
        }
        return true;
    }
    
    /**
     * 查询一项名为 <code>permission</code> 的权限是否已具有<p> 描述：通过 {@link PermissionChecker#checkSelfPermission(Context, String)} 方法确认
     *
     * @param permission 想要知道的权限
     * @return 返回是否具有名为 <code>permission</code> 的权限
     */
    public boolean hasPermission(String permission) {
        return PermissionChecker.checkSelfPermission(getBaseContext(), permission) == PermissionChecker.PERMISSION_GRANTED;
    }
    
    /**
     * 请求权限<p> 描述：调用 {@link #requestPermissions(int, String...)} 请求我们定义的 {@link #REQ_CODE_PERMISSION} 权限请求</p>
     *
     * @param permissions 请求的权限
     */
    public void requestPermissions(String... permissions) {
        this.requestPermissions(REQ_CODE_PERMISSION, permissions);
    }
    
    /**
     * 请求权限<p> 描述：调用 {@link ActivityCompat#requestPermissions(Activity, String[], int)} 方法请求权限</p>
     * <p>
     * 注意：这样发起的权限请求，重写 <code>onRequestPermissionsAllGranted</code> 与 <code>onRequestPermissionsDenied</code> 方法可以获取权限处理结果；
     *
     * @param permissions 请求的权限
     */
    public void requestPermissions(int requestCode, String... permissions) {
        this.requestPermissions(requestCode, null, permissions);
    }
    
    /**
     * 请求权限<p> 描述：调用 {@link ActivityCompat#requestPermissions(Activity, String[], int)} 方法请求权限</p>
     * <p>
     * 注意：你可以通过 {@link PermissionResultListener} 来获取本次操作的权限处理结果；
     *
     * @param permissions 请求的权限
     */
    public void requestPermissions(int requestCode, PermissionResultListener listener, String... permissions) {
        // A null listener stores nothing, so the result goes to a listener already stored under
        // this code, or else to the overridable callbacks. A new listener replaces one stored
        // under the same code.
        if(listener != null)
            mPermissionListener.put(requestCode, listener);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
    
    /**
     * Final, so subclasses receive results only through the two callbacks or a listener.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        //收集被拒绝的权限
        final List<String> deniedPermission = new ArrayList<>();
        
        for(int i = 0; i < permissions.length; i++) {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                deniedPermission.add(permissions[i]);
        }
        
        // Removed before dispatch so the listener is not reused by a later request with the same
        // code.
        final PermissionResultListener listener = mPermissionListener.get(requestCode);
        mPermissionListener.remove(requestCode);
        
        //处理结果
        if(deniedPermission.isEmpty() && grantResults.length > 0) {
            if(listener != null)
                listener.onRequestPermissionsAllGranted(requestCode, permissions);
            else
                onRequestPermissionsAllGranted(requestCode, permissions);
        } else {
            // Also reached when grantResults is empty, as when the request is interrupted. The
            // denied array is then empty.
            String[] array = new String[deniedPermission.size()];
            if(listener != null)
                listener.onRequestPermissionsDenied(requestCode, deniedPermission.toArray(array));
            else
                onRequestPermissionsDenied(requestCode, deniedPermission.toArray(array));
        }
    }
    
    /**
     * 请求的所有权限均已被授予
     *
     * @param requestCode 请求代码
     * @param permissions 请求的权限
     */
    protected void onRequestPermissionsAllGranted(int requestCode, @NonNull String[] permissions) {
    
    }
    
    /**
     * 请求权限失败
     *
     * @param requestCode      请求代码
     * @param deniedPermission 被拒绝的权限
     */
    protected void onRequestPermissionsDenied(int requestCode, @NonNull String[] deniedPermission) {
    
    }
}
