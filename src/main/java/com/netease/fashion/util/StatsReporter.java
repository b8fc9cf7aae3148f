/*
 * Sends named analytics events, with an optional parameter, to FeedbackSender for a random sample
 * of calls. Calls with an empty name or parameter, or a null context, send nothing. The
 * application context is passed on, not the caller's.
 */
package com.netease.fashion.util;

import android.content.Context;
import android.text.TextUtils;

import com.netease.agent.FeedbackSender;

public class StatsReporter {
    public static void logEvent(Context context, String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            // only a sample of roughly one in ten events is reported
            int seed = (int) (Math.random() * 100);
            if (context != null) {
                context = context.getApplicationContext();
                // Math.random() * 100, truncated, gives 0 to 99 evenly. Ten of those values pass,
                // so each call is sent with probability 1/10.
                if (seed == 3 || seed == 17 || seed == 24 || seed == 38 || seed == 45
                        || seed == 53 || seed == 66 || seed == 75 || seed == 82
                        || seed == 98) {
                    FeedbackSender.sendEvent(context, eventName);
                }
            }
        }
    }

    public static void logEventWithParam(Context context, String eventName,
            String param) {
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(param)) {
            // only a sample of roughly one in ten events is reported
            int seed = (int) (Math.random() * 100);
            if (context != null) {
                context = context.getApplicationContext();
                // This uses the same ten-in-a-hundred test, drawn fresh on each call, so one event
                // may be sent several times or never.
                if (seed == 3 || seed == 17 || seed == 24 || seed == 38 || seed == 45
                        || seed == 53 || seed == 66 || seed == 75 || seed == 82
                        || seed == 98) {
                    FeedbackSender.sendEvent(context, eventName, param);
                }
            }
        }
    }
}
