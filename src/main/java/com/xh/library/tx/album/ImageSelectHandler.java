/*
 * Links the image selection dialog to the album activity's selectedImages list. Reordering
 * replaces the list and rebuilds, and a removed item moves into removedImages. Cancel reopens the
 * picker with the current images preselected, and confirm refreshes the dialog.
 */
package com.xh.library.tx.album;

import com.xh.library.tx.album.dialog.ImageSelectListener;
import com.xh.library.tx.album.model.ImageItem;
import com.xh.widget.media.model.LocalImage;

import java.util.ArrayList;
import java.util.List;

class ImageSelectHandler implements ImageSelectListener {
  final AlbumActivity activity;

  ImageSelectHandler(AlbumActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConfirm() {
    activity.imageSelectDialog.updateItems(activity.selectedImages);
  }

  @Override
  public void onCancel() {
    ArrayList<LocalImage> images = new ArrayList<>();
    for(ImageItem item : activity.selectedImages){
      images.add(item.image);
    }
    activity.selectImage(activity.minImageCount, activity.maxImageCount, images);
  }

  @Override
  public void onItemsChanged(List<ImageItem> items) {
    activity.selectedImages.clear();
    activity.selectedImages.addAll(items);
    activity.rebuildVideo();
  }

  @Override
  public void onRemove(int position) {
    // Removed bitmaps are released at the next startPreview, not here; once the list empties the
    // dialog closes, and the rebuild then disables compose.
    activity.removedImages.add(activity.selectedImages.remove(position));
    activity.imageSelectDialog.updateItems(activity.selectedImages);
    if(activity.selectedImages.isEmpty()){
      activity.imageSelectDialog.dismissAllowingStateLoss();
    }
    activity.rebuildVideo();
  }

}
