package com.sysator.utils.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AccountUtils {

	/**
	 * Returns each distinct, non-empty account name once, in account order, for the e-mail
	 * boxes' suggestion lists (an empty list when none qualify).
	 */
	public static List<String> getAccountNames(Context ctx) {
		AccountManager manager = AccountManager.get(ctx);
		Account[] accounts = manager.getAccounts();
		if (accounts != null && accounts.length > 0) {

			List<String> names = new ArrayList<String>(accounts.length);
			for (Account a : accounts) {
				if (a != null && a.name != null && a.name.length() > 0) {

					boolean nameNotEqual = true;
					for (String name : names) {
						if (name.equals(a.name)) {
							nameNotEqual = false;
						}
					}

					if (nameNotEqual) {
						names.add(a.name);
					}
				}
			}

			return names;
		}
		return new ArrayList<String>();
	}
	
}
