package com.brirator.framework.base;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.brirator.framework.LySdk;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Holds a manager's agents and the class names of the plugins it may create them from.
 */
public class BaseManager {
    private static final String TAG = "BaseManager";

    protected ArrayList<BaseAgent> mAgentList = new ArrayList<>();
    protected ArrayList<String> mAgentClassNameList = new ArrayList<>();

    public void init() {
    }

    public void applicationOnCreate(Application application) {
    }

    public void activityOnDestroy(Activity activity) {
    }

    /**
     * Lists the classes that the class loader holds directly in that package. Which of them are
     * agents of the base class is decided when they are loaded.
     */
    protected void initSetPluginsPackagePath(String packagePath, Class baseClass){
        String path = packagePath.replace('.', '/');
        try {
            Enumeration<URL> urls = LySdk.getInstance().getClassLoader().getResources(path);
            while(urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if("file".equals(url.getProtocol())){
                    for (String fileName : new File(url.toURI()).list()) {
                        if(fileName.endsWith(".class")){
                            mAgentClassNameList.add(packagePath + "." + fileName.substring(0, fileName.length() - 6));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "plugins of " + baseClass.getName() + " not listed under " + packagePath, e);
        }
    }
}
