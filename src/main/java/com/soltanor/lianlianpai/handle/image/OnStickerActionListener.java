/*
 * Callbacks for sticker actions: onDelete passes nothing, while onEdit passes the StickerView
 * concerned.
 */
package com.soltanor.lianlianpai.handle.image;

public interface OnStickerActionListener {

    public void onDelete();

    public void onEdit(StickerView theStickerView);
}
