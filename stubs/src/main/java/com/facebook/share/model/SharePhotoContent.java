package com.facebook.share.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's photo share content (see ShareDialog). */
public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    /** Each photo's size; nothing when a photo has no bitmap. */
    @Override
    public String describe() {
        StringBuilder text = new StringBuilder("photos");
        for (SharePhoto photo : photos) {
            Bitmap bitmap = photo.getBitmap();
            if (bitmap == null) {
                return null;
            }
            text.append(' ').append(bitmap.getWidth()).append('x').append(bitmap.getHeight());
        }
        return photos.isEmpty() ? null : text.toString();
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<>(photos));
        }
    }
}
