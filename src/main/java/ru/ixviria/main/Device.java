package ru.ixviria.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.provider.Settings;

import java.util.LinkedList;
import java.util.List;

public class Device {
	public static String ID() {
		// A null ANDROID_ID gives "nulldev" here.
		return Settings.Secure.getString(ReaderApplication.Self()
				.getContentResolver(), Settings.Secure.ANDROID_ID) + "dev";
	}
	/**
	 * Returns the part before "@" of the first Google account name, else of the first Yandex one;
	 * null when there is none.
	 */
	public static String getUsername() {
        String possibleEmail = null;
        // Any failure, such as a denied accounts permission, is caught and null is returned.
        try {
	        AccountManager manager = AccountManager
	                .get(ReaderApplication.Self());
	        Account[] goog = manager.getAccountsByType("com.google");
	        Account[] yand = manager.getAccountsByType("ru.yandex");
	        List<String> possibleEmails =
	                new LinkedList<String>();
	        if(goog!=null)
	        for (Account account : goog) {
	            // TODO: Check possibleEmail against an email regex or treat
	            // account.name as an email address only for certain account.type
	            // values.
	            possibleEmails.add(account.name);
	        }
	        if(yand!=null)
	        for (Account account : yand) {
	            // TODO: Check possibleEmail against an email regex or treat
	            // account.name as an email address only for certain account.type
	            // values.
	            possibleEmails.add(account.name);
	        }
	        if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
	            String[] string=possibleEmails.get(0).split("@");
	            if(string.length>0 && string[0]!=null)
	            possibleEmail= (string[0]);
	        }
        }catch (Exception e) {
        	e.printStackTrace();
		}
        return possibleEmail;
    }

}
