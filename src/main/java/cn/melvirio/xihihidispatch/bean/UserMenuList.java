/*
 * Menu row model for a multi-type list adapter, where getItemType returns type to pick the row
 * layout. Each constructor also uses the type to decide how to read its trailing extras. The icon
 * constructor takes an optional count. The iconless one reads a version string for type 5, or a
 * version string and a taller-divider flag for type 2.
 */
package cn.melvirio.xihihidispatch.bean;

import android.app.Activity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class UserMenuList implements MultiItemEntity, Serializable {

	public int type, id;//type：2 可带版本信息与加高分割线，type：5 版本信息
	public int image_cover, count;
	public String name, version;
	/**
	 * clazz is assigned from a raw Class parameter, so any class can be stored even though the
	 * field type says Activity.
	 */
	public Class<Activity> clazz;
	public boolean isLineAddHeight;

	public UserMenuList() {
	}

	public UserMenuList(int type, int id, int image_cover, String name, Class clazz, Object... extras) {
		this.type = type;
		this.id = id;
		this.image_cover = image_cover;
		this.name = name;
		this.clazz = clazz;
		// Only the first extra is used, and only if it is an Integer; passing 3 sets count to 3,
		// and anything else leaves count at 0.
		if (extras.length > 0 && extras[0] instanceof Integer) {
			this.count = (int) extras[0];
		}
	}

	public UserMenuList(int type, int id, String name, Class clazz, Object... extras) {
		this.type = type;
		this.id = id;
		this.name = name;
		this.clazz = clazz;
		// Types other than 2 and 5 ignore the extras entirely.
		switch (type) {
			case 5:
				// For type 5 the first extra must be a String; with no extras this throws
				// ArrayIndexOutOfBoundsException, and with a non-String it throws
				// ClassCastException.
				this.version = (String) extras[0];

				break;
			case 2:
				if (extras != null && extras.length > 0) {
					// Every extra is scanned, so the last String wins for version and the last
					// Boolean for isLineAddHeight; values of other types are skipped.
					for (int i = 0; i < extras.length; i++) {
						if (extras[i] instanceof String) {
							this.version = (String) extras[i];
						} else if (extras[i] instanceof Boolean) {
							this.isLineAddHeight = (boolean) extras[i];
						}
					}
				}
				break;

		}

	}

	@Override
	public int getItemType() {
		return type;
	}
}
