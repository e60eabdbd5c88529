/*
 * Hosts the web popup and the full-page banner, passing lifecycle, key and touch callbacks to a
 * delegate picked from the PopupType extra. The delegate is PopupWebviewActivity or
 * FullPageActivity, either bundled or loaded under the same class name from a downloaded APK. Its
 * static ticket pool is separate from AdPopupActivity's, and onCreate finishes at once when
 * tryTakeTicket refuses. AdConfigManager decides between bundled and APK code, apkUsed records the
 * outcome, and each forwarding callback routes on it. finish and onDestroy both try to hand the
 * ticket back, and ticketAcquired makes that happen only once.
 */
package com.weldano.tad.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.activity.AdTicket;
import com.weldano.tad.sdk.activity.FullPageActivity;
import com.weldano.tad.sdk.activity.PopupDelegate;
import com.weldano.tad.sdk.activity.PopupWebviewActivity;
import com.weldano.tad.sdk.config.AdConfigManager;
import com.weldano.tad.sdk.config.SdkConfigKey;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * 팝업 애드뷰를 표시하기 위한 액티비티 클래스. 이 객체는 베니팟 SDK가 사용하며 개발자가 사용하지 않는다.<br>
 * Activity class for displaying an adview<br>
 * If you want to use mobile-popup ad view instead of the privacy policy function, you should add this class to AndroidManifest.xml of your application.<br>
 * <br>
 * Note that all methods are for internal use in SDK and not for application development.<br>
 * <br>
 * <pre class="prettyprint">
 * <p/>
 * &lt;activity android:name="com.weldano.tad.sdk.AdPopupView" /&gt;
 * </pre>
 */
public class AdPopupView extends Activity {
    /**
     * One pool serves all instances of this class, so a ticket taken by one instance is held in
     * the same pool that the next instance asks.
     */
    private static final AdTicketPool ticketCounter = new AdTicketPool();
    /**
     * The reflection target for the APK path; it is read only when apkUsed is true.
     */
    Class<?> loadedClass;
    Object loadedInstance;
    /**
     * Null both when the APK instance is in use and when no bundled delegate exists for the type.
     */
    private PopupDelegate activity = null;
    private boolean apkUsed;
    private AdTicket popupType;
    private boolean ticketAcquired;

    /**
     * Missing config data keeps the bundled code; otherwise useDefaultSdk, given this context and
     * the configured version, picks between bundled and APK code.
     */
    private PopupDelegate createActivity(AdTicket popupType) {
        Hashtable<String, String> configData = AdConfigManager.getInstance()
                .getSdkInfo(this);
        boolean fromLoacl = true;

        if (configData != null) {
            fromLoacl = AdConfigManager.getInstance()
                    .useDefaultSdk(this, configData.get(SdkConfigKey.SdkVersion.toString()));
        }

        if (fromLoacl) {
            return this.createLocalActivity(popupType);
        } else {
            return this.createActivityFromApk(popupType, configData);
        }
    }

    /**
     * A null result with apkUsed true means the APK instance is live. With apkUsed false the
     * bundled delegate is returned instead, and that delegate is itself null for an unsupported
     * type.
     */
    private PopupDelegate createActivityFromApk(AdTicket popupType, Hashtable<String, String> configData) {
        PopupDelegate result = null;

        String tmpApkPath = configData.get(SdkConfigKey.SdkApkPath
                .toString());

        // DexClassLoader writes optimized code to a cache subfolder named after the SDK version,
        // for example /c/2.0 for cache dir /c and version 2.0, so a different version gets its own
        // folder.
        String tmpApkPathNew = this.getCacheDir().getAbsolutePath() + "/" + configData.get(SdkConfigKey.SdkVersion.toString());

        File file = new File(tmpApkPathNew);

        if (!file.exists()) {
            file.mkdirs();
            Logger.info("tmpApkPathNew:" + tmpApkPathNew);
        }

        // Loading is tried only when the configured APK file exists on disk.
        if (new File(tmpApkPath).exists()) {
            Class[] argumentTypes = new Class[] {
                Activity.class
            };
            Object[] arguments = new Object[] {
                this
            };

            if (this.loadApkClass(popupType, tmpApkPath, tmpApkPathNew, argumentTypes, arguments)) {
                this.apkUsed = true;
            }
        }

        if (!this.apkUsed) {
            result = this.createLocalActivity(popupType);
        }

        return result;
    }

