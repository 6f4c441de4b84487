// Stand-in for the Facebook SDK: a game request to friends; it needs a message.
package com.facebook.share.model;

public final class GameRequestContent extends ShareContent {
	private GameRequestContent() {
		super("message");
	}

	public static class Builder {
		private final GameRequestContent content = new GameRequestContent();

		public Builder setMessage(String message) {
			content.extras.putString("message", message);
			return this;
		}

		public Builder setTo(String to) {
			content.extras.putString("to", to);
			return this;
		}

		public Builder setTitle(String title) {
			content.extras.putString("title", title);
			return this;
		}

		public GameRequestContent build() {
			return content;
		}
	}
}
