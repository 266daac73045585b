/*
 * Answers native-code queries for device and app facts through getInfo, which matches a key
 * against the String.valueOf form of each DeviceInfoKey constant and calls one helper. The helpers
 * read telephony state for the country and operator name, and the package signing certificates for
 * SHA-1, MD5 or hashCode strings. getDeviceId returns the telephony device id, or ANDROID_ID when
 * that is null. Every helper needs context to be set first. The country and operator helpers fall
 * back to "unknow", and the signature helpers to "uk", when data is missing or the lookup fails.
 */
package quavania.rb777;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceInfo {
	public static DeviceInfo instance = null;
	public Context context = null;
	/**
	 * Holds only the most recent getInfo answer; it is reset to empty at the start of each call.
	 */
	private String result = "";
	public DeviceInfo()
	{

	}

	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}
	
	/**
	 * Returns the network country ISO only when the SIM is ready and both the SIM and network
	 * country codes are non-empty; every other state falls through the switch to "unknow". Any
	 * exception thrown inside is printed and also yields "unknow".
	 */
	private String getNetworkCountry()
	{
		try{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        //SIM
	        int simState = tm.getSimState();
	        switch (simState) {
	            case TelephonyManager.SIM_STATE_READY:// sim card default
	                // get the user's country code
	                String simCountry = tm.getSimCountryIso();
	                if (simCountry != null && simCountry.length() > 0) {
	                    // Country code from the network mobile
	                    String networkCountry = tm.getNetworkCountryIso();
	                    // state is queried again, result unused
	                    tm.getSimState();
	                    if (networkCountry != null && networkCountry.length() > 0) {
	                        // network country
	                        return networkCountry;
	                    }
	                }
	            // The ready case falls through to here when a check fails; these labels and
	            // default do nothing, so control reaches the final return.
	            case TelephonyManager.SIM_STATE_ABSENT:// no sim card
	            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
	            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
	            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
	            case TelephonyManager.SIM_STATE_UNKNOWN:
	            default:
	        }
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
        //default
        return "unknow";
	}
	/**
	 * Uses the same checks as getNetworkCountry but returns the network operator name, which must
	 * also be non-empty.
	 */
	private String getOperatorName()
	{
		try{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        //SIM
	        int simState = tm.getSimState();
	        switch (simState) {
	            case TelephonyManager.SIM_STATE_READY:// sim card default
	                // get the user's country code
	                String simCountry = tm.getSimCountryIso();
	                if (simCountry != null && simCountry.length() > 0) {
	                    // Country code from the network mobile
	                    String networkCountry = tm.getNetworkCountryIso();
	                    // state is queried again, result unused
	                    tm.getSimState();
	                    if (networkCountry != null && networkCountry.length() > 0) {
	                    	String networkOpName = tm.getNetworkOperatorName();
	                        if (networkOpName != null && networkOpName.length() > 0) {
	                        	return networkOpName;
	                        }
	                    }
	                }
	            case TelephonyManager.SIM_STATE_ABSENT:// no sim card
	            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
	            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
	            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
	            case TelephonyManager.SIM_STATE_UNKNOWN:
	            default:
	        }
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
        //default
        return "unknow";
	}
	/**
	 * Hex-encodes the SHA-1 digest of the first signing certificate; the loop returns on its first
	 * pass unless the algorithm is missing. Each byte is masked to 0–255 and padded to two digits,
	 * so 0x0a gives "0a" rather than "a", and the result has 40 hex characters. "uk" comes back
	 * when the package lookup fails or no hash was produced.
	 */
	private String getSignatureSha1() {

		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			for (Signature sig : signatures) {
				try {
					MessageDigest dig = MessageDigest.getInstance("SHA");
					dig.update(sig.toByteArray());

					byte[] bytes = dig.digest();

					StringBuffer hexString = new StringBuffer();
					for (int i = 0; i < bytes.length; i++) {
						String hex = Integer.toHexString(0xff & bytes[i]);
						if (hex.length() == 1)
							hexString.append('0');
						hexString.append(hex);
					}
					return hexString.toString();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "uk";
	}
	/**
	 * Works like getSignatureSha1 but uses MD5, giving 32 hex digits; the padding test compares
	 * the unsigned byte with 0x10, so 0x05 becomes "05".
	 */
	private String getSignatureMd5() {
		
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			for (Signature sig : signatures) {
				try {
					StringBuffer hexString = new StringBuffer();
					MessageDigest md = MessageDigest.getInstance("MD5");
					md.update(sig.toByteArray());
				    byte[] hash = md.digest();
				    // convert the bytes to hex format
				    int i= 0;
				    while(i < hash.length)
				    {
				    	if((0xff & hash[i]) < 0x10)
				    	{
				    		hexString.append("0"+Integer.toHexString((0xFF & hash[i])));
				    	}
				    	else
				    	{
				    		hexString.append(Integer.toHexString(0xFF & hash[i]));
				    	}
				    	i++;
				    }
					return hexString.toString();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "uk";
	}
	/**
	 * Returns Signature.hashCode() of the first certificate as decimal text, or "uk" when there is
	 * no certificate or the lookup fails.
	 */
	private String getSignatureHash() {
		
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			if(signatures.length != 0)
			{
				int hashCode = signatures[0].hashCode();
				return String.valueOf(hashCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "uk";
	}
	/**
	 * An unknown key returns an empty string, and a null key throws NullPointerException at the
	 * first equals. For example, a key equal to String.valueOf(DeviceInfoKey.TIMESTAMP) returns
	 * the current epoch milliseconds as text.
	 */
	public final String getInfo(String key) 
	{
		this.result = "";
		
		// CONSTANT_ONE and FIXED_ONE both answer the fixed string "1".
		if(key.equals(String.valueOf(DeviceInfoKey.CONSTANT_ONE)))
		{
			this.result = "1";
		}
		else if(key.equals(String.valueOf(DeviceInfoKey.SIGNATURE_HASH)))
		{
			this.result = getSignatureHash();
		}
		else if(key.equals(String.valueOf(DeviceInfoKey.FIXED_ONE)))
		{
			this.result = "1";
		}
		else if(key.equals(String.valueOf(DeviceInfoKey.NETWORK_COUNTRY)))
		{
			this.result = getNetworkCountry();
		}
		else if(key.equals(String.valueOf(DeviceInfoKey.PACKAGE_NAME)))
        {     	
			this.result = context.getPackageName();
        }
		else if(key.equals(String.valueOf(DeviceInfoKey.DEVICE_ID)))
		{
			this.result = getDeviceId();
		}
		else if(key.equals(String.valueOf(DeviceInfoKey.TIMESTAMP)))
		{
			this.result = String.valueOf(System.currentTimeMillis());
		}
		else if(key.equals(String.valueOf(DeviceInfoKey.OPERATOR_NAME)))
		{
			this.result = getOperatorName();
		}
		else if(key.equals(String.valueOf(DeviceInfoKey.SIGNATURE_SHA1)))
		{
			this.result = getSignatureSha1();
		}
		else if(key.equals(String.valueOf(DeviceInfoKey.SIGNATURE_MD5)))
		{
			this.result = getSignatureMd5();
		}
		else if(key.equals(String.valueOf(DeviceInfoKey.EMPTY_VALUE)))
		{
			this.result = "";
		}
		else if(key.equals(String.valueOf(DeviceInfoKey.PHONE_NUMBER)))
		{           
            // getLine1Number can be null depending on the SIM; a null becomes an empty string.
            TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            String number = "";
            if ( tMgr.getLine1Number()!= null )
            {
                number = tMgr.getLine1Number();
            }
            
			this.result = number;
		}
		else if(key.equals(String.valueOf(DeviceInfoKey.APPLICATION_ID)))
		{
			// APPLICATION_ID returns the same package name as PACKAGE_NAME.
			this.result = context.getPackageName();
		}		
		return this.result;
	}
	
	/**
	 * ANDROID_ID is read first in every case, and the telephony id is preferred when it is not
	 * null. AppActivity.onCreate calls this directly, and getInfo calls it for DEVICE_ID.
	 */
	public final String getDeviceId() {
		TelephonyManager telephonyManager = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);

        String android_id = Settings.Secure.getString(this.context.getContentResolver(),
                Settings.Secure.ANDROID_ID); 

		if (telephonyManager.getDeviceId() != null)
			return telephonyManager.getDeviceId();
		
		
		return android_id;
	}
}