    /**
     * Errors from the lookup or the call are logged and become null; getDeclaredMethod needs the
     * exact parameter types that the caller lists.
     */
    private Object invokeApkMethod(String methodName, Class[] argumentTypes, Object[] arguments) {
        Object result = null;

        try {
            Logger.info("*invoke the method:" + methodName);
            Method method = this.loadedClass.getDeclaredMethod(methodName,
                    argumentTypes);

            if (method != null) {
                result = method.invoke(this.loadedInstance, arguments);
            }
        } catch (Throwable e) {
            Logger.error("!E0022: failed to invoke methods in AdPopupView", e);
        }

        return result;
    }

    /**
     * The system class loader is the parent, so the popup class names are looked up inside the APK
     * rather than among the app's bundled classes.
     */
    private boolean loadApkClass(AdTicket popupType, String tmpApkPath, String tmpApkPathNew, Class[] argumentTypes, Object[] arguments) {
        DexClassLoader classloader = new DexClassLoader(tmpApkPath,
                tmpApkPathNew, null, ClassLoader.getSystemClassLoader());
        boolean result = false;
        String sLoadClass = null;

        switch (popupType) {
            case WebPopup:
                sLoadClass = PopupWebviewActivity.class.getName();
                break;

            case FullPageBanner:
                sLoadClass = FullPageActivity.class.getName();
                break;

            // Unsupported types are logged and leave sLoadClass null, so nothing is loaded and
            // false is returned.
            default:
                Logger.error("!E0182: not supported", new IllegalStateException("initApkReference"));
                sLoadClass = null;
                break;
        }

        if (sLoadClass != null) {
            try {
                Logger.info("*new type=\"AdPopupView\" sLoadClass=\"" + sLoadClass + "\"-->");
                Logger.info("*load classes type=AdPopupView");
                this.loadedClass = classloader.loadClass(sLoadClass);

                // The instance is built through a public constructor taking an Activity, with this
                // activity as the argument; any failure leaves result false and the bundled
                // delegate takes over.
                this.loadedInstance = this.loadedClass
                        .getConstructor(argumentTypes)
                        .newInstance(arguments);

                result = true;
            } catch (Throwable e) {
                Logger.error("!E0021: failed to load apk with AdPopupView", e);
            }
        }

        return result;
    }

    private PopupDelegate createLocalActivity(AdTicket popupType) {
        PopupDelegate result = null;

        switch (popupType) {
            case WebPopup:
                result = new PopupWebviewActivity(this);
                break;

            case FullPageBanner:
                result = new FullPageActivity(this);
                break;

            // Unknown types are logged and yield null instead of throwing, so onCreate finishes
            // the activity.
            default:
                Logger.error("!E0179: call activity not supported ", new IllegalStateException("AdPopupView"));
                break;
        }

        return result;
    }

    /**
     * Hands the ticket back before finishing and clears the flag, so the onDestroy that follows
     * skips the release.
     */
    @Override
    public void finish() {
        if (this.ticketAcquired) {
            ticketCounter.releaseTicket(this.popupType);
            this.ticketAcquired = false;
        }

        super.finish();
    }

