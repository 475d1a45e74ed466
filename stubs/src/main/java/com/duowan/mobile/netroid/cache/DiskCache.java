/* 替身 (stand-in): Netroid (com.duowan.mobile.netroid) 的 DiskCache，无法从仓库获得 */
package com.duowan.mobile.netroid.cache;

import com.duowan.mobile.netroid.NetworkResponse;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 响应的磁盘缓存：每个 URL 一个文件，记着过期时间。总大小超过 maxCacheSizeInBytes 时先删最旧的文件。
 */
public class DiskCache {

    private final File mRootDirectory;
    private final int mMaxCacheSizeInBytes;

    public DiskCache(File rootDirectory, int maxCacheSizeInBytes) {
        mRootDirectory = rootDirectory;
        mMaxCacheSizeInBytes = maxCacheSizeInBytes;
    }

    /**
     * 没有缓存或已过期时返回 null。
     */
    public synchronized NetworkResponse get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                String storedKey = in.readUTF();
                long expiresAt = in.readLong();
                String charset = in.readUTF();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (!storedKey.equals(key)) {
                    return null;
                }
                if (expiresAt < System.currentTimeMillis()) {
                    file.delete();
                    return null;
                }
                return new NetworkResponse(200, data, charset);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    public synchronized void put(String key, NetworkResponse response, long expireTime) {
        mRootDirectory.mkdirs();
        File file = fileFor(key);
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            try {
                out.writeUTF(key);
                out.writeLong(System.currentTimeMillis() + expireTime);
                out.writeUTF(response.charset);
                out.writeInt(response.data.length);
                out.write(response.data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            return;
        }
        trim();
    }

    private void trim() {
        File[] files = mRootDirectory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= mMaxCacheSizeInBytes) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= mMaxCacheSizeInBytes) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }

    private File fileFor(String key) {
        String name = String.valueOf(key);
        return new File(mRootDirectory, Integer.toHexString(name.hashCode()) + "_" + name.length());
    }
}
