package com.zalteza.android.base;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.zalteza.android.CountAction;
import com.zalteza.android.base.contact.SyncState;
import com.zalteza.android.data2.HashUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通讯录备份(backup_conacts, auto_backup_conacts), 恢复(renew_contacts), 检测服务器上的联系人数(check_contacts).
 * 结果以同一个action广播, extra "msg"为服务器返回的JSON.
 */
class ContactsBackupRunnable implements Runnable {
	final CoreService service;
	final Hashtable params;
	final String action;

	ContactsBackupRunnable(CoreService service, Hashtable params, String action) {
		this.service = service;
		this.params = params;
		this.action = action;
	}

	@Override
	public void run() {
		String result = PrefsStore.getStringPref(service.appContext, "DfineDefaultResult");
		boolean auto = action.endsWith("com.kc.logic.auto_backup_conacts");
		try {
			if (!params.containsKey("kcid")) {
				params.put("kcid", PrefsStore.getStringPref(service.appContext, "PREFS_ID_OF_KC"));
			}
			if (!params.containsKey("pwd") && !params.containsKey("md5psw")) {
				params.put("md5psw", HashUtils.md5(PrefsStore.getStringPref(service.appContext, "PREFS_PASSWORD_OF_KC")));
			}
			String prefix = PrefsStore.getStringPref(service.appContext, "DfineUri_prefix");
			JSONObject rs;
			if (action.endsWith("com.kc.logic.check_contacts")) {
				rs = CoreService.doHttpRequest(prefix + "/mobile/contacts/count?" + CoreService.buildQueryString(params), service.appContext);
			} else if (action.endsWith("com.kc.logic.renew_contacts")) {
				rs = CoreService.doHttpRequest(prefix + "/mobile/contacts/restore?" + CoreService.buildQueryString(params), service.appContext);
				if (rs != null && "0".equals(rs.optString("result"))) {
					SyncState.count = restore(rs.optJSONArray("contacts"));
				}
			} else {
				JSONArray contacts = readContacts();
				if (auto && contacts.length() == 0) {
					return;
				}
				Map<String, String> form = new HashMap<String, String>();
				form.putAll(params);
				form.put("contacts", contacts.toString());
				rs = CountAction.postForm(prefix + "/mobile/contacts/backup", form, "utf-8",
						NetworkTools.isWifiConnected(service.appContext));
			}
			if (rs != null) {
				result = rs.toString();
				if ("0".equals(rs.optString("result"))) {
					PrefsStore.putIntPref(service.appContext, "ContactServerNum", rs.optInt("count"));
					if (!action.endsWith("com.kc.logic.check_contacts") && !action.endsWith("com.kc.logic.renew_contacts")) {
						String now = new SimpleDateFormat("yyyy年MM月dd日 ").format(new Date());
						PrefsStore.putStringPref(service.appContext, "ContactBakTime", now);
						if (auto) {
							PrefsStore.putStringPref(service.appContext, "ContactAutoBakTime", now);
							PrefsStore.putIntPref(service.appContext, "ContactLocalNum", HttpTools.getContactCount(service.appContext));
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
		}
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("msg", result);
		service.sendBroadcast(intent);
	}

	/** 本机通讯录: [{"name":..,"phones":[..]}] */
	private JSONArray readContacts() {
		Map<String, JSONObject> byId = new LinkedHashMap<String, JSONObject>();
		Cursor cursor = CoreService.queryContactPhones(service.appContext);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
					String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					JSONObject contact = byId.get(id);
					if (contact == null) {
						contact = new JSONObject();
						contact.put("name", name == null ? "" : name);
						contact.put("phones", new JSONArray());
						byId.put(id, contact);
					}
					contact.getJSONArray("phones").put(number);
				}
			} catch (Exception e) {
				Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
			} finally {
				cursor.close();
			}
		}
		return new JSONArray(byId.values());
	}

	/** 把本机没有的号码写入通讯录, 返回写入的联系人数 */
	private int restore(JSONArray contacts) throws Exception {
		int count = 0;
		if (contacts == null) {
			return 0;
		}
		for (int i = 0; i < contacts.length(); i++) {
			JSONObject contact = contacts.getJSONObject(i);
			JSONArray phones = contact.optJSONArray("phones");
			ArrayList<String> missing = new ArrayList<String>();
			for (int j = 0; phones != null && j < phones.length(); j++) {
				if (!hasNumber(phones.getString(j))) {
					missing.add(phones.getString(j));
				}
			}
			if (missing.isEmpty()) {
				continue;
			}
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.optString("name")).build());
			for (String number : missing) {
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
						.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
			}
			service.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			count++;
		}
		return count;
	}

	private boolean hasNumber(String number) {
		Cursor cursor = service.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[] { number }, null);
		if (cursor == null) {
			return false;
		}
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}
}
