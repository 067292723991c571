/*
 * Bottom-anchored dialog that lists stickers in a four-column grid: showWithStickers puts the list
 * in the arguments and shows the dialog, onCreateView reads the list into a StickerImageAdapter,
 * and a tapped sticker comes back through onStickerSelected, which passes it to the
 * StickerPickListener and closes the dialog.
 */
package com.xh.library.tx.edit.sticker.image;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.xh.library.layout.LayoutResources;
import com.xh.library.layout.StyleRes;
import com.xh.library.layout.ViewIds;

import java.util.ArrayList;

public class StickerImageDialog extends DialogFragment implements StickerSelectListener {
	private StickerPickListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int style = DialogFragment.STYLE_NO_FRAME;
		setStyle(style, StyleRes.QDialog_Float);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(LayoutResources.qdg_sticker_image, null, false);
		Bundle args = getArguments();
		// The key must match the one written in showWithStickers, which is where the arguments are
		// expected to be set.
		ArrayList<LocalSticker> stickers = args.getParcelableArrayList("sticker_list");
		RecyclerView rv = (RecyclerView) root.findViewById(ViewIds.rv_sticker_image);
		rv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
		StickerImageAdapter adapter = new StickerImageAdapter(getActivity(), stickers);
		adapter.setSelectListener(this);
		rv.setAdapter(adapter);
		return root;
	}

	@Override
	public void onStart() {
		Window win = getDialog().getWindow();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The height is the screen width, so on a 1080-pixel-wide screen the full-width panel is
		// 1080 pixels tall.
		win.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
		win.getAttributes().height = dm.widthPixels;
		win.setGravity(Gravity.BOTTOM);
		super.onStart();
	}

	public void showWithStickers(FragmentManager fm, ArrayList<LocalSticker> stickers) {
		Bundle args = new Bundle();
		args.putParcelableArrayList("sticker_list", stickers);
		setArguments(args);
		show(fm, "StickerImageDialog");
	}

	public void setListener(StickerPickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onStickerSelected(LocalSticker sticker) {
		if (this.listener != null) {
			this.listener.onStickerPicked(sticker);
		}
		// Closes even when no listener is set; the state-loss variant does not fail if the host's
		// state is already saved.
		this.dismissAllowingStateLoss();
	}
}
