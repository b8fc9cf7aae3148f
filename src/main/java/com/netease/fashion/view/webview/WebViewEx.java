/*
 * Routes script calls to Java objects in one of two ways, chosen by SDK level when an interface is
 * added. On 17 and up the platform bridge takes the object; below it the object is kept in
 * jsInterfaces, and nothing here reaches it unless the client callbacks call onClientEvent on page
 * events and pass prompts to handleJsPrompt. onClientEvent injects a script that turns each name
 * into an object whose annotated methods call prompt with PROMPT_TAG and a JSON of object, method
 * and arguments. handleJsPrompt parses that JSON, calls the matching method by reflection and
 * returns its string result as the prompt's value.
 */
package com.netease.fashion.view.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView whose script interfaces are safe on every version. From Android 4.2 on, the platform
 * bridge (limited to @JavascriptInterface methods) is used as it is. Before, where that bridge
 * exposes every public method, the objects are kept here instead: each client event defines them
 * in the page as functions that call prompt(), and handleJsPrompt runs the named method.
 */
public class WebViewEx extends WebView {

    /**
     * Sent as the prompt's message so bridge calls can be told from prompts the page shows itself.
     */
    private static final String PROMPT_TAG = "WebViewEx:call";

    /**
     * Filled only below SDK 17; otherwise it stays empty and onClientEvent does nothing.
     */
    private final Map<String, Object> jsInterfaces = new HashMap<String, Object>();

    public WebViewEx(Context context) {
        super(context);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (Build.VERSION.SDK_INT >= 17) {
            super.addJavascriptInterface(object, name);
        } else {
            jsInterfaces.put(name, object);
        }
    }

    /**
     * Any page or chrome event may come from a new page, so the objects it lacks are defined again.
     */
    public void onClientEvent(WebView view) {
        if (jsInterfaces.isEmpty()) {
            return;
        }
        StringBuilder js = new StringBuilder("javascript:(function(){");
        for (Map.Entry<String, Object> entry : jsInterfaces.entrySet()) {
            String name = entry.getKey();
            // Existing objects are left alone, so a repeated event in the same page does not
            // redefine them.
            js.append("if(!window.").append(name).append("){window.").append(name).append("={");
            for (Method method : entry.getValue().getClass().getMethods()) {
                if (method.getAnnotation(JavascriptInterface.class) != null) {
                    // Every public annotated method, inherited ones included, becomes a function;
                    // for an object app with method close, the page calls app.close(x) and the
                    // prompt's default value carries {"obj":"app","func":"close","args":["x"]}.
                    js.append(method.getName()).append(":function(){return prompt('").append(PROMPT_TAG)
                            .append("',JSON.stringify({obj:'").append(name).append("',func:'")
                            .append(method.getName()).append("',args:Array.prototype.slice.call(arguments)}));},");
                }
            }
            js.append("};}");
        }
        // A javascript: URL runs the built script in the page now loaded.
        view.loadUrl(js.append("})()").toString());
    }

    /**
     * Answers the prompts that the defined functions make with the method's result; other prompts
     * are left to the default dialog.
     */
    public boolean handleJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        // Returning false leaves any other prompt to the default handling.
        if (!PROMPT_TAG.equals(message)) {
            return false;
        }
        try {
            JSONObject call = new JSONObject(defaultValue);
            Object target = jsInterfaces.get(call.getString("obj"));
            JSONArray args = call.getJSONArray("args");
            // Matched by name, annotation and argument count; when several fit, the first one
            // getMethods returns is called.
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(call.getString("func"))
                        && method.getAnnotation(JavascriptInterface.class) != null
                        && method.getParameterTypes().length == args.length()) {
                    Object[] values = new Object[args.length()];
                    for (int i = 0; i < values.length; i++) {
                        // Every argument is passed as a String or null, so methods called this way
                        // take String parameters; a number from the page arrives in its string
                        // form.
                        values[i] = args.isNull(i) ? null : args.getString(i);
                    }
                    Object ret = method.invoke(target, values);
                    // A null result becomes the empty string, which the page's prompt call
                    // returns.
                    result.confirm(ret == null ? "" : ret.toString());
                    return true;
                }
            }
        } catch (Exception e) {
            // Bad JSON, an unknown object, a failed call or any other exception ends in cancel
            // below.
            e.printStackTrace();
        }
        // Reached too when no method matched; a cancelled prompt returns null in the page.
        result.cancel();
        // True because the prompt has been answered, so no dialog is shown.
        return true;
    }
}
