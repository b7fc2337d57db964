/*
 * Activity base that keeps fragments in a registry keyed by string identifier, tracks one main
 * fragment, and swaps a registered fragment into a container by its identifier. It registers
 * itself as a back-stack listener in onCreate; onBackStackChanged does nothing here, so subclasses
 * override it to react. printBackstack logs the current entries.
 */
package com.talletia.ucsp.android.support.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 作用：  Fragment管理的对应Activity基类
 * 
 */
public abstract class DLFragmentActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener {
    /**
     * A fragment stays registered until removeFragment is called, whether or not it is currently
     * shown.
     */
    private final Map<String, Fragment> __fragmentsMap;
    private Fragment __mainFragment = null;

    
    public DLFragmentActivity() {
        super();
        __fragmentsMap = new HashMap<String, Fragment>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    public boolean addFragment( String identifier_, Fragment fragment_ ) {
        boolean result = false;
        // An identifier already mapped to a non-null fragment is refused with false; a null
        // fragment_ returns true but still leaves the identifier counted as absent.
        if (false == isExistedFragment(identifier_)) {
            // put() returns null when no fragment was registered under this identifier
            result = (null == __fragmentsMap.put(identifier_, fragment_));
        }
        return result;
    }
    
    public Fragment getFragment( String identifier_ ) {
        return __fragmentsMap.get(identifier_);
    }
    
    public Fragment getMainFragment() {
        return __mainFragment;
    }
    
    public boolean isExistedFragment( String identifier_ ) {
        return (null != getFragment(identifier_));
    }

    // 将identifier_对应的Fragment放入resId_容器，可重写此方法以便处理切换动作
    public void showFragment( String identifier_, int resId_ ) {
        // The transaction is committed without addToBackStack, so the swap adds no back-stack
        // entry.
        getSupportFragmentManager().beginTransaction().replace(resId_, getFragment(identifier_)).commit();
    }
    
    @Override
    public void onBackStackChanged() {
    }

    public void printBackstack() {
        String infoString = "";
        String info = "";

        // Builds one line per entry, such as "Backstack At 0: ID: 3, Name: x", leaving out the
        // name when it is null; with no entries an empty string is logged.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount; i++) {
            info = "Backstack At " + i + ":";
            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(i);
            int id = backStackEntry.getId();
            info += " ID: " + id;

            String name = backStackEntry.getName();
            if (null != name) {
                info += ", Name: " + name;
            }
            infoString += info + "\n";
        }
        Log.i("DLFragmentActivity", infoString);
    }

    public boolean removeFragment( String identifier_ ) {
        // True only if a non-null fragment was mapped to the identifier.
        return null != __fragmentsMap.remove(identifier_);
    }

    public void setMainFragment( Fragment fragment_ ) {
        this.__mainFragment = fragment_;
    }

}
