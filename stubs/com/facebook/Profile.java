// Stand-in for the Facebook SDK: the current user's profile; setting another one tells every ProfileTracker.
package com.facebook;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Profile {
	static final List<ProfileTracker> trackers = new ArrayList<>();
	private static Profile current;

	private final String id;
	private final String firstName;
	private final String middleName;
	private final String lastName;
	private final String name;
	private final Uri linkUri;

	public Profile(String id, String firstName, String middleName, String lastName, String name, Uri linkUri) {
		this.id = id;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
		this.name = name;
		this.linkUri = linkUri;
	}

	public static Profile getCurrentProfile() {
		return current;
	}

	public static void setCurrentProfile(Profile profile) {
		Profile old = current;
		if (Objects.equals(old, profile)) {
			return;
		}
		// Kept only in memory here; the SDK also caches the profile.
		current = profile;
		for (ProfileTracker tracker : trackers) {
			tracker.onCurrentProfileChanged(old, profile);
		}
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Profile && fields().equals(((Profile) other).fields());
	}

	@Override
	public int hashCode() {
		return fields().hashCode();
	}

	private List<Object> fields() {
		return Arrays.asList(id, firstName, middleName, lastName, name, linkUri);
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getName() {
		return name;
	}

	public Uri getLinkUri() {
		return linkUri;
	}

	// the graph path of the user's picture
	public Uri getProfilePictureUri(int width, int height) {
		// This stub gives a bare graph path, unlike the SDK, which gives a full Graph API address
		// for the picture.
		return Uri.parse(id + "/picture?width=" + width + "&height=" + height);
	}
}
