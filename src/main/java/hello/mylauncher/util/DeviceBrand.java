/*
 * Maps Build.BRAND to a small integer code by exact, case-sensitive string match.
 */
package hello.mylauncher.util;

import android.os.Build;

public class DeviceBrand {
	public static int getBrandType(){
		String brand = Build.BRAND;
		// Any other brand keeps code 1.
		int brandCode = 1;
		if(brand.equals("Xiaomi")){
			brandCode = 2;
		}else if (brand.equals("Meizu")) {
			brandCode = 3;
		}
		return brandCode;
	}
	public static boolean isXiaomi(){
		return getBrandType()==2? true:false;
	}
	public static boolean isMeizu(){
		return getBrandType()==3? true:false;
	}
	
	
	
}
