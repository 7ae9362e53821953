/*
 * Converts a timestamp in the "yyyyMMddHHmmss" form from Shanghai time into the device's default
 * time zone. Each pattern is held in a ThreadLocalDateFormat, so every thread gets its own
 * SimpleDateFormat, which is not thread-safe to share. Parsing reads the text as Shanghai time.
 * Formatting then uses a per-thread formatter whose zone is switched to the default zone.
 */
package app.pkg2;

import android.text.TextUtils;

import app.helper.LogUtil;
import app.log2.Logger2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class TimeUtils
{

    public static final ThreadLocalDateFormat dateTimeFormat = new ThreadLocalDateFormat("yyyyMMddHHmmss");
    public static final ThreadLocalDateFormat parseFormat = new ThreadLocalDateFormat("yyyyMMddHHmmss");
    /**
     * This is assigned in the static block, after the formatter fields above are built. That order
     * is fine because a formatter reads this zone only in initialValue, on its first get().
     */
    public static final TimeZone shanghaiZone;

    static
    {
        // These formats are created but not kept
        new ThreadLocalDateFormat("yyyy-MM-dd");
        new ThreadLocalDateFormat("MM");
        new ThreadLocalDateFormat("yyyyMM");
        new ThreadLocalDateFormat("MM-dd");
        new ThreadLocalDateFormat("HH:mm");
        shanghaiZone = TimeZone.getTimeZone("Asia/Shanghai");
    }

    public static String convertToCurrentTimeZone(String time)
    {
    	TimeZone timezone;
    	SimpleDateFormat timeformat;
    	Date date;
    	String result;
    	
        result = time;
        timezone = TimeZone.getDefault();
        // An empty input, or a device already in the Shanghai zone, returns the input unchanged
        // with no parsing.
        if(!TextUtils.isEmpty(time) && !shanghaiZone.equals(timezone))
        {
            try
            {
                date = ((SimpleDateFormat)parseFormat.get()).parse(time);
                
                timeformat = (SimpleDateFormat)dateTimeFormat.get();
                // Changing the zone mutates this thread's shared dateTimeFormat instance, and the
                // change stays for later uses on this thread. Example: with a UTC+0 default, an
                // hour of 12 in Shanghai (UTC+8) is formatted as 04.
                if(!timeformat.getTimeZone().equals(timezone))
                    timeformat.setTimeZone(timezone);
                result = ((SimpleDateFormat)dateTimeFormat.get()).format(date);
            }
            catch (ParseException e)
            {
                // On a parse failure the error is logged and the original text is returned.
                Logger2.logError("TimeUtils", LogUtil.newBuilder("transformToCurrentTimeZone: ParseException Failure").append(e.toString()).toString());
                result = time;
            }
        }
        return result;
    }
    
    /**
     * ThreadLocal whose per-thread value is a SimpleDateFormat built from pattern. It is created
     * lazily on a thread's first get() and starts in the Shanghai zone.
     */
    public static final class ThreadLocalDateFormat extends ThreadLocal
    {
		public String pattern;
	
		public ThreadLocalDateFormat(String pattern)
		{
			super();
			this.pattern = pattern;
		}
	
		@Override
		public final Object initialValue()
		{
			SimpleDateFormat simpledateformat;
			simpledateformat = new SimpleDateFormat(this.pattern);
			simpledateformat.setTimeZone(shanghaiZone);
			return simpledateformat;
		}
    }
}
