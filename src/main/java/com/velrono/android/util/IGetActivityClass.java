/*
 * Supplies the Class objects of several screens, so shared code can start them without depending
 * on concrete classes.
 */
package com.velrono.android.util;

public interface IGetActivityClass {

    public Class<?> getMainFragment();
    
    public Class<?> getNewContainerActivity();
    
    public Class<?> getViewUserGuide();
    
    public Class<?> getOptionActivity();
    
    public Class<?> getMainTabActivity();
}
