// Stand-in for the Facebook SDK: a share's success.
package com.facebook.share;

public interface Sharer {
	class Result {
	}
}
