/*
 * Plain holder of settings for a flog logging instance, of the type FlogImpl's native
 * newFlogInstance and appenderOpen take. The create factory fills every field except
 * compressDictionary, which stays null.
 */
package com.vivo.fingerprint.flog;

public final class FlogConfig {

    public int level;//日志输出级别
    public int bufferedLevel;
    public int mode;//日志模式
    public String logDir;//日志所在目录
    public String namePrefix;//日志文件名前缀
    public int compressMode;//压缩模式
    public int compressLevel;//压缩率
    public String pubkey;
    public String cacheDir;//日志缓存目录
    public int cacheDays;
    public int cacheSize;
    public int debugFlags;
    public int consoleLogType;
    public boolean onlyBuffered;
    public boolean onlyLogBody;//只输出日志正文
    public boolean ignoreLogHeader;
    public boolean isDefault;
    public byte[] compressDictionary = null;//压缩字典

    /**
     * The caller supplies the levels, compression, directories, name prefix and cache limits.
     * Every other field gets a fixed start value: mode 0, debugFlags and consoleLogType 0, and all
     * boolean flags false.
     */
    public static FlogConfig create(int level, int bufferedLevel, int compressMode,
                                    int compressLevel, String cacheDir, String logDir, String namePrefix, int cacheDays, int cacheSize) {
        FlogConfig config = new FlogConfig();
        config.isDefault = false;
        config.onlyBuffered = false;
        config.consoleLogType = 0;
        config.onlyLogBody = false;
        config.ignoreLogHeader = false;
        config.debugFlags = 0;
        config.level = level;
        config.bufferedLevel = bufferedLevel;
        config.mode = 0;
        config.logDir = logDir;
        config.namePrefix = namePrefix;
        config.compressMode = compressMode;
        config.compressLevel = compressLevel;
        config.pubkey = "";
        config.cacheDir = cacheDir;
        config.cacheDays = cacheDays;
        config.cacheSize = cacheSize;
        return config;
    }
}
