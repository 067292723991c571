/*
 * Routes media-picking requests for video, images and audio through the application's
 * RouteHandler, each with its own request code, and turns the results arriving in onActivityResult
 * into overridable callbacks. Image picking can end in a centre crop: setCropAspect stores a ratio
 * and a one-shot flag, which onActivityResult reads and clears before cropping the first chosen
 * image into the image cache. deferRouteWithPermission parks a route until
 * onRequestPermissionsAllGranted replays it. The class also builds LocalVideo records from editor
 * output and shows tip dialogs.
 */
package com.xh.library.tx.router;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;

import com.tencent.ugc.TXVideoEditConstants;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.library.util.ToastUtils;
import com.xh.service.ServiceProvider;
import com.xh.service.database.MediaInfo;
import com.xh.service.router.RouteHandler;
import com.xh.service.user.UserService;
import com.xh.widget.dialog.PermissionRequestDialog;
import com.xh.widget.media.model.LocalImage;
import com.xh.widget.media.model.LocalMedia;
import com.xh.widget.media.model.LocalVideo;
import com.xh.widget.share.MediaShareActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 媒体选择界面：通过路由选择本地视频、图片（可裁剪）、音频，并提供路由、用户服务、提示与分享
 * <p>
 * 本地媒体选择页（地址 LocalMedia）参数：media_type（video/image），min_count，max_count，selected_list；
 * 结果：RESULT_OK，selected_list 为选中的媒体。音频选择页（地址 Audio）结果：data 为音频文件的Uri。
 */
public class MediaSelectActivity extends MediaShareActivity {
    /**
     * Request codes tell the three selection results and the permission request apart in
     * onActivityResult and onRequestPermissionsAllGranted.
     */
    private static final int REQ_SELECT_VIDEO = 0x1001;
    private static final int REQ_SELECT_IMAGE = 0x1002;
    private static final int REQ_SELECT_AUDIO = 0x1003;
    private static final int REQ_ROUTE_PERMISSION = 0x1004;

    /** 裁剪比例，0 表示不限 */
    private int cropAspectX, cropAspectY;
    /**
     * Set by setCropAspect and cleared by the next image result whatever its outcome, so it
     * applies to one selection only.
     */
    private boolean cropImage;

    /** 等待权限的路由 */
    private String pendingAddress;
    /**
     * After routing only pendingAddress is reset, so pendingAddress alone marks whether a route is
     * still waiting.
     */
    private Bundle pendingArgs;

    /**
     * Casts the Application to ServiceProvider; its config is the RouteHandler used by every route
     * in this class.
     */
    public RouteHandler getRouter() {
        return ((ServiceProvider) getApplication()).getConfig();
    }

    @Override
    public UserService getUserService() {
        // Looks the user service up by the key "user" and casts the result.
        return (UserService) ((ServiceProvider) getApplication()).getService("user");
    }

    /**
     * 请求权限后再路由
     */
    public void deferRouteWithPermission(String address, Bundle args, String... permissions) {
        // The route is stored before permissions are requested because the grant callback reads it
        // back.
        pendingAddress = address;
        pendingArgs = args;
        requestPermissions(REQ_ROUTE_PERMISSION, permissions);
    }

    @Override
    protected void onRequestPermissionsAllGranted(int requestCode, String[] permissions) {
        // The request-code check keeps other permission requests from firing the route, and the
        // null check keeps a repeated grant from routing twice.
        if (requestCode == REQ_ROUTE_PERMISSION && pendingAddress != null) {
            getRouter().routeTo(this, pendingAddress, pendingArgs);
            pendingAddress = null;
        }
    }

    @Override
    protected void onRequestPermissionsDenied(int requestCode, String[] deniedPermission) {
        // A denial for any request code shows a dialog listing the denied permissions; the pending
        // route stays stored.
        new PermissionRequestDialog.Builder(this).requestPermissions(deniedPermission).build().show(getFragmentManager());
    }

    //----------------------------------------------------------------------------------------------------------------------
    // 选择媒体
    //----------------------------------------------------------------------------------------------------------------------

    public void selectVideo(int maxCount) {
        selectVideo(maxCount, null);
    }

