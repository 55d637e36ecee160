// Stand-in for wendu.dsbridge.DWebView (DSBridge-Android, not on Maven Central): a WebView whose
// pages call "namespace.method" through window._dsbridge.call(method, '{"data":arg}'); the call
// goes to the @JavascriptInterface method(Object arg) of the object added under that namespace and
// the answer comes back as '{"code":0,"data":result}' (code -1 when there is no such method).
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, "_dsbridge");
    }

    /** Adds the object's @JavascriptInterface methods under namespace ("" or null for none). */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    /** Runs one call from the page. */
    private String call(String methodName, String argStr) {
        try {
            int dot = methodName.lastIndexOf('.');
            Object jsb = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            if (jsb == null) {
                throw new NoSuchMethodException(methodName);
            }
            // Only a public one-argument method taking Object is found, so asynchronous methods,
            // which DSBridge calls with an extra CompletionHandler argument, are never reached in
            // this stub.
            Method m = jsb.getClass().getMethod(methodName.substring(dot + 1), Object.class);
            if (!m.isAnnotationPresent(JavascriptInterface.class)) {
                throw new NoSuchMethodException(methodName);
            }
            JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            Object data = m.invoke(jsb, args.has("data") ? args.get("data") : JSONObject.NULL);
            return result(0, data == null ? JSONObject.NULL : data);
        } catch (NoSuchMethodException e) {
            return result(-1, "Js bridge method called, but there is not a JavascriptInterface method " + methodName);
        } catch (Exception e) {
            return result(-1, String.valueOf(e.getCause() != null ? e.getCause() : e));
        }
    }

    private static String result(int code, Object data) {
        try {
            return new JSONObject().put("code", code).put("data", data).toString();
        } catch (JSONException e) {
            return "{\"code\":-1}";
        }
    }
}
