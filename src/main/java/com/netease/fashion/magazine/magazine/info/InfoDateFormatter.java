/*
 * Turns "yyyy-MM-dd HH:mm:ss" timestamps into the label pair that InfoViewBinder shows in the date
 * view, and supplies the fixed aspect ratio used for info covers. All state is one static parser
 * shared by every call.
 */
package com.netease.fashion.magazine.magazine.info;

import android.text.TextUtils;
import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InfoDateFormatter {

    private static SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static float getCoverAspectRatio(){
        // The same ratio is set on every cover image view by InfoViewBinder.
        return 0.484375F;
    }

    // first: month or a day word, second: day of month (empty for today and yesterday)
    public static Pair<String, String> formatDateLabel(String dateString){
        if(!TextUtils.isEmpty(dateString)){
            try {
                Date date = dateFormat.parse(dateString);
                if(date != null){
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    Calendar today = Calendar.getInstance();
                    // Today is matched on year, month and day of month, so the time of day does
                    // not matter.
                    if(today.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                            today.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
                            today.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)){
                                return Pair.create("今天", "");
                    }
                    // Yesterday is tested by moving the date forward one day and comparing it with
                    // today. Calendar rolls over month and year ends, so the last day of a month
                    // becomes the first of the next.
                    cal.add(Calendar.DAY_OF_MONTH , 1);
                    if(today.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                            today.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
                            today.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)){
                        return Pair.create("昨天", "");
                    }
                    // Undoes the added day before the month and day are read.
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    // Calendar.MONTH starts at zero, hence the +1. A date on the 7th of March
                    // gives ("3", "7"). An empty or unparseable string falls through to null.
                    return Pair.create(String.valueOf(cal.get(Calendar.MONTH) + 1), String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                }
            }catch (ParseException ex){
                ex.printStackTrace();
            }
        }
        return null;
    }

}
