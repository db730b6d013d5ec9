package com.norvavel.b12.model;

/**
 * A row of the friends table: the name and whether a photo is stored.
 */
public class Friend {

	private int id;
	private String name;
	private int hasPhoto;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHasPhoto() {
		return hasPhoto;
	}

	public void setHasPhoto(int hasPhoto) {
		this.hasPhoto = hasPhoto;
	}
}
