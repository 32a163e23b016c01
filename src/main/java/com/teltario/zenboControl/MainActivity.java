/*
 * Launcher activity that reads the ro.product.device system property on a worker thread. It does
 * this by reflection on the SystemProperties class. It then posts to the main-thread Handler to
 * open the client screen when the value equals ASUS_ZENBO, and the login screen otherwise,
 * finishing itself either way.
 */
package com.teltario.zenboControl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.teltario.zenboControl.Client.ClientActivity;
import com.teltario.zenboControl.Server.LoginActivity;

import java.lang.reflect.Method;

public class MainActivity extends FullScreenActivity {
    private String TAG = getClass().getSimpleName();
    private static final String ZENBO_TAG =  "ASUS_ZENBO";
    private Handler mHandler = new Handler();
    private Context context;
    TextView textVersion;
    /**
     * Written by the property thread and read in startActivity, which is posted only after that
     * write.
     */
    private boolean isZenbo = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;


        try {
            String version = getPackageManager().getPackageInfo(getPackageName() , 0 ).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /**thread for checking Property**/
        new Thread( checkProperty).start();
    }

    /**method to get system Property,Identify ZenboDevice**/
    private Runnable checkProperty = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG , "checkProperty");
            try {
                ClassLoader cl = context.getClassLoader();
                // SystemProperties is not public SDK API, so it is loaded by name and its
                // get(String) method is found by reflection. invoke receives the Class object as
                // its target, which a static method ignores.
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                Class partypes[] = new Class[1];
                partypes[0] = String.class;
                Method method = SystemProperties.getMethod("get", partypes);
                Object arglist[] = new Object[1];
                arglist[0] = new String("ro.product.device");
                String result = (String) method.invoke(SystemProperties , arglist);

                Log.d(TAG , "result : " + result );
                // The match is exact and case-sensitive; a null or any other device name leaves
                // isZenbo false.
                if( (result != null) && (result.equals(ZENBO_TAG) )){
                    isZenbo = true;
                }
                /***start Activity**/
                mHandler.postDelayed(startActivity ,10);
            }catch (IllegalArgumentException e) {
                // An IllegalArgumentException is rethrown on the worker thread. Any other
                // exception is dropped here, and because it arises before the post, startActivity
                // is then not posted.
                throw e;
            }catch (Exception e){

            }
        }
    };
    private Runnable startActivity = new Runnable() {
        @Override
        public void run() {
            // Both branches finish this activity, so it leaves the back stack after handing off.
            if (isZenbo) {
                Intent intent = new Intent(context, ClientActivity.class);
                context.startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                finish();
            }
        }
    };
}
