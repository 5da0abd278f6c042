/*
 * Home screen with three buttons: one opens a signature screen, one opens a web view, and one
 * starts ID card scanning through the camera. The scan button does not open the camera directly.
 * It goes through MainActivityPermissionsDispatcher, which calls back into showCamera or the
 * denial hooks here, depending on the camera permission state and on the result of the system
 * permission prompt.
 */
package com.pritator.Identity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pritator.Identity.view.activity.SignatureActivity;
import com.pritator.Identity.view.activity.WebViewActivity;

import exocr.engine.DataCallBack;
import exocr.engine.EngineManager;
import exocr.idcard.IDCardManager;

import permissions.dispatcher.PermissionRequest;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The OCR engine is set up once when the activity is created, so it is already initialised
        // when a scan calls IDCardManager.recognize.
        EngineManager.getInstance().initEngine(this);
        IDCardManager.getInstance().setShowLogo(false);
    }

    public void signatureBtn(View view) {
        startActivity(new Intent(this, SignatureActivity.class));
    }


    /**
     * The dispatcher checks the CAMERA permission first; showCamera runs only once the permission
     * is held or has just been granted.
     */
    public void scan(View view) {
        MainActivityPermissionsDispatcher.showCameraWithPermissionCheck(this);
    }

    public void web(View view) {
        startActivity(new Intent(this, WebViewActivity.class));
    }

    /**
     * The system permission result has to be passed on to the dispatcher, because the dispatcher
     * is what maps request code 0 to showCamera, onCameraDenied or onCameraNeverAskAgain.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * These hooks are package-private so that MainActivityPermissionsDispatcher, in the same
     * package, can call them. This one starts ID card recognition on this activity, and its
     * callback does not act on the detection result or on a denied camera.
     */
    void showCamera() {
        IDCardManager.getInstance().recognize(new DataCallBack() {
            @Override
            public void onCameraDenied() {

            }

            @Override
            public void onCardDetected(boolean result) {

            }
        }, this);

    }

    void showRationaleForCamera(final PermissionRequest request) {
    }

    void onCameraDenied() {
    }

    void onCameraNeverAskAgain() {

    }

    private void showRationaleDialog(int messageResId, final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.button_allow,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.proceed();
                            }
                        })
                .setNegativeButton(R.string.button_deny,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.cancel();
                            }
                        })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }

}
