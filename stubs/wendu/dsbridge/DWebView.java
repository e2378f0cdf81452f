// Stand-in for the web bridge library's WebView (wendu.dsbridge), which is not served: it exposes
// Java objects to the page and calls the page's functions by name.
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import org.json.JSONArray;

public class DWebView extends WebView {
    private static final String DEFAULT_NAMESPACE = "_dsbridge";

    @SuppressLint("SetJavaScriptEnabled")
    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    /** Exposes the object's @JavascriptInterface methods under the namespace, or a default one for null. */
    @SuppressLint("JavascriptInterface")
    public void addJavascriptObject(Object object, String namespace) {
        addJavascriptInterface(object, namespace == null ? DEFAULT_NAMESPACE : namespace);
    }

    /** Calls the page's function of that name with the args as JSON. */
    public void callHandler(String method, Object[] args) {
        JSONArray json = new JSONArray();
        for (Object arg : args) {
            json.put(arg);
        }
        evaluateJavascript("window." + method + ".apply(window, " + json + ")", null);
    }
}