    public void selectVideo(int maxCount, ArrayList<LocalVideo> selectedList) {
        // Video selection always asks for at least one item.
        selectMedia(REQ_SELECT_VIDEO, "video", 1, maxCount, selectedList);
    }

    public void selectImage(int maxCount) {
        selectImage(1, maxCount, null);
    }

    public void selectImage(int minCount, int maxCount, ArrayList<LocalImage> selectedList) {
        selectMedia(REQ_SELECT_IMAGE, "image", minCount, maxCount, selectedList);
    }

    /**
     * Builds the argument bundle for the LocalMedia page; selected_list is added only when a list
     * is given, and the request code comes back with the result in onActivityResult.
     */
    private void selectMedia(int requestCode, String mediaType, int minCount, int maxCount, ArrayList<? extends LocalMedia> selectedList) {
        Bundle args = new Bundle();
        args.putString("media_type", mediaType);
        args.putInt("min_count", minCount);
        args.putInt("max_count", maxCount);
        if (selectedList != null) {
            args.putParcelableArrayList("selected_list", selectedList);
        }
        getRouter().routeTo(this, "LocalMedia", requestCode, args);
    }

    public void selectAudio() {
        // The audio page is opened with an empty bundle; its result is read from the Intent's data
        // Uri.
        getRouter().routeTo(this, "Audio", REQ_SELECT_AUDIO, new Bundle());
    }

    /**
     * 选择一张图片，按比例 x:y 裁剪后回调 {@link #onCropImageSuccess(File)}
     */
    public void setCropAspect(int x, int y) {
        // A zero or negative component makes cropImage keep the whole decoded bitmap instead of
        // trimming it to a ratio.
        cropAspectX = x;
        cropAspectY = y;
        cropImage = true;
        // At most one image is asked for, and only the first result is cropped anyway.
        selectImage(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so MediaShareActivity still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SELECT_VIDEO) {
            // With no Intent the list is null, which an OK result then treats as a failure.
            ArrayList<LocalVideo> list = data == null ? null : data.<LocalVideo>getParcelableArrayListExtra("selected_list");
            // A cancelled video pick calls onSelectVideoCancel, which by default closes this
            // screen; an OK result with no videos only shows an error toast.
            if (resultCode != RESULT_OK) {
                onSelectVideoCancel();
            } else if (list == null || list.isEmpty()) {
                onSelectVideoFail();
            } else {
                onSelectVideoSuccess(list);
            }
        } else if (requestCode == REQ_SELECT_IMAGE) {
            // The flag is copied and cleared before any return, so a cancelled crop does not turn
            // a later plain selectImage into a crop.
            boolean crop = cropImage;
            cropImage = false;
            ArrayList<LocalImage> list = data == null ? null : data.<LocalImage>getParcelableArrayListExtra("selected_list");
            if (resultCode != RESULT_OK) {
                // A cancelled image pick calls no callback.
                return;
            } else if (list == null || list.isEmpty()) {
                onSelectImageFail();
            } else if (crop) {
                // Only the first image is cropped; resolveMediaFile gives null for a missing file,
                // which cropImage reports as a failure.
                cropImage(resolveMediaFile(list.get(0)));
            } else {
                onSelectImageSuccess(list);
            }
        } else if (requestCode == REQ_SELECT_AUDIO && resultCode == RESULT_OK) {
            Uri uri = data == null ? null : data.getData();
            // A content Uri is mapped to a file path through the media DATA column, while any
            // other scheme uses the Uri's path directly; a null path shows an error toast.
            String path = uri == null ? null : "content".equals(uri.getScheme()) ? queryMediaPath(uri) : uri.getPath();
            if (path != null) {
                onSelectAudioSuccess(new File(path));
            } else {
                ToastUtils.show(this, StringResourceIds.qn_error_select_audio);
            }
        }
    }

