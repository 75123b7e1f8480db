/*
 * Keeps a capped list of remembered login accounts by merging name-and-password pairs stored
 * through PrefHelper with a caller-supplied list of earlier usernames. The constructor calls
 * loadUsers, which reads the stored pairs into localUsers and builds mergedUsers with the history
 * names first and the stored accounts after, so the most recently used entry sits at the end.
 * addUser and removeUser change localUsers, recentNames and mergedUsers together and write
 * localUsers back through saveLocalUsers. The public getters read only mergedUsers, and localUsers
 * and mergedUsers are held to at most ten entries.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;
import android.text.TextUtils;

import app.net.LogUtils2;
import com.qihoo.gamecenter.sdk.login.plugin.util.PrefHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AccountHistory {

	private LinkedList historyList;
	/**
	 * Usernames in use order, oldest first; loadUsers fills it with the history names it merges,
	 * and addUser moves a repeated name to the end.
	 */
	private LinkedList recentNames;
	/**
	 * Accounts stored through PrefHelper, oldest first, at most ten; the only list saveLocalUsers
	 * writes out.
	 */
	private LinkedList localUsers;
	/**
	 * The list the public getters read: history names with the placeholder password "auto",
	 * followed by localUsers, at most ten in all.
	 */
	private LinkedList mergedUsers;
	private Context context;
	
	public AccountHistory(Context context, LinkedList historyList){
		this.historyList = new LinkedList();
		this.recentNames = new LinkedList();
		this.localUsers = new LinkedList();
		this.mergedUsers = new LinkedList();
		this.context = context;
		if(historyList!=null)
			this.historyList.addAll(historyList);
		// Passes the caller's list rather than the copy; both hold the same names here, and a null
		// list is handled inside loadUsers.
		loadUsers(historyList);
	}
	
	public void addUser(String username,String password){
		
		// New entry
		removeEntry(localUsers, username);
		// Removing before appending moves an existing username to the end, so addUser never leaves
		// it in the list twice and the newest login is last.
		addEntry(localUsers, username, password);

		// Remove too many
		int too = localUsers.size() - 10;
		// Drops the oldest entries from the front until ten remain: with 12 entries, too is 2 and
		// then 1, so index 1 and then index 0 are removed; counting down keeps earlier removals
		// from shifting the indexes still to go.
		if (too > 0) {
			too--;
			for (int i = too; i >= 0; i--)
				localUsers.remove(i);
		}

		List<String> nameList = recentNames;

		// The break right after remove ends the loop before the iterator could step over the
		// changed list.
		for (String name : nameList) {
			if (name.equals(username)) {
				nameList.remove(name);
				break;
			}
		}
		nameList.add(username);

		removeEntry(mergedUsers, username);
		addEntry(mergedUsers, username, password);

		// Remove too many
		too = mergedUsers.size() - 10;
		if (too > 0) {
			too--;
			for (int i = too; i >= 0; i--)
				mergedUsers.remove(i);
		}
		// Persist
		saveLocalUsers();

		logList("本地列表(最近在后)", this.localUsers);
		logList("合并列表(最近在后)", this.mergedUsers);
	}
	
	/**
	 * The flag only decides whether the name also leaves recentNames; the entry always leaves
	 * mergedUsers, and preferences are rewritten only when a stored account was actually removed.
	 */
	public void removeUser(boolean isRemoveOtherThanRemember,String username){
		if (isRemoveOtherThanRemember) {
			recentNames.remove(username);
		}
		removeEntry(mergedUsers, username);

		boolean removed = removeEntry(localUsers, username);
		if (removed) {
			saveLocalUsers();
			LogUtils2.debug("Plug.UserManager", new Object[]{"delete username = " + username});
		}
		logList("本地列表(最近在后)", this.localUsers);
		logList("合并列表(最近在后)", this.mergedUsers);
	}
	
	public AccountEntry getLastUser() {
		if (mergedUsers.size() > 0) {
			return (AccountEntry) mergedUsers.getLast();
		}
		return null;
	}

	/**
	 * Scans from the newest end, skipping null entries and entries with an empty username; returns
	 * null when none qualifies.
	 */
	public AccountEntry getLastSavedUser() {
		int count = mergedUsers.size();
		if (count > 0) {
			for (int i = count-1; i >= 0; i--) {
				AccountEntry entry = (AccountEntry) mergedUsers.get(i);
				if (entry != null && !TextUtils.isEmpty(entry.getUsername()))
					return (AccountEntry) mergedUsers.get(i);
			}
		}

		return null;
	}

	public String getPasswordFor(String username) {
		return findPassword(mergedUsers, username);
	}

	public boolean hasUsers() {
		return mergedUsers.size() > 0;
	}
	
	/**
	 * Returns the names newest first, the reverse of mergedUsers' order, or null rather than an
	 * empty array when there are none.
	 */
	public String[] getUsernames() {
		int count = mergedUsers.size();
		if (count > 0) {
			List userList = new ArrayList();
			for (int i = count - 1; i >= 0; i--) {
				AccountEntry entry = (AccountEntry) mergedUsers.get(i);
				if (entry != null)
					userList.add(entry.getUsername());
			}
			count = userList.size();
			if (count > 0) {
				String[] usernames = new String[count];
				for (int i = 0; i < count; i++)
					usernames[i] = ((String) userList.get(i));
				return usernames;
			}
		}
		return null;
	}
	
	public AccountEntry findUser(String username) {
		int count = mergedUsers.size();
		for (int i = 0; i < count; i++) {
			AccountEntry entry = (AccountEntry) mergedUsers.get(i);
			if ((entry != null) && (entry.getUsername().equals(username))) {
				return entry;
			}
		}
		return null;
	}
	
	/**
	 * With no stored accounts, the last ten history names become mergedUsers with password "auto".
	 * Otherwise, history names not already stored fill the slots left below ten, taking the most
	 * recent ones, and the stored accounts follow them. Example: 7 stored accounts and 5 new names
	 * leave 3 slots, so the last 3 names come first and then the 7 accounts.
	 */
	private void loadUsers(LinkedList names) {
		readLocalUsers();
		recentNames.clear();
		mergedUsers.clear();

		int localCount = localUsers.size();
		if ((localCount <= 0) && (names != null)) {
			int count = names.size();
			if (count > 0) {

				int start = names.size() - 10;
				if (start < 0)
					start = 0;
				for (int i = start; i < count; i++) {
					String name = (String) names.get(i);
					recentNames.add(name);
					addEntry(mergedUsers, name, "auto");
				}
			}
		} else {
			localCount = localUsers.size();
			int maxCount = 10;
			int remainCount = maxCount - localCount;
			if ((names != null) && (names.size() > 0) && (remainCount > 0)) {
				LinkedList uniqueNames = new LinkedList();
				if (localCount > 0) {
					for (String name : (List<String>) names) {
						if (!containsUser(localUsers, name)) {
							uniqueNames.add(name);
						}
					}
				}
				int newCount = uniqueNames.size();
				if (newCount > 0) {
					int start = 0;
					if (newCount > remainCount) {
						start = newCount - remainCount;
					}

					for (int i = start; i < newCount; i++) {
						String name = (String) uniqueNames.get(i);
						recentNames.add(name);
						addEntry(mergedUsers, name, "auto");
					}
				}
			}

			// Appended after the history names so that stored accounts count as the most recent;
			// readLocalUsers already keeps localCount at ten or less.
			if ((localCount > 0) && (localCount <= 10))
				mergedUsers.addAll(localUsers);
		}
		logList("本地列表(最近在后)", localUsers);
		logList("组合列表(最近在后)", mergedUsers);
	}
	
	/**
	 * Splits two pipe-separated strings and pairs them by position; if either string is empty,
	 * nothing is loaded. Extra items in the longer string are ignored, and only the last ten pairs
	 * are kept: 13 pairs give start 3.
	 */
	private void readLocalUsers() {
		localUsers.clear();
		String strUser = PrefHelper.getSavedUsernames(context);
		String strPwd = PrefHelper.getSavedPasswords(context);
		if ((TextUtils.isEmpty(strUser)) || (TextUtils.isEmpty(strPwd))) {
			return;
		}
		LogUtils2.debug("USER_LIST", new Object[]{"读取本地用户(最近在后):",strUser});
		LogUtils2.debug("USER_LIST", new Object[]{"读取本地密码(最近在后):","***"});
		String[] users = strUser.split("\\|");
		String[] pwds = strPwd.split("\\|");
		if ((users != null) && (pwds != null)) {
			int count = Math.min(users.length, pwds.length);
			int start = 0;
			if (count > 10)
				start = count - 10;
			for (int i = start; i < count; i++)
				addEntry(localUsers, users[i], pwds[i]);
		}
	}
	
	/**
	 * Writes usernames and passwords as two pipe-joined strings in list order, the same layout
	 * readLocalUsers splits.
	 */
	private void saveLocalUsers() {
		StringBuilder users = new StringBuilder();
		StringBuilder pwds = new StringBuilder();
		for (AccountEntry entry : (List<AccountEntry>) localUsers) {
			users.append(users.length() == 0 ? entry.getUsername() : "|"+ entry.getUsername());
			pwds.append(pwds.length() == 0 ? entry.getPassword() : "|"+ entry.getPassword());
		}

		LogUtils2.debug("USER_LIST", new Object[]{"保存本地用户(最近在后):" + users.toString()});

		LogUtils2.debug("USER_LIST", new Object[]{"保存本地密码(最近在后):" + "***"});

		PrefHelper.saveUsernames(context,users.toString());
		PrefHelper.savePasswords(context,pwds.toString());
	}
	
	private static boolean addEntry(LinkedList list, String username,
			String password) {
		return list.add(new AccountEntry(username, password));
	}

	/**
	 * Scans from the end and removes only the last entry with that username, returning whether one
	 * was found.
	 */
	private static boolean removeEntry(LinkedList list, String username) {
		for (int i = list.size() - 1; i >= 0; i--) {
			AccountEntry entry = (AccountEntry) list.get(i);
			if (entry.getUsername().equals(username)) {
				return list.remove(entry);
			}
		}
		return false;
	}
	
	private static boolean containsUser(LinkedList list, String username) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (((AccountEntry) list.get(i)).getUsername().equals(username)) {
				return true;
			}
		}
		return false;
	}

	private static String findPassword(LinkedList list, String username) {
		for (int i = list.size() - 1; i >= 0; i--) {
			AccountEntry entry = (AccountEntry) list.get(i);
			if (entry.getUsername().equals(username)) {
				return entry.getPassword();
			}
		}
		return null;
	}

	/**
	 * Logs only when debug logging is on; passwords print as asterisks, and the first entry is
	 * prefixed with a space instead of a pipe.
	 */
	private static void logList(String prefix, LinkedList list) {
		if (LogUtils2.isDebugEnabled()) {
			if (list != null) {
				LogUtils2.debug("USER_LIST", new Object[]{prefix + " list size="+ list.size()});
				if (list.size() > 0) {
					String users = "";
					String pwds = "";
					for (AccountEntry entry : (List<AccountEntry>) list) {
						String separator = "";
						if (((AccountEntry) list.getFirst()).equals(entry))
							separator = " ";
						else
							separator = "|";
						users = users + separator + entry.getUsername();
						pwds = pwds + separator + "***";
					}
					LogUtils2.debug("USER_LIST", new Object[]{prefix + users});
					LogUtils2.debug("USER_LIST", new Object[]{prefix + pwds});
				}
			} else {
				LogUtils2.debug("USER_LIST", new Object[]{prefix + " list==null"});
			}
		}
	}
	
	public static class AccountEntry {
		private String username;
		private String password;

		public AccountEntry(String name, String pwd) {
			this.username = name;
			this.password = pwd;
		}

		/**
		 * True only for a non-empty password exactly 32 characters long that is neither "none" nor
		 * "auto"; the "auto" entries that loadUsers creates therefore never count as valid.
		 */
		public boolean hasValidPassword() {
			return (!TextUtils.isEmpty(this.password))
					&& (!this.password.equals("none"))
					&& (!this.password.equals("auto"))
					&& (32 == this.password.length());
		}

		public String getUsername() {
			return this.username;
		}

		public String getPassword() {
			return this.password;
		}

	}

	/**
	 * Returns the live list, so a caller's changes alter this object's stored accounts and reach
	 * preferences on the next save.
	 */
	public LinkedList getLocalUsers() {
		return localUsers;
	}

}
