// Stand-in for the Facebook SDK: tracks the current profile from the time it is made.
package com.facebook;

public abstract class ProfileTracker {
	public ProfileTracker() {
		Profile.trackers.add(this);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
