// Stand-in for the Facebook SDK: a link to share, with a quote.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
	private ShareLinkContent() {
		super("contentUrl");
	}

	public static class Builder {
		private final ShareLinkContent content = new ShareLinkContent();

		public Builder setContentUrl(Uri contentUrl) {
			content.extras.putParcelable("contentUrl", contentUrl);
			return this;
		}

		public Builder setQuote(String quote) {
			content.extras.putString("quote", quote);
			return this;
		}

		public ShareLinkContent build() {
			return content;
		}
	}
}
