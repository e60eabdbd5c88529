/*
 * Forwards SDK listener callbacks by reflection to a listener object of another class, so the two
 * sides only need matching method names and matching enum constant names. Each callback looks up
 * the target method on listenerClass, makes it accessible and invokes it on listenerTarget.
 * Reflective failures, including an exception thrown by the target method itself, are caught and
 * logged instead of being passed to the caller.
 */
package com.weldano.tad;

import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.AdListenerResponse;
import com.weldano.tad.sdk.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ListenerForwarder implements AdListener {
    final AdRenderManager renderManager;
    private final Object listenerTarget;
    private final Class<?> listenerClass;
    private final Class<?> responseClass;

    ListenerForwarder(AdRenderManager renderManager, Class<?> listenerClass, Object listenerTarget, Class<?> responseClass) {
        this.renderManager = renderManager;
        this.listenerClass = listenerClass;
        this.listenerTarget = listenerTarget;
        this.responseClass = responseClass;
    }

    @Override
    public void onFailedToReceiveAd(AdListenerResponse errorCode) {
        // The error code crosses by constant name: a constant named X becomes
        // responseClass.valueOf("X"). A name missing from responseClass makes valueOf throw, which
        // arrives as InvocationTargetException and is only logged.
        try {
            Method valueOf = this.responseClass.getDeclaredMethod("valueOf",
                    new Class[] { String.class });
            valueOf.setAccessible(true);

            Object newErrorCode = valueOf.invoke(null, new Object[] {
                errorCode.name()
            });

            // getDeclaredMethod finds only methods declared on listenerClass itself, not inherited
            // ones, and the parameter type must be exactly responseClass; the same limit holds for
            // onReceiveAd below.
            Method method = this.listenerClass
                    .getDeclaredMethod("onFailedToReceiveAd",
                            new Class[] { this.responseClass });
            method.setAccessible(true);

            method.invoke(this.listenerTarget, new Object[] { newErrorCode });
        } catch (SecurityException e) {
            Logger.error("onFailedToReceiveAd", e);
        } catch (NoSuchMethodException e) {
            Logger.error("onFailedToReceiveAd", e);
        } catch (IllegalArgumentException e) {
            Logger.error("onFailedToReceiveAd", e);
        } catch (IllegalAccessException e) {
            Logger.error("onFailedToReceiveAd", e);
        } catch (InvocationTargetException e) {
            Logger.error("onFailedToReceiveAd", e);
        }
    }

    @Override
    public void onReceiveAd() {
        try {
            Method method = this.listenerClass.getDeclaredMethod("onReceiveAd",
                    new Class[] { });
            method.setAccessible(true);

            method.invoke(this.listenerTarget, new Object[] { });
        } catch (SecurityException e) {
            Logger.error("setAdListener", e);
        } catch (NoSuchMethodException e) {
            Logger.error("setAdListener", e);
        } catch (IllegalArgumentException e) {
            Logger.error("setAdListener", e);
        } catch (IllegalAccessException e) {
            Logger.error("setAdListener", e);
        } catch (InvocationTargetException e) {
            Logger.error("setAdListener", e);
        }
    }
}