    /**
     * Configuration changes reach the active delegate first, then Activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.apkUsed) {
            this.invokeApkMethod("onConfigurationChanged",
                    new Class[] {
                        Configuration.class
                    }, new Object[] {
                        newConfig
                    });
        } else if (this.activity != null) {
            this.activity.onConfigurationChanged(newConfig);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = this.getIntent().getExtras();

        // The PopupType int from the launching intent's extras picks the ticket type and, later,
        // the delegate class.
        this.popupType = AdTicket.fromValue(extras.getInt("PopupType"));
        Logger.info("$Popup Type.View:" + this.popupType);

        boolean callAcquireTicket = ticketCounter.tryTakeTicket(this.popupType);
        Logger.info("*TicketCounter:" + callAcquireTicket);

        // When the ticket is refused, the activity closes before building a delegate; because
        // ticketAcquired is still false, finish does not release anything.
        if (callAcquireTicket == false) {
            this.finish();
            return;
        }

        this.ticketAcquired = callAcquireTicket;

        this.activity = this.createActivity(this.popupType);

        // Neither a bundled delegate nor an APK instance exists, for example for a type other than
        // WebPopup or FullPageBanner, so the activity closes and finish returns the ticket.
        if ((this.activity == null) && (!this.apkUsed)) {
            Logger.info("!E0186: mActivity == null && mIsApkUsed == false");
            this.finish();
        } else if (this.apkUsed) {
            this.invokeApkMethod("onCreate",
                    new Class[] {
                        Bundle.class
                    }, new Object[] {
                        savedInstanceState
                    });
        } else {
            this.activity.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        // The order is delegate first, then the ticket, then Activity; the release is skipped when
        // finish has already made it.
        if (this.apkUsed) {
            this.invokeApkMethod("onDestroy", new Class[0], new Object[0]);
        } else if (this.activity != null) {
            this.activity.onDestroy();
        }
        // the system may destroy the popup without finish
        if (this.ticketAcquired) {
            ticketCounter.releaseTicket(this.popupType);
            this.ticketAcquired = false;
        }

        super.onDestroy();
    }

    /**
     * Without super.onKeyDown, Activity's own key handling is bypassed and the delegate alone
     * decides; the result is false when no delegate exists.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (this.apkUsed) {
            // The result goes through String.valueOf and then Boolean.valueOf: only a result whose
            // text is "true" gives true, so a null from a failed reflective call reads as false.
            result = Boolean
                    .valueOf(String.valueOf(this
                            .invokeApkMethod("onKeyDown",
                                    new Class[] {
                                            int.class,
                                            KeyEvent.class
                                    }, new Object[] {
                                            Integer.valueOf(keyCode), event
                                    }
                    )))
                    .booleanValue();

        } else if (this.activity != null) {
            result = this.activity.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;

        // Same routing as onKeyDown, again without calling super.onKeyUp.
        if (this.apkUsed) {
            result = Boolean
                    .valueOf(String.valueOf(this
                            .invokeApkMethod("onKeyUp",
                                    new Class[] {
                                            int.class,
                                            KeyEvent.class
                                    }, new Object[] {
                                            Integer.valueOf(keyCode), event
                                    }
                    )))
                    .booleanValue();
        } else if (this.activity != null) {
            result = this.activity.onKeyUp(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is passed to Activity only; popupType is not updated from it.
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // The delegate pauses before Activity; onStop follows the same order.
        if (this.apkUsed) {
            this.invokeApkMethod("onPause", new Class[0], new Object[0]);
        } else if (this.activity != null) {
            this.activity.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Activity resumes first, then the delegate.
        super.onResume();

        if (this.apkUsed) {
            this.invokeApkMethod("onResume", new Class[0], new Object[0]);
        } else if (this.activity != null) {
            this.activity.onResume();
        }
    }

    @Override
    public void onStop() {
        if (this.apkUsed) {
            this.invokeApkMethod("onStop", new Class[0], new Object[0]);
        } else if (this.activity != null) {
            this.activity.onStop();
        }

        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        // The reflective result is parsed the same way as for keys; with no delegate, the touch is
        // reported as not handled.
        if (this.apkUsed) {
            result = Boolean
                    .valueOf(String.valueOf(this
                            .invokeApkMethod("onTouchEvent",
                                    new Class[] {
                                        MotionEvent.class
                                    }, new Object[] {
                                        event
                                    })
                            ))
                    .booleanValue();

        } else if (this.activity != null) {
            result = this.activity.onTouchEvent(event);
        }

        return result;
    }
}
