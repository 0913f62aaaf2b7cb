package com.telvilin.sstc.service;

import com.google.gson.Gson;
import com.telvilin.sstc.common.CarpoolApplication;
import com.telvilin.sstc.entity.UserEntity;

/**
 * Keeps the logged-in user, as JSON in the application's stored values, so that it outlives a
 * restart.
 */
public class UserService {
	private static final String KEY = "user";

	public static UserEntity getUserEntity() {
		String json = CarpoolApplication.getInstance().getParem(KEY);
		return json == null ? null : new Gson().fromJson(json, UserEntity.class);
	}

	public static void updateUserEntity(UserEntity user) {
		CarpoolApplication.getInstance().setParem(KEY, new Gson().toJson(user));
	}

	public static void deleUser() {
		CarpoolApplication.getInstance().setParem(KEY, null);
	}
}
