/*
 * Builds a slideshow video from picked images. A background load task decodes the images into
 * bitmaps, which go to the Tencent UGC editor as a picture list with a transition. The result is
 * previewed in a frame layout, optionally mixed with a background music file, and rendered to an
 * MP4 in the edit cache directory before routing to the video screen. Small listener classes in
 * this package hold the activity, change its package-private fields directly, then call
 * rebuildVideo, which ensures an editor exists, stops playback, sets pictures and transition,
 * records the new duration in videoInfo and restarts the preview. playState keeps lifecycle
 * callbacks issuing only pause, resume or stop calls that match the current playback.
 */
package com.xh.library.tx.album;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.xh.library.util.Logger;
import com.xh.library.util.ToastUtils;
import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.tx.album.model.ImageItem;
import com.xh.library.tx.album.loader.BitmapLoadListener;
import com.xh.library.tx.album.loader.BitmapLoadTask;
import com.xh.library.tx.album.dialog.BackMusicDialog;
import com.xh.library.tx.album.dialog.ImageSelectDialog;
import com.xh.library.tx.album.dialog.TransitionDialog;
import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.library.tx.router.MediaSelectActivity;
import com.xh.widget.dialog.XProgressDialog;
import com.xh.widget.media.model.LocalImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends MediaSelectActivity
    implements Handler.Callback, TXVideoEditer.TXVideoGenerateListener, BitmapLoadListener {
  private FrameLayout previewContainer;
  private View composeButton;
  TXVideoEditer videoEditor;
  /**
   * Set once initWithPreview has bound the editor to previewContainer; cleared whenever
   * ensureEditor creates a new editor, so the next startPreview binds again.
   */
  private boolean previewReady;
  private TextView previewProgressText;
  private ProgressBar previewProgressBar;
  /**
   * Duration and output size of the current slideshow, built in rebuildVideo from the editor's
   * transition result; null until the first successful build, and the play methods do nothing
   * while it is null.
   */
  TXVideoEditConstants.TXVideoInfo videoInfo;
  private XProgressDialog generateDialog;
  /**
   * Output of the last generateVideo call; clearCache deletes it before a new render and when the
   * user backs out.
   */
  private File generatedFile;
  private Handler handler;
  /**
   * -1 means stopped or never started, 1 playing, 2 paused; resumeVideo starts from zero on -1 and
   * resumes on 2.
   */
  private int playState = -1;
  private XProgressDialog imageProgressDialog;
  /**
   * Images in the slideshow, in order. Dropped items move to removedImages and keep their bitmaps
   * until startPreview runs after the next successful rebuild.
   */
  List<ImageItem> selectedImages = new ArrayList<>();
  List<ImageItem> removedImages = new ArrayList<>();
  BitmapLoadTask loadTask;
  ImageSelectDialog imageSelectDialog;
  /**
   * Target size in pixels for decoded bitmaps and the reported video info.
   */
  private int outputWidth = 720;
  private int outputHeight = 1280;
  private int imageDuration = 20;
  /**
   * Transition id passed to setPictureTransition; TransitionListener changes it and rebuilds only
   * when the value differs.
   */
  int transitionType = 1;
  /**
   * Bounds passed to the image picker; fewer than minImageCount decoded bitmaps disables compose
   * and skips building.
   */
  int minImageCount = 3;
  int maxImageCount = 20;
  /**
   * Background music state: bgmFile is null when no music is set, musicVolume is a percentage
   * divided by 100 before reaching the editor, and musicStartTime with musicDuration, in
   * MediaPlayer.getDuration milliseconds, bound the part of the track played.
   */
  File bgmFile;
  int musicVolume = 100;
  long musicStartTime = 0;
  long musicDuration = -1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Main-looper handler with this activity as callback, so scheduleSeek messages reach
    // handleMessage on the UI thread.
    handler = new Handler(Looper.getMainLooper(), this);
    setContentView(LayoutResources.tactivity_electric_album);
    previewContainer = (FrameLayout) findViewById(ViewIds.fl_video_e_album);
    composeButton = findViewById(ViewIds.tv_album_compose);
    previewProgressText = (TextView) findViewById(ViewIds.tv_preview_progress);
    previewProgressBar = (ProgressBar) findViewById(ViewIds.pb_preview_progress);
    generateDialog = new XProgressDialog();
    // Cancelling the render dialog cancels the editor's generation through CancelGenerateListener.
    generateDialog.setOnCancelListener(new CancelGenerateListener(this));
    // With no images selected yet, this only creates the editor and disables the compose button.
    rebuildVideo();
  }

  /**
   * Creates the editor lazily and wires the generation and preview callbacks to this activity and
   * PreviewListener.
   */
  private void ensureEditor() {
    if (videoEditor == null) {
      previewReady = false;
      videoEditor = new TXVideoEditer(this);
      videoEditor.setVideoGenerateListener(this);
      videoEditor.setTXVideoPreviewListener(new PreviewListener(this));
    }
  }

  /**
   * Moves the bar and shows elapsed / total as mm:ss; progress and videoInfo.duration are each
   * divided by 1000 before formatting, so videoInfo must already be set.
   */
  void updatePreviewProgress(int progress) {
    previewProgressBar.setProgress(progress);
    String text = new StringBuffer(formatTime(progress/1000)).append(" / ")
        .append(formatTime((int)(videoInfo.duration/1000)))
        .toString();
    previewProgressText.setText(text);
  }

  /**
   * Splits whole seconds into minutes and remainder, e.g. 125 gives 2 and 5, shown as 02:05;
   * minutes are not capped at 59.
   */
  private String formatTime(int timeInSeconds) {
    final int minutes = timeInSeconds / 60;
    final int seconds = timeInSeconds - minutes * 60;
    return String.format("%02d:%02d", minutes, seconds);
  }

  /**
   * Frees bitmaps of removed images, sizes the bar to the new duration, clamps the music window
   * and binds the preview view on first use.
   */
  private void startPreview() {
    for(ImageItem image : removedImages) {
      image.release();
    }
    removedImages.clear();
    previewProgressBar.setProgress(0);
    previewProgressBar.setMax((int) videoInfo.duration);
    long duration = videoInfo.duration;
    // Clamp so the music window ends at the track end: a 30000 slideshow over a 100000 track with
    // start 80000 moves the start to 70000, giving 70000 to 100000.
    if((musicStartTime+duration) > musicDuration){
      musicStartTime = musicDuration - duration;
    }
    videoEditor.setBGMStartTime(musicStartTime, musicStartTime+duration);
    // 视频源播放显示预览区域
    if(!previewReady){
      TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
      param.renderMode = 2;
      param.videoView = previewContainer;
      videoEditor.initWithPreview(param);
      previewReady = true;
    }
  }

  public void back(View view){
    onBackPressed();
  }

  @Override
  public void onBackPressed(){
    // Deletes any generated output file before the activity is left.
    clearCache();
    super.onBackPressed();
  }

  final void clearCache(){
    if(generatedFile != null && generatedFile.exists()){
      generatedFile.delete();
    }
  }

  public void clickHelp(View view){
    showTip(getString(StringResourceIds.tx_help_electric_album), 16);
  }

  /**
   * Lifecycle maps onto playState: resume starts or resumes, pause acts only while playing, and
   * stop resets to -1 so the next resume plays from zero.
   */
  @Override
  protected void onResume() {
    super.onResume();
    resumeVideo();
  }

  @Override
  protected void onPause() {
    super.onPause();
    pauseVideo();
  }

  @Override
  protected void onStop() {
    super.onStop();
    stopVideo();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Frees the editor and every selected bitmap.
    releaseEditor();
  }

  /**
   * Plays from startTime to the end of the current slideshow and marks the state as playing.
   */
  private void playFromTime(long startTime){
    if(videoEditor == null || videoInfo == null){
      return;
    }
    videoEditor.startPlayFromTime(startTime, videoInfo.duration);
    Logger.info("AlbumActivity", "[START VIDEO] SUCCESS");
    playState = 1;
  }

  final void resumeVideo(){
    if(videoEditor == null || videoInfo == null){
      return;
    }
    Logger.debug("AlbumActivity", "[RESUME VIDEO] " + playState);
    if(playState == -1){
      playFromTime(0);
    }else if(playState == 2){
      videoEditor.resumePlay();
      Logger.info("AlbumActivity", "[RESUME VIDEO] SUCCESS");
      playState = 1;
    }
  }

  private void pauseVideo(){
    if(videoEditor == null || videoInfo == null){
      return;
    }
    Logger.debug("AlbumActivity", "[PAUSE VIDEO] " + playState);
    if(playState == 1) {
      videoEditor.pausePlay();
      Logger.info("AlbumActivity", "[PAUSE VIDEO] SUCCESS");
      playState = 2;
    }
  }

  final void stopVideo(){
    if(videoEditor == null || videoInfo == null){
      return;
    }
    Logger.debug("AlbumActivity", "[STOP VIDEO] " + playState);
    if(playState != -1){
      videoEditor.stopPlay();
      Logger.info("AlbumActivity", "[STOP VIDEO] SUCCESS");
      playState = -1;
    }
  }

  /**
   * After this, the next rebuildVideo gets a fresh editor through ensureEditor.
   */
  private void releaseEditor(){
    if(videoEditor != null){
      videoEditor.release();
      videoEditor = null;
    }
    for(ImageItem image : selectedImages){
      image.release();
    }
    selectedImages.clear();
  }

  /**
   * With no images yet, goes straight to the picker. Otherwise it reuses one ImageSelectDialog
   * whose handler edits the list in place.
   */
  public void addImage(View view){
    if(selectedImages.isEmpty()){
      selectImage(minImageCount, maxImageCount, null);
      return;
    }
    if(imageSelectDialog == null){
      imageSelectDialog = new ImageSelectDialog();
      imageSelectDialog.setListener(new ImageSelectHandler(this));
    }
    imageSelectDialog.show(getFragmentManager());
  }

  @Override
  protected void onSelectImageSuccess(ArrayList<LocalImage> images){
    List<ImageItem> items = new ArrayList<>();
    boolean hasChanges = false;
    for(LocalImage image : images){
      ImageItem item = new ImageItem(image, null);
      int idx = selectedImages.indexOf(item);
      if(idx >= 0){
        items.add(selectedImages.remove(idx));
      }else{
        items.add(item);
        hasChanges = true;
      }
    }
    removedImages.addAll(selectedImages);
    selectedImages.clear();
    // Picking a subset or reordering leaves hasChanges false.
    if(!hasChanges){
      // All images are already loaded, no bitmap loading needed
      selectedImages.addAll(items);
      rebuildVideo();
      return;
    }
    // Stops any earlier load before starting this one.
    if(loadTask != null){
      loadTask.cancel(true);
    }
    if(imageProgressDialog == null){
      imageProgressDialog = new XProgressDialog();
      imageProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      imageProgressDialog.setOnCancelListener(new LoadCancelListener(this));
    }
    // The task gets every item, loaded or not, with the output size, and reports back to this
    // activity through onLoadStart and onLoadFinished.
    ImageItem[] itemArray = new ImageItem[items.size()];
    itemArray = items.toArray(itemArray);
    loadTask = new BitmapLoadTask(outputWidth, outputHeight, this);
    loadTask.execute(itemArray);
  }

  @Override
  public void onLoadStart(){
    imageProgressDialog.show(getFragmentManager());
  }

  @Override
  public void onLoadFinished(List<ImageItem> items, int width, int height){
    imageProgressDialog.dismissAllowingStateLoss();
    selectedImages.addAll(items);
    if(imageSelectDialog != null && imageSelectDialog.isAdded()){
      imageSelectDialog.updateItems(items);
    }
    rebuildVideo();
  }

  /**
   * Only items with a decoded bitmap count toward the minimum. With a minimum of 3 and two loaded
   * bitmaps, compose is disabled and the preview stays stopped.
   */
  final void rebuildVideo(){
    ensureEditor();
    stopVideo();
    List<Bitmap> bitmaps = new ArrayList<>();
    for(ImageItem item : selectedImages){
      if(item.hasBitmap()){
        bitmaps.add(item.getBitmap());
      }
    }
    if(bitmaps.size() < minImageCount){
      composeButton.setEnabled(false);
      return;
    }else{
      composeButton.setEnabled(true);
    }
    // A nonzero return from setPictureList aborts with an error toast, leaving videoInfo from the
    // previous build.
    if(videoEditor.setPictureList(bitmaps, imageDuration) != 0){
      ToastUtils.show(this, StringResourceIds.qn_error_compose);
      return;
    }
    // setPictureTransition returns the total duration, which becomes videoInfo and drives the
    // progress bar and music window.
    long duration = videoEditor.setPictureTransition(transitionType);
    TXVideoEditConstants.TXVideoInfo aInfo = new TXVideoEditConstants.TXVideoInfo();
    aInfo.duration = duration;
    aInfo.width = outputWidth;
    aInfo.height = outputHeight;
    videoInfo =aInfo;
    // startPreview binds the view before resumeVideo plays; stopVideo above left playState at -1,
    // so playback restarts from zero.
    startPreview();
    resumeVideo();
  }

  public void transitionSetting(View view){
    // A disabled compose button doubles as the not-enough-images check; the dialog opens on the
    // current type.
    if(!composeButton.isEnabled()){
      ToastUtils.show(this, getString(StringResourceIds.tx_album_error_no_image, minImageCount));
      return;
    }
    TransitionDialog dialog = new TransitionDialog();
    Bundle args = new Bundle();
    args.putInt("transition_type", transitionType);
    dialog.setArguments(args);
    dialog.setListener(new TransitionListener(this));
    dialog.show(getFragmentManager());
  }

  public void backgroundMusicSetting(View view){
    if(!composeButton.isEnabled()){
      ToastUtils.show(this, getString(StringResourceIds.tx_album_error_no_image, minImageCount));
      return;
    }
    // With no music yet, the picker opens directly; otherwise the dialog gets the current volume
    // and window to adjust.
    if(bgmFile == null){
      openMusicPicker();
      return;
    }
    BackMusicDialog dialog = new BackMusicDialog();
    Bundle args = new Bundle();
    args.putInt("music_volume", musicVolume);
    args.putLong("music_start", musicStartTime);
    args.putLong("music_duration", musicDuration);
    dialog.setArguments(args);
    dialog.setListener(new BackMusicHandler(this));
    showDialog(dialog);
  }

  /**
   * Each call drops the pending what-1 message and posts a new one 200 ms later, so a burst of
   * seeks from the music dialog restarts playback only once.
   */
  void scheduleSeek(long startTime){
    handler.removeMessages(1);
    Message msg = handler.obtainMessage(1, startTime);
    handler.sendMessageDelayed(msg, 200);
  }

  /**
   * Returns true for every message, so none fall through to further handling.
   */
  @Override
  public boolean handleMessage(Message message) {
    if(message.what == 1){
      long startTime = (Long) message.obj;
      playFromTime(startTime);
    }
    return true;
  }

  final void openMusicPicker(){
    selectAudio();
  }

  @Override
  protected void onSelectAudioSuccess(File audio){
    super.onSelectAudioSuccess(audio);
    String filePath = audio.getAbsolutePath();
    Logger.debug("AlbumActivity", "Background Music Path: " + filePath);
    try {
      MediaPlayer player  = new MediaPlayer();
      player.setDataSource(filePath);
      player.prepare();
      musicDuration = player.getDuration();
      player.release();
    } catch (IOException e){
      Logger.debug("AlbumActivity", e);
      musicDuration = -1;
      return;
    }
    bgmFile = audio;
    musicStartTime = 0;
    // Here the window spans the whole track; BackMusicHandler.onSeek and startPreview later narrow
    // it to the slideshow duration.
    videoEditor.setBGM(filePath);
    videoEditor.setBGMStartTime(musicStartTime, musicDuration);
    // A volume of 50 reaches the editor as 0.5.
    videoEditor.setBGMVolume(musicVolume/100f);
  }

  public void complete(View view){
    // Removes the previous output, makes sure the cache directory exists and renders to a new
    // timestamp-named MP4; progress and result arrive in onGenerateProgress and
    // onGenerateComplete.
    generateDialog.show(getFragmentManager());
    clearCache();
    File dir = FileUtil.getCacheFile(this, CacheKeys.editStorageKey);
    if(!dir.exists()){
      dir.mkdirs();
    }
    generatedFile = new File(dir,  System.currentTimeMillis() + ".mp4");
    videoEditor.generateVideo(3,
        generatedFile.getAbsolutePath());
  }

  @Override
  public void onGenerateProgress(float progress) {
    // Progress is a fraction, so 0.42 shows as 42.
    generateDialog.setProgress((int) (100 * progress));
  }

  @Override
  public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
    // On success the file goes to the Video route with action Edit, then the editor is released
    // and the activity finishes; retCode -5 gets its own message, and other failures get the
    // generic compose error.
    generateDialog.dismissAllowingStateLoss();
    if(result.retCode == 0){
      stopVideo();
      Bundle args = new Bundle();
      args.putString("action", "Edit");
      args.putString("Video_Path", generatedFile.getAbsolutePath());
      getRouter().routeTo(this, "Video", args);
      releaseEditor();
      finish();
    }else if(result.retCode == -5){
      ToastUtils.show(this, StringResourceIds.tx_error_lvf);
    }else{
      ToastUtils.show(this, StringResourceIds.qn_error_compose);
    }
  }

}
