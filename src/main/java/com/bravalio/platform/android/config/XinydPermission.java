/*
 * Wraps Android runtime permission checks against Constant.activity. requestPermission stores the
 * listener and asks only for the missing permissions. xinydOnRequestPermissionResult must be fed
 * the activity's permission result; it then reports success or a failure code to that stored
 * listener, using mRefusedCode as set by the request. checkPermission sorts the current status
 * into one of four callbacks without asking the user.
 */
package com.bravalio.platform.android.config;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.PermissionDBManager;

import java.util.ArrayList;

public class XinydPermission {
	/**
	 * Shared by all requests, so a request started before an earlier result arrives replaces the
	 * listener, and only the latest one hears the result.
	 */
	private static XinydInterface.onRequestPermissionListener mListener;
	/**
	 * Set to 1 when no missing permission needed a rationale at request time and to 2 when one
	 * did; read when the result arrives.
	 */
	private static int mRefusedCode = 0;
	
	public static boolean selfPermissionGranted(String per) {
		boolean granted = ActivityCompat.checkSelfPermission(Constant.activity, per) == PackageManager.PERMISSION_GRANTED;
		return granted;
	}
	
	
	/**
	 * Ignored entirely when listener is null. Each requested permission is recorded with status 1,
	 * granted or not. If none is missing, onSuccessed fires at once and no dialog is shown.
	 */
	public static void requestPermission(String[] pers, final XinydInterface.onRequestPermissionListener listener) {
		if(null != listener){
			mListener = listener;
			ArrayList<String> permissions = new ArrayList<String>();
			boolean result;
			for(String per : pers){
				PermissionDBManager.insertPermissionStatus(per, 1);
				result = selfPermissionGranted(per);
				if(!result){
					permissions.add(per);
				}
			}

			String[] tempArr = permissions.toArray(new String[permissions.size()]);
			if(permissions.size() > 0){
				if(XinydPermission.shouldShowRequest(tempArr)){
					XinydPermission.mRefusedCode = 2;
					ActivityCompat.requestPermissions(Constant.activity, tempArr, XinydRequestCode.REQUEST_CODE_ALL_PERMISSION);
				} else {
					XinydPermission.mRefusedCode = 1;
					ActivityCompat.requestPermissions(Constant.activity, tempArr, XinydRequestCode.REQUEST_CODE_ALL_PERMISSION);
				}
			} else {
				if(null != listener){
					listener.onSuccessed();
				}
			}
		}
	}
    
    public static void xinydOnRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults){
        if(requestCode == XinydRequestCode.REQUEST_CODE_ALL_PERMISSION){
            // An empty result array triggers no callback.
            if(grantResults.length > 0){
                boolean isAllowed = true;
                for(int i = 0; i < grantResults.length; i++){
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        isAllowed = false;
                        break;
                    }
                }
                if(null != XinydPermission.mListener){
                    if(isAllowed){
                        XinydPermission.mListener.onSuccessed();
                    } else {
                        // Failure code 1 is reported only when no rationale showed before the
                        // request but one shows now; every other denial reports -1.
                        if(XinydPermission.shouldShowRequest(permissions)){
                        	if(XinydPermission.mRefusedCode == 1){
                        		XinydPermission.mListener.onFailed(1);
                        	} else {
                        		XinydPermission.mListener.onFailed(-1);
                        	}
                        } else {
                        	XinydPermission.mListener.onFailed(-1);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Does nothing when listener is null, and an empty array counts as granted. Otherwise:
     * onRefusedOnce if any rationale should show, onNotRequest if any stored status is -1, and
     * onNoTips in all other cases.
     */
    public static void checkPermission(String[] pers, XinydInterface.onCheckPermissionListener listener){
    	boolean hasPermission = true;
    	for(int i = 0; i < pers.length; i++){
    		boolean result = XinydPermission.selfPermissionGranted(pers[i]);
    		if(!result){
    			hasPermission = false;
    			break;
    		}
    	}
    	if(null != listener){
			if(hasPermission){
				listener.onHasPermission();
			} else {
				if(XinydPermission.shouldShowRequest(pers)){
					listener.onRefusedOnce();
				} else {
					boolean hasShowDialog = false;
					for(int i = 0; i < pers.length; i++){
						if(PermissionDBManager.selectPermissionStatus(pers[i]) == -1){
							hasShowDialog = true;
							break;
						}
					}
					if(hasShowDialog){
						listener.onNotRequest();
						return;
					}
					listener.onNoTips();
				}
			}
		}
    }
    
    /**
     * 获取是否存在需要提示的权限
     * @param permissions 想要获取权限数组
     * @return 是否存在需要提示的权限
     */
    private static boolean shouldShowRequest(String[] permissions){
    	// Becomes true as soon as any single permission needs a rationale.
    	boolean shouldShow = false;
        for(String per : permissions){
        	if(ActivityCompat.shouldShowRequestPermissionRationale(Constant.activity, per)){
        		shouldShow = true;
        		break;
        	}
        }
        return shouldShow;
    }
}
