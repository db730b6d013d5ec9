package com.norvavel.b12.model;

/**
 * A row of the things table: a name in one category.
 */
public class Thing {

	private static final String[] CATEGORY_NAMES = {"Food & drinks", "Food & drinks", "Activities", "Places",
			"Entertainment", "Fashion"};

	private long id;
	private String name;
	private int categoryId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * The category's name in English, indexed by id as CategoryHelper.CATEGORY is; for code that
	 * has no Context to read the string resources.
	 */
	public String getCategoryName() {
		return CATEGORY_NAMES[categoryId];
	}
}
