package com.zalteza.android.base;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import com.zalteza.android.KcUtil;

final class ContactListTask implements Runnable {
	final Context context;
	final int mode;

	ContactListTask(Context context, int mode) {
		this.context = context;
		this.mode = mode;
	}

	@Override
	public void run() {
		// The flag is true for the whole run and is reset to false only at the end of run().
		CoreService.contactsLoaded = true;
		// Both collections are emptied before the scan, so the list is rebuilt from scratch on
		// every run.
		CoreService.cachedValues.clear();
		CoreService.contactList.clear();

		Logger.logInfo("CoreService", "-------CONTACTLIST1-------");
		Logger.logInfo("CoreService", "CONTACTLIST");
		try {
			Cursor cursor = CoreService.queryContactPhones(context);
			if (cursor == null) {
				return;
			}

			// The action is broadcast only in mode 0 and only when the cursor has at least one
			// row.
			if ((cursor.getCount() > 0) && this.mode == 0)
				CoreService.sendAction(context, PrefsStore.getStringPref(context, "DfineCURRENT_LOGD_CONTACTLISTACTION"));

			// The column layout depends on the API level. From 8 up, the id is in column 4 and
			// column 3 holds a sort key. Below 8, the id is in column 3 and there is no sort key.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
				Log.i("CoreService", "android.os.Build.VERSION.SDK) >= 8");
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String id = cursor.getString(4);
					String name = cursor.getString(1);
					name = PinyinUtils.stripPunctuation(name);

					String rawNumber = "";
					try {
						// A null number throws here. The exception is logged and the number stays
						// "".
						rawNumber = cursor.getString(2).trim();
					} catch (Exception e) {
						Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
					}

					String sortKey = cursor.getString(3);
					if (!PinyinUtils.isAsciiStart(sortKey)) {
						try {
							// A sort key that does not start with ASCII gets its pinyin initial
							// and a space in front, e.g. initial "Z" gives "Z " + key. If that
							// fails, the key becomes "#".
							sortKey = PinyinUtils.getPinyinInitial(sortKey).substring(0, 1) + " " + sortKey;
						} catch (Exception e) {
							sortKey = "#";
						}
					}

					String phoneNumber = CoreService.normalizePhone(rawNumber);

					if (CoreService.cachedValues.get(id) == null) {
						ContactInfo contact = new ContactInfo();
						contact.name = name;
						contact.contactId = id;
						contact.phoneNumber = phoneNumber;
						contact.pinyinUpper = PinyinUtils.toPinyinUpper(name);
						contact.pinyinT9 = PinyinUtils.toT9Digits(contact.pinyinUpper);
						contact.pinyinInitials = PinyinUtils.toPinyinInitials(name);
						contact.pinyinInitialsT9 = PinyinUtils.toT9Digits(contact.pinyinInitials);
						contact.phoneNumbers.add(phoneNumber);
						contact.sortKey = CoreService.getFirstLetter(sortKey);
						// merge consecutive rows of the same contact into one entry
						if ((CoreService.contactList.size() > 0)
								&& CoreService.contactList.get(CoreService.contactList.size() - 1).contactId
										.equals(contact.contactId)) {
							contact.phoneNumbers
									.addAll(CoreService.contactList.get(CoreService.contactList.size()
											- 1).phoneNumbers);
							CoreService.contactList.remove(CoreService.contactList.size() - 1);
						}
						CoreService.contactList.add(contact);
					}
				}
			} else {
				Log.i("CoreService", "android.os.Build.VERSION.SDK) < 8");
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);

					String id = cursor.getString(3);
					String name = cursor.getString(1);
					name = PinyinUtils.stripPunctuation(name);

					// Unlike the branch above, a null number here throws to the outer catch and
					// ends the scan.
					String rawNumber = cursor.getString(2).trim();
					String phoneNumber = CoreService.normalizePhone(rawNumber);

					if (CoreService.cachedValues.get(id) == null) {
						ContactInfo contact = new ContactInfo();
						contact.name = name;
						contact.contactId = id;
						contact.phoneNumber = phoneNumber;
						contact.pinyinUpper = PinyinUtils.toPinyinUpper(name);
						contact.pinyinT9 = PinyinUtils.toT9Digits(contact.pinyinUpper);
						contact.pinyinInitials = PinyinUtils.toPinyinInitials(name);
						contact.pinyinInitialsT9 = PinyinUtils.toT9Digits(contact.pinyinInitials);
						contact.phoneNumbers.add(phoneNumber);
						// An empty name throws here and ends the scan.
						contact.sortKey = CoreService.getFirstLetter(PinyinUtils.toPinyinUpper(name.substring(0, 1)));
						if ((CoreService.contactList != null)
								&& (CoreService.contactList.size() > 0)
								&& CoreService.contactList.get(CoreService.contactList.size() - 1).contactId
										.equals(contact.contactId)) {
							contact.phoneNumbers
									.addAll(CoreService.contactList.get(CoreService.contactList.size()
											- 1).phoneNumbers);
							CoreService.contactList.remove(CoreService.contactList.size() - 1);
						}
						CoreService.contactList.add(contact);
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}

			// This is a bubble sort by sortLetter, ignoring case. It swaps only on strictly
			// greater, so equal letters keep their cursor order. At level 8, both this and the
			// sort-key branch apply.
			if (KcUtil.sdkVersion <= Build.VERSION_CODES.FROYO) {
				Log.i("CoreService", "sdkVersion");
				for (int i = 0; i < CoreService.contactList.size(); ++i) {
					for (int j = 0; j < CoreService.contactList.size() - i - 1; ++j) {
						if (CoreService.contactList.get(j).sortKey.compareToIgnoreCase(CoreService.contactList
								.get(j + 1).sortKey) <= 0)
							continue;
						ContactInfo tc = CoreService.contactList.get(j + 1);
						CoreService.contactList.set(j + 1, CoreService.contactList.get(j));
						CoreService.contactList.set(j, tc);
					}
				}
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("CoreService", e.getMessage(), e);
		}

		// The snapshot is copied before the refresh broadcast so listeners see the new list.
		CoreService.contactSnapshot.clear();
		CoreService.contactSnapshot.addAll(CoreService.contactList);
		CoreService.sendAction(context, PrefsStore.getStringPref(context, "DfineREFERSHLISTACTION"));

		CoreService.cachedValues.clear();
		CoreService.loadLocalNames(context);
		CoreService.sortContacts(context);
		CoreService.contactsLoaded = false;
	}
}
