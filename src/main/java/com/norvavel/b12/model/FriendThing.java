package com.norvavel.b12.model;

/**
 * Names one link of the friend_things table: which friend holds which thing.
 */
public class FriendThing {

	private String friendId;
	private long thingId;

	public FriendThing(String friendId, long thingId) {
		this.friendId = friendId;
		this.thingId = thingId;
	}

	public String getFriendId() {
		return friendId;
	}

	public long getThingId() {
		return thingId;
	}
}
