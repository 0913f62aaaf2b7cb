/*
 * The same edit screen, labelled with the my_phone string instead of the "name" extra.
 */
package com.telvilin.sstc;

/**
 * 修改手机号码 (type 7)
 */
public class ChangeMyPhoneActivity extends ChangeMyInfoActivity {
	@Override
	protected String getName() {
		return getString(R.string.my_phone);
	}
}
