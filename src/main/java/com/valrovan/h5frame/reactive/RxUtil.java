/*
 * Dispatches native call requests from the page to registered listener objects by reflection. For
 * every registered listener, post looks up a method annotated @ValroVanJavascriptInterface whose
 * name equals the request's funcName. If that method takes the listener's nested
 * @ValroVanJavascriptCallback class as a parameter, post creates a fresh instance of it, wires it
 * to the callback name and the stored WebView, splices it into the string parameters and then
 * invokes the method. The singleton holds the listener list and a single WebView reference that
 * register overwrites, so the last registered WebView serves all callbacks.
 */
package com.valrovan.h5frame.reactive;

import android.util.Pair;

import com.valrovan.h5frame.dto.CallNativeRequest;
import com.valrovan.h5frame.logic.CallJsHandler;
import com.valrovan.h5frame.reactive.annotation.ValroVanJavascriptCallback;
import com.valrovan.h5frame.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.h5frame.view.BaseWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RxUtil {
    private static RxUtil sRxUtil;
    /**
     * Copy-on-write, so register or unregister during a post loop does not disturb the iteration;
     * the same object can be added twice and is then invoked twice.
     */
    private List<Object> listenerList = new CopyOnWriteArrayList<>();
    private BaseWebView mWebView;

    private RxUtil() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still create only one instance.
     */
    public synchronized static RxUtil get() {
        if (sRxUtil == null) {
            sRxUtil = new RxUtil();
        }
        return sRxUtil;
    }

    /**
     * Replaces the shared WebView even when listeners are already registered; every callback wired
     * afterwards targets this view.
     */
    public void register(BaseWebView webView, Object object) {
        mWebView = webView;
        listenerList.add(object);
    }

    public void unregister(Object object) {
        listenerList.remove(object);
    }

    public void post(CallNativeRequest callNativeRequest) {
        // A listener with no matching method gets a null method; the calls that follow then throw,
        // the catch below prints the exception and the loop moves on to the next listener.
        for (Object o : listenerList) {
            Method method = getMatchValroVanJsInterfaces(o, callNativeRequest);
            try {
                String[] params = callNativeRequest.getParams();
                Pair<Integer, Object> pairCallback = getCallbackParam(o, method);

                // The callback object is cast to CallJsHandler, so an annotated nested class must
                // be one; it learns the JavaScript function to answer (callbackFunc) and the
                // WebView to answer through.
                if (pairCallback != null && pairCallback.second != null) {
                    ((CallJsHandler)pairCallback.second).setCallbackFuncName(callNativeRequest.getCallbackFunc());
                    ((CallJsHandler)pairCallback.second).setupWebview(mWebView);
                }
                Object[] newParams = this.makeupParams(pairCallback, params);
                // A method with neither parameters nor a callback gets no arguments; an empty
                // params array with no callback also lands here.
                if (newParams == null || newParams.length == 0) {
                    method.invoke(o);
                } else {
                    method.invoke(o, newParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first declared method that carries the annotation and has a matching name;
     * getDeclaredMethods has no fixed order, so among overloads with the same name any one may be
     * picked, and inherited methods are not searched.
     */
    private Method getMatchValroVanJsInterfaces(Object object, CallNativeRequest callNativeRequest) {
        Class<?> targetClass = object.getClass();
        Method[] methods = targetClass.getDeclaredMethods();
        if (methods != null) {
            for (Method method : methods) {
                if (method.isAnnotationPresent(ValroVanJavascriptInterface.class)) {
                    if (isMethodMatch(method, callNativeRequest)) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    private boolean isMethodMatch(Method method, CallNativeRequest callNativeRequest) {
        if (method == null || callNativeRequest == null) {
            return false;
        }
        String callFuncName = callNativeRequest.getFuncName();

        // Names compare case-sensitively; a blank funcName (null or only whitespace) never
        // matches.
        if (!isEmpty(callFuncName) && method.getName() != null && method.getName().equals(callFuncName)) {
            return true;
        }

        return false;
    }

    /**
     * 得到Callback的参数类型
     *
     * @param object 对象
     * @param method 方法
     * @return 参数与参数类型
     */
    private Pair<Integer, Object> getCallbackParam(Object object, Method method) {
        // Only nested classes declared directly in the listener's own class count.
        Class<?>[] classes = object.getClass().getDeclaredClasses();
        Class<?>[] methodArgClassArray = method.getParameterTypes();

        if (classes == null) {
            return null;
        }

        if (methodArgClassArray == null) {
            return null;
        }

        for (Class<?> cls : classes) {
            // The first annotated nested class that some parameter type can hold wins, at the
            // first such parameter index; e.g. for m(String a, Callback cb) where Callback is
            // assignable from the nested class, the result is (1, new instance).
            if (cls.isAnnotationPresent(ValroVanJavascriptCallback.class)) {
                for (int i = 0; i < methodArgClassArray.length; i++) {
                    Class<?> argCls = methodArgClassArray[i];
                    if (argCls.isAssignableFrom(cls)) {
                        try {
                            // newInstance needs an accessible no-argument constructor; a
                            // non-static inner class has none, so it ends in
                            // InstantiationException and null.
                            return new Pair<Integer, Object>(i, cls.newInstance());
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                            return null;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the argument array: nulls become empty strings, then the callback is inserted at its
     * parameter index. Example: params ["a","b"] with the callback at index 1 give ["a", cb, "b"];
     * with no params only [cb] is returned, whatever the index; without a callback the params pass
     * through unchanged.
     */
    public Object[] makeupParams(Pair<Integer, Object> callbackPair, Object[] srcParams) {
        if (callbackPair != null) {
            if (srcParams != null && srcParams.length != 0) {
                List<Object> paramObjs = new ArrayList<Object>();
                for (int i = 0; i < srcParams.length; i++) {
                    Object paramVal = srcParams[i] == null ? "" : srcParams[i];
                    if (Long.class.equals(paramVal.getClass())) {
                        paramVal = Long.parseLong((String) srcParams[i]);
                    }
                    paramObjs.add(paramVal);
                }
                // add(index, value) shifts later values right; an index beyond the number of
                // params throws IndexOutOfBoundsException, which post catches.
                paramObjs.add(callbackPair.first, callbackPair.second);
                return paramObjs.toArray();
            } else {
                return new Object[]{callbackPair.second};
            }
        }
        return srcParams;
    }

    private boolean isEmpty(String value) {
        if (value == null || value.trim().equals("")) {
            return true;
        }
        return false;
    }

}
