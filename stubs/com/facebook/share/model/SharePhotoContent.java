// Stand-in for the Facebook SDK: pictures to share; a photo without a picture is left out.
package com.facebook.share.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class SharePhotoContent extends ShareContent {
	private final ArrayList<Bitmap> photos = new ArrayList<>();

	private SharePhotoContent() {
		super("photos");
	}

	public static class Builder {
		private final SharePhotoContent content = new SharePhotoContent();

		public Builder addPhoto(SharePhoto photo) {
			if (photo.bitmap != null) {
				content.photos.add(photo.bitmap);
			}
			return this;
		}

		public SharePhotoContent build() {
			if (!content.photos.isEmpty()) {
				content.extras.putParcelableArrayList("photos", content.photos);
			}
			return content;
		}
	}
}
