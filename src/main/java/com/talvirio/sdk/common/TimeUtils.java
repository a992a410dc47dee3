package com.talvirio.sdk.common;

public class TimeUtils {



    /**
     * 将时间按h:min:sec格式转换为以秒为单位
     * @param time 时间格式如 0:0:30
     * @return 秒数
     * @throws Exception 时间参数错误返回异常
     */
    public static long parseTimeToSeconds(String time) throws Exception{
        // Input without any colon is rejected before splitting.
        if(!time.contains(":")){
            throw new Exception("The time param of this method is formal error!");
        }
        String[] split = time.split(":");
        LogUtils.logErrorChunked("TimeUtils", "split");
        // Exactly three fields are required. "1:30" or "1:2:3:4" throws.
        if(split.length!=3){
            throw new Exception("The time param of this method is formal error!");
        }
        // For example, "1:2:30" gives 3600 + 120 + 30 = 3750 seconds. A non-numeric field throws
        // NumberFormatException.
        return Long.valueOf(split[0])*60*60 +Long.valueOf(split[1])*60 +Long.valueOf(split[2]);
    }

    /**
     * showTime is in milliseconds and period is in seconds. The result is true from showTime on
     * and before showTime + period*1000.
     */
    public static boolean isInPeriod(long showTime, long period) {
        long diff = System.currentTimeMillis() - showTime;
        LogUtils.logErrorChunked("DateUtils","isInPeriodTime---diff:" +diff/(1000));
        return diff>=0 && diff < period*1000;
    }
}
