/*
 * Reads a channel marker from the installed APK. It opens the APK file as a zip, finds the first
 * entry whose name starts with META-INF/channel_, and splits that name on underscores to get two
 * fields.
 */
package com.velrono.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil
{
    private static final String FILE_NAME = "META-INF/channel_";

    /**
     * @return 渠道文件名按"_"分割后的第二、三段组成的数组，未找到时返回null
     * */
    public static String[] getChannelInfo(Context context)
    {
        String[] result = null;
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try
        {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            String[] channelinfo;
            while (entries.hasMoreElements())
            {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryname = entry.getName();
                // Only the first matching entry is examined, and the loop stops there even when
                // its name has too few parts, which leaves the result null.
                if (entryname.startsWith(FILE_NAME))
                {
                    // For an entry named META-INF/channel_x_y, the split gives [META-INF/channel,
                    // x, y], so x and y are returned and any further segments are dropped.
                    channelinfo = entry.getName().split("_");
                    if (channelinfo.length >= 3)
                    {
                        result = new String[] { channelinfo[1], channelinfo[2] };
                    }
                    break;
                }
            }
        }
        catch (IOException e)
        {
            result = null;
            e.printStackTrace();
        }
        finally
        {
            if (zipfile != null)
            {
                try
                {
                    zipfile.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
