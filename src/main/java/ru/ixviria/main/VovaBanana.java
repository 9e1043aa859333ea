/*
 * Stores and reads values on a remote server, keyed by user, app and numeric id. The user is the
 * account name when GET_ACCOUNTS is granted and a name is known, otherwise the device ID. Its hash
 * picks one of several server addresses, so a given user string maps to the same address. Send
 * posts to "send" and Get to "get_new" through VovaHttp.Post.
 */
package ru.ixviria.main;

import android.Manifest;
import android.content.pm.PackageManager;

import java.util.HashMap;

/**хранилище глобально сохраняемых переменных
 * используется parse*/
public class VovaBanana {
	
	/**
	 * Selects the address scheme in getAdress: 1 spreads users over three hosts, any other value
	 * over nine.
	 */
	public static Integer VERSION = 2;//версия adress
	
	/**идентификатор пользователя: имя аккаунта, если есть доступ к аккаунтам и оно известно,
	 * иначе ID устройства*/
	public static String getUser(){
		String value;
		if(checkPermission()){
			value = Device.getUsername();
			if(value != null) return value;
		}	
		return Device.ID();
	}
	
	/**проверяет, есть ли доступ к аккаунтам*/
	static boolean checkPermission(){
		int res = ReaderApplication.Self().checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS);
		return (res == PackageManager.PERMISSION_GRANTED);  
	}
	
	static String getAdress(){
		if(VERSION == 1){
			int val = Math.abs(getUser().hashCode())%3;
			if(val == 1) return "https://storagetwo.example/";
			else if(val == 2) return "https://storage3.example/";
			else return "https://storage.example/";
		}else{
			// Example: a user hash of 40 gives 40 % 9 = 4, so the host number is 5; remainders 0
			// and 1 map to the two named hosts instead.
			int val = Math.abs(getUser().hashCode())%9;
			if(val == 1) return "https://storagetwo.example/";
			else if(val == 0) return "https://storage.example/";
			else return "https://storage"+(val+1)+".example/";
		}
	}
		
	/**заполняет соответствующий объект */
	public static boolean Send(Integer id, String data){
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user", getUser());
		String app = ReaderApplication.Self().getPackageName();
		while(app.contains(".")) app = app.replace('.', '_');
		params.put("app", app);
		params.put("id", id + "");
		params.put("value", data);
		
		if(Vova.IsLoging()) ThreadTransanction.BAssert.log("VovaBanana " + getAdress() + "send " + params);

		// Success means only that Post returned a response, whatever its content.
		return VovaHttp.Post(getAdress() + "send", params) != null;
	}
	
	/**если != null то есть значение*/
	public static String Get(Integer id){
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user", getUser());
		String app = ReaderApplication.Self().getPackageName();
		while(app.contains(".")) app = app.replace('.', '_');
		params.put("app", app);
		params.put("id", id + "");
		
		// The raw response is returned as is; null means the request gave nothing.
		String response = VovaHttp.Post(getAdress() + "get_new", params);
		
		if(Vova.IsLoging())ThreadTransanction.BAssert.log("VovaBanana get " + getAdress() + "get_new " + params);
		if(Vova.IsLoging())ThreadTransanction.BAssert.log("VovaBanana " +  response);
		
		return response;
	}

}
