/*
 * Holds a static map from keys to ProviderBase objects. Setting suffixes loads, for each one, a
 * class named with a fixed prefix plus that suffix and runs its static init method, which can fill
 * the map through register.
 */
package app.service;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import communicate.provider.ProviderBase;

/**
 * 服务的装载和管理仓库
 */
public class ProviderRegistry {
    /**
     * Assigning this field directly skips loadProviders; only setProviderSuffixes loads the
     * classes.
     */
    public static String[] providerSuffixes;

    /**
     * 服务仓库
     * key:键 value:服务
     */
    private static Map<String, ProviderBase> providers = new HashMap<>();

    /**
     * 设置服务后缀，立即加载
     *
     * @param suffixes 服务映射类的类名后缀
     */
    public static synchronized void setProviderSuffixes(String[] suffixes) {
        ProviderRegistry.providerSuffixes = suffixes;
        // Runs on every call, so init methods run again, and a key that is registered twice keeps
        // its latest provider.
        loadProviders();
    }

    /**
     * 添加服务到仓库中
     *
     * @param key      键
     * @param provider 服务
     */
    public static void register(String key, ProviderBase provider) {
        // An existing key is replaced.
        providers.put(key, provider);
    }

    private static void loadProviders() {
        if (providerSuffixes == null)
            //后缀未设置，返回
            return;
        //初始化项目中支持的服务
        for (String suffix : providerSuffixes) {
            try {
                //加载服务映射类
                Class<?> mapClass = Class.forName("com.provider.PrividerMap" + suffix);
                //执行init方法
                Method method = mapClass.getMethod("init");
                // The null receiver means init must be static and take no arguments.
                method.invoke(null);
            } catch (Exception e) {
                // Each failure is printed and skipped, so the remaining suffixes still load.
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据键查找服务
     * @param key key
     * @return value
     */
    public static ProviderBase lookup(String key) {
        // Returns null for a key that was never registered.
        return providers.get(key);
    }
}