    /** content: 媒体对应的本地文件路径（媒体表的 DATA 列），没有时返回null */
    private String queryMediaPath(Uri uri) {
        // The projection holds only the DATA column, so column 0 is the path; a ContentResolver
        // query can return null.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read and an empty cursor gives null; the finally block closes
            // the cursor on both paths.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private void cropImage(File image) {
        // A missing file and a failed decode both end in onSelectImageFail.
        Bitmap bitmap = image == null ? null : FileUtil.decodeSampledBitmap(image, 1920, 1920);
        if (bitmap == null) {
            onSelectImageFail();
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Widths and heights are compared by cross-multiplying to avoid fractions, then the longer
        // side is shortened with integer division. For a 1920x1080 bitmap and 1:1, 1920*1 >
        // 1080*1, so width becomes 1080*1/1 = 1080 and the crop is 1080x1080.
        if (cropAspectX > 0 && cropAspectY > 0) {
            if (width * cropAspectY > height * cropAspectX) {
                width = height * cropAspectX / cropAspectY;
            } else {
                height = width * cropAspectY / cropAspectX;
            }
        }
        // The cache directory is created on first use so the save below has somewhere to write.
        File imageDir = FileUtil.getCacheFile(this, CacheKeys.imageCacheKey);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // The millisecond timestamp gives each crop its own file name.
        File cropFile = new File(imageDir, "crop_" + System.currentTimeMillis());
        // Offsets centre the crop rectangle: in the 1920x1080 example x = (1920-1080)/2 = 420 and
        // y = 0.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        // A failed save is reported the same way as a failed selection.
        if (FileUtil.saveBitmap(cropped, cropFile)) {
            onCropImageSuccess(cropFile);
        } else {
            onSelectImageFail();
        }
    }

    /**
     * Empty default hooks for subclasses to override.
     */
    protected void onSelectVideoSuccess(ArrayList<LocalVideo> videos) {
    }

    protected void onSelectVideoFail() {
        ToastUtils.show(this, StringResourceIds.qn_error_select_video);
    }

    /** 没有选择视频：默认关闭界面 */
    protected void onSelectVideoCancel() {
        finish();
    }

    protected void onSelectImageSuccess(ArrayList<LocalImage> images) {
    }

    protected void onSelectImageFail() {
        ToastUtils.show(this, StringResourceIds.qn_error_select_image);
    }

    protected void onSelectAudioSuccess(File audio) {
    }

    protected void onCropImageSuccess(File image) {
    }

    /**
     * 媒体对应的本地文件，不存在时返回null
     */
    public File resolveMediaFile(LocalMedia media) {
        File file = new File(media.filePath);
        return file.exists() ? file : null;
    }

    /**
     * Fills ContentValues shaped like a MediaStore video row from the file on disk and the
     * editor's video info, then wraps them in a LocalVideo. MIME type is fixed to video/mp4, both
     * date columns take the file's lastModified, and resolution reads like "1280x720". A missing
     * file gives a size and dates of 0.
     */
    public LocalVideo buildLocalVideo(TXVideoEditConstants.TXVideoInfo videoInfo, MediaInfo mediaInfo) {
        File file = new File(mediaInfo.path);
        ContentValues data = new ContentValues();
        data.put(MediaStore.Video.Media.DATA, mediaInfo.path);
        data.put(MediaStore.Video.Media.SIZE, file.length());
        data.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        data.put(MediaStore.Video.Media.TITLE, mediaInfo.title);
        data.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified());
        data.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified());
        data.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        data.put(MediaStore.Video.Media.WIDTH, videoInfo.width);
        data.put(MediaStore.Video.Media.HEIGHT, videoInfo.height);
        data.put(MediaStore.Video.Media.DURATION, videoInfo.duration);
        data.put(MediaStore.Video.Media.RESOLUTION, videoInfo.width + "x" + videoInfo.height);
        return new LocalVideo(data);
    }

    //----------------------------------------------------------------------------------------------------------------------
    // 提示
    //----------------------------------------------------------------------------------------------------------------------

    public void showTip(String tip) {
        // Defaults the text alignment to centred.
        showTip(tip, Gravity.CENTER);
    }

    /**
     * The "tip" and "gravity" keys are the ones TipDialog reads in onCreateView.
     */
    public void showTip(String tip, int gravity) {
        TipDialog dialog = new TipDialog();
        Bundle args = new Bundle();
        args.putString("tip", tip);
        args.putInt("gravity", gravity);
        dialog.setArguments(args);
        showDialog(dialog);
    }

    /**
     * Help and messages reuse the same tip dialog.
     */
    public void showHelp(String help, int gravity) {
        showTip(help, gravity);
    }

    public void showMessage(String message) {
        showTip(message);
    }
}
